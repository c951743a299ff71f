/*
 * Stand-in for the installer runtime's InstallAction: installs the files of the active product
 * beans (each bean's payload directory, copied into the product's install location), marks them
 * installed, then "creates the uninstaller": it records the installed beans and files in
 * _uninst/uninstall.properties and the product in the registry. Progress goes to the action's
 * renderer (graphical runs) or to the console.
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.Progress;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTProgressRenderer;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * execute gets the tree from the productService and gathers the active beans and their payload
 * files, skipping any bean whose parent is inactive. It copies each file with a progress update,
 * and the console prints only at each new 25% step. Only after every file is copied does it mark
 * the beans INSTALLED, write the record that the uninstaller reads and register the install
 * location. A ServiceException or IOException goes to logEvent and is not rethrown, so a failed
 * copy leaves every bean with its earlier install status.
 */
public class InstallAction extends WizardAction {

    /** The record of an install, under its install location. */
    public static final String UNINSTALL_RECORD = "_uninst" + File.separator + "uninstall.properties";

    private static final int NEVER_REPLACE = 2;

    public InstallAction() {
    }

    public void execute(WizardBeanEvent event) {
        ProgressRenderer renderer = event.getUserInterface() instanceof AWTWizardUI
            ? getProgressRendererImpl(AWTProgressRenderer.class) : null;
        boolean console = event.getUserInterface() instanceof ConsoleWizardUI;
        String title = resolveString("Installing $P(displayName). Please wait...");
        try {
            ProductService products = (ProductService) getService("productService");
            ProductTree tree = products.getSoftwareObjectTree("/product.xml");
            SoftwareObject root = tree.getRoot();
            File target = new File(root.getInstallLocation());
            List<SoftwareObject> beans = new ArrayList<SoftwareObject>();
            List<Copy> files = new ArrayList<Copy>();
            collect(root, beans, files, target);
            if (console) {
                TTYDisplay.showText(title);
            }
            Properties record = new Properties();
            int lastShown = -1;
            for (int i = 0; i < files.size(); i++) {
                Copy copy = files.get(i);
                int percent = 100 * (i + 1) / files.size();
                if (renderer != null) {
                    renderer.updateProgress(new Progress(title, "Copying " + copy.to.getPath(), percent));
                } else if (console && percent / 25 != lastShown) {
                    lastShown = percent / 25;
                    TTYDisplay.showText(percent + "%");
                }
                record.setProperty("file." + i, copy.to.getPath());
                if (copy.keepExisting()) {
                    continue;
                }
                copy.to.getParentFile().mkdirs();
                Files.copy(copy.from.toPath(), copy.to.toPath(), StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES);
            }
            if (renderer != null) {
                renderer.updateProgress(new Progress("Creating uninstaller...", "", 0));
            }
            StringBuffer ids = new StringBuffer();
            for (SoftwareObject bean : beans) {
                bean.setProperty("installStatus", Integer.valueOf(SoftwareObject.INSTALLED));
                bean.setProperty("installed", Boolean.TRUE);
                ids.append(ids.length() == 0 ? "" : ",").append(bean.getBeanId());
            }
            record.setProperty("beans", ids.toString());
            File recordFile = new File(target, UNINSTALL_RECORD);
            recordFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(recordFile);
            record.store(out, "installed by the installer");
            out.close();
            ((RegistryService) getService("registryService"))
                .setInstallLocation((String) root.getProperty("key.UID"), target.getPath());
            if (renderer != null) {
                renderer.updateProgress(new Progress("Creating uninstaller...", "", 100));
            } else if (console) {
                TTYDisplay.showText("Installed to " + target.getPath());
            }
        } catch (ServiceException e) {
            logEvent(this, "err", e);
        } catch (IOException e) {
            logEvent(this, "err", e);
        }
    }

    // The active beans (a bean counts only when its parents are active too) and their files.
    private static void collect(SoftwareObject bean, List<SoftwareObject> beans, List<Copy> files, File target) {
        if (!bean.isActive()) {
            return;
        }
        beans.add(bean);
        if (bean.getPayload() != null) {
            addFiles(bean.getPayload(), target, files, bean);
        }
        for (SoftwareObject child : bean.getChildren()) {
            collect(child, beans, files, target);
        }
    }

    private static void addFiles(File from, File to, List<Copy> files, SoftwareObject bean) {
        File[] children = from.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            File target = new File(to, children[i].getName());
            if (children[i].isDirectory()) {
                addFiles(children[i], target, files, bean);
            } else {
                files.add(new Copy(children[i], target, bean));
            }
        }
    }

    /** One file to install, and the bean whose replace option it follows. */
    private static class Copy {

        final File from;
        final File to;
        final SoftwareObject bean;

        Copy(File from, File to, SoftwareObject bean) {
            this.from = from;
            this.to = to;
            this.bean = bean;
        }

        boolean keepExisting() {
            return to.exists() && Integer.valueOf(NEVER_REPLACE).equals(bean.getProperty("replaceOption"));
        }
    }
}
