/*
 * Shows the product features that the license and platform allow as check boxes, keeps each
 * feature bean's "active" property in /product.xml in step with the user's choices, and checks the
 * choice before the wizard moves on. queryEnter loads the services and config, then either
 * rebuilds the list or restores the earlier selection. In silent mode it takes the choice from
 * setup.ini INSTALL_ properties, and in upgrades it takes it from the upgrade helper.
 * choiceComponentStateChanged applies each tick or untick, honouring required and required-by
 * links. queryExit checks upgrade preconditions, the client dependency and, through
 * componentCheck, that some feature is active. Display positions tie the shared state together:
 * supportedFeatureList and supportedFeatureBeanId map a check box index to a bean id, and
 * selectedFeatureList holds the ticked indexes. queryEnter must run before queryExit, because it
 * sets config, the services and features; execute runs that sequence when there is no UI.
 */
package com.bradetec.message.install.ismp;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.ScrollPane;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 *
 * Title: SonicFeaturePanel
 * Description: a custom Feature Panel
 */
public class SonicFeaturePanel extends ExtendedWizardPanel implements ChoiceComponentListener {

    /** control debug */
    private static boolean DEBUG = Boolean.getBoolean("SonicFeaturePanel.debug");
    /**
     * Static, so the "SonicFeaturePanel:" header line is printed once per JVM, before the first
     * debug message of any instance.
     */
    private static boolean firstDebug = true; // control the formatting output.

    /** display components */
    private Container featureListContainer = null;
    /**
     * Created in initialize; until then it is null, which refreshFeatureInformation checks for.
     */
    private ChoiceComponent choiceComponent = null;

    /** variables */
    private String[] supportedFeatureName = new String[0];
    /**
     * Parallel to supportedFeatureName: entry i is the bean id of check box i. queryEnter sizes it
     * as all features minus the unsupported count, so it can be longer than the number of boxes
     * actually filled.
     */
    private String[] supportedFeatureBeanId = null;
    /**
     * Bean ids in display order, so indexOf(beanId) gives the check box index; -1 means the
     * feature is not shown on the panel.
     */
    private Vector supportedFeatureList = new Vector(); //Vector of BeanIds.
    /**
     * Plain int copy of selectedFeatureList, built by refreshSelectedFeatureIndexes and handed to
     * the choice component.
     */
    private int[] selectedIndexes = new int[0];
    /**
     * Integer display indexes of ticked features; indexOf, contains and removeElement match them
     * by value through Integer.equals.
     */
    private Vector selectedFeatureList = new Vector();
    /**
     * Set from config on every queryEnter; its number is compared with old_product to decide
     * whether the earlier selection can be reused.
     */
    private Product product = null;
    private Product old_product = null;
    /**
     * Install location seen on the previous queryEnter; if it differs, the feature list is
     * rebuilt.
     */
    private String old_installLocation = null;
    private Config config = null;
    private SilentLog sLog = null;
    /**
     * True once queryEnter has built the list; while it stays true, a custom-setup re-entry
     * restores the ticks instead of rebuilding them.
     */
    private boolean panelVisited = false;
    private ProductService productService = null;
    private FileService fileService = null;
    private SystemUtilService systemUtilService = null;
    /**
     * One Properties per ProductFeature bean (beanId, displayName, active, installed), fetched on
     * the rebuild path and reused by the restore path and componentCheck.
     */
    private Properties[] features = null;
    /**
     * "html" for the AWT UI, "text" otherwise; only tag reads it.
     */
    private String summaryDisplay = "html";
    /**
     * Set while typical setup is chosen; the next custom entry then clears panelVisited so the
     * default selection is rebuilt.
     */
    private boolean firstTimeCustom = false;
    /**
     * Lazily cached ProductFeature class, used as the filter.class when listing feature beans.
     */
    static Class productFeatureClass;


    /**
     * Constructor for SonicFeaturePanel object.
     */
    public SonicFeaturePanel() {
        // The wizard resolves $L as a resource bundle lookup and $P(displayName) as a product
        // property, giving the panel description.
        setDescription("$L(com.installshield.product.i18n.ProductResources, SonicFeaturePanel.description, $P(displayName))");
    }

    /**
     * Build method.
     *
     * @param support wizard service object for building the panel.
     */
    public void build(WizardBuilderSupport support) {
        // Registering these services here is what lets the getService calls in queryEnter find
        // them at run time.
        support.putRequiredService("productService");
        support.putRequiredService("fileService");
        support.putRequiredService("systemUtilService");
    }

    /**
     * Method checkRequiredFeature.
     * @param featureName
     */
    private boolean checkRequiredFeature(String featureName) {
        // Returns true when the named feature is active. Only queryExit calls this, and only when
        // jmsClient is inactive, so true means an invalid combination.
        boolean hasError = false;
        /* If the given feature is active, it needs the Java Client as well;
        report an error.  */
        if ((new Boolean(resolveString("$P(" + featureName + ".active)"))).booleanValue()) {
            // Silent mode can only log; the other modes show the message, and console mode then
            // asks for the features again so the user can correct them.
            if (config.isSilentMode()) {
                sLog.log("ERROR: You cannot install the " + resolveString("$P(" + featureName + ".localizedDisplayName)") + " feature without also installing the " + resolveString("$P(jmsClient.localizedDisplayName)") + " feature");
            } else {
                showMessage("Incompatible feature combination",
                    "If you select the " + resolveString("$P(" + featureName + ".localizedDisplayName)") + " feature, you must also select the " + resolveString("$P(jmsClient.localizedDisplayName)") + " feature.");
                if (config.isConsoleMode()) {
                    // Re-runs the console prompt for the check boxes so the user can change the
                    // selection before the panel is left.
                    choiceComponent.consoleInteraction();
                }
            }
            hasError = true;
        }
        return hasError;
    }

