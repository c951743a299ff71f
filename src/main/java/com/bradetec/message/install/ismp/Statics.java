/*
 * Holds the installer's shared constants and a few static helpers: product and version strings,
 * setup property keys, installer bean ids with the $P(...) and $W(...) expressions built from
 * them, per-edition feature limits, the edition product table, and an HTML-to-text converter. The
 * static initializer runs at class load and fills PRODUCT_ID and UPGRADEABLE_VERSIONS_LIST from
 * the version data and the upgrade helpers. getFeatureSize maps a bean id to a fixed size.
 * newline, paragraph and tag let callers build one message as either HTML or plain text, and
 * htmlToPlain turns the HTML form into text.
 */
package com.bradetec.message.install.ismp;

import java.io.File;
import java.util.StringTokenizer;

import progress.message.zclient.Version;

/**
 * Every member is static, so callers use the class name directly and never need an instance.
 */
public class Statics {

    /**
     * Compares tagName with the bean id constants in turn and returns the fixed size of the first
     * match, so "broker" gives 7.08 and "cClient" gives 31.42. Ids with no branch give 0.0, for
     * example desktopIcon, windowsRegUpdate and the shared component ids. tagName must not be
     * null, because equals is called on it and a null throws NullPointerException.
     */
    public static double getFeatureSize(String tagName)
    {
        // Stays 0.0 when no branch matches, so an unknown id adds nothing to a size total instead
        // of failing.
        double size = 0.0;

        if (tagName.equals(Statics.CONTAINER_BEAN_ID))
            size = 2.00;
        else if (tagName.equals(Statics.BROKER_BEAN_ID))
            size = 7.08;
        else if (tagName.equals(Statics.DIRECTORY_SERVICE_BEAN_ID))
            size = .01;
        else if (tagName.equals(Statics.JMS_CLIENT_BEAN_ID))
            size = .68;
        else if (tagName.equals(Statics.ADMIN_TOOLS_BEAN_ID))
            size = 5.85;
        else if (tagName.equals(Statics.TEST_CLIENT_BEAN_ID))
            size = 1.72;
        else if (tagName.equals(Statics.DOCUMENTATION_BEAN_ID))
            size = 6.6;
        else if (tagName.equals(Statics.SAMPLE_APPS_BEAN_ID))
            size = .52;
        else if (tagName.equals(Statics.C_CLIENT_BEAN_ID))
            size = 31.42;
        else if (tagName.equals(Statics.SSL_SUPPORT_BEAN_ID))
            size = 0.98;
        else if (tagName.equals(Statics.CLIENT_PLUS_BEAN_ID))
            size = 0.17;
        else if (tagName.equals(Statics.CORE_FILES_BEAN_ID))
            size = 2.14;
        else if (tagName.equals(Statics.BASIC_DOC_BEAN_ID))
            size = 0.16;
        else if (tagName.equals(Statics.WINDOWS_JRE_BEAN_ID))
            size = 35.5;

        return size;
    }

    // product information
    public static final String PRODUCT_NAME = "SonicMQ";
    public static final String SHORT_PRODUCT_NAME = "MQ";
    /**
     * Evaluated once at class load by asking Version for the number. String.valueOf turns it into
     * text, as MINOR_VERSION does on the next line.
     */
    public static final String MAJOR_VERSION = String.valueOf(Version.getMajorVersion());
    public static final String MINOR_VERSION = String.valueOf(Version.getMinorVersion());
    /**
     * The dotted release name. The static block below splits it on dots to build PRODUCT_ID.
     */
    public static final String FULL_VERSION = Version.getReleaseName();
    public static final String RELEASE_NAME = "SonicMQ V" + FULL_VERSION;
    /**
     * Order matters. The static block joins these helpers' getVersion() values in array order and
     * puts " or " before the last one. The field must stay declared above that block, which reads
     * it.
     */
    public static final IUpgradeHelper[] UPGRADE_HELPERS = { new UpgradeHelper60(), new UpgradeHelper502(), new UpgradeHelper501(), new UpgradeHelper50() };
    /**
     * Kept apart from UPGRADE_HELPERS. Nothing in this class derives one list from the other.
     */
    public static final String[] upgradableVersions = { "60", "503", "502", "501", "50" };
    public static final String COMPANY_NAME = "Sonic Software";
    public static final String COPYRIGHT = "2002";

    // J2RE information
    public static final String BUNDLED_JVM_VENDOR = "IBM Corp.";
    public static final String BUNDLED_JVM_VERSION = "1.4.1";
    /**
     * Each note names the setenv script of its platform, .bat for Windows and .sh for UNIX. The
     * text is shown to the user as it stands.
     */
    public static final String RECOMMENDED_JVM_NOTE_WIN = "NOTE: The recomended JVM is IBM's JRE version 1.4.1. If you experience " +
                                                          "difficulty with the JVM you have selected you may need to update bin\\setenv.bat manually";
    public static final String RECOMMENDED_JVM_NOTE_UNIX = "NOTE: The recomended JVM version is 1.4.1. If you experience " +
                                                          "difficulty with the JVM you have selected you may need to update bin\\setenv.sh manually";

