package com.bradetec.message.install.ismp;

import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.DirectoryInputComponent;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

/**
 * This class is used to prompt for, and set, the destination directory for the installation. 
 */
public class SonicDestinationPanel extends ExtendedWizardPanel implements ActionListener
{
	//-------------------------------
	// FIELDS
	//-------------------------------
	private static boolean DEBUG = Boolean.getBoolean("SonicDestinationPanel.debug");
	private static boolean firstDebug = true;
	private Config config;
	private SilentLog sLog;
    private String productURL = "/product.xml";
    
    private boolean guiMode = false; 
    // Tell the Panel (as well as subordinate Panels) whether this is a GUI
    // install or not.  Assume there is no GUI
    
	
	private DirectoryInputComponent destinationField = null;
    
	// source directory for upgrade installs
	private DirectoryInputComponent upgradeSourceField = null;
	
	// used to check and create the destination directories
	private FileService fileService = null;  

	private WizardUI ui = null;
    
	//for resources resolving
	private static final String YES = "$L(com.installshield.wizard.i18n.WizardResources, yes)";
	private static final String NO = "$L(com.installshield.wizard.i18n.WizardResources, no)";

	// Name of the wizard service value holding the response to the
	// create directory request.
	private static final String CREATE_DIR = "createDirectoryResponse";
	private static final String YES_RESPONSE = "yes";
	private static final String NO_RESPONSE = "no";

    
    // Tracks whether or not we have validated the specified directory.
    private boolean dirValidated = false;
    
    private ProductService productService = null;
    private TextDisplayComponent textDisplay = null;


	/**
	 * SonicDestinationPanel constructor comment.
	 */
	public SonicDestinationPanel()
	{
		super();
		debug("in constructor()");
		setDescription("$L(com.installshield.product.i18n.ProductResources, DestinationPanel.description, $P(displayName))");
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Any edit to the field clears the validated state, so the new path must be checked again.
		dirValidated = false;
	}
	
	public void build(WizardBuilderSupport support)
	{
		debug("in build()");
		support.putRequiredService("productService");
		support.putRequiredService("fileService");
	}
	
	/**
	 * @see ExtendedWizardPanel#consoleInteraction(WizardBeanEvent)
	 */
	public void consoleInteraction(WizardBeanEvent wizardBeanEvent)
	{
		debug("In consoleInteraction(WizardBeanEvent event)");
		if (!(wizardBeanEvent.getUserInterface() instanceof ConsoleWizardUI))
		{
			return;
		}
		config = (Config)getServices().getValue("config");

		textDisplay.consoleInteraction();

		if (config.isUpgradeInstall())
		{
			// The upgrade source prompt comes before the destination, and only for upgrades;
			// disabled fields are skipped.
			interractIfEnabled(upgradeSourceField);
		}
		interractIfEnabled(destinationField);
	}	

    /**
     * Checks that the path can be written by creating the missing directories
     * and removing them again.
     */
    private void createDirs(String path, FileService fs)
    	throws IOException, ServiceException
	{
		debug("in createDirs()");
        // This walks up from the path to the first existing ancestor, pushing each missing level.
        // Popping then creates them from the top down; for /a/b/c with only /a present, it creates
        // /a/b and then /a/b/c.
        Stack toCreate = new Stack();
        String currPath = path;
        while (currPath != null)
        {
        	if (fs.fileExists(currPath))
            {
                currPath = null;
            }
            else
            {
				toCreate.push(currPath);
				currPath = fs.getParent(currPath);
            }
        }
                
        // When nothing is missing, the path itself must already be a writable directory.
        if (toCreate.isEmpty() && path != null)
        {
        	// Directory exists and must be writable
        	if(!fs.isDirectoryWritable(path))
        	{
        		throw new IOException("Directory exists and its read-only");
        	}
        	
        	return;
        }
                
        Vector created = new Vector();
		try
		{
		while (!toCreate.isEmpty())
		{
			String name = (String) toCreate.pop();
			if (!fs.fileExists(name))
			{
				fs.createDirectory(name);
				created.addElement(name);
			}
			else
			{
            	if(!fs.isDirectoryWritable(name))
            	{
            		throw new IOException("Directory is read-only");
            	}	
			}
		}
		}
		finally
		{
		// Created directories are removed in reverse, deepest first, so each is empty when
		// deleted, also when a later one failed. This leaves the disk as it was and only proves
		// that creation works.
		for(int index = created.size() -1; index >= 0; index--)
		{
			if (fs.fileExists((String) created.elementAt(index)))
			{
				fs.deleteDirectory((String) created.elementAt(index));
			}
		}
		}
	}