    /**
     * Method choiceComponentStateChanged.
     * Triggered when a feature is checked or unchecked.
     * @param event choice component event
     */
    public void choiceComponentStateChanged(ChoiceComponentEvent event) {
        // The event carries the display position, which supportedFeatureBeanId turns into the bean
        // id.
        String beanId = supportedFeatureBeanId[event.getSelectedIndex()];
        Integer selectedIndexObj = new Integer(event.getSelectedIndex());
        try {
            if (event.getState()) { //Feature selected, make it active property = true.
                // The license check is repeated here; an unsupported feature is refused in the
                // else branch.
                if (product.supportsFeature(beanId)) {
                    // The chosen index is recorded in the list, but selectedIndexes is rebuilt
                    // only when a required feature is ticked below, or on the next queryEnter.
                    productService.setProductBeanProperty("/product.xml", beanId, "active", new Boolean(true) );
                    selectedFeatureList.addElement(selectedIndexObj);

                    // check for require features.
                    Properties[] requiredFeatures = productService.getRequiredFeatures("/product.xml", beanId, false);
                    // Only required features shown on the panel (index > -1) and not yet ticked
                    // are activated and added. For example, ticking box 3 when it needs the bean
                    // at box 0, which is unticked, makes the list [..., 3, 0]. The two refresh
                    // calls then tick box 0 too.
                    for (int i=0; i<requiredFeatures.length; i++) {
                        String requiredBeanId = requiredFeatures[i].getProperty("beanId");
                        int index = supportedFeatureList.indexOf(requiredBeanId);
                        if (index > -1 && (selectedFeatureList.indexOf(new Integer(index)) == -1)) {
                            productService.setProductBeanProperty("/product.xml", requiredBeanId, "active", new Boolean(true));
                            selectedFeatureList.addElement(new Integer(index));
                            refreshSelectedFeatureIndexes();
                            refreshFeatureInformation();
                        }
                    }
                } else {
                   // Pushing the unchanged selectedIndexes, which lacks this box, clears the tick
                   // the user just made.
                   showMessage("Invalid selection",
                       "The " + product.getName() + " version of " + "SonicMQ" + " does not support this feature.");
                   refreshFeatureInformation();
                }
            } else { //They deselected.
                //Check to see if it is required by a selected feature.
                boolean okToDeselect = true;
                // On untick, the features that require this one are looked up; the loop stops at
                // the first one that is shown and still ticked.
                Properties[] requiredByFeatures = productService.getRequiredByFeatures("/product.xml", beanId, false);
                for (int i=0; i<requiredByFeatures.length && okToDeselect; i++) {
                    String requiredByBeanId = requiredByFeatures[i].getProperty("beanId");
                    int index = supportedFeatureList.indexOf(requiredByBeanId);
                    // For example, unticking box 0 while box 3 needs it and Integer(3) is in
                    // selectedFeatureList refuses the untick.
                    if (index > -1 && (selectedFeatureList.indexOf(new Integer(index)) > -1)) {
                        //The user tried to deselect a feature required by a currently selected feature.
                        showMessage("Required By",
                            "The " + productService.getProductBeanProperty("/product.xml", beanId, "displayName") + " is required by the " + requiredByFeatures[i].getProperty("displayName") + ".");
                        okToDeselect = false;
                        //Need to reselect the requiredBy feature.
                        refreshSelectedFeatureIndexes();
                        refreshFeatureInformation();
                    }
                }
                if (okToDeselect) {
                    // Reached only when no ticked feature needs this one; removeElement drops the
                    // first Integer equal in value to the index.
                    productService.setProductBeanProperty("/product.xml", beanId, "active", new Boolean(false));
                    selectedFeatureList.removeElement(selectedIndexObj);
                }
            }
        } catch (ServiceException e) {
            // do nothing.
        }
    }

