/*
 * Builds a wizard summary panel whose text depends on its type property. Type 1 (pre-install)
 * assembles an HTML summary of the install path, the Java executable, the upgrade source and the
 * selected features with their sizes. Other types take the product service's summary, adding an
 * uninstall message for type 4 and configuration errors for type 2. initialize caches the shared
 * Config and adds the text area, plus a documentation check box for type 2; queryEnter fetches the
 * product and file services; entered shows the summary as HTML in the GUI, as paged plain text on
 * the console, or builds it only for its side effects when there is no UI. With no UI, execute
 * drives queryEnter, entered, queryExit and exited itself, ends the process on failure, and the
 * feature summary enables or disables the Next button from the selection and the free disk space.
 */
package com.bradetec.message.install.ismp;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.bradetec.message.install.BrowseURL;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Properties;

/**
 * SonicMQ summary panel class.
 */

public class SonicSummaryPanel
    extends com.installshield.wizardx.panels.ExtendedWizardPanel
    implements com.installshield.wizardx.ui.ChoiceComponentListener {
    /**
     * Debug output is on only when the system property SonicSummaryPanel.debug is "true"; it is
     * read once, when the class loads.
     */
    private static boolean DEBUG = Boolean.getBoolean("SonicSummaryPanel.debug");
    /**
     * Static, so the header line is printed once for all instances, before the first debug
     * message.
     */
    private static boolean firstDebug = true;
    /**
     * Panel kind as set through setType; the bean info offers 1 pre-install, 2 post-install, 3
     * pre-uninstall and 4 post-uninstall summary.
     */
    private int type;
    /**
     * Product URL passed to every product service call to name the product tree being queried or
     * changed.
     */
    private final String productURL = "/product.xml";
    private com.installshield.wizardx.ui.TextDisplayComponent textArea = new com.installshield.wizardx.ui.TextDisplayComponent();
    private com.installshield.wizardx.ui.ChoiceComponent checkBox;
    /**
     * Shared installer configuration, fetched from the wizard services in initialize and in
     * execute for types 1 and 2; for types 3 and 4 it stays null.
     */
    private Config config;
    private SilentLog sLog;
    /**
     * Set true when no feature is selected and false once a feature list has been built.
     */
    private boolean nothingToInstallFlag=false;
    /**
     * Both service fields are null until queryEnter looks them up, so the feature summary and the
     * disk check depend on queryEnter running first.
     */
    private com.installshield.product.service.product.ProductService productService = null;
    private com.installshield.wizard.service.file.FileService fileService = null;

    public SonicSummaryPanel() {
    }

    /**
     * Register the required services and classes for the build.
     */
    public void build(WizardBuilderSupport support) {
        // register required services
        support.putRequiredService("productService");
        support.putRequiredService("fileService");
        try{
            // Registers the BrowseURL class, which exited instantiates, with the builder support.
            Class beanClass=loadClass("com.bradetec.message.install.BrowseURL");
            support.putClass(beanClass.getName());
        }catch(java.io.IOException ie){
            // An IOException from registering the class is logged, not rethrown, so the build goes
            // on.
            logEvent(this,"err","Error storing classes in build(): "+ie.getMessage());
        }
    }

    /**
     * Listener for the documentation portal checkbox.
     */

    public void choiceComponentStateChanged(ChoiceComponentEvent event) {
        // Only events from the post-install check box change the shared viewOverview flag, which
        // exited reads to decide whether to open the documentation page.
        if ( event.getSource() == checkBox ) {
            debug("checkBox selected = "+event.getState());
            config.setViewOverview(event.getState());
        }
    }


    /* Identical to Class.forName(String), except that if a
     * ClassNotFoundException is caught, NoClassDefFoundError will be thrown with the original message.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Acts only in console mode: appends a prompt, waits for input, then ends the JVM with status
     * -1; in other modes it does nothing.
     */
    private void consoleExit(String msg){
        msg=msg+" Press any key to continue.";
        if (getWizard().getUI() instanceof ConsoleWizardUI) {
             TTYDisplay.queryValue(msg);
             System.exit(-1);
        }
    }

    /**
     * Sets the title, lets the superclass build its UI, then creates the UI of the components that
     * initialize added; the check box exists only for type 2, so the same type test guards it
     * here.
     */
    protected void createUI(WizardBeanEvent event) {
        debug("In createUI()");

        setTitle("Summary");
        super.createUI(event);

        textArea.createComponentUI();

        if(getType()==2) {
            checkBox.createComponentUI();
        }
    }
    /**
     * Display debug messages.
     */
    private void debug(String msg) {
        if ( DEBUG && firstDebug ) {
            System.out.println("SonicSummaryPanel:");
            firstDebug = false;
        }
        if ( DEBUG ) {
            System.out.println("\tSonicSummaryPanel: "+msg);
        }
    }

    /**
     * Returns false and shows a message when the partition holding the install path has less free
     * space than featureSize; a ServiceException from the file service ends the check with true.
     */
    private boolean diskSpaceCheck(long featureSize)
    {
        try{
            String path=config.getInstallPath(Statics.INSTALL_PATH_USER);
            // walk up to the nearest existing directory
            while (( !(fileService.fileExists(path)) ) ||
                          (!(fileService.isDirectory(path)))){
                path = fileService.getParent(path);
            }
            // freeSize is compared with featureSize as given, so both must be in the same unit;
            // getFeautureSummary passes the total it labels Mb.
            long freeSize = fileService.getPartitionFreeSpace(path, featureSize);

            if(freeSize < featureSize){
                showMessage("Disk Space Requirement","There is not enough free disk space to install the selected components. Free up additional disk space or use the custom installation to remove some components from the installation.");
                return false;
            }else{
                return true;
            }
        }catch(ServiceException se){}
        return true;
    }

    public boolean entered(WizardBeanEvent event) {
        String summary;
        debug("In entered()");
        if ( event.getUserInterface() instanceof AWTWizardUI ) { // UI mode
            textArea.setText(getSummary());
       } else if (event.getUserInterface() instanceof ConsoleWizardUI) { // CUI mode
            // Console text is wrapped at 60 columns, and the HTML summary is converted to plain
            // text before it is paged.
            TTYDisplay.setConsoleWidth(60);
            TTYDisplay.showNewline();
            summary = getSummary();
            summary = Statics.htmlToPlain(summary);
            TTYDisplay.pageText(summary);
       } else { // silent mode: the summary's checks write to the silent log
            getSummary();
       }
       debug("Leaving entered()");
       // Always returns true, so entering the panel is never refused here.
       return true;
    }

    public void execute(WizardBeanEvent event) {
        debug("In execute");

        // Runs only with no user interface and only for types 1 and 2, replaying the panel
        // lifecycle that the wizard drives in the other modes.
        if ( ( event.getUserInterface() == null ) && ( ( getType() == 1 ) || ( getType() == 2 ) ) ){
                // Config and the silent log are loaded here because getSummary, exited and the
                // error branches below use them.
                config = (Config)getServices().getValue("config");
                sLog = SilentLog.getInstance();
                if ( queryEnter(event) ){
                    if( entered(event)){
                        // A false from queryExit writes two error lines to the silent log and ends
                        // the JVM with status -1.
                        if (queryExit(event)){
                            exited(event);
                        } else {
                            debug("ERROR encountered -- terminating.");
                            sLog.log("ERROR: in SonicSummaryPanel");
                            sLog.log("ERROR: Installation encountered errors.");
                            System.exit(-1);
                        }
                    } else {
                        debug("ERROR encountered -- terminating.");
                        sLog.log("ERROR: in SonicSummaryPanel");
                        sLog.log("ERROR: Installation encountered errors.");
                        System.exit(-1);
                    }
                }
        }
       debug("Leaving execute.");
    }

    /**
     * Launch the documentation page or log success after the post-install summary.
     */
    public void exited(WizardBeanEvent event) {
        debug("in exited ...");
        String filePath;
        // Only type 2 acts: with a UI and the check box left selected, the start page under the
        // actual install path is handed to a new BrowseURL together with the Windows flag.
        if (getType()==2){ // handle the post-install summary panel
            if (event.getUserInterface()!=null){ // if not in silent mode,
                if ( config.isViewOverview()){    //  launch browser
                    filePath = config.getInstallPath(Statics.INSTALL_PATH_ACTUAL)+File.separator+Statics.START_PAGE;
                    BrowseURL browse = new BrowseURL(filePath,config.isWindows());
                }
            } else {
                // With no UI, sLog was set in execute, which is the path that reaches this branch.
                sLog.log("SUCCESS: Installation complete.");
            }
        }
    }

    /**
     *  format the string for display.
     *  @param size size to convert to human readable string.
     *  @return String formated size string.
     */
    private String formatByteString(double size){
         // Two decimals with digit grouping, e.g. 1234.5 gives "1,234.50Mb"; the unit suffix is
         // only appended, not computed.
         DecimalFormat format = new DecimalFormat("#,##0.00");
         String formatSize=format.format(size);
         return formatSize+"Mb";
    }

     /**
     *  build the feature list for display in the summary panel.
     *  @return String
     */
    private String getFeautureSummary()
    {
        // Makes two product service queries: the first checks whether any ProductFeature child is
        // active and, if none is, returns a notice; the second lists every active child bean
        // except desktopIcon with its size and a Reinstalling marker, sums the sizes and checks
        // the sum against free disk space.
        String msg="";
        if(DEBUG) config.dumpProductTree();
        String featuresList = "";
        String text="";
        double totalSize=0.0;
        double size=0.0;

        try {
            Properties filterProps = new Properties();
            // filter.condition and filter.class restrict the children returned to ProductFeature
            // beans; only beanId is requested because the loop below needs nothing else.
            filterProps.put("filter.condition", new Boolean(true));
            Class filterClass=loadClass("com.installshield.product.ProductFeature");
            filterProps.put("filter.class", filterClass.getName());
            Properties featureProps [] = productService.getProductBeanChildren(productURL, null, new String [] {"beanId" }, filterProps);


            // get the list of features that we want to install.
            boolean featureSelected=false;
            for (int i = 0; i < featureProps.length; i++) {
                // One active feature is enough, so the loop stops at the first.
                if ( ( config.getProductBeanActive(featureProps[i].getProperty("beanId"))) ) {
                    featureSelected=true;
                    break;
                }
            }
            if (!featureSelected){
                // An upgrade that keeps the jar files but updates the database or the
                // configuration is allowed to select no features, so Next stays enabled.
                if ( ( config.isUpgradeInstall() ) && ( !config.isJarFilesUpgradeInstall() ) && ( (config.isDatabaseUpgradeInstall()) || (config.isConfigUpgradeInstall()) ) ) {
                    msg = msg + "No new features";
                    setNextButtonEnablement(true);
                }else{
                    // Any other empty selection shows a red bold notice and disables Next, so the
                    // wizard cannot move on.
                    msg = msg +"<font color=\"#FF0000\"><b>No features have been selected.</b></font>";
                    setNextButtonEnablement(false);
                }
                nothingToInstallFlag=true;
                if(config.isSilentMode())
                    sLog.log("No features have been selected.");
                return msg;
            }

            // display the feature list for installation
            Properties filter = new Properties();

            // The empty filter returns every child bean; active and installed are read below by
            // resolving $P(beanId.active) and $P(beanId.installed) expressions.
            Properties[] properties =
                productService.getProductBeanChildren(
                productURL,
                null,
                new String[]{"beanId", "displayName", "active", "installed"},
                filter);

            String featureName;
            String beanId;
            String key;
            String check;
            Boolean boolCheck;

            for (int j = 0; j < properties.length; j++) {
                debug(properties[j].toString());
                featureName = properties[j].getProperty("displayName");
                beanId = properties[j].getProperty("beanId");
                key="$P("+beanId+".active)";
                check = resolveString(key);
                // new Boolean yields true only for the string "true" in any case, so a null or
                // unresolved value counts as inactive.
                boolCheck = new Boolean(check);
                // desktopIcon is never listed or counted in the total.
                if ( ( boolCheck.booleanValue()) && !(beanId.equals("desktopIcon"))) {
                    // Sizes come from Statics per bean; e.g. features of 10.5 and 2.25 give a
                    // total of 12.75, shown as "12.75Mb".
                    size=Statics.getFeatureSize(beanId);
                    key="$P("+beanId+".installed)";
                    check = resolveString(key);
                    boolCheck = new Boolean(check);
                    text="";
                    if ( boolCheck.booleanValue()== true ){
                         text=" (Reinstalling)";
                    }

                    // Each entry starts with <br>, so the list follows the heading sentence
                    // directly; the size is printed with Double's default text, unformatted.
                    featuresList=featuresList+"<br>"+featureName+" ... ("+size+"Mb)"+text;

                    totalSize=totalSize+size;
                }
            }

            msg=msg+"The following features will be installed:"+featuresList;
            msg=msg+"<br><br>For a total size of: ("+formatByteString(totalSize)+")";
            nothingToInstallFlag= false;
            // The total is truncated to a long before the check, e.g. 12.75 becomes 12, and the
            // check's result decides whether Next is enabled.
            setNextButtonEnablement(diskSpaceCheck(new Double(totalSize).longValue()));
        }
        catch (ServiceException e) {
            // A service failure is logged and a localized error text plus the exception message is
            // appended; Next is left as it was.
            logEvent(this, "err", e);
            msg += LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "errorOccured") + e.getMessage();

        }
        return msg;
    }
    /**
     * This method will walk the product bean tree getting the required features
     * for each feature passed into the class.
     * @param  beanId beanId from the product.xml
     * @param  keep contains a vector of features to keep
     * @return vector of features required to run a feature
     * */

    private java.util.Vector getRequiredFeatures(String beanId,java.util.Vector keep)throws com.installshield.wizard.service.ServiceException {
        Properties [] props;
        // The service is queried even for an id already in keep; only the recursion below is
        // skipped.
        props=productService.getRequiredFeatures(productURL, beanId, false);

        // Depth-first walk adding beanId and, recursively, every feature it requires; the contains
        // check stops ids from being visited twice, which also ends cycles, and a null result
        // means no requirements.
        if ( !(keep.contains(beanId))){
            keep.addElement(beanId);
            if (props != null) {
               for (int i = 0; i < props.length; i++) {
                    debug("FeatureProps: "+props[i]);
                    getRequiredFeatures(props[i].getProperty("beanId"),keep);
                }
             }
        }
        return keep;
    }

    private String getSummary() {
        debug("in getSummary()");
        String summary = "";
        // Type 1 text is built here from config; every other type starts from the product
        // service's HTML summary, whose summary.msg is passed through resolveString.
        if (getType() == 1){

            summary=summary+"<b>Product:</b><br>"+
                Statics.RELEASE_NAME+" will be installed to:"+"<br>"+config.getInstallPath(Statics.INSTALL_PATH_USER);

            summary=summary+"<br><br><b>Java Virtual Machine:</b>";

            // The JVM line is added only when a Java executable path is configured.
            if ( config.getJavaExePath() != null ) {
                summary=summary+"<br>"+"Java exe path: " + config.getJavaExePath();
            }

            if(config.isUpgradeInstall()) {
                summary=summary+"<br><br><b>Upgrade Info:</b><br>"+config.getUpgradeHelper().getReleaseName()+
                 " will be upgraded to "+
                    Statics.RELEASE_NAME+".";
            }
            summary=summary+"<br><br><b>Features:</b><br>"+getFeautureSummary();
            } else {
                try{
                    summary=productService.getProductSummary(productURL,getType(),"html").getProperty("summary.msg");
                    summary=resolveString(summary);

                    if(getType()==4) {
                        summary+=Statics.UNINSTALL_MSG;
                    }

                    if(getType()==2) {
                        // On a post-install configuration error, the error becomes a list item
                        // followed by a pointer to config/config.log under the actual install path
                        // and a closing line.
                        if(config.getConfigError()!=null){
                            // When the install status property is "true", the service summary is
                            // replaced by an error heading that opens a new list.
                            if(System.getProperty("sonicmq.install.product.status").equals("true")){
                                summary="Errors occurred during the installation.<ul>";
                            } else {
                                // Otherwise a trailing "</ul>", five characters, is cut off so the
                                // error item joins the existing list before it is closed again.
                                if( summary.endsWith("</ul>") ) {
                                   summary=summary.substring(0,summary.length()-5);
                                }
                            }
                            summary=summary+"<li>"+config.getConfigError()+"</li></ul><br><br>See "+
                            config.getInstallPath(Statics.INSTALL_PATH_ACTUAL)+File.separator+"config"+File.separator+"config.log and <b>http://www.sonicsoftware.com/support</b>." +
                            "<br><br>Choose Finish to exit the wizard.";
                        }
                    }
                }catch(Exception e){
                    // Any exception is appended to the summary as text instead of being thrown, so
                    // the panel still shows something.
                    summary=summary+e;
                }
            }

        // Every summary ends with a <br>.
        return summary+"<br>";
    }

    public int getType() {
        return( type );
    }

    protected void initialize() {
        debug("In initialize()");
        super.initialize();

        // Types 3 and 4 never fetch config, so the config-based steps here and elsewhere are
        // reached only for types 1 and 2.
        if ( ( getType() == 1 ) || ( getType() == 2 ) ) {
            config = (Config)getServices().getValue("config");
        }

        // The text area is shown without a label and with a border, filling the center of the
        // panel.
        textArea.setLabelDisplay(false);
        textArea.setShowBorder(true);
        getContentPane().add(textArea, "Center");

        if(getType()==2) {
            // Type 2 adds a single-option check box in the south, with this panel as its listener.
            checkBox = new ChoiceComponent();
            String checkBoxText [] = {
                "Open the "+Statics.RELEASE_NAME+" documentation portal page." };
            checkBox.setOptions(checkBoxText);
            // In GUI mode the box starts selected and viewOverview is set to match; otherwise
            // viewOverview keeps whatever config already holds.
            if ( config.isGuiMode() ) {
                checkBox.setSelectedIndex(0);
                config.setViewOverview(true);
            }
            // component type 2: a check box
            checkBox.setComponentType(2);
            checkBox.addChoiceComponentListener(this);
            getContentPane().add(checkBox, "South");
        }
    }

    public boolean queryEnter(WizardBeanEvent event) {
        debug("in queryEnter()");
        try {
            // Services are looked up on every entry; a failed lookup is only logged, leaving the
            // field unchanged, and entry is still allowed.
            productService = (com.installshield.product.service.product.ProductService)getService("productService");
            fileService = (com.installshield.wizard.service.file.FileService)getService("fileService");

        }
        catch(com.installshield.wizard.service.ServiceException e) {
            logEvent(this, "err", e);
        }
        textArea.setDisplayType(1);
        return true;
    }
    /**
     * set the product bean property
     * @param beanId to be changed
     * @param propName property to be changed
     * @param propValue to set
     */

    private void setBeanProperty(String beanId, String propName,Object propValue) {
        // Writes one property of a bean in the product tree; a ServiceException is logged and
        // swallowed.
        Object newProductBeanProps = null;
        try {
            productService.setProductBeanProperty(productURL, beanId, propName, propValue);
        }
        catch(com.installshield.wizard.service.ServiceException e) {
            logEvent(this, "err", e);
        }
    }

    /**
     * set next button enablement.
     * @param enable
     */

    private void setNextButtonEnablement(boolean enable) {
        // Only the GUI has a Next button to toggle; in console or silent mode the call does
        // nothing.
        if ( getWizard().getUI() instanceof AWTWizardUI ) {
        AWTWizardUI wizUI = (AWTWizardUI)getWizard().getUI();
        wizUI.getNavigationController().next().setEnabled(enable);
       }
    }

    public void setType( int type ) {
        this.type = type;
    }

    /**
     * display message in the appropriate mode.
     * @param title text of message title.
     * @param message text of message.
     */

    private void showMessage(String title, String message){

        // Shows a one-button dialog in GUI mode, prints the title and message in console mode, and
        // otherwise writes them to the silent log as two lines.
        if( config.isGuiMode() ){
            java.awt.Frame f = MessageDialog.getParentFrame(getContentPane());
            String[] buttons= {"OK"};

            MessageDialog md = new MessageDialog(f,message,title,buttons);
            md.setVisible(true);
        } else if ( config.isConsoleMode() ) {
            TTYDisplay.showText("\n"+title+": "+message);
        } else {
            sLog.log(title+":");
            sLog.log(message);
        }
    }

    /**
     * display dialog in the appropriate mode.
     * @param title text of dialog title.
     * @param message text of dialog.
     */

    private boolean showMessageDialog(String title, String message){
        String result;

        // Returns true only if the user picks OK (button index 0) in the GUI or answers Yes, in
        // any case, on the console; silent mode logs the message and returns false.
        if( config.isGuiMode() ){
            java.awt.Frame f = MessageDialog.getParentFrame(getContentPane());
            String checkDir=message+"  Remove any references to the directory and click 'OK', otherwise click 'Cancel' to exit the installation.";
            String buttons[]= {"OK","Cancel"};

            MessageDialog md = new MessageDialog(f,checkDir,title,buttons);
            md.setVisible(true);

            return md.getResult() == 0;
        } else if ( config.isConsoleMode() ) {
            String checkDir=message+"  Remove any references to the directory and enter 'Yes', otherwise enter 'No' to exit the installation.";
            result = TTYDisplay.queryValue("\n"+title+": "+checkDir,"Yes",new String[] {"Yes","No"},true, "");
            if (result.equalsIgnoreCase("Yes")){
                return true;
            } else {
                return false;
            }

        } else {
            sLog.log(title+":");
            sLog.log(message);
            return false;
        }
    }
}
