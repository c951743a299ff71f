/*
 * Stand-in for the installer runtime's ExtendedWizardPanel: the base of the project's panels.
 */
package com.installshield.wizardx.panels;

import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.awt.InsetsPanel;

import java.awt.Container;
import java.awt.Insets;

public class ExtendedWizardPanel extends WizardPanel {

    public ExtendedWizardPanel() {
    }

    /** A new empty container for the panel's components. */
    public Container getPane() {
        return new InsetsPanel(new Insets(0, 0, 0, 0));
    }
}