    /**
     * Method classForName is a utility function to find the class in the classpath.
     * @param className the given name of the class
     * @return a Class object representing the class
     */
    static Class classForName(String className) {
        // Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
        // need no catch.
        try {
          return Class.forName(className);
        } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Method componentCheck
     * Updates the coreFiles bean depending on what features were selected,
     * and checks to make sure that at least one feature was selected.
     * @return true if at least one feature is selected.  false otherwise.
     */
    private boolean componentCheck() {
        //Ensure that at last one feature is selected.
        try {
            // First pass: lists every ProductFeature child of /product.xml and stops at the first
            // one whose resolved active property is true. If the listing throws, the error is only
            // logged and the method goes on as if a feature were active.
            Properties filter = new Properties();
            filter.put("filter.condition", new Boolean(true));
            filter.put("filter.class", ( productFeatureClass != null ? productFeatureClass : (productFeatureClass = classForName("com.installshield.product.ProductFeature"))).getName() );
            String[] requested = new String[] {"beanId"};
            Properties[] featureList = productService.getProductBeanChildren( "/product.xml", null, requested, filter );
            boolean atLeastOneActive = false;
            for( int j = 0; j < featureList.length; j++ ) {
                String curBeanId = featureList[ j ].getProperty("beanId");
                // new Boolean(String) is true only for "true" in any case, so any other resolved
                // text counts as inactive.
                atLeastOneActive = (new Boolean( resolveString( "$P(" + curBeanId + ".active)" ) ) ).booleanValue();
                if (atLeastOneActive) {
                    break;
                }
            }

            // With no active feature, the method returns before any bean is changed.
            if (!atLeastOneActive) {
                return false;
            }
        } catch (ServiceException se) {
            logEvent(this, "err", se);
        }

        //Set the coreFiles, and desktopIcon beans based on what has been selected.
        setBeanProperty("coreFiles", "active", new Boolean(false));
        // coreFiles and desktopIcon both start off and are turned back on by the loop below.
        setBeanProperty("desktopIcon", "active", new Boolean(false));

        String sMissingComponentList = "";
        // Needs features from the rebuild path of queryEnter. Any active bean from the listed
        // group turns on both coreFiles and desktopIcon, while documentation turns on desktopIcon
        // alone. For example, if only documentation is active, coreFiles ends false and
        // desktopIcon true.
        for (int i=0; i<features.length; i++) {

            String beanId = features[i].getProperty("beanId");
            boolean isActive = ((new Boolean( resolveString( "$P(" + beanId + ".active)" ) ) ).booleanValue());
            if (isActive) {
                if (beanId.equals("container") || beanId.equals("broker") ||
                    beanId.equals("directoryService") || beanId.equals("jmsClient") ||
                    beanId.equals("administrationTools") || beanId.equals("testClient") ||
                    beanId.equals("sampleApplications")) {
                    setBeanProperty("coreFiles", "active", new Boolean(true));
                    setBeanProperty("desktopIcon", "active", new Boolean(true));
                } else if (beanId.equals("documentation")) {
                    setBeanProperty("desktopIcon", "active", new Boolean(true));
                }
            }
        }
        //Check to see if any of the shared components are required by features, and keep them if they are.
        for (int i=0; i<Statics.SHARED_COMPONENTS_BEAN_IDS.length; i++) {
            // Each shared component is switched off first and switched back on only if a feature
            // that requires it reports active as Boolean true; the cast assumes the service
            // returns a Boolean under "active".
            String component = Statics.SHARED_COMPONENTS_BEAN_IDS[i];
            debug("Deactivating component: " + component);
            setBeanProperty(component, "active", new Boolean(false));
            //See if anything is dependent on the component, and if it is active, keep the component.
            try {
                Properties[] requiredByFeatures = productService.getRequiredByFeatures("/product.xml", component, false);
                for (int j=0; j<requiredByFeatures.length; j++) {
                    Properties requiredByFeature = requiredByFeatures[j];
                    if (((Boolean) requiredByFeature.get("active")).booleanValue()) {
                        debug("Activating component: " + component + " required by active feature: " + requiredByFeature.getProperty("beanId"));
                        //keeping the component
                        setBeanProperty(component, "active", new Boolean(true));
                        // One active dependent is enough to keep the component, so the rest are
                        // not checked.
                        break;
                    }
                }
            } catch (ServiceException e) {
                 logEvent(this, "err", e);
            }
        }

        // True whenever some feature was active or the first check could not run.
        return true;
    }

    /**
     * Method createUI creates default UI ad puts the choice component in an insets panel.
     * The insets panel is put in a scroll pane to display a vertical scroll bar,
     * which makes it easier to scroll through the list of features.
     * @param event
     */
    protected void createUI(WizardBeanEvent event) {
        // Runs after initialize, so featureListContainer comes from getPane() and is cast to
        // InsetsPanel below.
        debug("In createUI()");
        setTitle("Features");
        super.createUI(event);
        ((InsetsPanel)featureListContainer).setInsets(new Insets(10, 10, 10, 10));
        // The scroll bar appears only when needed; an arrow step under 5 is raised to 15 so each
        // click moves the long list a useful amount.
        ScrollPane scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        Adjustable adjuster = scrollPane.getVAdjustable();
        if (adjuster.getUnitIncrement() < 5) {
            adjuster.setUnitIncrement(15);
        }

        // Builds the check boxes for the options set so far and places them in the column layout.
        choiceComponent.createComponentUI();
        featureListContainer.add(choiceComponent, new ColumnConstraints(1, 1));

        //Put the choiceComponent into a scrollpane.
        //Default UI added the choiceComponent to the list container, so remove it
        //first, then add it to the scrollpane.
        getContentPane().remove(featureListContainer);
        // The list container takes its place in the center of the content pane inside the scroll
        // pane.
        scrollPane.add(featureListContainer);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        debug("Leaving createUI()");
    }

    /**
     * Check for existance of database dir if broker feature was selected.
     */
    private void databaseDirectoryCheck(WizardBeanEvent event) {
        // Acts only when the broker is active. It looks for a SonicMQStore directory under the
        // actual install path and warns if one exists, without ever stopping the install or
        // returning a status.
        try {
            if ((new Boolean(resolveString("$P(broker.active)"))).booleanValue()) {
                // The actual install path is the target location where the broker store directory
                // is checked. An existing store is not overwritten; the user is only warned.
                String dbName = config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) +
                    File.separator + "SonicMQStore";
                    // The silent text below leaves out the advice to delete the directory; console
                    // mode then waits for Enter so the warning is read.
                    if (fileService.fileExists(dbName)) {
                        if (config.isSilentMode()) {
                            showMessage("Installation warning", "The database directory " + config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "SonicMQStore" + " exists.  The database creation portion of the installation will be skipped.  NOTE: If this is a database for a " + Statics.UPGRADEABLE_VERSIONS_LIST + " version of SonicMQ you can run an upgrade installation, or see the release notes for a description of how to upgrade the db.");
                        } else {
                            showMessage("Installation warning", "The database directory " + config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "SonicMQStore" + " exists.  The database creation portion of the installation will be skipped.  Delete this directory and its contents if you want the database to be created.  NOTE: If this is a database for a " + Statics.UPGRADEABLE_VERSIONS_LIST + " version of SonicMQ you can run an upgrade installation, or see the release notes for a description of how to upgrade the db.");
                        }
                        if (config.isConsoleMode()) {
                            TTYDisplay.queryValue("\n\n   Please press Enter to Continue");
                        }
                    }
            }
        } catch (ServiceException e) {
            // A failed service call is logged and the warning is skipped.
            logEvent(this, "err", e);
        }
    }

