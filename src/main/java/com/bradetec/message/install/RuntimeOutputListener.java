package com.bradetec.message.install;

/**
 * Interface for things that can be notified of status updates.
 */
public interface RuntimeOutputListener {
    /**
     * Called with each new status message to report.
     */
    void updateStatus(String statusMessage);
}
