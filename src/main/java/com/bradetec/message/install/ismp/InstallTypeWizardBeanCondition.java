/*
 * Wizard condition that compares its configured install type with the upgrade flag of the "config"
 * service value. This lets beans be shown only for new installs or only for upgrades.
 */
package com.bradetec.message.install.ismp;

import com.installshield.wizard.WizardBeanCondition;

/**

   Wizard bean condition that checks whether the
   installation is a new install or an upgrade install.

*/
public class InstallTypeWizardBeanCondition extends WizardBeanCondition {
    
    private Config config;
    
    public static final int NEW_INSTALL = 0;
    public static final int UPGRADE_INSTALL = 1;
    /**
     * Indexed by NEW_INSTALL and UPGRADE_INSTALL; its length also limits the values that
     * setInstallType accepts.
     */
    public static final String[] INSTALL_DESC = { "New Install", "Upgrade Install" };
    
    private int installType = NEW_INSTALL;

    public InstallTypeWizardBeanCondition() {
    }

    public String defaultName() {
        return( "Install Type" );
    }

    public String describe() {
        // An evaluate value of 1 produces the "must be" wording; any other value produces "must
        // not be".
        if( getEvaluate() == 1 ) {
            return "must be " + INSTALL_DESC[installType];
        }
        else {
            return "must not be " + INSTALL_DESC[installType];
        }
    }

    public boolean evaluateTrueCondition() {
        
        // Config is fetched on every evaluation, so it must already be stored in the wizard
        // services under "config".
        config = (Config)getWizardBean().getWizard().getServices().getValue("config");

        boolean isBeanTrue = false;
        boolean isUpgradeInstall = config.isUpgradeInstall();
        
        switch (this.installType) {
        case NEW_INSTALL:
            isBeanTrue = !isUpgradeInstall;
            break;
        case UPGRADE_INSTALL:
            isBeanTrue = isUpgradeInstall;
            break;
        }

        return( isBeanTrue );
    }

    //
    // Bean properties
    //

    public int getInstallType() {
        return( installType );
    }

    public void setInstallType(int installType) {
        // Out-of-range values such as 2 or -1 are ignored, and the previous type stays in place.
        if (installType >= 0 && installType < INSTALL_DESC.length)
            this.installType = installType;
    }

}