    /**
     * Outputs the string to stdout if debug is turned on.
     * @param s
     */
    private void debug(String s) {
        // Prints the header once, then every message indented with a tab; nothing is printed
        // unless the system property is set.
        if (DEBUG && SonicFeaturePanel.firstDebug) {
            System.out.println("SonicFeaturePanel:");
            SonicFeaturePanel.firstDebug = false;
        }
        if (DEBUG) {
            System.out.println("\tSonicFeaturePanel: " + s);
        }
    }

    /**
     * Always allows the panel to be entered.
     */
    public boolean entered(WizardBeanEvent event) {
        // Always true, so execute's sequence depends only on queryEnter and queryExit.
        debug("in entered()");
        return true;
    }

    /**
     * Acts only when the event has no user interface; there it drives queryEnter, entered,
     * queryExit and exited in order. A false from queryEnter (typical or upgrade) skips the rest,
     * while a false from queryExit ends the JVM with -1.
     */
    public void execute(WizardBeanEvent event) {
        debug("In execute");
       // only need this code if we are running console or silent
        if ( event.getUserInterface() == null ) {
            // Set before queryEnter because its silent-mode error paths and showMessage log
            // through sLog.
            sLog = SilentLog.getInstance();
            if ( queryEnter( event ) ) {
                if ( entered( event ) && queryExit( event ) ) {
                    exited( event );
                } else {
                    debug("ERROR encountered -- terminating.");
                    sLog.log("ERROR: in SonicFeaturePanel");
                    sLog.log("ERROR: Installation encountered errors.");
                    System.exit(-1);
                }
            }
        }
        debug("Leaving execute.");
    }

    /**
     * Method initialize sets the default appearance.
     */
    protected void initialize() {
        // super.initialize runs first so the panel's pane exists before it is used below.
        debug("in initialize.");
        super.initialize();
        choiceComponent = new ChoiceComponent();
        // Component type 2: check boxes. Multiple selection is turned on in
        // refreshFeatureInformation.
        choiceComponent.setComponentType(2);
        choiceComponent.addChoiceComponentListener(this);
        refreshFeatureInformation();
        // createUI later casts this pane to InsetsPanel.
        featureListContainer = getPane();
        //We want things left justified.
        featureListContainer.setLayout(new ColumnLayout());
        featureListContainer.add(choiceComponent);
        getContentPane().add(featureListContainer, BorderLayout.CENTER);
        debug("leaving initialize.");
    }

