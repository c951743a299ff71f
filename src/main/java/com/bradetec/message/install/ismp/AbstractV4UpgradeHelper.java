package com.bradetec.message.install.ismp;

import java.util.Properties;

/**
 * A base class for the concrete IUpgradeHelper objects to use.
 * 
 */
public abstract class AbstractV4UpgradeHelper extends AbstractUpgradeHelper {

	private V4AcceptorHelper   m_v4AcceptorHelper = null;	
	private Properties         m_properties       = null;

	// Configuration types
	public static final int UNDETERMINED  = -1;
	public static final int INDEPENDENT_BROKER = 0;
	public static final int CONFIGURATION_SERVER = 1;
	public static final int DEPENDENT_BROKER = 2;
	
    /**
     * This method returns a numerical value reflecting the kind of Broker this
     * is (Independent, Configuration Service, or Dependent).
     * 
     */
    public int categorizeConfiguration() {

        int type = UNDETERMINED;

        // Stays UNDETERMINED until setV4Properties has been called with non-null properties.
        if (m_properties == null) {
            return type;
        }

        String strConfigServer = m_properties.getProperty("IB_CONFIG_SERVER");

        // A non-blank config server setting outranks the interbroker flag.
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
    	// Requires setV4Properties first; otherwise the helper is null.
    	return m_v4AcceptorHelper.findFirstTCPAcceptor();
    }
    
    
	/**
	 * @return the container name built from the broker name
	 */
	public String getUpgradeContainerName() {
		// Falls back to "ContainerSonicMQ" when BROKER_NAME is absent.
		return "Container" + m_properties.getProperty("BROKER_NAME", "SonicMQ");
	}

	/**
     * Override this, if necessary, to use a different default domain name reference.
     * 
     */
    public String getUpgradeDomainName() {
        return "Domain1";
    }
    
    
	public void setV4Properties(Properties props) {
		m_properties = props;
		m_v4AcceptorHelper = new V4AcceptorHelper(m_properties);
	}
	
	public boolean validateURL(String url) {
		return m_v4AcceptorHelper.validateURL(url);
	}
}
