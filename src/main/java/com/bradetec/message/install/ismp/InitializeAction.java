/*
 * Wizard action that creates the shared Config object at the start of a run and publishes it as
 * the "config" service value for later beans and conditions. It records whether the UI is AWT,
 * console or absent. In silent mode, where there is no UI, it also reads setup.ini, settles the
 * install directory, starts the silent log, enforces the license-agreement flag and maps
 * REPLACE_OPTION onto the config. A fatal problem in silent mode prints an error and ends the JVM
 * with System.exit(-1) instead of returning. The build method runs when the wizard is built and
 * bundles the classes and packages this action needs.
 */
package com.bradetec.message.install.ismp;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class InitializeAction extends WizardAction {
    
    private static final String WELCOME_MESSAGE =
        "$L(com.installshield.product.i18n.ProductResources, WelcomePanel.message, $P(displayName), " +
        "$P(displayName), $P(displayName), $P(vendor), $P(vendorWebsite))";

    /**
     * Enabled with -DInitializeAction.debug=true; the property is read once, when the class is
     * loaded.
     */
    private static boolean DEBUG = Boolean.getBoolean("InitializeAction.debug");

    /**
     * Shared by all instances, so debug prints its header line only before the very first message.
     */
    private static boolean firstDebug = true;
    
    private Config config;
    
    private static final String LICENSE_PACKAGE = "progress.message.util.license.";

    private boolean installPathSpecified;

    
    public InitializeAction() {
    }
    
    private SilentLog sLog = null;

    private ProductService productService = null;

    /**
     * Registers productService as required and packs the named classes and packages into the built
     * installer. An IOException while storing them is logged as an error event, and the build
     * continues.
     */
    public void build( WizardBuilderSupport builder ) {

            builder.putRequiredService( "productService" );
            
            try {
                builder.putClass(Statics.class.getName());
                builder.putClass(Product.class.getName());
                builder.putClass(Config.class.getName());
                builder.putClass(Config.MethodInvoker.class.getName());
                builder.putClass(ConfigProperties.class.getName());
                builder.putClass(SilentLog.class.getName());
                builder.putClass("com.installshield.beans.editors.EnumerationPropertyEditor");
                builder.putClass("com/installshield/beans/editors/ExtendedPropertyEditor");
                builder.putPackage("com.bradetec.message.install",false);
                builder.putPackage("com.bradetec.message.install.ismp",false);
    
                builder.putClass("progress.message.zclient.Version");
                builder.putPackage("progress.message.util.license",false);
            }
            catch(IOException e) {
                logEvent( this, "err", "InitializeAction: Error storing classes in build(): " + e.getMessage() );
            }
    }
    
    protected void debug(String msg) {
        if (DEBUG && firstDebug) {
            System.out.println("InitializeAction:");
            firstDebug = false;
        }
        if (DEBUG)
            System.out.println("\tInitializeAction: "+msg);
    }
    
    private void doSilentInitialization(Properties setupIniProp) {
        
    }
    
    public void execute (WizardBeanEvent evt) { 
        // Create the Config and add it to wizard services
        config = new Config();
        try {
            // Without the product service the installation cannot go on, so a failure here ends
            // the process with exit code -1.
            config.setProductService((ProductService)getService("productService"));
        }
        catch (ServiceException e) {
            // sLog is set only in the silent branch below, so the error goes to standard output.
            System.out.println("ERROR: creating product service. " + e.getMessage());
            System.out.println("ERROR: Installation encountered errors.");
            System.exit(-1);
        }
        // The three mode flags come from the UI type: AWTWizardUI means GUI, ConsoleWizardUI means
        // console, and no UI at all means silent. Any other UI type sets none of them.
        config.setGuiMode(evt.getUserInterface() instanceof AWTWizardUI);
        debug( "GUI Mode: " + config.isGuiMode() );
        config.setConsoleMode(evt.getUserInterface() instanceof ConsoleWizardUI);
        debug( "Console Mode: " + config.isConsoleMode() );
        config.setSilentMode(evt.getUserInterface() == null);
        debug( "Silent Mode: " + config.isSilentMode() );
        
        // In GUI or console mode nothing else is configured here, and the config is published at
        // once.
        if(!config.isSilentMode() ) {    
            // Add the config to the services
            getServices().setValue("config", config);
            
        } else {
            // Handle the setup.ini initialization here
            String propFile = System.getProperty("bradetec.install.setup.ini");
            // A missing or blank bradetec.install.setup.ini property falls back to setup.ini in
            // the current working directory.
            if((propFile == null) || (propFile.trim().equals(""))) {
                propFile = "setup.ini";
            }
            
            // A missing file is fatal. An existing one is stored by its absolute path, so later
            // reads do not depend on the working directory.
            File f = new File(propFile);
            if (f.exists()) {
                propFile = f.getAbsolutePath();
            } else {
                System.out.println("ERROR: setup.ini file not found.");
                System.exit(-1);
            }
            
            debug("config file path = " + propFile);
            
            config.setSetupINI(propFile);
            Properties setupIniProp = null;
            
            try {
                // loadProperties follows setSetupINI, which gives it the file path. An IOException
                // and any other failure both end the run, each with its own message.
                setupIniProp = config.loadProperties();
                if (DEBUG) setupIniProp.list(System.out);
            } catch (IOException e) {
                System.out.println("ERROR: opening setup.ini file");
                System.out.println("ERROR: Installation encountered errors.");
                System.exit(-1);
            } catch (Exception e) {
                System.out.println("ERROR: reading setup.ini properties.");
                System.out.println("ERROR: Installation encountered errors.");
                System.exit(-1);
            }
            
            // Determine the install path
            String installDir = System.getProperty("bradetec.install.target");
            // A target given as a system property overrides INSTALL_DIRECTORY, and the value
            // DEFAULT, or no INSTALL_DIRECTORY at all, uses the product's install location.
            if ((installDir == null) || (installDir.trim().equals(""))) {
                installDir = setupIniProp.getProperty("INSTALL_DIRECTORY", "DEFAULT");
                if (installDir.trim().equalsIgnoreCase("DEFAULT")) {
                    installDir = resolveString("$P(absoluteInstallLocation)");
                    // As on the destination panel, MQxxx is chopped off: the config adds it again.
                    String endsWith = File.separator + "MQ" + Statics.FULL_VERSION;
                    // The suffix is cut only when the whole separator, "MQ" and version string
                    // match at the end; for example <dir> + separator + "MQ" + FULL_VERSION
                    // becomes <dir>, while a similar but different ending is kept.
                    if (!Boolean.getBoolean("sonicmq.absolute.path") && installDir.endsWith(endsWith)) {
                        installDir = installDir.substring(0, installDir.length() - endsWith.length());
                    }
                }
            }
            
            // A leading @@@ is stripped and flags the path as absolute
            if (installDir.startsWith("@@@")) {
                installDir = installDir.substring(3);
                // Setting the system property makes the flag visible to any later
                // Boolean.getBoolean("sonicmq.absolute.path") check in this JVM.
                System.setProperty("sonicmq.absolute.path" ,"true");
            }
            
            File targetDir = new File(installDir);
            // The directory, with any missing parents, is created when it is absent or is a plain
            // file. For an existing plain file mkdirs returns false, so that case also ends the
            // run.
            if ((!targetDir.exists() || !targetDir.isDirectory()) && !targetDir.mkdirs()) {
                System.out.println("ERROR: Unable to create directory "+installDir+".");
                System.out.println("ERROR: Installation encountered errors.");
                System.exit(-1);
            }
            installDir = targetDir.getAbsolutePath();
            
            config.setInstallPath(installDir);
            // From here on, installDir is what the config returns for INSTALL_PATH_ACTUAL, not the
            // directory that was just created.
            installDir = config.getInstallPath(Statics.INSTALL_PATH_ACTUAL);
            debug( "Target Path = " + installDir );

            // Determine where to create the silent.log file
            String logFilePath = null;
            
            // An INSTALL_LOG_FILE_DIRECTORY of INSTALL_DIR, which is also the default, puts
            // silent.log in the install path. Any other value puts it in the current working
            // directory; the value itself is never used as a directory.
            String loggingDir = setupIniProp.getProperty("INSTALL_LOG_FILE_DIRECTORY", "INSTALL_DIR");
            if (loggingDir.equalsIgnoreCase("INSTALL_DIR")) {
                logFilePath = installDir + File.separator + "silent.log";
                SilentLog.initialize(logFilePath);
            }
            else {
                logFilePath = "silent.log";
                SilentLog.initialize(logFilePath);
            }
            // From here on, messages go to the silent log instead of standard output.
            sLog = SilentLog.getInstance();
            
            // Installation stops unless the config reports the license agreement as read. The log
            // is opened first so that the refusal is recorded in it.
            if (!config.isReadLicenseAgreement()) {
                sLog.log("ERROR: The I_HAVE_READ_THE_LICENSE_AGREEMENT property in setup.ini is FALSE.");
                sLog.log("ERROR: Please read the license agreement and set this property to TRUE.");
                sLog.log("ERROR: Installation encountered errors.");
                System.exit(-1);
            }
            
            // The resolved target is written into the product bean's installLocation property.
            if(installDir != null ) {
                config.setProductBeanProperty("product", "installLocation", installDir);
            }

            // REPLACE_OPTION is matched ignoring case and surrounding spaces: ALWAYS_REPLACE gives
            // 1, NEVER_REPLACE gives 2, and any other value, or no value, gives 3.
            String replaceOption = setupIniProp.getProperty("REPLACE_OPTION");
            if(replaceOption != null) {
                if(replaceOption.trim().equalsIgnoreCase("ALWAYS_REPLACE")) {
                    config.setReplaceOption(1);
                }
                else if(replaceOption.trim().equalsIgnoreCase("NEVER_REPLACE")) {
                    config.setReplaceOption(2);
                }
                else {
                    // default
                    config.setReplaceOption(3);
                }
            }
            else {
                // default
                config.setReplaceOption(3);
            }
            
            // The config is published last, only after every silent-mode check has passed.
            getServices().setValue("config", config);
        }
    }
}
