/*
 * Presents a Windows-only wizard panel that offers to install the JRE shipped in the bundle or to
 * use a JVM already on the machine, and records the decision for later panels. queryEnter decides
 * whether the panel appears, and on the first visit it checks the bundled JRE through the shared
 * JVMValidation instance to seed installJre. The radio-choice listener then updates installJre as
 * the selection changes. entered shows the java -version output. exited publishes installJre as
 * the windowsJRE.active product bean property and, when installing, writes the bundled java and
 * javaw paths into the shared Config. Without a user interface, execute runs the queryEnter,
 * entered, queryExit, exited sequence itself and ends the process on failure.
 */
package com.bradetec.message.install.ismp;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.TextDisplayComponent;
import com.bradetec.message.install.JVMValidation;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.io.File;

//
// Wizard panel allows user to specify whether a new JVM should be installed or
// whether the Java found on the local environment should be referenced.
// Also displays some information about the installed Java environment.
//
public class JVMInstallBundledPanel extends ExtendedWizardPanel implements ChoiceComponentListener {
    /**
     * Boolean.getBoolean reads the system property named JVMInstallBundledPanel.debug, so
     * debugging is enabled by starting the installer with that property set to true.
     */
    private static boolean DEBUG = Boolean.getBoolean("JVMInstallBundledPanel.debug");
    /**
     * Static, so the header line in debug is printed once per JVM even when several instances log.
     */
    private static boolean firstDebug = true;

    /**
     * Shared installer settings fetched from the wizard services in queryEnter; exited and the
     * choice listener depend on it having been set there.
     */
    private Config config;

    /**
     * Set only after the bundled JRE validates, so a failed check is retried on the next
     * queryEnter, while a successful one is not repeated and the user's later choice is kept.
     */
    private boolean panelVisited = false;
    private boolean guiMode = false;
    private boolean bundledJreExists = false;
    /**
     * Current decision to install the bundled JRE: seeded by validation in queryEnter, changed by
     * the radio choice and published in exited.
     */
    private boolean installJre = false;

    private WizardBeanEvent we;

    private ChoiceComponent installJreChoice;
    private TextDisplayComponent JVMBundleText;
    private TextDisplayComponent JVMVersionText;

    private WizardUI ui = null;
    /**
     * Singleton obtained in queryEnter on the first visit and reused by entered and the choice
     * listener.
     */
    private JVMValidation jvmValidator;
    /**
     * Assigned only in execute when there is no user interface, so logging through it is reached
     * only on the silent path.
     */
    private SilentLog sLog;  // for silent installs

    /**
     * Obtained in queryEnter and used by setBeanProperty; build declares it as a required service.
     */
    private ProductService productService = null;
     
    public void build(WizardBuilderSupport builder) {
        builder.putRequiredService("productService");

    }

    /**
     * Selection index 0 is the install option. Choosing it makes installJre the result of
     * re-validating the bundle directory, so it stays false when the bundled JRE cannot run. Index
     * 1 always clears it.
     */
    public void choiceComponentStateChanged(ChoiceComponentEvent evt) {
        if (evt.getSource() == installJreChoice) {
            if (evt.getSelectedIndex() == 0) { // install the jre
                // use sub-dir in bundle as the jvm to use
                installJre = jvmValidator.executeJavaVersion(new File("ibmjre14-win32"));
                // The version area is refreshed only after a successful check, and only outside
                // silent mode.
                if ((installJre) && (!config.isSilentMode())) {
                    JVMVersionText.setText(jvmValidator.getVersionOutput());
                }
            } else {
                installJre = false;
            }
        }
    }

    //
    // Handle console user interaction
    //
    public void consoleInteraction(WizardBeanEvent evt) {
        // Only the explanatory text and the choice are offered on the console; the version output
        // area is left out.
        JVMBundleText.consoleInteraction();
        installJreChoice.consoleInteraction();
    }

    public void createUI(WizardBeanEvent evt) {
        setTitle("Install Bundled JRE");
        // The component UIs are created after super.createUI, from components that initialize
        // already constructed, so initialize must have run first.
        super.createUI(evt);
        debug("In createUI");

        guiMode = true;

        // Register user interface components
        JVMBundleText.createComponentUI();
        JVMVersionText.createComponentUI();
        installJreChoice.createComponentUI();

        debug("Leaving createUI");
    }

    /**
     * When DEBUG is on, prints a one-time header and then tab-indented messages to standard
     * output; otherwise does nothing.
     */
    protected void debug(String msg) {
        if (DEBUG && firstDebug) {
            System.out.println("JVMInstallBundledPanel:");
            firstDebug = false;
        }
        if (DEBUG) {
            System.out.println("\tJVMInstallBundledPanel: " + msg);
        }
    }

