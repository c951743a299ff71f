/*
 * Stand-in for the installer runtime's ReadmePanel: shows an HTML file built into the installer
 * as the resource "beanId_fileName". Its console face shows nothing more; the text is the
 * graphical face.
 */
package com.installshield.product.wizardbeans;

import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ReadmePanel extends TextDisplayPanel {

    private String fileName = "";

    public ReadmePanel() {
        setTitle("Readme");
        setHtml(true);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    protected void initialize() {
        URL url = getResource(getBeanId() + "_" + FileUtils.getName(fileName));
        if (url != null) {
            try {
                InputStream in = url.openStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                FileUtils.copy(in, out);
                in.close();
                setText(out.toString());
            } catch (IOException e) {
                logEvent(this, "wrn", e);
            }
        }
        super.initialize();
    }

    public void consoleInteraction(WizardBeanEvent event) {
    }
}
