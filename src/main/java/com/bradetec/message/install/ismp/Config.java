/*
 * Gathers an installer's settings, from setup.ini via loadProperties or from wizard panels via
 * setters, and turns them into property files and tailored config scripts under the install
 * location. setInstallPath must come first, as it derives every config file path; product-bean
 * calls need setProductService and wizard lookups need setM_wizardServices. For upgrades,
 * loadProperties records the previous location in a system property, setEnv reads the old setenv
 * script and setPreviousVersion loads old properties, which the write methods combine with new
 * values. executeConfig runs the config script or an in-process Ant build, copying its output to
 * config.log and a RuntimeOutputListener.
 */
package com.bradetec.message.install.ismp;

import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.bradetec.message.install.JVMValidation;
import com.bradetec.message.install.RuntimeOutputListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Configuration of a SonicMQ installation: collects the install parameters,
 * writes the configuration files and runs the config scripts.
 */
public final class Config
{
   /**
    * Read once from the Config.debug system property when the class loads; it gates debug() output
    * and raises the Ant message level from 3 to 4 in executeConfigLoader.
    */
   private static boolean DEBUG = Boolean.getBoolean("Config.debug");

   // when set, the config build is run in-process through a class loader
   // instead of through the config script
   private static boolean USE_CLASSLOADER = Boolean.getBoolean("Config.useclassloader");

   // operating system properties
   private String osName;
   /**
    * Set only by the constructor, to "windows" or "nonwindows" according to isWindows.
    */
   private String osType;
   /**
    * True when os.name starts with "Windows" or "OS2". It selects .bat over .sh scripts, "set
    * NAME=" over "NAME=" in setenv parsing, %VAR% over $VAR references, and which SSL library
    * default applies.
    */
   private boolean isWindows;

   // configuration files
   private String tailorPropertiesFile;
   /**
    * These paths, and tailorPropertiesFile above, stay null until setInstallPath calls
    * setConfigFileNames; deleteConfigFiles, writeConfigFiles and the exec methods build File
    * objects or commands from them, so they must run after it.
    */
   private String replacePropertiesFile;
   private String seedPropertiesFile;
   private String configBatFile;
   private String configShFile;
   private String configLogFile;
   private String brokerIniFile;

   // location of java jre
   private String javaHomePath;
   /**
    * Written as SONICMQ_JRE by writeTailorFile and by tailorConfigScript; writeTailorFile also
    * cuts a java home out of it by dropping everything from the separator before the last "bin".
    */
   private String javaExePath;
   private String javaExeWPath;
   /**
    * Optional; writeTailorFile writes it as MGMTCONSOLE_JRE only when it is set and names an
    * existing file, and otherwise writes javaExePath under that key.
    */
   private String mgmtConsoleJavaExePath = null;
   private String javaClassesPath;

   // SSL library
   private String SSLPath;

   // broker serial / control numbers
   private String controlNumber;
   private int serialNumber;
   
   // product properties, including name, version, and type
   private Product product;

   // windows program group
   private String programGroup = "Sonic Software\\SonicMQ";
   /**
    * Empty by default and only stored and read back through its setter and getter here.
    */
   private String rootProgramGroup = "";

   // windows desktop folder
   private String desktopFolder;

   // container paramaters
   private String domainName = Statics.DOMAIN_NAME_DEFAULT;
   /**
    * These start at the Statics defaults, so a Config whose loadProperties never runs still has
    * values for writeComponentUpdateFile and writeConfigUpgradeFile; loadProperties replaces them
    * with setup.ini entries or defaults.
    */
   private String containerName = Statics.CONTAINER_NAME_DEFAULT;
   private String mgmtConnUrl = Statics.MANAGEMENT_CONNECTION_URL_DEFAULT;
   private String userName = Statics.USER_NAME_DEFAULT;
   private String password = Statics.PASSWORD_DEFAULT;
   /**
    * Null until set; getManagementNode turns null into an empty string for its callers.
    */
   private String managementNode;

   // broker parameters
   private static String brokerName = "Broker1";
   /**
    * The broker name, port and host, along with enableSecurity, brokerProtocolIndex and
    * interBrokerIndex below, are static: every Config instance shares them, and a setter called on
    * one changes what all others return.
    */
   private static String brokerPort = "2506";
   private static String brokerHost = "localhost";
   private String brokerViewPath;
   private static boolean enableSecurity = false;
   private String authDomainName;
   private String authPolicyName;
   /**
    * Holds the position of the BROKER_PROTOCOL value within Statics.PROTOCOL_OPTIONS, as returned
    * by getPropIndex.
    */
   private static int brokerProtocolIndex = Statics.BROKER_PROTOCOL_TCP;
   private static int interBrokerIndex = Statics.BROKER_INTERBROKER_DISABLED;
   private String interBrokerConfigServer;

   // containerViewPath
   private String containerViewPath;

   // install type parameters
   private String installPath;
   private String existingInstallPath;
   /**
    * Starts at 3 and is only stored and returned here; no method in this class branches on it.
    */
   private int installType = 3;

   // upgrade parameters
   private boolean isUpgrade = false;
   /**
    * The config, jar-file and database sub-flags change only when setUpgradeInstall is called with
    * upgrade true; a call with false leaves their earlier values.
    */
   private boolean isConfigUpgrade = false;
   private boolean isJarFilesUpgrade = false;
   private boolean isDatabaseUpgrade = false;
   private boolean isContainerInstall = false;
   private boolean isBrokerInstall = false;
   /**
    * Defaults to true and is only stored and returned here.
    */
   private boolean doUpgradeBackup = true;
   private boolean copyRecoveryLogsBack = false;

   // directory service parameter
   private boolean isDSInstall = false;
   
   // other parameters
   private boolean readLicenseAgreement = false;
   private boolean guiMode = false;
   private boolean consoleMode = false;
   private boolean silentMode = false;
   private boolean viewOverview = false;
   private int replaceOption = 0;
   private boolean connectToDS = false;

   // config update files
   private String configUpdateBatFile;
   private String configUpdateShFile;
   private String configUpdateProperties;

   /**
    * File names that removeUnneededConfigFiles deletes from a chosen directory; they match the
    * names of configUpdateBatFile, configUpdateShFile and configUpdateProperties.
    */
   private String[] m_tempFiles = { "configupdate.bat",
                                    "configupdate.sh",
                                    "configcomponents.properties" };

   // setup.ini settings
   private String setupINI;
   /**
    * Null until loadProperties reads setup.ini into it; getPropIndex reads from it and so only
    * works during or after that load.
    */
   private Properties setupProps;

   // classes
   private ProductService m_productService = null;
   /**
    * Resolves $W(...) panel values and $P(...) product values; the upgrade writers,
    * refreshContainerName and getProductInstallSuccess call it without a null check, so it must be
    * set first.
    */
   private WizardServices m_wizardServices = null;
   /**
    * Its runtime class, AbstractV5UpgradeHelper or AbstractV6UpgradeHelper, chooses between
    * version-specific branches for the database class, the upgrade file sections and which helper
    * receives the previous properties.
    */
   private IUpgradeHelper m_upgradeHelper = null;
   
   // upgrade properties
   private String dsXmlFile = null;
   /**
    * Null until setPreviousVersion loads it; getPreviousVersion dereferences it directly, so on
    * upgrades writeReplaceFilterFile needs that call first for its broker-name and security
    * lookups.
    */
   private Properties previousVersionProperties = null;
   /**
    * The JVM args and SSL path are filled from the previous setenv script by setEnv;
    * writeTailorFile rewrites both in place before writing them, so they hold the rewritten values
    * afterward.
    */
   private String previousVersionBrokerJvmArgs = null;
   private String previousVersionBrokerSSLPath = null;
   private String previousVersionDBClass = null;
   
   // error message
   private String configError = null;
 
   /**
    * Only the OS fields and the SSL default are set here; every path stays null until
    * setInstallPath, and loadProperties sets SSLPath again by the same rule.
    */
   public Config()
   {
      // set the operating system type
      osName = System.getProperty("os.name");
      // A missing os.name counts as non-Windows.
      isWindows = (osName != null && (osName.startsWith("Windows") || osName.startsWith("OS2")));
      if (isWindows)
      {
         osType = "windows";
         SSLPath = Statics.WINDOWS_SSL_LIB;
      }
      else
      {
         osType = "nonwindows";
         SSLPath = Statics.UNIX_SSL_LIB;
      }
   }

