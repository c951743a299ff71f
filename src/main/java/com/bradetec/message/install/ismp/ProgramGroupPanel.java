package com.bradetec.message.install.ismp;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.TextDisplayComponent;
import com.installshield.wizardx.ui.TextInputComponent;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.io.File;
import java.util.Arrays;

// lets the user choose the program group folder for the shortcuts
public class ProgramGroupPanel extends ExtendedWizardPanel
{
    // standard debugging constructs
    private static boolean DEBUG = Boolean.getBoolean("ProgramGroupPanel.debug");

    private static boolean firstDebug = true;
    private Config config;
    private boolean guiMode = false;
    private boolean panelVisited = false;
    private String  programGroupFolder = null;
    private String existingCurrentUserProgramsFolder, existingGroupsFolder;

    private TextDisplayComponent programGroupDescriptionDisplay = null;

    private TextInputComponent programGroupField = null;
    private TextDisplayComponent programGroupLabelDisplay;
    private TextDisplayComponent programGroupTextDisplay;
    private FileService fileService;
    private ProductService productService;
    private SilentLog sLog;

    // standard setup call
    public ProgramGroupPanel()
    {
	// initialize private variables
	programGroupFolder            = null;

	existingGroupsFolder              = null;
	existingCurrentUserProgramsFolder = null;
	programGroupDescriptionDisplay = null;

	programGroupField = null;
    }

    // panels must be built with services
    public void build( WizardBuilderSupport builder )
    {
	builder.putRequiredService( "productService" );
	builder.putRequiredService( "fileService" );
	
	builder.putRequiredService( "win32RegistryService");
    }

    public void consoleInteraction( WizardBeanEvent event )
    {
	debug( "In consoleInteraction()" );

	if ( event.getUserInterface() != null )
	{
	    programGroupLabelDisplay.consoleInteraction();
	    programGroupTextDisplay.consoleInteraction();
	    programGroupDescriptionDisplay.consoleInteraction();

	    programGroupField.consoleInteraction();
	} // END if console

	debug( "Leaving consoleInteraction()" );
    }

    // show the panel
    public void createUI( WizardBeanEvent event )
    {
	debug( "In createUI()" );

	guiMode = true;
	// set the title of the wizard panel
	setTitle( "Program Group" );

	super.createUI( event );

	programGroupLabelDisplay.createComponentUI();
	programGroupTextDisplay.createComponentUI();
	programGroupDescriptionDisplay.createComponentUI();

	programGroupField.setFont( new Font( "Monospaced", Font.PLAIN, 12 ) );
	programGroupField.createComponentUI();
	
	debug( "Leaving createUI()" );
    }



    protected void debug( String msg )
    {
	// debugging
	if( DEBUG && firstDebug )
	{
	    System.out.println( "ProgramGroupPanel:" );
	    firstDebug = false;
	}

	if( DEBUG )
	    System.out.println( "\tProgramGroupPanel: " + msg );
    }

    // entered
    public boolean entered( WizardBeanEvent event )
    {
	debug("In entered()");
	// the user interface just changed
	if( event.getUserInterface() instanceof AWTWizardUI )
	{
	    // set content for the "reference guide" component
	    programGroupTextDisplay.setText( getFormattedProgramGroups() );
	    programGroupField.requestFocus();
	}
	else if(event.getUserInterface() instanceof ConsoleWizardUI)
	{


	    TTYDisplay.setConsoleWidth(60);
	    TTYDisplay.showNewline();
	    TTYDisplay.pageText(getFormattedProgramGroups());
	}
	debug("Leaving entered()");	

	// this panel is always entered
	return true;
    }


    public void execute(WizardBeanEvent event) 
    {
	debug("In execute");
	// Silent mode runs the panel lifecycle itself; a refused entry just skips the panel, but a
	// failed entered or exit ends the process.
	if (event.getUserInterface() == null) {
	    sLog = SilentLog.getInstance();
	    if (queryEnter(event)) {
		if (entered(event) && queryExit(event)) {
		    exited(event);
		} else {
	    	    debug("ERROR encountered -- terminating.");
	    	    sLog.log("ERROR: in ProgramGroupPanel -- terminating install");
	    	    sLog.log("ERROR: Installation encountered errors.");
		    System.exit(-1);
		}
	    }
	}
	debug("Leaving execute.");
    }

