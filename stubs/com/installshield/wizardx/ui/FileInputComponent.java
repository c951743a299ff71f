/*
 * Stand-in for the installer runtime's FileInputComponent: a file name field.
 */
package com.installshield.wizardx.ui;

import com.installshield.wizard.service.file.FileService;

public class FileInputComponent extends PathInputComponent {

    public FileInputComponent() {
        super("", "File Name:");
    }

    public void setFileService(FileService fileService) {
    }

    public void setPathName(String path) {
        setPath(path);
    }

    /** The directory that Browse starts in; the file of a path counts as its directory. */
    public void setCurrentDirectory(String directory) {
        if (getPath().length() == 0) {
            setPath(directory);
        }
    }

    public String getSelectedFileName() {
        return getPath();
    }

    protected boolean choosesDirectories() {
        return false;
    }
}
