/*
 * Static helpers for the installer: a check that a string uses only allowed characters, optional
 * console debug output, and a message display that picks a dialog, console text or a log entry
 * from the kind of wizard user interface the event reports.
 */
package com.bradetec.message.install.ismp;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.console.ConsoleWizardUI;

import java.awt.Component;
import java.awt.Frame;

public class StringUtils {

    /**
     * Returns true when every character of p_string is in p_chars or, with p_considerAlphaNumeric
     * set, is a letter or digit; an empty p_string gives true. Example: ("a-b", true, "-") is
     * true, while ("a-b", false, "-") is false because 'a' is not in p_chars.
     */
    public static boolean consistsOf(String p_string, boolean p_considerAlphaNumeric, String p_chars) {
        boolean result = true;
        
        for (int i = p_string.length()-1; i >= 0; --i) {
            char currentChar = p_string.charAt(i);
            if (!p_considerAlphaNumeric || !Character.isLetterOrDigit(currentChar)) {
                boolean match = false;
                // The inner scan stops at the first match, so duplicate characters in p_chars do
                // no harm.
                for (int j = p_chars.length()-1; !match && (j >= 0); --j) {
                    if (currentChar == p_chars.charAt(j)) {
                        match = true;
                    }
                }
                if (!match) {
                    // found a character outside the allowed set
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
    
    /**
     * prints the "message" only if "doPrint" is true, after the "header" if "printHeader" is true
     */
    public static void debug(final String message, final String header, boolean doPrint, boolean printHeader) {
        if (doPrint) {
            if (printHeader) {
                System.out.println(header);
            }
            System.out.println(message);
        }
    }
    
    
    /**
     * Shows the "text" in a dialog box with the given "title".  The window
     * is based on the "owner".
     */
    public static void showMessage(String title, String text, WizardBeanEvent event, Component owner, SilentLog recorder) {
        // owner is only used for the dialog branch, and recorder only in the last branch.
        if (event.getUserInterface() instanceof AWTWizardUI) {
            Frame parent = MessageDialog.getParentFrame(owner);
    
            MessageDialog md = new MessageDialog(
                parent,
                text,
                title,
                new String[] {
                    "OK"
                });
    
            md.setVisible(true);
        } else if (event.getUserInterface() instanceof ConsoleWizardUI){
            // The leading newline keeps the message off the end of earlier console output.
            TTYDisplay.showText("\n" + title + ": " + text);
        } else { // Silent mode
            recorder.log(title + ":");
            recorder.log(text);
        }
    }
    
}
