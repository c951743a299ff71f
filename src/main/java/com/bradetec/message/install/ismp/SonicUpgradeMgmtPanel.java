/*
 * Collects how an upgrade reaches the Directory Service: locally through a ds.xml bootstrap file
 * from the previous installation, or remotely through a management connection URL with user name
 * and password, plus a domain in both cases. queryEnter loads defaults from the config's upgrade
 * helper, initialize builds the components and picks the default method, and
 * applyChoiceComponentStateChange shows only the fields that method needs while keeping isLocal in
 * step with the choice. queryExit reads the fields, validates them and writes the result into the
 * shared Config, the startmf shortcut name and the MQ_UPGRADE_XML_CONNECTION system property. With
 * no user interface, execute drives the callbacks itself and forces a local connection.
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
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.FileInputComponent;
import com.installshield.wizardx.ui.PathInputComponent;
import com.installshield.wizardx.ui.TextDisplayComponent;
import com.installshield.wizardx.ui.TextInputComponent;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.ScrollPane;
import java.io.File;
import java.io.IOException;

public class SonicUpgradeMgmtPanel extends ExtendedWizardPanel implements ChoiceComponentListener {

	/**
	 * True only when the system property SonicUpgradeMgmtPanel.debug is set to "true" (case
	 * ignored); it is read once, when the class loads.
	 */
	private static boolean DEBUG = Boolean.getBoolean("SonicUpgradeMgmtPanel.debug");
	/**
	 * Static, so the header line is printed once per JVM, not once per panel instance.
	 */
	private static boolean firstDebug = true;
	
	private Config config;
	/**
	 * Mirrors whether choice index 0 (local) is selected; queryExit tests this flag, not the
	 * choice itself, to decide which fields to validate.
	 */
	private boolean isLocal = false;
	private boolean guiMode = false;
	private String mgmtConnUrl = Statics.MANAGEMENT_CONNECTION_URL_DEFAULT; 
	private String domain = Statics.DOMAIN_NAME_DEFAULT; 
	private String userName = Statics.USER_NAME_DEFAULT;
	private String password = Statics.PASSWORD_DEFAULT;
	private String password2 = Statics.PASSWORD_DEFAULT;
	/**
	 * Full path of the bootstrap file; initialize sets it to the previous install path plus
	 * ds.xml, and queryExit replaces it with the file the user picked.
	 */
	private String dsXmlFile = null; 
	
	private String connectLocal = 
		"Connect to the Directory Service in this installation location.  (DS must be stopped.)";
	private String connectRemote = 
		"Connect to the specified Directory Service through a connection URL.";
	private String connectDescriptionConsole = 
		"You must select how you are going to connect to the Directory Service."
		+ "  To use this installation location, the DS must be stopped.";

	private String connectLocalConsole = "This installation location.";
	private String connectRemoteConsole = "Through a connection URL.";

	private String dsXmlString = "Directory Service Bootstrap File";
	private TextDisplayComponent connectionChoiceLabel = null;
	private ChoiceComponent connectionChoice = null;
	private TextDisplayComponent mgmtConnUrlLabel = null;
	private TextInputComponent mgmtConnUrlField = null;	
	private TextDisplayComponent domainLabel = null;
	private TextInputComponent domainField = null;
	private TextDisplayComponent userNameLabel = null;
	private TextInputComponent userNameField = null;
	private TextDisplayComponent passwordLabel = null;	
	private TextInputComponent passwordField = null;
	private TextDisplayComponent password2Label = null;	
	private TextInputComponent password2Field = null;		
	private FileInputComponent dsXmlFileField = null;
	private SilentLog sLog;
	private ProductService productService = null;		
	private FileService fileService = null;
	private InsetsPanel insetspanel;
	
	private static String independentTitle = "Directory Service Information";
	private String upgradeTitle = independentTitle;
	
	/**
	 * Together with lastInstallLocationSelected, lets queryEnter tell a plain revisit from a visit
	 * after the install location changed.
	 */
	private boolean panelVisited = false;
	private String lastInstallLocationSelected = "";



	/**
 	 * Apply state changes when the user changes the connection method
	 */
	private void applyChoiceComponentStateChange() {
		// Index 0 is the local option in every choice list built here, so the local branch hides
		// and disables the URL, user name and both password rows and shows the bootstrap file
		// field, and the remote branch does the reverse. Disabling matters as well as hiding,
		// because the console path prompts only enabled components.
		debug("In applyChoiceComponentChange()");
		if (connectionChoice.isSelectedIndex(0)){
			isLocal = true;
			mgmtConnUrlLabel.setVisible(false);
			mgmtConnUrlField.setVisible(false);
			mgmtConnUrlField.setEnabled(false);
			userNameLabel.setVisible(false);	
			userNameField.setVisible(false);
			userNameField.setEnabled(false);
			passwordLabel.setVisible(false);
			passwordField.setVisible(false);
			passwordField.setEnabled(false);
			password2Label.setVisible(false);
			password2Field.setVisible(false);
			password2Field.setEnabled(false);
			dsXmlFileField.setVisible(true);
			dsXmlFileField.setEnabled(true);
		}
		else {
			isLocal = false;
			mgmtConnUrlLabel.setVisible(true);
			mgmtConnUrlField.setVisible(true);
			mgmtConnUrlField.setEnabled(true);
			userNameLabel.setVisible(true);	
			userNameField.setVisible(true);
			userNameField.setEnabled(true);
			passwordLabel.setVisible(true);
			passwordField.setVisible(true);
			passwordField.setEnabled(true);
			password2Label.setVisible(true);
			password2Field.setVisible(true);
			password2Field.setEnabled(true);
			dsXmlFileField.setVisible(false);
			dsXmlFileField.setEnabled(false);			
		}			
		// Re-lays out the content pane so the rows just shown or hidden take or give up their
		// space.
		getContentPane().validate();
		debug("Leaving applyChoiceComponentChange()");
	}

	/**
	 * Assigns configuration member variables from the variables in the V5
	 * upgrade helper object.  
	 */
	private void assignFromV5Configuration() {
		// This method applies generically to either upgrading from V5.x or V6.x.

		IUpgradeHelper upgradeHelper = config.getUpgradeHelper();
		// Both helper types supply the first TCP acceptor and the domain name; for any other
		// helper type both stay null.
		String acceptorUrl = null;
		String upgradeDomainName = null;
		if (upgradeHelper instanceof AbstractV5UpgradeHelper) {
			acceptorUrl = ((AbstractV5UpgradeHelper)upgradeHelper).findFirstTCPAcceptor();
			upgradeDomainName = ((AbstractV5UpgradeHelper)upgradeHelper).getUpgradeDomainName();
		}
		else if (upgradeHelper instanceof AbstractV6UpgradeHelper) {
			acceptorUrl = ((AbstractV6UpgradeHelper)upgradeHelper).findFirstTCPAcceptor();
			upgradeDomainName = ((AbstractV6UpgradeHelper)upgradeHelper).getUpgradeDomainName();
		}
		// A MANAGEMENT_CONNECTION_URL replace property takes precedence over the acceptor found in
		// the old configuration.
		mgmtConnUrl = config.getReplaceProperty("MANAGEMENT_CONNECTION_URL",null);
		if (mgmtConnUrl == null) {mgmtConnUrl = acceptorUrl;}
		if (mgmtConnUrl.indexOf("://") < 0) {mgmtConnUrl = "tcp://" + mgmtConnUrl;}
		domain = config.getReplaceProperty("DOMAIN_NAME",upgradeDomainName);
		userName = config.getReplaceProperty("USER_NAME","Administrator");
		// The password defaults to Administrator; SonicMQ is used only if getReplaceProperty still
		// returns null.
		password = config.getReplaceProperty("PASSWORD","Administrator");
		if (password == null) {password = "SonicMQ";} 
		// Copying the password into the confirmation keeps the match check in queryExit from
		// failing on loaded values.
		password2 = password;
	}

	public void build(WizardBuilderSupport support) {
		// Declares the file service as required so queryEnter can obtain it through getService.
		support.putRequiredService("fileService");
	}
	
	/**
	 *
	 * react to changes in the Connection Method selection
	 */
	public void choiceComponentStateChanged(ChoiceComponentEvent event) {
		debug("in choiceComponentStateChanged()");
		applyChoiceComponentStateChange();
	}

	/**
	 * Handle console interations
	 * 
	 * @see interractIfEnabled(ChoiceComponent)
	 * @see interractIfEnabled(PathInputComponent)
	 * @see interractIfEnabled(TextInputComponent)
	 */
	
	public void consoleInteraction(WizardBeanEvent event) {
		debug("In consoleInteraction(WizardBeanEvent event)");
		// Only console wizards are handled; queryExit also calls this method for other interfaces,
		// and then it does nothing.
		if (!(event.getUserInterface() instanceof ConsoleWizardUI)) {return;}
		interractIfEnabled(connectionChoice);
		// If the user changed the method at the prompt, fields are enabled or disabled before the
		// remaining prompts, so only the chosen method's fields are asked for.
		if( connectionChoice.isSelectedIndex(0) != isLocal){
			applyChoiceComponentStateChange();
		}
		interractIfEnabled(mgmtConnUrlField);			
		interractIfEnabled(dsXmlFileField);	
		interractIfEnabled(domainField);			
		interractIfEnabled(userNameField);
		interractIfEnabled(passwordField);
		interractIfEnabled(password2Field);
		// An empty password answer restores the stored password in both fields, so skipping the
		// prompt keeps the previous value and the two still match.
		String s = passwordField.getText();
		if (s== null || s.equals("")) {
			passwordField.setText(password);
			password2Field.setText(password);           
		}

		debug("Leaving consoleInteraction(WizardBeanEvent event)");
	}

	public void createUI(WizardBeanEvent event) {
		debug("In createUI");
		this.setTitle(upgradeTitle);
		super.createUI(event);
		// guiMode is set here as well as in queryEnter; initialize reads it to choose between the
		// GUI and console option texts.
		guiMode = true;     
		// All entry fields share one monospaced 12-point font.
		Font f = new Font("Monospaced",Font.PLAIN,12);
		// connectionChoiceLabel is built only when initialize runs with guiMode true, so this call
		// relies on that having happened.
		connectionChoiceLabel.createComponentUI();
		connectionChoice.createComponentUI();
		mgmtConnUrlLabel.createComponentUI();
		mgmtConnUrlField.setFont(f);
		mgmtConnUrlField.createComponentUI();
		domainLabel.createComponentUI();				
		domainField.setFont(f);
		domainField.createComponentUI();
		userNameLabel.createComponentUI();
		userNameField.setFont(f);
		userNameField.createComponentUI();
		passwordLabel.createComponentUI();
		passwordField.setFont(f);
		passwordField.createComponentUI();
		password2Label.createComponentUI();
		password2Field.setFont(f);
		password2Field.createComponentUI();
		dsXmlFileField.setFont(f);
		dsXmlFileField.createComponentUI();
		debug("Leaving createUI()");
	}

	protected void debug(String s) {
		if (DEBUG && firstDebug) {
			System.out.println("SonicUpgradeMgmtPanel:");
			firstDebug = false;
		}    
		if(DEBUG) {System.out.println("\tSonicUpgradeMgmtPanel: " + s);}
	}


	public boolean entered(WizardBeanEvent event) {                   
		debug("In entered");
		// Runs for the GUI and the console but not in silent mode, so the visible rows match the
		// current choice each time the panel is entered.
		if (event.getUserInterface() != null) {
			applyChoiceComponentStateChange();
		}

		if (event.getUserInterface() != null) {

			// Place the cursor at the domain field.
			
			if (domainField != null && domainField.isVisible()) {
				domainField.requestFocus();
			}
		}

		debug("Leaving entered");
		return true;
	}

	public void execute(WizardBeanEvent event) {
		debug("In execute");
		// Only silent installs are driven here; with a user interface the wizard calls these
		// callbacks itself.
		if (event.getUserInterface() == null) {
			// sLog must be set before queryExit, because showMessage writes to it when there is no
			// user interface.
			sLog = SilentLog.getInstance();
			// When queryEnter refuses (not an upgrade install), the panel is skipped without
			// error.
			if (queryEnter(event)) {
				// A failure in entered or queryExit writes two lines to the silent log and ends
				// the whole process with exit code -1.
				if (entered(event) && queryExit(event)) {
					exited(event);
				} else {
					debug("ERROR encountered -- terminating.");
					sLog.log("ERROR: in SonicUpgradeMgmtPanel");
					sLog.log("ERROR: Installation encountered errors.");			
					System.exit(-1);
				}
			}
		}
		debug("Leaving execute.");
	}

	public String getDomain() {
		// Getters return the member values, which reflect the panel only after queryExit has
		// copied the field values in.
		return domain;
	}
	
	public String getMgmtConnUrl() {
		return mgmtConnUrl;
	}

	public String getPassword() {
		return password;
	}

	public String getUserName() {
		return userName;
	}

	public void initialize() {
		debug("In initialize");
		super.initialize();
		// Config comes from the wizard services and is stored back there by queryExit.
		config = (Config)getServices().getValue("config");
		// The upgrade working directory is taken from the databaseUpgradePanel bean's workingDir
		// property.
		String workingDir = resolveString("$W(databaseUpgradePanel.workingDir)");
		String dsXmlDir = null;
		String previousInstallDir = null;
		String installDir = null;
		try {
			// Canonical paths let the later equality test ignore differences such as . and ..
			// segments.
			dsXmlDir = new File(workingDir).getCanonicalPath();
			previousInstallDir = new File(config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS)).getCanonicalPath();
			installDir = new File(config.getInstallPath(Statics.INSTALL_PATH_ACTUAL)).getCanonicalPath();

		} catch (IOException ioe) {
			// An IOException is only logged; any path not yet resolved stays null.
			logEvent(this,"err",ioe);
		}
		dsXmlFile = previousInstallDir + File.separator + "ds.xml";
		insetspanel = new InsetsPanel(new Insets(10,5,0,0));
		insetspanel.setLayout(new ColumnLayout());
		ScrollPane sp = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		sp.add(insetspanel);
		getContentPane().add(sp, "Center");
		// guiMode selects the option texts: long descriptions in GUI mode, short answers plus a
		// caption on the console. Both lists put the local option first.
		if (guiMode) {
			connectionChoiceLabel = new TextDisplayComponent("Connection Method:", true);
			insetspanel.add(connectionChoiceLabel, ColumnConstraints.createHorizontalFill());
			connectionChoice = new ChoiceComponent(new String[]{connectLocal,connectRemote});
		}
		else {
			connectionChoice = new ChoiceComponent(new String[]{connectLocalConsole,connectRemoteConsole});		
			connectionChoice.setConsoleCaption(connectDescriptionConsole);
		}
		insetspanel.add(connectionChoice, ColumnConstraints.createHorizontalFill());
		insetspanel.add(Spacing.createVerticalSpacing(4));
		connectionChoice.setComponentType(3);
		domainLabel = new TextDisplayComponent("Domain", true);
		insetspanel.add(domainLabel, ColumnConstraints.createHorizontalFill());
		domainField = new TextInputComponent(1, 25, false);
		domainField.setCaption("Domain");
		domainField.setText(domain);                            
		insetspanel.add(domainField, ColumnConstraints.createHorizontalFill());
		insetspanel.add(Spacing.createVerticalSpacing(4));
		// The bootstrap file field starts at dsXmlFile, both for its path and for the directory it
		// browses from.
		dsXmlFileField = new FileInputComponent();
		dsXmlFileField.setFileService(fileService);
		dsXmlFileField.setConsoleCaption(dsXmlString);
		dsXmlFileField.setPathName(dsXmlFile);
		dsXmlFileField.setCurrentDirectory(dsXmlFile);
		dsXmlFileField.setLabel(dsXmlString);
		mgmtConnUrlLabel = new TextDisplayComponent("Management Connection URL", true);
		mgmtConnUrlField = new TextInputComponent(1, 50, false);			
		mgmtConnUrlField.setCaption("Management Connection URL");
		mgmtConnUrlField.setText(mgmtConnUrl);
		mgmtConnUrlField.setEnabled(true);            
		userNameLabel = new TextDisplayComponent("User Name", true);
		userNameField = new TextInputComponent(1,25, false);
		userNameField.setCaption("User Name");
		userNameField.setText(userName);
		passwordLabel = new TextDisplayComponent("Password", true);	
		passwordField = new TextInputComponent(1,25, false);
		passwordField.setCaption("Password:");
		passwordField.setText(password);
		passwordField.setPassword(true);          
		password2Label = new TextDisplayComponent("Reenter Password", true);			
		password2Field = new TextInputComponent(1,25, false);
		password2Field.setCaption("Reenter Password:");
		password2Field.setText(password2);
		password2Field.setPassword(true);          		
		// Rows are added in display order: bootstrap file, URL, user name, password, confirmation;
		// applyChoiceComponentStateChange later hides one group.
		insetspanel.add(dsXmlFileField, ColumnConstraints.createHorizontalFill());
		insetspanel.add(mgmtConnUrlLabel, ColumnConstraints.createHorizontalFill());			
		insetspanel.add(mgmtConnUrlField, ColumnConstraints.createHorizontalFill());
		insetspanel.add(Spacing.createVerticalSpacing(4));
		insetspanel.add(userNameLabel, ColumnConstraints.createHorizontalFill());
		insetspanel.add(userNameField, ColumnConstraints.createHorizontalFill());
		insetspanel.add(Spacing.createVerticalSpacing(4));
		insetspanel.add(passwordLabel, ColumnConstraints.createHorizontalFill());
		insetspanel.add(passwordField, ColumnConstraints.createHorizontalFill());
		insetspanel.add(Spacing.createVerticalSpacing(4));
		insetspanel.add(password2Label, ColumnConstraints.createHorizontalFill());
		insetspanel.add(password2Field, ColumnConstraints.createHorizontalFill());

		// Default to a local connection when the upgrade working directory is the
		// previous installation location and its bootstrap file exists.

		if (dsXmlDir.equals(installDir) && dsXmlDir.trim().length() != 0 &&
				new File(dsXmlFile).exists()) {
			// The working directory is compared with the actual install path, while the file
			// checked lives under the previous install path; for example, working dir /opt/new,
			// install dir /opt/new and an existing /opt/old/ds.xml select local.
			isLocal = true;
			connectionChoice.setSelectedIndex(0);               
		} else {
			isLocal = false;
			connectionChoice.setSelectedIndex(1);
		}
		// The listener is added after the default is selected, so later user changes reach
		// choiceComponentStateChanged.
		connectionChoice.addChoiceComponentListener(this);
		debug("Leaving initialize()");
	}

	private void interractIfEnabled(ChoiceComponent component) {
		// A disabled component is skipped, so the console never prompts for fields that the chosen
		// method hides.
		if (component.isEnabled()) {
			component.consoleInteraction();
		}
	}

	private void interractIfEnabled(PathInputComponent component) {
		if (component.isEnabled()) {
			component.consoleInteraction();
		}
	}

	private void interractIfEnabled(TextInputComponent component) {
		if (component.isEnabled()) {
			component.consoleInteraction();
		}
	}
	
	/**
	 *
	 * When queryEnter is executed for the first time during normal or silent
	 * installations, we should assign values to the member variables from the
	 * MF V5 configuration.
	 */
	
	public boolean queryEnter(WizardBeanEvent event) {
		debug("In queryEnter()");
		try {
			// A missing service is only logged and the reference stays null; setBeanProperty later
			// relies on productService.
			productService = (ProductService)getService("productService");
			fileService = (FileService)getService("fileService");
		} catch (ServiceException ed) {logEvent(this, "err", ed);}
		config = (Config)getServices().getValue("config");
		// Returning false skips this panel when the install is not an upgrade.
		if (!config.isUpgradeInstall()) {return false;}
		String installLocation = resolveString("$P(absoluteInstallLocation)");
		if (panelVisited && !installLocation.equals(lastInstallLocationSelected)) {
			panelVisited = false;
		}
		// Values are reloaded from the old configuration only on the first visit or after the
		// install location changed, so edits made on an earlier visit survive going Back and Next.
		// Once initialize has built the fields, the reloaded values are copied into them.
		if (!panelVisited) {assignFromV5Configuration(); if (domainField != null) {refreshUI();}}
		// Only an AWT interface switches to GUI mode; console and silent runs leave guiMode
		// unchanged.
		if (event.getUserInterface() != null) {
			if (event.getUserInterface() instanceof AWTWizardUI) {
				guiMode = true;
			}
		}
		panelVisited = true;
		lastInstallLocationSelected = installLocation;		
		debug("Leaving queryEnter()");
		return true;
	}

	public boolean queryExit(WizardBeanEvent event) {
		debug("In queryExit(WizardBeanEvent event)");

		// Without a user interface, silent mode is being run and the values come from
		// the configuration.  Otherwise they are taken from the panel fields.

		if (event.getUserInterface() == null) {
			// Silent mode reloads the configuration values, rebuilds the bootstrap path and always
			// chooses local through a fresh two-item choice, so the URL, user and password checks
			// are skipped.
			assignFromV5Configuration();
			try {
				dsXmlFile = new File(config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS)).getCanonicalPath() +
				File.separator + "ds.xml";
			} catch (IOException ioe) {logEvent(this,"err",ioe);}
			connectionChoice = new ChoiceComponent(new String[]{"Local", "Remote"});                
			connectionChoice.setSelectedIndex(0); // in case of a silent install - local              
			isLocal = true;
		} else {
			// Values are taken as typed; trimming happens below.
			mgmtConnUrl =mgmtConnUrlField.getText();
			domain =domainField.getText();
			userName = userNameField.getText();
			password = passwordField.getText();
			password2 = password2Field.getText();
			dsXmlFile = dsXmlFileField.getSelectedFileName();
		}
		// The domain is trimmed before the blank check, so an entry of only spaces fails just like
		// an empty one.
		if (domain != null) {domain = domain.trim();}
		if (domain == null || domain.equals("")) {
			showMessage("Error in Domain", "The domain cannot be blank.", event);
			if (event.getUserInterface() != null) {
				domainField.requestFocus();
			}
			// On the console the user is prompted again before false is returned.
			if (event.getUserInterface() instanceof ConsoleWizardUI) {
				consoleInteraction(event);
			}			
			return false;
		}        
		// This section is ignored if it is a local install (isLocal = True)
		if (!isLocal) {
			// Trimming happens before the comparison, so "abc" and "abc " count as matching
			// passwords.
			if (mgmtConnUrl != null) {mgmtConnUrl = mgmtConnUrl.trim();}
			if (userName != null) {userName = userName.trim();}
			if (password != null) {password = password.trim();}
			if (password2 != null) {password2 = password2.trim();}
			if (mgmtConnUrl == null || mgmtConnUrl.equals("")) {
				showMessage("Error in Management Console URL", "The Management Console URL " +
						"cannot be blank.", event);
				if (event.getUserInterface() != null) {
					mgmtConnUrlField.requestFocus();
				}

				// Called without a type check; consoleInteraction returns at once for interfaces
				// other than the console.
				consoleInteraction(event);
				return false;
			}
			if (userName == null || userName.equals("")) {
				showMessage("Error in User Name", "The user name cannot be blank.", event);
				if (event.getUserInterface() != null) {
					userNameField.requestFocus();
				}
				if (event.getUserInterface() instanceof ConsoleWizardUI) {
					consoleInteraction(event);
				}                    
				return false;
			}
			// A null password is treated as empty, so two null passwords match.
			if (password == null) {password = "";}
			if (password2 == null) {password2 = "";}
			if (!password.equals(password2)) {
				showMessage("Error in Password", "The passwords do not match.", event);
				if (event.getUserInterface() != null) {
					passwordField.requestFocus();
				}
				if (event.getUserInterface() instanceof ConsoleWizardUI) {
					consoleInteraction(event);
				}			
				return false;
			}
			// Only the remote branch stores the URL, user name and password; the local branch
			// stores just the domain and the bootstrap file.
			config.setMgmtConnUrl(mgmtConnUrl);
			debug("Management Connection URL: " + mgmtConnUrl);
			config.setDomainName(domain);
			debug("Domain: " + domain);
			config.setUserName(userName);
			debug("User Name: " + userName);
			config.setPassword(password);
			debug("Password: ********");            
		} else {                        
			// Local mode requires the chosen bootstrap file to exist on disk.
			if (!new File(dsXmlFile).exists()) {
				showMessage("Error in directory bootstrap file",
				"The directory bootstrap " + 
				"file must exist", event);
				if (event.getUserInterface() != null) {
					dsXmlFileField.requestFocus();
				}
				if (event.getUserInterface() instanceof ConsoleWizardUI) {
					consoleInteraction(event);
				}			
				return false;
			}

			config.setDomainName(domain);
			debug("Domain: " + domain);
			config.setDsXmlFile(dsXmlFile);
			debug("ds.xml: " + dsXmlFile);

		}
		// Both branches end here: the container name is recomputed from the updated config and
		// used to name the startmf shortcut "SonicMQ " plus that name.
		config.refreshContainerName();
	    setBeanProperty("startmfIcon", "name", "SonicMQ " + config.getContainerName());
	    debug("startmf shortcut name: SonicMQ " + config.getContainerName());
	    // Config is written back so later panels see the new values; the system property below is
	    // "true" exactly when the local option is selected.
	    getServices().setValue("config", config);
	    // Depending on the connection type selected by the user, set this system property.
	    System.setProperty("MQ_UPGRADE_XML_CONNECTION", connectionChoice.isSelectedIndex(0) ? "true" : "false");
		debug("Leaving queryExit()");
		return true;
	}

	
	void refreshUI() {
		// Copies the member values back into the fields, which initialize must already have built;
		// queryEnter checks domainField for that reason. The password mask is set again after each
		// text change.
		debug("in refreshUI()");
		mgmtConnUrlField.setText(mgmtConnUrl);
		domainField.setText(domain);
		userNameField.setText(userName);
		passwordField.setText(password);
		passwordField.setPassword(true);
		password2Field.setText(password2);
		password2Field.setPassword(true);        
		dsXmlFileField.setPathName(dsXmlFile);
		debug("Leaving refreshUI()");
	}
	
	private void setBeanProperty(String beanName, String property, Object value) {
		try {
			// Writes to the named bean in /product.xml; a failure is logged and the install
			// continues.
			productService.setProductBeanProperty("/product.xml", beanName, property, value);
		} catch (ServiceException e) {
			logEvent(this,"err",e);
		}		
	}

	public void setDomain(String _domain) {
		// Setters change only the member value; the fields show it after refreshUI, and in
		// interactive mode queryExit overwrites it from the fields.
		domain = _domain;
	}

	public void setMgmtConnUrl(String _mgmtConnUrl) {
		mgmtConnUrl = _mgmtConnUrl;
	}


	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String _userName) {
		userName = _userName;
	}    

	private void showMessage(String title, String message, WizardBeanEvent event) {
		// Errors go to a modal dialog in the GUI, to plain text on the console and to the silent
		// log otherwise.
		if (event.getUserInterface() instanceof AWTWizardUI) {
			Frame parent = MessageDialog.getParentFrame(getContentPane()); 
			MessageDialog md = new MessageDialog(parent, message, title, new String[]{"OK"});
			md.setVisible(true);
		} else if (event.getUserInterface() instanceof ConsoleWizardUI) {
			TTYDisplay.showText("\n" + title + ": " + message);
		} else {
			sLog.log(title + ":");
			sLog.log(message);
		}
	}
}
