/*
 * A license panel that disables Next in queryEnter and enables it again in entered when the AWT UI
 * is in use. In console mode it also pages the license as plain text. That text is read from a
 * resource named from the bean id and the license file name, and CR LF pairs are collapsed before
 * the HTML is converted.
 */
package com.bradetec.message.install.ismp;

import com.installshield.product.wizardbeans.LicensePanel;
import com.installshield.util.FileUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SonicLicensePanel
	extends LicensePanel {
	
	public boolean entered(WizardBeanEvent event) {
		Config config =
			(Config) getServices().getValue("config");

		if (config.isConsoleMode()) {
			try {
				InputStream inputStream = null;

				StringBuffer sb = new StringBuffer();
				// create resource name
				sb.append(getBeanId());
				// The resource name is the bean id, an underscore, then the name FileUtils.getName
				// returns for the license file.
				sb.append("_");
				sb.append(FileUtils.getName(getFileName()));

				String resourceName = sb.toString();

				URL url = getResource(resourceName);
				inputStream = url.openStream();

				// copy the resource to a buffer
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				FileUtils.copy(inputStream, buffer);				

				TTYDisplay.setConsoleWidth(60);
				TTYDisplay.showNewline();
				byte[] examined =
					examineBytes(buffer.toByteArray());
				// new String decodes the bytes with the platform default charset.
				TTYDisplay.pageText(Statics.htmlToPlain(new String(examined)));

				inputStream.close();
				buffer.close();
			}
			catch (IOException ex) {
				// A read failure is only logged as a warning; the panel is still entered and Next
				// is still enabled.
				logEvent(this, "wrn", ex);
			}
		}

		// Turns Next back on after queryEnter disabled it before the panel was shown.
		if ( getWizard().getUI() instanceof AWTWizardUI ) {
			((AWTWizardUI) getWizard().getUI() ).getNavigationController().next().setEnabled(true);
		}
		
		return true;
	}

	// collapses CR LF pairs into a single LF
	private byte[] examineBytes(byte[] b) {
		// The output is never longer than the input, since each output byte uses at least one
		// input byte. For example, 'a',13,10,'b' becomes 'a',10,'b', while a lone 13 is kept.
		byte[] found = new byte[b.length];
		int index = 0;

		for(int i = 0; i < b.length; i++ ) {
			if ( b[i] == 13 ) {
				if ( (i + 1) < b.length) {
					if ( b[i + 1] == 10 ) {
						i++;		
					}
				}		
			}
			found[index++] = b[i];
		}
			
		// resize the array
		byte[] smaller = new byte[index];
		// Trims the array to the bytes actually written.
		System.arraycopy(found, 0, smaller, 0, index);
		return smaller;
	}

	
   public boolean queryEnter(WizardBeanEvent event) {
	   if ( getWizard().getUI() instanceof AWTWizardUI ) {
	        ((AWTWizardUI) getWizard().getUI() ).getNavigationController().next().setEnabled(false);
	   }
	   return true;
    }
}
