/*
 * Lets the user name the root directory of an existing JVM, shows its java -version output as the
 * path is edited or checked, and refuses to leave the panel until the directory validates.
 * queryEnter skips the panel in three cases: core files are not being installed, an upgrade does
 * not include jar files, or, on Windows, windowsJRE.active shows the bundled JRE was chosen.
 * Otherwise queryEnter assigns the shared JVMValidation singleton that the checks and exited use.
 * The listeners and queryExit lock that validator, so each run and the reading of its output stay
 * together. queryExit validates the chosen directory, exited copies the validator's java and javaw
 * paths into Config, and execute drives the same sequence when there is no UI.
 */
package com.bradetec.message.install.ismp;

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
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.DirectoryInputComponent;
import com.installshield.wizardx.ui.TextDisplayComponent;
import com.bradetec.message.install.JVMValidation;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;

public class JVMSelectionPanel extends ExtendedWizardPanel implements ActionListener, TextListener, KeyListener {
    /**
     * Enabled by setting the JVMSelectionPanel.debug system property to true.
     */
    private static boolean DEBUG = Boolean.getBoolean("JVMSelectionPanel.debug");
    private static boolean firstDebug = true;

    /**
     * Fetched in both initialize and queryEnter from the wizard services.
     */
    private Config config;

    private boolean guiMode = false;

    private WizardBeanEvent we;

    private ChoiceComponent installJvmChoice;
    private TextDisplayComponent JVMDescriptionText;
    private DirectoryInputComponent JVMPathField;
    private TextDisplayComponent JVMVersionText;
    private Button validateButton;
    private TextDisplayComponent validateButtonSpacerText;

    /**
     * Fetched in initialize and handed to the directory input component for browsing.
     */
    private FileService fileService = null;
    private WizardUI ui = null;
    /**
     * Assigned in queryEnter; every version check and exited go through it.
     */
    private JVMValidation jvmValidator;
    /**
     * Assigned only in execute, so only the silent path logs through it.
     */
    private SilentLog sLog;  // for silent installs

    /**
     * Get Info shows a placeholder, runs java -version on the typed directory, then shows the
     * output, or the validator's message when there is no output.
     */
    public void actionPerformed(ActionEvent e) {
        debug("In actionPerformed");
        if (e.getSource() == validateButton) {
            debug("validateButton handling");
            synchronized (jvmValidator) {
                JVMVersionText.setText("Getting JVM version information...");
                jvmValidator.executeJavaVersion(new File(JVMPathField.getDirectoryName()));
                if (jvmValidator.getVersionOutput() != null) {
                    JVMVersionText.setText(jvmValidator.getVersionOutput());
                } else { // output null if execute failed
                    JVMVersionText.setText(jvmValidator.getMessage());
                }
            }
        }
    }

    /**
     * Declared required so that initialize can fetch it for the directory field.
     */
    public void build(WizardBuilderSupport builder) {
        builder.putRequiredService("fileService");
    }
    
    //
    // Handle console user interaction
    //
    public void consoleInteraction(WizardBeanEvent evt) {
        // Console users see the description, edit the path and then see the version text;
        // queryExit calls this again after a failed check.
        JVMDescriptionText.consoleInteraction();
        JVMPathField.consoleInteraction();

        JVMVersionText.consoleInteraction();
    }

    public void createUI(WizardBeanEvent evt) {
        setTitle("Specify JRE");
        super.createUI(evt);
        debug("In createUI");

        guiMode = true;

        // Register user interface components
        JVMDescriptionText.createComponentUI();
        JVMPathField.createComponentUI();
        // The height is cut by 40 pixels before the UI is created, so a 200-pixel area becomes
        // 160.
        Dimension size = JVMVersionText.getSize();
        size.height -=  40;
        JVMVersionText.setSize(size);
        JVMVersionText.setFont(new Font("Monospaced", Font.PLAIN, 10));
        JVMVersionText.createComponentUI();

        debug("Leaving createUI");
    }

    protected void debug(String msg) {
        if (DEBUG && firstDebug) {
            System.out.println("JVMSelectionPanel:");
            firstDebug = false;
        }
        if (DEBUG) {
            System.out.println("\tJVMSelectionPanel: " + msg);
        }
    }

