/*
 * Describes a utag by id, text, type, score count and modification time. ContentTag refers to it
 * through the same utag_id and tag_type keys. tag and modTs have no JSON key annotation, and
 * unknown keys are ignored.
 */
package com.mivevo.android.mivevo.lib.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Utag {

    @JsonProperty("score_count")
    private int scoreCount;

    private String tag;

    @JsonProperty("tag_type")
    private int tagType;

    private long modTs;

    @JsonProperty("utag_id")
    private int utagId;

    /**
     * Takes the id first and the timestamp last, which differs from the field declaration order.
     */
    public Utag(int utagId, String tag, int tagType, int scoreCount, long modTs) {
        this.utagId = utagId;
        this.tag = tag;
        this.tagType = tagType;
        this.scoreCount = scoreCount;
        this.modTs = modTs;
    }


    // Getters

    public long getModTs(){ return modTs; }
    
    public int getScoreCount(){ return scoreCount; }
    
    public String getTag(){ return tag; }
    
    public int getTagType(){ return tagType; }
    
    public int getUtagId(){ return utagId; }
}
