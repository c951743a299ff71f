/*
 * Stand-in for the installer runtime's AbstractCancelableProgressRenderer: a progress renderer
 * that may offer a cancel button. The stand-in's actions cannot be cancelled once they run, so a
 * cancel is not acted on.
 */
package com.installshield.wizard;

public abstract class AbstractCancelableProgressRenderer implements ProgressRenderer {

    public AbstractCancelableProgressRenderer() {
    }

    public abstract boolean isCancelable();

    protected void fireCancelPerformed() {
    }
}
