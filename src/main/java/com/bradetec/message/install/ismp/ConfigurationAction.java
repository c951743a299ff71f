/*
 * Runs the configuration step of an installer wizard after files are copied. On execute it reads
 * feature selections from wizard properties, sizes the progress bar, appends a record to
 * product.properties and, for core installs, rewrites config/config.properties. A fresh install
 * then runs the configuration process once. An upgrade copies scripts, directory-service data,
 * db.ini and recovery logs from the previous install path, runs a chain of named configuration
 * executables and checks their result files for a leading ERROR line. Messages go to an AWT
 * dialog, the console or a silent log, depending on the UI mode, and in GUI mode each updateStatus
 * call advances the shared renderer by one step.
 */
package com.bradetec.message.install.ismp;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.bradetec.message.install.RuntimeOutputListener;

import java.awt.Frame;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Acts as the wizard action that performs configuration, and is passed as the listener to the
 * configuration executables it starts.
 */
public class ConfigurationAction extends WizardAction implements RuntimeOutputListener {
// Debugging support
private static boolean DEBUG = Boolean.getBoolean("ConfigurationAction.debug");
/**
 * Static, so the "ConfigurationAction:" header prints once per JVM, not once per instance.
 */
private static boolean firstDebug = true;

/**
 * Filled lazily from the "config" service value by whichever of execute or getProgressRendererImpl
 * runs first.
 */
private Config config;
private Product product;
private FileService fileService = null;
/**
 * Assigned only in execute when there is no user interface; the non-GUI, non-console branches of
 * the message helpers write to it.
 */
private SilentLog sLog;
/**
 * Created only in GUI mode by getProgressRendererImpl; in other modes it stays null and only the
 * GUI branches touch it.
 */
private SonicProgressRenderer progressBarRenderer;

/**
 * Caches the renderer Class after the first lookup in build.
 */
static Class sonicProgressRendererClass;

/**
 * Returns the index of the chosen button, so 0 means Yes. Callers treat any other value as No.
 * Without a UI it logs the texts and returns 0, so a silent install always takes the Yes path.
 */
private int askMessage( String title, String header, String message, WizardBeanEvent evt ) {
 if( evt.getUserInterface() instanceof AWTWizardUI ) {
 String buttons[] = { "Yes", "No" };
 MessageDialog dialog = new MessageDialog(new java.awt.Frame(), header + "  " + message, title, buttons);
 dialog.setVisible(true);
 return dialog.getResult();
 } else if( evt.getUserInterface() instanceof ConsoleWizardUI ) {
 return TTYDisplay.queryValue(message, header, new String[]{"Yes", "No"}, 0, "");
 } else {
 sLog.log(title + ":");
 sLog.log(header);
 return 0;
 }
}

/**
 * Declares fileService as a required service and packs the renderer class into the build so it can
 * be loaded at run time. An IOException from putClass is logged and not rethrown.
 */
public void build(WizardBuilderSupport support) {
 support.putRequiredService("fileService");
 try {
 // Resolves the class only when the cache is null, then reuses the cached value on later builds.
 support.putClass(((sonicProgressRendererClass == null) ? 
(sonicProgressRendererClass = classForName("com.bradetec.message.install.ismp.SonicProgressRenderer")) : sonicProgressRendererClass).getName()); 
 } catch ( IOException e ){
 this.logEvent(this, "err", "ConfigurationAction: Error storing classes in build(): " + e.getMessage());
 }
}

/**
 * Converts the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the
 * caller in build needs no catch for it.
 */
static Class classForName(String name) {
 try {
 return Class.forName(name);
 } catch ( ClassNotFoundException e ) {
 throw new NoClassDefFoundError(e.getMessage());
 }
}

/**
 * Prints nothing unless DEBUG is set. The first message is preceded by a one-time header.
 */
private void debug(String message) {
 if ( DEBUG && firstDebug ) {
 System.out.println("ConfigurationAction:");
 firstDebug = false;
 }

 if( DEBUG ) {
 System.out.println("\tConfigurationAction: " + message);
 }
}

public void execute( WizardBeanEvent evt ) {
 // A null user interface marks a silent install; sLog must be set here before any later step logs
 // to it.
 if( evt.getUserInterface() == null )   // Silent Install
  sLog = SilentLog.getInstance();

 if( config == null )
 config = (Config) (getServices().getValue("config"));

 product = config.getProduct();

 // A failed lookup is logged and execution continues with fileService still null.
 try {
 fileService = (FileService)this.getService("fileService");
 } catch( ServiceException e ) {
 logEvent(this, "err", e);
 }

 // Each flag parses the resolved "$P(...active)" text with Boolean, which gives true only for
 // "true" in any case; any other text yields false.
 boolean coreFiles = (new Boolean(resolveString("$P(coreFiles.active)"))).booleanValue();
 boolean container = (new Boolean(resolveString("$P(container.active)"))).booleanValue();
 boolean broker = (new Boolean(resolveString("$P(broker.active)"))).booleanValue();
 boolean directoryService = (new Boolean(resolveString("$P(directoryService.active)"))).booleanValue();
 boolean administrationTools = (new Boolean(resolveString("$P(administrationTools.active)"))).booleanValue();
 boolean testClient = (new Boolean(resolveString("$P(testClient.active)"))).booleanValue();
 boolean sampleApplications = (new Boolean(resolveString("$P(sampleApplications.active)"))).booleanValue();

 // Unneeded config files are pruned when the typical setup was chosen interactively, when the
 // directory service is selected, or when the container is not selected.
 if(   ((resolveString("$W(setupTypePanel.selectedSetupTypeId)").equals("typical")) && !config.isSilentMode()) ||
 (directoryService) ||
 (!container)) {
 config.removeUnneededConfigFiles(config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "config");
 }
 // True only for the exact value "true"; it selects the Local variants of the upgrade executables
 // instead of the Remote ones.
 boolean upgradeXmlConnection = System.getProperty("MQ_UPGRADE_XML_CONNECTION", "false").equals("true");
 
 // The step totals set here should match the number of updateStatus calls on the path execute
 // takes below, since each call completes one step.
 if( config.isGuiMode() ){
 progressBarRenderer.setConfig(config);
 progressBarRenderer.setTitle("Configuring Installation... Please wait.");
 progressBarRenderer.startProgress();
 int numSteps;
 // For plugin-only runs: 2 steps for a fresh install, 5 for an upgrade whose helper is a V5
 // helper, and 4 for other upgrades.
 if( !coreFiles ) {  // Only plugin or other features
 progressBarRenderer.setUpdateDelay(2000);
 if( !config.isUpgradeInstall() )  // It is installing
 progressBarRenderer.setNumSteps(2);
 else if( config.getUpgradeHelper() instanceof AbstractV5UpgradeHelper )
 progressBarRenderer.setNumSteps(5);
 else  // It is an upgrade install
 progressBarRenderer.setNumSteps(4);
 } else {  // Core files
 // Worked example: a fresh core install on a non-Windows host with the broker selected and no
 // database directory yet, no directory service and no security gives 5 + 2 + 2 = 9 steps.
 progressBarRenderer.setUpdateDelay(1000);
 numSteps = 5;
 
 if( !config.isWindows() )  // Extra steps on non-Windows platforms
 numSteps = numSteps + 2;
 
 if( broker && !config.isUpgradeInstall() ) // New Install of Broker
 if( !(new File(config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "SonicMQDB")).exists() )
 numSteps = numSteps + 2;
 
 if( directoryService ) {
 numSteps++;
 }

 // Upgrade example on Windows: a jar upgrade that copies recovery logs back, plus a config
 // upgrade, gives 5 + 1 + 1 + 1 + 1 = 9 steps.
 if( config.isUpgradeInstall() ) {
 numSteps++;     // ("Upgrading...")
 if( config.isJarFilesUpgradeInstall() ) {
 numSteps++;
 if( config.isCopyRecoveryLogsBack() )
 numSteps++;        
 if( upgradeXmlConnection ) {
 numSteps++;
 }
 }
 if( config.isConfigUpgradeInstall() ) {
 numSteps++;
 }
 if (config.isDatabaseUpgradeInstall()) {
 numSteps++;
 }
 }
 
 if( config.getSecurity() )
 numSteps++;

 progressBarRenderer.setNumSteps(numSteps);
 }
 }
 
 String comment = "";
 String productName;
 String prefix = Statics.PRODUCT_ID + ".";
 BufferedWriter bw = null;
 try {
 updateStatus("Writing product properties ...");
 // The FileWriter opens in append mode, so each run adds a block that starts with a dashed line
 // instead of replacing earlier entries.
 bw = new BufferedWriter(new FileWriter(config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + 
 File.separator + "product.properties", true));
 // When product is null the name is the release name alone, and the control number, serial number
 // and product code lines are skipped.
 if( product == null ) productName = Statics.RELEASE_NAME;
 else productName = Statics.RELEASE_NAME + " " + product.getName();
 bw.write("------------------------------------------------------");
 bw.newLine();
 writeProperty(bw, prefix + "name", productName);
 writeProperty(bw, prefix + "date", (new Date()).toString());
 if( product != null ) {
 writeProperty(bw, prefix + "controlNumber", config.getControlNumber());
 writeProperty(bw, prefix + "serialNumber", (new Integer(config.getSerialNumber())).toString());
 writeProperty(bw, prefix + "productCode", (new Integer(product.getNumber())).toString());
 }
 // Written as TRUE or FALSE, because Boolean.toString gives lower case and it is upper-cased here.
 writeProperty(bw, prefix + "upgradeInstall", (new Boolean(config.isUpgradeInstall())).toString().toUpperCase());
 if( container )
 writeProperty(bw, prefix + "container" + ".installed", "TRUE");
 if( broker )
 writeProperty(bw, prefix + "broker" + ".installed", "TRUE");
 if( directoryService )
 writeProperty(bw, prefix + "directoryService" + ".installed", "TRUE");
 // These features are read only here, for this record; they do not affect the later configuration
 // steps.
 if( (new Boolean(resolveString("$P(jmsClient.active)"))).booleanValue() )
 writeProperty(bw, prefix + "jmsClient" + ".installed", "TRUE");
 if( administrationTools )
 writeProperty(bw, prefix + "administrationTools" + ".installed", "TRUE");
 if( testClient )
 writeProperty(bw, prefix + "testClient" + ".installed", "TRUE");
 if( sampleApplications )
 writeProperty(bw, prefix + "sampleApplications" + ".installed", "TRUE");
 if( (new Boolean(resolveString("$P(documentation.active)"))).booleanValue() )
 writeProperty(bw, prefix + "documentation" + ".installed", "TRUE");
 if( (new Boolean(resolveString("$P(sslSupport.active)"))).booleanValue() )
 writeProperty(bw, prefix + "sslSupport" + ".installed", "TRUE");
 if( (new Boolean(resolveString("$P(cClient.active)"))).booleanValue() )
 writeProperty(bw, prefix + "cClient" + ".installed", "TRUE");
 if( (new Boolean(resolveString("$P(clientPlus.active)"))).booleanValue() )
 writeProperty(bw, prefix + "clientPlus" + ".installed", "TRUE");
 if( (new Boolean(resolveString("$P(basicDocumentation.active)"))).booleanValue() )
 writeProperty(bw, prefix + "basicDocumentation" + ".installed", "TRUE");
 if( coreFiles )
 writeProperty(bw, prefix + "coreFiles" + ".installed", "TRUE");
 if( (new Boolean(resolveString("$P(windowsJRE.active)"))).booleanValue() )
 writeProperty(bw, prefix + "windowsJRE" + ".installed", "TRUE");
 if( (new Boolean(resolveString("$P(desktopIcon.active)"))).booleanValue() )
 writeProperty(bw, prefix + "desktopIcon" + ".installed", "TRUE");
 // An upgrade also records the previous release name, keyed by the upgrade helper's product tag.
 if( config.isUpgradeInstall() )
 writeProperty(bw, "SonicMQ." + config.getUpgradeHelper().getProductTag() + ".name",
 config.getUpgradeHelper().getReleaseName());
 bw.close();
 } catch( Exception e ) {
 this.logEvent(this, "err", e);
 }

 // A fresh plugin-only install ends here, with no config files written and no configuration
 // process run.
 if( !coreFiles && !config.isUpgradeInstall() ) {
 updateStatus("Configuration process completed successfully.");
 return;    // All the modules were just plugged in.
 }

 if( coreFiles ) {
 // Stores the selections in config before writeConfigFiles below, which runs after they are set.
 config.setContainerInstall(container);
 config.setBrokerInstall(broker);
 config.setDSInstall(directoryService);
 String configDirectory = config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "config";
 File confDir = new File(configDirectory);
 // A missing config directory ends a silent install with exit code -1. An interactive install
 // reports the error, records it and carries on.
 if( !confDir.exists() ) {
 showMessage("ERROR: in Configuration Process!", "Configuration directory missing.", evt);
 config.setConfigError("Configuration failed: Configuration directory missing");
 if( evt.getUserInterface() == null ) {
 sLog.log("ERROR: Installation encountered errors.");
 System.exit(-1);
 }
 }

 try {
 updateStatus("Writing configuration files ...");
 File config_properties = new File(config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) +
 File.separator + "config" + File.separator + "config.properties");
 // The old file is deleted first, so config.properties holds only this run's settings.
 config_properties.delete();
 bw = new BufferedWriter(new FileWriter(config_properties));

 if( container ) {
 writeProperty(bw, "container.installed", "TRUE");
 }
 if( broker ) {
 writeProperty(bw, "broker.installed", "TRUE");
 // enable.security is written only when the broker is selected, even if security is on.
 if( config.getSecurity() )
 writeProperty(bw, "enable.security", "TRUE");
 }
 if( directoryService ) {
 writeProperty(bw, "directoryService.installed", "TRUE");
 }
 if( administrationTools ) {
 writeProperty(bw, "administrationTools.installed", "TRUE");
 }
 if( testClient ) {
 writeProperty(bw, "testClient.installed", "TRUE");
 }
 if( sampleApplications ) {
 writeProperty(bw, "sampleApplications.installed", "TRUE");
 }
 if( config.isUpgradeInstall() ) {
 // Backslashes become forward slashes, for example C:\old becomes C:/old, because a properties
 // reader treats a backslash as an escape character.
 writeProperty(bw, "backup.directory", (new String(config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS))).replace('\\', '/'));
 // Uses the previous install's LOG_PATH when it is known; otherwise it falls back to the "log"
 // folder under the previous install path.
 String val = config.getPreviousVersion("LOG_PATH");
 if( val == null ) val = config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS) + File.separator + "log";
 writeProperty(bw, "backup.log.path", (new String(val)).replace('\\', '/'));
 // A database upgrade sends logs to the target given by the dbupgrade log system property instead
 // of the new install's log folder.
 if( config.isDatabaseUpgradeInstall() ) {
 writeProperty(bw, "log.path", System.getProperty("sonicmq.dbupgrade.log.target"));
 } else
 writeProperty(bw, "log.path", config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "log");
 val = config.getPreviousVersionDBClass();
 // A missing previous database classpath is written as an empty value rather than leaving the key
 // out.
 if( val == null ) val = "";
 writeProperty(bw, "backup.db.classpath", (new String(val)).replace('\\', '/'));
 } 
 bw.close();
 
