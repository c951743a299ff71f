package com.bradetec.message.install.ismp;

import java.util.Properties;

/**
 * A base class for the concrete IUpgradeHelper objects to use.
 * 
 */
public abstract class AbstractV5UpgradeHelper extends AbstractUpgradeHelper {

	private V5AcceptorHelper m_v5AcceptorHelper = null;	
	private Properties         m_properties       = null;

	// Configuration types
	public static final int UNDETERMINED  = -1;
	public static final int INDEPENDENT_BROKER = 0;
	public static final int CONFIGURATION_SERVER = 1;
	public static final int DEPENDENT_BROKER = 2;

    // Flags for different types of upgrading.
    public static final boolean UPGRADE_CONFIGURATION = false;
    public static final boolean UPGRADE_JAR_FILES  = false;
    public static final boolean UPGRADE_DATABASE   = false;
    
    /**
     * This method returns a numerical value reflecting the kind of Broker this
     * is (Independent, Configuration Service, or Dependent).
     * 
     */
    public int categorizeConfiguration() {

        int type = UNDETERMINED;

        // Stays UNDETERMINED until setV5Properties has been called with non-null properties.
        if (m_properties == null) {
            return type;
        }

        String strConfigServer = m_properties.getProperty("IB_CONFIG_SERVER");

        // A non-blank config server setting outranks the interbroker flag; a whitespace-only value
        // counts as absent.
        if ((strConfigServer != null) && (strConfigServer.trim().length() > 0)) {
            type = DEPENDENT_BROKER;
        } else {
            String propInterbroker = m_properties.getProperty("ENABLE_INTERBROKER");
            if ((propInterbroker != null)
                    && (propInterbroker.equalsIgnoreCase("true"))) {
                type = CONFIGURATION_SERVER;
            } else {
                type = INDEPENDENT_BROKER;
            }
        }

        return type;
    }	

    
    public String findFirstTCPAcceptor() {
    	// Requires setV5Properties first; otherwise the helper is null.
    	return m_v5AcceptorHelper.findFirstTCPAcceptor();
    }
    
    
	/**
	 * @return the container name built from the broker name
	 */
	public String getUpgradeContainerName() {
		// Falls back to "ContainerSonicMQ" when BROKER_NAME is absent; needs the properties to be
		// set.
		return "Container" + m_properties.getProperty("BROKER_NAME", "SonicMQ");
	}

	/**
     * Override this, if necessary, to use a different default domain name reference.
     * 
     */
    public String getUpgradeDomainName() {
        return "Domain1";
    }
    
    
	public void setV5Properties(Properties props) {
		m_properties = props;
		m_v5AcceptorHelper = new V5AcceptorHelper(m_properties);
	}
	
	public boolean validateURL(String url) {
		return m_v5AcceptorHelper.validateURL(url);
	}
}
