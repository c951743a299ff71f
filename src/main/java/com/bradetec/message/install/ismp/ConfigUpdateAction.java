/*
 * Sends configuration changes to a running directory service when Config asks for it, through a
 * separate update program. execute writes the update files, runs the program through Config with
 * this action as the output listener, and then removes config files that are no longer needed.
 * Output lines arrive in updateStatus: "[error]" lines are stored for the failure message, and the
 * rest go to a GUI progress renderer, the console or the silent log. On failure the user can
 * retry, which moves the wizard back so the cycle runs again, or decline, which cleans up the
 * config directory.
 */
package com.bradetec.message.install.ismp;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.bradetec.message.install.RuntimeOutputListener;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;

public class ConfigUpdateAction extends WizardAction implements RuntimeOutputListener
{
	private Config config;
	private SonicProgressRenderer progressBarRenderer;
	private SilentLog sLog;
	/**
	 * Text of the last "[error]" line from the update program; added to the failure message in
	 * front of the retry question.
	 */
	private String m_lastError;
    

	public void build(WizardBuilderSupport builder) {
		try {
			// Adds the renderer class to the build so it can be created at install time by
			// getProgressRendererImpl.
			builder.putClass(SonicProgressRenderer.class.getName());
    		} catch (IOException e) {
            logEvent(this, "err", "ConfigurationUpdatedAction: Error storing configuration in DS" + e.getMessage());
	      }
	}

	
	public void execute(WizardBeanEvent event)
	{
		
		if (event.getUserInterface() == null) {
	       	sLog = SilentLog.getInstance();
	       }
	       
	       // make sure we have the config object
	       if(config == null) {
	          config = (Config)getServices().getValue("config");
	       }

		// make sure we want to run this action
		if (!config.getConnectToDS()) return;

		// skip in silent mode when the directory service is active
		boolean isConfigured = (new Boolean(resolveString("$P(directoryService.active)"))).booleanValue();
		// Skipped only when both silent mode is on and the directory service is active; in every
		// other case the update runs.
		if ( !(config.isSilentMode() && isConfigured)) {
			if(config.isGuiMode()) {
				// progressBarRenderer exists in GUI mode because getProgressRendererImpl creates
				// it when it is first asked for.
				progressBarRenderer.setConfig(config);	       
				progressBarRenderer.setTitle("Connecting to the running DS ... Please wait.");
				// start the progress indicator and tell it how many steps to expect
				progressBarRenderer.startProgress();
				int numSteps = 4;
				progressBarRenderer.setUpdateDelay(1000);
				if ((new Boolean(resolveString("$P(broker.active)"))).booleanValue()) {
					// With a broker configured the bar expects 6 steps; without one, 4.
					numSteps += 2;	// more steps when a broker is configured
				}
				progressBarRenderer.setNumSteps(numSteps);
			}

			try
			{
				// A failure writing the update files fails the update; the update program does not
				// run on missing files.
				config.writeConfigUpdateFiles();
				config.writeComponentUpdateFile();
			}
			catch (Exception e)
			{
				logEvent(this, "err", "ConfigurationUpdatedAction: Error writing configuration updates files" + e.getMessage());
				config.setConfigError("Configuration update failed: " + e.getMessage());
				if (event.getUserInterface() == null) {
					sLog.log("ERROR: Installation encountered errors.");
					System.exit(-1);
				}
				return;
			}
			
			// execute configuration program
			try
			{

				config.executeConfigUpdateExec(this);
				updateStatus("The update configuration process finished successfully");
				// Cleanup runs only after the update program returns without an exception.
				config.removeUnneededConfigFiles(config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "config");
			}
			catch (Exception e)
			{
				updateStatus("The update configuration process failed!");
                            // Console gets a blank default because its prompt in showMessage
                            // appends "Do you want to retry?" itself.
                            String defaultMessage = event.getUserInterface() instanceof ConsoleWizardUI ? " " : "Do you want to retry?";
                            String message = (m_lastError == null) ? defaultMessage : m_lastError + "\n" + defaultMessage;
                            showMessage("ERROR: in Connecting to DS Process!", message, event);
                        
                            // In silent mode showMessage has already logged the title and message,
                            // so the process exits right after.
                            if (event.getUserInterface() == null) {
                                sLog.log("ERROR: Installation encountered errors.");
                                System.exit(-1);
                            }
                            
				logEvent(this, "err", "ConfigurationUpdatedAction: Error storing configuration in DS" + e.getMessage());
				config.setConfigError("Configuration update failed: " + e.getMessage());
			}
		}


	}
	public ProgressRenderer getProgressRendererImpl(java.lang.Class rendererClass) {

		// make sure we have the config object
		if(config == null) {
			config = (Config)getServices().getValue("config");
		}

		// We only need a renderer in the GUI mode
		if(config.isGuiMode() && progressBarRenderer == null) {
			// Created once and reused; resetRenderer clears it so a retry gets a new renderer.
			progressBarRenderer = new SonicProgressRenderer();
		}
		return progressBarRenderer;
	}

    /**
     *  Goes back to the previous panel
     */
    private void goBackToPreviousPanel() {

        Wizard wizard = getWizard();
        if (wizard == null) {
            return;
        }
        // determine where we came from so we can go back
        WizardBean curBean = wizard.getCurrentBean();
        WizardBean newBean = wizard.getIterator().getPrevious(curBean);
        // If there is no previous bean or it is an action, the step back starts from the current
        // bean instead.
        if (newBean == null || newBean instanceof WizardAction) {
            newBean = curBean;
        }
        // go back two to go to the start of the cycle
        wizard.setCurrentBean(wizard.getIterator().getPrevious(newBean));
        resetRenderer();
    }


    /**
     * Resets the renderer
     */
    private void resetRenderer() {
       progressBarRenderer = null;
    }    

    /**
     * Show the message.
     */
    private void showMessage(String title, String message, WizardBeanEvent event) {

       if(event.getUserInterface() instanceof AWTWizardUI) {
          String buttons[] = new String [] {"*Yes","No"};
		MessageDialog md = new MessageDialog(new Frame(), message, title,buttons);
		md.setVisible(true);
		// Result 0 is the first button, "*Yes": the progress bar is reset to zero steps and the
		// wizard goes back to retry.
		if(md.getResult() == 0) {
			progressBarRenderer.stepsCompleted(0);
			goBackToPreviousPanel();
		} else {
			config.removeUnneededConfigFiles(config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "config");
               }
       } else if(event.getUserInterface() instanceof ConsoleWizardUI) {
        	if(TTYDisplay.queryValue("\n" + title + ": " + message + "Do you want to retry?", "Yes", new String[]{"Yes", "No"}, true, "").equalsIgnoreCase("Yes")) {
			goBackToPreviousPanel();
		} else {
			config.removeUnneededConfigFiles(config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "config");
		}
      } else {
          sLog.log(title + ":");
          sLog.log(message);
       }

    }

	/**
	 * callback method to update status for the installer 
	 **/
	public void updateStatus(String s) {

                if(s.startsWith("[error]")) {
                        // Drops the 7-character "[error]" prefix, so "[error]bad host" is stored
                        // as "bad host" and does not advance the progress bar.
                        m_lastError = s.substring(7);
                } else
                if(config.isGuiMode() == true) {
			progressBarRenderer.setStatusDetail(s);
			// Each status line that is not an error counts as one finished step on the progress
			// bar.
			progressBarRenderer.stepsCompleted(1);
		} else if(config.isConsoleMode() == true) {
			TTYDisplay.showText(s);
		} else {
			// Silent mode; sLog was set in execute because there is no user interface.
			sLog.log(s);
		}
	}
}
