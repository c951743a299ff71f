package com.bradetec.message.install.ismp;

import com.installshield.util.FileUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.InputFieldValidator;

import java.awt.Frame;
import java.io.File;

/**
	This class is an <code>InputFieldValidator</code> that will validate the provided
	field contents.  The parent of the entered location must be an existing directory;
	an empty entry is accepted.
*/
public class ParentDirectoryExistsValidator implements InputFieldValidator
{
/**
 * Accepts an empty entry or one whose parent is an existing directory; otherwise tells the user
 * and returns false.
 */
public boolean validate(Object fieldValueObj, String fieldName, GenericUserInputPanel panel)
{
	if (fieldValueObj instanceof String[])
	{
		String msg					= "";
		String[] fieldValues	= (String[]) fieldValueObj;

		// Only the first value of the array is checked; an empty array would throw here.
		String filePath = fieldValues[0];

		//file name may not have been entered
		if(filePath.trim().length() == 0)
			return true;

		try
		{
				//get the file's parent name
				File parentDirectory = new File(FileUtils.getParent(filePath));

				//check if the parent is a directory
				if(parentDirectory.isDirectory())
				{
					return true;
				}
				else
					msg = "The parent directory of the specified location does not exist";
		}
		catch (Exception ex)
		{
			msg = "Unable to determine the parent directory of the specified location.  You need to specify a location in an existing directory.";
		}

		if (panel.isConsoleInteraction())
		{
			// this is a brand-new instance of TTYDisplay
			new TTYDisplay();
			TTYDisplay.initialize();
			TTYDisplay.showNewline();
			TTYDisplay.showText(msg);
		}
		else
		{
			// Anything other than console is assumed to be the AWT UI; the cast fails otherwise.
			Frame frame = ((AWTWizardUI)panel.getWizard().getUI()).getFrame();
			MessageDialog dialog = new MessageDialog(frame, msg, panel.getTitle(), new String[] {"OK"});
			dialog.setVisible(true);

			// reset the cursor focus to the field being validated
			panel.getInputField(fieldName).requestFocus();

		}

		return false;

	}
	else
		// values that are not a String array are not validated, so return true
		return true;
}
}