    // the user wants to quit the panel
    public void exited( WizardBeanEvent event )
    {
	debug("In exited()");

	  // store the entered program group in the configuration
	if( event.getUserInterface() != null )
	    config.setProgramGroup(programGroupField.getText());

	  // if the user wants 'none', then we set all the desktop icons
	  // to inactive
	String programGroupFolder = config.getProgramGroup();

	// A group of "NONE" in any case turns off every desktop icon and returns before the root
	// group, folder or "config" service value are set.
	if (programGroupFolder.equalsIgnoreCase("NONE")) {
	    for (int i = 0; i < Statics.DESKTOP_ICONS.length; i++) 
		setBeanProperty(Statics.DESKTOP_ICONS[i], "active", new Boolean(false));
	    return;
	}

	// otherwise we need to set the 'SonicMQ #.#.#' folder as part of the
	// root program group
	config.setRootProgramGroup(programGroupFolder);

	// The versioned subfolder is appended after the root group is saved, so the root keeps only
	// what the user typed, e.g. "Acme Vendor" becomes "Acme Vendor\SonicMQ <FULL_VERSION>".
	programGroupFolder +=
	    File.separator + "SonicMQ" + " " + Statics.FULL_VERSION;
	
	  config.setProgramGroup( programGroupFolder );

	  // setup full path of folder name
	// The desktop folder is absolute under the all-users programs folder, while the icon beans get
	// the relative group path.
	programGroupFolder = existingGroupsFolder +
	    File.separator +
	    config.getProgramGroup();

	  // update the product beans with the folder
	config.setDesktopFolder( programGroupFolder );
	// Each icon bean gets the relative group path; the bean list is the same one the "NONE" branch
	// deactivates.
	for (int i = 0; i < Statics.DESKTOP_ICONS.length; i++) 
	    setBeanProperty(Statics.DESKTOP_ICONS[i], "folder", 
			    config.getProgramGroup());

	// debugging
	debug("Program Group: " + config.getProgramGroup());

	// initialize the configuration modification
	getServices().setValue( "config", config );

	debug("Leaving exited()");
    }

    private String[] getDirectoriesInFolder( String dir )
    {
	debug("In getDirectoriesInFolder");

	// local vars
	String[] list = null;

	// A failed listing is only logged; the placeholder below keeps sorting and formatting from
	// receiving null.
	try
	{
	    // get a directory listing for all subfolders only
	    list = fileService.getDirectoryList( dir, 1 );
	}
	catch( ServiceException e )
	{
	    logEvent( this, "err", e );
	}

	// With no listing the view shows a single "no folders" entry, so callers never see null or an
	// empty array.
	if ( list == null )
	    list = new String[] { "no folders" };

	// return listing
	return list;
    }

    private String getExistingCurrentUserProgramsFolder()
    {
	debug("In getExistingCurrentUserProgramsFolder");

	String existingCurrentUserProgramsFolder = null;

	try
	{
	    // Reads the current user's "Programs" shell folder from the registry; the key 3 passed
	    // here differs from the 4 used for "Common Programs".
	    existingCurrentUserProgramsFolder  =
		((Win32RegistryService)getService("win32RegistryService")).getStringValue(
			3,
			"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders",
			"Programs",
			false );
	} // END try
	catch ( ServiceException e )
	{
	    logEvent( this, "err", e );
	    debug("existingCurrentUserProgramsFolder failed to be derived from the registry");
	    debug(e.getMessage());
	      // the registry failed us, set it to the hard coded value
	    if (System.getProperty("os.name").equals("Windows 2000")) {
		existingCurrentUserProgramsFolder  =
		    "C:\\Documents and Settings\\" +
		    System.getProperty("user.name") +
		    "\\Start Menu\\Programs";
	    }
	    else  {
		existingCurrentUserProgramsFolder =
		    "C:\\winnt\\profiles\\" +
		    System.getProperty("user.name") +
		    "\\Start Menu\\Programs";
	    }
	} // END catch

	debug("existingCurrentUserProgramsFolder = " +
			   existingCurrentUserProgramsFolder);
	return existingCurrentUserProgramsFolder;
    }

    private String getExistingGroupsFolder()
    {
	debug("In getExistingGroupsFolder");

	String existingGroupsFolder = null;

	// extract the path to the ALL USERS
	try
	{
	    // Reads the all-users "Common Programs" shell folder; this value is the root for the
	    // desktop folder and the overwrite check.
	    existingGroupsFolder = ((Win32RegistryService)getService("win32RegistryService")).getStringValue(
		4,
		"SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders",
		"Common Programs",
		false
		);
	} // END try
	catch ( ServiceException e )
	{
	    logEvent( this, "err", e );
	    
	    debug("existingGroupsFolder failed to be derived from the registry");
	    debug(e.getMessage());
	      // the registry failed us, set it to the hard coded value
	    if (System.getProperty("os.name").equals("Windows 2000"))
		existingGroupsFolder = "C:\\Documents and Settings\\all users\\Start Menu\\Programs";
	    else
		existingGroupsFolder = "C:\\winnt\\profiles\\all users\\Start Menu\\Programs";
		
	} // END catch        

	// debugging
	debug("existingGroupsFolder = " + existingGroupsFolder);

	// return the existing groups folder
	return existingGroupsFolder;
    }