    // windows program group
    public static final String PROGRAM_GROUP = COMPANY_NAME + "\\" + PRODUCT_NAME;

    // whether an upgrade requires a backup
    public static final boolean UPGRADE_REQUIRES_BACKUP = true;
    /**
     * Works out to the product name followed by "Store".
     */
    public static final String DATABASE_DIR = PRODUCT_NAME + "Store";
    /**
     * Prefix for connections to the current database format. The next two constants give the
     * prefix and driver class for the format of earlier installs.
     */
    public static final String DB_CONNECT_PREFIX = "jdbc:db2j:";
    public static final String PREVIOUS_VERSION_DB_CONNECT_PREFIX = "jdbc:cloudscape:";
    public static final String PREVIOUS_VERSION_JDBC_DRIVER = "com.ibm.db2j.jdbc.DB2jDriver";
    /**
     * Not final, because the static block appends "." and the dot-free release name after class
     * load.
     */
    public static String PRODUCT_ID = PRODUCT_NAME;
    /**
     * Starts empty, and the static block appends every helper version to it. With an empty
     * UPGRADE_HELPERS array it stays empty.
     */
    public static String UPGRADEABLE_VERSIONS_LIST = "";
    static {
        // product id is the product name followed by the release name without dots
        String ver = "";
        // Tokenizes on "." and joins the pieces, so a release name of 6.1 gives "61" and
        // PRODUCT_ID becomes the product name plus ".61".
        StringTokenizer st = new StringTokenizer(Statics.FULL_VERSION, ".");
        while (st.hasMoreTokens())
        {
            // nextElement returns an Object, and string concatenation uses its string form.
            ver += st.nextElement();
        }
        PRODUCT_ID += "." + ver;
        // Builds a readable list. The first version is added bare, middle ones get ", " and the
        // last gets " or ". With four helpers versions A, B, C, D give "A, B, C or D". With two
        // they give "A or B".
        for (int i = 0; i < UPGRADE_HELPERS.length; i++)
        {
        	// With a single helper, its version is added alone. Without this case the i ==
        	// length-1 branch would add a leading " or ".
        	if (UPGRADE_HELPERS.length <= 1)
        		UPGRADEABLE_VERSIONS_LIST += UPGRADE_HELPERS[i].getVersion();
        	else if (i == UPGRADE_HELPERS.length-1)
            	UPGRADEABLE_VERSIONS_LIST += " or " + UPGRADE_HELPERS[i].getVersion();
        	else
        		UPGRADEABLE_VERSIONS_LIST += (i==0?"":", ") + UPGRADE_HELPERS[i].getVersion(); 
        }
    }

    /**
     * Lowercases the product name and appends "_docportal.htm".
     */
    public static final String START_PAGE = PRODUCT_NAME.toLowerCase() + "_docportal" + ".htm";

    // Windows Start Menu Folder name
    public static final String SONIC_SOFTWARE_FOLDER = "Sonic Software";

    /**
     * Falls back to "\n" when the line.separator property is absent.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    /**
     * Begins with LINE_SEPARATOR, so the text starts on a new line wherever it is appended.
     * UNINSTALL_MSG below does the same.
     */
    public static final String LICENSE_TEXT = LINE_SEPARATOR +
                  "If you are installing the Evaluation Edition, the license " +
                  "key can be obtained by registering at http://www.vendor.example.  " +
                  "For other editions, the key appears in the License Addendum included " +
                  "with the product.";

    public static final String UNINSTALL_MSG= LINE_SEPARATOR +
            "You may need to manually remove files and folders from the install directory.";

    // evaluation mode options
    public static final String[] EVALUATION_MODE = {
        ";" + LINE_SEPARATOR +
        "; Disables crash protection for persistent and transacted messages." + LINE_SEPARATOR +
        "; Disk writes will not get flushed." + LINE_SEPARATOR +
        "EVALUATION_MODE=TRUE" + LINE_SEPARATOR + ";"
    };