    /**
     * Method queryEnter
     * When on the feature panel restore the correct feature selection
     * parameters.  This handles going back and then reverting to the
     * previous directory when the user goes forward.
     */
    public boolean queryEnter(WizardBeanEvent event) {
        // config and product are read on every entry because queryExit and componentCheck use
        // them.
        debug("in queryEnter.");
        config = (Config) getServices().getValue("config");
        product= config.getProduct();

        // Any non-AWT interface gets the text summary mode.
        if (event.getUserInterface() instanceof AWTWizardUI) {
            summaryDisplay = "html";
        } else {
            summaryDisplay = "text";
        }

        // Upgrade installs are always treated as custom, whatever the setup type panel says.
        boolean isTypical = (resolveString("$W(setupTypePanel.selectedSetupTypeId)")).equals("typical");
        if (config.isUpgradeInstall()) {
            isTypical = false;
        }
        Properties silentProps = null;
        // In silent mode the setup.ini properties drive the selection; any failure to load them
        // logs the error and ends the JVM with -1.
        if (config.isSilentMode()) {
            try {
                silentProps = config.loadProperties();
            } catch (IOException e) {
                debug("ERROR: opening setup.ini file. " + e.toString());
                sLog.log("ERROR: opening setup.ini file", e);
                sLog.log("ERROR: Installation encountered errors.");
                System.exit(-1);
            } catch (Exception e) {
                debug("ERROR: reading setup.ini properties. " + e.toString());
                sLog.log("ERROR: reading setup.ini properties.", e);
                sLog.log("ERROR: Installation encountered errors.");
                System.exit(-1);
            }
        }
        try {
            productService = (ProductService) getService( "productService" );
            fileService = (FileService) getService( "fileService" );
            systemUtilService = (SystemUtilService) getService( "systemUtilService" );

            // Only OS names starting with win, sunos or solaris allow the cClient feature; if the
            // lookup fails, it stays false and cClient is hidden.
            boolean nativeWrappers = false;
            try {
                Properties props = systemUtilService.getOSProperties();
                String os = props.getProperty("os.name").toLowerCase();
                if (os.startsWith("win") ||  os.startsWith("sunos") || os.startsWith("solaris")) {
                    nativeWrappers = true;
                }
            } catch (Exception e) {
                //ignore
            }

            // A different product number or install location clears panelVisited, forcing a
            // rebuild; old_product is only read once a previous entry has set it.
            if (panelVisited && (product.getNumber() != old_product.getNumber()) ) {
                panelVisited = false;
            }
            old_product = product;

            String installLocation = resolveString( "$P(absoluteInstallLocation)" );
            if (panelVisited && !installLocation.equals(old_installLocation)) {
                panelVisited = false;
            }
            old_installLocation = installLocation;

            if (isTypical) {
                firstTimeCustom = true; //If we switch to custom later in a dialog box, set panelVisited = false.
                // Revisiting in typical mode restores the config defaults through
                // resetConfigDefaults.
                if (panelVisited) {
                    resetConfigDefaults();
                }
            } else {
                // The first custom entry after a typical one rebuilds the selection from the
                // defaults instead of restoring it.
                if ( panelVisited && firstTimeCustom ) {
                //Use the feature selection defaults when switching from Typical to Custom.
                    panelVisited = false;
                    firstTimeCustom = false;
                }
            }

            //We want to restore the previously selected features, if applicable.
            if (panelVisited && !isTypical) {
                //Retain the previously selected values:
                //just set the active/deactive properties for the productbeans.
                for (int i=0; i<features.length; i++) {
                    // Restore path: each bean is active exactly when its display index is in
                    // selectedFeatureList; a feature not shown gets index -1, which is never in
                    // the list, so it is turned off.
                    String beanId = features[i].getProperty("beanId");

                    int index = supportedFeatureList.indexOf(beanId);
                    if (selectedFeatureList.contains(new Integer(index))) {
                        productService.setProductBeanProperty("/product.xml", beanId, "active", new Boolean(true) );
                    } else {
                        productService.setProductBeanProperty("/product.xml", beanId, "active", new Boolean(false) );
                    }
                }
            } else {
                //Determine what features this product supports, and add/omit them from listContainer.
                selectedFeatureList.removeAllElements();
                // Rebuild path: both lists are cleared so the display indexes restart at 0.
                supportedFeatureList.removeAllElements();
                Properties filter = new Properties();
                filter.put("filter.condition", new Boolean(true));
                filter.put("filter.class", (productFeatureClass == null ?
                    (productFeatureClass = classForName("com.installshield.product.ProductFeature")) :
                     productFeatureClass).getName());
                // installed is fetched so already installed features can be left unticked in
                // custom mode and labelled "Installed".
                String[] requested = new String[] {"beanId", "displayName", "active", "installed"};
                features = productService.getProductBeanChildren( "/product.xml", null,
                    requested, filter );
                // Sized before the hidden cClient and ssl entries are taken off, so it can be
                // longer than count. For example, with 10 features, 2 unsupported, no native
                // wrappers and no ssl directory, this array has 8 slots and count ends at 6.
                supportedFeatureBeanId = new String[features.length - product.getUnsupportedFeatureCount()];
                int i = 0;
                int count = features.length - product.getUnsupportedFeatureCount();

                 //Special case (reduce supported features by one) if C Client is not supported (AIX, 390, etc)
                if (product.supportsFeature("cClient")) {
                    if (!nativeWrappers) {
                        count--;
                    } else {
                        if (!fileService.fileExists("cclient")) {
                            count--;
                        }
                    }
                }
                //No need to show ssl support if the ssl external does not exist.
                if (product.supportsFeature("sslSupport")) {
                    if (!fileService.fileExists("ssl")) {
                        count--;
                    }
                }

                //Size the featureList(in syntax) according to how many supported features we have.
                supportedFeatureName = new String[count];

                //Populate supportedFeatureName with installed feature names.
                String featureName = "";
                String featureBeanId = "";
                i = 0; //reset counter.
                // For each feature bean, the license check comes first. Supported features are
                // then either hidden (cClient or ssl), set from setup.ini in silent mode, or added
                // to the display in the other modes.
                for (int j=0; j<features.length; j++) {
                    featureName = resolveString(features[j].getProperty("displayName"));
                    featureBeanId = features[j].getProperty("beanId");
                    debug("featureName = " + featureName);
                    debug("featureBeanId = " + featureBeanId);
                    if ( product.supportsFeature( featureBeanId ) ) {
                        boolean skipCClient = false;
                        // cClient is hidden when the OS has no native wrappers, or when the
                        // cclient directory does not exist.
                        if (featureBeanId.equals("cClient")){
                            if (!nativeWrappers ) {
                                skipCClient = true;
                            } else {
                                if (!fileService.fileExists("cclient")) {
                                    skipCClient = true;
                                }
                            }
                        }
                        boolean skipSSL = false;
                        if (featureBeanId.equals("sslSupport")){
                            if (!fileService.fileExists("ssl")) {
                                skipSSL = true;
                            }
                        }
                        if (skipCClient) {
                            // A hidden feature is always turned off; in silent mode a warning is
                            // logged only if setup.ini asked for it.
                            productService.setProductBeanProperty("/product.xml", featureBeanId, "active", new Boolean(false));
                            if (config.isSilentMode()) {
                                // The property name is INSTALL_ plus the display name with spaces
                                // turned to underscores and upper-cased; for example, "Test
                                // Client" becomes INSTALL_TEST_CLIENT.
                                String property = "INSTALL_" + (featureName.replace(' ', '_')).toUpperCase();
                                if (((new Boolean(silentProps.getProperty(property, "FALSE"))).booleanValue() )) {
                                    if (nativeWrappers) {
                                        sLog.log("WARNING: Unable to install \"" + featureName + "\".  The required " + "cclient" + " external directory does not exist.");
                                    } else {
                                        sLog.log("WARNING: Unable to install \"" + featureName + "\".  It is not support on this platform.");
                                    }
                                }
                            }
                        } else if (skipSSL) {
                            productService.setProductBeanProperty("/product.xml", featureBeanId, "active", new Boolean(false));
                            if (config.isSilentMode()) {
                                String property = "INSTALL_" + (featureName.replace(' ', '_')).toUpperCase();
                                if (((new Boolean(silentProps.getProperty(property, "FALSE"))).booleanValue() )) {
                                    sLog.log("WARNING: Unable to install \"" + featureName + "\".  The required " + "ssl" + " external directory does not exist.");
                                }
                            }
                        } else {
                            // In silent mode nothing is added to the display lists and i stays 0,
                            // so the check boxes remain empty.
                            if (config.isSilentMode()) {
                                String property = "INSTALL_" + (featureName.replace(' ', '_')).toUpperCase();
                                // A requested feature is installed only if every feature it
                                // requires is also requested by its own INSTALL_ property; the
                                // first missing one logs an error and ends the JVM with -1.
                                if ( ( new Boolean( silentProps.getProperty( property, "FALSE" ) ) ).booleanValue() ) {
                                    //check for required features.  featureName and property value in setup.ini must be the same.
                                    Properties[] requiredFeatures =
                                        productService.getRequiredFeatures("/product.xml", featureBeanId, false);
                                    for (int m=0; m<requiredFeatures.length; m++) {
                                        String requiredFeatureName = requiredFeatures[m].getProperty("displayName");
                                        property = "INSTALL_" + (requiredFeatureName.replace(' ', '_')).toUpperCase();
                                        if (!((new Boolean(silentProps.getProperty(property, "FALSE"))).booleanValue() )) {
                                            sLog.log("ERROR: Feature \"" + featureName + "\" requires \"" + requiredFeatureName + "\". Modify setup.ini and re-install the product.");
                                            sLog.log("ERROR: Installation encountered errors.");
                                            System.exit(-1);
                                        }
                                    }
                                    productService.setProductBeanProperty("/product.xml", featureBeanId, "active", new Boolean(true));
                                    productService.setProductBeanProperty("/product.xml", featureBeanId, "replaceOption", new Integer(config.getReplaceOption()));
                                } else {
                                    productService.setProductBeanProperty("/product.xml", featureBeanId, "active", new Boolean(false));
                                }
                            } else {
                                //GUI -- set to 0 to replace file by default.
                                productService.setProductBeanProperty("/product.xml", featureBeanId, "replaceOption", new Integer(0));
                                // cClient is shown but never ticked by default. Other features are
                                // ticked in typical mode, or when not yet installed, so installed
                                // features start unticked in custom mode.
                                if ( featureBeanId.equals("cClient")) {
                                    productService.setProductBeanProperty("/product.xml", featureBeanId, "active", new Boolean(false));
                                } else if ( isTypical || !( (new Boolean(resolveString("$P(" + featureBeanId + ".installed)"))).booleanValue() ) ) {
                                    productService.setProductBeanProperty("/product.xml", featureBeanId, "active", new Boolean(true) );
                                    // i is the next display slot, which matches the feature's
                                    // position in supportedFeatureList because both grow together.
                                    selectedFeatureList.addElement(new Integer(i));
                                } else {
                                    productService.setProductBeanProperty("/product.xml", featureBeanId, "active", new Boolean(false) );
                                }
                                supportedFeatureList.addElement(featureBeanId);
                                //Annotate the installed status.
                                boolean installed = (new Boolean(resolveString("$P(" + featureBeanId + ".installed)"))).booleanValue();
                                // The label shows "Installed" or the size in Mb; for example, a
                                // size of 12 gives "Test Client (12Mb)".
                                String size = (installed ? "Installed" : String.valueOf(Statics.getFeatureSize(featureBeanId)) + "Mb");
                                supportedFeatureName[i] = featureName + " (" + size + ")";

                                supportedFeatureBeanId[i] = featureBeanId;
                                ++i;
                            }
                        }
                    } else {
                        // Features the license does not cover are always turned off; in silent
                        // mode a warning is logged if setup.ini requested them.
                        if (config.isSilentMode()) {
                            String property = "INSTALL_" + (featureName.replace(' ', '_')).toUpperCase();
                            if ( ( new Boolean( silentProps.getProperty( property, "FALSE" ) ) ).booleanValue() ) {
                                sLog.log("WARNING: License Key does not support \"" + featureName + "\".  The feature will not be installed.");
                            }
                        }
                        productService.setProductBeanProperty("/product.xml", featureBeanId, "active", new Boolean(false) );
                    }
                }
                //fill the selectedIndexes based on selectedFeatureList
                if (!config.isSilentMode() && config.isUpgradeInstall() && config.getUpgradeHelper() != null) {
                  if (config.getUpgradeHelper().hasInstallReg()) {

                      try {
                          for (int curFeatureIdx = 0; curFeatureIdx < supportedFeatureList.size(); curFeatureIdx++) {
                              String curbeanID = (String) supportedFeatureList.elementAt(curFeatureIdx);
                              IUpgradeHelper upgradeHelper = config.getUpgradeHelper();
                              boolean active = upgradeHelper.isFeatureInstalled(curbeanID, config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS));

                              // Directory Service does not have its own install location, therefore
                              // we cannot rely on the file existence method to determine what the user
                              // had previously selected.
                              if (active && upgradeHelper.getVersion().startsWith("5.") && curbeanID.equals("directoryService")) {
                                  // Any failure to load the previous version is ignored, and
                                  // categorizeConfiguration runs anyway.
                                  try {
                                     config.setPreviousVersion();
                                  } catch (Throwable t) {
                                     // do nothing.
                                  }
                                  // For a version 5 install, the directory service counts as
                                  // selected unless the configuration is categorized as
                                  // DEPENDENT_BROKER.
                                  AbstractV5UpgradeHelper v5UpgradeHelper = (AbstractV5UpgradeHelper) upgradeHelper;
                                  int category = v5UpgradeHelper.categorizeConfiguration();
                                  // A version 5 directory service is considered selected unless
                                  // categorizeConfiguration returns DEPENDENT_BROKER.
                                  active = (category != AbstractV5UpgradeHelper.DEPENDENT_BROKER);
                              }

                              // The bean's active flag and the tick list are both updated, so the
                              // check boxes match the previous install.
                              config.setProductBeanActive(curbeanID, active);
                              if (active) {
                                  selectedFeatureList.addElement(new Integer(curFeatureIdx)); // add to the this list
                              } else {
                                  selectedFeatureList.removeElement(new Integer(curFeatureIdx));
                              }
                          }
                      } catch (Exception e) {
                          // Any exception stops the loop; the features not yet reached keep their
                          // default ticks.
                          showMessage("Error reading product.properties",
                              "Unable to read product properties for previous installation.");
                      }
                  }
                }
                // Only the rebuild path sets this, so a later entry can restore instead of
                // rebuild.
                panelVisited = true;
            }
            // Both paths end by pushing the current ticks and options to the choice component.
            refreshSelectedFeatureIndexes();
            refreshFeatureInformation();
        } catch (ServiceException e) {
            // Without a UI, this ends the JVM; with one, the method goes on with whatever state it
            // reached.
            showMessage("Feature panel error", "Error obtaining ProductService." );
            if (event.getUserInterface() == null) {
                //silent install.
                sLog.log("ERROR: Installation encountered errors.");
                System.exit(-1);
            }
        }