 // Runs only after config.properties has been closed, so the file is complete on disk by the time
 // writeConfigFiles runs.
 config.writeConfigFiles();
 } catch( Exception e ) {
 this.logEvent(this, "err", e);
 }
 }
 
 if( config.isUpgradeInstall() ) {
 String configFile;
 updateStatus("Upgrading ...");
 if( config.isJarFilesUpgradeInstall() ) {
 // The base name ends in a dot, so appending "bat" or "sh" names the Windows or shell variant of
 // the same script.
 configFile = config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS) + File.separator + "bin" +
 File.separator + "setenv_ext.";
 try {
 if( fileService.fileExists(configFile + "bat") ) {
 fileService.copyFile(configFile + "bat",
 config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "bin" +
 File.separator + "setenv_ext.bat", false);
 }
 if( fileService.fileExists(configFile + "sh") ) {
 fileService.copyFile(configFile + "sh",
 config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "bin" +
 File.separator + "setenv_ext.sh", false);
 }
 } catch( ServiceException se ) {
 this.logEvent(this, "err", se);
 }
 // Copies the folder named after the domain from the previous install into the new install, if
 // that folder exists.
 if (upgradeXmlConnection) {
	String domainName = config.getDomainName();
    configFile = config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS) + File.separator + "" + domainName;
    try {
      if (fileService.isDirectory(configFile)) {
        updateStatus("Restoring directory service ...");
        String target = config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + domainName;
        fileService.copyDirectory(configFile, target, true, false);
      } 
    } catch (ServiceException se) {
      debug("se = " + se.getErrorCode() + ", msg = " + se.getMessage());
      // A true result (OK) lets execution go on without repeating the copy; Cancel, or any silent
      // install, exits with -1.
      if (!showMessageDialog("Upgrade Install Error",
        "An error has occurred attempting to restore the " +
        config.getUpgradeHelper().getReleaseName() +
        " directory service. Check the available disk space and for locked files. "+
        "Remove any references to the directory service directory."))
          System.exit(-1);
    }
  }
 
 if( config.isDatabaseUpgradeInstall() ) {
 configFile = config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "db.ini";
 // On non-Windows hosts the existing db.ini is deleted first, and any failure to delete it is
 // ignored.
 if( !config.isWindows() ) {
 try {
 fileService.deleteFile(configFile);
 } catch( ServiceException se ) { }
 }
 try {
 fileService.copyFile(config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS) + File.separator + "db.ini",
 configFile, true);
 } catch( ServiceException se ) {
 debug("ServiceException: code - " + se.getErrorCode() + ", msg - " + se.getMessage());
 if( !showMessageDialog("Upgrade Install Error",
 "An error has occurred attempting to restore the " +
 config.getUpgradeHelper().getReleaseName() +
 " database initialization file. Check the available disk space and for " +
 "locked files. Close any references to the database initialization file."))
 System.exit(-1);
 }
 // Only for a V5 upgrade helper: it appends the store type to the restored db.ini, choosing
 // Embedded with the wizard's connect location when the previous JDBC driver matches that class
 // name, and External otherwise.
 if( config.getUpgradeHelper() instanceof AbstractV5UpgradeHelper ) {
 try {
 String val = config.getPreviousVersion("JDBC_DRIVER");
 if( val.equals("com.ibm.db2j.jdbc.DB2jDriver") )
 fileService.appendToAsciiFile(configFile, new String[]{
 "DATABASE_STORE_TYPE=Embedded",
 "MQSTORE_DB_CONNECT=" + resolveString("$W(databaseUpgradePanel.location)")});
 else
 fileService.appendToAsciiFile(configFile, new String[]{"DATABASE_STORE_TYPE=External"});
 
 } catch( ServiceException e ) {
 // A failure here records a configuration error and stops execute, skipping all later upgrade
 // steps.
 String s = "An error occurred while writing to the file " + configFile;
 config.setConfigError("Configuration failed: " + s + ": " + e.getMessage());
 this.logEvent(this, "err", new IOException(s + ": " + e.getMessage()));
 return;
 }
 }
 }
 }
 
 // Includes the trailing separator
 String configDirectory = config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "config" + File.separator;
 String[] result;
 int res;
 File tempFile;
 
 if( config.isDatabaseUpgradeInstall() ) {
 String fromDir, toDir;
 // The action system property decides whether the recovery logs are left in place, copied, or
 // moved.
 String action = System.getProperty("sonicmq.dbupgrade.action");
 // UPGRADE_FILES_LEAVE skips copying the recovery logs. UPGRADE_FILES_MOVE deletes the source
 // after a successful copy, so it moves the logs rather than copying them.
 if( !action.equals(Statics.UPGRADE_FILES_LEAVE) ) {
 fromDir = System.getProperty("sonicmq.dbupgrade.log.source");
 toDir = System.getProperty("sonicmq.dbupgrade.log.target");
 // Repeats the copy until it succeeds or the user cancels, which exits the JVM. In silent mode
 // showMessageDialog returns false, so the first failure exits.
 while( true ) {
 try {
 fileService.copyDirectory(fromDir, toDir, true, false);
 if( action.equals(Statics.UPGRADE_FILES_MOVE) )
 fileService.deleteDirectory(fromDir, false, true);
 break;
 } catch( ServiceException se ) {
 debug("ServiceException - ErrorCode: " + se.getErrorCode() + ", Message: " + se.getMessage());
 if( !showMessageDialog("Upgrade Install Error",
 "An error has occurred attempting to restore the " +
 config.getUpgradeHelper().getReleaseName() +
 " recovery logs. Check the available disk space and for " +
 "locked files. Remove any references to the recovery logs directory."))
 System.exit(-1);
 }
 }
 
 // A V6 helper also restores the database files from the source and target paths chosen on the
 // wizard panel, using the same retry and move rules.
 if( config.getUpgradeHelper() instanceof AbstractV6UpgradeHelper ) {
 String fromDB = resolveString("$W(logsDbPanel.dbSource)");
 String toDB = resolveString("$W(logsDbPanel.dbTarget)");
 while( true ) {
 try {
 fileService.copyDirectory(fromDB, toDB, true, false);
 if( action.equals(Statics.UPGRADE_FILES_MOVE) )
 fileService.deleteDirectory(fromDB, false, true);
 break;
 } catch( ServiceException e ) {
 if( !showMessageDialog("Upgrade Install Error",
 "An error has occurred attempting to restore the " +
 config.getUpgradeHelper().getReleaseName() +
 " database files. Check the available disk space and for " +
 "locked files. Remove any references to the database files directory."))
 System.exit(-1);
 }
 }
 }
 }
 }

 // The tailor executable runs before the upgrade file is written; if it fails, execute returns.
 if( config.isJarFilesUpgradeInstall() ) {
 // Run tailor
 try {
 config.executeConfigExec(this, "tailor");
 } catch( Exception e ) {
 this.logEvent(this, "err", e);
 return;
 }
 }
 
 // The upgrade file is written before any upgrade executable runs; if writing it fails, execute
 // returns.
 try {
 config.writeConfigUpgradeFile();
 } catch( IOException e ) {
 this.logEvent(this, "err", e);
 return;
 }
 
 if (config.isConfigUpgradeInstall()) {
 updateStatus("Upgrading configuration ...");
 result = null;
 String selectionList = "";
             
 // When the user chose container-only, a list executable first writes UpgradeList.txt, naming the
 // configurations the container depends on.
 if( resolveString("$W(configUpgradePanel.allOrContainer)").equals("container") ) {
 String listFileName = configDirectory + "UpgradeList.txt";
                 
 try {
   if (upgradeXmlConnection) {
     config.executeConfigExec(this, "upgradeConfigLocalList");
   } else {
     config.executeConfigExec(this, "upgradeConfigRemoteList");
   }
 } catch( Exception e ) {
 this.logEvent(this, "err", e);
 return;
 }

 try {
 result = fileService.readAsciiFile(listFileName);
 } catch( ServiceException e ) {
 this.logEvent(this, "err", e);
 return;
 }
 // A first line that starts with ERROR is treated as failure, and its text after the five letters
 // is the message; for example, "ERROR: bad" gives ": bad".
 if( (result.length != 0) && (result[0].startsWith("ERROR")) ) {
 String msg = result[0].substring("ERROR".length());
 showMessage("ERROR: in Updating Configuration Process!",
 "The process returned the following message: \"" + msg +
 "\"\nYou can check \"" + configDirectory + "config.log\"\n" +
 " and \"" + listFileName + "\" for more information.", evt);
 config.setConfigError("Configuration update failed: " + msg);
 if( evt.getUserInterface() == null ) {
 sLog.log("ERROR: Installation encountered errors.");
 System.exit(-1);
 }
 return;
 }

 String selection = "";   // Will hold the final selection
 tempFile = null;
 // Builds a space-separated argument string and quotes names that contain a space; for example,
 // entries A and My C give ` A "My C"`.
 for( int i = 0; i < result.length; i++ ) {
 boolean blank = (result[i].indexOf(" ") > -1);
 selection = selection + " "
 + (blank ? "\"" : "") + result[i] + (blank ? "\"" : "");
 selectionList = selectionList + "\n" + result[i];
 }

 String message =
 "This is the list of configurations to be upgraded:" +
 selectionList + "\n" +
 "Your container will not be functional until these are upgraded.  If you select Yes, your container and all of its listed dependencies will be upgraded.  If you select No, only your container and the elements it contains will be upgraded.";
 res = askMessage("Update Configuration", message, "Do you want to upgrade your container and all of its dependencies?", evt);
 // Choosing No replaces the whole list with the quoted container name followed by -upgradeAlone.
 if( res != 0 ) {    // No
 String containerName = resolveString("$W(configUpgradePanel.container)");
 boolean blank = (containerName.indexOf(" ") > -1);
 selection = " " + (blank ? "\"" : "") + containerName + (blank ? "\"" : "") +
 " -upgradeAlone";
 }
 try {
 // The list file is replaced by the final selection, written without its leading space.
 fileService.deleteFile(listFileName);
 // The leading space added before each entry is dropped with substring(1), so the file starts with
 // the first name; an empty list stays empty.
 fileService.createBinaryFile(listFileName, (selection.length() == 0 ? "" : selection.substring(1)).getBytes());
 } catch( ServiceException e ) {
 this.logEvent(this, "err", e);
 }
 }

 // The upgrade executable reports its outcome in Upgrade.txt.
 String upgradeFile = configDirectory + "Upgrade.txt";
 try {
   if (upgradeXmlConnection) {
     config.executeConfigExec(this, "upgradeConfigLocalUpgrade");
   } else {
     config.executeConfigExec(this, "upgradeConfigRemoteUpgrade");
   }
 } catch( Exception e ) {
 this.logEvent(this, "err", e);
 config.setConfigError("Configuration upgrade failed: " + e.getMessage());
 return;
 }

 try {
 result = fileService.readAsciiFile(upgradeFile);
 // An empty result file means success and is deleted; if the delete fails, only a warning is
 // logged.
 if( result.length == 0 ) {
 try {
 fileService.deleteFile(upgradeFile);
 } catch( ServiceException e ) {
 this.logEvent(this, "wrn", e);
 }
 } else if( result[0].startsWith("ERROR") ) {
 String msg = result[0].substring("ERROR".length());
 showMessage("ERROR: in Updating Configuration Process!",
 "The process returned the following message: \"" + msg +
 "\"\nYou can check \"" + configDirectory + "config.log\"\n" +
 "and \"" + upgradeFile + "\" for more information.", evt);
 config.setConfigError("Configuration update failed: " + msg);
 if( evt.getUserInterface() == null ) {
 sLog.log("ERROR: Installation encountered errors.");
 System.exit(-1);
 }
 return;
 }
 } catch( ServiceException e ) {
 this.logEvent(this, "err", e);
 }
 }
 
 // The database upgrade executable runs only for a V5 upgrade helper.
 if( config.isDatabaseUpgradeInstall() && (config.getUpgradeHelper() instanceof AbstractV5UpgradeHelper) ) {
 updateStatus("Upgrading database ...");
 String upgradeFile = configDirectory + "DBUpgrade.txt";
 try {
   if (upgradeXmlConnection) {
     config.executeConfigExec(this, "upgradeDbLocal");
   } else {
     config.executeConfigExec(this, "upgradeDbRemote");
   }
 } catch( Exception e ) {
 config.setConfigError("Database upgrade failed: " + e.getMessage());
 this.logEvent(this, "err", e);
 return;
 }

 result = null;
 try {
 result = fileService.readAsciiFile(upgradeFile);
 if( result.length == 0 ) {
 try {
 fileService.deleteFile(upgradeFile);
 } catch( ServiceException e ) {
 this.logEvent(this, "wrn", e);
 }
 } else if( result[0].startsWith("ERROR") ) {
 showMessage("ERROR: in Updating Database Process!",
 "The process returned the following message: \"" + result[0].substring("ERROR".length()) +
 "\"\nYou can check \"" + configDirectory + "config.log\"\n" +
 "and \"" + upgradeFile + "\" for more information.", evt);
 config.setConfigError("Database update failed: " + result[0].substring("ERROR".length()));
 if( evt.getUserInterface() == null ) {
 sLog.log("ERROR: Installation encountered errors.");
 System.exit(-1);
 }
 return;
 }
 } catch( ServiceException e ) {
 this.logEvent(this, "err", e);
 config.setConfigError("Unable to determine status of database upgrade: " + e.getMessage());
 return;
 }
 }
 
 // Seeding runs only for a V6 helper, and its failure is recorded but does not stop the import. A
 // failed plugin import does stop execute.
 if( config.isJarFilesUpgradeInstall() ) {
 if( config.getUpgradeHelper() instanceof AbstractV6UpgradeHelper ) {
 updateStatus("Seeding directory service ...");
 try {
 config.executeConfigExec(this, "seed_ds");
 } catch( Exception e ) {
 config.setConfigError("Seeding failed: " + e.getMessage());
 this.logEvent(this, "err", e);
 }
 }
 updateStatus("Importing plugins ...");
 try {
 config.executeConfigExec(this, "import_ds");
 } catch( Exception e ) {
 config.setConfigError("Plugin import failed: " + e.getMessage());
 this.logEvent(this, "err", e);
 return;
 }
 }
 
 debug("Upgrade process completed successfully.");
 updateStatus("Upgrade process completed successfully.");
 } else {  // Not upgrade.  Coreinstall and/or plugin install
 try {
 updateStatus("Executing the configuration process ...");
 config.executeConfig(this);
 debug("Configuration process completed successfully.");
 updateStatus("Configuration process completed successfully.");
 } catch( Exception ce ) {
 debug("Configuration failed: " + ce.getMessage());
 updateStatus("Configuration failed: " + ce.getMessage());
 showMessage("ERROR: in Configuration Process!",
 "The configuration process failed to complete successfully. Please review " +
 "the file config.log in the " +
 "config subdirectory of the installation.\n\n" +
 "If necessary, the configuration process can be run manually from the config subdirectory " +
 "by running the command:\n    config install", evt);
 config.setConfigError("Configuration failed: " + ce.getMessage());
 // Only a silent install exits the JVM on failure; interactive modes show the message and return
 // normally.
 if( evt.getUserInterface() == null ) {
 sLog.log("ERROR: Installation encountered errors.");
 System.exit(-1);
 }
 }
 }
 
 // Outside Windows the ".bat" files should be deleted
 if( !config.isWindows() ) {
 // This runs only when the host is not Windows, so the ternary always passes ".bat" here.
 removeUneededBatchFiles(config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator +
 "bin", ((config.isWindows()) ? ".sh" : ".bat"));
 }
}
   
