/*
 * Reduced score record holding a subset of Score's fields: id, version, name, submitter, artist id
 * and name, status, and creation and modification times. The annotated fields map from the same
 * JSON keys as in Score, with unknown keys ignored. It has no setters, so all values come from the
 * constructor. Unlike Score it has no no-argument constructor.
 */
package com.mivevo.android.mivevo.lib.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ScoreLite {
    @JsonProperty("score_id")
    private int scoreId;
    /**
     * Neither version nor name carries a JSON key annotation; status below is the same.
     */
    private int version;
    private String name;

    @JsonProperty("submit_user_name")
    private String submitUserName;

    @JsonProperty("artist_id")
    private int artistId;
    @JsonProperty("artist_name")
    private String artistName;

    private int status;
    @JsonProperty("create_ts")
    private long createTs;
    @JsonProperty("mod_ts")
    private long modTs;

    /**
     * Arguments follow the field declaration order, with timestamps as longs and the rest as ints
     * or strings.
     */
    public ScoreLite(int scoreId, int version, String name, String submitUserName, int artistId, String artistName, int status, long createTs, long modTs){
        this.scoreId = scoreId;
        this.version = version;
        this.name = name;
        this.submitUserName = submitUserName;
        this.artistId = artistId;
        this.artistName = artistName;
        this.status = status;
        this.createTs = createTs;
        this.modTs = modTs;
    }

    // Getters
    public int getArtistId(){ return artistId; }

    public String getArtistName(){ return artistName; }

    public long getCreateTs(){ return createTs; }

    public long getModTs(){ return modTs; }

    public String getName(){ return name; }

    public int getScoreId(){ return scoreId; }

    public int getStatus(){ return status; }

    public String getSubmitUserName(){ return submitUserName; }

    public int getVersion(){ return version; }
}