    // upgrade dialog messages
    public static final String UPGRADE_CONSOLE_CAPTION =
        "If you have SonicMQ V5.x or V6.0 installed, you can upgrade\n" +
        "to version V6.1 at this time.  Choosing to upgrade performs\n" +
        "the following steps:\n" +
        "1. Asks you for the location of your current installation \n" +
        "   and the location you want to use for SonicMQ V6.1.\n" +
        "2. SonicMQ V6.1 is installed into the new directory\n" +
        "3. The configuration of the Container and hosted components\n" +
        "   is updated in the Directory Service.\n" +
        "4. If you are upgrading from SonicMQ V5.x, a SonicMQ V5.x\n" +
        "   database upgrade is performed. (If you are using a 3rd \n" +
        "   party database, please make sure it is backed up\n" +
        "   properly before running the upgrade installation.)";

    /**
     * The UNIX classpath fragment of earlier installs: four jars joined by the ${ps} placeholder.
     * UNIX_SSL_LIB below names a single jar instead.
     */
    public static String PREVIOUS_VERSION_UNIX_SSL_LIB =
        "$SONICMQ_LIB/sslj.jar${ps}$SONICMQ_LIB/certj.jar${ps}$SONICMQ_LIB/jsafe.jar${ps}$SONICMQ_LIB/asn1.jar";

    /**
     * Windows form of the same list. It uses %VAR% syntax, backslashes and literal ';' separators
     * rather than a placeholder.
     */
    public static String PREVIOUS_VERSION_WINDOWS_SSL_LIB =
        "%SONICMQ_LIB%\\certj.jar;%SONICMQ_LIB%\\sslj.jar;%SONICMQ_LIB%\\jsafe.jar;%SONICMQ_LIB%\\asn1.jar";

    public static String UNIX_SSL_LIB =
        "$SONICMQ_LIB/rsa_ssl.jar";

    public static String WINDOWS_SSL_LIB =
        "%SONICMQ_LIB%\\rsa_ssl.jar";

    public static final String STARTMF_ICON = "startmfIcon";
    public static final String COMMAND_ICON = "commandIcon";
    public static final String STARTMC_ICON = "mgmtConsoleIcon";
    public static final String TEST_CLIENT_ICON = "testClientIcon";
    public static final String DOCUMENTATION_ICON = "documentationIcon";
    public static final String UNINSTALL_ICON = "uninstallIcon";
    /**
     * Lists the six icon ids above in a fixed order, for code that handles all desktop icons at
     * once.
     */
    public static final String[] DESKTOP_ICONS =
    { STARTMF_ICON, COMMAND_ICON, STARTMC_ICON, TEST_CLIENT_ICON, DOCUMENTATION_ICON, UNINSTALL_ICON };

    public static final int DB_MAX_BROKER_NAME_LENGTH = 15;

    // identifies the operating system type
    public static final String OS_WINDOWS_TYPE = "windows";
    public static final String OS_NON_WINDOWS_TYPE = "nonwindows";

    // setup property keys
    public static final String KEY_OS_TYPE = "osType";
    public static final String KEY_OS_NAME = "osName";
    public static final String KEY_CONTROL_NUMBER = "controlNumber";
    public static final String KEY_SERIAL_NUMBER = "serialNumber";
    public static final String KEY_PRODUCT_INDEX = "productIndex";
    public static final String KEY_BROKER_NAME = "userbrokerName";
    public static final String KEY_BROKER_PORT = "userbrokerPort";
    public static final String KEY_BROKER_HOST = "userbrokerHost";
    public static final String KEY_BROKER_SECURITY = "brokerSecurity";
    public static final String KEY_BROKER_PROTOCOL = "brokerProtocol";
    public static final String KEY_BROKER_INTERBROKER = "interbroker";
    public static final String KEY_BROKER_IBCONFIG_SERVER = "ibConfigServer";

    /**
     * Keys under which the chosen JVM's root, executables and class library paths are stored in
     * the setup properties.
     */
    public static final String KEY_JVM_ROOT_PATH = "jvmRootPath";
    public static final String KEY_JVM_EXE_FILE_PATH = "jvmExeFilePath";
    public static final String KEY_JVM_EXEW_FILE_PATH = "jvmExewFilePath";
    public static final String KEY_JVM_CLASSES_FILE_PATH = "jvmClassesFilePath";

    public static final String KEY_INSTALL_CASE = "installCase";
    public static final String KEY_ISUPGRADE = "isUpgrade";
    public static final String KEY_EXISTING_INSTALL_PATH = "existingInstallPath";
    public static final String KEY_LAUNCH_DOC = "launchDoc";

    // results of the search for existing installations
    public static final int EXISTING_3_0_INSTALL_FOUND = 0;
    public static final int EXISTING_2000_1_INSTALL_FOUND = 1;
    public static final int EXISTING_2000_INSTALL_FOUND = 2;
    /**
     * The three "found" codes are 0 to 2, so this code, 3, differs from each of them.
     */
    public static final int NO_EXISTING_INSTALLS_FOUND = 3;