    private String getFormattedProgramGroups()
    {
	// local variables
	String[] listUserDirectories;
	String[] listOtherDirectories;

	// Both folder fields are set in queryEnter only on Windows with icons active, so this view
	// must only be built after that.
	listUserDirectories = getDirectoriesInFolder(existingCurrentUserProgramsFolder);

	// sort the results alphabetically
	Arrays.sort( listUserDirectories );

	  // Create list of user folders in existing folder
	StringBuffer userFolders = new StringBuffer( 256 );
	userFolders.append( "Current User Folders:" );
	userFolders.append( "\n" );

	for( int count = 0; count < listUserDirectories.length; count++ )
	{
	    userFolders.append( "   " +
		listUserDirectories[ count ] );
	    userFolders.append( "\n" );
	}

	// get a list of the directories in existing groups folder
	listOtherDirectories = getDirectoriesInFolder( existingGroupsFolder );

	// sort the results alphabetically
	Arrays.sort( listOtherDirectories );

	// Create list of all other folders in existing folder
	StringBuffer allFolders = new StringBuffer( 2048 );

	allFolders.append( "\n" );
	allFolders.append( "Other Folders:" );
	allFolders.append( "\n" );

	for( int count = 0; count < listOtherDirectories.length; count++ )
	{
	    allFolders.append( "   " +
		listOtherDirectories[ count ] );
	    allFolders.append( "\n" );
	}

	// return List of current user & all existing groups folders
	return userFolders.append( allFolders ).toString();
    }

    public String getProgramGroup()
    {
	return programGroupFolder;
    }

    public void initialize()
    {
	debug("In initialize()");

	super.initialize();
	
	// a general panel user interface container
	Panel userInterfacePanel = new Panel( new ColumnLayout() );

	  // spacing
	userInterfacePanel.add( Spacing.createVerticalSpacing( 10 ) );

	  // description label
	programGroupDescriptionDisplay = new TextDisplayComponent("Enter the program group folder you want for this installation.", true);
	userInterfacePanel.add(programGroupDescriptionDisplay, ColumnConstraints.createHorizontalFill()  );

	// A null or empty preset group is replaced with the default shown in the field.
	if ((programGroupFolder == null) ||
	    programGroupFolder.equals("" ))
	    programGroupFolder = "Acme Vendor";
	// program group input field
	programGroupField = new TextInputComponent( programGroupFolder, 1, 40, false);
	programGroupField.setCaption("Program Group:");

	userInterfacePanel.add(programGroupField, ColumnConstraints.createLeftAlign() );

	// spacing
	userInterfacePanel.add( Spacing.createVerticalSpacing( 10 ) );

	// reference guide label
	programGroupLabelDisplay = new TextDisplayComponent( "Existing Program Groups View:", true);
	userInterfacePanel.add( programGroupLabelDisplay, ColumnConstraints.createLeftAlign() );

	// reference guide textarea
	programGroupTextDisplay = new TextDisplayComponent( "", false );
	programGroupTextDisplay.setDisplayType(2);
	userInterfacePanel.add( programGroupTextDisplay, ColumnConstraints.createHorizontalFill()  );

	// add the entire panel to the frame
	getContentPane().add( userInterfacePanel, "Center" );

	debug("Leaving initialize()");
    }

    // permission to enter the panel granted on Windows with desktop icons
    // active, if;
    // 1. the user is doing a jar install OR, if it is an upgrade
    // 2. the user is doing a jar upgrade
    public boolean queryEnter( WizardBeanEvent event )
    {
	debug("In queryEnter()");

	config = (Config)getServices().getValue( "config" );

	  // these are only grabbed once during panelVisited
	if (!panelVisited) {
	    debug("panelVisited: programGroupFolder: " + programGroupFolder);

	    try {
		fileService = (FileService)getService( "fileService" );
		productService = (ProductService)getService( "productService" );
	    } catch (ServiceException e) {
		logEvent( this, "err", e );
		debug("Error Getting File or Property Service");
		debug(e.getMessage());

		// Without a user interface a missing service stops the install, since later steps use
		// fileService and productService.
		if (event.getUserInterface() == null) {
	    	    sLog.log("ERROR: Getting File or Property Service", e);
	    	    sLog.log("ERROR: Installation encountered errors.");
		    System.exit(-1);
		} 
	    }

	      // if we're on Windows and the user wants the icons, 
	      // process info about the current user
	    if (config.isWindows() &&
		new Boolean(resolveString("$P(desktopIcon.active)")).booleanValue()) 
	    {

		existingGroupsFolder              = getExistingGroupsFolder();
		existingCurrentUserProgramsFolder = getExistingCurrentUserProgramsFolder();
	    } else {
		// Turning the icons off here means that when the panel is skipped below, no shortcuts are
		// made.
		for (int i = 0; i < Statics.DESKTOP_ICONS.length; i++) 
		    setBeanProperty(Statics.DESKTOP_ICONS[i], "active", new Boolean(false));
	    }
	    panelVisited = true;
	}

	  // if neither of the upgrade scenarios for this panel work, skip
	  // the panel
	if ((!config.isWindows()) ||
	    (!new Boolean(resolveString("$P(desktopIcon.active)")).booleanValue()) ||
	    ((config.isUpgradeInstall()) &&
	    (!config.isJarFilesUpgradeInstall()))) {
	    return false;
	} else {
	    return true;
	}
    }

