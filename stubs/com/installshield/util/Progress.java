/*
 * Stand-in for the installer runtime's Progress: what a progress renderer is told.
 */
package com.installshield.util;

public class Progress {

    private final String statusDescription;
    private final String statusDetail;
    private final int percentComplete;

    public Progress(String statusDescription, String statusDetail, int percentComplete) {
        this.statusDescription = statusDescription;
        this.statusDetail = statusDetail;
        this.percentComplete = percentComplete;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public int getPercentComplete() {
        return percentComplete;
    }
}
