/*
 * Collects the broker name, broker port and a security choice in an installer wizard panel, checks
 * them and stores them in the shared Config object kept in the wizard services under "config". The
 * wizard calls queryEnter first, which fetches that Config, so the panel is shown only when the
 * broker.active property resolves to true. entered fills the fields from saved values or Config
 * defaults, and queryExit trims and validates the input, writes it back to Config and republishes
 * Config. The security checkbox writes to Config at once through choiceComponentStateChanged. With
 * no user interface, execute runs the same steps itself and ends the process on failure.
 */
package com.bradetec.message.install.ismp;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.console.ConsoleWizardUI;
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

public class BrokerOptionsPanel extends ExtendedWizardPanel implements ChoiceComponentListener	{
   
   /**
    * Boolean.getBoolean is true only when the system property BrokerOptionsPanel.debug is set to
    * "true", in any case; it is read once, when the class loads.
    */
   private static boolean		DEBUG					= Boolean.getBoolean("BrokerOptionsPanel.debug");
   private static boolean		firstDebug			= true;	
   /**
    * Fetched in queryEnter; every method that reads it relies on queryEnter having run first.
    */
   private Config				config;
   private boolean				guiMode				= false;
   /**
    * Kept across visits so that a value typed earlier wins over the Config default the next time
    * the panel is entered.
    */
   private String				brokerName			= null;
   private String 				brokerPort			= null;
   private TextDisplayComponent 	brokerNameDescription	= null;
   private TextDisplayComponent 	brokerNameLabel		= null;
   private TextInputComponent 	brokerNameField		= null;
   private TextDisplayComponent 	brokerPortDescription	= null;
   private TextDisplayComponent 	brokerPortLabel		= null;
   private TextInputComponent 	brokerPortField		= null;
   private TextDisplayComponent 	securityDescription	= null;
   /**
    * A one-option, multi-select choice built in initialize whose state change sets the security
    * flag in Config.
    */
   private ChoiceComponent		checkBox;	
   private Container			inner				= null;
   private SilentLog sLog;

   
   
//***************************************************************************
// Methods
//***************************************************************************      

    public void choiceComponentStateChanged(ChoiceComponentEvent event) {

    	// Only the security checkbox registers this panel as a listener, but the source check
    	// keeps other sources from changing Config.
    	if (event.getSource() == checkBox) {
    		debug("checkBox selected = " + event.getState());
    		config.setSecurity(event.getState());
    	}

    }

    //*************************************************************************
    // Method: consoleInteraction
    // Description: This method enables interaction with the console
    //*************************************************************************
    public void consoleInteraction(WizardBeanEvent event)
	{
		debug("In consoleInteraction(WizardBeanEvent event)");
		// Console mode only: each description and input component prompts on the terminal in the
		// same order as the GUI layout.
		if (event.getUserInterface() instanceof ConsoleWizardUI) {
			brokerNameDescription.consoleInteraction();
			brokerNameField.consoleInteraction();
			brokerPortDescription.consoleInteraction();
			brokerPortField.consoleInteraction();
			securityDescription.consoleInteraction();
    			checkBox.consoleInteraction();
		}
		debug("Leaving consoleInteraction(WizardBeanEvent event)");
   }

   //*************************************************************************
   // Method: createUI
   //*************************************************************************
   public void createUI(WizardBeanEvent event) {
	
 	debug("In createUI");

      // Title
      setTitle("Broker Options");
        
      // The components are created in initialize; here the superclass UI is built first and then
      // each component creates its own UI.
      super.createUI(event);
	guiMode = true;	
	
	brokerNameDescription.createComponentUI();
	brokerNameLabel.createComponentUI();
	// Width and height are fixed so the label text is not clipped; the port label below gets 75
	// instead of 90.
	brokerNameLabel.setSize(90, 10);			// make label long enough for text to display
      	brokerNameField.setFont(new Font("Monospaced", Font.PLAIN, 12));
      	brokerNameField.createComponentUI();


	brokerPortDescription.createComponentUI();
	brokerPortLabel.createComponentUI();
	brokerPortLabel.setSize(75, 10);			// make label long enough for text to display
      	brokerPortField.setFont(new Font("Monospaced", Font.PLAIN, 12));
      	brokerPortField.createComponentUI();

 	securityDescription.createComponentUI();
	checkBox.createComponentUI();
     }

