/*
 * Stand-in for the installer runtime's AbstractCancelableProgressRenderer: a progress renderer
 * whose cancel asks the wizard to stop.
 */
package com.installshield.wizard;

public abstract class AbstractCancelableProgressRenderer implements ProgressRenderer {

    private boolean canceled;

    public AbstractCancelableProgressRenderer() {
    }

    public abstract boolean isCancelable();

    protected void fireCancelPerformed() {
        canceled = true;
    }

    /** True once the user asked to cancel. */
    public boolean isCanceled() {
        return canceled;
    }
}
