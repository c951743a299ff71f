/*
 * Adjusts which product beans are active during an upgrade install. When the MQ_JARFILES_UPGRADE
 * system property holds anything other than "true", it deactivates a fixed list of feature beans;
 * otherwise, if the container is active but the broker is not, it activates the
 * mini.broker.for.upgrade bean. execute loads the file service and the shared Config before that
 * decision, and the silent log only in silent mode. The helpers send messages, prompts and status
 * lines to a dialog, the console or the silent log according to the mode Config reports, and
 * MoveDir recursively moves a directory's contents into a target directory.
 */
package com.bradetec.message.install.ismp;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.bradetec.message.install.RuntimeOutputListener;

import java.io.File;

/**
 * SonicMQ upgrade install action class.
 */

public class SonicUpgradeInstallAction extends WizardAction implements RuntimeOutputListener {
    /**
     * Debug output is on only when the system property SonicUpgradeInstallAction.debug is "true",
     * read once when the class loads.
     */
    private static boolean DEBUG = Boolean.getBoolean("SonicUpgradeInstallAction.debug");
    private static boolean firstDebug = true;
    /**
     * Fetched from the wizard services on the first execute and reused by later calls.
     */
    private Config config = null;
    /**
     * Set only in silent mode, which is the only mode whose helper branches write to it.
     */
    private SilentLog sLog;
    private FileService fileService = null;
    private SonicProgressRenderer progressBarRenderer = null;

    public SonicUpgradeInstallAction() {
    }
    /**
     * Declares the file service as required so execute can look it up.
     */
    public void build(WizardBuilderSupport support) {
        // register required services

        support.putRequiredService("fileService");

    }

    /**
     * Display debug messages.
     */
    private void debug(String msg) { 
        if ( DEBUG && firstDebug ) {
            System.out.println("SonicUpgradeInstallAction:");
            firstDebug = false;
        }
        if ( DEBUG ) {
            System.out.println("\tSonicUpgradeInstallAction: "+msg);
        }
    }

    /**
     * Execute the install action.
     */
    public void execute(WizardBeanEvent event) {
        try {
            // A failed lookup is logged and execution continues with fileService left as it was.
            fileService = (FileService )getService("fileService");
        } catch (ServiceException se){
            logEvent(this, "err", se);
        }

        if ( config == null ) {
            config=(Config)getServices().getValue("config");
        }

        if (config.isSilentMode()) {
            sLog = SilentLog.getInstance();
        }

        // The property defaults to "true" when unset, so only an explicit other value deactivates
        // the features; the comparison is case-sensitive, e.g. "TRUE" also deactivates them.
        if(!(System.getProperty("MQ_JARFILES_UPGRADE","true").equals("true"))){
            config.setProductBeanActive("container",false);
            config.setProductBeanActive("broker",false);
            config.setProductBeanActive("directoryService",false);
            config.setProductBeanActive("jmsClient",false);
            config.setProductBeanActive("administrationTools",false);
            config.setProductBeanActive("testClient",false);
            config.setProductBeanActive("sampleApplications",false);
            config.setProductBeanActive("documentation",false);
            config.setProductBeanActive("sslSupport",false);

            config.setProductBeanActive("clientPlus",false);
            config.setProductBeanActive("cClient",false);
            config.setProductBeanActive("basicDocumentation",false);
            config.setProductBeanActive("coreFiles",false);
            config.setProductBeanActive("windowsRegUpdate",false);
            config.setProductBeanActive("windowsJRE",false);
            config.setProductBeanActive("desktopIcon",false);
            config.setProductBeanActive("core.jms.client.files",false);
            config.setProductBeanActive("common.mf.files",false);
        } else if ( !((new Boolean(resolveString("$P(broker.active)")).booleanValue())) && ((new Boolean(resolveString("$P(container.active)")).booleanValue()))){
            config.setProductBeanActive("mini.broker.for.upgrade",true);
        }

        if (DEBUG) config.dumpProductTree();
    }

    /**
     * display message in the appropriate mode.
     * @param title text of message title.
     * @param message text of message.
     */

