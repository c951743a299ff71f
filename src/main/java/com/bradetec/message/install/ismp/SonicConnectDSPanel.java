package com.bradetec.message.install.ismp;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.ScrollPane;
import java.io.File;

/**
 * Allows the user to connect to the Container/DS.
 */
public class SonicConnectDSPanel extends ExtendedWizardPanel implements ChoiceComponentListener
{

	//-------------------------------
	// FIELDS
	//-------------------------------
	private static boolean DEBUG = Boolean.getBoolean("SonicConnectDSPanel.debug");
	private static boolean firstDebug = true;

	// Tell the Panel (as well as subordinate Panels) whether
	// this is a GUI install or not.
	private boolean guiMode = false;  // assume there is no GUI

	private TextDisplayComponent containerDesc = null;

	private ChoiceComponent choiceComp = null;

	private boolean m_isYesEnabled = false;

	private SilentLog sLog;

	private ProductService productService = null;

	private Config config;
		

	//-------------------------------
	// METHODS
	//-------------------------------

	public void choiceComponentStateChanged(ChoiceComponentEvent choiceComponentEvent)
	{
		// Only the first option ("Yes") being turned on enables connecting; selecting "No" or
		// clearing "Yes" leaves the flag false.
		if (choiceComponentEvent.getSelectedIndex() == 0 && choiceComponentEvent.getState() == true)
		{
 	      m_isYesEnabled = true;
		}
 	   else
 	   {
      	m_isYesEnabled = false;
		}
	}

	/**
	 * Manages the use of the Panel when invoked from a 'console' based interaction
	 */
	public void consoleInteraction(WizardBeanEvent wizardBeanEvent)
	{
		debug("In consoleInteraction(WizardBeanEvent event)");

		 // The console components are driven only for a ConsoleWizardUI; with any other interface
		 // this method does nothing.
		 if (wizardBeanEvent.getUserInterface() instanceof ConsoleWizardUI)
		 {
		   	containerDesc.consoleInteraction();
		   	choiceComp.consoleInteraction();
		 }
    
		 debug("Leaving consoleInteraction(WizardBeanEvent event)");
	}


	private String infoMsg = "When the Directory Service (DS) is running, the installer can connect to it to configure the components being installed. You can start the DS management container (and, for advanced installations, the DS management node) before trying to connect.";

	/**
	 * @see BeanUI#createUI(WizardBeanEvent)
	 */
	public void createUI(WizardBeanEvent wizardBeanEvent)
	{
		debug("In createUI");

		
		setTitle("Connect to running DS");
		// The title is set before super.createUI so that the base panel shows it when it builds
		// its UI.
		super.createUI(wizardBeanEvent);

		guiMode = true; // we are running in AWT mode

		// These components are built in initialize, so initialize must have run before createUI.
		containerDesc.createComponentUI();
		choiceComp.createComponentUI();
	}

	protected void debug(String s)
	{
		// The header line is printed once per JVM, since firstDebug is static and shared by every
		// instance.
		if (DEBUG && firstDebug)
		{
			System.out.println("SonicMgmtConnPanel:");
			firstDebug = false;
		}

		if (DEBUG)
		{
			System.out.println("\tSonicMgmtConnPanel: " + s);
		}
	}

	/**
	 * @return true always
	 */
	public boolean entered(WizardBeanEvent wizardBeanEvent)
	{
		debug("In entered");

		return (true);
	}

	/**
	 * @see ExtendedBean#execute(WizardBeanEvent)
	 */
	public void execute(WizardBeanEvent wizardBeanEvent)
	{
		debug("In execute");
		
		// A null user interface marks a silent install. Here the panel runs its own enter, exit
		// and exited sequence, since no UI will drive it.
		if (wizardBeanEvent.getUserInterface() == null) // silent install
		{
			// sLog is assigned only on this silent path, so showMessage's logging branch relies on
			// execute having run first.
			sLog = SilentLog.getInstance();
		
			if (queryEnter(wizardBeanEvent))
			{
				// queryExit always returns true and entered always returns true, so this else
				// branch exits the JVM only if either of them changes.
				if (entered(wizardBeanEvent) && queryExit(wizardBeanEvent))
				{
					exited(wizardBeanEvent);
				}
				else
				{
					debug("ERROR encountered -- terminating.");
					sLog.log("ERROR: in SonicConnectDSPanel");
					sLog.log("ERROR: Installation encountered errors.");
					System.exit(-1);
				}
			}

		}
		debug("Leaving execute.");
	}
	
	
	
