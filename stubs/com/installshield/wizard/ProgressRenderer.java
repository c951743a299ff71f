/*
 * Stand-in for the installer runtime's ProgressRenderer: shows the progress of an action.
 */
package com.installshield.wizard;

import com.installshield.util.Progress;

public interface ProgressRenderer {

    void startProgress();

    void updateProgress(Progress progress);

    void endProgress();
}