    public boolean queryExit( WizardBeanEvent event )
    {
	debug("In queryExit()");
	if ( event.getUserInterface() != null )
	{
        try {
            // local variables
            String    dir;
            String    ucuDir;

            // setup full path of proposed folder
            dir = existingGroupsFolder + File.separator + 
                programGroupField.getText() + File.separator + "SonicMQ" + " " + Statics.FULL_VERSION;
            ucuDir = existingCurrentUserProgramsFolder + File.separator +
                programGroupField.getText() + File.separator + "SonicMQ" + " " + Statics.FULL_VERSION;

            // check if the directory is already there
            if( fileService.fileExists( dir ) ||
                fileService.fileExists( ucuDir ) )
            {
                // no user interface: accept without asking
                if( event.getUserInterface() == null )
                    return true;
                    
                // Only a confirmed overwrite lets the wizard go on; otherwise the console is
                // prompted again and exit is refused.
                if (showMessageDialog( "Warning!", "A program group with the name \"" + programGroupField.getText() + "\" already exists." )) 
                    return true;
                else {
                    if ((event.getUserInterface() instanceof ConsoleWizardUI))
                        consoleInteraction(event);
                    return false;
                }
            }
	} catch (ServiceException e) {
	    logEvent( this, "err", e );

	    // Without a user interface a service error stops the exit; with one it falls through and
	    // the exit is allowed.
	    if (event.getUserInterface() == null) {
	    	sLog.log("ERROR: Getting File or Property Service", e);
	    	return false;
    	    }
	}
	}

	return true;
    }

    private void setBeanProperty(String beanName, String propName, Object value) 
    {

	try {
	    // Failures are logged and ignored, so a bean that cannot be updated does not stop the
	    // install.
	    productService.setProductBeanProperty("/product.xml", beanName, propName, value);
	} catch (ServiceException e) {
	    logEvent( this, "err", e );
	    debug("Error Getting or Setting ProductService");
	    debug(e.getMessage());
	}
    }

    public void setProgramGroup( String group )
    {
	programGroupFolder = group;
    }

    private void showMessage(String title, String message) 
    {
	// guiMode is set only by createUI, so until then every message goes to the console.
	if(!guiMode){

	    TTYDisplay.showText( "\n" + title + ": " + message );
	}
	else {
	    Frame    parentFrame = MessageDialog.getParentFrame( getContentPane() );
	    String[] buttons = {"OK" };
	    MessageDialog dialog = new MessageDialog( parentFrame,
		message,
		title,
		buttons );

	    dialog.setVisible( true );
	}
    }

    private boolean showMessageDialog(String title, String message) 
    {
	if(!guiMode){
	    String answer;

	    message += "\nTo continue and overwrite enter 'Yes', otherwise enter 'No' to change it.";
	    answer = TTYDisplay.queryValue( "\n" + title + ": " + message,
		"Yes", new String[] { "Yes", "No" }, true, "" );
	    // Any answer other than "Yes", in any case, counts as refusal.
	    return answer.equalsIgnoreCase("Yes");
    }
	else {
	    Frame    parentFrame = MessageDialog.getParentFrame( getContentPane() );
	    MessageDialog dialog;
	    String[] buttons = {"OK", "Cancel" };

	    message += "\nTo continue and overwrite click 'OK', otherwise click 'Cancel' to change it.";
	    dialog = new MessageDialog( parentFrame,
		message,
		title,
		buttons );

	    dialog.setVisible( true );
	    // Result 0 is the first button, "OK"; closing the dialog any other way counts as refusal.
	    return dialog.getResult() == 0;
	}
    }
}
