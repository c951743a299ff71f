/*
 * The example installer definition: it does the host's part for the project's beans. It names
 * the beans in the order the wizard runs them, gives them their ids, properties and conditions,
 * defines the product tree and points at the payload (example/payload, or the directory named by
 * the system property installer.payload). The main starts the wizard in the mode asked:
 *   (no option) graphical, -console, -silent; then any number of -W beanId.property=value;
 * or -build, which shows what the beans declare at build time.
 */
package installer;

import com.bradetec.message.install.ismp.CopyAndRenameAction;
import com.bradetec.message.install.ismp.DbWorkingDirectoryValidator;
import com.bradetec.message.install.ismp.DirectoryNotExistsValidator;
import com.bradetec.message.install.ismp.ParentDirectoryExistsValidator;
import com.bradetec.message.install.ismp.ScopeValidator;
import com.bradetec.message.install.ismp.SetJavaVariableAction;
import com.bradetec.message.install.ismp.SonicEchoAction;
import com.bradetec.message.install.ismp.SonicUpgradeMgmtPanel;
import com.installshield.wizard.JavaPropertyCondition;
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
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.panels.GenericUserInputPanel;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Every method is static and keeps no state: each call to createWizard builds a new Wizard with a
 * new product tree. The test helpers rely on this, since they build independent wizards and fetch
 * beans by id, such as initialize, welcomeAction, upgradeQuery and logsDbPanel, so renaming those
 * ids breaks them.
 */
public class ExampleInstaller {

    /** The release without its dots, as the project tags its files. */
    static final String RELEASE_TAG = Statics.MAJOR_VERSION + Statics.MINOR_VERSION;

    /** The product tree: the product, its features and its components, with their payload. */
    public static ProductTree createProductTree(String installLocation) {
        // Read on every call; a relative path, including the default, is resolved against the
        // working directory of the running JVM.
        File payload = new File(System.getProperty("installer.payload", "example/payload"));
        SoftwareObject product = new SoftwareObject("product", Statics.RELEASE_NAME);
        product.setProperty("key.UID", Statics.PRODUCT_ID);
        product.setProperty("vendor", "Example Vendor");
        product.setProperty("vendorWebsite", "http://www.vendor.example");
        // The location comes from the caller: the installer derives it from the resolved install
        // directory, while the uninstaller passes the location the registry recorded.
        product.setProperty("installLocation", installLocation);
        // Requirements are named by id, and an id may be one added later in this method, as
        // basicDocumentation is for documentation.
        product.add(new ProductFeature("container", "Container")).require("common.mf.files");
        product.add(new ProductFeature("broker", "Broker")).require("container");
        product.add(new ProductFeature("directoryService", "Directory Service")).require("container");
        product.add(new ProductFeature("jmsClient", "Java Client")).require("core.jms.client.files");
        // require returns the feature, so calls chain; administration tools need both the Java
        // client feature and the tools component.
        product.add(new ProductFeature("administrationTools", "Administration Tools")).require("jmsClient")
            .require("smq_tools.file");
        product.add(new ProductFeature("testClient", "Test Client")).require("jmsClient");
        product.add(new ProductFeature("sampleApplications", "Sample Applications")).require("jmsClient");
        // Of the features, only documentation gets its own payload directory; the only component
        // with one is coreFiles.
        product.add(new ProductFeature("documentation", "Documentation")).require("basicDocumentation")
            .setPayload(new File(payload, "documentation"));
        product.add(new ProductFeature("sslSupport", "SSL Support"));
        product.add(new ProductFeature("cClient", "C Client"));
        product.add(new ProductFeature("clientPlus", "Client Plus")).require("jmsClient");
        product.add(new ProductFeature("basicDocumentation", "Basic Documentation"));
        product.add(new ProductComponent("coreFiles", "Core Files")).setPayload(new File(payload, "coreFiles"));
        // Decided by the JVM running the definition. On Linux, for example, os.name does not start
        // with Windows, so the bundled JRE and registry update components get active false.
        boolean windows = System.getProperty("os.name").startsWith("Windows");
        product.add(new ProductComponent("windowsJRE", "Bundled JRE")).setProperty("active", Boolean.valueOf(windows));
        // One child component per entry of DESKTOP_ICONS, each using the entry as both its id and
        // its display name.
        SoftwareObject icons = product.add(new ProductComponent("desktopIcon", "Desktop Icons"));
        for (int i = 0; i < Statics.DESKTOP_ICONS.length; i++) {
            icons.add(new ProductComponent(Statics.DESKTOP_ICONS[i], Statics.DESKTOP_ICONS[i]));
        }
        product.add(new ProductComponent("windowsRegUpdate", "Registry Update"))
            .setProperty("active", Boolean.valueOf(windows));
        // This component is always inactive in this tree.
        product.add(new ProductComponent("mini.broker.for.upgrade", "Broker Files for an Upgrade"))
            .setProperty("active", Boolean.FALSE);
        product.add(new ProductComponent("core.jms.client.files", "Client Files"));
        product.add(new ProductComponent("common.mf.files", "Framework Files"));
        product.add(new ProductComponent("smq_tools.file", "Tools Files"));
        return new ProductTree(product);
    }

