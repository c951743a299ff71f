package installer;

import com.bradetec.message.install.ismp.Config;
import com.bradetec.message.install.ismp.Statics;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

/**
 * Test helper: starts the example installer (same options as its main) begun behind the licence
 * check. It runs the actions before the licence key panel, gives the Config what that panel
 * stores for a good key, and runs the definition from the bean after that panel.
 */
public class BehindLicenceCheck {

    /** The example's wizard for these options, with the Config that a good key gives. */
    static Wizard prepare(String[] args) {
        Wizard wizard = ExampleInstaller.createWizard(ExampleInstaller.ui(args));
        ExampleInstaller.applyOptions(wizard, args);
        WizardBeanEvent event = new WizardBeanEvent(wizard);
        ((WizardAction) wizard.getBean("initialize")).execute(event);
        ((WizardAction) wizard.getBean("welcomeAction")).execute(event);
        Config config = (Config) wizard.getServices().getValue("config");
        config.setControlNumber("TEST-CONTROL-NUMBER");
        config.setSerialNumber(4711);
        config.setProduct(Statics.getProducts()[Statics.ENTERPRISE_EDITION]);
        return wizard;
    }

    public static void main(String[] args) {
        System.exit(prepare(args).run("upgradeQuery") ? 0 : 1);
    }
}
