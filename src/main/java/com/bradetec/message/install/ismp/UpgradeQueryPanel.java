/*
 * Wizard panel that asks whether to perform a new installation or an upgrade and, for an upgrade,
 * which of two parts (configuration, broker database) to upgrade, then records the answer in the
 * shared Config object kept in the wizard services under "config". initialize reads that Config,
 * fills the two ChoiceComponents and lays them out differently for GUI and console mode, while
 * choiceComponentStateChanged enables the sub-choices only while the upgrade option is selected.
 * queryExit turns the selections into upgrade flags and exited writes them to Config and stores it
 * again. With no user interface, execute runs queryEnter, entered, queryExit and exited itself and
 * ends the process if entered or queryExit returns false.
 */
package com.bradetec.message.install.ismp;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.panels.TextDisplayPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;

public class UpgradeQueryPanel extends TextDisplayPanel
                               implements ChoiceComponentListener {


	private Config config;
    /**
     * Read once at class load from the system property UpgradeQueryPanel.debug; firstDebug makes
     * debug print a header line only before the first message.
     */
    private static boolean DEBUG = Boolean.getBoolean("UpgradeQueryPanel.debug");
    private static boolean firstDebug = true;

    public final static int DROP_DOWN_TYPE = 1;
    public final static int RADIO_BUTTON_TYPE = 3;

    public final static int DISABLE_NEXT_BUTTON = 1;
    public final static int SHOW_WARNING_MESSAGE = 2;

    public final static int LEFT_ALIGN = 1;
    public final static int RIGHT_ALIGN = 2;
    public final static int CENTER_ALIGN = 3;

    public final static int UNSET = 0;
    public final static int NEW_INSTALL = 1;
    public final static int UPGRADE_INSTALL = 2;

    /**
     * Caption of the upgrade option in GUI mode; initialize replaces it with upgradeCaptionConsole
     * outside GUI mode, and later matching of the upgrade option uses whatever value it then
     * holds.
     */
    private String upgradeCaption = "Upgrade SonicMQ to version "
                                            + Statics.FULL_VERSION +
                                            ", including the following:";


	private String upgradeCaptionConsole = "Upgrade SonicMQ to version "
                                            + Statics.FULL_VERSION;

	private String upgradeChoicesCaption = "Select what will be upgraded:";


    private String installCaption = "Perform a new installation";

    /**
     * Default answer; initialize preselects option 0 for NEW_INSTALL and option 1 for any other
     * value except UNSET.
     */
    private int installType = NEW_INSTALL;

    private String upgradeConfigCaption = "Configuration";
    private String upgradeDatabaseCaption = "Broker Database";

    private int uiType = RADIO_BUTTON_TYPE;
    private int uiAlignment = LEFT_ALIGN;
    private String warningMessage = "";

    /**
     * Top-level choice uses index 0 for a new installation and index 1 for the upgrade;
     * upgradeChoices uses index 0 for configuration and index 1 for the broker database.
     */
    private ChoiceComponent choiceComponent = new ChoiceComponent();
    private ChoiceComponent upgradeChoices = new ChoiceComponent();


    private Container uiTypePanel;
    private AWTWizardUI ui = null;

    private boolean isUpgrade = false;

    private String installPath = null;

    private boolean isConfigUpgrade = false;
    /**
     * The panel offers no option for jar files, so this stays true and is passed as is to Config.
     */
    private boolean isJarFilesUpgrade = true;
    private boolean isDatabaseUpgrade = false;
    /**
     * Cleared the first time the upgrade option is chosen, so both sub-choices are preselected
     * only once and later changes by the user are kept.
     */
    private boolean isFirstUpgradeSelection = true;

    private SilentLog sLog = null;


   	public void build(WizardBuilderSupport support) {
		debug("In build()");
		super.build(support);
	}


	public void choiceComponentStateChanged(ChoiceComponentEvent event) {
		debug("in choiceComponentStateChanged()");

		// The event item is the option text, so it is compared with the resolved upgrade caption;
		// any other item, the new-install option, disables the sub-choices.
		if (event.getItem().equals(resolveString(getUpgradeCaption()))){
			 isUpgrade = true;

			 upgradeChoices.setEnabled(true);

			 if (isFirstUpgradeSelection) {
			 	isFirstUpgradeSelection = false;
				upgradeChoices.setSelectedIndexes(new int[] {0,1});
			 }

		}else{
			 isUpgrade = false;
			 upgradeChoices.setEnabled(false);
	    }
	}




	/**
	    * Overrides method to provide for custom Console UI rendering.
	    */
	public void consoleInteraction(WizardBeanEvent event) {
		debug("In consoleInteraction(WizardBeanEvent event)");
	    if (!(event.getUserInterface() instanceof ConsoleWizardUI)) {
	  	return;
	  }
	  // The top-level choice is offered first; the sub-choices are asked only when index 1
	  // (upgrade) is selected and they are enabled.
	  interractIfEnabled(choiceComponent);
	  if (choiceComponent.isSelectedIndex(1)){
		interractIfEnabled(upgradeChoices);
	  }

	}

    protected void createUI(WizardBeanEvent event) {
    	debug("In createUI()");
    	setTitle("Installation Type");
    	super.createUI(event);
    	choiceComponent.createComponentUI();
    	upgradeChoices.createComponentUI();
    	// Applies the stored installType now that the components exist, so the selection and the
    	// enabled state of the sub-choices match it.
    	selectState(installType);
    }

     protected void debug(String string) {
	    if (DEBUG && firstDebug) {
		    System.out.println("UpgradeQueryPanel:");
		    firstDebug = false;
	    }
	    if (DEBUG) {
		    System.out.println("\tUpgradeQueryPanel: " + string);
	    }
	}

    public boolean entered(WizardBeanEvent event) {
	    debug("In entered");

	    // Keeps the AWT UI reference; in a silent run (no user interface) the upgrade flag comes
	    // from Config instead of the controls.
	    if(event.getUserInterface() instanceof AWTWizardUI){
		    ui= (AWTWizardUI)event.getUserInterface();
	    }else if(event.getUserInterface() == null){
		    isUpgrade = config.isUpgradeInstall();
	    }
	    return true;
    }

    public void execute(WizardBeanEvent event) {

	    debug("In execute");
	    // Only a silent run is handled here; with no wizard navigation to call them, the lifecycle
	    // methods are called in order: queryEnter, entered, queryExit, then exited.
	    if (event.getUserInterface() == null){
		sLog = com.bradetec.message.install.ismp.SilentLog.getInstance();
		if (queryEnter(event)){
			if(!(entered(event) && queryExit(event))){
		                debug("ERROR encountered -- terminating.");
		                sLog.log("ERROR: in UpgradeQueryPanel");
                		sLog.log("ERROR: Installation encountered errors.");
    	        		// Exit code -1, after the error has been written to the silent log.
    	        		System.exit(-1);
            		}else{
		   		exited(event);
			}
		}
	    }
	    debug("Leaving execute.");
    } // execute




    public void exited(WizardBeanEvent event) {
	    debug("In exited()");
	    debug("UpgradeInstall? " + isUpgrade + ((isUpgrade)? " Config? " + isConfigUpgrade + " Jar Files? " + isJarFilesUpgrade + " Database? " + isDatabaseUpgrade: ""));
	    // The sub-flags are passed even when isUpgrade is false, holding their defaults or last
	    // values; Config is then stored again under "config" so later beans read the updated
	    // values.
	    config.setUpgradeInstall(isUpgrade, isConfigUpgrade, isJarFilesUpgrade, isDatabaseUpgrade);
	    config.setM_wizardServices(event.getWizard().getServices());
	    getServices().setValue("config", config);
    }

     /**
     * Helper method that returns the alignment constant used in the layout
     * manager's constructor based on the alignment field constants defined in
     * this bean class.
     */
    private int getApprovalAlignmentLayout() {
        // Any value other than the three alignment constants maps to FlowLayout.LEFT.
        int retAlignment = FlowLayout.LEFT;
        switch (getUiAlignment()) {
        case LEFT_ALIGN:
            retAlignment = FlowLayout.LEFT;
            break;
        case RIGHT_ALIGN:
            retAlignment = FlowLayout.RIGHT;
            break;
        case CENTER_ALIGN:
            retAlignment = FlowLayout.CENTER;
            break;
        default :
            retAlignment = FlowLayout.LEFT;
        }
        return retAlignment;
    }

    public String getInstallPath(){
	    return this.installPath;
    }

    public int getInstallType() {
        return installType;
    }

    public int getUiAlignment() {
        return uiAlignment;
    }


    /**
     * Getter method for the Ui type variable
     * @return current Ui type value
     */
    public int getUiType() {
        return uiType;
    }


    public String getUpgradeCaption() {
        return upgradeCaption;
    }


    /**
     * Reads config from the services, since isGuiMode is read here.
     */
    protected void initialize() {
	debug("In initialize()");
        super.initialize();
	// Config must already be in the wizard services, since this method and exited dereference it
	// without a null check.
	config = (Config)getServices().getValue("config");

        String options [] = {
        	resolveString(upgradeConfigCaption),
        	resolveString(upgradeDatabaseCaption)
        };

	// This option order fixes the indexes that queryExit reads.
	upgradeChoices.setOptions(options);
	// component type 2: check boxes for the sub-choices
	upgradeChoices.setComponentType(2);
	upgradeChoices.setMultipleSelection(true);
	upgradeChoices.setConsoleCaption(upgradeChoicesCaption);
	// Must come before options2 is built, because the upgrade option text is taken from
	// getUpgradeCaption.
	setUpgradeCaption((config.isGuiMode()? upgradeCaption : upgradeCaptionConsole));

        String options2 [] = {
            	resolveString(installCaption),
            	resolveString(getUpgradeCaption())
        };

	choiceComponent.setOptions(options2);
	choiceComponent.setComponentType(getUiType());
	choiceComponent.addChoiceComponentListener(this);

	// UNSET leaves nothing selected; with the default NEW_INSTALL, index 0 is selected.
	if(getInstallType() != UNSET){
		int selectedIndex = (getInstallType() == NEW_INSTALL)? 0 : 1;
		choiceComponent.setSelectedIndex(selectedIndex);
	}

	choiceComponent.setMultipleSelection(false);

	// uiTypePanel gets a FlowLayout with the configured alignment; refreshAlignment later replaces
	// that layout when the alignment changes.
	uiTypePanel = super.getPane();
	uiTypePanel.setLayout(new FlowLayout(getApprovalAlignmentLayout()));
	Container rootContainer ;
	Component text ;

	// Inserting at position 0 shifts the existing components up by one, so the component that was
	// first is now at index 1; it is removed and added again at the south edge, below the choices.
	if (config.isGuiMode()){
		rootContainer= getContentPane();
        rootContainer.add(uiTypePanel, BorderLayout.CENTER, 0);
		debug("before getComponent");
        text = rootContainer.getComponent(1);
        debug("after getComponent");
        rootContainer.remove(text);
	rootContainer.add(text, BorderLayout.SOUTH);
	}else{
		rootContainer= getContentPane();
        rootContainer.add(uiTypePanel, BorderLayout.SOUTH);
		choiceComponent.setConsoleCaption(
"If you have SonicMQ V5.x or V6.0 installed, you can upgrade\n"
+"to version V6.1 at this time.  Choosing to upgrade performs\n"
+"the following steps:\n"
+"1. Asks you for the location of your current installation \n"
+"   and the location you want to use for SonicMQ V6.1.\n"
+"2. SonicMQ V6.1 is installed into the new directory\n"
+"3. The configuration of the Container and hosted components\n"
+"   is updated in the Directory Service.\n"
+"4. If you are upgrading from SonicMQ V5.x, a SonicMQ V5.x\n"
+"   database upgrade is performed. (If you are using a 3rd \n"
+"   party database, please make sure it is backed up\n"
+"   properly before running the upgrade installation.)"
);
	}

	Container cp = getPane() ;

	// ColumnLayout stacks the components in the order added: the top-level choice above the
	// sub-choices.
	cp.setLayout(new ColumnLayout());
	uiTypePanel.add(cp);

         cp.add(choiceComponent);
         cp.add(upgradeChoices);
     }

    /**
     * Disabled components, such as the sub-choices while new install is chosen, are not offered in
     * console mode.
     */
    private void interractIfEnabled(ChoiceComponent comp){
	    if (comp.isEnabled()){
		    comp.consoleInteraction();
	    }
    }
    public boolean isUpgrade(){
	    return isUpgrade;
    }


    public boolean queryEnter(WizardBeanEvent event) {
        debug("In queryEnter()");

	config = (Config)getServices().getValue("config");

	return true;
    }

    public boolean queryExit(WizardBeanEvent event) {
	    debug("In queryExit()");
	    // Also treats index 1 being selected as an upgrade, so the flag does not depend only on
	    // choiceComponentStateChanged having run; nothing here sets it back to false.
	    if (!isUpgrade && choiceComponent.isSelectedIndex(1)){
		    isUpgrade = true;
	    }
	    if (isUpgrade){
		    // Silent runs upgrade both configuration and database; interactive runs read
		    // sub-choice indexes 0 and 1.
		    if (event.getUserInterface() != null){
			    isConfigUpgrade = upgradeChoices.isSelectedIndex(0);
			    isDatabaseUpgrade = upgradeChoices.isSelectedIndex(1);
		    }else{
			    isConfigUpgrade = true;
			    isDatabaseUpgrade = true;
		    }

	    }
	    return true;
    }

    /**
      * Method that implements all the mechanisms
      * involved in changing the Alignment of this Panel
      */
    private void refreshAlignment() {
	    // Before initialize, uiTypePanel is null and only the field changes; initialize applies
	    // the alignment itself.
	    if (uiTypePanel != null) {
		    uiTypePanel.setLayout(new FlowLayout(getApprovalAlignmentLayout()));
		    uiTypePanel.invalidate();
		    uiTypePanel.validate();
	    }

    }

    /**
      * Method that implements all the mechanisms
      * involved in changing the UI type for this panel
      */
    private void refreshUiType() {
       // Updates the live component when the type is set after construction.
       if (choiceComponent != null) {
	       choiceComponent.setComponentType(getUiType());
        }
    }
	/**
	 * Compares the raw option text exactly, so an unresolved choiceString matches only if
	 * resolving left the option text unchanged; no match leaves the selection as it was.
	 */
	private void selectComponentIndex(String choiceString){
		if(choiceComponent != null){
			String options[] = choiceComponent.getOptions();
			for (int i = 0; i < options.length; i++){
				if(options[i].equals(choiceString)){
					choiceComponent.setSelectedIndex(i);
				}
			}
		}
	}

	/**
	 * Values other than UPGRADE_INSTALL and NEW_INSTALL, such as UNSET, change nothing.
	 */
	private void selectState(int installType){
		debug("in selectState()");

		if(installType == UPGRADE_INSTALL){
			selectComponentIndex(getUpgradeCaption());
			upgradeChoices.setEnabled(true);
			isUpgrade = true;
		}else if (installType == NEW_INSTALL){
			isUpgrade = false;
			upgradeChoices.setEnabled(false);
			selectComponentIndex(installCaption);

		}

	}

    /**
     * Also callable before the UI is built; createUI calls selectState again with the stored
     * value.
     */
    public void setInstallType(int installType) {
        this.installType = installType;
        selectState(installType);
    }

    /**
     * This method will set the internal uiAlignment to the value of argument
     * uiAlignment and will update the alignment of this panels main container
     * accordingly.
     */
    public void setUiAlignment(int uiAlignment) {
        if (uiAlignment != LEFT_ALIGN && uiAlignment != CENTER_ALIGN
            && uiAlignment != RIGHT_ALIGN)
            throw new IllegalArgumentException(
                "Invalid alignment type " + uiAlignment);
        this.uiAlignment = uiAlignment;
        refreshAlignment();
    }

    /**
     * setter methods for the UiType property.  Also updates the user interface
     * presentation according to the new user interface type value
     */
    public void setUiType(int newUiType) {
        if ((newUiType != RADIO_BUTTON_TYPE) && (newUiType != DROP_DOWN_TYPE))
            throw new java.lang.IllegalArgumentException(
                "invalid uiType : " + newUiType);
        uiType = newUiType;
        refreshUiType();
    }

    public void setUpgradeCaption(java.lang.String newUpgradeCaption) {
	    upgradeCaption = newUpgradeCaption;
    }

	 private void showMessage(String title, String text){
		// In GUI mode, if finding the parent frame throws, the dialog gets a new frame with a
		// fixed 408x199 size at position 300,300; console mode prints to the terminal, and
		// otherwise the title and text go to the silent log as two lines.
		if(config.isGuiMode()){
				Component pop = null;
		  		try {
		  			Frame parent = MessageDialog.getParentFrame(getContentPane());
					pop =  new MessageDialog(parent, text, title, new String[]{"OK"});
		  		}catch (Exception ex){
					pop = new MessageDialog(new Frame(), text, title, new String[]{"OK"});
					pop.setSize(408, 199);
					pop.setLocation(300, 300);
			}
				pop.setVisible(true);
		}else if(config.isConsoleMode()){
			TTYDisplay.showText("\n" + title + ": " + text);
		}else{
			sLog.log(title+":");
			sLog.log(text);
		}

    }
}