   /**
    * Calculate the product bean size
    */
   public long calculateProductBeanSize(String beanId)
   {
      // Asks the product service for the bytes needed by the bean in /product.xml; any exception
      // is printed and 0 returned, so a 0 result can also mean the lookup failed.
      try
      {
         return m_productService.getRequiredBytes("/product.xml", beanId).getTotalBytes();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return 0;
   }

   /**
    * Modifies <code>jvmArgs</code> by removing <code>argToClear</code>.
    *
    * @param jvmArgs    a string containing one or more jvm args.  The
    *                   string may be null or empty.
    * @param argToClear a string containing a jvm arg.  If this argument
    *                   is null or empty, this method essentially does
    *                   nothing, Otherwise, the first occurrence of the opt
    *                   is stripped out of the jvm arg string.
    *
    * @return a new jvmArgs string.  If <code>jvmArgs</code> is null or empty,
    *         returns an empty string.
    */
   private String clearJvmArg (String jvmArgs, String argToClear)
   {
      debug("in clearJvmArg(" + jvmArgs + "," + argToClear + ")");

      int n;

      // Null or blank input yields "" rather than null; otherwise the result is at least trimmed.
      if (jvmArgs == null || jvmArgs.trim().length() == 0)
      {
         return "";
      }

      jvmArgs = jvmArgs.trim();

      if (argToClear == null || argToClear.trim().length() == 0)
      {
         return jvmArgs;
      }

      argToClear = argToClear.trim();

      // Only the first occurrence is removed, matched as a plain substring, and the removal runs
      // up to and including the next space. For "-Xms32m -Xss512k -Xmx64m" and "-Xss", n is 8,
      // rest is "512k -Xmx64m", the space sits at 4, and the result is "-Xms32m -Xmx64m".
      n = jvmArgs.indexOf(argToClear);
      if (n > -1)
      {
         String rest = jvmArgs.substring(n + argToClear.length());

         // look for the next nonblank *after* the space
         int ii = rest.indexOf(" ");
         // With no space after the match the rest is dropped entirely: "-Xmx64m -Xss512k" becomes
         // "-Xmx64m " with a trailing space.
         jvmArgs = jvmArgs.substring(0, n) + (ii < 0 ? "" : rest.substring(ii+1));
      }

      debug("returning: " + jvmArgs);

      return jvmArgs;
   }

   /**
    * Directs debugging information to standard output.
    */
   private void debug (String msg)
   {
      if (DEBUG)
      {
         System.out.println("Config: " + msg);
      }
   }

   /* ************************************************* *\
   • DELETE THE CONFIGURATION FILES                      •
   \* ************************************************* */

   /**
    * Delete config files
    */   
   public void deleteConfigFiles()
   {
      // delete tailor properties
      File tailorPropFile = new File(tailorPropertiesFile);
      // Each of the five generated files is removed only if present and delete's result is not
      // checked; the config update files and config.log are left in place.
      if (tailorPropFile.exists())
      {
         tailorPropFile.delete();
      }
      
      // delete replace properties
      File replacePropFile = new File(replacePropertiesFile);
      if (replacePropFile.exists())
      {
         replacePropFile.delete();
      }
      
      // delete seed properties
      File seedPropFile = new File(seedPropertiesFile);
      if (seedPropFile.exists())
      {
         seedPropFile.delete();
      }
      
      // delete batch config script
      File batchConfig = new File(configBatFile);
      if (batchConfig.exists())
      {
         batchConfig.delete();
      }
      
      // delete shell config script
      File shellConfig = new File(configShFile);
      if (shellConfig.exists())
      {
         shellConfig.delete();
      }
   }

   /**
    * Dump the product tree to the console
    */
   public void dumpProductTree()
   {
      // Prints a legend for the abbreviations used on each line, then walks the tree from the root
      // bean named "product".
      System.out.println("Product Tree Dump");
      System.out.println("KEY: A=active, AFU=activeForUninstall, IS=installStatus, RPO=replaceOption, RMO=removeOption");
      dumpProductTree("product", 0);
   }

   /**
    * Dump the children of a product bean to the console, recursively
    */
   private void dumpProductTree(String beanId, int indent)
   {
      try
      {
         // Indent is two spaces per tree level, so a grandchild of the root prints four spaces
         // before its properties.
         String spaces = "";
         for (int x = 0; x < indent; x++)
         {
            spaces += "  ";
         }

         Properties pReq = new Properties();
         Properties[] result = null;

         // Requests only displayName and beanId for each child; the request properties carry no
         // filter.class entry, unlike getRootProductComponentBeanIDs.
         result = m_productService.getProductBeanChildren(
                  "/product.xml",
                  beanId,
                  new String[] {"displayName", "beanId"},
                  pReq);

         for (int x = 0; x < result.length; x++)
         {
            System.out.print(spaces);

            Enumeration keys = result[x].keys();
            while (keys.hasMoreElements())
            {
               String key = (String)keys.nextElement();
               System.out.print(key + "=" + result[x].getProperty(key) + " ");
            }

            // items of interest...
            String childId = result[x].getProperty("beanId");
            // Each status value costs a separate product-service call; a failed lookup shows as
            // null, or as true for A, since getProductBeanActive treats a ServiceException as
            // active.
            System.out.print("A=" + getProductBeanActive(childId));
            System.out.print(" AFU=" + getProductBeanProperty(childId, "activeForUninstall"));
            System.out.print(" IS=" + getProductBeanProperty(childId, "installStatus"));
            System.out.print(" RPO=" + getProductBeanProperty(childId, "replaceOption"));
            System.out.print(" RMO=" + getProductBeanProperty(childId, "removeOption"));

            System.out.println("");

            // Recursion handles each child's subtree before the next sibling, so output is
            // depth-first; an exception at one level is printed and ends the listing of that
            // bean's remaining children, while the parent level carries on.
            dumpProductTree(childId, indent + 1);
         }
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   /**
    * Works out the previous version's database class from the SONICMQ_DBCLASS
    * and CLOUDSCAPE_DBCLASS values of its setenv script.
    *
    * return Any non-null value is the actual previous version.  A null
    * value indicates that the previous version cannot be used.
    */
   private String evaluatePreviousDBClass (String dbClassValue,
                                           String cloudClassValue)
   {
      debug("in evaluatePreviousDBClass");

      // vsi holds the character code of the variable marker, '%' on Windows and '$' elsewhere, and
      // is later passed to indexOf to test for any variable reference.
      int vsi = 0;

      String cloudDbClassVar = null;
      String cloudCheckStr = null;
      String pseOkStr = null;
      
      if (isWindows())
      {
         vsi = '%';
         
         // The expected strings follow setenv syntax: Windows values are bare while Unix values
         // carry surrounding double quotes, matching the raw, unstripped values setEnv passes in.
         cloudDbClassVar = "%CLOUDSCAPE_DBCLASS%";
         cloudCheckStr = "%SONICMQ_LIB%\\defdb_server.jar";
         pseOkStr = "%SONICMQ_LIB%\\pse.jar";
      }
      else
      {
         vsi = '$';
         
         cloudDbClassVar = "\"$CLOUDSCAPE_DBCLASS\"";
         cloudCheckStr = "\"$SONICMQ_LIB/defdb_server.jar\"";
         pseOkStr = "\"$SONICMQ_LIB/pse.jar\"";
      }

      // Cloudscape is in use - turn it into 'install path / lib / defdb_server.jar'
      if (m_upgradeHelper instanceof AbstractV5UpgradeHelper            &&
          dbClassValue != null                                          &&
          dbClassValue.equals(cloudDbClassVar) &&
          cloudClassValue != null                                       &&
          cloudClassValue.equals(cloudCheckStr))
      {
         // Reached only for a V5 helper when SONICMQ_DBCLASS is exactly the CLOUDSCAPE_DBCLASS
         // reference and CLOUDSCAPE_DBCLASS names defdb_server.jar under the lib variable; the
         // result is the previous install's own lib path, which migrateDbClass later rewrites to
         // the pse.jar reference.
         debug("returning cloudscape");
         return getInstallPath(Statics.INSTALL_PATH_PREVIOUS) + File.separator + "lib" + File.separator + "defdb_server.jar";
      }
      else if (m_upgradeHelper instanceof AbstractV6UpgradeHelper &&
               dbClassValue != null &&
               dbClassValue.startsWith(pseOkStr))
      {
         // For a V6 helper, a value beginning with the pse.jar reference under the lib variable is
         // returned unchanged, variable reference and any trailing text included.
         debug("returning pse");
         return dbClassValue;
      }
      // if there is no variable reference in the string we pull double quotes
      // off if they exist.
      else if (dbClassValue != null && dbClassValue.indexOf(vsi) == -1)
      {
         // A value without '%' or '$' is taken as a literal path; if it starts with a double
         // quote, the first and last characters are both dropped, so /db/x.jar in quotes becomes
         // /db/x.jar.
         debug("returning no var ref");
         if (dbClassValue.startsWith("\""))
         {
            return dbClassValue.substring(1, dbClassValue.length() - 1);
         }
         else
         {
            return dbClassValue;
         }
      }
      else
      {
         // Any other variable reference, or a null SONICMQ_DBCLASS, yields null; writeTailorFile
         // then writes SONICMQ_DBCLASS as an empty value.
         debug("returning null");
         return null;
      }
   }

   /**
    * Executes a classloader call into the ant class loader or whatever the given class name represents.
    */
   public void executeClassLoader(String className, String methodName, Object[] params, URL[] classUrls)
      throws Exception
   {
      Object instance = null;
      debug("in executeClassLoader()");

      // classpath and args are built only for debug output and the error message; each params
      // element is converted with toString, so none may be null.
      String classpath = "";
      String args = "";

      for (int i = 0; i < classUrls.length; i++) {
         classpath = classpath + classUrls[i].toString() + File.pathSeparator;
      }
      debug("classpath: " + classpath);

      for (int i = 0; i < params.length; i++) {
          args = args +params[i].toString() + ", ";
      }
      debug("args: " + args);

      try
      {
         // Each call creates a new URLClassLoader over classUrls and loads the class through it;
         // the class needs a public no-argument constructor, and the method is picked by name
         // alone through MethodInvoker.
         instance = new URLClassLoader(classUrls).loadClass(className).newInstance();
         MethodInvoker mi = new MethodInvoker(instance);
         mi.invoke(methodName, params);
      }
      catch (ClassNotFoundException ce)
      {
         // Only ClassNotFoundException is translated; other reflection failures, including those
         // raised by the invoked method, propagate as they are.
         throw new Exception("Can't locate class: " + className + " from:\n " + classpath);
      }
   }
   
   /**
    * This method executes the config.bat/config.sh
    * and generates a log file
    */
   public void executeConfig(RuntimeOutputListener rol)
      throws Exception
   {
      // USE_CLASSLOADER comes from the Config.useclassloader system property read at class load;
      // the in-process path takes no listener, so no status lines reach rol there.
      if (USE_CLASSLOADER)
      {
         executeConfigLoader();
      }
      else
      {
         executeConfigExec(rol);
      }
   }
      
   /**
    * This method executes the config.bat/config.sh
    * and generates a log file
    */
   public void executeConfigExec(RuntimeOutputListener rol)
      throws Exception
   {
      debug("in executeConfigExec()");

      Process p = null;
      int exitStatus = 0;
      // Upgrades run the tailor target and fresh installs the install target, the same choice
      // executeConfigLoader makes.
      String target = (isUpgradeInstall()) ? "tailor" : "install";

      String[] command = null;
      // The script path is the first array element and the target its only argument; exec with an
      // array passes them as separate arguments without shell parsing.
      if (isWindows())
      {
         command = new String[] {configBatFile, target};
      }
      else
      {
         command = new String[] {configShFile, target};
      }

      // cmdStr joins the command with single spaces for the debug line only; exec receives the
      // array itself.
      StringBuffer cmdStr = new StringBuffer();
      for (int i=0; i<command.length; i++)
      {
         if (cmdStr.length() == 0)
         {
            cmdStr.append(command[i]);
         }
         else
         {
            cmdStr.append(" " + command[i]);
         }
      }

      debug("executeConfig(): command: " + cmdStr.toString());

      // do this here to ensure execute bit is on
      String[] chmod = {"chmod", "ugo+x", configShFile};
      try
      {
         // On non-Windows systems chmod ugo+x runs first and is awaited so the script is
         // executable; a nonzero chmod exit is only reported through debug and the run continues.
         int retck = 0;
         // do this here to ensure execute bit is on
         if (!isWindows())
         {
         	Process q = Runtime.getRuntime().exec(chmod);
         	retck = q.waitFor();
         	if (retck != 0)
         	{
            	debug("executeConfig(): chmod command failed! Exit code: " + retck);
         	}
         }
         
         // execute the command
         p = Runtime.getRuntime().exec(command);

         // copy the script output into the config log
         logProcessOutput(p, configLogFile, rol);

         // logProcessOutput returns only after stdout has ended and stderr has been read, and
         // waitFor then collects the exit code.
         exitStatus = p.waitFor();
         
         // A nonzero exit becomes an Exception after the log is written, so config.log already
         // holds the failing run's output.
         if (exitStatus != 0)
         {
            throw new Exception("exit status: " + exitStatus);
         }
      }
      catch (InterruptedException ie)
      {
         // Interruption and I/O failures, including a failed chmod or exec, are rethrown as plain
         // Exceptions carrying only the original message.
         throw new Exception("Command failed: " + ie.getMessage());
      }
      catch (IOException io)
      {
         throw new Exception("Command failed: " + io.getMessage());
      }
   }

   /**
    * This method executes the config.bat/config.sh for the given target
    * and generates a log file 
    */
   public void executeConfigExec(RuntimeOutputListener rol, String target)
      throws Exception
   {
      // This overload takes the target from the caller, quotes the Windows script path, names the
      // target in the exit-status message and also logs an event through rol cast to WizardAction,
      // so rol must be a WizardAction.
      debug("in executeConfigExec()");
      ((WizardAction)rol).logEvent(this, "msg1", "in executeConfigExec()");
      
      Process p = null;
      int exitStatus = 0;
      
      String[] command = null;
      if (isWindows())
      {
         command = new String[] {"\"" + configBatFile + "\"", target };
      }
      else
      {
         command = new String[] {configShFile, target};
      }
      
      StringBuffer cmdStr = new StringBuffer();
      for (int i=0; i<command.length; i++)
      {
         if (cmdStr.length() == 0)
         {
            cmdStr.append(command[i]);
         }
         else
         {
            cmdStr.append(" " + command[i]);
         }
      }

      debug("executeConfig(): command: " + cmdStr.toString());

      // do this here to ensure execute bit is on
      String[] chmod = {"chmod", "ugo+x", configShFile};
      try
      {
         int retck = 0;
         // do this here to ensure execute bit is on
         if (!isWindows())
         {
            Process q = Runtime.getRuntime().exec(chmod);
            retck = q.waitFor();
            if (retck != 0)
            {
               debug("executeConfig(): chmod command failed! Exit code: " + retck);
            }
         }
         
         // execute the command
         p = Runtime.getRuntime().exec(command);
         
         // copy the script output into the config log
         logProcessOutput(p, configLogFile, rol);
         
         exitStatus = p.waitFor();

         if (exitStatus != 0)
         {
            throw new Exception("exit status (target-" + target + "): " + exitStatus);
         }
      }
      catch (InterruptedException ie)
      {
         throw new Exception("Command failed: " + ie.getMessage());
      }
      catch (IOException io)
      {
         throw new Exception("Command failed: " + io.getMessage());
      }
   }
   
   /**
    * Runs the config.xml Ant build (tailor or install target) in-process
    * through a class loader.
    */
   public void executeConfigLoader()
      throws Exception
   {
      debug("in executeConfigLoader()");

      // The Ant jars and config.xml are located under the actual install path, which is the
      // install path plus its version directory unless sonicmq.absolute.path is true.
      String instPath = getInstallPath(Statics.INSTALL_PATH_ACTUAL);

      File antJar = new File(instPath + File.separator + "lib" + File.separator + "ant.jar");
      File antConfigJar = new File(instPath + File.separator + "lib" + File.separator + "antconfig.jar");
      File jaxpJar = new File(instPath + File.separator + "lib" + File.separator + "jaxp.jar");
      File parserJar = new File(instPath + File.separator + "lib" + File.separator + "parser.jar");
      File configXml = new File(instPath + File.separator + "config" + File.separator + "config.xml");

      String target = (isUpgradeInstall()) ? "tailor" : "install";

      // Log level 3 normally and 4 when DEBUG is set; the value is passed to
      // setMessageOutputLevel.
      int loglevel = 3;
      if (DEBUG)
      {
         loglevel = 4;
      }

      Object instance = null;

      // Only ant.jar and antconfig.jar form the class path of the new loader.
      URL[] classUrls = new URL[] {antJar.toURL(), antConfigJar.toURL()};
      for (int i = 0; i < classUrls.length; i++) 
      {
          debug("classpath: " + classUrls[i]);
      }

      try
      {
         // The Ant object is driven purely by method names, in order: build file, output level,
         // logger class, log file, the sonicmq.home property, the target, then execute;
         // configLogFile must therefore already be set by setInstallPath.
         instance = new URLClassLoader(classUrls).loadClass("org.apache.tools.ant.Ant").newInstance();
         MethodInvoker mi = new MethodInvoker(instance);
         mi.invoke("setBuildFile", new Object[] {configXml});
         mi.invoke("setMessageOutputLevel", new Object[] {new Integer(loglevel)});
         mi.invoke("setLoggerClassname", new Object[] {"com.bradetec.tools.ant.Logger"});
         mi.invoke("setLogFile", new Object[] {new File(configLogFile)});
         mi.invoke("addProperty", new Object[] {"sonicmq.home", instPath});
         mi.invoke("addTarget", new Object[] {target});
         // Passing null as the argument array is how Method.invoke calls a method that takes no
         // arguments.
         mi.invoke("execute", null);
      }
      catch (ClassNotFoundException ce)
      {
         // A missing Ant class is reported with the path of ant.jar.
         throw new Exception("Can't locate ant.jar from " + antJar);
      }
   }
   
   /**
    * This method executes the configupdate.bat/.sh
    * and generates a log file
    */
   public void executeConfigUpdateExec(RuntimeOutputListener rol)
      throws Exception
   {
      // Runs configupdate.bat or configupdate.sh with no target argument, after the same chmod
      // step, and appends its output to the same config.log used by the config runs.
      Process p = null;
      int exitStatus = 0;
      
      String[] command = null;
      if (isWindows())
      {
         command = new String[] {configUpdateBatFile };
      }
      else
      {
         command = new String[] {configUpdateShFile};
      }
      
      StringBuffer cmdStr = new StringBuffer();
      for (int i=0; i<command.length; i++)
      {
         if (cmdStr.length() == 0)
         {
            cmdStr.append(command[i]);
         }
         else
         {
            cmdStr.append(" " + command[i]);
         }
      }

      debug("executeConfig(): command: " + cmdStr.toString());

      // do this here to ensure execute bit is on
      String[] chmod = {"chmod", "ugo+x", configUpdateShFile};
      try
      {
         int retck = 0;
         // do this here to ensure execute bit is on
         if (!isWindows())
         {
            Process q = Runtime.getRuntime().exec(chmod);
            retck = q.waitFor();
            if (retck != 0)
            {
               debug("executeConfig(): chmod command failed! Exit code: " + retck);
            }
         }
         
         // execute the command
         p = Runtime.getRuntime().exec(command);
         
         // copy the script output into the config log
         logProcessOutput(p, configLogFile, rol);
         
         exitStatus = p.waitFor();

         if (exitStatus != 0)
         {
            throw new Exception("exit status: " + exitStatus);
         }
      }
      catch (InterruptedException ie)
      {
         throw new Exception("Command failed: " + ie.getMessage());
      }
      catch (IOException io)
      {
         throw new Exception("Command failed: " + io.getMessage());
      }
   }

   /**
    * Getters for config parameters
    */
   public String getAuthDomain()
   {
      return authDomainName;
   }

   public String getAuthPolicy()
   {
      return authPolicyName;
   }

   public String getBrokerHost()
   {
      return brokerHost;
   }

   public String getBrokerIniFile()
   {
      return brokerIniFile;
   }

   public String getBrokerName()
   {
      return brokerName;
   }

   public String getBrokerPort()
   {
      return brokerPort;
   }

   public int getBrokerProtocolIndex()
   {
      return brokerProtocolIndex;
   }

   public String getBrokerViewPath()
   {
      return brokerViewPath;
   }

   public String getConfigError()
   {
      return configError;
   }

   public boolean getConnectToDS()
   {
      return connectToDS;
   }

   public String getContainerName()
   {
      return containerName;
   }

   public String getContainerViewPath()
   {
      return containerViewPath;
   }

   public String getControlNumber()
   {
      return controlNumber;
   }
   
   public String getDesktopFolder()
   {
      return desktopFolder;
   }
   
   public String getDomainName()
   {
      return domainName;
   }
   
   public String getDsXmlFile()
   {
      return dsXmlFile;
   }

   /**
    * Returns a space-delimited list of the files in the install directory
    * that match a filter of the form "left*right".
    */
   private String getFilteredFiles (String filter)
   {
      debug("in getFilteredFiles()");
      int b, e;
      String[] seedFiles;

      // The actual install directory must exist and be a directory, since File.list returns null
      // otherwise.
      File dir = new File(getInstallPath(Statics.INSTALL_PATH_ACTUAL));
      seedFiles = dir.list();
      String names = " ";

      // The filter must contain '*'; left is the text before it and right the text after, so
      // "types*.seed" gives "types" and ".seed".
      int n = filter.indexOf('*');
      String left = filter.substring(0,n);
      String right = filter.substring(n+1);

      for (int i = 0; i < seedFiles.length; i++) 
      {
         b = seedFiles[i].indexOf(left);
         e = seedFiles[i].indexOf(right);

         // A name qualifies when left occurs, right's first occurrence is at index 2 or later, and
         // it starts after left's first occurrence; "types_jms.seed" has b 0 and e 9 and is kept,
         // while "a.seed" lacks "types" and is skipped. Only positions are tested, so the name
         // need not start with left or end with right.
         if (b > -1 && e >= 2 && e > b)
         {
            names = names + seedFiles[i] + " ";
         }
      }
      debug("returning" + names);
      // The leading blank seed and trailing blank are trimmed away, leaving names separated by
      // single spaces, or an empty string when nothing matches.
      return names.trim();
   }
   

   /**
    * Returns a space-delimited list of the files in the install directory
    * with the given extension.
    */

   private String getFilteredFilesByExtension (String extension) {
       int i;
       String[] seedFiles;

       // Matches by suffix only, in the order File.list returns, so "broker.seed" qualifies but
       // "a.seed.bak" does not.
       File dir = new File(getInstallPath(Statics.INSTALL_PATH_ACTUAL));
       seedFiles = dir.list();
       String names = " ";

       for (i = 0; i < seedFiles.length; i++) {
           if (seedFiles[i].endsWith(extension)) {
               names = names + seedFiles[i] + " ";
           }
       }

       return names.trim();
   }

   /**
    * INSTALL_PATH_PREVIOUS is the upgrade source, read from the system property that
    * loadProperties sets. INSTALL_PATH_ACTUAL appends "MQ" + FULL_VERSION unless
    * "sonicmq.absolute.path" is true. Any other value is the plain install path.
    */
   public String getInstallPath(int pathType)
   {
      if (pathType == Statics.INSTALL_PATH_PREVIOUS) {
          // Returns null unless the sonicmq.upgrade.source.location system property has been set,
          // as loadProperties does when UPGRADE_FLAG is true.
          return System.getProperty("sonicmq.upgrade.source.location");
      } else {
          // Other path types build on the normalized installPath; for installPath /opt/inst, the
          // actual path is /opt/inst/MQ followed by Statics.FULL_VERSION, and with the
          // absolute-path property it stays /opt/inst.
          String relativePath = "";
          if (pathType == Statics.INSTALL_PATH_ACTUAL && !Boolean.getBoolean("sonicmq.absolute.path")) {
            
            relativePath = File.separator + "MQ" + Statics.FULL_VERSION;
            
          }
          return installPath + relativePath;
      }
   }

   public String getInstallPath(int pathType, String configXmlPath)
   {
      // Mirrors getInstallPath(int): when INSTALL_PATH_ACTUAL adds a version directory, the given
      // path is already that directory; otherwise its parent is returned.
      if (pathType == Statics.INSTALL_PATH_ACTUAL && !Boolean.getBoolean("sonicmq.absolute.path")) {
          return configXmlPath;
      } else {
          return FileUtils.getParent(configXmlPath);
      }
   }

   public int getInstallType()
   {
      return installType;
   }

   public String getInterBrokerConfigServer()
   {
      return interBrokerConfigServer;
   }

   public int getInterBrokerIndex()
   {
      return interBrokerIndex;
   }

   public String getJavaExePath()
   {
      return javaExePath;
   }

   public String getJavaExeWPath()
   {
      return javaExeWPath;
   }

   public String getJavaHomePath()
   {
      return javaHomePath;
   }

   public WizardServices getM_wizardServices()
   {
      return m_wizardServices;
   }

   public String getManagementNode()
   {
      return (managementNode == null) ? "" : managementNode;   
   }

   public String getMgmtConnUrl()
   {
      return mgmtConnUrl;
   }

   public String getMgmtConsoleJavaExePath()
   {
      return mgmtConsoleJavaExePath;
   }

   public String getOSName()
   {
      return osName;
   }
   
   public String getOsType()
   {
      return osType;
   }

   /**
    * Reads the VERSION_OUTOFSYNC flag from the configcomponents.properties file
    */
   private boolean getOutOfSyncFlag(File configUpdatePropertiesFile)
      throws IOException
   {
      if (configUpdatePropertiesFile.exists())
      {
         Properties props = new Properties();
         
         FileInputStream fis = new FileInputStream(configUpdateProperties);
         props.load(fis);
         fis.close();

         String result = props.getProperty("VERSION_OUTOFSYNC");
         // Any value other than a case-insensitive "true" reads as false, as does a missing key.
         return (result == null) ? false : new Boolean(result).booleanValue();
      }
      else
      {
         return false;
      }
   }

   public String getPassword()
   {
      return password;
   }

   public String getPreviousVersion (String propertyName)
   {
      // return from ConfigProperties.getPropertyObject().
      String s = previousVersionProperties.getProperty(propertyName);
      // Values are trimmed; a missing key gives null, and the two-argument form below substitutes
      // its default for that null.
      if (s == null)
      {
         return null;
      }
      else
      {
         return s.trim();
      }
   }
   
   public String getPreviousVersion (String propertyName, String defaultValue)
   {
      // return from ConfigProperties.getPropertyObject().
      String s = getPreviousVersion(propertyName);
      if (s != null) {
         return s;
      }
      else {
         return defaultValue;
      }
   }

   public String getPreviousVersionDBClass()
   {
      return previousVersionDBClass;
   }

   /**
    * Returns the product being installed
    */
   public Product getProduct()
   {
      return product;
   }

   /**
    * Check if a bean is active
    */
   public boolean getProductBeanActive(String beanID)
   {
      Boolean out = null;
      
      // A ServiceException is printed and the bean counts as active; otherwise the stored Boolean
      // decides.
      try
      {
         out = (Boolean)m_productService.getProductBeanProperty("/product.xml", beanID, "active");
      }
      catch (ServiceException se)
      {
         se.printStackTrace();
         return true;
      }
      
      return out.booleanValue();
   }

   /**
    * Returns a property of a product bean
    */
   public Object getProductBeanProperty(String beanID, String property)
   {
      Object out = null;
      // Returns null on a ServiceException, which callers cannot tell apart from a property whose
      // value is null.
      try
      {
         out = m_productService.getProductBeanProperty("/product.xml", beanID, property);
      }
      catch (ServiceException se)
      {
         se.printStackTrace();
         return null;
      }
      return out;
   }

   /**
    * Check the installStatus property to determine if the productInstall action
    * completed successfully.
    */
   public boolean getProductInstallSuccess()
   {
      debug("in getProductInstallStatus()");

      // return value
      boolean result = true;
      
      ProductTree pt = null;
      // A failure to read the software object tree counts as an unsuccessful install.
      try
      {
         pt = m_productService.getSoftwareObjectTree("/product.xml");
      }
      catch (ServiceException se)
      {
         debug("Returning false from ServiceException");
         return false;
      }

      // The nested $P resolves the UID stored in the current bean's key, and
      // absoluteInstallLocation gives the location; together they identify the installed software
      // object in the tree.
      String uid = m_wizardServices.resolveString("$P($P(beanId).key.UID)");
      String installPath = m_wizardServices.resolveString("$P(absoluteInstallLocation)"); 
      
      debug("uid = " + uid + ", installPath = " + installPath); 
      
      SoftwareObject so = pt.findSoftwareObject(uid, installPath);
         
      if (so == null)
      {
         debug("Returning false from null softwareObject");
         return false;
      }
         
      int installStatus = so.getInstallStatus();
      debug("installStatus = " + installStatus);
         
      // Only an installStatus of exactly 3 counts as success; any other value, or a missing
      // software object, returns false.
      if (installStatus == 3)
      {
         result = true;
      }
      else
      {
         result = false;
      }
         
      return result;         
   }

   public String getProgramGroup()
   {
      return programGroup;
   }

   /**
    * Retrieve an installation parameter from setupProps. Check it
    * against a list of valid options. Return the number representing the index
    * of the option or throw an Exception.
    *
    * @param property  The name of the property as it appears in setup.ini.
    * @param options   An array of valid values for the property.
    */
   private int getPropIndex (String property, String[] options)
      throws Exception
   {
      // A missing property falls back to options[0] and so resolves to index 0; the null check
      // also returns 0, which happens only when options[0] itself is null.
      String p = setupProps.getProperty(property, options[0]);
      // display collects every option, comma separated, for the error message; it is complete only
      // when no option matched, which is the only case that uses it.
      String display = " ";

      if (p == null)
      {
         return 0;
      }

      for (int i = 0; i < options.length; i++)
      {
         if (i > 0)
         {
            display += ", " + options[i];
         }
         else
         {
            display += options[i];
         }

         // Comparison ignores case and surrounding blanks on both sides, so with options
         // {"Yes","No"} a setup.ini value of " no " returns 1.
         if (options[i].toLowerCase().trim().equals(p.toLowerCase().trim()))
         {
            return i;
         }
      }

      // An unrecognised value aborts with an exception listing all valid values; loadProperties
      // lets it propagate.
      throw new Exception(p + " is an invalid value for " + property + ". Valid Values: " + display);
   }

   public int getReplaceOption()
   {
      return replaceOption;
   }

   /**
    * If there is a replace.properties file in the source configuration
    * directory, the parameter passed to this method will be looked for using the
    * token @paramDescription@.
    *
    * @param paramDescription The title of the parameter as it appears in
    * replace.properties.
    * @return The value from replace.properties or, if the file was not found,
    * the specified default value.
    */
   public String getReplaceProperty (String paramDescription, String defaultValue)
   {
      Properties replaceProps = new Properties();
      FileInputStream fStream = null;

      // The file is config/replace.properties under the previous installation; any IOException,
      // including a missing file, returns defaultValue.
      try
      {
         fStream = new FileInputStream(getInstallPath(Statics.INSTALL_PATH_PREVIOUS) + File.separator +
                                       "config" + File.separator +
                                       "replace.properties");

         replaceProps.load(fStream);
         fStream.close();
      }
      catch (IOException e1)
      {
         return defaultValue;
      }

      // Keys are wrapped in @ signs, so getReplaceProperty("PORT", "2506") looks up "@PORT@" and
      // returns "2506" when that key is absent.
      return replaceProps.getProperty("@" + paramDescription + "@", defaultValue);
   }     
   
   /**
    * Get the bean ids of the features that require the bean id passed in.
    */
   public String[] getRequiredByFeaturesBeanIds(String beanID)
   {
      Properties[] reqs = null;
      
      try
      {
         // Collects the features reported with the flag true, then with false, into one Vector;
         // each bean ID is kept once in first-seen order and null IDs are skipped.
         Vector v = new Vector();
         
         reqs = m_productService.getRequiredByFeatures("/product.xml", beanID, true);
         
         // A null result from the service contributes nothing instead of failing.
         for (int i=0; reqs!=null && i < reqs.length; i++)
         {
            String beanId = reqs[i].getProperty("beanId");
            
            if (beanId != null && 
                !v.contains(beanId))
            {
               v.addElement(beanId);
            }
         }
         
         reqs = m_productService.getRequiredByFeatures("/product.xml", beanID, false);
         
         for (int i=0; reqs!=null && i < reqs.length; i++)
         {
            String beanId = reqs[i].getProperty("beanId");

            if (beanId != null && 
                !v.contains(beanId))
            {
               v.addElement(beanId);
            }
         }
         
         String[] out = new String[v.size()];
         v.copyInto(out);
         return out;
      }
      catch (ServiceException se)
      {
         // A ServiceException from either call is printed and null returned, whereas no
         // requirements at all give an empty array.
         se.printStackTrace();
      }
      return null;
   }
   
   /**
    * Get the bean ids of the features required by the bean id passed in.
    */
   public String[] getRequiredFeaturesBeanIds(String beanID)
   {
      Properties[] reqs = null;
      
      // Mirrors getRequiredByFeaturesBeanIds but asks for the features this bean requires: two
      // calls, flag true then false, merged without duplicates or nulls, and null on a
      // ServiceException.
      try
      {
         reqs = m_productService.getRequiredFeatures("/product.xml", beanID, true);
         
         Vector v = new Vector();
         
         for (int i=0; reqs!=null && i < reqs.length; i++)
         {
            String beanId = reqs[i].getProperty("beanId");
            
            if (beanId != null && 
                !v.contains(beanId))
            {
               v.addElement(beanId);
            }
         }
         
         reqs = m_productService.getRequiredFeatures("/product.xml", beanID, false);
         
         for (int i=0; reqs!=null && i < reqs.length; i++)
         {
            String beanId = reqs[i].getProperty("beanId");

            if (beanId != null && 
                !v.contains(beanId))
            {
               v.addElement(beanId);
            }
         }
         
         String[] out = new String[v.size()];
         v.copyInto(out);
         return out;
      }
      catch (ServiceException se)
      {
         se.printStackTrace();
      }
      return null;
   }

   /**
    * Get a list of the root product bean ID's in the product tree
    */
   public String[] getRootProductBeanIDs()
   {
      try
      {
         // Lists the direct children of the root bean "product"; unlike
         // getRootProductComponentBeanIDs it sends no filter.class request, and it returns null on
         // any exception.
         Properties pReq = new Properties();
         Properties[] result = null;

         result = m_productService.getProductBeanChildren(
                  "/product.xml",
                  "product",
                  new String[] {"beanId"},
                  pReq);

         Vector v = new Vector();
         for (int x = 0; x < result.length; x++)
         {
            // A child without a beanId adds a null element to the result.
            v.addElement(result[x].getProperty("beanId"));            
         }
         
         String[] out = new String[v.size()];
         v.copyInto(out);
         return out;
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      return null;
   }

   /**
    * Get a list of the root product component bean ID's in the product tree
    */
   public String[] getRootProductComponentBeanIDs()
   {
      try
      {
         Properties pReq = new Properties();
         // The filter.class entry names the ProductComponent class to the product service; apart
         // from it this matches getRootProductBeanIDs.
         pReq.put("filter.class", "com.installshield.product.ProductComponent");

         Properties[] result = null;

         result = m_productService.getProductBeanChildren(
                  "/product.xml",
                  "product",
                  new String[] {"beanId"},
                  pReq);

         Vector v = new Vector();
         for (int x = 0; x < result.length; x++)
         {
            v.addElement(result[x].getProperty("beanId"));            
         }
         
         String[] out = new String[v.size()];
         v.copyInto(out);
         return out;
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
      return null;
   }
   
   public String getRootProgramGroup()
   {
      return rootProgramGroup;
   }
   
   public String getSSLPath()
   {
      return SSLPath;
   }
   
   public boolean getSecurity()
   {
      return enableSecurity;
   }
   
   public int getSerialNumber()
   {
      return serialNumber;
   }
   
   public String getSetupINI()
   {
      return setupINI;
   }
   
   public IUpgradeHelper getUpgradeHelper()
   {
      return m_upgradeHelper;
   }
   
   public String getUserName()
   {
      return userName;
   }
   
   public boolean isBrokerInstall ()
   {
      return isBrokerInstall;
   }

   public boolean isConfigUpgradeInstall()
   {
      return isConfigUpgrade;
   }

   public boolean isConsoleMode()
   {
      return consoleMode;
   }

   public boolean isContainerInstall()
   {
      return isContainerInstall;
   }

   public boolean isCopyRecoveryLogsBack()
   {
      return copyRecoveryLogsBack;
   }

   public boolean isDSInstall()
   {
      return isDSInstall;
   }

   /**
    * @return True if there is a database upgrade from a V6 installation,
    *         false otherwise.
    */
   public boolean isDatabaseUpgradeCopy()
   {
      // True only for a database upgrade whose helper derives from AbstractV6UpgradeHelper; a V5
      // database upgrade returns false here but true from isDatabaseUpgradeInstall.
      return (isDatabaseUpgrade && 
              m_upgradeHelper instanceof AbstractV6UpgradeHelper);
   }
   
   /**
    * @return True if there is a database upgrade, false otherwise.
    */
   public boolean isDatabaseUpgradeInstall()
   {
      return isDatabaseUpgrade;
   }

   public boolean isDoUpgradeBackup ()
   {
      return doUpgradeBackup;
   }

   public boolean isGuiMode ()
   {
      return guiMode;
   }
   
   public boolean isJarFilesUpgradeInstall()
   {
      return isJarFilesUpgrade;
   }

   public boolean isReadLicenseAgreement()
   {
      return readLicenseAgreement;
   }

   public boolean isSilentMode()
   {
      return silentMode;
   }

   public boolean isUpgradeInstall()
   {
      return isUpgrade;
   }

   public boolean isViewOverview()
   {
      return viewOverview;
   }

   public boolean isWindows()
   {
      return isWindows;
   }

   /**
    * Take a String object containing
    * path information, use the \ as a token to reconstruct
    * the path with \\ in place of the previous \ to escape
    * the character.
    */
   private String javaProperty(String str)
   {
      if (str == null)
      {
         return str;
      }
      
      // Doubles each backslash so the path reads back correctly from a properties file, where
      // backslash is an escape. C:\inst\lib splits into C:, inst and lib and rejoins as
      // C:\\inst\\lib. Runs of backslashes count as one separator and leading ones are dropped, so
      // \\host\share comes out as host\\share.
      StringTokenizer st = new StringTokenizer(str, "\\");
      String build = str;
      if (st.hasMoreTokens())
      {
         build = st.nextToken();
         
         while (st.hasMoreTokens())
         {
            build += "\\\\" + st.nextToken();
         }
         return build;
      }
      else
      {
         // A string with no tokens, such as an empty one, is returned unchanged.
         return build;
      }
   }

   /**
    * Load the installation parameters from the setup.ini file.
    */
   public Properties loadProperties() throws IOException, Exception
   {
      FileInputStream fStream = null;
      
      setupProps = new Properties();

      // setSetupINI must name the file first; a missing file throws FileNotFoundException before
      // any setting is changed.
      fStream = new FileInputStream(getSetupINI());
      setupProps.load(fStream);
      fStream.close();
 
      // A missing CONNECT_TO_DS yields false, since the Boolean string constructor accepts only a
      // case-insensitive "true".
      setConnectToDS(new Boolean(setupProps.getProperty("CONNECT_TO_DS")));

      // get container parameters
      setDomainName(setupProps.getProperty("DOMAIN_NAME", Statics.DOMAIN_NAME_DEFAULT));
      setContainerName(setupProps.getProperty("CONTAINER_NAME", Statics.CONTAINER_NAME_DEFAULT));
      setContainerViewPath(setupProps.getProperty("CONTAINER_VIEW_PATH", Statics.CONTAINER_PATH_DEFAULT));
      // Only the default URL has localhost replaced by the local host name; a value taken from
      // setup.ini is stored as written.
      setMgmtConnUrl(setupProps.getProperty("MANAGEMENT_CONNECTION_URL", resolveLocalhost(Statics.MANAGEMENT_CONNECTION_URL_DEFAULT)));
      setUserName(setupProps.getProperty("USER_NAME", Statics.USER_NAME_DEFAULT));
      setPassword(setupProps.getProperty("PASSWORD", Statics.PASSWORD_DEFAULT));

      // get broker parameters
      setBrokerName(setupProps.getProperty("BROKER_NAME", "Broker1"));
      setBrokerHost(setupProps.getProperty("BROKER_HOST", "localhost"));
      setBrokerPort(setupProps.getProperty("BROKER_PORT", "2506"));
      // setBrokerViewPath appends a trailing slash, so the default is stored as "/Brokers/".
      setBrokerViewPath(setupProps.getProperty("BROKER_VIEW_PATH", "/Brokers"));
      setManagementNode(setupProps.getProperty("MANAGEMENT_NODE", ""));

      // get security parameters
      setSecurity(new Boolean(setupProps.getProperty("ENABLE_SECURITY","false")));
      setAuthDomain(setupProps.getProperty("AUTH_DOMAIN", ""));
      setAuthPolicy(setupProps.getProperty("AUTH_POLICY", ""));

      // get parameters from the Configuration section in setup.ini
      setBrokerProtocolIndex(getPropIndex("BROKER_PROTOCOL", Statics.PROTOCOL_OPTIONS));
      setInterBrokerIndex(getPropIndex("INTERBROKER_ENABLED",  Statics.INTERBROKER_OPTIONS));
      setInterBrokerConfigServer(setupProps.getProperty("IB_CONFIG_SERVER", null));
      setControlNumber(setupProps.getProperty("CONTROL_NUMBER", null));

      // get upgrade parameters
      setUpgradeInstall(new Boolean(setupProps.getProperty("UPGRADE_FLAG", "false")).booleanValue());
      if (isUpgradeInstall())
      {
         // System.setProperty rejects a null value, so UPGRADE_SOURCE_DIRECTORY is required
         // whenever UPGRADE_FLAG is true. Later calls to getInstallPath(INSTALL_PATH_PREVIOUS) depend
         // on this property.
         System.setProperty("sonicmq.upgrade.source.location", setupProps.getProperty("UPGRADE_SOURCE_DIRECTORY"));
      }

      // get JVM Path parameter
      setJavaHomePath(setupProps.getProperty("JVM_PATH", "DEFAULT"));
      // No setup.ini key is read for the SSL library; it is reset to the platform default.
      if (isWindows)
      {
         setSSLPath(Statics.WINDOWS_SSL_LIB);
      }
      else
      {
         setSSLPath(Statics.UNIX_SSL_LIB);
      }

      // get program group parameter
      setProgramGroup(setupProps.getProperty("PROGRAM_GROUP", "Sonic Software\\SonicMQ"));
      
      setReadLicenseAgreement(new Boolean (setupProps.getProperty("I_HAVE_READ_THE_LICENSE_AGREEMENT", "false")));

      // The loaded Properties object is returned as well as kept in setupProps.
      return setupProps;
   }

   /**
    * Output a log file for the config process.
    */   
   private void logProcessOutput(Process p, String outfilePath, RuntimeOutputListener rol) 
      throws Exception
   {
      InputStream instream = p.getInputStream();
      PrintWriter pw = null;
      final InputStream errstream = p.getErrorStream();
      final StringBuffer errText = new StringBuffer();
      // stderr is drained on its own thread while stdout is read, so a script that writes much to
      // stderr cannot block on a full pipe.
      Thread errReader = new Thread()
      {
         public void run()
         {
            try
            {
               for (int c = errstream.read(); c != -1; c = errstream.read())
               {
                  errText.append((char)c);
               }
            }
            catch (IOException io)
            {
            }
         }
      };
      errReader.start();
      
      // create a file for the output
      try
      {
         // The log is opened in append mode with auto-flush, so each script run adds to config.log
         // and lines reach the file as they are printed.
         pw = new PrintWriter(new FileWriter(outfilePath, true), true);

         BufferedReader reader = null;
         reader = new BufferedReader(new InputStreamReader(instream));
   
         String line = null;
                  
         // loop to output log until process is complete
         for (int i = 0; i <= 5; i++)
         {
            // The first pass reads until stdout ends; after that readLine returns null at once, so
            // each of the six passes ends in a 100 ms sleep and about 0.6 s passes before stderr
            // is collected.
            line = reader.readLine();
            while (line != null)
            {
               line = line.trim();
               
               // Removing the 6 characters of "[echo]" turns "[echo] Creating broker" into "
               // Creating broker", leading space kept, and that text is sent to the listener as a
               // status update.
               if (line.startsWith("[echo]"))
               {
                  line = line.substring(6);
                  debug("Display status: " + line);
                  rol.updateStatus(line);
               }

               // With connectToDS set, every line also goes to the listener, so echo lines are
               // reported twice, both times with the prefix removed.
               if (getConnectToDS())
               {
                  rol.updateStatus(line);
               }

               // The log receives the trimmed line, with the prefix already removed for echo
               // lines, not the raw output.
               pw.println(line);
               line = reader.readLine();
            }

            try
            {
               Thread.sleep(100);
            }
            catch (InterruptedException ie)
            {
               // ignore
            }
         }
         
         // stderr goes to the log after stdout ends, once the process has closed it.
         errReader.join();
         // stderr text, trimmed, is appended after all stdout lines without a trailing newline;
         // the finally block closes the log.
         String errStr1 = errText.toString().trim();
         debug("ErrorStream: \"" + errStr1 + "\"");

         pw.write(errStr1);         
      }
      catch (IOException err)
      {
         // An IOException while opening the log or reading stdout becomes a plain Exception naming
         // the log path.
         throw new Exception("Log file (" + outfilePath + ") cannot be written.");
      }
      finally
      {
         if (pw != null)
         {
            pw.close();
         }
      }      
   }

   /**
    * Replaces the previous installation's defdb_server.jar path
    * with a reference to pse.jar in the SonicMQ lib directory
    */
   private String migrateDbClass (String dbClassValue)
   {
      String pseOkStr = "";
      // the previous installation's Cloudscape jar: 'install path / lib / defdb_server.jar'
      String cloudOkStr = getInstallPath(Statics.INSTALL_PATH_PREVIOUS) + File.separator +
                          "lib" + File.separator + 
                          "defdb_server.jar";
      
      // On Unix with previous location /old, a class value of /old/lib/defdb_server.jar becomes
      // $SONICMQ_LIB/pse.jar; on Windows the result uses %SONICMQ_LIB% and a backslash. Values
      // that do not contain that exact path are returned unchanged.
      if (isWindows())
      {
         pseOkStr = "%SONICMQ_LIB%"; 
      }
      else
      {
         pseOkStr = "$SONICMQ_LIB"; 
      }
      
      String pseOkStr2 = pseOkStr + File.separator +
                         "pse.jar";

      // replaceString swaps only the first occurrence.
      return replaceString(dbClassValue, cloudOkStr, pseOkStr2);
   }

   /**
    * Refresh the container name value (in case the container
    * was changed from the selection window in the upgrade panel).
    */
   public void refreshContainerName()
   {
      // Only config upgrades take the name from the panel; the last path segment is kept, so
      // "/Containers/c1" gives "c1" and a value without a slash is used whole.
      if (isConfigUpgradeInstall())
      {
         String cvp = m_wizardServices.resolveString("$W(configUpgradePanel.container)");
         containerName = cvp.substring(cvp.lastIndexOf("/") + 1);
      }
   }

   /**
    * Deletes the temporary config update files from the given directory.
    */
   public void removeUnneededConfigFiles(String destPath)
   {
      // Nothing happens unless destPath is an existing directory; each listed file is then deleted
      // if present and delete's result is not checked.
      File f = new File(destPath);
      if (f.exists() && f.isDirectory())
      {
         for (int i = 0; i < m_tempFiles.length; i++)
         {
            File anUnneededPropertiesFile = new File(f.getAbsolutePath() + File.separator + m_tempFiles[i]);
            anUnneededPropertiesFile.delete();
         }
      }  
   }
   
   /**
    * Replace a portion of a string with a new value.
    *
    * @param from The whole string.
    * @param replace The old value to be replaced by the new value.
    * @param with The string to substitute for the old value.
    */
   private String replaceString(String from, String replace, String with)
   {
      debug("in replaceString( " + from + ", " + replace + ", " + with + ")");
      int b = from.indexOf(replace);

      if (b > -1)
      {
         int rl = replace.length();
         
         String a = "";
         if (b != 0)
         {
            a = from.substring(0, b);
         }

         String c = "";
         if ((b + rl) < from.length())
         {
            c = from.substring(b + rl);
         }

         from = a + with + c;
      }

      debug("returning: " + from);
      return from;
   }

   /**
    * If localhost appears in a host name, replace it with the name
    * (or, failing that, the address) of the local host.
    *
    * @param name The name originally entered by the user.
    */
   public String resolveLocalhost (String name)
   {
      debug("in resolveLocalhost(" + name + ")");
      
      // The check is case-sensitive and matches anywhere in the string, and replaceString changes
      // only the first occurrence.
      if (name.indexOf("localhost") != -1)
      {
         InetAddress ip = null;
         String hostName = null;
         
         try
         {
            // UnknownHostException is an IOException, so a failed lookup goes to the fallback,
            // which calls getLocalHost again and uses the numeric address; if that fails too, the
            // name is returned unchanged.
            ip = InetAddress.getLocalHost();
            hostName = ip.getHostName();
         }
         catch (IOException e)
         {
            try
            {
               ip = InetAddress.getLocalHost();
               hostName = ip.getHostAddress();
            }
            catch (IOException iie)
            {
               debug("unable to resolve");
               return name;
            }
         }
         
         name = replaceString(name, "localhost", hostName);
      }

      debug("returning: " + name);
      return name;
   }

   /**
    * Setter methods for the config parameters
    */
   public void setAuthDomain(String _authDomainName)
   {
      authDomainName = _authDomainName;
   }

   public void setAuthPolicy(String _authPolicyName)
   {
      authPolicyName = _authPolicyName;
   }

   public void setBrokerHost(String _brokerHost)
   {
      brokerHost = _brokerHost;
   }

   public void setBrokerInstall(boolean _isBrokerInstall)
   {
      isBrokerInstall = _isBrokerInstall;
   }

   public void setBrokerName(String _brokerName)
   {
      brokerName = _brokerName;
   }

   public void setBrokerPort(String _brokerPort)
   {
      brokerPort = _brokerPort;
   }

   public void setBrokerProtocolIndex(int _brokerProtocolIndex)
   {
      brokerProtocolIndex = _brokerProtocolIndex;
   }

   public void setBrokerViewPath(String _brokerViewPath)
   {
      // A trailing slash is added when missing, so "/Brokers" and "/Brokers/" both store
      // "/Brokers/", and writeComponentUpdateFile can append the broker name directly. A null
      // argument throws NullPointerException.
      brokerViewPath = _brokerViewPath.endsWith("/") ? _brokerViewPath : _brokerViewPath + "/";
   }

   public void setConfigError(String _configError)
   {
      configError = _configError;
   }

   /**
    * Setup the config file names
    */
   private void setConfigFileNames()
   {
      // get the install path
      String iPath = getInstallPath(Statics.INSTALL_PATH_ACTUAL);

      // configuration files
      tailorPropertiesFile =  iPath + File.separator +
                              "config" + File.separator +
                              "tailor.properties";

      // Every path is under the actual install path's config directory except broker.ini, which
      // sits in the install path itself; bdir is empty, so the paths begin with iPath. Calling
      // setInstallPath again rebuilds all of them.
      replacePropertiesFile =  iPath + File.separator +
                               "config" + File.separator +
                               "replace.properties";

      seedPropertiesFile =  iPath + File.separator +
                           "config" + File.separator +
                           "seed.properties";

      String bdir = "";
      configBatFile=   bdir + iPath + File.separator +
                        "config" + File.separator +
                        "config.bat" ;

      configShFile =   bdir + iPath + File.separator +
                        "config" + File.separator +
                        "config.sh" ;

      configLogFile=   bdir + iPath + File.separator +
                        "config" + File.separator +
                        "config.log";

      brokerIniFile =  bdir + iPath + File.separator + 
                        "broker.ini";

      configUpdateBatFile =  bdir + iPath + File.separator + 
                        "config" + File.separator +
                        "configupdate.bat";

      configUpdateShFile =  bdir + iPath + File.separator + 
                        "config" + File.separator +
                        "configupdate.sh";
                        
      configUpdateProperties =  iPath + File.separator + 
                        "config" + File.separator + 
                        "configcomponents.properties";
   }

   public void setConnectToDS(boolean _connectToDS)
   {
      connectToDS = _connectToDS;
   }

   public void setConsoleMode(boolean _consoleMode)
   {
      consoleMode = _consoleMode;
   }

   public void setContainerInstall(boolean _isContainerInstall)
   {
      isContainerInstall = _isContainerInstall;
   }

   public void setContainerName(String _containerName)
   {
      containerName = _containerName;
   }

   public void setContainerViewPath(String _containerViewPath)
   {
      // Same trailing-slash rule as setBrokerViewPath, so "/Containers" is stored as
      // "/Containers/".
      containerViewPath = _containerViewPath.endsWith("/") ? _containerViewPath : _containerViewPath + "/";
   }

   public void setControlNumber(String _controlNumber)
   {
      controlNumber = _controlNumber;
   }

   public void setCopyRecoveryLogsBack(boolean _copyRecoveryLogsBack)
   {
      copyRecoveryLogsBack = _copyRecoveryLogsBack;
   }

   public void setDSInstall(boolean _isDSInstall)
   {
      isDSInstall = _isDSInstall;
   }
   
   public void setDesktopFolder(String _desktopFolder)
   {
      desktopFolder = _desktopFolder;
   }
   
   public void setDoUpgradeBackup(boolean _doUpgradeBackup)
   {
      doUpgradeBackup = _doUpgradeBackup;
   }

   public void setDomainName(String _domainName)
   {
      domainName = _domainName;
   }

   public void setDsXmlFile(String _dsXmlFile)
   {
      dsXmlFile = _dsXmlFile;
   }

   /**
    * Read the broker JVM args, SSL library and database class
    * of the previous installation from its bin/setenv script
    */
   public void setEnv() throws Exception
   {
      // Reads bin/setenv.bat on Windows and bin/setenv elsewhere under the previous install
      // location; a missing file throws FileNotFoundException.
      BufferedReader br = new BufferedReader(
                          new FileReader(getInstallPath(Statics.INSTALL_PATH_PREVIOUS) +
                                         File.separator +
                                         "bin" +
                                         File.separator + "setenv" + 
                                         ((isWindows()) ? ".bat" : "")));
                                         
      String line = null;
      // Lines must start in the first column with the exact prefix, "set NAME=" on Windows and
      // "NAME=" elsewhere; indented or "export NAME=" lines are not recognised.
      String cloudDbclassRef = "set CLOUDSCAPE_DBCLASS=";
      if (!isWindows())
      {
          cloudDbclassRef = "CLOUDSCAPE_DBCLASS=";
      }

      String brokerJvmArgRef = "set BROKER_JVM_ARGS=";
      if (!isWindows())
      {
          brokerJvmArgRef = "BROKER_JVM_ARGS=";
      }

      String dbclassRef = "set SONICMQ_DBCLASS=";
      if (!isWindows())
      {
          dbclassRef = "SONICMQ_DBCLASS=";
      }

      String sslLibRef = "set SONICMQ_SSL_LIB=";
      if (!isWindows())
      {
         sslLibRef = "SONICMQ_SSL_LIB=";
      }

      String cloudVar = null;
      String dbcVar = null;

      // Later matching lines overwrite earlier ones, so the last assignment of each variable wins.
      while ((line = br.readLine()) != null)
      {
         if (line.startsWith(brokerJvmArgRef))
         {
            previousVersionBrokerJvmArgs =
              line.substring(brokerJvmArgRef.length(), line.length());
            // On Unix a value starting with a double quote loses its first and last characters, so
            // -Xmx256m in quotes becomes -Xmx256m; Windows values are kept as written.
            if (!isWindows && previousVersionBrokerJvmArgs.startsWith("\""))
            {
               previousVersionBrokerJvmArgs = previousVersionBrokerJvmArgs.substring(1, previousVersionBrokerJvmArgs.length()-1);
            }
         }
         else if (line.startsWith(sslLibRef))
         {
            previousVersionBrokerSSLPath =
              line.substring(sslLibRef.length(), line.length());
            if (!isWindows && previousVersionBrokerSSLPath.startsWith("\""))
            {
               previousVersionBrokerSSLPath = previousVersionBrokerSSLPath.substring(1, previousVersionBrokerSSLPath.length()-1);
            }
         }
         else if (line.startsWith(dbclassRef))
         {
            // The database values are stored raw, quotes included, because evaluatePreviousDBClass
            // compares them against quoted patterns.
            dbcVar =
            line.substring(dbclassRef.length(), line.length());
         } else if (line.startsWith(cloudDbclassRef))
         {
            cloudVar =
               line.substring(cloudDbclassRef.length(), line.length());
         }
      }

      // properly construct previousVersionDBClass
      previousVersionDBClass = evaluatePreviousDBClass(dbcVar, cloudVar);
      debug("dbcVal = " + dbcVar +
            "\ncloudVal = " + cloudVar +
            "\npreviousVersionDBClass = " + previousVersionDBClass);

      br.close();
   }

   public void setGuiMode(boolean _guiMode)
   {
      guiMode = _guiMode;
   }

   public void setInstallPath(String _installPath)
   {
      // The path is normalized before use and every config file path is recomputed from it, so
      // this must precede any file or script operation.
      installPath = FileUtils.normalizeFileName(_installPath);
      setConfigFileNames();
   }

   public void setInstallType(int _installType)
   {
      installType = _installType;
   }

   public void setInterBrokerConfigServer(String _interBrokerConfigServer)
   {
      interBrokerConfigServer = _interBrokerConfigServer;
   }

   public void setInterBrokerIndex(int _interBrokerIndex)
   {
      interBrokerIndex = _interBrokerIndex;
   }

   public void setJarFilesUpgrade(boolean _isJarFilesUpgrade)
   {
      isJarFilesUpgrade = _isJarFilesUpgrade;
      // The flag is mirrored into the MQ_JARFILES_UPGRADE system property, which setUpgradeInstall
      // also writes.
      System.setProperty("MQ_JARFILES_UPGRADE", this.isJarFilesUpgrade ? "true" : "false");
   }

   public void setJavaExePath(String _javaExePath)
   {
      javaExePath = _javaExePath;
   }
   
   public void setJavaExeWPath(String _javaExeWPath)
   {
      javaExeWPath = _javaExeWPath;
   }
   
   public void setJavaHomePath(String _javaHomePath)
   {
      javaHomePath = _javaHomePath;
   }

   public void setM_wizardServices(WizardServices _m_wizardServices)
   {
      m_wizardServices = _m_wizardServices;
   }

   public void setManagementNode(String _managementNode)
   {
      managementNode = _managementNode;
   }

   public void setMgmtConnUrl(String _mgmtConnUrl)
   {
      mgmtConnUrl = _mgmtConnUrl;
   }

   public void setMgmtConsoleJavaExePath(String _mgmtConsoleJavaExePath)
   {
      mgmtConsoleJavaExePath = _mgmtConsoleJavaExePath;
   }

   public void setPassword(String _password)
   {
      password = _password;
   }

   public void setPreviousVersion() throws Exception
   {
      // ConfigProperties builds the previous version's properties from this Config; only a V5 or
      // V6 helper receives them, and other helper types get nothing.
      previousVersionProperties = new ConfigProperties().getPropertyObject(this);
      if (m_upgradeHelper instanceof AbstractV5UpgradeHelper)
      {
          ((AbstractV5UpgradeHelper)m_upgradeHelper).setV5Properties(previousVersionProperties);
      }
      else if (m_upgradeHelper instanceof AbstractV6UpgradeHelper)
      {
          ((AbstractV6UpgradeHelper)m_upgradeHelper).setV6Properties(previousVersionProperties);
      }
   }
   
   /**
    * Set the product being installed
    */
   public void setProduct(Product _product)
   {
      product = _product;
   }
   
   /**
    * Set bean active or inactive
    */
   public void setProductBeanActive(String beanID, boolean active)
   {
      try
      {
         m_productService.setProductBeanProperty("/product.xml", beanID, "active", new Boolean(active));
      }
      catch (ServiceException se)
      {
         se.printStackTrace();
      }
   }

   /**
    * Set a property of a product bean
    */
   public void setProductBeanProperty(String beanID, String property, Object value)
   {
      try
      {
         m_productService.setProductBeanProperty("/product.xml", beanID, property, value);
      }
      catch (ServiceException se)
      {
         se.printStackTrace();
      }
   }

   /**
    * Set a property on a product bean and all of its descendants
    */
   public void setProductBeanPropertyRecursive(String beanID, String property, Object value)
   {
      try
      {
         // Visits children before the bean itself, depth first; a failure listing children is
         // printed and skips that bean along with its children, while setProductBeanProperty
         // prints its own failures and lets the walk continue.
         Properties pReq = new Properties();
         Properties[] result = null;

         result = m_productService.getProductBeanChildren(
                  "/product.xml",
                  beanID,
                  new String[] {"displayName", "beanId"},
                  pReq);

         for (int x = 0; x < result.length; x++)
         {
            setProductBeanPropertyRecursive(result[x].getProperty("beanId"), property, value);   
         }
         setProductBeanProperty(beanID, property, value);

      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   public void setProductService(ProductService _productService)
   {
      m_productService = _productService;
   }

   public void setProgramGroup(String _programGroup)
   {
      programGroup = _programGroup;
   }

   public void setReadLicenseAgreement(boolean _readLicenseAgreement)
   {
      readLicenseAgreement = _readLicenseAgreement;
   }
   
   public void setReplaceOption(int option)
   {
      replaceOption = option;
   }
   
   public void setRootProgramGroup(String _rootProgramGroup)
   {
      rootProgramGroup = _rootProgramGroup;
   }
   
   public void setSSLPath(String _SSLPath)
   {
      SSLPath = _SSLPath;
   }
   
   public void setSecurity(boolean _enableSecurity)
   {
      enableSecurity = _enableSecurity;
   }

   /**
    * Setter method for serialNumber
    */
   public void setSerialNumber(int _serialNumber)
   {
      serialNumber = _serialNumber;
   }

   public void setSetupINI(String _setupINI)
   {
      setupINI = _setupINI;
   }
   
   public void setSilentMode(boolean _silentMode)
   {
      silentMode = _silentMode;
   }
   
   /**
    * Select an upgrade helper class
    */
   public void setUpgradeHelper(IUpgradeHelper _upgradeHelper) 
   {
      this.m_upgradeHelper = _upgradeHelper;
      
   }

   public void setUpgradeInstall (boolean upgrade)
   {
      // One flag drives all four: setUpgradeInstall(true) marks config, jar-file and database
      // upgrades as well.
      setUpgradeInstall(upgrade, upgrade, upgrade, upgrade);
   }

   public void setUpgradeInstall (boolean upgrade, boolean configUpgrade, boolean jarFilesUpgrade, boolean databaseUpgrade)
   {
      this.isUpgrade = upgrade;
      // MQ_UPGRADE is always written; the sub-flags and their system properties change only when
      // upgrade is true, so a later call with false leaves earlier sub-flag values in place.
      System.setProperty("MQ_UPGRADE", this.isUpgrade ? "true" : "false");
      if (this.isUpgrade)
      {
         this.isConfigUpgrade = configUpgrade;
         System.setProperty("MQ_CONFIG_UPGRADE", this.isConfigUpgrade ? "true" : "false");

         this.isJarFilesUpgrade = jarFilesUpgrade;
         System.setProperty("MQ_JARFILES_UPGRADE", this.isJarFilesUpgrade ? "true" : "false");
         
         this.isDatabaseUpgrade = databaseUpgrade;
         System.setProperty("MQ_DATABASE_UPGRADE",  this.isDatabaseUpgrade ? "true" : "false");
         
         // True when config or database upgrade is set; for (true, false, true, false) it is
         // "false".
         System.setProperty("MQ_CONFIG_OR_DATABASE_UPGRADE", 
                            this.isConfigUpgrade || this.isDatabaseUpgrade ? "true" : "false");
      }
   }
   
   public void setUserName(String _userName)
   {
      userName = _userName;
   }
   
   public void setViewOverview(boolean _viewOverview)
   {
      viewOverview = _viewOverview;
   }

   /**
    * Rewrites the SONICMQ_HOME and SONICMQ_JRE lines of a config script
    */
   public void tailorConfigScript (String cFile)
      throws Exception
   {
      // get the batch or sh config file
      File configFile = new File(cFile);
      
      // The batch form is chosen from the file name, not the OS, so config.sh is handled in shell
      // form even on Windows.
      boolean isBat = cFile.endsWith(".bat");

      // store file lines here
      Vector v = new Vector();

      // input file parsing
      BufferedReader br = null;
      String line = null;

      // key names
      String shKey = null;
      String jshKey = null;
      String shValue = null;
      String jshValue = null;
      String install = getInstallPath(Statics.INSTALL_PATH_ACTUAL);
      
      String jre = getJavaExePath();

      // set keys according to which file (bat or sh)
      if (isBat)
      {
         shKey = "set SONICMQ_HOME=";
         jshKey = "set SONICMQ_JRE=";

         shValue = install;
         jshValue = jre;
      }
      else
      {
         shKey = "SONICMQ_HOME=";
         jshKey = "SONICMQ_JRE=";

         shValue = install;
         jshValue = jre;
         
         // A shell script on Windows gets forward slashes and no quotes; on other systems both
         // values are quoted, so a path with spaces stays one shell word.
         if (isWindows())
         {
            // use forward slashes in the shell script
            shValue = shValue.replace('\\', '/');
            jshValue = jshValue.replace('\\', '/');
         }
         else
         {
            // surround with double-quotes
            shValue = "\"" + getInstallPath(Statics.INSTALL_PATH_ACTUAL) + "\"";
            jshValue = "\"" + getJavaExePath() + "\"";
         }
      }

      // parse the lines in the original config file and write the updated contents
      try
      {
         br = new BufferedReader(new FileReader(configFile));
         line = br.readLine();

         // read file and store updated curLine values in curLine
         while (line != null)
         {
            // Only lines beginning exactly with a key are rewritten, the whole line replaced; on
            // Unix SONICMQ_HOME=/old becomes SONICMQ_HOME followed by the new path in quotes, and
            // every other line is copied as is.
            if (line.startsWith(shKey))
            {
               line = shKey + shValue;
            }
            else if (line.startsWith(jshKey))
            {
               line = jshKey + jshValue;
            }

            v.addElement(line);

            // read the next line
            line = br.readLine();
         }

         // All lines are held in the Vector, then the original file is deleted and recreated, with
         // line endings taken from newLine.
         br.close();

         // output updated contents to a writer
         configFile.delete();
         BufferedWriter bw = new BufferedWriter(new FileWriter(configFile));

         Enumeration elements = v.elements();

         while (elements.hasMoreElements())
         {
            bw.write((String)elements.nextElement());
            bw.newLine();
         }

         bw.close();
      }
      catch (FileNotFoundException fe)
      {
         throw new Exception("An error occurred while reading from the file " + cFile + ": " + fe.getMessage());
      }
      catch (IOException ioe)
      {
         throw new Exception("An error occured reading from or writing to the file " + cFile + ": " + ioe.getMessage());
      }
   }

   /**
    * Write the config components file, keeping its version out of sync flag
    */
   public void writeComponentUpdateFile()
       throws IOException
   {
      BufferedWriter bw = null;

      File sourceFile = new File(configUpdateProperties);
      // The VERSION_OUTOFSYNC flag is read before the file is deleted and recreated, and written
      // back only when it was true.
      try
      {
         // preserve the out of sync flag
         boolean outOfSync = getOutOfSyncFlag(sourceFile);
         
         sourceFile.delete();
         bw = new BufferedWriter(new FileWriter(sourceFile));
         String value = null;
         
         writeProperty(bw, "DOMAIN_NAME", getDomainName()); 
         writeProperty(bw, "MANAGEMENT_CONNECTION_URL", getMgmtConnUrl());
         writeProperty(bw, "USER_NAME", getUserName());
         writeProperty(bw, "PASSWORD", getPassword());
         // The view path setters guarantee a trailing slash, so "/Containers/" plus "c1" gives
         // "/Containers/c1".
         writeProperty(bw, "CONTAINER_VIEWPATH", getContainerViewPath() + getContainerName());
         writeProperty(bw, "MANAGEMENT_NODE", getManagementNode());
         
         // Broker installs get BROKER_VIEWPATH and TCP_ACCEPTOR_PORT; otherwise BROKER_VIEWPATH is
         // written empty and no port is written.
         if (isBrokerInstall())
         {
            writeProperty(bw, "BROKER_VIEWPATH", getBrokerViewPath() + getBrokerName());
            writeProperty(bw, "TCP_ACCEPTOR_PORT", getBrokerPort());
         }
         else
         {
            // clear this
            writeProperty(bw, "BROKER_VIEWPATH", null);
         }
         
         value = (getSecurity()) ? "true" : "false";
         writeProperty(bw, "ENABLE_SECURITY", value);
         
         // AUTH_DOMAIN and AUTH_POLICY appear only for a broker install with security on, while
         // ENABLE_SECURITY is written in every case.
         if (isBrokerInstall() && getSecurity())
         {
            writeProperty(bw, "AUTH_DOMAIN", getAuthDomain());
            writeProperty(bw, "AUTH_POLICY", getAuthPolicy());
         } 
         
         // Broker Control Number
         writeProperty(bw, "CONTROL_NUMBER", getControlNumber());
         
         if (outOfSync)
         {
            writeProperty(bw, "VERSION_OUTOFSYNC", "true");
         }
         bw.close();
      }
      catch (IOException ioe)
      {
         throw new IOException("An error occurred while writing to the file " + configUpdateProperties + ": " + ioe.getMessage());         
      }
   }
      
   /* ************************** *\
   • WRITE THE CONFIGURATION FILES
   \* ************************** */

   /**
    * Writes all of the configuration files
    */   
   public void writeConfigFiles() throws Exception
   {
      // generate the tailor.properties
      writeTailorFile(tailorPropertiesFile);

      // generate the seed.properties
      writeSeedPropertiesFile(seedPropertiesFile);

      // generate the replace.properties
      writeReplaceFilterFile(replacePropertiesFile);

      // Tailor, seed and replace properties are written before the scripts are tailored;
      // config.bat is touched only on Windows, config.sh on every platform. Upgrades need setEnv
      // and setPreviousVersion beforehand, since writeTailorFile and writeReplaceFilterFile read
      // their results.
      if (isWindows)
      {
         // update the config.bat (on windows)
         tailorConfigScript(configBatFile);
      }

      // update the config.sh (even on a windows box)
      tailorConfigScript(configShFile);
   }

   /**
    * Writes all of configupdate.bat/.sh files
    */   
   public void writeConfigUpdateFiles() throws Exception
   {
      // Same platform rule as writeConfigFiles: the batch file only on Windows, the shell script
      // always.
      if (isWindows)
      {
         // update the configupdate.bat (on windows)
         tailorConfigScript(configUpdateBatFile);
      }
      
      // update the configupdate.sh (even on a windows box)
      tailorConfigScript(configUpdateShFile);
   }

   /**
    * Write out the configUpgrade.properties file.
    * 
    * @throws IOException
    */
   public void writeConfigUpgradeFile() throws IOException
   {
      debug("in writeConfigUpgradeFile()");
      
      BufferedWriter bw = null;

      // The file is written only for an upgrade that upgrades configuration, or that upgrades the
      // database through a V5 helper; any other case just logs and returns.
      if (isUpgrade && (isConfigUpgrade || (isDatabaseUpgrade && m_upgradeHelper instanceof AbstractV5UpgradeHelper)))
      {
         File sourceFile = null;
         String fullFileName = getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator +
                               "config" + File.separator +
                               "configUpgrade.properties";

         sourceFile = new File(fullFileName);
         try
         {
            // Any existing configUpgrade.properties is deleted and fully rewritten.
            sourceFile.delete();
            bw = new BufferedWriter(new FileWriter(sourceFile));

            String value = "";

            debug("getting ready to write");
            String dest = getInstallPath(Statics.INSTALL_PATH_ACTUAL);

            // The MQ_UPGRADE_XML_CONNECTION system property must be set before this runs, since
            // equals is called on its value; "true" selects the local ds.xml entries, anything
            // else the remote connection entries.
            boolean isXMLConnection = System.getProperty("MQ_UPGRADE_XML_CONNECTION").equals("true");

            // upgrade properties
            if (isXMLConnection)
            {
               writeProperty(bw, "upgrade.local.ds.xml.original", javaProperty(dsXmlFile) );
               writeProperty(bw, "upgrade.local.ds.xml.generated", javaProperty(dest + File.separator + "ds.xml"));
            }
            else
            {
               writeProperty(bw, "upgrade.remote.url", getMgmtConnUrl());
               writeProperty(bw, "upgrade.remote.user", getUserName());
               writeProperty(bw, "upgrade.remote.password", getPassword());
               writeProperty(bw, "upgrade.remote.domain", getDomainName());
            }

            // upgrade config start
            if (isConfigUpgrade)
            {
               boolean foundASpace = false;
      
               // Paths go through javaProperty so their backslashes read back correctly from the
               // properties file.
               writeProperty(bw, "upgrade.config.file.list", javaProperty(dest+ File.separator + "config" + File.separator + "UpgradeList.txt"));

               String cvp = m_wizardServices.resolveString("$W(configUpgradePanel.container)");
               String from = getInstallPath(Statics.INSTALL_PATH_PREVIOUS);
               // Paths containing a space are wrapped in double quotes, so a source of /opt/old
               // inst is written quoted, while a path without spaces is written bare.
               foundASpace = from.indexOf(" ") > -1 ? true : false;
               value = foundASpace ? "\"" : "";
               writeProperty(bw, "upgrade.config.source", value + javaProperty(from) + value);

               String to = getInstallPath(Statics.INSTALL_PATH_ACTUAL);
               foundASpace = to.indexOf(" ") > -1 ? true : false;
               value = foundASpace ? "\"" : "";
               writeProperty(bw, "upgrade.config.dest", value + javaProperty(to) + value);
               writeProperty(bw, "upgrade.config.container", cvp);

               // if user selected to upgrade all containers on the node
               String allOrContainer = m_wizardServices.resolveString("$W(configUpgradePanel.allOrContainer)");
               // Choosing all on the panel adds upgrade.config.list=-all; otherwise the key is not
               // written at all.
               if (allOrContainer.equals("all"))
               {
                  writeProperty(bw, "upgrade.config.list", "-all");
               }

               writeProperty(bw, "upgrade.config.file.upgrade", javaProperty(dest + File.separator + "config" + File.separator + "Upgrade.txt"));

               // With an XML connection and a non-empty dsXmlFile, the ds.xml entries carry a
               // -generateDSXml argument naming dest/ds.xml; otherwise both keys are written
               // empty.
               if (isXMLConnection && dsXmlFile.length() != 0)
               {
                  String toXml = dest + File.separator + "ds.xml";
                  foundASpace = dsXmlFile.indexOf(" ") > -1 ? true : false;
                  value = foundASpace ? "\"" : "";
                  String value2 = toXml.indexOf(" ") > -1 ? "\"" : "";

                  // arguments are in QUOTES
                  writeProperty(bw, "upgrade.config.xml.ds", "-generateDSXml" + " " +
                                                             value2 + javaProperty(toXml) + value2);
                  writeProperty(bw, "upgrade.config.file.ds.xml", value + javaProperty(dsXmlFile) + value);
               }
               else
               { // empty
                  writeProperty(bw, "upgrade.config.xml.ds", "");
                  writeProperty(bw, "upgrade.config.file.ds.xml", "");
               }

               String cxml = m_wizardServices.resolveString("$W(configUpgradePanel.container_xml)");

               if (cxml.length() != 0)
               {
                  foundASpace = cxml.indexOf(" ") > -1 ? true : false;
                  value = foundASpace ? "\"" : "";
                  String value2 = cvp.indexOf(" ") > -1 ? "\"" : "";

                  // For a container XML path /tmp/c.xml and container /Containers/c1 the value is
                  // -generateContainerXml /tmp/c.xml -containerForXML /Containers/c1, each path
                  // quoted only if it contains a space.
                  writeProperty(bw, "upgrade.config.xml.container", "-generateContainerXml" + " " +
                                                               value + javaProperty(cxml) + value +
                                                               " " + "-containerForXML" + " " +
                                                               value2 + cvp + value2);
                  writeProperty(bw, "upgrade.config.file.container.xml", value + javaProperty(cxml) + value);
               }
               else
               { // empty
                  writeProperty(bw, "upgrade.config.xml.container", "");
                  writeProperty(bw, "upgrade.config.file.container.xml", "");
               }

               // controlcode
               writeProperty(bw, "upgrade.config.controlcode", getControlNumber());

               // log files
               String logValue = "";
               String dbdirValue = "";
               
               // Log and database directory arguments are added only for a database upgrade whose
               // sonicmq.dbupgrade.action system property differs from
               // Statics.UPGRADE_FILES_LEAVE; that property, and sonicmq.dbupgrade.log.target in
               // that case, must be set.
               if (isDatabaseUpgradeInstall() &&
                   !System.getProperty("sonicmq.dbupgrade.action").equals(Statics.UPGRADE_FILES_LEAVE))
               {
                  String logLoc = System.getProperty("sonicmq.dbupgrade.log.target");

                  foundASpace = logLoc.indexOf(" ") > -1 ? true : false;
                  value = foundASpace ? "\"" : "";
                  logValue = "-newLogPath" + " " + value + javaProperty(logLoc) + value;
                  
                  // set the MQStore Database directory
                  if (m_upgradeHelper instanceof AbstractV6UpgradeHelper)
                  {
                    // Only V6 helpers add the -newDBDir argument, taken from the
                    // logsDbPanel.dbTarget wizard value.
                    String dbLoc = m_wizardServices.resolveString("$W(logsDbPanel.dbTarget)");
                    String dbLocQuote = "";
                    dbLocQuote += (dbLoc.indexOf(" ") > -1 ? "\"" : "");
                    dbdirValue = "-newDBDir" + " " + dbLocQuote + javaProperty(dbLoc) + dbLocQuote;
                  }
               }
               
               // Both keys are written in every config upgrade, empty when no argument applies.
               writeProperty(bw, "upgrade.config.logpath", logValue);
               // set the MQStore Database directory
               writeProperty(bw, "upgrade.config.dbDir", dbdirValue);
            }
            // upgrade config end

            // database (logs) start
            if (isDatabaseUpgradeInstall() && m_upgradeHelper instanceof AbstractV5UpgradeHelper)
            {
               // The database section is written only for V5 database upgrades, naming
               // DBUpgrade.txt and the panel's broker and working directory.
               writeProperty(bw, "upgrade.db.file", javaProperty(dest + File.separator + "config" + File.separator + "DBUpgrade.txt"));

               // new database directory
               String dbDirValue = m_wizardServices.resolveString("$W(databaseUpgradePanel.location)");
               // An empty location writes upgrade.db.dir empty; otherwise the value is -newdbdir
               // followed by the path, quoted if it has a space.
               if (dbDirValue.length() != 0)
               {
                  String dbDirQuote = (dbDirValue.indexOf(" ") > -1) ? "\"" : "";
                  // arguments are in QUOTES
                  writeProperty(bw, "upgrade.db.dir", "-newdbdir" + " " + dbDirQuote + javaProperty(dbDirValue) + dbDirQuote);
               }
               else
               { // empty
                  writeProperty(bw, "upgrade.db.dir", "");
               }
               writeProperty(bw, "upgrade.db.broker", javaProperty(m_wizardServices.resolveString("$W(databaseUpgradePanel.broker)")));
               writeProperty(bw, "upgrade.db.working.dir", javaProperty(m_wizardServices.resolveString("$W(databaseUpgradePanel.workingDir)")));
            }
            // database (logs) end
            debug("Done writing, closing file");
            bw.close();
         }
         catch (IOException ioe)
         {
            throw new IOException("An error occurred while writing to the file " + fullFileName + ": " + ioe.getMessage());
         }
      }
      else
      {
         debug("returning");
      }
   }
 
   /**
    * Writes a single property in the format "name=value" to a file, where the
    * configuration properties will be stored.
    * bw: Writer to which the property is written.
    * name: property name, must not be null
    * value: property value, null is written as empty
    */
   private void writeProperty (BufferedWriter bw, String name, String value)
      throws IOException
   {
      if (name == null)
      {
         throw new IOException ("writeProperty: name cannot be null");
      }
      if (value == null)
      {
         value = "";
      }
      // The value is written as given; backslash doubling happens only where callers apply
      // javaProperty.
      bw.write (name + "=" + value);
      bw.newLine ();
   }

   /**
    * Write the replace filter properties used for tailoring the container
    * scripts, db.ini and seed files
    * 
    * @param cFile    path of property file
    */
   public void writeReplaceFilterFile (String cFile)
      throws IOException
   {
      // create handle to fileName
      File configFile = null;

      String value = null;

      configFile = new File(cFile);
      try
      {
         // The old file is deleted and rewritten; without a container install nothing is written,
         // so the file is left empty.
         configFile.delete();
         BufferedWriter bw = new BufferedWriter(new FileWriter(configFile));

         if (isContainerInstall())
         {
            // SHELL and BATCH files
            bw.write("# Properties for tailoring the container scripts");
            bw.newLine();

            // @DOMAIN_NAME@
            writeProperty(bw, "@DOMAIN_NAME@", getDomainName());

            // @CONTAINER_NAME@
            String containerNameValue = (isUpgradeInstall() && !isConfigUpgradeInstall()) ? getReplaceProperty("CONTAINER_NAME", "Container" + getPreviousVersion("BROKER_NAME", "Broker1")) : getContainerName();
            // An upgrade that does not upgrade configuration reuses the previous
            // replace.properties CONTAINER_NAME, else "Container" plus the previous broker name,
            // "ContainerBroker1" by default; other installs use the current container name.
            writeProperty(bw, "@CONTAINER_NAME@", containerNameValue);

            // @MANAGEMENT_CONNECTION_URL@
            writeProperty(bw, "@MANAGEMENT_CONNECTION_URL@", resolveLocalhost(getMgmtConnUrl()));

            // @USER_NAME@
            writeProperty(bw, "@USER_NAME@", getUserName());

            // @PASSWORD@
            writeProperty(bw, "@PASSWORD@", getPassword());

            // @HOSTS_DIRECTORY_SERVICE@
            String targetValue = m_productService.getProductBeanProperty("/product.xml", "directoryService", "active").toString();
            // Written as the string form of the directoryService bean's active property.
            writeProperty(bw, "@HOSTS_DIRECTORY_SERVICE@", targetValue);          

            bw.write("# Properties for tailoring db.ini and seed files");
            bw.newLine();
            
            // @LOCALHOST@
            value = resolveLocalhost("localhost");
            // @LOCALHOST@ is the local host name, or its address when the name cannot be found, or
            // the literal localhost when both fail.
            writeProperty(bw, "@LOCALHOST@", value);

            // @INSTALL_LOCATION@
            writeProperty(bw, "@INSTALL_LOCATION@", javaProperty(getInstallPath(Statics.INSTALL_PATH_ACTUAL)));

            // @INSTALL_FORWARD_SLASH_LOCATION@
            writeProperty(bw, "@INSTALL_FORWARD_SLASH_LOCATION@", getInstallPath(Statics.INSTALL_PATH_ACTUAL).replace('\\', '/'));

            // @CREATED_ON@
            writeProperty(bw, "@CREATED_ON@", (" " + new Date().toString()));

            // @PRODUCT_NUMBER@
            writeProperty(bw, "@PRODUCT_NUMBER@", (new Integer(getProduct().getNumber())).toString());

            // @PRODUCT_NAME@
            value = "SonicMQ " + getProduct().getName() + " (Version " + Statics.FULL_VERSION + ")";
            writeProperty(bw, "@PRODUCT_NAME@", value);

            // @CONTROL_NUMBER@
            writeProperty(bw, "@CONTROL_NUMBER@", getControlNumber());

            // @SERIAL_NUMBER@
            writeProperty(bw, "@SERIAL_NUMBER@", (new Integer(getSerialNumber())).toString());

            // @BROKER_NAME@
            value = (isUpgradeInstall()) ? getPreviousVersion("BROKER_NAME", "Broker1") : getBrokerName();
            // Upgrades keep the previous BROKER_NAME, defaulting to Broker1, and the lowercase
            // variant below is derived from the same value.
            writeProperty(bw, "@BROKER_NAME@", value);

            // @BROKER_NAME_LOWERCASE@
            writeProperty(bw, "@BROKER_NAME_LOWERCASE@", value.toLowerCase());

            // @CONTAINER_NAME_LOWERCASE@
            writeProperty(bw, "@CONTAINER_NAME_LOWERCASE@", containerNameValue.toLowerCase());

            // @PORT@
            value = (isUpgradeInstall()) ? getReplaceProperty("PORT", getBrokerPort()) : getBrokerPort();
            // Upgrades take @PORT@ from the previous replace.properties, falling back to the
            // current broker port.
            writeProperty(bw, "@PORT@", value);

            // product_specific_properties-start
            bw.write("# Settings for " + product.getName());
            bw.newLine();

            // @EVALUATION_MODE@
            String mx = null;
            // Product types 0, 1 and 2 get mx 26214400 and @EVALUATION_MODE@ true; any other type
            // gets 104857600 and false.
            switch (product.getType())
            {
                case 0:
                case 1:
                case 2:
                   mx = String.valueOf(26214400);
                   
                   // @EVALUATION_MODE@
                   writeProperty(bw, "@EVALUATION_MODE@", "true");
                
                   break;

                default:
                   mx = String.valueOf(104857600);

                   // @EVALUATION_MODE@
                   writeProperty(bw, "@EVALUATION_MODE@", "false");
                   
                   break;
            }

            if (isUpgradeInstall())
            {
               // An upgrade keeps the previous MAX_LOG_FILE_SIZE when replace.properties has one.
               mx = getReplaceProperty("MAX_LOG_FILE_SIZE", mx);
            }
            // @MAX_LOG_FILE_SIZE@
            writeProperty(bw, "@MAX_LOG_FILE_SIZE@", mx);            
            
            // Create property-set
            bw.write("#");
            bw.newLine();
            
            // @LOG_PATH@
            String property_log_path_value = (isUpgradeInstall() && isDatabaseUpgradeInstall()) ?
                                              System.getProperty("sonicmq.dbupgrade.log.target") :
                                              getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "log";
            // A database upgrade writes the log target chosen for the upgrade; otherwise the log
            // directory under the actual install path is used, backslashes doubled in both cases.
            value = javaProperty(property_log_path_value);
            writeProperty(bw, "@LOG_PATH@", value);
            
            // @ERROR_MSG_FILES_DIR@
            value = getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "messages"; 
            // Upgrades keep the previous message directory if replace.properties has one.
            value = (isUpgradeInstall()) ? getReplaceProperty("ERROR_MSG_FILES_DIR", value) : value;
            writeProperty(bw, "@ERROR_MSG_FILES_DIR@", javaProperty(value));

            // @ENABLE_SECURITY@
            writeProperty(bw, "@ENABLE_SECURITY@", (isUpgradeInstall()) ? getPreviousVersion("ENABLE_SECURITY", "false") : getSecurity() ? "true" : "false");

            // @DEFAULT_SOCKET_TYPE@
            writeProperty(bw, "@DEFAULT_SOCKET_TYPE@", (isUpgradeInstall()) ? getReplaceProperty("DEFAULT_SOCKET_TYPE", "tcp") : "tcp");

            // @ENABLE_INTERBROKER@
            writeProperty(bw, "@ENABLE_INTERBROKER@", (isUpgradeInstall()) ? getReplaceProperty("ENABLE_INTERBROKER", "false") : "false");

            // @ROUTING_NODE_NAME@
            writeProperty(bw, "@ROUTING_NODE_NAME@", (isUpgradeInstall()) ? getReplaceProperty("ROUTING_NODE_NAME", getBrokerName()) : getBrokerName());

            // @MANAGEMENT_NODE_NAME@
            writeProperty(bw, "@MANAGEMENT_NODE_NAME@", (isUpgradeInstall()) ? getReplaceProperty("MANAGEMENT_NODE_NAME", getManagementNode()) : getManagementNode());

            // @ENABLE_DYNAMIC_QUEUE_CLEANUP@
            writeProperty(bw, "@ENABLE_DYNAMIC_QUEUE_CLEANUP@", (isUpgradeInstall()) ? getReplaceProperty("ENABLE_DYNAMIC_QUEUE_CLEANUP", "true") : "true");

            // @MQSTORE_DB_CONNECT@
            value = isUpgradeInstall() ?
                    (getUpgradeHelper() instanceof AbstractV5UpgradeHelper) ? 
                    m_wizardServices.resolveString("$W(databaseUpgradePanel.location)") : 
                    m_wizardServices.resolveString("$W(logsDbPanel.dbTarget)") :              
                    getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "SonicMQStore";               

            // value is null only when the wizard lookup returns null, and is then written as
            // empty.
            value = (value != null) ? javaProperty(value) : "";
            writeProperty(bw, "@MQSTORE_DB_CONNECT@", value);
            
            // @HTTP_PROPERTIES@
            String s = getInstallPath(Statics.INSTALL_PATH_ACTUAL) +
                       File.separator + "samples" +
                       File.separator + "HttpDirect" +
                       File.separator + "brokerconfig" +
                       File.separator + "InboundHttpDirectConfig.xml";

            value = javaProperty(s);
            writeProperty(bw, "@HTTP_PROPERTIES@", value);

            // The four config element directories are written only with security on, and as empty
            // values otherwise.
            value = (getSecurity()) ? Statics.USERS_CONFIG_ELEMENTS_DIR : "";
            writeProperty(bw, "@USERS_CONFIG_ELEMENTS_DIR@", value);

            value = (getSecurity()) ? Statics.GROUPS_CONFIG_ELEMENTS_DIR : "";
            writeProperty(bw, "@GROUPS_CONFIG_ELEMENTS_DIR@", value);

            value = (getSecurity()) ? Statics.ACL_CONFIG_ELEMENTS_DIR : "";
            writeProperty(bw, "@ACL_CONFIG_ELEMENTS_DIR@", value);

            value = (getSecurity()) ? Statics.QOP_CONFIG_ELEMENTS_DIR : "";
            writeProperty(bw, "@QOP_CONFIG_ELEMENTS_DIR@", value);
         }

         bw.close();
      }
      catch (IOException ioe)
      {
         throw new IOException("An error occurred while writing to the file " + cFile + ": " + ioe.getMessage());
      }
      catch (ServiceException se)
      {
         // A ServiceException from the directoryService lookup is rethrown as an IOException.
         throw new IOException("An service error occurred while writing to the file " + cFile + ": " + se.getMessage());
      }
   }

   /**
    * Writes a property as an Ant &lt;property&gt; element.
    */
   @SuppressWarnings("unused")
   private void writeReplaceProperty(BufferedWriter bw, String propName, String propValue)
   throws IOException
   {
      // Same null handling as writeProperty, but each entry is an Ant property element such as
      // <property name="a" value="b"/>.
      if (propName == null)
      {
         throw new IOException("writeProperty: name cannot be null");
      }
      if (propValue == null)
      {
         propValue = "";
      }
      bw.write("<property name=\"" + propName + "\" value=\"" + propValue + "\"/>");
      bw.newLine();
   }

   /**
    * Write the seed file list
    *
    * @param cFile    path of property file
    */
   public void writeSeedPropertiesFile(String cFile)
      throws IOException
   {
      // create handle to fileName
      File configFile = null;

      String value = null;

      configFile = new File(cFile);
      try
      {
         configFile.delete();
         BufferedWriter bw = new BufferedWriter(new FileWriter(configFile));

         // Upgrades list only names matching "types*.seed"; fresh installs list every .seed file
         // in the actual install directory, giving for example seed.list=a.seed b.seed.
         if (isUpgradeInstall()) {
            value = getFilteredFiles("types*.seed");
         } else {
            value = getFilteredFilesByExtension(".seed");
         }
         
         writeProperty(bw, "seed.list", value);

         bw.close();
      }
      catch (IOException ioe)
      {
         throw new IOException("An error occurred while writing to the file " + cFile + ": " + ioe.getMessage());
      }
   }

   /**
    * Write the tailor properties
    * 
    * @param cFile    path of property file
    */
   public void writeTailorFile (String cFile) throws IOException
   {
      // create handle to fileName
      File configFile = null;

      String value = null;

      configFile = new File(cFile);
      try
      {
         // The file is recreated each time; the JRE entries are always written, the broker
         // settings only for container installs.
         configFile.delete();
         BufferedWriter bw = new BufferedWriter(new FileWriter(configFile));

         // SHELL and BATCH files
         bw.write("# Properties for tailoring the environment scripts");
         bw.newLine();

         // Content section
         // SONICMQ_HOME
         writeProperty(bw, "SONICMQ_HOME", getInstallPath(Statics.INSTALL_PATH_ACTUAL));

         // SONICMQ_JRE
         writeProperty(bw, "SONICMQ_JRE", getJavaExePath());

         // SONICMQ_JREW
         writeProperty(bw, "SONICMQ_JREW", getJavaExeWPath());

	     // Write the MGMTCONSOLE_JRE
	     if (getMgmtConsoleJavaExePath()!=null && getMgmtConsoleJavaExePath()!="" && new File(getMgmtConsoleJavaExePath()).exists()) {
		     // Used only when set and naming an existing file; otherwise the main JRE is written
		     // for the console as well.
		     writeProperty(bw, "MGMTCONSOLE_JRE", getMgmtConsoleJavaExePath());
	     } else {
		     writeProperty(bw, "MGMTCONSOLE_JRE", getJavaExePath());
	     }

	     // only write out if container product selected
         if (isContainerInstall())
         {
            // product_specific_properties-start
            bw.write("# Settings for " + product.getName());
            bw.newLine();

            // determine heap setting for broker
            String import_VMOptions_value = null;
            // Product types 0, 1 and 2 start from -Xms32m -Xmx64m and any other type from -Xms32m
            // -Xmx256m; HP-UX then adds -XdoCloseWithReadPending.
            switch (product.getType())
            {
               case 0:
               case 1:
               case 2:
                  import_VMOptions_value = "-Xms32m -Xmx64m";
                  break;

               default:
                  import_VMOptions_value = "-Xms32m -Xmx256m";
            }
            
            if (osName.equalsIgnoreCase("hp-ux"))
            {
               import_VMOptions_value += " -XdoCloseWithReadPending";
            }

            // use -server when the JVM is a HotSpot VM that accepts it
            try
            {
               JVMValidation jvmv = JVMValidation.getInstance();
               if (jvmv != null)
               {
                  // The java home is the part before the separator that precedes the last "bin":
                  // /opt/jre/bin/java has "bin" at 9, so the substring up to 8 is /opt/jre.
                  String javahome = getJavaExePath().substring(0, getJavaExePath().lastIndexOf("bin")-1);
                  // The JVM is run with -server -version; only when that succeeds and the version
                  // text contains "hotspot", in any case, is -server put in front of the options.
                  if (jvmv.executeJavaVersion(new File(javahome), new String[] {"-server", "-version" }))
                  {
                     if (jvmv.getVersionOutput().toLowerCase().indexOf("hotspot") != -1)
                     {
                        import_VMOptions_value = "-server " + import_VMOptions_value;
                     }
                  }
               }
            }
            catch (Exception ex)
            {
               // ignore... and leave as without -server option
            }

            // drop -server on linux
            if (osName.equalsIgnoreCase("LINUX") && import_VMOptions_value.startsWith("-server"))
            {
               // Removing 8 characters drops "-server " with its space, so on Linux the options
               // return to their form without -server.
               import_VMOptions_value = import_VMOptions_value.substring(8);
            }

            // On upgrades with previous JVM args those args replace the new heap options: -server
            // is removed on Linux, added when the new options chose it, and -Xss and -Xoss entries
            // are stripped.
            if (isUpgradeInstall() && 
                previousVersionBrokerJvmArgs != null)
            {
               // drop -server on linux
               if (osName.equalsIgnoreCase("LINUX") && previousVersionBrokerJvmArgs.startsWith("-server"))
               {
                  previousVersionBrokerJvmArgs = previousVersionBrokerJvmArgs.substring(8);
               }

               if (import_VMOptions_value.startsWith("-server")   &&
                  !previousVersionBrokerJvmArgs.startsWith("-server"))
               {
                  previousVersionBrokerJvmArgs = "-server " + previousVersionBrokerJvmArgs;
               }
               
               // drop the -Xss and -Xoss settings
               previousVersionBrokerJvmArgs = clearJvmArg(previousVersionBrokerJvmArgs, "-Xss");
               previousVersionBrokerJvmArgs = clearJvmArg(previousVersionBrokerJvmArgs, "-Xoss");
            
               // BROKER_JVM_ARGS
               writeProperty(bw, "BROKER_JVM_ARGS", previousVersionBrokerJvmArgs);
               debug("Broker JVMArgs = " + previousVersionBrokerJvmArgs);
            
               // broker.jvm.args receives the written value in both branches; with neither branch
               // taken, BROKER_JVM_ARGS is not written at all.
               System.setProperty("broker.jvm.args", previousVersionBrokerJvmArgs);
            }
            else if (isBrokerInstall())
            {
               writeProperty(bw, "BROKER_JVM_ARGS", import_VMOptions_value);
               debug("Broker JVMArgs = " + import_VMOptions_value);
                  
               System.setProperty("broker.jvm.args", import_VMOptions_value);
            }

            // AIX broker installs also get a JITC_COMPILEOPT entry naming classes to skip.
            if (isBrokerInstall() && osName.equalsIgnoreCase("AIX"))
            {
               // skip JIT compiling these classes on AIX
               final String jitcoptions = "JITC_COMPILEOPT";
               value = "SKIP{com/bradetec/mf/framework/container/TaskScheduler}{*}{progress/message/broker/LogBlockBuffer}{*}";
               writeProperty(bw, jitcoptions, value);
            }

            // SONICMQ_SSL_LIB
            if (isUpgradeInstall() && previousVersionBrokerSSLPath != null)
            {
               // convert the previous version's default path to the current one
               if (!isWindows && previousVersionBrokerSSLPath.equals(Statics.PREVIOUS_VERSION_UNIX_SSL_LIB))
               {
                  previousVersionBrokerSSLPath = Statics.UNIX_SSL_LIB;
               }
               else if (isWindows && previousVersionBrokerSSLPath.equals(Statics.PREVIOUS_VERSION_WINDOWS_SSL_LIB))
               {
                  previousVersionBrokerSSLPath = Statics.WINDOWS_SSL_LIB;
               }
               // A previous path equal to the old platform default was mapped to the current
               // default above; any other path is written unchanged.
               writeProperty(bw, "SONICMQ_SSL_LIB", previousVersionBrokerSSLPath);
               debug("SONICMQ_SSL_LIB = " + previousVersionBrokerSSLPath);

               System.setProperty("sonicmq.ssl.lib", previousVersionBrokerSSLPath);
            }
            else if (isBrokerInstall())
            {
               writeProperty(bw, "SONICMQ_SSL_LIB", getSSLPath());
               debug("SONICMQ_SSL_LIB = " + getSSLPath());

               System.setProperty("sonicmq.ssl.lib", getSSLPath());
            }
         }
         
         // SONICMQ_DBCLASS
         if (isJarFilesUpgradeInstall())
         {  
            // A jar-file upgrade writes SONICMQ_DBCLASS whether or not a previous class was found;
            // null from evaluatePreviousDBClass becomes an empty value.
            String oldDbClassName = null;
            String newDbClassName = null;

            oldDbClassName = getPreviousVersionDBClass();
            if (oldDbClassName != null)
            {
               // migrateDbClass swaps the previous defdb_server.jar path for the pse.jar
               // reference.
               newDbClassName = migrateDbClass(oldDbClassName);
            }
            
            if (newDbClassName == null)
            {
               newDbClassName = "";
            }

            writeProperty(bw, "SONICMQ_DBCLASS", newDbClassName);

            // The sonicmq.dbclass system property receives the same value as the file.
            System.setProperty("sonicmq.dbclass", newDbClassName);
         }

         bw.close();
      }
      catch (IOException ioe)
      {
         throw new IOException("An error occurred while writing to the file " + cFile + ": " + ioe.getMessage());
      }
   }

   /**
    * Inner class responsible for invoking a method on the fly. This inner class
    * uses reflection to call methods by name on an object loaded through a
    * URLClassLoader.
    */
   protected class MethodInvoker
   {
      /**
       * Methods are keyed by name alone, so for an overloaded name the last one in getMethods
       * order is kept, and that order is not specified.
       */
      Hashtable mh = new Hashtable(); // Look up methods by name
      Object obj;                     // On what object?
      Method[] methods;               // public methods of the object

      private MethodInvoker()
      {
          // no args
      }

      MethodInvoker(Object obj)
          throws Exception
      {
          this.obj     = obj;
          // getMethods returns public methods, inherited ones included, so only public methods can
          // be invoked.
          this.methods = obj.getClass().getMethods();

          for (int i = 0; i < this.methods.length; i++)
          {
              Method m = this.methods[i];
              mh.put(m.getName(), m);
          }
      }

      protected void invoke(String methodName, Object[] params)
          throws Exception
      {
          // An unknown name throws an Exception naming the method and the object's class.
          Method m = (Method)mh.get(methodName);

          if (m == null)
              throw new Exception("Unknown method "+methodName+" in object "+obj.getClass().getName());

          // params must match the stored method's parameters; exceptions thrown by the method
          // itself arrive wrapped in InvocationTargetException.
          m.invoke(this.obj, params);
      }
   }
   
   public static class Test implements RuntimeOutputListener
   {
      /**
       * Runs the config step against an already populated install directory given as the first
       * argument, using this class as the status listener.
       */
      public static void main(String[] ag) throws Exception
      {
         Config config = new Config();
         Test tt = new Test();

         if (ag.length == 0) {
             System.err.println("Config$Test: first argument must be " +
                "the name of a populated install directory");
             System.exit(1);
         }

         config.setInstallPath(ag[0]);
         // The actual path, as executeConfig runs the script there: the install path with its
         // version directory, unless the absolute-path property is set.
         String cxml = config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) +
                              File.separator + "config" +
                              File.separator + "config.xml";
         if (!new File(cxml).exists()) {
             System.err.println("Config$Test: specified directory does not contain necessary " +
                                "configuration information");
             System.exit(1);
         }
         // No loadProperties call is made, so the upgrade flag is false and the install target
         // runs, through the script unless Config.useclassloader is set.
         config.executeConfig(tt);
      }
      public void updateStatus(String s)
      {
         // Each status line from the config run is printed to standard output.
         System.out.println(s);
      }
   }
}
