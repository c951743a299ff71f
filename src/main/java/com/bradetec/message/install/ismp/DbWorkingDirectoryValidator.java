/*
 * Validates a wizard input field that holds a database working directory. The value is accepted
 * when the directory contains at least one of four known database configuration files, or when it
 * is the same canonical path as the DEFAULT_WORKING_DIR system property. When the value is
 * rejected, the validator picks a message, shows it on the console or in an AWT warning dialog
 * depending on the panel's interaction mode, and puts focus back on the field. The file checks go
 * through the wizard's fileService, which build registers as required so that it is available at
 * run time.
 */
package com.bradetec.message.install.ismp;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.InputFieldValidator;

import java.awt.Frame;
import java.io.File;

/**
 * Utility class used to validate that the specified working directory for the database is valid.
 */

public class DbWorkingDirectoryValidator implements InputFieldValidator {
    /**
     * Turned on by running with -DDbWorkingDirectoryValidator.debug=true; the property is read
     * once, when the class loads.
     */
    private static boolean DEBUG = Boolean.getBoolean("DbWorkingDirectoryValidator.debug");

   /** Whether the debug header line still has to be printed */
    private static boolean firstDebug = true;
    
    public DbWorkingDirectoryValidator() {
    }
    
    public void build(WizardBuilderSupport builderSupport) {
        builderSupport.putRequiredService( "fileService" );
    }
    /**
     * Returns true if any one of the four configuration file names exists directly in workingDir;
     * the chain of || stops at the first hit. Exceptions from the file service pass up to
     * validate, which reports them as a generic failure.
     */
    private boolean checkDir(String workingDir,GenericUserInputPanel panel) throws Exception {
        FileService fsvc = (FileService)panel.getServices().getService("fileService");
        if (fsvc.fileExists(workingDir + File.separator + "DefaultDB_jdbc.cfg") ||
            fsvc.fileExists(workingDir + File.separator + "progress_jdbc.cfg") ||
            fsvc.fileExists(workingDir + File.separator + "mssqls.cfg") ||
            fsvc.fileExists(workingDir + File.separator + "orasvr8_jdbc.cfg")) {
            return true;
        }
        return false;
    }
    
    protected void debug(String msg) {
        if (DEBUG && firstDebug) {
            System.out.println("DbWorkingDirectoryValidator:");
            firstDebug = false;
        }
        if (DEBUG)
            System.out.println("\tDbWorkingDirectoryValidator: "+msg);
    }
    
    public boolean validate(Object inputFieldValue, String fieldName,GenericUserInputPanel panel) {
        boolean rc = false;
        
        if(inputFieldValue instanceof java.lang.String[]) {
            String message = "";
            String strValue = null;
            
            // Only the first element of the field's value array is checked.
            strValue = ((String[])inputFieldValue)[0];
            try {
                debug("strValue = "+strValue);
                File f = new File(strValue);
                if (f.isDirectory()) {
                    if (checkDir(strValue,panel))
                        return true;
                    // The parent is tried only to choose the message; the value is still rejected
                    // either way.
                    if (checkDir(f.getParent(),panel)) {
                        message = "The selected working directory does not contain any database configuration files.  The parent directory of this selection does contain database configuration files.  Please select the parent or a different directory.";
                    }
                    else {
                        message = "Working directory does not contain any database configuration files.  Please select a different directory.";
                    }
                }
                else {
                    // A path that is not an existing directory is still accepted if it matches the
                    // default working directory after canonicalisation, so a relative and an
                    // absolute spelling of the same path are treated as equal. If the property is
                    // unset, new File(null) throws, and the catch reports that the directory could
                    // not be validated.
                    if (f.getCanonicalPath().equals((new File(System.getProperty("DEFAULT_WORKING_DIR"))).getCanonicalPath())) {
                        return true;
                    }
                    message = "Working directory is not a valid directory";
                }
            }
            catch(Exception e) {
                message = "Unable to validate working directory.";
            }
            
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
        else {
            // Values that are not a String array are accepted without any check.
            rc = true;
        }
        
        
        return rc;
    }
}
