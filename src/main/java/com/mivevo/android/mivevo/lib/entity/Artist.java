/*
 * Holds an artist's id and name, which Jackson reads from the JSON keys artist_id and artist_name
 * while skipping unknown keys. Only the constructor sets them.
 */
package com.mivevo.android.mivevo.lib.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Artist {
    @JsonProperty("artist_id")
    private int artistId;
    @JsonProperty("artist_name")
    private String artistName;

    public Artist(int artistId,
                  String artistName
                  ){
        this.artistId = artistId;
        this.artistName = artistName;
    }

    // Getters
    public int getArtistId(){ return artistId; }
    public String getArtistName(){ return artistName; }
}
