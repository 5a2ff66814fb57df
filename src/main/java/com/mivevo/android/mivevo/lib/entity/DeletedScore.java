/*
 * Carries only the id of a score, set in the constructor; the field has no JSON key annotation,
 * and unknown keys are ignored.
 */
package com.mivevo.android.mivevo.lib.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeletedScore {

    private int scoreId;

    public DeletedScore(int scoreId) {
        this.scoreId = scoreId;
    }


    // Getters
    public int getScoreId(){ return scoreId; }
}
