/*
 * Validates that a wizard input field names a target that does not exist yet, rejecting blank
 * input and any existing file or directory. A rejection message goes to the console or to a modal
 * AWT dialog titled with the panel's title, and focus then returns to the field. Values other than
 * a String array pass unchecked.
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
 * Utility class used to validate that the specified InstallDir does not exist. If it does exist, report
 * invalid.
 */

public class DirectoryNotExistsValidator implements InputFieldValidator {
    
    public DirectoryNotExistsValidator() {
    }
    
    public boolean validate(Object inputFieldValue, String fieldName,GenericUserInputPanel panel) {
        boolean rc = false;
        
        if(inputFieldValue instanceof java.lang.String[]) {
            String message = "";
            String strValue = null;
            
            strValue = ((String[])inputFieldValue)[0];
            
            // Only text that is empty after trimming counts as missing here; for example "  " is
            // rejected before any file system check.
            if((strValue != null) && (strValue.trim().length() == 0)) {
                message = "You must provide a directory name";
            }
            else {
                File f = new File(strValue);
                // The message says which kind of entry already exists, so the user knows whether a
                // directory or a file has to be removed.
                if(f.exists()) {
                    // The target must not exist yet
                    message = "There is already an existing " + ((f.isDirectory())?("directory"):("file"))
                                + " with this name.  Please select a different target directory or remove the existing one.";
                }
                else {
                    rc = true;
                }
                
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
                    MessageDialog md = new MessageDialog(parentFrame, message, panel.getTitle(), new String[]{"OK"});
                    md.setVisible(true);
                    // The dialog result is read but not used; the method's return value depends
                    // only on rc.
                    md.getResult();
                    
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
