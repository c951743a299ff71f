/*
 * Stand-in for the installer runtime's DirectoryInputComponent: a directory name field.
 */
package com.installshield.wizardx.ui;

import com.installshield.wizard.service.file.FileService;

import java.awt.Frame;

public class DirectoryInputComponent extends PathInputComponent {

    public DirectoryInputComponent(String directory, Frame owner, FileService fileService) {
        super(directory, "Directory Name:");
    }

    public String getDirectoryName() {
        return getPath();
    }

    public void setDirectoryName(String directory) {
        setPath(directory);
    }

    protected boolean choosesDirectories() {
        return true;
    }
}