    // JVM executable and class files
    public static final int BUNDLED_JVM_EXE_FILE = 1;
    public static final String[] JVM_EXE_FILES = { "java" };
    public static final int BUNDLED_JVM_CLASS_FILE = 0;
    public static final String[] JVM_CLASS_FILES = { "rt.jar", "dt.jar", "classes.zip" };

    /**
     * Each protocol code equals its label's position in PROTOCOL_OPTIONS, so BROKER_PROTOCOL_SSL
     * (2) selects "ssl". The tcp label carries trailing spaces as part of its string.
     */
    public static final int BROKER_PROTOCOL_TCP = 0;
    public static final int BROKER_PROTOCOL_HTTP = 1;
    public static final int BROKER_PROTOCOL_SSL = 2;
    public static final String[] PROTOCOL_OPTIONS = { "tcp                 ", "http", "ssl" };

    /**
     * These codes line up by position with INTERBROKER_OPTIONS, so 2 selects "Enabled-Slave".
     */
    public static final int BROKER_INTERBROKER_DISABLED = 0;
    public static final int BROKER_INTERBROKER_ENABLED = 1;
    public static final int BROKER_INTERBROKER_ENABLED_SLAVE = 2;

    public static final String[] INTERBROKER_OPTIONS = {   "Disabled            ",
                                                           "Enabled-Master",
                                                           "Enabled-Slave" };

    /**
     * Indexes INTERBROKER_OPTIONS_INI. Enabled (1) and slave (2) both map to "TRUE", so the ini
     * value alone does not tell master from slave.
     */
    public static final int INTERBROKER_OPTIONS_INI_DISABLED = 0;
    public static final int INTERBROKER_OPTIONS_INI_ENABLED = 1;
    public static final int INTERBROKER_OPTIONS_INI_SLAVE = 2;

    public static final String[] INTERBROKER_OPTIONS_INI = {   "FALSE",
                                                               "TRUE",
                                                               "TRUE" };

    public static final String BROKER_NAME_DEFAULT = "Broker1";
    /**
     * Same host and port that MANAGEMENT_CONNECTION_URL_DEFAULT uses further down.
     */
    public static final String BROKER_PORT_DEFAULT = "2506";
    public static final String BROKER_HOST_NAME_DEFAULT = "localhost";
    public static final String BROKER_PATH_DEFAULT = "/Brokers";
    public static final boolean ENABLE_SECURITY_DEFAULT = false;

    // install path types of Config.getInstallPath
    public static final int INSTALL_PATH_USER = 0;
    /**
     * Selector values 0 to 2 for the install path types that the comment above names.
     */
    public static final int INSTALL_PATH_ACTUAL = 1;
    public static final int INSTALL_PATH_PREVIOUS = 2;

    // indicate upgrade file installation options
    public static final String UPGRADE_FILES_COPY = "0";
    /**
     * Kept as digit strings rather than ints, so they compare with equals against stored text
     * values.
     */
    public static final String UPGRADE_FILES_MOVE = "1";
    public static final String UPGRADE_FILES_LEAVE = "2";

    public static final String WINDOWS_BUNDLED_IBMJRE_14_DIR = "ibmjre14-win32";
    public static final String WINDOWS_BUNDLED_JRE_14_DIR = "jre14-win32";

    /** Installer bean ids, used in $P(...) references. */
    public static final String CONTAINER_BEAN_ID = "container";
    public static final String BROKER_BEAN_ID = "broker";
    public static final String DIRECTORY_SERVICE_BEAN_ID = "directoryService";
    public static final String JMS_CLIENT_BEAN_ID = "jmsClient";
    public static final String ADMIN_TOOLS_BEAN_ID = "administrationTools";
    public static final String TEST_CLIENT_BEAN_ID = "testClient";
    public static final String SAMPLE_APPS_BEAN_ID = "sampleApplications";
    public static final String DOCUMENTATION_BEAN_ID = "documentation";
    public static final String SSL_SUPPORT_BEAN_ID = "sslSupport";
    public static final String C_CLIENT_BEAN_ID = "cClient";
    public static final String CLIENT_PLUS_BEAN_ID = "clientPlus";
    public static final String BASIC_DOC_BEAN_ID = "basicDocumentation";
    public static final String CORE_FILES_BEAN_ID = "coreFiles";
    public static final String WINDOWS_JRE_BEAN_ID = "windowsJRE";
    public static final String DESKTOP_ICON_BEAN_ID = "desktopIcon";
    /**
     * Dotted ids like this one and the next two make up SHARED_COMPONENTS_BEAN_IDS below. They
     * have no size branch in getFeatureSize.
     */
    public static final String CORE_JMS_CLIENT_BEAN_ID = "core.jms.client.files";
    public static final String COMMON_MF_CLIENT_BEAN_ID = "common.mf.files";
    public static final String ADMINISTRATION_SMQ_TOOLS_BEAN_ID = "smq_tools.file";
    public static final String WINDOWS_REG_BEAN_ID = "windowsRegUpdate";
    public static final String MINI_BROKER_FOR_UPGRADE = "mini.broker.for.upgrade";