    //
    // This method is called by the framework before the wizard panel is displayed
    //
    public boolean entered(WizardBeanEvent evt) {
        // installJre is cleared on any failure. Failure without a UI returns false, which execute
        // treats as fatal. Failure with a UI deactivates the bundled JRE but still returns true.
        debug("In entered");
        // Run the 'java -version' command to get the version information
        if (jvmValidator.executeJavaVersion() == false) { 
            installJre = false;
            if (evt.getUserInterface() == null) {
                // don't have a display report validation error in log.
                debug("Bundled jre invalid: Failure executing java -version\n" +
                        "\tReason: " + jvmValidator.getMessage() + "\n" +
                        "\tOutput from command:\n\t" +
                        jvmValidator.getVersionOutput());
                sLog.log("ERROR: Bundled jre invalid: Failure executing java -version\n" +
                        "\tReason: " + jvmValidator.getMessage() + "\n" +
                        "\tOutput from command:\n\t" +
                        jvmValidator.getVersionOutput());
                return false;
                // GUI user display error, so user may not need to halt
            } else { 
                JVMVersionText.setText("Failure executing java -version\n" +
                                       "Reason: " + jvmValidator.getMessage() + "\n" +
                                       "Output from command:\n" +
                                       jvmValidator.getVersionOutput());
                // Marks the bundled JRE inactive, so JVMSelectionPanel, which on Windows skips
                // itself when windowsJRE.active is true, will be shown.
                setBeanProperty("windowsJRE", "active", new Boolean(false));
            }
        } else { 
            if (evt.getUserInterface() != null) {
                // call would be redundant when executing in silent mode
                JVMVersionText.setText(jvmValidator.getVersionOutput());
            }
        }
        // Set focus on first item
        if (evt.getUserInterface() != null) {
            installJreChoice.requestFocus();
        }
        debug("Leaving entered");
        return true;
    }

    //
    // Run method - Provide silent execution as well as display panel
    //
    public void execute(WizardBeanEvent evt) {
        debug ("In execute");
        // On the silent path sLog is set first because entered logs through it. A false queryEnter
        // only skips the panel, while a false entered or queryExit ends the JVM with status -1;
        // queryExit here always returns true, so only entered can cause that.
        if (evt.getUserInterface() == null) { // no UI
            sLog = SilentLog.getInstance();
            if (queryEnter(evt)) {
                if (entered(evt) && queryExit(evt)) {
                    exited(evt);
                } else {
                    debug("ERROR encountered -- terminating.");
                    sLog.log("ERROR: in JVMInstallBundledPanel");
                    sLog.log("ERROR: " + "Installation encountered errors.");
                    System.exit(-1);
                }
            }
        } else {
            // do nothing. There is a display, so rely on entered(), queryEnter(),
            // and queryExit()
        }
        debug ("Leaving execute.");

    }

    //
    // This method is called by the framework after the wizard panel is exited
    //
    public void exited(WizardBeanEvent evt) {
        debug("In exited");

        // Always written, so windowsJRE.active matches the final choice.
        setBeanProperty("windowsJRE", "active", new Boolean(installJre));

        if (installJre) {
            debug("saving paths to java and javaw");
            // The paths use backslashes because queryEnter never shows this panel off Windows. For
            // an install location of C:\App, the java path becomes
            // C:\App\ibmjre14-win32\bin\java.exe, and the management-console path uses the
            // jre14-win32 directory instead.
            String javaRoot = resolveString("$P(absoluteInstallLocation)\\ibmjre14-win32");
            String mcJavaRoot = resolveString("$P(absoluteInstallLocation)\\jre14-win32");
            String os = config.getOSName();
            debug("osname is " + os);

            config.setJavaExePath(javaRoot + "\\bin\\java.exe");
            config.setJavaExeWPath(javaRoot + "\\bin\\javaw.exe");
            config.setMgmtConsoleJavaExePath(mcJavaRoot + "\\bin\\java.exe");
            debug("Java exe path: " + config.getJavaExePath());
            debug("Java exew path: " + config.getJavaExeWPath());
            debug("Java MC exe path: " + config.getMgmtConsoleJavaExePath());
            // Puts the updated Config back under the config key so that later beans read the new
            // paths.
            getServices().setValue("config", config);
        }

        debug("Leaving exited");
    }
    
    public boolean getInstallJre() {
        return installJre;
    }

    public void initialize() {
        debug("In initialize()");
        super.initialize();

        // Lays out, top to bottom, the explanatory text, the bordered monospaced version area
        // (which keeps a placeholder until entered fills it) and the two-option choice.
        Container parent = new Panel(new ColumnLayout());
        Container contentPane = this.getContentPane();
        contentPane.add(parent, BorderLayout.CENTER);

        // Display information panel text
        parent.add(Spacing.createVerticalSpacing(5));
        JVMBundleText = new TextDisplayComponent("The preferred Java runtime environment has been packaged for this platform.  " +
                "You can choose to let the installer copy and reference that JVM.  If you prefer, " +
                "you can select an installed JVM that the software should reference.  " +
                "NOTE: Refer to the release notes or visit sonicsoftware.com to " +
                "ensure that the JVM version you select is certified.", true);
        parent.add(JVMBundleText, ColumnConstraints.createHorizontalFill());
        parent.add(Spacing.createVerticalSpacing(5));

        // Display current JVM setup information
        JVMVersionText = new TextDisplayComponent("Getting JRE version information ...", false);
        JVMVersionText.setShowBorder(true);
        JVMVersionText.setFont(new Font("Monospaced", Font.PLAIN, 10));
        parent.add(JVMVersionText, ColumnConstraints.createHorizontalFill());
        parent.add(Spacing.createVerticalSpacing(5));

        // Display choice component
        installJreChoice = new ChoiceComponent();
        installJreChoice.setOptions(new String[]{"Install the preferred Java Runtime Environment", "Locate a JVM that is installed on this computer"});
        // component type 3: radio buttons
        installJreChoice.setComponentType(3);
        installJreChoice.setMultipleSelection(false);
        // When the panel is shown, queryEnter has already found the bundle valid and set
        // installJre to true, which agrees with preselecting index 0.
        installJreChoice.setSelectedIndex(0);
        installJreChoice.addChoiceComponentListener(this);

        parent.add(installJreChoice, ColumnConstraints.createLeftAlign());

        debug("Leaving initialize()");
    }

