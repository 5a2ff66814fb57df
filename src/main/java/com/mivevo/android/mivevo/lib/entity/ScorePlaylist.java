/*
 * Summarizes a playlist with its id, name, score count and modification time, and unknown JSON
 * keys are ignored. It declares no constructor or setters, so Java supplies a no-argument
 * constructor, and the fields keep 0 or null unless filled by reflection.
 */
package com.mivevo.android.mivevo.lib.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScorePlaylist {

    @JsonProperty("score_playlist_id")
    private int scorePlaylistId;

    @JsonProperty("score_count")
    private int scoreCount;

    private String name;
    private long modTs;



    // Getters

    public long getModTs(){ return modTs; }

    public String getName(){ return name; }

    public int getScoreCount() { return scoreCount; }

    public int getScorePlaylistId(){ return scorePlaylistId; }
}