    //***************************************************************
    // Method:		debug
    // Description: Provides debug printing when enabled via 
    // 			property, "<className>.debug".
    //***************************************************************	
    protected void debug(String s) {
	// StringUtils.debug receives the header and both flags; the static firstDebug is passed by
	// value, so this call cannot change the field itself.
	StringUtils.debug("\tBrokerOptionsPanel: " + s, "BrokerOptionsPanel:", DEBUG, firstDebug);

    }
    
    //***************************************************************
    // Method:		entered
    //***************************************************************	
    public boolean entered(WizardBeanEvent event) {

	debug("In entered()");

      // A null user interface means silent mode, where no fields are filled and queryExit reads
      // straight from Config.
      if (event.getUserInterface() != null) {
		
		if (brokerNameField != null) {
			brokerNameField.requestFocus();
		}
            // first time in -- use default Broker Name
            if (brokerName == null || brokerName.equals("")) {
                // Covers both the first visit and a value that was cleared; an empty string is
                // treated like null.
                brokerName = config.getBrokerName();
            }
            // in any case, fill the field
            brokerNameField.setText(brokerName);
            
            // first time in -- use default Broker Port
            if (brokerPort == null || brokerPort.equals("")) {
                brokerPort = config.getBrokerPort();
            }
            // in any case, fill the field
            brokerPortField.setText(brokerPort);
            
            // make sure the checkbox is in synch with config state
            if (config.getSecurity()) {
            	// Index 0 is the single "Enable Security" option; the selection is set here only
            	// when Config reports security on.
            	checkBox.setSelectedIndex(0);
            }
      }
		
      return true;
   }
   
  //***************************************************************
  // Method:		execute
  // Description: 	If the installer is running without a user
  //			interface (silent mode), run the panel steps here.
  //***************************************************************	
  public void execute(WizardBeanEvent event) {

	debug("In execute");

      // Silent mode only: with a user interface the wizard drives queryEnter, entered and
      // queryExit itself.
      if (event.getUserInterface() == null) {
       
	    // for writing error messages
	    sLog = SilentLog.getInstance();	    

       // When queryEnter returns false (broker not active) the panel is skipped with no error.
       if (queryEnter(event)) {
         if (!entered(event)) {
		 debug("ERROR encountered -- terminating.");
		 sLog.log("ERROR: in BrokerOptionsPanel");
		 sLog.log("ERROR: Installation encountered errors.");
		 // Exit code -1 ends the whole silent install after the reason is logged.
		 System.exit(-1);
          }
         else if (queryExit(event))	{
            // exited is called only after queryExit accepted and stored the values.
            exited(event);
         }
         else {
		 debug("ERROR encountered -- terminating.");
	       sLog.log("ERROR: in BrokerOptionsPanel");
	       sLog.log("ERROR: Installation encountered errors.");
	       System.exit(-1);
         }
       }
      }

	debug("Leaving execute.");
      
   
   }
   
   //*************************************************************************
   // Method: getBrokerName
   // Description: This method returns the specified broker name.
   //*************************************************************************
   public String getBrokerName()		{
       
      return brokerName;
   }


   //*************************************************************************
   // Method: getBrokerPort
   // Description: This method returns the specified broker port.
   //*************************************************************************
   public String getBrokerPort()		{
       
      return brokerPort;
   }