    public static final String[] SHARED_COMPONENTS_BEAN_IDS =
    { CORE_JMS_CLIENT_BEAN_ID, COMMON_MF_CLIENT_BEAN_ID,
    		ADMINISTRATION_SMQ_TOOLS_BEAN_ID };
    // installer property strings, installer only
    public static final String ABSOLUTE_INSTALL_LOCATION = "$P(" + "absoluteInstallLocation" + ")";
    /**
     * Each expression wraps a bean id as "$P(<id>.active)", for example BROKER_ACTIVE is
     * "$P(broker.active)". A new bean id needs its own line here.
     */
    public static final String CONTAINER_ACTIVE = "$P(" + CONTAINER_BEAN_ID + ".active)";
    public static final String BROKER_ACTIVE = "$P(" + BROKER_BEAN_ID + ".active)";
    public static final String DIRECTORY_SERVICE_ACTIVE = "$P(" + DIRECTORY_SERVICE_BEAN_ID + ".active)";
    public static final String JMS_CLIENT_ACTIVE = "$P(" + JMS_CLIENT_BEAN_ID + ".active)";
    public static final String ADMIN_TOOLS_ACTIVE = "$P(" + ADMIN_TOOLS_BEAN_ID + ".active)";
    public static final String TEST_CLIENT_ACTIVE = "$P(" + TEST_CLIENT_BEAN_ID + ".active)";
    public static final String SAMPLE_APPS_ACTIVE = "$P(" + SAMPLE_APPS_BEAN_ID + ".active)";
    public static final String DOCUMENTATION_ACTIVE = "$P(" + DOCUMENTATION_BEAN_ID + ".active)";
    public static final String SSL_SUPPORT_ACTIVE = "$P(" + SSL_SUPPORT_BEAN_ID + ".active)";
    public static final String C_CLIENT_ACTIVE = "$P(" + C_CLIENT_BEAN_ID + ".active)";
    public static final String CLIENT_PLUS_ACTIVE = "$P(" + CLIENT_PLUS_BEAN_ID + ".active)";
    public static final String BASIC_DOC_ACTIVE = "$P(" + BASIC_DOC_BEAN_ID + ".active)";
    public static final String CORE_FILES_ACTIVE = "$P(" + CORE_FILES_BEAN_ID + ".active)";
    public static final String WINDOWS_JRE_ACTIVE = "$P(" + WINDOWS_JRE_BEAN_ID + ".active)";
    public static final String DESKTOP_ICON_ACTIVE = "$P(" + DESKTOP_ICON_BEAN_ID + ".active)";

    public static final String TYPICAL = "typical";
    public static final String CUSTOM = "custom";
    public static final String SETUP_TYPES_WIZARD_BEAN_ID = "setupTypePanel";
    /**
     * Works out to "$W(setupTypePanel.selectedSetupTypeId)". The TYPICAL and CUSTOM strings above
     * name the two setup types.
     */
    public static final String SELECTED_SETUP_TYPE = "$W(" + SETUP_TYPES_WIZARD_BEAN_ID + ".selectedSetupTypeId)";

    /**
     * Built with File.separator at class load, so it is "/bin/" or "\bin\" depending on the
     * platform the installer runs on, not the target platform.
     */
    private static final String binPrefix = File.separator + "bin" + File.separator;
    private static final String samplesPrefix = File.separator + "samples" + File.separator;
    
    // scripts and files updated by the installer
    public static final String[] WINDOWS_UPDATE_SCRIPTS =
            {   	binPrefix + "setenv",
            		binPrefix + "admin",
                 	binPrefix + "createdb",
            		binPrefix + "dbtool",
            		binPrefix + "explorer",
            		binPrefix + "pbetool",
            		binPrefix + "startbr",
            		binPrefix + "startpr",
            		binPrefix + "upgradedb",
            		binPrefix + "SonicMQ",
            		binPrefix + "uninstall" };

    /**
     * Spells out the same prefix as binPrefix inline. Entries have no file extension.
     */
    public static final String[] NONWINDOWS_UPDATE_SCRIPTS =
            {   	File.separator + "bin" + File.separator + "setenv",
                    File.separator + "broker.ini" };

    /**
     * Held as a digit string and not final.
     */
    public static String MAX_LOG_FILE_SIZE="104857600";

