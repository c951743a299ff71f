/*
 * Stand-in for the installer runtime's uninstall action: it removes the files that the install
 * recorded (InstallAction.UNINSTALL_RECORD, under the product's install location), marks the
 * recorded beans uninstalled and drops the product from the registry.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class UninstallAction extends WizardAction {

    public void execute(WizardBeanEvent event) {
        try {
            ProductTree tree = ((ProductService) getService("productService")).getSoftwareObjectTree("/product.xml");
            SoftwareObject root = tree.getRoot();
            File record = new File(root.getInstallLocation(), InstallAction.UNINSTALL_RECORD);
            Properties installed = new Properties();
            FileInputStream in = new FileInputStream(record);
            installed.load(in);
            in.close();
            if (event.getUserInterface() instanceof ConsoleWizardUI) {
                TTYDisplay.showText(resolveString("Uninstalling $P(displayName). Please wait..."));
            }
            for (int i = 0; installed.getProperty("file." + i) != null; i++) {
                new File(installed.getProperty("file." + i)).delete();
            }
            record.delete();
            record.getParentFile().delete();
            for (String id : installed.getProperty("beans", "").split(",")) {
                SoftwareObject bean = tree.getBean(id);
                if (bean != null) {
                    bean.setProperty("installStatus", Integer.valueOf(0));
                    bean.setProperty("installed", Boolean.FALSE);
                }
            }
            ((RegistryService) getService("registryService")).setInstallLocation((String) root.getProperty("key.UID"), null);
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        } catch (IOException e) {
            logEvent(this, "err", e);
        }
    }
}