    /** The install: its beans in the order the wizard runs them. */
    public static Wizard createWizard(WizardUI ui) {
        // Beans run in the order addBean adds them, so the position of each addBean call below is
        // the run order.
        Wizard wizard = new Wizard();
        wizard.setUI(ui);
        // The location is built as the resolved $D(install), then PRODUCT_NAME, then MQ followed
        // by FULL_VERSION, with the platform separator. It is resolved once, when the wizard is
        // created.
        wizard.getServices().setProductService(new ProductService(createProductTree(
            wizard.getServices().resolveString("$D(install)") + File.separator + Statics.PRODUCT_NAME
                + File.separator + "MQ" + Statics.FULL_VERSION)));

        wizard.addBean("initialize", new InitializeAction());
        // The four echo beans report 0, 40, 70 and 100 percent at the start, before the file
        // install, before configuration and at the end; $P(displayName) is filled in from the
        // product when the bean runs.
        wizard.addBean("echoStarted", echo(0, "Starting the install of $P(displayName)"));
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

        // Its answer is stored under the field id selectedSetupTypeId, and TYPICAL is preselected.
        // The null last argument means no validator.
        GenericUserInputPanel setupType = new GenericUserInputPanel();
        setupType.setTitle("Setup Type");
        setupType.addChoiceField("selectedSetupTypeId", "Select the setup type that best suits your needs.",
            new String[] {Statics.TYPICAL, Statics.CUSTOM},
            new String[] {"Typical: the features that most users need", "Custom: choose the features to install"},
            Statics.TYPICAL, null);
        wizard.addBean("setupTypePanel", setupType);
        // The condition is added after addBean, on the same bean object, and limits the panel to
        // new installs.
        setupType.addCondition(installType(InstallTypeWizardBeanCondition.NEW_INSTALL));
        wizard.addBean("features", new SonicFeaturePanel());

        // Asked only when the Java property MQ_CONFIG_UPGRADE is true. The scope defaults to
        // container. ScopeValidator accepts all but prints a warning that the paths will not be
        // corrected.
        GenericUserInputPanel configUpgrade = new GenericUserInputPanel();
        configUpgrade.setTitle("Configuration Upgrade");
        configUpgrade.setCaption("$J(CONFIG_UPGRADE_PANEL_CAPTION)");
        configUpgrade.addTextField("container", "Container Path", "$J(DEFAULT_CONTAINER_PATH)", null);
        configUpgrade.addTextField("container_xml", "Container Boot File", "$J(DEFAULT_CONTAINER_XML)", null);
        configUpgrade.addChoiceField("allOrContainer", "Upgrade Scope", new String[] {"container", "all"},
            new String[] {"This container and the elements it contains", "All the containers"}, "container",
            new ScopeValidator());
        wizard.addBean("configUpgradePanel", configUpgrade);
        configUpgrade.addCondition(new JavaPropertyCondition("MQ_CONFIG_UPGRADE", "true"));

        // Carries two conditions: MQ_DATABASE_UPGRADE true and UPGRADING_FROM_MAJOR 5. The
        // location must lie in an existing parent directory, and the working directory must
        // contain database configuration files.
        GenericUserInputPanel databaseUpgrade = new GenericUserInputPanel();
        databaseUpgrade.setTitle("Database Upgrade");
        databaseUpgrade.setCaption("$J(DATABASE_UPGRADE_PANEL_CAPTION)");
        databaseUpgrade.addTextField("broker", "Broker Path", "$J(DEFAULT_BROKER_PATH)", null);
        databaseUpgrade.addTextField("location", "Database Location after the Upgrade", "",
            new ParentDirectoryExistsValidator());
        databaseUpgrade.addDirectoryField("workingDir", "Working Directory", "$J(DEFAULT_WORKING_DIR)",
            new DbWorkingDirectoryValidator());
        wizard.addBean("databaseUpgradePanel", databaseUpgrade);
        databaseUpgrade.addCondition(new JavaPropertyCondition("MQ_DATABASE_UPGRADE", "true"));
        databaseUpgrade.addCondition(new JavaPropertyCondition("UPGRADING_FROM_MAJOR", "5"));

        // Two variants: logsPanel asks only for the recovery logs, and logsDbPanel also asks for
        // the database directories.
        wizard.addBean("logsPanel", logsPanel("$J(LOG_PANEL_CAPTION)", false));
        wizard.addBean("logsDbPanel", logsPanel("$J(DB_LOG_PANEL_CAPTION)", true));
        // Major 5 selects logsPanel and major 6 selects logsDbPanel. Each panel gets the two
        // upgrade conditions and three SetJavaVariableAction beans with the same conditions. All
        // six setters are added after both panels, so they run once both have been answered.
        for (int major = 5; major <= 6; major++) {
            String panel = major == 5 ? "logsPanel" : "logsDbPanel";
            wizard.getBean(panel).addCondition(new JavaPropertyCondition("MQ_DATABASE_UPGRADE", "true"));
            wizard.getBean(panel).addCondition(new JavaPropertyCondition("UPGRADING_FROM_MAJOR", "" + major));
            String prefix = Statics.PRODUCT_NAME.toLowerCase() + ".dbupgrade.";
            // Pairs of panel field and Java variable suffix. For major 6 and logSource, the bean
            // set.logsDbPanel.logSource sets the variable named by the lowercased product name
            // plus .dbupgrade.log.source to $W(logsDbPanel.logSource).
            String[][] variables = {{"action", prefix + "action"}, {"logSource", prefix + "log.source"},
                {"logTarget", prefix + "log.target"}};
            for (int i = 0; i < variables.length; i++) {
                SetJavaVariableAction set = new SetJavaVariableAction();
                set.setVariable(variables[i][1]);
                // $W(bean.property) reads the panel's answer when the setter runs, not when the
                // wizard is built.
                set.setValue("$W(" + panel + "." + variables[i][0] + ")");
                wizard.addBean("set." + panel + "." + variables[i][0], set);
                set.addCondition(new JavaPropertyCondition("MQ_DATABASE_UPGRADE", "true"));
                set.addCondition(new JavaPropertyCondition("UPGRADING_FROM_MAJOR", "" + major));
            }
        }
        wizard.addBean("upgradeMgmt", new SonicUpgradeMgmtPanel());

        wizard.addBean("jvmBundled", new JVMInstallBundledPanel());
        wizard.addBean("jvmSelection", new JVMSelectionPanel());
        wizard.addBean("brokerOptions", new BrokerOptionsPanel());
        wizard.addBean("bean", new SonicMgmtConnPanel());
        wizard.addBean("programGroup", new ProgramGroupPanel());

        wizard.addBean("upgradeInstall", new SonicUpgradeInstallAction());
        // The summary types are 1 pre-install, 2 post-install, 3 pre-uninstall and 4
        // post-uninstall, as the summary panel's bean info lists them.
        wizard.addBean("preInstallSummary", summary(1));
        wizard.addBean("echoInstalling", echo(40, "Installing the files of $P(displayName)"));
        wizard.addBean("install", new SonicInstallAction());
        wizard.addBean("checkInstallStatus", new CheckProductInstallStatusAction());
        // The base directory is resolved when the bean runs. The uninstaller deletes releasenotes
        // plus RELEASE_TAG plus .htm from the install location, so these file name settings and
        // that deletion must stay in step.
        CopyAndRenameAction releaseNotes = new CopyAndRenameAction();
        releaseNotes.setBaseDirectory("$P(absoluteInstallLocation)");
        releaseNotes.setSubdirectoryProduct("docs");
        releaseNotes.setSubdirectoryVersion(RELEASE_TAG);
        releaseNotes.setFileName("releasenotes");
        releaseNotes.setFileExtension("htm");
        releaseNotes.setDeleteDirectory(true);
        wizard.addBean("releaseNotes", releaseNotes);
        wizard.addBean("echoConfiguring", echo(70, "Configuring $P(displayName)"));
        wizard.addBean("configuration", new ConfigurationAction());
        wizard.addBean("setUpgradeInfo", new SetUpgradeInfoAction());
        wizard.addBean("connectDS", new SonicConnectDSPanel());
        wizard.addBean("configMFComponents", new SonicConfigMFComponentsPanel());
        wizard.addBean("configUpdate", new ConfigUpdateAction());
        wizard.addBean("echoDone", echo(100, "$P(displayName) is installed"));
        wizard.addBean("postInstallSummary", summary(2));
        return wizard;
    }