    // Edition types, based upon given product indexes
    public static final int LIMITED_EDITION = 0;
    /**
     * The edition codes run from 0 to 11. The products array lists one entry per code in the same
     * order, so products[code] is the Product for that code.
     */
    public static final int EVALUATION_EDITION = 1;
    public static final int CONTINUOUS_AVAILABILITY_EVALUATION_EDITION = 2;
    public static final int PROFESSIONAL_DEVELOPER_EDITION = 3;
    public static final int STANDARD_EDITION = 4;
    public static final int ENTERPRISE_EDITION = 5;
    public static final int REMOTE_SITE_EDITION = 6;
    public static final int CONTINUOUS_AVAILABILITY_EDITION = 7;
    public static final int OEM_PROFESSIONAL_DEVELOPER_EDITION = 8;
    public static final int OEM_STANDARD_EDITION = 9;
    public static final int OEM_ENTERPRISE_EDITION = 10;
    public static final int OEM_CONTINUOUS_AVAILABILITY_EDITION = 11;

    // features not supported by each edition
    public static final String[] UNSUPPORTED_LIMITED_EDITION_FEATURES = { SSL_SUPPORT_BEAN_ID, CLIENT_PLUS_BEAN_ID };
    /**
     * An empty array means the edition lacks none of the listed features. Only the Limited,
     * Standard, Remote Site and OEM Standard arrays name any, with sslSupport missing only from
     * Limited.
     */
    public static final String[] UNSUPPORTED_EVALUATION_EDITION_FEATURES = {};
    public static final String[] UNSUPPORTED_CONTINUOUS_AVAILABILITY_EVALUATION_EDITION_FEATURES = {};
    public static final String[] UNSUPPORTED_PROFESSIONAL_DEVELOPER_EDITION_FEATURES = {};
    public static final String[] UNSUPPORTED_STANDARD_EDITION_FEATURES = { CLIENT_PLUS_BEAN_ID };
    public static final String[] UNSUPPORTED_ENTERPRISE_EDITION_FEATURES = {};
    public static final String[] UNSUPPORTED_REMOTE_SITE_EDITION_FEATURES = { CLIENT_PLUS_BEAN_ID };
    public static final String[] UNSUPPORTED_CONTINUOUS_AVAILABILITY_EDITION_FEATURES = {};
    public static final String[] UNSUPPORTED_OEM_PROFESSIONAL_DEVELOPER_EDITION_FEATURES = {};
    public static final String[] UNSUPPORTED_OEM_STANDARD_EDITION_FEATURES = { CLIENT_PLUS_BEAN_ID };
    public static final String[] UNSUPPORTED_OEM_ENTERPRISE_EDITION_FEATURES = {};
    public static final String[] UNSUPPORTED_OEM_CONTINUOUS_AVAILABILITY_EDITION_FEATURES = {};

