/*
 * Links a content item to a utag, giving the tag type and a position, from the JSON keys
 * content_id, utag_id, tag_type and order. The constructor sets all five fields, and there are no
 * setters.
 */
package com.mivevo.android.mivevo.lib.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentTag {

    /**
     * Unlike the other fields, this one has no JSON key annotation, so it is not tied to a
     * snake_case key such as mod_ts.
     */
    private long modTs;

    @JsonProperty("order")
    private int order;

    @JsonProperty("tag_type")
    private int tagType;

    @JsonProperty("content_id")
    private int contentId;

    @JsonProperty("utag_id")
    private int utagId;

    public ContentTag(int utagId, int contentId, int tagType, int order, long modTs) {
        this.utagId = utagId;
        this.contentId = contentId;
        this.tagType = tagType;
        this.order = order;
        this.modTs = modTs;
    }


    // Getters
    public int getContentId(){ return contentId; }
    
    public long getModTs(){ return modTs; }

    public int getOrder(){ return order; }
    
    public int getTagType(){return tagType; }
    
    public int getUtagId(){ return utagId; }
}
