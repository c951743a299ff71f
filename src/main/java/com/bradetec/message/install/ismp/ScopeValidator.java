package com.bradetec.message.install.ismp;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.InputFieldValidator;

import java.awt.Frame;

public class ScopeValidator implements InputFieldValidator {

    /**
    * 'value' should be type String[]. Unless the chosen scope is 'container',
    * it displays a message that the paths of the upgraded elements will not
    * be corrected. The message may be suppressed by setting the
    * system property 'sonicmq.allScope.noMsg' to true.
    */
    public boolean validate(Object value, String inputFieldName, 
	GenericUserInputPanel panel) 
    {
        String fieldValue = "";
	// Input of any other type passes without checks; only the first array element is looked at.
	if (value instanceof String[]) {
	    fieldValue = ((String[])value)[0];
	} else {
	    return true;
	}

	// No message needed for the 'container' scope
	if (fieldValue.equalsIgnoreCase("container"))
	    return true;

	// User is okay, just doesn't want the message anymore
	if (Boolean.getBoolean("sonicmq.allScope.noMsg"))
	    return true;
	else {
            // Give message that for this scope, any paths
            // within the config will not be changed.
            String msg = "When the configuration is upgraded, it will not " +
		"attempt to correct the paths of all the elements being " +
		"upgraded.";

            // The message is only advisory: every path through here returns true and never blocks
            // the value.
            if (panel.isConsoleInteraction() ) {
                TTYDisplay td = new TTYDisplay();
                td.initialize();
                TTYDisplay.showNewline();
                TTYDisplay.showText(msg);
            } else {
		AWTWizardUI awtUI = (AWTWizardUI)panel.getWizard().getUI();
		Frame frame = awtUI.getFrame();
		String buttons[] = {"OK"};

                MessageDialog msgDialog = new MessageDialog(frame,
		    msg, panel.getTitle(), buttons);
                msgDialog.setVisible(true);

                // Focus goes back to the field so the user can change the scope after reading.
                panel.getInputField(inputFieldName).requestFocus();
	    }
	}
	return true;
    }
}