/**
 * Ignores rendererClass and reuses a single renderer. It returns null outside GUI mode, and in GUI
 * mode it must run before execute, which uses the renderer without a null check.
 */
public ProgressRenderer getProgressRendererImpl(Class rendererClass) {
// Keep a single renderer instance.

 if( config == null )
 config = (Config) (getServices().getValue("config"));

 if( config.isGuiMode() ) {
 if( progressBarRenderer==null )
 progressBarRenderer = new SonicProgressRenderer();
 }
 
 return progressBarRenderer;
}

/**
 * Deletes each file directly in binDirectory whose name ends with the given suffix, without
 * entering subfolders. A missing path or a plain file does nothing, and failed deletes are
 * ignored.
 */
public void removeUneededBatchFiles(String binDirectory, String extension) {
 debug("Removing all files ending with " + extension + " from " + binDirectory);
 File directory = new File(binDirectory);

 String[] fileNames;
 if( directory.exists() ) {
 if( directory.isDirectory() ) {
 fileNames = directory.list();
 for( int i = 0; i < fileNames.length; i++ ) {
 debug("Checking " + fileNames[i]);
 if( fileNames[i].endsWith(extension) ) {
 File tempFile = new File(directory.getAbsolutePath() + File.separator + fileNames[i]);
 tempFile.delete();
 }
 }
 }
 }
}

