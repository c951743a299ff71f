/*
 * A welcome panel that sets its title and turns off the AWT wizard's Next button when queried for
 * entry, then turns it back on once the superclass has been entered.
 */
package com.bradetec.message.install.ismp;

import com.installshield.product.wizardbeans.WelcomePanel;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;

/**
 * On the AWTWizardUI, NEXT is disabled in queryEnter and enabled
 * again once the panel has been entered.
 */

public class SonicWelcomePanel extends WelcomePanel {

	public void createUI(WizardBeanEvent event) {
		super.createUI(event);        
	}

	public boolean entered(WizardBeanEvent event) {                   
		// The superclass result is ignored; entry always succeeds.
		super.entered(event);              
		if (getWizard().getUI() instanceof AWTWizardUI) {
			((AWTWizardUI)getWizard().getUI()).getNavigationController().next().setEnabled(true);
		}
		return true;
	}

	public boolean queryEnter(WizardBeanEvent event) {
		// The title is set on every query, not only the first.
		super.setTitle("Welcome to the SonicMQ Install");
		if (getWizard().getUI() instanceof AWTWizardUI) {
			((AWTWizardUI)getWizard().getUI()).getNavigationController().next().setEnabled(false);
		}		         
		return true;
	}
}
