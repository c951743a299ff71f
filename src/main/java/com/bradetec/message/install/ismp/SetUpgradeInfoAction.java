package com.bradetec.message.install.ismp;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/*
 * Action that records the information gathered during the install
 * in bradetec.properties, under keys indexed by product and version.
 */

public class SetUpgradeInfoAction extends WizardAction
{
    // Instance Variables to configuration object
    private Config config;

    private static boolean DEBUG = Boolean.getBoolean( "SetUpgradeInfoAction.debug" );
    
    private static boolean firstDebug = true;

    protected void debug( String msg )
    {
        if ( DEBUG )
        {
            if ( firstDebug )
            {
                System.out.println( "SetUpgradeInfoAction:" );
                firstDebug = false;
            }
            
            System.out.println( "\tSetUpgradeInfoAction: " + msg );
        }
    }   
    // Writes the install information into bradetec.properties.
    public void execute( WizardBeanEvent event )
    {
        debug( "in execute()" );

        // Get access to Config object
        config = ( Config )getServices(). getValue ( "config");

        // If this is an upgrade install and it is NOT a jar file upgrade,
        // don't do anything: bradetec.properties already holds the old info.
        if ( config.isUpgradeInstall() && !config.isJarFilesUpgradeInstall() )
        {
            return;
        }

        // Product and version form both the index lookup key and the per-install prefix, e.g.
        // "sonic.mq.<FULL_VERSION>.broker".
        String product = "mq";
        String version = Statics.FULL_VERSION;

        int iCount = 0;
        int iWhichInstall = -1;

        Properties sProp= new Properties();

        // Any failure while reading leaves sProp holding whatever loaded so far and iCount at 0;
        // the file is then rewritten from that state, so earlier indexed entries can be
        // overwritten.
        try
        {
            // See if there are any installed products.

            FileInputStream stream = new FileInputStream(
                config.getInstallPath(Statics.INSTALL_PATH_USER)
                 + File.separator + "bradetec.properties");

            sProp.load(stream);
            stream.close();
        
            // A non-numeric count throws NumberFormatException, which the catch below swallows, so
            // iCount stays 0 and the new entry is written at index 0.
            iCount = new Integer(sProp.getProperty("sonic.product.count", "0")).intValue();
            
            // Determine if the current installed product
            // already has an indexed key.

            if(iCount != 0)
            {
                for(int i = 0;i < iCount;i++)
                {
                    // The last matching index wins if the same product and version appear more
                    // than once. An entry without a version key does not match.
                    if ((sProp.getProperty("sonic.product." + new Integer(i).toString(), "")).equalsIgnoreCase(product) &&
                        version.equals(sProp.getProperty("sonic.product.version." + new Integer(i))))
                    {
                        iWhichInstall = i;
                    }
                }
            }
        }
        catch(Exception e)
        {
            // It could be because properties file has not been created. So it's ok to ignore
        }
        // If it is a new product install... set the count.

        if(iWhichInstall == -1)
        {
            // The new entry takes index iCount, e.g. with count 2 it is written as sonic.product.2
            // and the count becomes 3.
            String innerCount = new Integer(iCount).toString();
            // Add the product under the next free index.
            sProp.setProperty("sonic.product.count", new Integer(iCount + 1).toString());
            sProp.setProperty("sonic.product." + innerCount, product);
            sProp.setProperty("sonic.product.version." + innerCount, version);
        }
        
        // Just set the new properties from information gathered in the install. 
        String prefix = "sonic." + product + "." + version + ".";

        String broker = config.getBrokerName();
        sProp.setProperty( prefix + "broker", ( broker != null ? broker : "" ) );

        String brokerPath = config.getBrokerViewPath();
        sProp.setProperty( prefix + "brokerPath", ( brokerPath != null ? brokerPath : "" ) );

        String broker_port = config.getBrokerPort();
        sProp.setProperty( prefix + "brokerPort", ( broker_port != null ? broker_port : "" ) );

        String broker_domain = config.getDomainName();
        sProp.setProperty( prefix + "domain", ( broker_domain != null ? broker_domain : "" ) );

        // If the configuration is an upgrade, the config installer panel may
        // have gathered new info.

        String containerXmlPath = config.isConfigUpgradeInstall() ? resolveString("$W(configUpgradePanel.container_xml)") :
            config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "container.xml";

        // Properties.setProperty rejects null values, so each optional value falls back to an
        // empty string.
        sProp.setProperty( prefix + "containerXml", ( containerXmlPath != null ? containerXmlPath : "" ) );

        String container_path = config.isConfigUpgradeInstall() ? resolveString("$W(configUpgradePanel.container)") :
                                                                      "/Containers/" + resolveString("$W(bean.containerName)");

        sProp.setProperty( prefix + "containerPath", ( container_path != null ? container_path : "" ));

        // On an upgrade the log location comes from the upgrade log target property.

        String log_file_location  = config.isUpgradeInstall() ? System.getProperty( "sonicmq.dbupgrade.log.target") : 
                                                                    config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "log";

        sProp.setProperty( prefix + "logPath", (log_file_location != null ? log_file_location : "" ) );


        // Defaults to empty so the key is always written, even if neither upgrade branch resolves
        // a value.
        String db_location = "";

        // On an upgrade the db location comes from the upgrade panels,
        // otherwise it is the store directory under the install home.

        if(config.isUpgradeInstall())
        {

            // Upgrades from a helper of this type collect the db location on a different panel
            // from other upgrade paths.
            if(config.getUpgradeHelper() instanceof AbstractV5UpgradeHelper)
            {
                db_location = resolveString( "$W(databaseUpgradePanel.location)");
            }
            else
            {
                db_location = resolveString( "$W(logsDbPanel.dbTarget)");
            }
        }
        else
        {
            db_location =   config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "SonicMQStore";
        }


        sProp.setProperty( prefix + "dbDir", (db_location != null ? db_location : "" ));

        // Store the home directory.

        sProp.setProperty( prefix + "home", config.getInstallPath(Statics.INSTALL_PATH_ACTUAL));

        // Store the broker.jvm.args system property, if it was set.

        String jvmArgs = System.getProperty("broker.jvm.args","");

         // Stored even when unset, as an empty string.
         sProp.setProperty( prefix + "jvmArgs", jvmArgs);

        // Store the lib directory.

        sProp.setProperty( prefix + "lib",  config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "lib");

        // JVM option pointing the SSL client at the CA certificates directory.
        
        sProp.setProperty( prefix + "sslClient", "\"" + "-DSSL_CA_CERTIFICATES_DIR=" + 
                                                             config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + 
                                                             "certs" + File.separator + "CA" + "\"" );
        
        // Location of the SSL library.

        String sslLibPath = System.getProperty("sonicmq.ssl.lib", // If the user has set it, use it!
                                               config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + 
                                                                "lib" +
                                                                File.separator + "rsa_ssl.jar");      
                                                             
        sProp.setProperty( prefix + "sslLib", sslLibPath); 
        
        // Location of the db class library, unless overridden by a system property.

        String dbClsLibPath = System.getProperty( "sonicmq.dbclass", 
                                                  config.getInstallPath(Statics.INSTALL_PATH_ACTUAL) + File.separator + "lib" +
                                                                        File.separator + "pse.jar" );          

        sProp.setProperty( prefix + "dbClass", dbClsLibPath );  
    
        // Store the program group.

        sProp.setProperty( prefix + "programGroup", config.getRootProgramGroup());
        
        // Store the user name.
        
        sProp.setProperty( prefix + "userName", config.getUserName());

        // Install-wide program group and Java interpreter location.

        sProp.setProperty( "sonic.install.programGroup", config.getRootProgramGroup());
        // These keys are not prefixed, so every install overwrites the last value written.
        sProp.setProperty( "sonic.jre.location", config.getJavaExePath());

        // Management connection URL.

        sProp.setProperty( "management.connection.url", config.getMgmtConnUrl());

        // On an upgrade, remember where the old install directory was.

        if( config.isUpgradeInstall())
        {
            // Install path slot 2 is only read on upgrades.
            sProp.setProperty( prefix + "oldInstallPath", config.getInstallPath(Statics.INSTALL_PATH_PREVIOUS));
        }

        // Write the properties file, creating it if it does not exist.

        FileOutputStream ostream = null;
        
        try
        {
            // Write failures are logged and the install goes on, so bradetec.properties may be
            // missing or stale afterwards.
            ostream = new FileOutputStream(
                config.getInstallPath(Statics.INSTALL_PATH_USER) + 
                File.separator + "bradetec.properties", false );
            
            // Rewrites the whole file, not an append; every key loaded earlier is written back
            // with the new ones.
            sProp.store ( ostream, "Northwind Systems - Installation Information" );
            
            ostream.close();

        }
        catch( FileNotFoundException e )
        {
            // This is serious but shouldn't stop us from installing.
            logEvent( this, "err", e );
        }
        catch( IOException e )
        {
            logEvent( this, "err", e );
        }
    }
}