	protected void createUI(WizardBeanEvent wizardBeanEvent)
	{
		debug("in createUI()");
		setTitle("Destination");

		super.createUI(wizardBeanEvent);
        guiMode = true; // we are running in GUI mode.
        ui = wizardBeanEvent.getUserInterface();
		
        textDisplay.createComponentUI();
		destinationField.createComponentUI();
		// The upgrade field is always built; entered decides whether it is shown.
		upgradeSourceField.createComponentUI();
	}

	protected void debug(String s)
	{
		if (DEBUG && firstDebug)
		{
			System.out.println("SonicDestinationPanel:");
			firstDebug = false;
		}

		if (DEBUG)
        {
			System.out.println("\tSonicDestinationPanel: " + s);
        }
	}


	/**
	 * @see WizardPanel#entered(WizardBeanEvent)
	 */
	public boolean entered(WizardBeanEvent wizardBeanEvent)
	{
		debug("in entered()");
        config = (Config)getServices().getValue("config");

 		// entered reads config fresh each time because the upgrade flag decides which prompt and
 		// which fields appear.
 		if (config.isUpgradeInstall())
		{
			textDisplay.setText("\nEnter the directories for the current installation and the new location or accept the default directories shown.  NOTE: Both directories must be specified as absolute paths.\n");
			upgradeSourceField.setEnabled(true);
		    upgradeSourceField.setVisible(true);
		}
		else
		{
			textDisplay.setText("\nEnter the directory for this installation or accept the default directory shown.  NOTE: The directory must be specified as an absolute path.\n");
			upgradeSourceField.setEnabled(false);
		    upgradeSourceField.setVisible(false);
		}
		this.getContentPane().validate();

        // unless an absolute path is requested, chop MQxxx off the destination path
        if (!Boolean.getBoolean("sonicmq.absolute.path"))
        {
        	// For example, with FULL_VERSION "7.0" a default of /opt/Sonic/MQ7.0 becomes
        	// /opt/Sonic. Setting the system property sonicmq.absolute.path=true keeps the full
        	// path.
        	String endsWith = File.separator + "MQ" + Statics.FULL_VERSION;
	        String currDest = destinationField.getDirectoryName();
	        if (currDest.endsWith(endsWith))
	        {
	        	int index = currDest.lastIndexOf(endsWith);
	        	destinationField.setDirectoryName(currDest.substring(0, index));
	        }
        }
        
		return true;
	}


	/**
	 * @see ExtendedWizardPanel#execute(WizardBeanEvent)
	 */
	public void execute(WizardBeanEvent wizardBeanEvent)
	{
		debug("in execute()");
		sLog = SilentLog.getInstance();
        config = (Config)getServices().getValue("config");
		String dirName = null;
        
        try
        {
        	dirName = "";
            
            productService = (ProductService) getService("productService");
            String fullInstallLocation = resolveString("$P(absoluteInstallLocation)");
            fileService = (FileService) getService("fileService");
            
            if (fullInstallLocation != null)
                dirName = resolveString(fullInstallLocation);
            
            boolean dirExists = false;
            // An empty or all-blank location is fatal in silent runs, so the JVM exits with -1.
            if (dirName.trim().length() <= 0 || dirName.equals(""))
			{
				debug("ERROR encountered -- terminating.");
				sLog.log("ERROR: unable to determine install location.");
				sLog.log("ERROR: Installation encountered errors.");
				System.exit(-1);	
			}


            dirExists = fileService.fileExists(dirName);

            // If the directory does not exist, create it when the stored
            // create directory response is 'yes'.
            if (!dirExists &&
				getWizard().getServices().getValue(CREATE_DIR) != null &&
				((String)getWizard().getServices().getValue(CREATE_DIR)).equals(YES_RESPONSE))
			{
				fileService.createDirectory(dirName);
			}

			// Check that directories were created and validated successfully
            if (!validateDestination(dirName, System.getProperty("sonicmq.upgrade.source.location"), wizardBeanEvent))
			{
				debug("ERROR encountered -- terminating.");
				sLog.log("ERROR: Installation encountered errors.");
				System.exit(-1);
			}
        }
        catch (ServiceException se)
        {
            logEvent(this, "err", se);
            sLog.log("ERROR: Installation encountered errors.");
            System.exit(-1);
        }
	}	
	
