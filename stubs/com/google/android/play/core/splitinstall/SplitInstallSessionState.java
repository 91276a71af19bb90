// Stands in for Play Feature Delivery's split install (not served): where an install session stands.
// Status values are Play's SplitInstallSessionStatus: 1 PENDING, 2 DOWNLOADING, 3 DOWNLOADED,
// 4 INSTALLING, 5 INSTALLED.
package com.google.android.play.core.splitinstall;

import java.util.List;

public class SplitInstallSessionState {
    private final int sessionId, status;
    private final long bytesDownloaded, totalBytesToDownload;
    private final List<String> moduleNames;

    SplitInstallSessionState(int sessionId, int status, long bytesDownloaded, long totalBytesToDownload, List<String> moduleNames) {
        this.sessionId = sessionId;
        this.status = status;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.moduleNames = moduleNames;
    }

    public int sessionId() {
        return sessionId;
    }

    public int status() {
        return status;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }
}
