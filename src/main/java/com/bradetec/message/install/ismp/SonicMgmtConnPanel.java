/*
 * Wizard panel that collects the domain name, container name, management connection URL, user
 * name, a password typed twice and an optional routing node, then writes them into the shared
 * Config. The wizard framework drives it in this order: initialize builds the components, createUI
 * builds their peers, queryEnter loads services and Config and decides whether the panel is shown
 * at all, entered copies the stored values into the fields, and queryExit validates the input and
 * saves it. When an event has no user interface, values come from Config instead of the fields,
 * and execute runs that whole sequence itself, ending the process if validation fails. The panel
 * also sets the name of the "startmfIcon" shortcut through the product service.
 */
package com.bradetec.message.install.ismp;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.TextDisplayComponent;
import com.installshield.wizardx.ui.TextInputComponent;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.ScrollPane;

public class SonicMgmtConnPanel
    extends ExtendedWizardPanel
    implements ChoiceComponentListener
{

    /**
     * Boolean.getBoolean is true only when the system property "SonicMgmtConnPanel.debug" is set
     * to "true", ignoring case; any other value or an absent property leaves debug output off.
     */
    private static boolean DEBUG =
        Boolean.getBoolean("SonicMgmtConnPanel.debug");

    /**
     * Passed as-is to StringUtils.debug on every call; nothing in this class changes it.
     */
    private static boolean firstDebug = true;                                                                                                    

    /**
     * Assigned in queryEnter from the "config" service value; queryExit and
     * setContainerStartupIconName dereference it, so queryEnter must run before either of them.
     */
    private Config config;

    /**
     * Set to true once createUI has run.
     */
    private boolean guiMode = false;

    /**
     * These fields hold the last values read by queryExit; entered copies them back into the input
     * fields, so revisiting the panel shows what was accepted before.
     */
    private String domainName =
        Statics.DOMAIN_NAME_DEFAULT;

    private String containerName =
        Statics.CONTAINER_NAME_DEFAULT;

    private String mgmtConnUrl =
        Statics.MANAGEMENT_CONNECTION_URL_DEFAULT;

    private String userName =
        Statics.USER_NAME_DEFAULT;

    private String password =
        Statics.PASSWORD_DEFAULT;

    /**
     * Kept apart from password so that queryExit can compare the two entries.
     */
    private String password2 =
        Statics.PASSWORD_DEFAULT;

    /**
     * Stays "" unless "Use Routing" is checked; queryExit passes it to config.setManagementNode
     * either way.
     */
    private String mgmtNode = "";

    private TextDisplayComponent containerDesc = null;

    private TextDisplayComponent domainNameLabel = null;

    private TextInputComponent domainNameField = null;

    private TextDisplayComponent containerNameLabel = null;

    private TextInputComponent containerNameField = null;

    private TextDisplayComponent mgmtConnDesc = null;

    private TextDisplayComponent mgmtConnUrlLabel = null;

    private TextInputComponent mgmtConnUrlField = null;

    private TextDisplayComponent userNameLabel = null;

    private TextInputComponent userNameField = null;

    private TextDisplayComponent passwordLabel = null;

    private TextInputComponent passwordField = null;

    private TextDisplayComponent password2Label = null;

    private TextInputComponent password2Field = null;
    
    private Container inner = null;
    /**
     * Single "Use Routing" check box, with this panel registered as its listener.
     */
    private ChoiceComponent choiceComp = null;
    private TextDisplayComponent nodeDRADescription = null;
    private TextDisplayComponent nodeDRALabel = null;
    private TextInputComponent nodeDRAField = null;
    
    /**
     * Mirrors the check box state and is changed only by choiceComponentStateChanged; queryExit
     * reads it to decide whether a Management Node is required.
     */
    private boolean m_isAdvancedEnabled = false;

    // silent-mode log, obtained in execute()
    private SilentLog sLog;
    
    // make sure certain operations execute only on the first run of the panel
    private boolean m_isFirstTime = true;
    
    /**
     * Looked up in queryEnter and used by setBeanProperty; it stays null if the lookup throws
     * ServiceException.
     */
    private ProductService productService = null;

    // methods

    /**
     * Called whenever a state of a ChoiceComponent changes.
     * 
     * Determines if the event is the state selection or deselection.
     * 
     * On selection will enable the additional text boxes and assign 
     * focus.  
     * On deselection will disable the additional text boxes.
     * 
     * @param event ChoiceComponentEvent
     */
    public void choiceComponentStateChanged(ChoiceComponentEvent event) {
    	
       
		 // getState() is true when the box is checked and false when it is cleared.
		 if (event.getState()) {
           m_isAdvancedEnabled = true;
		 } else {
           m_isAdvancedEnabled = false;
		 }
		 
		 // The label and the field are enabled or disabled together, so the node label never looks
		 // active while its field is disabled.
		 nodeDRALabel.setEnabled(m_isAdvancedEnabled);
		 nodeDRAField.setEnabled(m_isAdvancedEnabled);
		 
		 if (m_isAdvancedEnabled) {			
			// Focus moves only when the box is checked; clearing it leaves focus where it was.
			nodeDRAField.requestFocus();	
		 }
		 
    }

    /**
     * Prompts for every field in turn when the wizard runs in a console, and does nothing under
     * any other user interface. queryExit also calls it after a failed check, so a console user is
     * asked for all values again.
     */
    public void consoleInteraction(WizardBeanEvent event)
    {
        debug("In consoleInteraction(WizardBeanEvent event)");

        if (event.getUserInterface() instanceof ConsoleWizardUI)
        {
            domainNameField.consoleInteraction();
            containerNameField.consoleInteraction();
            mgmtConnUrlField.consoleInteraction();
            userNameField.consoleInteraction();
            passwordField.consoleInteraction();
            password2Field.consoleInteraction();

            // An empty password is replaced by the default in both fields, so the match check in
            // queryExit still passes.
            if (passwordField.getText().equals(""))
            {
                passwordField.setText(Statics.PASSWORD_DEFAULT);
                password2Field.setText(Statics.PASSWORD_DEFAULT);
            }
            
            // The check box is prompted before the node field, matching their order on screen.
            choiceComp.consoleInteraction();
            nodeDRAField.consoleInteraction();
        }

        debug("Leaving consoleInteraction(WizardBeanEvent event)");
    }

    /**
     * Builds the peers of the components that initialize created, so it depends on initialize
     * having run first; every field used here is assigned there.
     */
    public void createUI(WizardBeanEvent event)
    {
        debug("In createUI");

        setTitle("Management Connection Information");

        // Called before any component peers are created, so the panel's own UI exists when they
        // are added.
        super.createUI(event);

        guiMode = true;

        // create UI property component instances
        Font font = new Font("Monospaced", Font.PLAIN, 12);

        containerDesc.createComponentUI();

        domainNameLabel.createComponentUI();
        domainNameField.createComponentUI();
        domainNameField.setFont(font);

        containerNameLabel.createComponentUI();
        containerNameField.createComponentUI();
        containerNameField.setFont(font);

        mgmtConnDesc.createComponentUI();

        mgmtConnUrlLabel.createComponentUI();
        mgmtConnUrlField.createComponentUI();
        mgmtConnUrlField.setFont(font);

        userNameLabel.createComponentUI();
        userNameField.createComponentUI();
        userNameField.setFont(font);

        passwordLabel.createComponentUI();
        passwordField.createComponentUI();
        passwordField.setFont(font);

        password2Label.createComponentUI();
        password2Field.createComponentUI();
        password2Field.setFont(font);
        
		// Routing starts unchecked, so the node label and field are disabled before their peers
		// exist; choiceComponentStateChanged enables them again.
		nodeDRALabel.setEnabled(false);
		nodeDRAField.setEnabled(false);
		
		choiceComp.createComponentUI();
		nodeDRADescription.createComponentUI();
		nodeDRALabel.createComponentUI();
		nodeDRAField.createComponentUI();
		nodeDRAField.setFont(font);
    }

    /**
     * Every message carries the class name as a prefix, and output is written only when DEBUG is
     * on.
     */
    protected void debug(String message)
    {
        StringUtils.debug(
            "\tSonicMgmtConnPanel: " + message,
            "SonicMgmtConnPanel:",
            DEBUG,
            firstDebug);
    }

    /**
     * Moves focus to the URL field when there is a user interface, then loads every stored value
     * into its field. It always returns true, and it runs even when there is no user interface, so
     * the fields from initialize must already exist.
     */
    public boolean entered(WizardBeanEvent event)
    {
        debug("In entered");

        if (event.getUserInterface() != null)
        {
        	// Null guard around the focus call only; the setText calls below use the fields
        	// without one.
        	if (mgmtConnUrlField != null) {
				mgmtConnUrlField.requestFocus();
            }
        }

        // The check box and the node field are not reset here, so they keep whatever they last
        // held.
        domainNameField.setText(domainName);
        containerNameField.setText(containerName);
        mgmtConnUrlField.setText(mgmtConnUrl);
        userNameField.setText(userName);
        passwordField.setText(password);
        password2Field.setText(password2);

        return true;
    }

    /**
     * Does work only when the event has no user interface, calling the panel's methods in the
     * wizard's own order. If queryEnter returns false, the panel is skipped without error; if
     * entered or queryExit returns false, the failure is logged and the JVM exits with status -1.
     */
    public void execute(WizardBeanEvent event)
    {
        debug("In execute");

        if (event.getUserInterface() == null)
        {
            // Must be set before queryExit runs, because showMessage hands sLog to
            // StringUtils.showMessage.
            sLog = SilentLog.getInstance();
            
            if ((queryEnter(event)))
            {
                // Short-circuit order: queryExit runs only if entered returned true, and exited
                // runs only if both succeeded.
                if (entered(event) && (queryExit(event)))
                {
                    exited(event);
                }
                else
                {
                    debug("ERROR encountered -- terminating.");
                    sLog.log("ERROR: in SonicMgmtConnPanel");
                    sLog.log("ERROR: Installation encountered errors.");
                    System.exit(-1);
                }
            }
        }

        debug("Leaving execute.");
    }

    /**
     * These getters return the values as last stored; after a successful queryExit they are
     * trimmed and validated.
     */
    public String getContainerName()
    {
        return this.containerName;
    }

    public String getDomainName()
    {
        return this.domainName;
    }

    public String getMgmtConnUrl()
    {
        return this.mgmtConnUrl;
    }

    public String getPassword()
    {
        return this.password;
    }

    public String getUserName()
    {
        return this.userName;
    }

    /**
     * Builds the component tree as a scroll pane holding an inset panel with a column layout, then
     * adds descriptions, label and field pairs, and spacers from top to bottom in display order.
     * Only the component objects are created here; their peers are made in createUI.
     */
    public void initialize()
    {
        debug("In initialize");

        super.initialize();

        // Insets of 10 at the top and 5 on the left, with none on the bottom or right.
        Container container = new InsetsPanel(new Insets(10, 5, 0, 0));

        container.setLayout(new ColumnLayout());

        // Scroll bars appear only when the form is taller or wider than the panel.
        Container scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);

        scrollPane.add(container);

        getContentPane().add(scrollPane, BorderLayout.CENTER);

        // create UI property component instances
        containerDesc =
            new TextDisplayComponent(
                "Enter the Domain Name in which this container "
                    + "will run and the name of this Container.",
                true);

        container.add(containerDesc,
            ColumnConstraints.createHorizontalFill());

        container.add(Spacing.createVerticalSpacing(5));

        domainNameLabel =
            new TextDisplayComponent("Domain Name", true);

        container.add(domainNameLabel, ColumnConstraints.createHorizontalFill());

        domainNameField = new TextInputComponent(1, 25, false);
        domainNameField.setCaption("Domain Name");

        container.add(domainNameField, ColumnConstraints.createHorizontalFill());

        container.add(Spacing.createVerticalSpacing(5));

        containerNameLabel =
            new TextDisplayComponent("Container Name", true);

        container.add(containerNameLabel,
            ColumnConstraints.createHorizontalFill());

        containerNameField = new TextInputComponent(1, 25, false);
        containerNameField.setCaption("Container Name");

        container.add(containerNameField,
            ColumnConstraints.createHorizontalFill());

        container.add(Spacing.createVerticalSpacing(10));

        mgmtConnDesc =
            new TextDisplayComponent(
                "Enter the connection information for the "
                    + "management container that hosts the directory service. (NOTE: This password "
					+ "will be stored as text locally.) ",
                true);

        container.add(mgmtConnDesc,
            ColumnConstraints.createLeftAlign());

        container.add(Spacing.createVerticalSpacing(5));

        mgmtConnUrlLabel =
        new TextDisplayComponent("Management Connection URL", true);

        container.add(mgmtConnUrlLabel,
            ColumnConstraints.createHorizontalFill());

        mgmtConnUrlField = new TextInputComponent(1, 50, false);
        mgmtConnUrlField.setCaption("Management Connection URL");

        container.add(mgmtConnUrlField,
            ColumnConstraints.createHorizontalFill());

        container.add(Spacing.createVerticalSpacing(5));

        userNameLabel =
            new TextDisplayComponent("User Name", true);

        container.add(userNameLabel, ColumnConstraints.createHorizontalFill());

        userNameField = new TextInputComponent(1, 25, false);
        userNameField.setCaption("User Name");

        container.add(userNameField,
            ColumnConstraints.createHorizontalFill());

        container.add(Spacing.createVerticalSpacing(5));

        passwordLabel =
            new TextDisplayComponent("Password", true);

        container.add(passwordLabel,
            ColumnConstraints.createHorizontalFill());

        passwordField = new TextInputComponent(1, 25, false);
        passwordField.setCaption("Password:");
        // Masks the typed characters; password2Field is masked the same way below.
        passwordField.setPassword(true);

        container.add(passwordField,
            ColumnConstraints.createHorizontalFill());

        container.add(Spacing.createVerticalSpacing(5));

        password2Label =
            new TextDisplayComponent("Reenter Password", true);

        container.add(password2Label,
            ColumnConstraints.createHorizontalFill());

        password2Field = new TextInputComponent(1, 25, false);
        password2Field.setCaption("Reenter Password:");
        password2Field.setPassword(true);

        container.add(password2Field,
            ColumnConstraints.createHorizontalFill());
        
        container.add(Spacing.createVerticalSpacing(5));
        
        nodeDRADescription =
            new TextDisplayComponent(
                "To use the Directory Service on a remote node through Dynamic "
                    + "Routing, choose the Use Routing option and then enter a "
                    + "routing node defined on the management connection as the "
                    + "Management Node.",
                true);

        container.add(nodeDRADescription,
            ColumnConstraints.createLeftAlign());

        container.add(Spacing.createVerticalSpacing(5));
                
        // a single check box (component type 2)
        choiceComp = 
        	new ChoiceComponent(
        		new String[]{ "Use Routing" }, true, 2);
        
        // Lets choiceComponentStateChanged enable or disable the node controls as the box is
        // toggled.
        choiceComp.addChoiceComponentListener(this);
  		
  		container.add(
  			choiceComp,
            ColumnConstraints.createHorizontalFill());
  		
  		container.add(Spacing.createVerticalSpacing(5));
              
              
        nodeDRALabel =
            new TextDisplayComponent("Management Node", true);

        container.add(nodeDRALabel, ColumnConstraints.createHorizontalFill());

        // The field is created enabled; createUI disables it until routing is chosen.
        nodeDRAField = new TextInputComponent(1, 25, false);
        nodeDRAField.setCaption("Management Node");

        container.add(nodeDRAField,
            ColumnConstraints.createHorizontalFill());
    }

    /**
     * Fetches the product service and Config, sets the shortcut name early for silent or upgrade
     * installs, resolves localhost in the URL once, and then decides whether to show the panel. It
     * returns true only when the install is not an upgrade, the selected setup type is not
     * "typical", and the product property container.active is true.
     */
    public boolean queryEnter(WizardBeanEvent event)
    {
        debug("In queryEnter()");
        
        try
        {
            productService = 
                (ProductService) getService( "productService" );
        }
        catch( ServiceException e )
        {
            // A failed lookup is logged and not rethrown, so the panel still proceeds with
            // productService left null.
            logEvent( this, "err", e );
        }        

        config =
            (Config) getServices().getValue("config");

        // Upgrade installs never show this panel (see the return below), so queryExit will not run
        // for them, and the shortcut name is set here from the container name already held in
        // Config.
        if ((config.isSilentMode()) || (config.isUpgradeInstall()))
        {            
            setContainerStartupIconName();
        }

        // Runs only on the first queryEnter, so re-entering the panel does not reprocess a URL
        // that queryExit has since stored.
        if (m_isFirstTime) {
			m_isFirstTime = false;
	        
	        // resolve the localhost in Mgmt URL
	        mgmtConnUrl = config.resolveLocalhost(mgmtConnUrl);
        }

        // the panel is valid if all of the following:
        // * we aren't doing a typical install 
        // * and we aren't doing an upgrade install
        // * and we are installing a container

        if ((!config.isUpgradeInstall())
                && (!resolveString("$W(setupTypePanel.selectedSetupTypeId)").equals("typical")))
        {
            // new Boolean(String) gives true only for "true" in any letter case; any other text,
            // including an unresolved property, gives false.
            return new Boolean(resolveString("$P(container.active)")).booleanValue();
        }
        return false; // otherwise, don't.
    }

    /**
     * Reads the values from Config when there is no user interface and from the fields otherwise,
     * trims them, then checks them in a fixed order: domain present, domain characters, container
     * present, container characters, URL, user name, and finally matching passwords. The first
     * failure shows a message, focuses the field concerned, re-prompts in a console, and returns
     * false. When all checks pass, it writes the values to Config, renames the shortcut, and
     * stores Config back in the services.
     */
    public boolean queryExit(WizardBeanEvent event)
    {
        debug("In queryExit(WizardBeanEvent event)");

        if (event.getUserInterface() == null)
        {
            // In this branch password2 comes from the same getter as password, so the match check
            // below always passes.
            domainName = config.getDomainName();
            containerName = config.getContainerName();
            mgmtConnUrl = config.getMgmtConnUrl();
            userName = config.getUserName();
            password = config.getPassword();
            password2 = config.getPassword();
            // With no user interface, the node is taken from Config as-is; the blank-node check
            // applies only to interactive input.
            mgmtNode = config.getManagementNode();
        }
        else
        {
            domainName = domainNameField.getText();
            containerName = containerNameField.getText();
            mgmtConnUrl = mgmtConnUrlField.getText();
            userName = userNameField.getText();
            password = passwordField.getText();
            password2 = password2Field.getText();
            // The routing node is read only while "Use Routing" is checked; otherwise it is "".
            mgmtNode = "";
            if (m_isAdvancedEnabled) {
				mgmtNode = nodeDRAField.getText();
				if (mgmtNode == null || mgmtNode.equals("")) {
					showMessage("Error in Management Node",
				                "The Management Node cannot be blank.",
				                event);
					
					if (event.getUserInterface() != null) {
						nodeDRAField.requestFocus();
					}
					
					// Safe to call under any user interface, since consoleInteraction acts only on
					// a ConsoleWizardUI.
					consoleInteraction(event);
					
				    return false;	
				}
            }
           
        }

        // Each value is null-checked before trimming, since the Config getters may supply null;
        // for example, " dom1 " is validated and stored as "dom1".
        if (domainName != null) {
        	domainName = domainName.trim();
        }

        if (containerName != null) {
			containerName = containerName.trim();
        }

        if (mgmtConnUrl != null) {
			mgmtConnUrl = mgmtConnUrl.trim();
        }

        if (userName != null) {
			userName = userName.trim();
        }

        if (password != null) {
			password = password.trim();
        }

        if (password2 != null) {
			password2 = password2.trim();
        }
       
      
        
        // Each nested level handles one check, and the else branches below, read from the
        // innermost outward, report the failures in reverse order.
        if ((domainName != null) && (!domainName.equals(""))) {
            
            // The domain name is tested with the extra characters "_-"; the error message below
            // lists the accepted set.
            if (StringUtils.consistsOf(domainName, true, "_-"))
            {
                if ((containerName != null) &&
                    (!containerName.equals("")))
                {
                    // Container names also allow space and "@" in addition to the characters the
                    // domain name allows.
                    if (StringUtils.consistsOf(containerName, true, " _-@"))
                    {
                        // The URL is checked only for being non-empty; its format is not examined
                        // here.
                        if ((mgmtConnUrl != null) &&
                            (!mgmtConnUrl.equals("")))
                       {                            
                            if ((userName != null) &&
                                !(userName.equals("")))
                            {
                                // An empty password is accepted; only null is mapped to "", and
                                // the two entries must then be equal.
                                if (password == null)
                                {
                                    password = "";
                                }

                                if (password2 == null)
                                {
                                    password2 = "";
                                }

                                // Both entries were trimmed earlier, so "abc" and "abc " count as
                                // a match.
                                if (!password.equals(password2))
                                {
                                    showMessage("Error in Password",
                                        "The passwords do not match.",
                                        event);

                                    if (event.getUserInterface() != null) {
                                        passwordField.requestFocus();
                                    }

                                    // Here the console re-prompt is guarded explicitly; other
                                    // branches rely on consoleInteraction's own check.
                                    if (event.getUserInterface()
                                        instanceof ConsoleWizardUI)
                                    {
                                        consoleInteraction(event);
                                    }

                                    return false;
                                }
                                else
                                {
                                    // update the config
                                    config.setDomainName(domainName);

                                    // The values are logged in plain text, except the password,
                                    // which is masked below.
                                    debug("Domain Name: " + domainName);

                                    config.setContainerName(containerName);

                                    debug("Container Name: " + containerName);

                                    config.setMgmtConnUrl(mgmtConnUrl);

                                    debug("Management Connection URL: " +
                                    		mgmtConnUrl);

                                    config.setUserName(userName);

                                    debug("User Name: " + userName);

                                    config.setPassword(password);

                                    debug("Password: ********");
                                    
                                    // Stored even when routing is off, in which case it is "", so
                                    // any value from an earlier visit is cleared.
                                    config.setManagementNode(mgmtNode);

                                    debug("Management Node: " + mgmtNode);
                                    
                                    // set both custom and silent modes' 
                                    // shortcut names
                                    setBeanProperty("startmfIcon", "name",
                                        "SonicMQ " + config.getContainerName());
                                    
                                    // The shortcut name is built from the value just written to
                                    // Config, e.g. container "c1" gives "SonicMQ c1".
                                    debug("startmf shortcut name: SonicMQ " +
                                        config.getContainerName());

                                    // Writes the updated Config back into the services so that
                                    // later panels read these values.
                                    getServices().setValue("config", config);
                                    
                                    return true;
                                }
                            }
                            else
                            {
                                showMessage("Error in User Name",
                                    "The user name cannot be blank.",
                                    event);

                                if (event.getUserInterface() != null) {
                                    userNameField.requestFocus();
                                }

                                if (event.getUserInterface()
                                    instanceof ConsoleWizardUI)
                                {
                                    consoleInteraction(event);
                                }

                                return false;
                            }
                        }
                        else
                        {
                            showMessage(
                                "Error in Management Console URL",
                                "The Management Console URL cannot be blank.",
                                event);

                            if (event.getUserInterface() != null) {
                                mgmtConnUrlField.requestFocus();
                            }

                            consoleInteraction(event);

                            return false;
                        }
                    }
                    else
                    {
                        showMessage(
                            "Error in Container Name",
                            "Valid characters in a container name are alphabetic, numeric, underscore (_), dash (-), and the at sign (@).",
                            event);

                        if (event.getUserInterface() != null) {
                            containerNameField.requestFocus();
                        }

                        consoleInteraction(event);

                        return false;
                    }
                }
                else
                {
                    showMessage("Error in Container Name",
                        "The container name cannot be blank.",
                        event);

                    if (event.getUserInterface() != null) {
                        containerNameField.requestFocus();
                    }

                    consoleInteraction(event);

                    return false;
                }
            }
            else
            {
                showMessage("Error in Domain Name",
                    "Valid characters in a domain name are alphabetic, numeric, underscore (_) and dash (-).",
                    event);

                if (event.getUserInterface() != null) {
                    domainNameField.requestFocus();
                }

                consoleInteraction(event);

                return false;
            }
        }
        else
        {
            showMessage("Error in Domain Name",
                "The domain name cannot be blank.",
                event);

            if (event.getUserInterface() != null) {
                domainNameField.requestFocus();
            }

            consoleInteraction(event);

            return false;
        }
    }
    
    /**
     * Sets one property of a bean in "/product.xml" through the product service. A
     * ServiceException is logged and not rethrown, so a failed update does not stop the wizard.
     */
    private void setBeanProperty(String beanId, String propertyName, 
            Object value)
    {
        try
        {
            productService.setProductBeanProperty(
                "/product.xml", beanId, propertyName, value);        
        }
        catch ( ServiceException ex)
        {
            // log
            logEvent(this, "err", ex);
        }
    }
    
    /**
     * The setters only replace the stored values, without validation; the next entered call shows
     * them, and queryExit checks them.
     */
    public void setContainerName(String containerName)
    {
        this.containerName = containerName;
    }
    
    /**
     * Reads the container name from Config, so it needs config to be assigned, as it is in
     * queryEnter just before this call.
     */
    protected void setContainerStartupIconName()
    {
        setBeanProperty("startmfIcon", "name", 
            "SonicMQ " + config.getContainerName());
    }

    public void setDomainName(String domainName)
    {
        this.domainName = domainName;
    }

    public void setMgmtConnUrl(String mgmtConnUrl)
    {
        this.mgmtConnUrl = mgmtConnUrl;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * sLog is assigned only in execute, so in interactive runs it is passed on as null.
     */
    private void showMessage(
        String header,
        String message,
        WizardBeanEvent event)
    {
        StringUtils.showMessage(
                header,
                message,
                event,
                getContentPane(),
                sLog);
    }
}
