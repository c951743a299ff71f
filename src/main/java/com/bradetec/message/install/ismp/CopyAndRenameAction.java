package com.bradetec.message.install.ismp;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;

/**
 * This action moves the file
 * baseDirectory + separator + subdirectoryProduct + subdirectoryVersion
 * + separator + fileName + "." + fileExtension
 * to baseDirectory + separator + fileName + subdirectoryVersion + "." + fileExtension,
 * with an option to then delete the original directory.
 */
public class CopyAndRenameAction extends WizardAction {
    
	private SilentLog sLog;
    
    
    /*
     * Base Directory for all file copy actions
     */
    private String				baseDirectory;				// Public/Settable
    
    /*
     * Subdirectory name of the file to be moved
     */
    private String				subdirectoryProduct;		// Public/Settable
    
    /*
     * version suffix of the subdirectory and of the new file name
     */
    private String				subdirectoryVersion;		// Public/Settable
    
    /*
     * file name of the file being moved
     */
    private String				fileName;					// Public/Settable
    
    /*
     * file extension of the file being moved
     */
    private String				fileExtension;				// Public/Settable
    
    /*
     * determines whether or not the original directory is to be deleted
     */
    private boolean				deleteDirectory;			// Public/Settable
    
    
    //*************************************************************************
    // Method: build
    // Description: This method puts the services needed by the action
    // into the Builder.
    // Input: The Builder object to put the class into.
    // Returns: N/A
    //*************************************************************************
    public void build(WizardBuilderSupport builder) {
        
        // put services here
        builder.putRequiredService("fileService");
    }
    
    
    //*************************************************************************
    // Method: execute
    // Description: This method moves the file given
    // Input: event: the WizardBeanEvent being passed in
    // Returns: N/A
    //*************************************************************************
    public void execute(WizardBeanEvent event) {
        
        FileService fs = null;
        
        // get the file service...
        try {
            fs = (FileService)getService("fileService");
        }
        catch (ServiceException se) {
            logEvent(this, "err", se);
            return;
        }
        
        if (event.getUserInterface() == null) {
            sLog = SilentLog.getInstance();
        }
        
        // An empty fileName defaults to the product subdirectory name, resolved before the other
        // fields.
        if(this.fileName == null || this.fileName.length() == 0) {
            this.fileName = resolveString(this.subdirectoryProduct);
        }
        
        // Resolved values are written back into the fields, so a second execute resolves
        // already-resolved strings.
        this.baseDirectory = resolveString(this.baseDirectory);
        this.subdirectoryProduct = resolveString(this.subdirectoryProduct);
        this.subdirectoryVersion = resolveString(this.subdirectoryVersion);
        this.fileName = resolveString(this.fileName);
        this.fileExtension = resolveString(this.fileExtension);
        
        // Source is base/<product><version>/<fileName>.<ext>; with product "mq", version "7", file
        // "mq", ext "ini" the result is base/mq7/mq.ini, moved to base/mq7.ini.
        String source = baseDirectory + File.separator + subdirectoryProduct +
        subdirectoryVersion + File.separator + fileName;
        source = FileUtils.normalizeFileName(source + "." + fileExtension);
        String dest = baseDirectory + File.separator + fileName + subdirectoryVersion;
        dest = FileUtils.normalizeFileName(dest + "." + fileExtension);
        
        try {
            // A missing source file is not an error; nothing is moved or deleted.
            if (fs.fileExists(source)) {
                // The move overwrites any existing destination file.
                fs.moveFile(source, dest, true);
                // The whole source directory is removed, including any other files it still holds.
                if (deleteDirectory) {
                    fs.deleteDirectory(baseDirectory + File.separator + subdirectoryProduct + subdirectoryVersion);
                }
                
            }
            
        }
        catch (ServiceException se) {
            // Service failures during move or delete are logged to the wizard; the install goes on.
            logEvent(this, "err", se);
        }
        
    }
    
    
    //*************************************************************************
    // Public functions
    //*************************************************************************
    
    //*************************************************************************
    // Method: getBaseDirectory()
    //*************************************************************************
    public String getBaseDirectory() {
        return baseDirectory;
    }
    
    //*************************************************************************
    // Method: getFileExtension()
    //*************************************************************************
    public String getFileExtension() {
        return fileExtension;
    }
    
    //*************************************************************************
    // Method: getFileName()
    //*************************************************************************
    public String getFileName() {
        return fileName;
    }
    
    //*************************************************************************
    // Method: getSubdirectoryProduct()
    //*************************************************************************
    public String getSubdirectoryProduct() {
        return subdirectoryProduct;
    }
    
    //*************************************************************************
    // Method: getSubdirectoryVersion()
    //*************************************************************************
    public String getSubdirectoryVersion() {
        return subdirectoryVersion;
    }
    
    //*************************************************************************
    // Method: isDeleteDirectory()
    //*************************************************************************
    public boolean isDeleteDirectory() {
        return deleteDirectory;
    }
    
    //*************************************************************************
    // Method: setBaseDirectory(String newBaseDirectory)
    //*************************************************************************
    public void setBaseDirectory(String newBaseDirectory) {
        baseDirectory = newBaseDirectory;
    }
    
    //*************************************************************************
    // Method: setDeleteDirectory(boolean directoryDelete)
    //*************************************************************************
    public void setDeleteDirectory(boolean directoryDelete) {
        deleteDirectory = directoryDelete;
    }
    
    //*************************************************************************
    // Method: setFileExtension(String newFileExtension)
    //*************************************************************************
    public void setFileExtension(String newFileExtension) {
        fileExtension = newFileExtension;
    }
    
    //*************************************************************************
    // Method: setFileName(String newFileName)
    //*************************************************************************
    public void setFileName(String newFileName) {
        fileName = newFileName;
    }
    
    //*************************************************************************
    // Method: setSubdirectoryProduct(String newSubdirectoryProduct)
    //*************************************************************************
    public void setSubdirectoryProduct(String newSubdirectoryProduct) {
        
        subdirectoryProduct = newSubdirectoryProduct;
    }
    
    //*************************************************************************
    // Method: setSubdirectoryVersion(String newSubdirectoryVersion)
    //*************************************************************************
    public void setSubdirectoryVersion(String newSubdirectoryVersion) {
        subdirectoryVersion = newSubdirectoryVersion;
    }
    
    
}
