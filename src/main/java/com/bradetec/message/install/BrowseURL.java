package com.bradetec.message.install;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.awt.MessageDialog;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides a way to invoke a web browser in a multi platform manner
 */
public class BrowseURL {

    /**
     * Indicates the debug state for the class
     */
    private static boolean DEBUG = (
        Boolean.getBoolean("BrowserURL.debug"));
    
    private boolean guiMode = false;
    
    private String dialogTitle;
    private String dialogText;
    private String document;
    
    /**
     * Opens the browser and shows the document
     * 
     * @param document The absolute path to the document to show
     * @param isWindows Indicates if we are running on Windows
     */
    public BrowseURL(String document, boolean isWindows) {
        debug("document = " + document);
        debug("isWindows = " + isWindows);
        debug("new File(document).exists() = " + new File(document).exists());
        // The constructor returns silently when the file is missing, so no browser is started and
        // nothing is reported.
        if (!new File(document).exists()) return;
        
        // make sure the document path conforms to the platform
        char fsc = System.getProperty("file.separator").charAt(0);
        // Both slash kinds are mapped to the platform separator, so a mixed path such as "a/b\c"
        // becomes uniform before it reaches the command line.
        document = document.replace('/', fsc).replace('\\', fsc);
                
        showDocument(document, isWindows);
    }


    /**
     * Displays valid debug messages
     * 
     * @param str The string to output to screen
     */
    protected void debug(String str) {
        if (DEBUG) {
            System.out.println("BrowseURL: " + str);
        }
    }


    /**
     * Gets all the output in a given process error stream
     * 
     * @param process The process of interest
     * 
     * @return String The concatenated error stream
     * 
     * @see Process
     */
    private String getErrorOutput(Process process) {
        InputStream stream = process.getErrorStream();
        StringBuffer output = new StringBuffer();
        try {
            // Only bytes already buffered are read; output the process writes later is not
            // collected, so the result can be empty even if an error is still on its way.
            while (stream.available() > 0)
                output.append(new Character((char) stream.read()));
        }
        catch (IOException e) {
        }

        // An empty or all-whitespace stream yields "", which callers test with indexOf.
        return ((output.length() > 0)
            ? output.toString().trim()
            : "");
    }


    /**
     * Shows the specified document in a browser window
     * 
     * @param document The absolute path to the document to view
     * @param isWindows indicates if the system is Windows or not
     */
    private void showDocument(String document, boolean isWindows) {
        boolean netscapeRunning = false;
        Process process = null;
        String lastCmd = null;
        
        try {
        	if (isWindows) {
		        // Let Windows pick the handler registered for the document
	            lastCmd = "rundll32 url.dll,FileProtocolHandler " + document; 
	            debug("command: " + lastCmd);
	            Runtime.getRuntime().exec(lastCmd);

        	} else {
        		// it is always netscape for UNIX
	            
	            /* Using Netscape's "-remote" argument to see
                 * if there is a running copy.
	             */
	            
	            if (true) {
	                // The remote call tells an already running Netscape to open the document; its
	                // exit status decides whether a new instance is launched.
	                lastCmd =
	                    "netscape -remote 'openURL(" + document + ")'";
	                debug("command: " + lastCmd);
	                process = Runtime.getRuntime().exec(lastCmd);
	            }
	
	            try {
	                if (true) {
	                    // Waits for the remote call to finish; the wait has no timeout, so a hung
	                    // call blocks this thread.
	                    process.waitFor();
	                    int status = process.exitValue();
	                    netscapeRunning = (status == 0);
	
	                    /*
	                     * Some Unixes return success even if the URL doesn't exist
	                     * due to a usage error, but these usage errors pop up
	                     * tiny windows on Netscape. Thus we still need to look for
	                     * non-0 bytes on the process error stream. So ok, if it
	                     * succeeded according to the exit code, then see if by any
	                     * chance the process error stream contains the string
	                     * "not running", which indicates that it failed after all.
	                     */
	                    if (status == 0 &&
	                        getErrorOutput(process).indexOf("not running") != -1) {
	                        netscapeRunning = false;
	                    }
	                }
	
	                // A new browser instance is started only when the remote call failed or
	                // reported "not running".
	                if (netscapeRunning == false) {
	                    lastCmd = "netscape " + document;
	                    debug("command: " + lastCmd);
	                    Runtime.getRuntime().exec(lastCmd);
	                }
	            } 
	            catch (InterruptedException e) {
	            	if (DEBUG) {
		                System.err.println("Error bringing up browser, cmd='" + lastCmd + "'");
		                System.err.println("Caught: " + e);
	            	}
	            }
	            
        	}
        }
        catch (IOException e) {
        	if (DEBUG) {
	            System.err.println("Could not invoke browser, command=" + lastCmd);
	            System.err.println("Caught: " + e);
        	}
        }
    }

    /**
     * Shows a message dialog
     * 
     * @param message The message to show
     * @param heading The heading of the message dialog
     */
    private boolean showMessageDialog(String message, String heading) {
        // In GUI mode a Yes/No dialog is shown; otherwise the question goes to the console with
        // "Yes" as the default. Either way, true means Yes.
        if (guiMode) {
            MessageDialog dialog = new MessageDialog(new Frame(), heading, message,
                new String[] { "Yes", "No" });
            dialog.setVisible(true);
            return (dialog.getResult() == 0);
        }
        else {
            String mess = "\n" + message + ": " + heading;
            return (TTYDisplay.queryValue(mess, "Yes",
                    new String[] { "Yes", "No" }, true, "").equalsIgnoreCase("Yes"));
        }
    }
}
