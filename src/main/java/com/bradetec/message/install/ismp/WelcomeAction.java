/*
 * Wizard action that publishes welcome texts and release details as JVM system properties and
 * chooses a default root directory. The install and uninstall messages pass every tag, paragraph
 * break and newline through a Statics helper that is told whether the wizard UI is AWT. On
 * Windows, the $D(install) directory is walked up through the wizard's fileService to its topmost
 * parent, and the result is stored as sonicmq.default.root.
 */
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

  /**
   * Enabled by starting the JVM with -DWelcomeAction.debug=true, and read once when the class
   * loads.
   */
  private static boolean DEBUG = java.lang.Boolean.getBoolean("WelcomeAction.debug");

  private static boolean firstDebug = true;

  /**
   * While debugging, prints a header once per class load (firstDebug is static), then each message
   * indented by a tab. Does nothing when DEBUG is false.
   */
  protected void debug(String s) {
    if ((DEBUG) && (firstDebug)) {
      System.out.println("WelcomeAction:");
      firstDebug = false;
    }
    if (DEBUG) {
      System.out.println("\tWelcomeAction: " + s);
    }
  }

  public void execute(WizardBeanEvent evt) {
    boolean isAwt = getWizard().getUI() instanceof AWTWizardUI; // as opposed to CONSOLE or SILENT
    // The install and uninstall texts differ only in the verb and in "on" versus "from".
    System.setProperty("welcome.install.text", "Welcome to the InstallShield Wizard for " + Statics.tag("<b><font color=\"#c7013f\">",isAwt) + Statics.RELEASE_NAME + Statics.tag("</b></font>",isAwt) + "." + Statics.paragraph(isAwt) + "The InstallShield Wizard will install " + Statics.tag("<b><font color=\"#c7013f\">",isAwt) + Statics.RELEASE_NAME + Statics.tag("</b></font>",isAwt) + " on your computer." + Statics.paragraph(isAwt) + Statics.tag("<blockquote><b><font color=\"#c7013f\">",isAwt) + Statics.RELEASE_NAME + Statics.tag("</font>",isAwt) + Statics.newline(isAwt) + "Example Vendor" + " Group" + Statics.newline(isAwt) + "http://www.vendor.example" + Statics.tag("</b></blockquote>",isAwt));
    System.setProperty("welcome.uninstall.text", "Welcome to the InstallShield Wizard for " + Statics.tag("<b><font color=\"#c7013f\">",isAwt) + Statics.RELEASE_NAME + Statics.tag("</b></font>",isAwt) + "." + Statics.paragraph(isAwt) + "The InstallShield Wizard will uninstall " + Statics.tag("<b><font color=\"#c7013f\">",isAwt) + Statics.RELEASE_NAME + Statics.tag("</b></font>",isAwt) + " from your computer." + Statics.paragraph(isAwt) + Statics.tag("<blockquote><b><font color=\"#c7013f\">",isAwt) + Statics.RELEASE_NAME + Statics.tag("</font>",isAwt) + Statics.newline(isAwt) + "Example Vendor" + " Group" + Statics.newline(isAwt) + "http://www.vendor.example" + Statics.tag("</b></blockquote>",isAwt));
    System.setProperty("sonicmq.release.name", Statics.RELEASE_NAME);
    System.setProperty("sonicmq.current.version", Statics.FULL_VERSION);
    String dir = resolveString("$D(install)");
    // On Windows, walk up to the root of the default install location
    if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
      FileService fs = null;
      try {
        fs = (FileService) getService("fileService");
        String parent = fs.getParent(dir);
        // The loop ends only when getParent returns null, so dir ends as the last non-null
        // ancestor.
        while ( parent != null ) {
          debug("dir = " + dir + ", " + "parent = " + parent);
          dir = parent;
          parent = fs.getParent(dir);
        }
      }
      catch (ServiceException e) {
        // If the service can't be obtained, the error is logged and dir keeps whatever level was
        // reached.
        logEvent(this, "err", e);
      }
      // Cuts at the first backslash, so C:\ becomes C:. For a path with several backslashes, only
      // the text before the first one is kept.
      if ( dir.endsWith("\\")) {
        dir = dir.substring(0, dir.indexOf("\\"));
      }
    }
    debug("dir = " + dir);
    // On other systems, the walk is skipped and this is the install directory itself.
    System.setProperty("sonicmq.default.root", dir);
  }
}