    //
    // This method is called by the framework before the wizard panel is displayed
    //
    public boolean entered(WizardBeanEvent evt) {
        debug("In entered.");
        // With a display, the version area is pre-filled only when the directory in the field
        // passes java -version; nothing is shown on failure.
        if (evt.getUserInterface() != null) { // display
            // query the selected directory
            if (jvmValidator.executeJavaVersion(new File(JVMPathField.getDirectoryName()))) {
                JVMVersionText.setText(jvmValidator.getVersionOutput());
            }

            // Set focus on first item
            JVMPathField.requestFocus();
        } // nothing to do in silent mode. JVMValidator already queried
        
        debug("Leaving entered.");
        return(true);
    }

    //
    // Run method - Provide silent execution as well as display panel
    //
    public void execute(WizardBeanEvent evt) {
        debug ("In execute");
        // Without a UI, a false queryEnter skips the panel quietly, while a false queryExit (an
        // invalid JVM directory) ends the process with status -1.
        if (evt.getUserInterface() == null) { // no UI
            sLog = SilentLog.getInstance();
            if (queryEnter(evt)) {
                if (entered(evt) && queryExit(evt)) {
                    exited(evt);
                } else {
                    debug("ERROR encountered -- terminating.");
                    sLog.log("ERROR: in JVMSelectionPanel");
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
        // Takes the paths from the validator's latest run, which is normally the validate call
        // that queryExit made for the accepted directory.
        config.setJavaExePath(jvmValidator.getJavaExePath());
        debug("Java exe path: " + jvmValidator.getJavaExePath());
        config.setJavaExeWPath(jvmValidator.getJavaExeWPath());
        debug("Java exew path: " + jvmValidator.getJavaExeWPath());
    }
    
    /**
     * Walks up the container chain recursively and returns the first Frame ancestor, or null when
     * c is null or no ancestor is a Frame.
     */
    public Frame getParentFrame(Component c) {
        Container parent = null;
        if (c == null) {
            return null;
        }
        parent = c.getParent();
        if (parent == null) {
            return null;
        }
        if (parent instanceof Frame) {
            return (Frame)parent;
        }
        return getParentFrame(parent);
    }    

    public void initialize() {
        super.initialize();
        debug("In initialize()");
        // Config and fileService are fetched before the UI is built because the info text reads
        // Config flags and the directory field takes the file service.
        config = (Config)getServices().getValue("config");
        try {
            fileService = (FileService)getService("fileService");
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        }

        // Starts from the running installer's java.home as the suggested path.
        String javaHomePath = resolveString("$J(java.home)");
        // Don't offer the bundled JRE directory as the default
        if (javaHomePath.endsWith("ibmjre14-win32")) {
             javaHomePath = "";
        }

        Container parent = new Panel(new ColumnLayout());
        Container contentPane = this.getContentPane();
        contentPane.add(parent, BorderLayout.CENTER);

        parent.add(Spacing.createVerticalSpacing(10));
        String infoText = "Enter the root level directory of your " +
                "preferred Java installation.";
        // The Get Info hint is added only in GUI mode, and the certification note only on
        // platforms other than Windows.
        if (config.isGuiMode()) {
            infoText += "  Click Get Info to display the version " +
                "information based on the directory name.";
        }
        if (!config.isWindows()) {
            infoText += "  NOTE: Refer to the release notes or visit " +
                "sonicsoftware.com to ensure that the JVM version you " +
                "select is certified.";
        }
        JVMDescriptionText = new TextDisplayComponent(infoText, true);
        parent.add(JVMDescriptionText, ColumnConstraints.createHorizontalFill());
        parent.add(Spacing.createVerticalSpacing(10));

        // Text and key listeners on the path field refresh the version area as the user types or
        // presses Enter or Tab.
        JVMPathField = 
            new DirectoryInputComponent(javaHomePath, 
                    getParentFrame(this.getContentPane()),
                    fileService);
        JVMPathField.addTextListener(this);
        JVMPathField.addKeyListener(this);
        parent.add(JVMPathField, ColumnConstraints.createHorizontalFill());
        parent.add(Spacing.createVerticalSpacing(10));

        validateButton = new Button("Get Info");
        validateButton.addActionListener(this);
        parent.add(validateButton, ColumnConstraints.createLeftAlign());

        parent.add(Spacing.createVerticalSpacing(5));

        // The version text sits in the centre of its own BorderLayout panel, which fills the
        // column horizontally.
        Container versionPanel = new Panel(new BorderLayout());
        JVMVersionText = new TextDisplayComponent("", false);
        JVMVersionText.setShowBorder(true);
        versionPanel.add(JVMVersionText, BorderLayout.CENTER);
        parent.add(versionPanel, ColumnConstraints.createHorizontalFill());

    }

    public void keyPressed(KeyEvent e) {}

    /**
     * Enter and Tab trigger a check of the typed directory; unlike Get Info, the output is set
     * without falling back to the validator's message.
     */
    public void keyReleased(KeyEvent e) {
        if ((e.getKeyCode() == KeyEvent.VK_ENTER) ||
            (e.getKeyCode() == KeyEvent.VK_TAB)) {
            debug("keyReleased: getSource(): " + e.getSource());
            // Entry via enter keystroke
            synchronized (jvmValidator) {
                JVMVersionText.setText("Getting JVM version information...");
                jvmValidator.executeJavaVersion(new File(JVMPathField.getDirectoryName()));
                JVMVersionText.setText(jvmValidator.getVersionOutput());
            }
        }
    }

    public void keyTyped(KeyEvent e) {}

    //
    // This method is called by the framework before the panel is displayed
    //
    public boolean queryEnter(WizardBeanEvent evt) {
        debug("In queryEnter()");
        // Setup object references
        config = (Config)getServices().getValue("config");

        // Same skip rule as the bundled panel: no core files, or an upgrade without jar files,
        // means no JVM needs choosing.
        if (!new Boolean(resolveString("$P(coreFiles.active)")).booleanValue() ||
            (config.isUpgradeInstall() && !config.isJarFilesUpgradeInstall())) {
            return false;
        }

        if (config.isWindows()) {
            // windowsJRE.active is written by JVMInstallBundledPanel. For example, choosing the
            // install option there makes its exited write true, so this panel returns false and
            // never appears.
            Boolean bundledJre = new Boolean(resolveString("$P(windowsJRE.active)"));
            debug("External bundled JVM status - windowsJRE.active=" + bundledJre.toString());
            if ((bundledJre != null) && (bundledJre.booleanValue())) {
                // windows and driver chose not to invoke this
                // page
                return false;
            }
        }

        // otherwise load display
        jvmValidator = JVMValidation.getInstance();
        // The validator is assigned just before this return, so the other methods can rely on it
        // only after a successful queryEnter.
        return(true);
    }

    //
    // This method is called by the framework before the panel is exited
    //
    public boolean queryExit(WizardBeanEvent evt) {
        debug("In queryExit.");

        String filename = "";
        boolean isValid = false;

        // Silent mode uses the configured Java home, falling back to the running JVM's java.home
        // when it is null, blank or DEFAULT in any case; with a UI the typed directory is checked.
        synchronized (jvmValidator) {
            if (evt.getUserInterface() == null) {
                // use the configured path, falling back to java.home
                filename = config.getJavaHomePath();
                if ((filename == null) || (filename.trim().equals("")) ||
                    (filename.trim().equalsIgnoreCase("DEFAULT"))) {
                    debug("No jvm path specified using java.home for " +
                          "java home directory");
                    filename = System.getProperty("java.home");
                }
            } else {
                filename = JVMPathField.getDirectoryName();
            }
            isValid = jvmValidator.validate(new File(filename));
        }
        // The error shows the validator's message after a line separator. Returning false keeps
        // the wizard on this panel; in silent mode it makes execute end the process.
        if (isValid == false) {
            // Primary purpose of panel is location of JVM.  Informed
            // user before proceeding.
            showMessageDialog("Error: JVM not found.", "The selected directory (" +
                filename + ") does not appear to contain a JVM." +
                System.getProperty("line.separator", "\n") +
                jvmValidator.getMessage(), evt);
            // Give console user a chance to change selection
            if (evt.getUserInterface() instanceof ConsoleWizardUI) {
                consoleInteraction(evt);                
            } 
            return false; // GUI allowed to halt installation (user must cancel it)
        }
        return(true);
    }

    /**
     * Routes by UI type: an OK dialog for AWT, plain text for the console, and otherwise the
     * silent log set up by execute.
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
            sLog.log(title + ":");
            sLog.log(message);
        }
    }

    public void textValueChanged(TextEvent e) {
        // Each text change runs java -version, and the placeholder stays when the run fails, so
        // only a valid directory replaces it with version output.
        debug("textValueChanged!");
        // Enter the directory name directly (do not press Enter)
        synchronized (jvmValidator) {
            JVMVersionText.setText("Getting JVM version information...");
            if (jvmValidator.executeJavaVersion(new File(JVMPathField.getDirectoryName()))) {
                JVMVersionText.setText(jvmValidator.getVersionOutput());
            }
        }
    }
}
