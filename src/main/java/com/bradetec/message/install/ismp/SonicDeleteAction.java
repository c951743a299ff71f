package com.bradetec.message.install.ismp;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.util.StringTokenizer;

/**
 * @ism.action summary="Deletes files or directories"
 */
public class SonicDeleteAction extends WizardAction
{
	/**
	 * Debug output is enabled with the system property SonicDeleteAction.debug=true.
	 */
	private static boolean DEBUG = Boolean.getBoolean("SonicDeleteAction.debug");
	private static boolean firstDebug = true;

    /**
     * One or more files or directories separated by ';'. See also
     * <code>isOnlyIfEmpty</code>.
     * @ism.property label="Directory or file to be deleted"
     * @ism.property-ui widget-selection-type="truth"
     */
    public String target;
    
    /**
     * Optional, will precede the target file string with this string before operations start
     * @ism.property label="Target Directory"
     */
    public String targetDirectory;

	/**
     * The file service
     */
    private FileService fileService = null;  

    /**
     * If set to true, a directory will be deleted only if it's empty.
     */
    public boolean onlyIfEmpty;
    
	public void build(WizardBuilderSupport support) {
		// The file service is declared at build time so that getService can return it at run time.
		support.putRequiredService("fileService");
	}
    
    private void debug(String s)
    {
        if (DEBUG && firstDebug)
        {
            System.out.println("SonicDeleteAction:");
            firstDebug = false;
        }

        if (DEBUG)
            System.out.println("\tSonicDeleteAction: " + s);
	}

    /**
     * @see com.installshield.wizard.WizardAction#execute(WizardBeanEvent)
     */
    public void execute(WizardBeanEvent wizardBeanEvent)
    {
    	debug("in execute");

    	try
        {
        	fileService = (FileService) getService("fileService");
        } catch (ServiceException se)
        {
        	// If the lookup fails, fileService stays null and the first isDirectory call below
        	// throws a NullPointerException.
        	logEvent(this, "err", se);
        }      

        // The target is resolved and trimmed on every run and written back to the field, so a
        // second run resolves the already resolved value.
        target = resolveString(target).trim();

        // multiple targets are separated by ';'
        StringTokenizer st = new StringTokenizer(target, ";");
        String temporaryTarget = null;
        // A blank or whitespace-only targetDirectory adds no prefix; otherwise one separator is
        // appended unless it is already there, as after an earlier run. For example, "/opt/x"
        // and "a;b" give "/opt/x/a" and "/opt/x/b".
        targetDirectory = resolveString(targetDirectory).trim();
        
        if (targetDirectory.length() != 0 && !targetDirectory.endsWith(File.separator))
            targetDirectory = targetDirectory + File.separator;            
        while (st.hasMoreTokens())
        {
        	// Tokens are not trimmed, so spaces around ';' stay part of the file name.
        	temporaryTarget = targetDirectory + st.nextToken();
        	
        	debug("deleting: " + temporaryTarget);
        	
        	try
        	{
            	// Directories are deleted only if writable, and always recursively; onlyIfEmpty
            	// limits deletion to empty ones. Plain files are deleted only if they exist.
            	if (fileService.isDirectory(temporaryTarget))
            	{
                	if (fileService.isDirectoryWritable(temporaryTarget))
                		fileService.deleteDirectory(temporaryTarget, onlyIfEmpty, true);
            	}
            	else
            	{
            		if(fileService.fileExists(temporaryTarget))
            			fileService.deleteFile(temporaryTarget);
            	}
        	}
        	catch (ServiceException se)
        	{
        		// targets that cannot be deleted are skipped
        	}
        }
    }

    /**
     * Returns the target.
     */
    public String getTarget()
    {
        return target;
    }
    
    /**
     * Returns the targetDirectory.
     */
    public String getTargetDirectory()
    {
        return targetDirectory;
    }

    /**
     * Returns a flag.
     */
    public boolean isOnlyIfEmpty()
    {
        return onlyIfEmpty;
    }

    /**
     * Sets a flag. 
     */
    public void setOnlyIfEmpty( boolean onlyIfEmpty )
    {
        this.onlyIfEmpty = onlyIfEmpty;
    }

    /**
     * Sets the target.
     */
    public void setTarget( String target )
    {
        this.target = target;
    }
    
    /**
     * Sets the targetDirectory.
     */
    public void setTargetDirectory(String targetDirectory)
    {
        this.targetDirectory = targetDirectory;
    }
}