  //***************************************************************
  // Method:		initialize
  //***************************************************************	
  public void initialize() {

	debug("In initialize");
		
	// Child components are added to a column-layout panel inside a scroll pane that fills the
	// centre of the content pane.
	super.initialize();
		
      Container inner = new InsetsPanel(new Insets(10, 5, 0, 0));

      inner.setLayout( new ColumnLayout());

      Container outer = new java.awt.ScrollPane(java.awt.ScrollPane.SCROLLBARS_AS_NEEDED);
      outer.add(inner);
      this.getContentPane().add( outer, BorderLayout.CENTER);

       brokerNameDescription = new TextDisplayComponent(
        "The broker name provides a unique identity to this broker instance.", true);
      inner.add(brokerNameDescription, ColumnConstraints.createLeftAlign());
      inner.add( Spacing.createVerticalSpacing( 5));
      brokerNameLabel = new TextDisplayComponent("Broker Name", true);
      inner.add(brokerNameLabel, ColumnConstraints.createHorizontalFill());
      inner.add(Spacing.createVerticalSpacing(5));
      brokerNameField = new TextInputComponent(1, 16, false);
      brokerNameField.setCaption("Broker Name:");
      inner.add(brokerNameField, ColumnConstraints.createHorizontalFill() );
      inner.add(Spacing.createVerticalSpacing(5));

       brokerPortDescription = new TextDisplayComponent(
        "\nThe broker expects to use a port number that does not conflict with existing port assignments on this computer.", true);
      inner.add(brokerPortDescription, ColumnConstraints.createLeftAlign());
      inner.add(Spacing.createVerticalSpacing(5));
      brokerPortLabel = new TextDisplayComponent("Broker Port", true);
      inner.add(brokerPortLabel, ColumnConstraints.createHorizontalFill());
      inner.add(Spacing.createVerticalSpacing(5));
      brokerPortField = new TextInputComponent(1, 5, false);
      brokerPortField.setCaption("Broker Port:");
      inner.add(brokerPortField, ColumnConstraints.createHorizontalFill() );
      inner.add(Spacing.createVerticalSpacing(5));

       securityDescription = new TextDisplayComponent(
        "\nThe broker's security features are not enabled by default. Enabling security will provide authentication, authorization, and message encryption for the broker. Changing this setting later will require intialization of the database.", true);
      inner.add(securityDescription, ColumnConstraints.createLeftAlign());
      inner.add( Spacing.createVerticalSpacing( 5));

      checkBox = new ChoiceComponent();
      // Multiple selection with a single option makes the choice behave as an on/off checkbox.
      checkBox.setMultipleSelection(true);
      checkBox.setComponentType(2);
      checkBox.setOptions(new String[] { "Enable Security" });
 	// Registers this panel so each toggle reaches choiceComponentStateChanged and updates Config
 	// right away.
 	checkBox.addChoiceComponentListener(this);
      inner.add(checkBox,ColumnConstraints.createHorizontalFill());
      inner.add( Spacing.createVerticalSpacing( 5));


   }   

   //*************************************************************************
   // Method: queryEnter
   //*************************************************************************
   public boolean queryEnter(WizardBeanEvent event) {
	debug("In queryEnter()");

	// Caches the shared Config for entered, queryExit and the checkbox listener.
	config = (Config) getServices().getValue("config");

	// Enter this screen only if the broker is active
           return ((new Boolean(resolveString("$P(broker.active)"))).booleanValue());
	
   }
   