	/**
	 * @see BeanUI#initialize()
	 */
	public void initialize()
	{
		debug("In initialize");
		
		super.initialize();
		
		// Top inset 10 and left inset 5 offset the content from the scroll pane edges.
		Insets insets = new Insets(10, 5, 0, 0);
		Container p = new InsetsPanel(insets);
		p.setLayout(new ColumnLayout());
		
		// define a scroll pane that will contain the rest of the design
		ScrollPane sp = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		sp.add(p);
		
		// add the all the 'guts' of the panel to the GUI
		getContentPane().add(sp,BorderLayout.CENTER);

      containerDesc = new TextDisplayComponent(infoMsg + "\n\nIf the DS is running, do you want to try connecting to it now?", true);
      p.add(containerDesc, ColumnConstraints.createHorizontalFill());

      p.add(Spacing.createVerticalSpacing(5));

      String[] options = new String[]{"Yes","No"};
      // Two options, "Yes" and "No", with none preselected, so the flag stays false until the user
      // picks "Yes".
      choiceComp = new ChoiceComponent(options, false, 3);
      choiceComp.addChoiceComponentListener(this);
      
      p.add(choiceComp, ColumnConstraints.createHorizontalFill());
	}
    
	
	/**
	 * The panel is shown only for custom, non-upgrade installs that install a
	 * container but not the Directory Service.
	 */
	public boolean queryEnter(WizardBeanEvent wizardBeanEvent)
	{
		debug("In queryEnter()");
		
		try
		{
			// If the service lookup fails, the error is logged and productService stays null. The
			// decision below does not use it.
			productService = (ProductService) getService("productService");
		}
        catch (ServiceException se)
        {
        	logEvent(this, "err", se);
		}
        
        // config is expected to be placed in the wizard services by an earlier bean; if it is
        // absent this throws a NullPointerException.
        config = (Config)getServices().getValue("config");
        
        // Skip panel for both Typical setup & Upgrade installs
        if (config.isUpgradeInstall() || resolveString("$W(setupTypePanel.selectedSetupTypeId)").equals("typical"))
        {                  
        	return false;
        }
        
        // Skip panel when the DS itself is being installed
        Boolean b = new Boolean(resolveString("$P(directoryService.active)"));
        if (b.booleanValue())
        {
        	return false;
        }
        
        b = new Boolean(resolveString("$P(container.active)"));
        
        
        // The panel is entered only when a container is being installed and the DS is not.
        return (b.booleanValue());
	}

	/**
	 * Stores the connect choice in the config and removes unneeded config files
	 * when not connecting.
	 */
	public boolean queryExit(WizardBeanEvent wizardBeanEvent)
	{
		debug("In queryExit(WizardBeanEvent event)");
		
		if (wizardBeanEvent.getUserInterface() == null) // silent install
		{
			// In silent mode the stored config value drives the choice; in UI modes the user's
			// choice is written into the config.
			m_isYesEnabled = config.getConnectToDS();
		}
		else
		{
			config.setConnectToDS(m_isYesEnabled);
		}
		
		if (m_isYesEnabled == false) // remove files that are not needed since we will NOT
									// be connecting to the DS
		{
			// Index 1 selects which install path is used; the config directory is pruned only when
			// not connecting.
			config.removeUnneededConfigFiles(config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "config");
		}
		
		// save away our enhancements to the config object so that others will
		// be able to rely upon the same state.
		
		getServices().setValue("config", config);

		return (true);
	}


	private void showMessage(String title, String msg, WizardBeanEvent wizardBeanEvent)
	{
		if (wizardBeanEvent.getUserInterface() instanceof AWTWizardUI)
		{
			Frame parent = MessageDialog.getParentFrame(getContentPane());
			MessageDialog dlg = new MessageDialog(parent, msg, title, new String[] { "OK" });
			dlg.setVisible(true);

		}
		else if (wizardBeanEvent.getUserInterface() instanceof ConsoleWizardUI)
		{
			TTYDisplay.showText("\n" + title + ": " + msg);
		}
		else
		{
			sLog.log(title + ":");
			sLog.log(msg);
		}
	}
}
