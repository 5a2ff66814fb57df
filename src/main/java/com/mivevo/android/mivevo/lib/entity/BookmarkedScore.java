/*
 * Pairs a score id with a modification timestamp, mapped from the JSON keys score_id and mod_ts
 * with unknown keys ignored. Both are set only in the constructor.
 */
package com.mivevo.android.mivevo.lib.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BookmarkedScore {

    @JsonProperty("mod_ts")
    private long modTs;

    @JsonProperty("score_id")
    private int scoreId;


    public BookmarkedScore(int scoreId, long modTs) {
        this.scoreId = scoreId;
        this.modTs = modTs;
    }


    // Getters
    public long getModTs(){ return modTs; }

    public int getScoreId(){ return scoreId; }
}