    /**
     * Each Product takes a display name, its edition code, a number, and lines of feature text.
     * Entries must stay in edition-code order to keep products[code] valid.
     */
    private static final Product[] products = {
    		new Product("Limited Edition", Statics.LIMITED_EDITION, 35, new String[] {
    			"Maximum Concurrent Client Connections:  100",
    			"Broker Clustering:  Enabled (Limited to 1 IP Address to and from the Broker)",
    			"Basic Security (ACLs, Message Encryption 40-bit):  Enabled",
    			"Advanced Security (SSL & Strong Encryption):  Not Installed",
    			"Fault Tolerance: Not Installed",
    			"Client Plus Support:  Not Installed" }),
    		new Product("Evaluation Edition", Statics.EVALUATION_EDITION, 4691, new String[] {
    			"Maximum Concurrent Client Connections: Unlimited",
    			"Broker Clustering: Enabled",
    			"Basic Security (ACLs, Message Encryption 56-bit): Enabled",
    			"Advanced Security (SSL & Strong Encryption): Enabled",
    			"Fault Tolerance: Not installed",
    			"Client Plus Support: Enabled" }),
    		new Product("Continuous Availability Evaluation Edition", Statics.CONTINUOUS_AVAILABILITY_EVALUATION_EDITION, 3751, new String[] {
    				"Maximum Concurrent Client Connections: Unlimited",
    				"Broker Clustering: Enabled",
    				"Basic Security (ACLs, Message Encryption 56-bit): Enabled",
    				"Advanced Security (SSL & Strong Encryption): Enabled",
    				"Fault Tolerance: Enabled",
    				"Client Plus Support: Enabled" }),
    		new Product("Professional Developer Edition", Statics.PROFESSIONAL_DEVELOPER_EDITION, 3117, new String[] {
    				"Maximum Concurrent Client Connections: Unlimited",
    				"Broker Clustering: Enabled",
    				"Basic Security (ACLs, Message Encryption 56-bit): Enabled",
    				"Advanced Security (SSL & Strong Encryption): Enabled",
    				"Fault Tolerance: Enabled",
    				"Client Plus Support: Enabled" }),
    		new Product("Standard Edition", Statics.STANDARD_EDITION, 3204, new String[] {
    				"Maximum Concurrent Client Connections: Unlimited",
    				"Broker Clustering: Enabled",
    				"Basic Security (ACLs, Message Encryption 56-bit): Enabled",
    				"Advanced Security (SSL & Strong Encryption): Enabled",
    				"Fault Tolerance: Not Installed",
    				"Client Plus Support: Not Installed" }),
    		new Product("Enterprise Edition", Statics.ENTERPRISE_EDITION, 43, new String[] {
    				"Maximum Concurrent Client Connections: Unlimited",
    				"Broker Clustering: Enabled",
    				"Basic Security (ACLs, Message Encryption 56-bit): Enabled",
    				"Advanced Security (SSL & Strong Encryption): Enabled",
    				"Fault Tolerance: Not Installed",
    				"Client Plus Support: Not Installed" }),
    		new Product("Remote Site Edition", Statics.REMOTE_SITE_EDITION, 2487, new String[] {
    				"Maximum Concurrent Client Connections:  10 ",
    				"Broker Clustering:  Enabled (Limited to 2 IP Addresses to and from the Broker)",
    				"Basic Security (ACLs, Message Encryption 56-bit):  Enabled",
    				"Advanced Security (SSL & Strong Encryption):  Enabled",
    				"Fault Tolerance: Not Installed",
    				"Client Plus Support:  Not Installed" }),
    		new Product("Continuous Availability Edition", Statics.CONTINUOUS_AVAILABILITY_EDITION, 2486, new String[] {
    				"Maximum Concurrent Client Connections:  Unlimited ",
    				"Broker Clustering:  Enabled ",
    				"Basic Security (ACLs, Message Encryption 56-bit):  Enabled",
    				"Advanced Security (SSL & Strong Encryption):  Enabled",
    				"Fault Tolerance: Enabled",
    				"Client Plus Support:  Enabled" }),
    		new Product("OEM Professional Developer Edition", Statics.OEM_PROFESSIONAL_DEVELOPER_EDITION, 2023, new String[] {
    				"Maximum Concurrent Client Connections: Unlimited",
    				"Broker Clustering: Enabled",
    				"Basic Security (ACLs, Message Encryption 56-bit): Enabled",
    				"Advanced Security (SSL & Strong Encryption): Enabled",
    				"Fault Tolerance: Enabled",
    				"Client Plus Support: Enabled" }),
    		new Product("OEM Standard Edition", Statics.OEM_STANDARD_EDITION, 2022, new String[] {
    				"Maximum Concurrent Client Connections: Unlimited",
    				"Broker Clustering: Enabled",
    				"Basic Security (ACLs, Message Encryption 56-bit): Enabled",
    				"Advanced Security (SSL & Strong Encryption): Enabled",
    				"Fault Tolerance: Not Installed",
    				"Client Plus Support: Not Installed" }),
    		new Product("OEM Enterprise Edition", Statics.OEM_ENTERPRISE_EDITION, 2029, new String[] {
    				"Maximum Concurrent Client Connections: Unlimited",
    				"Broker Clustering: Enabled",
    				"Basic Security (ACLs, Message Encryption 56-bit): Enabled",
    				"Advanced Security (SSL & Strong Encryption): Enabled",
    				"Fault Tolerance: Not Installed",
    				"Client Plus Support: Not Installed" }),
    		new Product("OEM Continuous Availability Edition", Statics.OEM_CONTINUOUS_AVAILABILITY_EDITION, 6521, new String[] {
    				"Maximum Concurrent Client Connections:  Unlimited ",
    				"Broker Clustering:  Enabled ",
    				"Basic Security (ACLs, Message Encryption 56-bit):  Enabled",
    				"Advanced Security (SSL & Strong Encryption):  Enabled",
    				"Fault Tolerance: Enabled",
    				"Client Plus Support:  Enabled" })
    };

    /**
     * Returns the array itself rather than a copy, so a caller that replaces an element changes
     * the table for every later caller.
     */
    public static Product[] getProducts()
    {
        return products;
    }

    /**
     * Fixed status lines for a silent install, one for success and one for failure.
     */
    public static final String SILENT_INSTALL_SUCCESS = "SUCCESS: Installation complete.";
    public static final String SILENT_INSTALL_FAILURE = "ERROR: Installation encountered errors.";

    public static final String C_CLIENT_DIR = "cclient";
    public static final String SSL_SUPPORT_DIR = "ssl";
    
    /**
     * Configuration defaults like this one are not final and can be reassigned at run time.
     */
    public static  String DOMAIN_NAME_DEFAULT = "Domain1";

    public static String CONTAINER_NAME_DEFAULT = "Container1";

