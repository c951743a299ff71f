/*
 * Stand-in for the installer runtime's WizardUI: the graphical or console face of the wizard.
 * A silent run has none.
 */
package com.installshield.wizard;

public interface WizardUI {

    int NEXT = 1;
    int BACK = 2;
    int CANCEL = 3;

    /** A panel is about to be entered. */
    void entering(WizardPanel panel);

    /** Shows an entered panel and lets the user answer it; returns NEXT, BACK or CANCEL. */
    int interact(WizardPanel panel, WizardBeanEvent event);

    /** Runs an action, showing its progress where it gives a renderer. */
    void runAction(WizardAction action, WizardBeanEvent event);

    /** Asks a question; returns the chosen element of choices. */
    Object getUserInput(String title, String message, Object[] choices, Object defaultChoice);

    /** The wizard has finished or was cancelled. */
    void finish();
}
