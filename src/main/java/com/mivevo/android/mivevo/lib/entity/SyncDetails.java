/*
 * Records a sync type bit and the last sync timestamp, mapped from the JSON keys sync_type_bit and
 * last_sync_ts with unknown keys ignored. Both are set once by the constructor and then only read.
 */
package com.mivevo.android.mivevo.lib.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SyncDetails {


    @JsonProperty("sync_type_bit")
    private int syncTypeBit;

    @JsonProperty("last_sync_ts")
    private long lastSyncTs;


    public SyncDetails(int syncTypeBit, long lastSyncTs) {
        this.syncTypeBit = syncTypeBit;
        this.lastSyncTs = lastSyncTs;
    }


    // Getters
    public long getLastSyncTs(){ return lastSyncTs; }

    public int getSyncTypeBit(){ return syncTypeBit; }
}