    public boolean isInstallJreAvailable() {
        return bundledJreExists;
    }

    //
    // This method is called by the framework before the panel is displayed
    //
    public boolean queryEnter(WizardBeanEvent evt) {
        debug("In queryEnter()");
        try {
            // If the service lookup fails, the error is only logged and productService stays
            // unset.
            productService = (ProductService) getService("productService");
        } catch(ServiceException e) {
            logEvent(this, "err", e);
        }
        config = (Config) getServices().getValue("config");
       

        // Boolean's string constructor yields true only for the text true in any case. The panel
        // is skipped and the bundled JRE deactivated when core files are not installed, or for an
        // upgrade that does not upgrade jar files.
        if (!new Boolean(resolveString("$P(coreFiles.active)")).booleanValue() ||
            (config.isUpgradeInstall() && !config.isJarFilesUpgradeInstall())) {
            setBeanProperty("windowsJRE", "active", new Boolean(false));
            debug("We do not require a JRE when the core files are not being installed");
            return false;
        }

       
        if (config.isWindows()) {
        	 
            // A silent install whose configured Java home is set and is not default (ignoring case
            // and surrounding spaces) uses that JVM, so the bundled JRE is deactivated and the
            // panel skipped. A GUI install goes on to the checks below even with such a setting.
            if (evt.getUserInterface() == null && config.getJavaHomePath() != null && !config.getJavaHomePath().trim().equalsIgnoreCase("default")) {
              	setBeanProperty("windowsJRE", "active", new Boolean(false));   
                debug("Non-default jvm path detected in setup.ini.");
                return false;
            } else {
                debug("panelVisited=" + panelVisited);
                if (!panelVisited) {

                    // Only execute once to prevent displaying duplicates
                    // Using a singleton object (if multiple panels invoke this panel
                    // to obtain jvm reference.
                    jvmValidator = JVMValidation.getInstance();

                    // Choose default (use the jre from the bundle)
                    installJre = jvmValidator.executeJavaVersion(new File("ibmjre14-win32"));
                    // A failed check also leaves panelVisited false, so the next queryEnter
                    // validates again.
                    if (installJre == false) {
                        // bundled jre is not usable; do not install it
                        debug("JVMValidation.getMessage: " +
                                jvmValidator.getMessage());
                        debug("External bundled JVM status - windowsJRE.active=" + new Boolean(resolveString("$P(windowsJRE.active)")).toString());
                        setBeanProperty("windowsJRE", "active", new Boolean(false));
                        debug("bundled JVM directory was not found!");
                        return false;
                    } 
                    // Only execute once
                    panelVisited = true;
                }
            }
        } else {
        	
            // Non-Windows platforms never see this panel, and windowsJRE.active is left untouched
            // there.
            return false;
        }

        debug("Leaving queryEnter()");
        return(true);
    }

    //
    // This method is called by the framework before the panel is exited
    //
    public boolean queryExit(WizardBeanEvent evt) {

        return true;

    }

    /**
     * Sets a property of a named bean in /product.xml through the product service; a
     * ServiceException is logged, not rethrown, so callers carry on.
     */
    private void setBeanProperty(String beanName, String property, Object value) {
        try
		{
			productService.setProductBeanProperty("/product.xml", beanName, property, value);
		}
		catch ( ServiceException e )
		{
			logEvent(this, "err", e);
		}
    }

    public void setInstallJre(boolean value) {
        installJre = value;
    }

    /**
     * Routes the message by UI type: an OK dialog for the AWT UI, plain text for the console, and
     * otherwise the silent log, which needs sLog from execute.
     */
    private void showMessageDialog(String title, String message, WizardBeanEvent evt) {
        if (evt.getUserInterface() instanceof AWTWizardUI) {
            Frame parent = MessageDialog.getParentFrame(getContentPane());
            MessageDialog dlg = new MessageDialog(parent,
                    message, title, new String[]{"OK"});
            dlg.setVisible(true);
        } else if (evt.getUserInterface() instanceof ConsoleWizardUI) {
            TTYDisplay.showText("\n" + title + ": " + message);
        } else { // log to file
            sLog.log(title + ": ");
            sLog.log(message);
        }
    }
}
