/*
 * Validates that a wizard input field names an existing directory under the wizard's absolute
 * install location; for example, input "domain1" with location /opt/prod checks /opt/prod/domain1.
 * On failure the message is shown on the console or in an AWT warning dialog, and focus returns to
 * the field. Values that are not a String array pass unchecked.
 */
package com.bradetec.message.install.ismp;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.InputFieldValidator;

import java.awt.Frame;
import java.io.File;

/**
 * Utility class used to validate that the specified name is an existing directory below
 * the install location. If it is not, report invalid.
 */

public class InstallChildDirectoryExistsValidator implements InputFieldValidator {
    
    /**
     * Enabled with the system property InstallChildDirectoryExistsValidator.debug; the property is
     * read once, when the class loads.
     */
    private static boolean DEBUG = Boolean.getBoolean("InstallChildDirectoryExistsValidator.debug");

    /** Whether the debug header line still has to be printed */
    private static boolean firstDebug = true;

    public InstallChildDirectoryExistsValidator() {
    }
    
    /**
     * Prints a one-time header and then each message, but only when DEBUG is set.
     */
    protected void debug(String msg)
    {
        if (DEBUG && firstDebug)
        {
            System.out.println("LookupUpgradeInfoAction:");
            firstDebug = false;
        }

        if (DEBUG)
        {
            System.out.println("\tLookupUpgradeInfoAction: " + msg);
        }
    }    

    public boolean validate(Object inputFieldValue, String fieldName,GenericUserInputPanel panel) {
        boolean rc = false;
        
        if(inputFieldValue instanceof java.lang.String[]) {
            String message = "";
            String strValue = null;
            
            strValue = ((String[])inputFieldValue)[0];

            try {
                debug("strValue = "+strValue+"\nfull path =  "+panel.getWizard().getServices().resolveString("$P(absoluteInstallLocation)") + File.separator + strValue);
                // The path is built by joining strings, so the input is always appended to the
                // install location, even when the input is itself an absolute path.
                File f = new File(panel.getWizard().getServices().resolveString("$P(absoluteInstallLocation)") + File.separator + strValue);
                if(f.isDirectory()) { 
                    rc = true;
                }
                else {
                    // Any result that is not a directory, whether a missing path or a plain file,
                    // is reported as an invalid domain.
                    message = "Invalid domain";
                }
            }
            catch(Exception e) {
                // Any failure while resolving the install location or building the path gives a
                // generic message, and the value is rejected.
                message = "Unable to validate domain.";
            
            }
        
            if (!rc) {
                if(panel.isConsoleInteraction()) {
                    new TTYDisplay();
                    TTYDisplay.initialize();
                    TTYDisplay.showNewline();
                    TTYDisplay.showText(message);
                }
                else {
                    Frame parentFrame = ((AWTWizardUI)(panel.getWizard().getUI())).getFrame();
                    MessageDialog md = new MessageDialog(parentFrame, message, "Warning", new String[]{"OK"});
                    md.setVisible(true);
                
                    panel.getInputField(fieldName).requestFocus();
                }
            }
            
        }
        else {
            rc = true;
        }
        
        
        return rc;
    }
}