    public static String CONTAINER_PATH_DEFAULT = "/Containers";

    /**
     * Combines the defaults BROKER_HOST_NAME_DEFAULT and BROKER_PORT_DEFAULT into one tcp URL.
     */
    public static String MANAGEMENT_CONNECTION_URL_DEFAULT = "tcp://localhost:2506";

    public static String USER_NAME_DEFAULT = "Administrator";

    public static String PASSWORD_DEFAULT = "Administrator";

    /**
     * The four config element paths below all sit under index 0: domain 0 for users and groups,
     * policy 0 for ACLs and QoPs.
     */
    public static String USERS_CONFIG_ELEMENTS_DIR = "/authentication/domains/0/_MFUsers";

    public static String GROUPS_CONFIG_ELEMENTS_DIR = "/authentication/domains/0/_MFGroups";

    public static String ACL_CONFIG_ELEMENTS_DIR = "/policies/0/_MQACLs";

    public static String QOP_CONFIG_ELEMENTS_DIR = "/policies/0/_MQQoPs";
    
    // Returns the tag starting at iPosition, or null if it is not closed before the next '<'
    private static String getTag(String html, int iPosition) {
        // The caller must pass the index of a '<'. htmlToPlain is the only caller here and always
        // does.
        int iClosePosition1, iClosePosition2;

        // Everything after the '<'. If the '<' is the last character this is empty, both searches
        // return -1, and null comes back.
        String rest = html.substring(iPosition + 1);
        iClosePosition1 = rest.indexOf('>');
        iClosePosition2 = rest.indexOf('<');
        if (iClosePosition1 != -1) {
            // Accepts a tag only when a '>' exists and no '<' comes before it. For "<a<b>" the '<'
            // at offset 1 comes before the '>' at 3, so the result is null.
            if (iClosePosition2 == -1 || iClosePosition2 >= iClosePosition1) {
                // The end index adds 2: one for the '<' skipped when rest was cut, and one because
                // substring's end is exclusive. For "a<br>b" at position 1, rest is "br>b" with
                // '>' at 2, giving substring(1, 5) = "<br>".
                return html.substring(iPosition, iPosition + iClosePosition1
                        + 2);
            }
        }
        return null;
    }

    /**
     * Copies characters one at a time. At each '<' it asks getTag for a complete tag, then either
     * replaces it or drops it and jumps past it. Matching is exact, so only the lowercase forms
     * without attributes get special output. Example: "a<p>b<i>c</i>" becomes "a", two separators,
     * "b", then "c".
     */
    public static String htmlToPlain(String html) {
        // <p> will be replaced with two LINE_SEPARATORs; <li> will be
        // replaced
        // with "  * "; <br> will be replaced with LINE_SEPARATOR; other
        // tags will be ignored.
        String strReturn = "";
        for (int index = 0; index < html.length(); index++) {
            if (html.charAt(index) == '<') {
                String tag = getTag(html, index);
                // A '<' with no closing '>' before the next '<' or the end is copied as plain
                // text, so "a < b" keeps its '<'. In "x < y > z", "< y >" counts as a tag and is
                // dropped.
                if (tag == null) {
                    strReturn += html.charAt(index);
                } else if (tag.equals("<p>")) {
                    strReturn += LINE_SEPARATOR + LINE_SEPARATOR;
                    index += 2; // +2 = +3 - 1;
                } else if (tag.equals("<li>")) {
                    strReturn += "  * ";
                    // "<li>" is 4 characters, so advancing 3 plus the loop's own increment lands
                    // on the character after '>'. The same holds for "<br>" below.
                    index += 3;
                } else if (tag.equals("<br>")) {
                    strReturn += LINE_SEPARATOR;
                    index += 3;
                } else {
                    // Skips any other tag whole. For "<b>", length 3, index moves by 2 and the
                    // loop's increment passes the '>'.
                    index += tag.length() - 1;
                }
            } else {
                strReturn += html.charAt(index);
            }
        }
        return strReturn;
    }

    public static final String newline(boolean isHtml) {
        // The plain branch reads the same property with the same fallback as LINE_SEPARATOR. So
        // htmlToPlain applied to the HTML result gives the same text as the plain result.
        return isHtml ? "<br>" : System.getProperty("line.separator", "\n");
    }

    public static final String paragraph(boolean isHtml) {
        // Two separators match what htmlToPlain emits for "<p>", so both ways of building a plain
        // message agree.
        return isHtml ? "<p>" :
               (System.getProperty("line.separator", "\n") +
                System.getProperty("line.separator", "\n"));
    }

    public static final String tag(String tag, boolean isHtml) {
        // Non-HTML output drops the markup entirely. Passing isHtml as false removes tags such as
        // bold markers from plain messages.
        return isHtml ? tag : "";
    }
}
