/*
 * Removes this product's entry from the per-user bradetec.properties file when the product is
 * uninstalled. execute finds the file under the install path, loads it, and looks for the index
 * whose sonic.product.N and sonic.product.version.N match "mq" and Statics.FULL_VERSION. If there
 * are fewer than two products, the whole file is deleted through the file service. Otherwise the
 * matching entry is removed by shifting later entries down one slot, the count is lowered, the
 * product's home key is dropped, and the table is written back. Each failure is reported through
 * showMessage or logEvent and ends the action.
 */
package com.bradetec.message.install.ismp;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

// Remove the upgrade info from the properties file upon uninstallation
public class RemoveUpgradeInfoAction extends WizardAction
{
    private Config config;
    /**
     * Read once, when the class loads, from the system property of the same name; debug prints
     * nothing unless it is true.
     */
    private static boolean       DEBUG = Boolean.getBoolean("RemoveUpgradeInfoAction.debug");
    /**
     * Static, so the header line is printed once per JVM rather than once per instance.
     */
    private static boolean       firstDebug = true;

    // standard setup call
    public RemoveUpgradeInfoAction()
    {
    }

    // panels must be built with services
    public void build( WizardBuilderSupport builder )
    {
        // Declares the file service so that execute can fetch it with getService when it deletes
        // the file.
        builder.putRequiredService( "fileService" );
    }

    protected void debug( String msg )
    {
        // debugging
        if( DEBUG && firstDebug )
        {
            System.out.println( "RemoveUpgradeInfoAction:" );
            firstDebug = false;
        }
  
        if( DEBUG )
            System.out.println( "\tRemoveUpgradeInfoAction: " + msg );
    }

    public void execute( WizardBeanEvent event )
    {
        // local variables
        Properties        propertyTable = new Properties();
        String            filename;
        Integer           numberOfProducts;
        String            product;
        String            version;
        String            prefix;
        int               index = 0;
        FileOutputStream  fo;
        int               whichProduct = -1;

        debug("in execute()");
        
        config = new Config();
        
        product = "mq";
        version = Statics.FULL_VERSION;

        String absolutePath = resolveString( "$P(absoluteInstallLocation)" );
        debug("absolutePath = " + absolutePath);

        // The file is the user install path derived from absoluteInstallLocation, plus
        // bradetec.properties.
        filename = config.getInstallPath(Statics.INSTALL_PATH_USER, absolutePath ) + File.separator + "bradetec.properties";
        debug("filename = " + filename);

        // load the existing table
        try
        {
            // load in the table
            FileInputStream fi = new FileInputStream( filename );
            
            propertyTable.load( fi );
            fi.close();
            
            // A missing count defaults to "0", so the scan below is skipped and whichProduct stays
            // -1; a non-numeric count throws and lands in the catch below.
            numberOfProducts = new Integer( propertyTable.getProperty( 
                "sonic.product.count", "0" ) );

            /* We must search through all products and find the correct one.
             */
            if ( numberOfProducts.intValue() != 0 )
            {
                // find the entry matching this product and version
                for( index = 0; index < numberOfProducts.intValue(); index++ )
                {
                    // The name match ignores case but the version match is exact. The loop does
                    // not stop at a match, so if several indexes match, the last one wins.
                    if ((propertyTable.getProperty( "sonic.product." +
                        new Integer( index ).toString(),
                        "" ).equalsIgnoreCase(product)) && 
                        (propertyTable.getProperty( "sonic.product.version." +
                        new Integer( index ).toString() ).equals(version))) 
                    {
                        whichProduct = index;
                    }
                }
            }
            
        }
        catch ( Exception e )
        {
            // Any exception while opening, loading or scanning ends here with the read-error
            // message, and the file is left untouched.
            showMessage( "Error", "Unable to read properties file", event );
            return;
        }

        if ( whichProduct == -1 )
        {
        	showMessage( "Error", "Unable to find required entry in properties file", event );
        	return;
        }

        // IF there is only one element in the properties file .AND. we need to delete the
        // only entry in this file, just delete the file.
        if ( ( numberOfProducts.intValue() < 2 ) )
        {
            // Reaching here means a match was found, so a count below two means the only entry is
            // this product's, and the whole file is removed instead of rewritten.
            try 
            {
                FileService fileService = (FileService)getService( "fileService" );
                fileService.deleteFile( filename );
                return;
            }
            catch ( ServiceException e )
            {
                showMessage("Error", "Unable to remove properties file", event); 
                return;
            }
        }

        // remove this product's entry and shift the following entries up by one
        numberOfProducts  = new Integer(numberOfProducts.intValue() - 1);

        // Example: with a count of 3 and the match at index 1, the new count is 2; the loop copies
        // index 2 into slot 1, and the removals below delete the now-duplicate index 2.
        propertyTable.setProperty("sonic.product.count",numberOfProducts.toString());
        for ( index = whichProduct; index < numberOfProducts.intValue(); index++ ) {
            String indexStr1 = (new Integer(index)).toString();
            String indexStr2 = (new Integer(index + 1)).toString();
            
            propertyTable.setProperty( "sonic.product." +
                indexStr1, propertyTable.getProperty( "sonic.product." +
                indexStr2 ));
            propertyTable.setProperty("sonic.product.version." +
                indexStr1, propertyTable.getProperty( "sonic.product.version." +
                indexStr2 ));
        }
        
        String indexStr3 = (new Integer(numberOfProducts.intValue())).toString();

        propertyTable.remove("sonic.product." +
            indexStr3);
        propertyTable.remove("sonic.product.version." +
            indexStr3);
        
        // The home key is sonic.mq.<FULL_VERSION>.home; no other keys under this prefix are
        // removed.
        prefix = "sonic." + product + "." + version +".";

        propertyTable.remove( prefix + "home");
        
        // write the table back to the file
        try
        {
            // store rewrites the full table, so the shifted indexes replace the old ones on disk;
            // write errors are only logged and are not shown to the user.
            fo = new FileOutputStream(filename, false);  // overwrite, no append
            propertyTable.store( fo, "Acme Vendor Inc. - Installation Information" );
            fo.close();
        }
        catch ( FileNotFoundException e )
        {
            logEvent(this,"err",e);
            return;
        }
        catch ( IOException e )
        {
            logEvent(this,"err",e);
            return;
        }
    }

    private void showMessage(String title, String message, 
        WizardBeanEvent event) 
    {

        // Only the AWT UI gets a dialog, parented to a new Frame; console runs and silent runs
        // with no UI fall through to TTYDisplay text.
        if (event.getUserInterface() instanceof AWTWizardUI) {
            String  buttons[] = { "OK" };
            Frame            mainFrame;
            MessageDialog    dialog;

            mainFrame = new Frame();

            dialog = new MessageDialog( mainFrame,
                message,
                title,
                buttons );

            dialog.setVisible( true );
        } else {
            TTYDisplay.showText( "\n" + title + ": " + message );
        }
    }
}