        // Upgrade installs never show the panel: queryExit's checks run here and their result is
        // discarded.
        if (config.isUpgradeInstall()) {
            queryExit(event);
            return false;
        }

        // Typical installs also skip the panel. If no feature is active, GUI mode only shows a
        // message, while console and silent mode end the JVM with -1.
        if (isTypical) {
            //If all features were removed, we will give an error.
            if (componentCheck()) {
                databaseDirectoryCheck(event);
            } else {
                //tell user to at least select one.
                if (config.isGuiMode()) {
                    showMessage("No features selected",
                                "There are no features selected for installation.  Go back to the previous panel and select custom installation to see a list of features associated with this license key for this platform.");
                } else if (config.isConsoleMode()) {
                    showMessage("No features selected",
                                "There are no features selected for installation.  Restart and choose custom installation to see a list of features associated with this license key for this platform.");
                    System.exit(-1);
                } else { //Silent install
                    sLog.log("ERROR: There are no features selected for installation.  Check the installation options in the setup.ini file.  Make sure any feature you have selected is valid for this license key and platform.");
                    sLog.log("ERROR: Installation encountered errors.");
                    System.exit(-1);
                }
            }
            return false;
        }
        // Only a custom, non-upgrade install shows the panel.
        return true;
    }

    /**
     * Method queryExit
     * If single broker selected, perform some checks on the broker instance being a valid vers1 broker.
     * @return boolean
     */
    public boolean queryExit(WizardBeanEvent event) {
        // Needs config, the services and features set by queryEnter. Upgrade installs get
        // upgrade-specific checks, other installs get the store warning, and both then get the
        // client and feature checks.
        try {
           IUpgradeHelper upgradeHelper = null;
           if (config.isUpgradeInstall()) {
               try {
                 // A failure here is printed and the checks go on.
                 config.setPreviousVersion();
               } catch (Exception e) {
                 e.printStackTrace();
               }
               upgradeHelper = config.getUpgradeHelper();
               // With the broker chosen, three checks follow in order: a broker exists at the
               // previous install path, BROKER_NAME can be read, and the database class comes from
               // the setenv file. Each failure shows a message, re-prompts in console mode and
               // returns false.
               if ((new Boolean(resolveString("$P(broker.active)"))).booleanValue()) {
                   //chk for a broker in the old home, if upgrading single broker.
                   try {
                       boolean hasBroker =
                           upgradeHelper.isFeatureInstalled("broker", config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS));
                       if (!hasBroker) {
                           showMessage("Broker component upgrade installation error", "A broker component must exist in the " + upgradeHelper.getReleaseName() + " installation directory when performing a " + Statics.RELEASE_NAME + " broker component upgrade installation.");
                           if (event.getUserInterface() instanceof ConsoleWizardUI) {
                                choiceComponent.consoleInteraction();
                           }
                           return false;
                       }
                   } catch (IOException e) {
                       // If the broker lookup throws IOException, this check is passed over and
                       // the next one still runs.
                       e.printStackTrace();
                   }

                   try {
                       String val = config.getPreviousVersion("BROKER_NAME");
                       // A null value is sent to the same catch as a read failure, so both show
                       // the db.ini message.
                       if (val == null) {
                           throw new Exception();
                       }
                   } catch (Exception e) {
                       showMessage("Error reading db.ini file", "Unable to read the " + config.getUpgradeHelper().getReleaseName() + " db.ini file. Make sure the file is readable and not encrypted.");
                       if (event.getUserInterface() instanceof ConsoleWizardUI) {
                           choiceComponent.consoleInteraction();
                       }
                       return false;
                   }

                   // The file name depends only on the platform and is used only in the messages.
                   String envFileName = "setenv.bat";
                   if (!config.isWindows()){
                       envFileName = "setenv";
                   }
                   try {
                       config.setEnv();
                       String val = config.getPreviousVersionDBClass();
                       if (val == null) {
                           showMessage("Error reading " + envFileName + " file", "Unable to determine the database driver classpath from the " + envFileName + " file. Please check the " + envFileName + " file located in\n\n\"" + config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS) + File.separator + "bin\".\n\nVerify that SONICMQ_DBCLASS is explicitly defined. SONICMQ_DBCLASS must not reference other environment variables. ");
                           if (event.getUserInterface() instanceof ConsoleWizardUI) {
                               choiceComponent.consoleInteraction();
                           }
                           return false;
                       }
                   } catch (Exception e) {
                       showMessage("Error reading " + envFileName + " file", "Unable to read the " + envFileName + " file. Check the " + envFileName + " file located in \"" + config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS) + File.separator + "bin\" for your customized setting.");
                       if (event.getUserInterface() instanceof ConsoleWizardUI) {
                           choiceComponent.consoleInteraction();
                       }
                       return false;
                   }
               } else {

                   // Without the broker, a db.ini left in the previous install blocks a jar-files
                   // upgrade.
                   String db = config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS) + File.separator + "db.ini";
                   boolean exists = fileService.fileExists(db);
                   if (exists && config.isJarFilesUpgradeInstall()) {
                       showMessage("Upgrade installation error",
                       "A db.ini file was found in the " + config.getUpgradeHelper().getReleaseName() + " installation directory. You have not chosen to install the " + Statics.RELEASE_NAME + " broker.  To continue with the installation, you need to select the broker component or rename the " + config.getUpgradeHelper().getReleaseName() + " db.ini file.");
                       if (event.getUserInterface() instanceof ConsoleWizardUI) {
                           choiceComponent.consoleInteraction();
                       }
                       return false;
                   }
               }
           } else {
               // Installs that are not upgrades get only the warning about an existing store
               // directory.
               databaseDirectoryCheck(event);
           }
           // The || stops at the first feature that fails, so only one message is shown.
           if ((new Boolean(resolveString("$P(jmsClient.active)"))).booleanValue() == false) {
               if ((checkRequiredFeature("administrationTools") ||
                   checkRequiredFeature("testClient") ||
                   checkRequiredFeature("sampleApplications") ||
                   checkRequiredFeature("clientPlus"))) {
                   return false;
               }
           }
           //some more checks for upgrade.
           if (componentCheck() || (config.isUpgradeInstall() && (!config.isJarFilesUpgradeInstall() &&
               (config.isDatabaseUpgradeInstall() || config.isConfigUpgradeInstall())))) {
               // componentCheck always runs first and updates coreFiles, desktopIcon and the
               // shared components. A database or config upgrade that is not a jar-files upgrade
               // passes even with no feature active.
               return true;
           } else {
               // Silent mode only logs here; execute then ends the JVM because queryExit returned
               // false.
               if (config.isSilentMode()) {
                   sLog.log("ERROR: There are no features selected for installation.  Check the installation options in the setup.ini file.  Make sure any feature you have selected is valid for this license key and platform.");
               } else {
                   showMessage("No features selected", "Select a feature.");
                   if (config.isConsoleMode()) {
                       choiceComponent.consoleInteraction();
                   }
               }
               return false;
           }
        } catch (ServiceException e) {
           // Any ServiceException from the steps above leads here; console mode re-prompts.
           showMessage("Feature panel error", "An error occurred in the feature panel." );
           if (config.isConsoleMode()) {
               choiceComponent.consoleInteraction();
           }
           return false;
        }
   }

    /**
     * Method refreshFeatureInformation.
     * Update the supported features, and their icons, if applicable.
     */
    private void refreshFeatureInformation () {
        // Skipped before initialize has made the component. Otherwise it pushes the options,
        // multiple selection and current ticks together on every call.
        if (choiceComponent != null) {
            choiceComponent.setOptions(supportedFeatureName);
            choiceComponent.setMultipleSelection(true);
            choiceComponent.setSelectedIndexes(selectedIndexes);
        }
    }

    /**
     * Method refreshSelectedFeatureIndexes.
     */
    private void refreshSelectedFeatureIndexes () {
        // Copies the Integers in list order; duplicate entries are copied as they are.
        selectedIndexes = new int[selectedFeatureList.size()];
        int i = 0;
        Enumeration selected = selectedFeatureList.elements();
        while (selected.hasMoreElements()) {
            Integer index = (Integer) selected.nextElement();
            selectedIndexes[i++] = index.intValue();
        }
    }

    /**
     * Method resetConfigDefaults.
     * Sets the values of the constants to their original string values.
     */
    protected void resetConfigDefaults() {
        // Called when a typical install is revisited. The management URL goes through
        // config.resolveLocalhost, and the management node is cleared to null.
        config.setDomainName(Statics.DOMAIN_NAME_DEFAULT);
        config.setContainerName(Statics.CONTAINER_NAME_DEFAULT);
        config.setMgmtConnUrl(config.resolveLocalhost(Statics.MANAGEMENT_CONNECTION_URL_DEFAULT));
        config.setUserName(Statics.USER_NAME_DEFAULT);
        config.setPassword(Statics.PASSWORD_DEFAULT);
        config.setManagementNode(null);
    }

    /**
     * Sets the bean property specified, and sets it to the object.
     * @param propertyName
     * @param propertyObj
     */
    private void setBeanProperty (String beanId, String propertyName, Object propertyObj) {
        // Errors are logged and not thrown, so componentCheck keeps going through the remaining
        // beans.
        try {
            productService.setProductBeanProperty( "/product.xml", beanId, propertyName, propertyObj );
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        }
    }

    /**
     * Shows the message as a dialog box, console text or silent log entry,
     * depending on the current mode.
     */
    private void showMessage(String msgTitle, String msg) {
        //First figure out which mode is currently running.
        if (config.isGuiMode()) {
            // The GUI dialog uses the frame of the content pane as parent. If that lookup or the
            // construction throws, a standalone frame is used with a fixed 408x199 size at
            // 300,300.
            MessageDialog dialog = null;
            try {
                Frame parentFrame = MessageDialog.getParentFrame(getContentPane());
                 dialog = new MessageDialog(parentFrame, msg, msgTitle, new String[] {"OK"});
            } catch (Exception e) {//Show the dialog as an idependent frame.
                 dialog = new MessageDialog(new Frame(), msg, msgTitle, new String[] {"OK"});
                 dialog.setSize(408, 199);
                 dialog.setLocation(300, 300);
            }
            dialog.setVisible(true);
        } else if (config.isConsoleMode()) {
            // Console text does not wait for input; callers follow it with consoleInteraction or
            // queryValue when they need a pause.
            TTYDisplay.showText("\n" + msgTitle + ": " + msg);
        } else { //is SilentMode
            // Silent mode writes the title and the message as two log lines through sLog.
            sLog.log(msgTitle + ":");
            sLog.log(msg);
        }
    }

    /**
     * Returns s only in html mode and an empty string otherwise; == works here because
     * summaryDisplay is only ever assigned the interned literals "html" and "text".
     */
    private String tag(String s) {
        if ( summaryDisplay == "html" ) {
            return s;
        } else {
            return "";
        }
    }
}