    /** The recovery logs panel of a database upgrade; with the database too for a V6 source. */
    private static GenericUserInputPanel logsPanel(String caption, boolean database) {
        GenericUserInputPanel panel = new GenericUserInputPanel();
        panel.setTitle("Recovery Logs");
        panel.setCaption(caption);
        panel.addChoiceField("action", "Recovery Log Files",
            new String[] {Statics.UPGRADE_FILES_COPY, Statics.UPGRADE_FILES_MOVE, Statics.UPGRADE_FILES_LEAVE},
            new String[] {"Copy them", "Move them", "Leave them"}, Statics.UPGRADE_FILES_COPY, null);
        panel.addDirectoryField("logSource", "Current Log Directory", "$J(DEFAULT_LOG_SOURCE)", null);
        panel.addDirectoryField("logTarget", "New Log Directory", "$J(DEFAULT_LOG_TARGET)",
            new DirectoryNotExistsValidator());
        if (database) {
            panel.addDirectoryField("dbSource", "Current Database Directory", "$J(DEFAULT_DB_SOURCE)", null);
            panel.addDirectoryField("dbTarget", "New Database Directory", "$J(DEFAULT_DB_TARGET)",
                new DirectoryNotExistsValidator());
        }
        return panel;
    }

    private static SonicEchoAction echo(int percent, String msg) {
        SonicEchoAction echo = new SonicEchoAction();
        echo.setPercent(percent);
        echo.setMsg(msg);
        return echo;
    }

