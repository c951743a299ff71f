/*
 * The example installer definition: it does the host's part for the project's beans. It names
 * the beans in the order the wizard runs them, gives them their ids, properties and conditions,
 * defines the product tree and points at the payload (example/payload, or the directory named by
 * the system property installer.payload). The main starts the wizard in the mode asked:
 *   (no option) graphical, -console, -silent; then any number of -W beanId.property=value.
 */
package installer;

import com.bradetec.message.install.ismp.CheckProductInstallStatusAction;
import com.bradetec.message.install.ismp.ConfigUpdateAction;
import com.bradetec.message.install.ismp.ConfigurationAction;
import com.bradetec.message.install.ismp.InitializeAction;
import com.bradetec.message.install.ismp.InstallTypeWizardBeanCondition;
import com.bradetec.message.install.ismp.JVMInstallBundledPanel;
import com.bradetec.message.install.ismp.JVMSelectionPanel;
import com.bradetec.message.install.ismp.LicenseKeyPanel;
import com.bradetec.message.install.ismp.LookupUpgradeInfoAction;
import com.bradetec.message.install.ismp.BrokerOptionsPanel;
import com.bradetec.message.install.ismp.ProgramGroupPanel;
import com.bradetec.message.install.ismp.SetUpgradeInfoAction;
import com.bradetec.message.install.ismp.SonicConfigMFComponentsPanel;
import com.bradetec.message.install.ismp.SonicConnectDSPanel;
import com.bradetec.message.install.ismp.SonicDestinationPanel;
import com.bradetec.message.install.ismp.SonicFeaturePanel;
import com.bradetec.message.install.ismp.SonicHTMLDisplayComponent;
import com.bradetec.message.install.ismp.SonicInstallAction;
import com.bradetec.message.install.ismp.SonicLicensePanel;
import com.bradetec.message.install.ismp.SonicMgmtConnPanel;
import com.bradetec.message.install.ismp.SonicReadmePanel;
import com.bradetec.message.install.ismp.SonicSummaryPanel;
import com.bradetec.message.install.ismp.SonicUpgradeInstallAction;
import com.bradetec.message.install.ismp.SonicWelcomePanel;
import com.bradetec.message.install.ismp.Statics;
import com.bradetec.message.install.ismp.UpgradeQueryPanel;
import com.bradetec.message.install.ismp.WelcomeAction;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.panels.GenericUserInputPanel;

import java.io.File;

public class ExampleInstaller {

    /** The product tree: the product, its features and its components, with their payload. */
    public static ProductTree createProductTree(String installLocation) {
        File payload = new File(System.getProperty("installer.payload", "example/payload"));
        SoftwareObject product = new SoftwareObject("product", Statics.RELEASE_NAME);
        product.setProperty("key.UID", Statics.PRODUCT_ID);
        product.setProperty("vendor", "Example Vendor");
        product.setProperty("vendorWebsite", "http://www.vendor.example");
        product.setProperty("installLocation", installLocation);
        product.add(new ProductFeature("container", "Container")).require("common.mf.files");
        product.add(new ProductFeature("broker", "Broker")).require("container");
        product.add(new ProductFeature("directoryService", "Directory Service")).require("container");
        product.add(new ProductFeature("jmsClient", "Java Client")).require("core.jms.client.files");
        product.add(new ProductFeature("administrationTools", "Administration Tools")).require("jmsClient")
            .require("smq_tools.file");
        product.add(new ProductFeature("testClient", "Test Client")).require("jmsClient");
        product.add(new ProductFeature("sampleApplications", "Sample Applications")).require("jmsClient");
        product.add(new ProductFeature("documentation", "Documentation")).require("basicDocumentation")
            .setPayload(new File(payload, "documentation"));
        product.add(new ProductFeature("sslSupport", "SSL Support"));
        product.add(new ProductFeature("cClient", "C Client"));
        product.add(new ProductFeature("clientPlus", "Client Plus")).require("jmsClient");
        product.add(new ProductFeature("basicDocumentation", "Basic Documentation"));
        product.add(new ProductComponent("coreFiles", "Core Files")).setPayload(new File(payload, "coreFiles"));
        boolean windows = System.getProperty("os.name").startsWith("Windows");
        product.add(new ProductComponent("windowsJRE", "Bundled JRE")).setProperty("active", Boolean.valueOf(windows));
        SoftwareObject icons = product.add(new ProductComponent("desktopIcon", "Desktop Icons"));
        for (int i = 0; i < Statics.DESKTOP_ICONS.length; i++) {
            icons.add(new ProductComponent(Statics.DESKTOP_ICONS[i], Statics.DESKTOP_ICONS[i]));
        }
        product.add(new ProductComponent("windowsRegUpdate", "Registry Update"))
            .setProperty("active", Boolean.valueOf(windows));
        product.add(new ProductComponent("mini.broker.for.upgrade", "Broker Files for an Upgrade"))
            .setProperty("active", Boolean.FALSE);
        product.add(new ProductComponent("core.jms.client.files", "Client Files"));
        product.add(new ProductComponent("common.mf.files", "Framework Files"));
        product.add(new ProductComponent("smq_tools.file", "Tools Files"));
        return new ProductTree(product);
    }

