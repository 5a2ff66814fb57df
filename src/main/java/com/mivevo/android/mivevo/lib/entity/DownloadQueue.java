/*
 * Describes one queued download: the queue entry id, the score's id and name, the artist's id and
 * name, a status code and a creation time. The ids, artist name and creation time map from
 * snake_case JSON keys, while name and status have no annotation. Every field is set once by the
 * constructor and then only read.
 */
package com.mivevo.android.mivevo.lib.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadQueue {

    private int status;
    private String name;

    @JsonProperty("artist_name")
    private String artistName;

    @JsonProperty("artist_id")
    private int artistId;

    @JsonProperty("download_queue_id")
    private int downloadQueueId;

    @JsonProperty("create_datetime")
    private long createDatetime;


    @JsonProperty("score_id")
    private int scoreId;

    /**
     * The argument order differs from the field declaration order, and several ints sit side by
     * side, so two swapped ids would still compile.
     */
    public DownloadQueue(int downloadQueueId, int scoreId, String name, int artistId, String artistName, int status, long createDatetime) {
        this.downloadQueueId = downloadQueueId;
        this.scoreId = scoreId;
        this.name = name;
        this.artistId = artistId;
        this.artistName = artistName;
        this.status = status;
        this.createDatetime = createDatetime;
    }


    // Getters

    public int getArtistId(){ return artistId; }

    public String getArtistName(){ return artistName; }

    public long getCreateDatetime(){ return createDatetime; }
    
    public int getDownloadQueueId(){ return downloadQueueId; }

    public String getName(){ return name; }

    public int getScoreId(){ return scoreId; }

    public int getStatus(){ return status; }
}