    private static SonicSummaryPanel summary(int type) {
        SonicSummaryPanel panel = new SonicSummaryPanel();
        panel.setType(type);
        return panel;
    }

    /**
     * The condition numbers install types differently from the upgrade query panel: 0 is new and 1
     * is upgrade for the condition, while the panel uses 1 and 2. The caller passes the
     * condition's own constant.
     */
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
        // Stops one short of the end, so a trailing -W with no value is ignored. The ++i consumes
        // the value, so -W a.b=c applies a.b=c and scanning resumes after it.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("-W")) {
                wizard.applyOption(args[++i]);
            }
        }
    }

    /**
     * Build time (-build): what the beans declare they need, and the enumerated properties that
     * their bean infos give the builder.
     */
    static void build(Wizard wizard) throws IntrospectionException {
        // The builder support gathers the services, classes and packages that the beans declare.
        // The test expects services such as productService and win32RegistryService.
        WizardBuilderSupport support = wizard.build();
        System.out.println("services: " + support.getRequiredServices());
        System.out.println("classes: " + support.getClasses());
        System.out.println("packages: " + support.getPackages());
        // Keeps the first-seen order and drops repeats, so classes used by several beans, such as
        // GenericUserInputPanel or SonicEchoAction, are reported once.
        Set<Class<?>> classes = new LinkedHashSet<Class<?>>();
        // getNext(null) yields the first bean, and each later call continues from the previous
        // bean until null.
        for (WizardBean bean = wizard.getIterator().getNext(null); bean != null;
            bean = wizard.getIterator().getNext(bean)) {
            classes.add(bean.getClass());
        }
        // The condition is not a bean, so the iterator would not yield it; it is added so its
        // enumerated installType is reported too.
        classes.add(InstallTypeWizardBeanCondition.class);
        for (Class<?> c : classes) {
            // Only checks that a class named after the bean plus BeanInfo exists; classes without
            // one are skipped and print nothing.
            try {
                Class.forName(c.getName() + "BeanInfo");
            } catch (ClassNotFoundException e) {
                continue;
            }
            // With the superclass as stop class, only properties that the class itself adds are
            // listed, not inherited ones.
            for (PropertyDescriptor pd : Introspector.getBeanInfo(c, c.getSuperclass()).getPropertyDescriptors()) {
                StringBuffer sb = new StringBuffer(c.getSimpleName() + "." + pd.getName());
                // Per the java.beans convention, enumerationValues holds triples of display name,
                // value and initialization string. The loop steps by three and prints name=value,
                // for example New Install=1 Upgrade Install=2.
                Object[] values = (Object[]) pd.getValue("enumerationValues");
                if (values != null && values.length > 0) {
                    sb.append(" (").append(pd.getPropertyEditorClass().getName()).append("):");
                    for (int i = 0; i + 1 < values.length; i += 3) {
                        sb.append(" ").append(values[i]).append("=").append(values[i + 1]);
                    }
                }
                System.out.println(sb);
            }
        }
    }

    /**
     * -build anywhere in the arguments takes precedence: the wizard is built with no UI, only
     * reported, and never run. Otherwise the exit code is 0 when the run succeeds and 1 when it
     * does not.
     */
    public static void main(String[] args) throws IntrospectionException {
        if (Arrays.asList(args).contains("-build")) {
            build(createWizard(null));
            return;
        }
        Wizard wizard = createWizard(ui(args));
        // Options are applied after the wizard is fully built, so every bean named by a -W option
        // already exists.
        applyOptions(wizard, args);
        System.exit(wizard.run() ? 0 : 1);
    }
}
