package com.bradetec.message.install.ismp;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

/**
 *
 * This class replaces the welcome message at the beginning of the install process.
 * 
 */

public class WelcomeAction extends WizardAction {

  private static boolean DEBUG = java.lang.Boolean.getBoolean("WelcomeAction.debug");

  private static boolean firstDebug = true;

  protected void debug(String s) {
    if ((DEBUG) && (firstDebug)) {
      System.out.println("WelcomeAction:");
      firstDebug = false;
    }
    if (DEBUG) {
      System.out.println(new StringBuffer().append("\tWelcomeAction: ").append(s).toString());
    }
  }

  public void execute(WizardBeanEvent evt) {
    boolean isAwt = getWizard().getUI() instanceof AWTWizardUI; // as opposed to CONSOLE or SILENT
    System.setProperty("welcome.install.text", new StringBuffer().append("Welcome to the InstallShield Wizard for ").append(Statics.tag("<b><font color=\"#c7013f\">",isAwt)).append(Statics.RELEASE_NAME).append(Statics.tag("</b></font>",isAwt)).append(".").append(Statics.paragraph(isAwt)).append("The InstallShield Wizard will install ").append(Statics.tag("<b><font color=\"#c7013f\">",isAwt)).append(Statics.RELEASE_NAME).append(Statics.tag("</b></font>",isAwt)).append(" on your computer.").append(Statics.paragraph(isAwt)).append(Statics.tag("<blockquote><b><font color=\"#c7013f\">",isAwt)).append(Statics.RELEASE_NAME).append(Statics.tag("</font>",isAwt)).append(Statics.newline(isAwt)).append("Example Vendor").append(" Group").append(Statics.newline(isAwt)).append("http://www.vendor.example").append(Statics.tag("</b></blockquote>",isAwt)).toString());
    System.setProperty("welcome.uninstall.text", new StringBuffer().append("Welcome to the InstallShield Wizard for ").append(Statics.tag("<b><font color=\"#c7013f\">",isAwt)).append(Statics.RELEASE_NAME).append(Statics.tag("</b></font>",isAwt)).append(".").append(Statics.paragraph(isAwt)).append("The InstallShield Wizard will uninstall ").append(Statics.tag("<b><font color=\"#c7013f\">",isAwt)).append(Statics.RELEASE_NAME).append(Statics.tag("</b></font>",isAwt)).append(" from your computer.").append(Statics.paragraph(isAwt)).append(Statics.tag("<blockquote><b><font color=\"#c7013f\">",isAwt)).append(Statics.RELEASE_NAME).append(Statics.tag("</font>",isAwt)).append(Statics.newline(isAwt)).append("Example Vendor").append(" Group").append(Statics.newline(isAwt)).append("http://www.vendor.example").append(Statics.tag("</b></blockquote>",isAwt)).toString());
    System.setProperty("sonicmq.release.name", Statics.RELEASE_NAME);
    System.setProperty("sonicmq.current.version", Statics.FULL_VERSION);
    String dir = resolveString("$D(install)");
    // On Windows, walk up to the root of the default install location
    if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
      FileService fs = null;
      try {
        fs = (FileService) getService("fileService");
        String parent = fs.getParent(dir);
        while ( parent != null ) {
          debug(new StringBuffer().append("dir = ").append(dir).append(", ").append("parent = ").append(parent).toString());
          dir = parent;
          parent = fs.getParent(dir);
        }
      }
      catch (ServiceException e) {
        logEvent(this, "err", e);
      }
      if ( dir.endsWith("\\")) {
        dir = dir.substring(0, dir.indexOf("\\"));
      }
    }
    debug(new StringBuffer().append("dir = ").append(dir).toString());
    System.setProperty("sonicmq.default.root", dir);
  }
}
