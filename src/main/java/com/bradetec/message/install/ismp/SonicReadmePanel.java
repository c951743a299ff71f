/*
 * Shows a readme wizard panel; in console mode it reads the bundled readme resource, turns CR LF
 * pairs into LF, converts the HTML to plain text and pages it on a 60-column console. Under the
 * AWT UI, queryEnter disables the Next button and entered enables it again.
 */
package com.bradetec.message.install.ismp;

import com.installshield.product.wizardbeans.ReadmePanel;
import com.installshield.util.FileUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SonicReadmePanel extends ReadmePanel
{
	public boolean entered( WizardBeanEvent event )
	{
		if ( ((Config) getServices().getValue("config")).isConsoleMode() )
		{
			try
			{
				// The resource key is the bean id and the readme's bare file name joined by an
				// underscore.
				String resourceKey = getBeanId() + "_" + FileUtils.getName( getFileName() );
				URL resURL = getResource( resourceKey );
				InputStream is = resURL.openStream();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				FileUtils.copy( is, baos );
				TTYDisplay.setConsoleWidth( 60 );
				TTYDisplay.showNewline();
				String readmeStr = new String( examineBytes( baos.toByteArray() ) );
				TTYDisplay.pageText( Statics.htmlToPlain( readmeStr ) );

				is.close();
				baos.close();
			}
			catch ( IOException e )
			{
				// A read failure is only logged, and entry still goes ahead.
				logEvent( this, "wrn", e );
			}
		}

		if ( getWizard().getUI() instanceof AWTWizardUI )
		{
			((AWTWizardUI)getWizard().getUI()).getNavigationController().next().setEnabled( true );
		}
		return true;
	}
	private byte [] examineBytes( byte [] originalBytes )
	{
		byte [] newBytes = new byte[originalBytes.length];
		int count = 0;

		int i = 0;
		while ( i < originalBytes.length )
		{
			// Only a CR directly followed by LF is dropped, so "a\r\nb" becomes "a\nb"; a lone CR
			// is kept.
			if ( originalBytes[i] == '\r' && ((i+1) < originalBytes.length) && originalBytes[i+1] == '\n' )
				++i;
			newBytes[ count++ ] = originalBytes[i];
			++i;
		}

		// Trims the unused tail left when pairs were dropped.
		byte [] cleanedBytes = new byte[count];
		System.arraycopy( newBytes, 0, cleanedBytes, 0, count );

		return cleanedBytes;
	}
	public boolean queryEnter( WizardBeanEvent event )
	{
		//	Disable the next button...
		if ( getWizard().getUI() instanceof AWTWizardUI )
		{
			((AWTWizardUI)getWizard().getUI()).getNavigationController().next().setEnabled( false );
		}
		return true;
	}
}