   //*************************************************************************
   // Method: queryExit
   // Description: Ensure the new value is valid -- show an error dialog, if
   // 	it's not.
   //*************************************************************************
   public boolean queryExit(WizardBeanEvent event)
   {

      // Silent mode takes both values from Config; GUI and console mode take what is in the
      // fields.
      if (event.getUserInterface() == null) {
         // no user interface: take the settings from the config
         brokerName = config.getBrokerName();
         brokerPort = new String(config.getBrokerPort());
      }
      else {
         // use entered values
         brokerName = brokerNameField.getText();
         brokerPort = brokerPortField.getText();
      }

      // parsing will fail if they add whitespace, so eliminate it
      if (brokerName != null) {
         // Trimming comes before the blank check, so a name of spaces only counts as blank.
         brokerName = brokerName.trim();
      }
      if (brokerPort != null) {
         brokerPort = brokerPort.trim();
      }

      // validate --
      if (brokerName == null || brokerName.equals("")) {
		// Each failed check shows a message, moves focus to the bad field when there is a UI, and
		// returns false so the wizard stays on the panel.
		showMessage("Error in Broker Name", "The Broker Name cannot be blank", event);
		if (event.getUserInterface() != null) {
			brokerNameField.requestFocus();
		}
		consoleInteraction(event);
		return false;
      }

      // The name must pass StringUtils.consistsOf with space, underscore and dash as the extra
      // allowed characters, and its length is limited by Statics.DB_MAX_BROKER_NAME_LENGTH.
      if (!StringUtils.consistsOf(brokerName, true, " _-")) {
		showMessage("Error in Broker Name", "Valid characters in a broker name are alphabetic, numeric, underscore (_), dash (-), and space ( ).", event);
		if (event.getUserInterface() != null) {
			brokerNameField.requestFocus();
		}
		if (event.getUserInterface() instanceof ConsoleWizardUI) {
            consoleInteraction(event);
            }
            return false;
      }
	
      if (brokerName.length() > Statics.DB_MAX_BROKER_NAME_LENGTH) {
		showMessage("Error in Broker Name", "The Broker Name length cannot exceed 15 characters", event);
		if (event.getUserInterface() != null) {
			brokerNameField.requestFocus();
		}
		if (event.getUserInterface() instanceof ConsoleWizardUI) {
            consoleInteraction(event);
            }
		return false;
	}

      // Checked before parsing so that an empty port gets its own message instead of the
      // non-numeric one.
      if (brokerPort == null || brokerPort.equals("")) {
		showMessage("Error in Broker Port number", "The Broker Port cannot be blank", event);
		if (event.getUserInterface() != null) {
			brokerPortField.requestFocus();
               }
		if (event.getUserInterface() instanceof ConsoleWizardUI) {
            consoleInteraction(event);
            }
		return false;
      }

      // check for a valid port number
      int port = -1;
      try {
        	// Integer.parseInt rejects signs with spaces, decimals and values outside int range,
        	// all reported as not numeric.
        	port = Integer.parseInt(brokerPort.trim());
      }
      catch (NumberFormatException nfe) {
        	showMessage("Error in Broker Port number", "The Broker Port number is not numeric", event);
        	if (event.getUserInterface() instanceof ConsoleWizardUI) {
            	consoleInteraction(event);
            }           
           	return false;
      }

      // check for port within range
      if ((port <= 1024) || (port >= 65536)) {
         // Allowed range is 1025 through 65535, so "1024" and "65536" are rejected and "01025" is
         // accepted as 1025.
         showMessage("Error in Broker Port number", "The Broker Port number must be between 1025 and 65535", event);
            if (event.getUserInterface() instanceof ConsoleWizardUI) {
                  consoleInteraction(event);
            }
            return false;
      }

      config.setBrokerName(brokerName);
      debug("Broker Name: " + brokerName);
      
	// store the port in normalized form (e.g. without leading zeros)
	brokerPort = String.valueOf(port);
      // Config is updated only after every check has passed; on any failure it keeps its earlier
      // values.
      config.setBrokerPort(brokerPort);

      // point the management connection URL at the new broker port
if (    (!config.isUpgradeInstall()) && 
        (resolveString("$W(setupTypePanel.selectedSetupTypeId)").equals("typical")) && 
        (new Boolean(resolveString("$P(directoryService.active)"))).booleanValue() && 
        (!config.isSilentMode()) ) {
             // Runs only for a fresh typical install with the directory service active and not in
             // silent mode.
             String mgmtConnURL = config.resolveLocalhost(Statics.MANAGEMENT_CONNECTION_URL_DEFAULT);
      	 // Keeps everything up to and including the last colon and appends the new port; a URL
      	 // ending ":1000" with port 2600 becomes one ending ":2600".
      	 mgmtConnURL = mgmtConnURL.substring(0, mgmtConnURL.lastIndexOf(":")+1);
      	 config.setMgmtConnUrl(mgmtConnURL+brokerPort);
      }

      debug("BrokerPort: " + brokerPort);
      debug("Enable security: " + config.getSecurity());
      // Puts the updated Config back under "config" for the panels and actions that run later.
      getServices().setValue("config", config);
      return true;
   }

   //*************************************************************************
   // Method: setBrokerName
   // Description: This method allows the container to set the broker name.
   //*************************************************************************
   public void setBrokerName(String broker)		{

      // A name set here is kept by entered instead of the Config default, as long as it is not
      // empty.
      this.brokerName = broker;
   }
   
   //*************************************************************************
   // Method: setBrokerPort
   // Description: This method allow the container to set the port number.
   //*************************************************************************  
   public void setBrokerPort(String port)	{
       
       this.brokerPort = port;
   }

    //*************************************************************************
    // Method:		showMessage
    // Description: 	Shows the message through StringUtils, passing along
    //                       the silent log.
    //*************************************************************************
    private void showMessage(String title, String message, WizardBeanEvent event) {

		// Uses the content pane as the dialog parent; sLog is only assigned in execute, when there
		// is no user interface.
		StringUtils.showMessage(title, message, event, getContentPane(), sLog);

    }
}