    /** The install: its beans in the order the wizard runs them. */
    public static Wizard createWizard(WizardUI ui) {
        Wizard wizard = new Wizard();
        wizard.setUI(ui);
        wizard.getServices().setProductService(new ProductService(createProductTree(
            wizard.getServices().resolveString("$D(install)") + File.separator + Statics.PRODUCT_NAME
                + File.separator + "MQ" + Statics.FULL_VERSION)));

        wizard.addBean("initialize", new InitializeAction());
        wizard.addBean("welcomeAction", new WelcomeAction());
        SonicWelcomePanel welcome = new SonicWelcomePanel();
        welcome.setText("$J(welcome.install.text)");
        welcome.setTextComponent(new SonicHTMLDisplayComponent());
        wizard.addBean("welcome", welcome);
        SonicLicensePanel license = new SonicLicensePanel();
        license.setFileName("license.html");
        wizard.addBean("license", license);
        SonicReadmePanel readme = new SonicReadmePanel();
        readme.setFileName("readme.html");
        wizard.addBean("readme", readme);
        wizard.addBean("licenseKey", new LicenseKeyPanel());
        wizard.addBean("upgradeQuery", new UpgradeQueryPanel());
        wizard.addBean("destination", new SonicDestinationPanel());
        wizard.addBean("lookupUpgradeInfo", new LookupUpgradeInfoAction());

        GenericUserInputPanel setupType = new GenericUserInputPanel();
        setupType.setTitle("Setup Type");
        setupType.addChoiceField("selectedSetupTypeId", "Select the setup type that best suits your needs.",
            new String[] {Statics.TYPICAL, Statics.CUSTOM},
            new String[] {"Typical: the features that most users need", "Custom: choose the features to install"},
            Statics.TYPICAL, null);
        wizard.addBean("setupTypePanel", setupType);
        wizard.getBean("setupTypePanel").setCondition(installType(InstallTypeWizardBeanCondition.NEW_INSTALL));
        wizard.addBean("features", new SonicFeaturePanel());

        wizard.addBean("jvmBundled", new JVMInstallBundledPanel());
        wizard.addBean("jvmSelection", new JVMSelectionPanel());
        wizard.addBean("brokerOptions", new BrokerOptionsPanel());
        wizard.addBean("bean", new SonicMgmtConnPanel());
        wizard.addBean("programGroup", new ProgramGroupPanel());

        wizard.addBean("upgradeInstall", new SonicUpgradeInstallAction());
        wizard.addBean("preInstallSummary", summary(1));
        wizard.addBean("install", new SonicInstallAction());
        wizard.addBean("checkInstallStatus", new CheckProductInstallStatusAction());
        wizard.addBean("configuration", new ConfigurationAction());
        wizard.addBean("setUpgradeInfo", new SetUpgradeInfoAction());
        wizard.addBean("connectDS", new SonicConnectDSPanel());
        wizard.addBean("configMFComponents", new SonicConfigMFComponentsPanel());
        wizard.addBean("configUpdate", new ConfigUpdateAction());
        wizard.addBean("postInstallSummary", summary(2));
        return wizard;
    }

    private static SonicSummaryPanel summary(int type) {
        SonicSummaryPanel panel = new SonicSummaryPanel();
        panel.setType(type);
        return panel;
    }

    private static InstallTypeWizardBeanCondition installType(int type) {
        InstallTypeWizardBeanCondition condition = new InstallTypeWizardBeanCondition();
        condition.setInstallType(type);
        return condition;
    }

    /** The user interface that the options ask for: graphical, -console or -silent (none). */
    static WizardUI ui(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-silent")) {
                return null;
            }
            if (args[i].equals("-console")) {
                return new ConsoleWizardUI();
            }
        }
        return new AWTWizardUI(Statics.RELEASE_NAME);
    }

    /** Applies the -W beanId.property=value options. */
    static void applyOptions(Wizard wizard, String[] args) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-W")) {
                wizard.applyOption(args[++i]);
            }
        }
    }

    public static void main(String[] args) {
        Wizard wizard = createWizard(ui(args));
        applyOptions(wizard, args);
        System.exit(wizard.run() ? 0 : 1);
    }
}
