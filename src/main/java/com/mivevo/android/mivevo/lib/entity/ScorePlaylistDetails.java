/*
 * Places one score at an order position within a playlist, with a modification time. No field has
 * a JSON key annotation, and no constructor or setters are declared, so the values come only
 * through reflection.
 */
package com.mivevo.android.mivevo.lib.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScorePlaylistDetails {

    private long modTs;
    private int order;
    private int scoreId;
    private int scorePlaylistId;

    // Getters

    public long getModTs(){ return modTs; }

    public int getOrder() { return order; }

    public int getScoreId(){ return scoreId; }

    public int getScorePlaylistId(){ return scorePlaylistId; }
}
