package com.bradetec.message.install.ismp;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.Progress;
import com.installshield.wizard.AbstractCancelableProgressRenderer;
import com.installshield.wizard.awt.AWTProgressRenderer;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.FlowLabel;
import com.installshield.wizard.awt.Spacing;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Progress panel for an InstallShield wizard that shows a bold title, a detail line, a progress
 * bar and an optional cancel button. The widgets are built lazily, by the first call to
 * getComponent, setCancelable or updateProgress.
 */
public class SonicProgressRenderer 
     extends AbstractCancelableProgressRenderer 
	 implements AWTProgressRenderer, ActionListener
{
    ////////////////////////////////////////////////////////////////////////
    // PRIVATE STATIC FIELDS
    ////////////////////////////////////////////////////////////////////////
    private static boolean DEBUG =
                      Boolean.getBoolean("SonicProgressRenderer.debug");
    /**
     * Makes the "SonicProgressRenderer:" header print once per JVM, before the first debug line.
     */
    private static boolean firstDebug = true;

	////////////////////////////////////////////////////////////////////////
	// PRIVATE FIELDS
	////////////////////////////////////////////////////////////////////////
	private boolean      cancelable     = false;
	private FlowLabel    detail;
	private SonicProgressBar progressBar    = new SonicProgressBar();
	private Button       cancelButton   = null;
	private Container    content        = null;
	private int          stepsComplete  = 0;
	private int          totalSteps     = 0;
	private FlowLabel    title;
	private Config       config = null;
    /**
     * This value is only stored here; nothing in this class reads it to space out updates.
     */
    private long         m_delay = 1000;
	private int percentComplete = 0;
	private int oldPercent = 0;

	/**
	 * Once this is set it is never cleared, so every later update counts the bar up by one percent
	 * instead of reading the real percentage.
	 */
	private boolean creatingUninstaller = false;
	
	private Panel progressBarPanel = null;
    ////////////////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ////////////////////////////////////////////////////////////////////////////////////
    public SonicProgressRenderer()
    {
    }

	/**
	 * Every action event counts as a cancel, because the only listener registered is the cancel
	 * button.
	 */
	public void actionPerformed(ActionEvent e)
	{
		fireCancelPerformed();
	}

    /**
     * Returns GridBagConstraints for this renderer.
     */
    private GridBagConstraints constrain( int gridy, int gridx, double weightx, double weighty )
    {
	    GridBagConstraints gbc = new GridBagConstraints();
    	gbc.gridx = gridx;
	    gbc.gridy = gridy;
	    gbc.weightx = weightx;
	    gbc.weighty = weighty;
	    gbc.anchor = GridBagConstraints.CENTER;
	    gbc.fill = GridBagConstraints.NONE;

	     return gbc;
    }

	private void createUI()
	{
		content = new Panel();
		content.setLayout( new ColumnLayout() );
	
		// make panel to hold title and detail labels
		Container titleDetailPanel = null;

		// make title above the progress bar
		titleDetailPanel = new Panel();
		title = new FlowLabel( " " );
		titleDetailPanel.add( title );
		content.add( titleDetailPanel, new ColumnConstraints( 1, 2 ) );

		// padding between title & progress bar
		content.add( new Panel(), ColumnConstraints.createVerticalFill() );

		// make detail above the progress bar
		titleDetailPanel = new Panel();
		detail = new FlowLabel( " " );
		titleDetailPanel.add( detail );

		content.add( titleDetailPanel, ColumnConstraints.createHorizontalFill() );

		progressBarPanel = new Panel( new ColumnLayout() );
		progressBarPanel.add( progressBar, ColumnConstraints.createHorizontalFill() );
		content.add( progressBarPanel, ColumnConstraints.createHorizontalFill() );

		content.add( Spacing.createVerticalSpacing( 4 ) );
	
		// The cancel label is padded to about 12 characters so the button keeps a fairly steady
		// width across languages.
		cancelButton = new Button( pad( LocalizedStringResolver.resolve( "com.installshield.wizard.i18n.WizardResources", "cancel"), 12) );
	
		content.add( cancelButton, ColumnConstraints.createCenterAlign() );
	
		cancelButton.addActionListener( this );
		cancelButton.setCursor( Cursor.getDefaultCursor() );
		// Visibility is read only here, so a later setCancelable call does not show or hide a
		// button that already exists.
		cancelButton.setVisible( cancelable );
		
		content.add( new Panel(), ColumnConstraints.createVerticalFill() );
	}



	private void debug(String msg)
	{
	    // If the "SonicProgressRenderer.debug" system property is not true, debug output costs
	    // only these flag checks.
	    if (DEBUG && firstDebug)
	    {
	        System.out.println("SonicProgressRenderer:");
	        firstDebug = false;
	    }
	    if (DEBUG)
           System.out.println("\tSonicProgressRenderer: " + msg);
	}

	/**
	 * Method from <code>ProgressRenderer</code> interface.
	 */
	public void endProgress()
	{ }

	/**
	 * Method from <code>AWTProgressRenderer</code> interface.
	 */
	public Component getComponent()
	{
       if ( content == null )
           createUI();
		return content;
	}

	/**
	 * Returns GridBagConstraints.
	 */
	public GridBagConstraints getStatusConstraints( int row, double weight1, int weight2 )
	{
		GridBagConstraints gBC = new GridBagConstraints();
		gBC.gridwidth = 1;
		gBC.gridheight = 3;
		gBC.gridx = 0;
		gBC.gridy = row;
		gBC.fill = GridBagConstraints.BOTH;
		gBC.anchor = gBC.anchor;
		gBC.weighty = weight1;
		return gBC;
	}	
	
    /**
     * Method from <code>AbstractCancelableProgressRenderer</code>.
     */
    public boolean isCancelable()
    {
        return cancelable;
    }

	private String pad(String s, int length)
	{
		// Spaces are added evenly on both sides, and an odd shortfall drops one space. For
		// example, "Cancel" (6) to 12 gives 3+6+3, and a 7-character label gives 2+7+2 = 11. A
		// string of the target length or longer is returned unchanged.
		int numBlanks = length - s.length();

		if ( numBlanks > 0 )
		{
			int padSize = numBlanks / 2;
            StringBuffer sb = new StringBuffer();
			for ( int i = 0; i < padSize; ++i )
				sb.append( ' ' );
			sb.append( s );
			for ( int i = 0; i < padSize; ++i )
            sb.append( ' ' );
			return sb.toString();
		}

		return s;
	}
	
    /**
     * Writes the recursion error to the debug output.
     */
    public void recursionErrorNotify(Object arg)
    {
        debug(arg.toString());
    }
    /**
     * Sets cancelable and creates the UI if it does not exist yet.
     * The cancel button is shown only if cancelable is true when the UI is created.
     */
    public void setCancelable(boolean b)
    {
        cancelable = b;
        if ( content == null )
            createUI();
    }
    /**
     * Sets the installer configuration.
     */
    public void setConfig(Config arg)
    {
        config = arg;
    }
	/**
	 * Sets the total number of steps to be taken by the renderer
	 * in the task that is to be done.
	 *
	 * @param n the number of steps
	 */
	public void setNumSteps( int n )
	{
		totalSteps = n;
	}
	/**
	 * Sets the detail status of the renderer to the specified string.
	 *
	 * @param s detail status
	 */
	public void setStatusDetail( String s )
	{
		// If the text has not changed, the label is left alone, which avoids a relayout on each
		// progress tick. The setText and detail calls need createUI to have run first, and a null
		// string throws.
		if (!s.equals(detail.getText()))
		{
			if (s.length() > 0)
			{
				detail.setText( s );
				// The label is resized to its new preferred size so that longer text is not
				// clipped.
				detail.setSize( detail.getPreferredSize() );
			}
			else detail.setText("");
		}
	}
	/**
	 * Sets the title of the renderer to the specified string.
	 *
	 * @param s the title
	 */
	public void setTitle( String s )
	{
		// The bold font is applied only when there is text. An empty title keeps whatever font it
		// had before.
		if (!s.equals(title.getText()))
		{
			if (s.length() > 0)
			{
				Font f = title.getFont();
				Font boldFont = new Font( f.getName(), Font.BOLD, f.getSize() );
				title.setFont( boldFont );
				title.setText( s );
				title.setSize( title.getPreferredSize() );
			}
			else title.setText("");
		}
	}
	
	/**
	 * Sets the update delay.
	 *
	 * @param d delay
	 */
	public void setUpdateDelay(long d)
	{
		m_delay = d;
	}
	/**
	 * Notifies the renderer that progress is beginning.
	 */
	public void startProgress()
	{
		progressBar.setProgress( 0 );
		stepsComplete = 0;
	}
	/**
	 * Adds n to the number of steps completed, capped at the total,
	 * and updates the progress bar.
	 *
	 * @param n the number of steps completed.
	 */
	public void stepsCompleted( int n )
	{
	    // The running count is capped at totalSteps, so the bar never goes past 100. For example,
	    // with 10 steps and 8 done, stepsCompleted(5) gives 10 and then 100%.
	    stepsComplete = (( n + stepsComplete ) < totalSteps)
		                ? (n + stepsComplete)
		                : totalSteps;
		// Multiplying before dividing keeps whole-number accuracy, so 3 of 8 gives 37. A
		// totalSteps of 0 throws ArithmeticException, so setNumSteps must be called with a
		// positive number first.
		progressBar.setProgress( 100 * stepsComplete / totalSteps );
		debug("Set progress to " + stepsComplete + " of " + totalSteps + ".  Detail = " + detail.getText() );
	}
	/**
	 * Method from <code>ProgressRenderer</code>.
	 */
	public synchronized void updateProgress( Progress progress )
	{
		// This can be the first call to touch the renderer, so the labels and bar must exist
		// before they are used.
		if ( content == null )
			createUI();
	
		String statusDescription = progress.getStatusDescription();
		String statusDetail = progress.getStatusDetail();
	
		//	Special case.  Work around for setting to 100%
		//	when creating the uninstaller.
		//
        if ( creatingUninstaller )
		{
			statusDescription = "Creating uninstaller... Please wait.";
			// Each update during uninstaller creation moves the bar one percent further and stops
			// at 100. The bar is repainted only while the value is still rising.
			++percentComplete;
			
			if ( percentComplete > 100 )
				percentComplete = 100;
			else
				progressBar.repaint();
		}
        else if ( statusDescription.equals( "Creating uninstaller..." ))
        {
			//	Restart the percentage.
			statusDescription = "Creating uninstaller... Please wait.";
			// When the "Creating uninstaller..." status is first seen, the bar goes back to zero.
			// The exact text must match for this switch to happen.
			percentComplete = 0;
			
			//	Re-layout the progress bar panel.
			progressBarPanel.invalidate();
			progressBarPanel.validate();
			
			//	From now on each update advances the bar by one percent.
			creatingUninstaller = true;
        }
        else
            percentComplete = progress.getPercentComplete();

		// The bar is only redrawn when the percentage actually changes.
		if ( percentComplete != oldPercent )
		{
			progressBar.setProgress( percentComplete );
			oldPercent = percentComplete;
		}

		setTitle( statusDescription );
	    setStatusDetail( statusDetail );
	}
}
