/*
 * The example uninstaller definition: it does the host's part for the uninstall. The install
 * recorded its product in the registry and its beans and files under the install location; the
 * uninstaller shows the welcome text and the pre-uninstall summary, removes the installed files,
 * the upgrade info and what the install left, and shows the post-uninstall summary. The main
 * takes the same options as the installer's: (no option) graphical, -console or -silent.
 */
package installer;

import com.bradetec.message.install.ismp.RemoveUpgradeInfoAction;
import com.bradetec.message.install.ismp.SonicDeleteAction;
import com.bradetec.message.install.ismp.SonicHTMLDisplayComponent;
import com.bradetec.message.install.ismp.SonicSummaryPanel;
import com.bradetec.message.install.ismp.SonicWelcomePanel;
import com.bradetec.message.install.ismp.Statics;
import com.bradetec.message.install.ismp.WelcomeAction;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.product.wizardbeans.InstallAction;
import com.installshield.product.wizardbeans.UninstallAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class ExampleUninstaller {

    /** The uninstall of the product installed at this location. */
    public static Wizard createWizard(WizardUI ui, String location) throws IOException {
        ProductTree tree = ExampleInstaller.createProductTree(location);
        Properties record = new Properties();
        FileInputStream in = new FileInputStream(new File(location, InstallAction.UNINSTALL_RECORD));
        record.load(in);
        in.close();
        for (String id : record.getProperty("beans").split(",")) {
            tree.getBean(id).setProperty("installed", Boolean.TRUE);
            tree.getBean(id).setProperty("installStatus", Integer.valueOf(SoftwareObject.INSTALLED));
        }
        Wizard wizard = new Wizard();
        wizard.setUI(ui);
        wizard.getServices().setProductService(new ProductService(tree));

        wizard.addBean("welcomeAction", new WelcomeAction());
        SonicWelcomePanel welcome = new SonicWelcomePanel();
        welcome.setText("$J(welcome.uninstall.text)");
        welcome.setTextComponent(new SonicHTMLDisplayComponent());
        wizard.addBean("welcome", welcome);
        wizard.addBean("preUninstallSummary", summary(3));
        wizard.addBean("uninstall", new UninstallAction());
        wizard.addBean("removeUpgradeInfo", new RemoveUpgradeInfoAction());
        wizard.addBean("deleteLeftovers", delete("$P(absoluteInstallLocation)",
            "product.properties;silent.log;db.ini;releasenotes" + ExampleInstaller.RELEASE_TAG + ".htm;config;bin", false));
        wizard.addBean("deleteInstallDirectory", delete("", "$P(absoluteInstallLocation)", true));
        wizard.addBean("postUninstallSummary", summary(4));
        return wizard;
    }

    private static SonicSummaryPanel summary(int type) {
        SonicSummaryPanel panel = new SonicSummaryPanel();
        panel.setType(type);
        return panel;
    }

    private static SonicDeleteAction delete(String directory, String targets, boolean onlyIfEmpty) {
        SonicDeleteAction delete = new SonicDeleteAction();
        delete.setTargetDirectory(directory);
        delete.setTarget(targets);
        delete.setOnlyIfEmpty(onlyIfEmpty);
        return delete;
    }

    public static void main(String[] args) throws IOException, ServiceException {
        SoftwareObject installed = new RegistryService().getNewestSoftwareObject(Statics.PRODUCT_ID);
        if (installed == null) {
            System.out.println("No installation of " + Statics.RELEASE_NAME + " is recorded.");
            System.exit(1);
        }
        Wizard wizard = createWizard(ExampleInstaller.ui(args), installed.getInstallLocation());
        System.exit(wizard.run() ? 0 : 1);
    }
}
