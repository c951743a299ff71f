/*
 * Collects a license key, checks it with LicenseDecoder against the version string built from
 * Statics.MAJOR_VERSION and Statics.MINOR_VERSION, and matches the decoded product number to one
 * entry of Statics.getProducts(). queryEnter loads the Config shared under "config". entered fills
 * the key from that Config. queryExit validates the key and writes the key, serial and product
 * back into Config, and exited publishes Config again. queryEnter must run before entered or
 * queryExit, because both use config. In silent mode execute drives that same sequence itself;
 * with a GUI, Next is enabled only while the field holds at least 15 characters.
 */
package com.bradetec.message.install.ismp;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardException;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.TextDisplayComponent;
import com.installshield.wizardx.ui.TextInputComponent;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import progress.message.util.license.LicenseDecoder;

public class LicenseKeyPanel extends ExtendedWizardPanel
		implements TextListener
{
	/**
	 * Read once from the system property "LicenseKeyPanel.debug"; it is false unless that property
	 * is "true".
	 */
	private static boolean	DEBUG		= Boolean.getBoolean("LicenseKeyPanel.debug");
	/**
	 * Static, so it is shared by all instances; it makes debug print its header once, and exited
	 * resets it when a UI is present.
	 */
	private static boolean	firstDebug	= true;

	private Config config;
	/**
	 * Only createUI sets this, so it stays false in console and silent runs;
	 * setNextButtonEnablement relies on that before casting to AWTWizardUI.
	 */
	private boolean guiMode = false;
	/**
	 * Stays null until entered, queryExit or setControlNumber assigns it.
	 */
	private String licenseKey = null;

	TextDisplayComponent textDisplay		= null;

	TextDisplayComponent licenseKeyLabel	= null;
	TextInputComponent licenseKeyField		= null;

	// Used to log all output
	private SilentLog sLog;

public LicenseKeyPanel()
{
}

public void consoleInteraction(WizardBeanEvent ev)
{
    // A null UI means a silent run, which has no components to drive.
    if (ev.getUserInterface() != null)
    {
		debug("In consoleInteraction()");

		textDisplay.consoleInteraction();
		licenseKeyField.consoleInteraction();

		debug("Leaving consoleInteraction()");
    }
}

public void createUI(WizardBeanEvent ev) {
	debug("In createUI()");

	setTitle("License Key");

	super.createUI(ev);

	guiMode = true;

	textDisplay.createComponentUI();

	licenseKeyLabel.setSize(175, 10);

	licenseKeyLabel.createComponentUI();
	licenseKeyField.setFont(new Font("Monospaced", Font.PLAIN, 12));
	licenseKeyField.createComponentUI();

	debug("Leaving createUI()");
}

/**
 * @param message java.lang.String
 */
protected void debug(String message)
{
	if (DEBUG)
		if (firstDebug)
			{
				System.out.println("LicenseKeyPanel:");
				firstDebug = false;
			}

	if (DEBUG)
		System.out.println("\tLicenseKeyPanel: "+message);
}

public boolean entered(WizardBeanEvent ev)
{
	debug("In entered()");

	// obtain any previously set control number
	if ((licenseKey == null) || (licenseKey.equals("")))
    {
		// The key is replaced only when it is null or empty, so a key already given through
		// setControlNumber takes priority over Config's stored value.
		licenseKey = config.getControlNumber();
    }

    if (ev.getUserInterface() != null)
    {
		if (licenseKeyField != null)
		{
			licenseKeyField.requestFocus();
			// Paired with removeTextListener in exited, so the listener is attached only while the
			// panel is shown.
			licenseKeyField.addTextListener(this);
		}

		licenseKeyField.setText(this.licenseKey);
		// Sets the Next button for the pre-filled key without waiting for a text event.
		setNextButtonEnablement();
    }

	resolveString("$P(absoluteInstallLocation)");

	return true;
}

/**
 * For use with the SILENT wizard.
 * @param ev com.installshield.wizard.WizardBeanEvent
 */
public void execute(WizardBeanEvent ev) {

	debug("In execute");

	// Only silent runs call the lifecycle from here; with a UI the wizard calls these methods
	// itself.
	if (ev.getUserInterface() == null)
	{
		sLog = SilentLog.getInstance();

		if (queryEnter(ev))
		{
			// Because of ||, queryExit runs only when entered succeeds; a false result from either
			// writes two log lines and ends the JVM with status -1.
			if (!entered(ev) || !queryExit(ev))
			{
				debug("ERROR encountered -- terminating.");

				sLog.log("ERROR: in LicenseKeyPanel");
				sLog.log("ERROR: Installation encountered errors.");

				System.exit(-1);
			}
			else
				exited(ev);
		}
	}

	debug("Leaving execute.");
}

/**
 * @param ev com.installshield.wizard.WizardBeanEvent
 */
public void exited(WizardBeanEvent ev) {
	debug("In exited");

	// finally, set state with the Config properties object
	getServices().setValue("config", this.config);

    if (ev.getUserInterface() != null)
    {
		licenseKeyField.removeTextListener(this);
		firstDebug = true;
    }

	debug("Leaving exited");
}

public String getControlNumber() {
	return licenseKey;
}

public void initialize() {
	debug("In initialize()");

	super.initialize();

	Panel p = new Panel();

	textDisplay = new TextDisplayComponent(Statics.LICENSE_TEXT, true);
	licenseKeyLabel = new TextDisplayComponent("License Key (Control Number):", true);

	p.add(textDisplay);
	p.add(licenseKeyLabel);

	licenseKeyField = new TextInputComponent(1, 15, false);
	licenseKeyField.setCaption("Control Number (License Key):");
	p.add(licenseKeyField);
	getContentPane().add(p);

	debug("Leaving initialize()");
}

public boolean queryEnter(WizardBeanEvent ev)
{
	debug("In queryEnter()");

	// obtain state
	config = (Config) getServices().getValue("config");

	return true;
}

public boolean queryExit(WizardBeanEvent ev)
{
	debug("In queryExit()");

	try
	{
		debug("Issuing call to get LicenseDecoder object");

		// A silent run has no field, so the key comes from entered or setControlNumber. Trimming
		// means "  ABC " is validated as "ABC".
		if (ev.getUserInterface() != null)
			this.licenseKey = licenseKeyField.getText().trim();

		// Any exception from the decoder or its getters falls to the generic catch and shows the
		// invalid-code message.
		LicenseDecoder ld = new LicenseDecoder(Statics.MAJOR_VERSION + "." + Statics.MINOR_VERSION, this.licenseKey);

		debug("License approved by LicenseDecoder");

		int productNumber = ld.getProduct();
		debug("Product Number is "+productNumber);

		int serialNumber = ld.getSerial();
		debug("serial number is "+serialNumber);

		Product[] products = Statics.getProducts();
		Product thisProduct = null;

		// thisProduct is set back to null after each miss, so it is non-null after the loop only
		// on a match; the first match wins.
		for (int i = 0; i < products.length; i++)
		{
			thisProduct = products[i];
			if (thisProduct.getNumber() == productNumber)
				break;
			thisProduct = null;
		}

		if (thisProduct == null)
		{
			debug("Invalid Product Number: "+productNumber);
			showMessage("Control Number (License Key) error", "The control code is invalid.", ev);

			// A console run repeats the prompts so the user can type the key again.
			if (ev.getUserInterface() instanceof ConsoleWizardUI)
			{
				consoleInteraction(ev);
			}

			return false;
		}

		// Config is changed only past this point, so a rejected key leaves its earlier values
		// untouched.
		debug ("Product name: "+thisProduct.getName());

		// after validation complete, store control number in the config properties
		config.setControlNumber(this.licenseKey);
		config.setSerialNumber(serialNumber);
		config.setProduct(thisProduct);

		return true;
	}
	catch (WizardException wex) {
		debug("LicenseKeyPanel: error setting global properties");
		debug(wex.toString());

		// Unlike the other failure paths, this one shows the exception's own message.
		showMessage("Error", wex.getMessage(), ev);
		if (ev.getUserInterface() instanceof ConsoleWizardUI)
		{
			consoleInteraction(ev);
		}
	}
	catch (Exception ex)
	{
		debug("Exception occured" + ex.getMessage());
		debug("Issuing call to getWizardDialog");

	showMessage("Control Number (License Key) Error", "The control code is invalid.", ev);

		if (ev.getUserInterface() instanceof ConsoleWizardUI)
		{
			consoleInteraction(ev);
		}
	}

    // Both catch paths reach this point; only the success path returns true.
    if (ev.getUserInterface() != null)
    {
		// reset the cursor focus to the Control Number (License Key) text field
		licenseKeyField.requestFocus();
    }

	return false;
}

/**
 * @param ccIn java.lang.String
 */
public void setControlNumber(String ccIn) {
	licenseKey = ccIn;
}

/**
 * Enables the Next button once at least 15 characters have been entered.
 */
private void setNextButtonEnablement()
{
    // The guiMode check keeps the AWTWizardUI cast from running in console mode.
    if ((licenseKeyField != null) && guiMode)
    {
		// The untrimmed text is counted: 14 characters keep Next disabled and 15 enable it, spaces
		// included, even though queryExit trims them later.
		String controlNumber = licenseKeyField.getText();
		((AWTWizardUI)getWizard().getUI()).getNavigationController().next().setEnabled((controlNumber != null) && (controlNumber.length() >= 15));
	}
}

/**
 * @param title java.lang.String
 * @param message java.lang.String
 */
private void showMessage(String title, String message, WizardBeanEvent ev)
{
	// A silent run falls through to sLog, which only execute sets, so execute must have run before
	// a silent message is shown.
	if (ev.getUserInterface() instanceof AWTWizardUI)
	{
		Frame frame = MessageDialog.getParentFrame(getContentPane());
		MessageDialog dialog = new MessageDialog(frame, message, title, new String[] {"OK"});
		dialog.setVisible(true);
	}
	else if (ev.getUserInterface() instanceof ConsoleWizardUI)
	{
		TTYDisplay.showText("\n" + title + ": " + message);
	}
	else
	{
		// silent log
		debug("showMessage(): "+message);
		sLog.log(title + ":");
		sLog.log(message);
	}
}

public void textValueChanged(TextEvent ev)
{
	// Called on every edit, so the Next state follows the field's length as it changes.
	setNextButtonEnablement();
}
}