	/**
	 * @param c
	 * @return a reference to the parent Frame object
	 */
	public Frame getParentFrame(Component c)
	{
		debug("in getParentFrame()");
	
		// This walks up the AWT parents recursively and returns null if there is no Frame
		// ancestor.
		if (c == null)
			return null;
			
		Container parent = c.getParent();
			
		if (parent == null)
			return null;
	
		if (parent instanceof Frame)
			return (Frame)parent;
		else
			return getParentFrame(parent);
	}
	
	      
    /** 
     * @see BeanUI#initialize()
     */
    protected void initialize()
    {
    	debug("in initialize()");
        super.initialize();
        config = (Config)getServices().getValue("config");

        String productInstallLocation = "";
        String upgradeSourceLocation = "";
		try
		{
	        productService = (ProductService) getService("productService");
            productInstallLocation = resolveString("$P(absoluteInstallLocation)");
            fileService = (FileService)getService("fileService");
            
            // set the default location for upgrade installs
            RegistryService registryService = (RegistryService)getService("registryService");
			SoftwareObject swo = null;
			// The first listed version with a registry entry wins, so the order of
			// upgradableVersions sets the priority.
			for(int i = 0; i < Statics.upgradableVersions.length; i++)
			{
			    swo = registryService.getNewestSoftwareObject("SonicMQ." + Statics.upgradableVersions[i]);
			    if (swo != null)
			    {
                    upgradeSourceLocation = swo.getInstallLocation();
                    break;
			    }
			}
			
		}
		catch(ServiceException se)
		{
			logEvent(this, "err", se);
		}
		
		debug("productInstallLocation: " + productInstallLocation);		
		// When no prior install is found, the default source is <install
		// dir>/SonicSoftware/SonicMQ.
		if (upgradeSourceLocation.equals(""))
            upgradeSourceLocation = resolveString("$D(install)") + File.separator +
             							"SonicSoftware" + File.separator + "SonicMQ";
        
        
		String destName = "";        
        if (productInstallLocation != null)
        	destName = resolveString(productInstallLocation);

		debug("resolvedDestination: " + destName);		
       
        Container mainPanel = new Panel();
        textDisplay = new TextDisplayComponent("", true);
        mainPanel.add(textDisplay);
        
        upgradeSourceField = new DirectoryInputComponent(upgradeSourceLocation, getParentFrame(this.getContentPane()), fileService);
        upgradeSourceField.setLabel("Current Installation Directory Name:");
        mainPanel.add(upgradeSourceField);
        
		
		destinationField = new DirectoryInputComponent(destName, getParentFrame(this.getContentPane()), fileService);
		destinationField.setLabel("New Installation Directory Name:");
		mainPanel.add(destinationField);

		getContentPane().add(mainPanel);
    }

	
	private void interractIfEnabled( DirectoryInputComponent component )
	{
		if(component.isEnabled())
		{
			component.consoleInteraction();
		}
	}

	
	
