/*
 * Stand-in for the installer runtime's LicensePanel: shows the licence agreement (as ReadmePanel
 * shows its file) and lets the user go on only once it is accepted.
 */
package com.installshield.product.wizardbeans;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.ui.ChoiceComponent;

import java.awt.BorderLayout;

public class LicensePanel extends ReadmePanel {

    private static final String NOT_ACCEPTED = "You must accept the license agreement to continue.";
    private ChoiceComponent accept;

    public LicensePanel() {
        setTitle("License Agreement");
    }

    protected void initialize() {
        super.initialize();
        accept = new ChoiceComponent(new String[] {"I accept the terms of the license agreement.",
            "I do not accept the terms of the license agreement."}, false, ChoiceComponent.RADIO_BUTTONS);
        accept.setSelectedIndex(1);
        getContentPane().add(accept, BorderLayout.SOUTH);
    }

    protected void createUI(WizardBeanEvent event) {
        super.createUI(event);
        accept.createComponentUI();
    }

    public void consoleInteraction(WizardBeanEvent event) {
        accept.consoleInteraction();
    }

    public boolean queryExit(WizardBeanEvent event) {
        if (event.getUserInterface() == null || accept.isSelectedIndex(0)) {
            return true;
        }
        if (event.getUserInterface() instanceof ConsoleWizardUI) {
            TTYDisplay.showText(NOT_ACCEPTED);
            accept.consoleInteraction();
        } else if (event.getUserInterface() instanceof AWTWizardUI) {
            new MessageDialog(((AWTWizardUI) event.getUserInterface()).getFrame(), NOT_ACCEPTED, getTitle(),
                new String[] {"OK"}).setVisible(true);
        }
        return false;
    }
}