/**
 * Shows an OK-only message in the active UI; without a UI it writes the title and text to the
 * silent log.
 */
private void showMessage( String title, String header, WizardBeanEvent evt){
 if( evt.getUserInterface() instanceof com.installshield.wizard.awt.AWTWizardUI ) {
 String buttons[] = { "OK" };
 MessageDialog dialog = new MessageDialog(new java.awt.Frame(), header, title, buttons);
 dialog.setVisible(true);
 } else if( evt.getUserInterface() instanceof ConsoleWizardUI ) {
 TTYDisplay.showText("\n"+title+": "+header);
 } else {
 sLog.log(title + ":");
 sLog.log(header);
 }
}

/**
 * Returns true when the user chooses OK, meaning retry; console input is compared ignoring case.
 * Without a UI it logs the message and returns false, which the callers treat as cancel.
 */
private boolean showMessageDialog(String title, String msg) {
 if( config.isGuiMode() ) {
 msg += " Click 'OK' to retry, otherwise click 'Cancel' to exit the installation.";
 MessageDialog dialog = new MessageDialog(new java.awt.Frame(), msg, title, new String[]{"OK", "Cancel"});
 dialog.setVisible(true);
 return (dialog.getResult() == 0);
 } else if( config.isConsoleMode() ) {
 msg += " Enter 'OK' to retry, otherwise enter 'Cancel' to exit the installation.";                                                  
 String value = TTYDisplay.queryValue("\n" + title + ": " + msg, "OK", new String[]{"OK", "Cancel"}, true, "");
 return (value.equalsIgnoreCase("OK"));
 } else {
 sLog.log(title + ":");
 sLog.log(msg);
 return false;
 }
}

/**
 * In GUI mode each call also completes one progress step, which is why execute pre-counts its
 * updateStatus calls.
 */
public void updateStatus( String status ) {
 if( config.isGuiMode() ) {
 progressBarRenderer.setStatusDetail(status);
 progressBarRenderer.stepsCompleted(1);
 } else if( config.isConsoleMode() ) {
 TTYDisplay.showText(status);
 } else {
 sLog.log(status);
 }
}

/**
 * Writes one key=value line. A null value becomes empty, giving "key=", and a null key throws
 * IOException, which the callers' catch blocks log.
 */
private void writeProperty(BufferedWriter bw, String key, String value) throws IOException {
 if( key != null ) {
 if( value == null ) value = "";
 bw.write(key + "=" + value);
 bw.newLine();
 } else
 throw new IOException("writeProperty: name cannot be null");
}
}