	/**
	 * returns true if the directory is writable.
	 */
	private boolean isDirectoryWritable(String dirName, FileService fs)
	{
		debug("in isDirectoryWritable()");
	    try
	    {
	        createDirs(dirName, fs);
	    }
	    catch (Exception e)
	    {
	        return false;
	    }
	    return true;
	}
	
	
	/**
	 * Maps a localized response to 'yes' or 'no'
	 * @param s
	 * @return 'yes' or 'no'
	 */
	private String mapResponse(String s)
	{
		debug("in mapResponse()");
		String ret = NO_RESPONSE;
		
		// Any answer matching neither localized word maps to "no".
		if ( s.equals(resolveString(YES)) )
		{
			ret = YES_RESPONSE;
		}
		else if ( s.equals(resolveString(NO)) )
		{
			ret = NO_RESPONSE;
		}
		
		return ret;
	}
	
	
	/**
	 * @see BeanUI#queryExit(WizardBeanEvent)
	 */
	public boolean queryExit(WizardBeanEvent wizardBeanEvent)
	{
		debug("in queryExit()");
		boolean ok = false;
		
		if(destinationField != null)
		{
			// The fields are built in initialize, so a null destinationField means the UI never
			// initialized and the panel refuses to exit.
			ok = validateDestination(destinationField.getDirectoryName(), upgradeSourceField.getDirectoryName(), wizardBeanEvent);

			if (ok)
				updateDestination(destinationField.getDirectoryName(), upgradeSourceField.getDirectoryName());
			else if (wizardBeanEvent.getUserInterface() instanceof ConsoleWizardUI)
			{
				destinationField.consoleInteraction();
			}
		}
		return ok;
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

	
	/**
	 * Sets the install path in the Config and the product install location
	 * @param s
	 */
	private void updateDestination(String s, String upgradeSourceDir)
	{
		debug("in updateDestination()");
		config.setInstallPath(s);
		
    	try 
    	{
    	    // productService may be null if its lookup failed in initialize or execute.
    	    productService.setProductBeanProperty(productURL, null, "installLocation", config.getInstallPath(Statics.INSTALL_PATH_ACTUAL));
		} 
    	catch (ServiceException e) 
    	{
			logEvent(this, "err", e);
		} 
    	
    	if (config.isUpgradeInstall())
    	{
    	    // A system property is used to hand the upgrade source to the silent path in execute.
    	    System.setProperty("sonicmq.upgrade.source.location", upgradeSourceDir);
    	}
	}	
    

    
	/**
	 * Validates the destination directory and, for upgrades, the source directory
	 * @return true if the directories are valid
	 */
	private boolean validateDestination(String dirName, String upgradeSourceDir, WizardBeanEvent wizardBeanEvent)
	{
		debug("in validateDestination()");
		debug("dirName = " + dirName);

		// Check that there isn't an 'ending' slash
		if(dirName.endsWith(File.separator))
        {
            dirName = dirName.substring(0,dirName.length()-1);
        }

		if (config.isSilentMode() == false)
        {
            destinationField.setDirectoryName(dirName);
        }

        boolean writable = false;

		if (dirName.trim().length() > 0 && !dirName.equals(""))
		{
			try
			{
				// in AWT mode we have defaulted directories and in Console mode
				// we have taken the user's input, but in both cases, we expect this
				// name to be absolute.
				writable = isDirectoryWritable(dirName, fileService);

				if (!writable)
				{
					String errorMsg =
						LocalizedStringResolver.resolve(
							"com.installshield.product.i18n.ProductResources",
							"notWritable",
							new String[] { dirName });

					showMessage("Directory write error", errorMsg, wizardBeanEvent);
				    return false;
				}

				// Query user if the directory does not exist.
				if (!fileService.fileExists(dirName))
				{
					String message =
						LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.directoryNotExist");
					// in silent mode the question is not asked
					if (config.isSilentMode() == false)
					{
						String answer = null;
						String cdResp = null;

						// use a stored response if the question was already answered
						if(getWizard().getServices().getValue(CREATE_DIR) != null)
						{
							cdResp = (String)getWizard().getServices().getValue(CREATE_DIR);
						}
						else
						{
							answer =
								(String) getWizard().getServices().getUserInput(
									LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "DestinationPanel.createTheDirectory"),
									message,
									new Object[] { resolveString(YES), resolveString(NO)},
									resolveString(YES));

							cdResp = mapResponse(answer);
						}

						// the user declined to create the directory; queryExit asks again on the console
						if (!cdResp.equals(YES_RESPONSE))
						{
							return false;
						}
					}
				}
				else // dir exists
				{
					// Check for db.lck file if this is a new install
					if (!config.isUpgradeInstall() &&
						fileService.fileExists(dirName + File.separator + "SonicMQStore" + File.separator + "db.lck"))
					{
						String errorMsg =
							"A db.lck file exists in " + dirName + File.separator + "SonicMQStore" + ".  A " + "SonicMQ"
								+ " broker may still be active."
								+ "  Shutdown the broker or remove the db.lck file by hand."
								+ "  It is important to verify that no other VM is accessing the database before deleting the db.lck file by hand.";

						showMessage("Installation error", errorMsg, wizardBeanEvent);
						return false;
					}
					
					if (config.isUpgradeInstall())
					{
						File futureInstallDir = new File(dirName);
						File currentInstallDir = new File(upgradeSourceDir);

						// Check that the user did not specify the same directory for the upgrade
						if (futureInstallDir.getCanonicalPath().equals(currentInstallDir.getCanonicalPath()))
						{
							String errorMsg =
								"You cannot specify a new location that is the same as the original location";

							showMessage("Upgrade installation error", errorMsg, wizardBeanEvent);
							return false;
						}
					}
				}
				
				if (config.isUpgradeInstall())
				{
					// Find an upgrade helper that recognizes the source installation
					config.setUpgradeHelper(null);
					for(int i = 0; i < Statics.UPGRADE_HELPERS.length && config.getUpgradeHelper() == null; i++)
					{
						IUpgradeHelper helper = Statics.UPGRADE_HELPERS[i];
						if(helper.matchVersion(upgradeSourceDir))
						{
							config.setUpgradeHelper(helper);
						}
					}
											
					if (config.getUpgradeHelper() == null)
					{
						String errorMsg =
							upgradeSourceDir
								+ " does not appear to contain a "
								+ Statics.UPGRADEABLE_VERSIONS_LIST
								+ " installation for upgrade. Please choose another directory.";

						showMessage("Upgrade installation error", errorMsg, wizardBeanEvent);
						return false;
					}
					
					if(DEBUG)
                    {
                        System.out.println("Upgrade from:" + config.getUpgradeHelper().getReleaseName());
					}
				}

				dirValidated = true;

				return true;
			}
			catch (ServiceException se)
			{
				logEvent(this, "err", se);
				return false;
			}
			catch (IOException ioe)
			{
				logEvent(this, "err", ioe);
				return false;
			}
		}

		return false;
	}

}