    private void showMessage(String title, String message){

        // Each dialog gets a freshly created Frame as its parent rather than the wizard window.
        if( config.isGuiMode() ){
            java.awt.Frame f = new java.awt.Frame();
            String[] buttons= {"OK"};

            MessageDialog md = new MessageDialog(f,message,title,buttons);
            md.setVisible(true);
        } else if ( config.isConsoleMode() ) {
            TTYDisplay.showText("\n"+title+": "+message);
        } else {
            sLog.log(title+":");
            sLog.log(message);
        }
    }

    /**
     * display dialog in the appropriate mode.
     * @param title text of dialog title.
     * @param message text of dialog.
     */

    private boolean showMessageDialog(String title, String message){
        String result;
        // Returns true, meaning retry, only for OK (button index 0) or the console answer OK in
        // any case; silent mode logs the message and returns false, meaning exit.
        if( config.isGuiMode() ){
            java.awt.Frame f = new java.awt.Frame();

            String prompt = message+" Click 'OK' to retry, otherwise click 'Cancel' to exit the installation.";
            String buttons[]= {"OK","Cancel"};

            MessageDialog md = new MessageDialog(f,prompt,title,buttons);
            md.setVisible(true);

            return md.getResult() == 0;
        } else if ( config.isConsoleMode() ) {
            String prompt= message+" Enter 'OK' to retry, otherwise enter 'Cancel' to exit the installation.";

            result = TTYDisplay.queryValue("\n"+title+": "+prompt,"OK",new String[] {"OK","Cancel"},true, "");
            if (result.equalsIgnoreCase("OK")){
                return true;
            } else {
                return false;
            }

        } else {
            sLog.log(title+":");
            sLog.log(message);
            return false;
        }
    }
    /**
     * check if sub dir in parent dir.
     * @param parent parent directory.
     * @param subDir sub directory.
     */
    private boolean subDirOf(String parent, String subDir)
    {
        try{
            // Any exception from FilenameUtils is logged and treated as "not a subdirectory".
            return FilenameUtils.subDirOf(parent,subDir);
        }catch(Exception e){
            logEvent(this, "err", e);
        }
        return false;
    }

    public void updateStatus(String data) {
        // Sends each status line to the progress renderer, the console or the silent log,
        // according to the mode Config reports.
        if(config.isGuiMode()) {
            // Each status line moves the GUI progress bar one step; while no renderer is set for
            // this action, the line is not shown.
            if (progressBarRenderer != null) {
                progressBarRenderer.setStatusDetail(data);
                progressBarRenderer.stepsCompleted(1);
            }
        } else if ( config.isConsoleMode() ) {
            TTYDisplay.showText(data);
        } else {
            sLog.log(data);
        }
    }

    //
    // Inner Classes
    //
    class MoveDir {
        /**
         * The constructor does all the work: directories found in sourceName are created under
         * targetName and recursed into, files are moved by renaming, and the source directories
         * themselves stay in place.
         */
        MoveDir(String sourceName, String targetName) {
            File sourceDir = new File(sourceName);
            File targetFile;
            String [] fileNames = sourceDir.list();
            for(int i=0; i<fileNames.length; i++) {
                // The name is resolved against the source directory, so subdirectories are
                // recreated in the target and their contents moved.
                if( (new File(sourceDir, fileNames[i])).isDirectory()) {
                    targetFile = new File(targetName + File.separator + fileNames[i]);
                    // An already existing target directory is reused, since the recursion below
                    // runs whatever mkdir returns.
                    targetFile.mkdir();
                    MoveDir md = new MoveDir(sourceName + File.separator +fileNames[i],targetName+ File.separator +fileNames[i]);
                } else {
                    File sourceFile = new File(sourceName + File.separator + fileNames[i]);
                    targetFile = new File(targetName+ File.separator +fileNames[i]);
                    // renameTo moves the file only when the platform can rename it to the target
                    // path.
                    boolean rc = sourceFile.renameTo(targetFile);
                }
            }
        }
    }

}
