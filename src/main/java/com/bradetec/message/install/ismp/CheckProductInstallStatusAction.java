/*
 * Reads whether the product install succeeded from the shared Config in the wizard services and
 * publishes it as the system property sonicmq.install.product.status, set to "true" or "false".
 */
package com.bradetec.message.install.ismp;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

public class CheckProductInstallStatusAction extends WizardAction
{
	private static boolean DEBUG = Boolean.getBoolean("CheckProductInstallStatusAction.debug");
	private static boolean firstDebug = true;
	private Config config;

	protected void debug(String s)
	{
		// The header line is printed only once, on the first debug call, when the DEBUG property
		// is on.
		if (DEBUG && firstDebug)
		{
			System.out.println("CheckProductInstallStatusAction:");
			firstDebug = false;
		}
		if (DEBUG)
			System.out.println("\tCheckProductInstallStatusAction: " + s);
	}

	public void execute(WizardBeanEvent event)
	{
		if (config == null) {
			config = (Config)getServices().getValue("config");
		}
		boolean productInstallSuccess = config.getProductInstallSuccess();
		
		// publish whether the install was successful as a system property
		System.setProperty("sonicmq.install.product.status", productInstallSuccess ? "true" : "false" );
		debug("The install was " + (productInstallSuccess ? "" : "not ") + "successful");
	}

}
