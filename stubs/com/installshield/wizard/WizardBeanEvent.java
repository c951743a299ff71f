/*
 * Stand-in for the installer runtime's WizardBeanEvent: what a bean is handed when it is run.
 */
package com.installshield.wizard;

public class WizardBeanEvent {

    private final Wizard wizard;

    public WizardBeanEvent(Wizard wizard) {
        this.wizard = wizard;
    }

    /** The user interface, or null in a silent run. */
    public WizardUI getUserInterface() {
        return wizard.getUI();
    }

    public Wizard getWizard() {
        return wizard;
    }
}
