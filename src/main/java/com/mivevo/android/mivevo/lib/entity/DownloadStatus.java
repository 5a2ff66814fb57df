/*
 * Plain holder for a download status and a last sync time, both kept as strings. Unlike the other
 * entities it has no JSON annotations.
 */
package com.mivevo.android.mivevo.lib.entity;

public class DownloadStatus {

    String downloadStatus;
    String lastSyncDatetime;

    public DownloadStatus(String downloadStatus, String lastSyncDatetime) {
        this.downloadStatus = downloadStatus;
        this.lastSyncDatetime = lastSyncDatetime;
    }

// Getters
    public String getDownloadStatus(){ return downloadStatus; }

    public String getLastSyncDatetime(){ return lastSyncDatetime; }
}
