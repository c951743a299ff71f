/*
 * For an upgrade install, sets defaults and panel captions as JVM system properties. It derives
 * them from the Config shared under "config", the previous installation's files, and
 * product.properties in the new install path. If a non-upgrade install is detected, it sets
 * nothing. The file service must be available first. A failure getting it, in setPreviousVersion,
 * or in a fileExists check logs an "err" event and returns early, so any properties after that
 * point stay unset. With debug on, it prints selected properties at the end.
 */
package com.bradetec.message.install.ismp;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class LookupUpgradeInfoAction extends WizardAction
{
	private Config config;

	/**
	 * Read once from "LookupUpgradeInfoAction.debug"; the static firstDebug makes the header print
	 * once per JVM.
	 */
	private static boolean	DEBUG		= Boolean.getBoolean("LookupUpgradeInfoAction.debug");
	private static boolean	firstDebug	= true;

public LookupUpgradeInfoAction() {
	super();
}
/**
 * @param builder com.installshield.wizard.WizardBuilderSupport
 */
public void build(WizardBuilderSupport builder)
{
}
/**
 * @param message java.lang.String
 */
protected void debug(String message)
{
	if (DEBUG)
		if (firstDebug)
			{
				System.out.println("LookupUpgradeInfoAction:");
				firstDebug = false;
			}

	if (DEBUG)
		System.out.println("\tLookupUpgradeInfoAction: "+message);
}
/**
 * Helper method.
 * @param var java.lang.String
 */
private void debugVariable(String var)
{
	// Prints "null" for a property that was never set.
	debug(var+" = "+System.getProperty(var));
}
/**
 * @param ev com.installshield.wizard.WizardBeanEvent
 */
public void execute(WizardBeanEvent ev) {

    debug("in execute()");

	FileService fs = null;

	try {
		fs = (FileService) getService("fileService");
	} catch (ServiceException e) {
		logEvent(this, "err", e);
		return;
	}

	// retrieve the Config properties object
	config = (Config) getServices().getValue("config");

	// Everything up to the debug dump applies only to upgrade installs.
	if (config.isUpgradeInstall())
	{
		// GUI runs get empty captions; console runs get the full caption texts.
		if (config.isGuiMode())
		{
        	System.setProperty("CONFIG_UPGRADE_PANEL_CAPTION","");
        	System.setProperty("DATABASE_UPGRADE_PANEL_CAPTION","");
        	System.setProperty("LOG_PANEL_CAPTION","");
        	System.setProperty("DB_LOG_PANEL_CAPTION","");
		}
		else
		{
        	System.setProperty("CONFIG_UPGRADE_PANEL_CAPTION",
        		"In this panel, you will enter the container's path, the container boot file name and location (Clear the entry area to skip its creation) and the scope of the upgrade.");
        	System.setProperty("DATABASE_UPGRADE_PANEL_CAPTION",
        		"In this panel, you will enter the broker's path, the target location of the database after upgrade (Embedded or Progress Databases Only) and the working directory of the broker database files.");
        	System.setProperty("LOG_PANEL_CAPTION",
        		"In this panel, if you want the recovery log files to be copied or moved, you must enter their location for the SonicMQ V5.x installation and then the new location for SonicMQ V6.1.");
        	System.setProperty("DB_LOG_PANEL_CAPTION",
        		"In this panel, if you want the recovery log files and database files to be copied or moved, you must enter their location for the SonicMQ V6.0 installation and then the new location for SonicMQ V6.1.");
		}

		try {
			// If this fails, the action returns before any broker, domain or path default is set.
			config.setPreviousVersion();
		} catch (Exception e) {
			logEvent(this, "err", e);
			return;
		}

		// Broker name
		String brokerName = this.config.getPreviousVersion("BROKER_NAME");

		// Use default name otherwise
		if (brokerName == null)
			brokerName = "Broker1";

		// If BROKER_NAME is "B2", the path becomes "/Brokers/B2"; if it is missing, the path
		// becomes "/Brokers/Broker1".
		System.setProperty("DEFAULT_BROKER_NAME", brokerName);
		System.setProperty("DEFAULT_BROKER_PATH", "/Brokers/"+brokerName);

		// Domain name
		System.setProperty("DEFAULT_DOMAIN", this.config.getReplaceProperty("DOMAIN_NAME", "Domain1"));

		// Working directory
		System.setProperty("DEFAULT_WORKING_DIR", this.config.getInstallPath(Statics.INSTALL_PATH_ACTUAL));

		try {
			// container.xml: offered at the new location only if it exists at the old one
			String oldLocation = this.config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS)+File.separator+"container.xml";
			String newLocation = this.config.getInstallPath(Statics.INSTALL_PATH_ACTUAL)+File.separator+"container.xml";
			// container.xml is offered at the new path only when it exists under the previous
			// installation; otherwise the default is empty.
			System.setProperty("DEFAULT_CONTAINER_XML", (fs.fileExists(oldLocation) ? newLocation : ""));

			// ds.xml
			oldLocation = this.config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS)+File.separator+"ds.xml";
			// Unlike container.xml, ds.xml defaults to its old location rather than a path under
			// the new install.
			System.setProperty("DEFAULT_DS_XML", (fs.fileExists(oldLocation) ? oldLocation : ""));

		} catch (ServiceException e) {
			logEvent(this, "err", e);
			return;
		}

		// container path needs a new format
		System.setProperty("DEFAULT_CONTAINER_PATH", "/Containers/"+this.config.getReplaceProperty("CONTAINER_NAME", "Container1"));

		// Always reset to false for upgrades, whatever Config held before.
		this.config.setConnectToDS(false);

		// database upgrade
		if (this.config.isDatabaseUpgradeInstall())
		{
			// The helper's type chooses the major version. Only a non-V5 helper also gets the
			// database source and target defaults.
			if (this.config.getUpgradeHelper() instanceof AbstractV5UpgradeHelper)
			{
				System.setProperty("UPGRADING_FROM_MAJOR", "5");
			}
			else
			{
				System.setProperty("UPGRADING_FROM_MAJOR", "6");

				// database name; without an entry, the store of the previous installation
				System.setProperty("DEFAULT_DB_SOURCE", this.config.getPreviousVersion("MQSTORE_DB_CONNECT", this.config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS)+File.separator+"SonicMQStore"));

				// With an actual path of /opt/new on Unix, this gives /opt/new/SonicMQStore.
				String dbTarget = this.config.getInstallPath(Statics.INSTALL_PATH_ACTUAL)+File.separator+"SonicMQStore";
				System.setProperty("DEFAULT_DB_TARGET", dbTarget);
			}

			// log files name; without an entry, the log directory of the previous installation
			System.setProperty("DEFAULT_LOG_SOURCE", this.config.getPreviousVersion("LOG_PATH", this.config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS)+File.separator+"log"));

			String logTarget = this.config.getInstallPath(Statics.INSTALL_PATH_ACTUAL)+File.separator+"log";
			System.setProperty("DEFAULT_LOG_TARGET", logTarget);
		}

		// The replace property wins; otherwise Config's current URL is kept. Either way the value
		// is stored back into Config.
		String mgmtConnUrl = this.config.getReplaceProperty("MANAGEMENT_CONNECTION_URL", this.config.getMgmtConnUrl());

		this.config.setMgmtConnUrl(mgmtConnUrl);

		// a SonicMQ 6.1 entry in product.properties means the jar files need no upgrade
		boolean v61Installed = false;
		try
		{
			Properties p = new Properties();
			// Any failure opening or reading the file leaves v61Installed false, so Config's
			// jar-upgrade setting is left as it was.
			FileInputStream fis = new FileInputStream(config.getInstallPath(Statics.INSTALL_PATH_ACTUAL)+File.separator+"product.properties");
			p.load(fis);
			fis.close();

			// Only the key's presence counts; its value is ignored.
			v61Installed = (p.getProperty("SonicMQ.61.name") == null ? false : true);
		} catch (Exception e) { /* stay  false */ }

		if (v61Installed)
			this.config.setJarFilesUpgrade(false);
	}

	// Only the upgrade flags and broker, domain and container defaults are dumped; the database
	// and log defaults are not.
	if (DEBUG)
	{
		debugVariable("MQ_UPGRADE");
		debugVariable("MQ_CONFIG_UPGRADE");
		debugVariable("MQ_JARFILES_UPGRADE");
		debugVariable("MQ_DATABASE_UPGRADE");
		debugVariable("MQ_CONFIG_OR_DATABASE_UPGRADE");
		debugVariable("DEFAULT_BROKER_NAME");
		debugVariable("DEFAULT_BROKER_PATH");
		debugVariable("DEFAULT_DOMAIN");
		debugVariable("DEFAULT_CONTAINER_XML");
		debugVariable("DEFAULT_DS_XML");
		debugVariable("DEFAULT_CONTAINER_PATH");
	}
}
}
