package com.bradetec.message.install.ismp;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * A base class for the concrete IUpgradeHelper objects to use.
 * 
 */
public abstract class AbstractUpgradeHelper implements IUpgradeHelper {

	/**
     * @see IUpgradeHelper#getBackupDirSuffix()
	 * 
	 * @return the default suffix for backup files.
	 * Based on the product tag with an underscore and 
	 * phrase appended to it.  
	 * Example for version "7.0.0" the backup directory extension would be:
	 * "_700_upgrade_backup"
	 */
	public String getBackupDirSuffix() {
		// Example: version "7.0.0" gives tag "700" and suffix "_700_upgrade_backup".
		return "_" + getProductTag() + "_upgrade_backup";
	}

	/**
     * @see IUpgradeHelper#getProductTag()
	 * 
	 * @return a product tag made of the version with the dots removed.
	 */	
	public String getProductTag() {
		// An empty or dot-only version yields an empty tag.
		String strTag = "";
		StringTokenizer st = new StringTokenizer(getVersion(), ".");
		while (st.hasMoreTokens()) {
			// Dots are dropped and the parts joined, so "7.0.10" and "7.01.0" both become "7010".
			strTag += st.nextElement();
		}
		return strTag;
	}

	/**
     * @see IUpgradeHelper#getReleaseName()
	 * 
     * @return the release name.
     */
    public String getReleaseName() {
        // Example: version "7.0" gives "SonicMQ V7.0".
        return "SonicMQ V" + getVersion();
    }

    
    /**
     * Each child must have its own version.
     * 
     * @return the version of the product prior to upgrading.
     */
	public abstract String getVersion();

	/**
	 * Determine whether any key values exist in the Windows Registry before upgrading.
	 * If this method returns true, then there is no reason to determine which Feature
	 * are installed on a Windows.  
	 */
	public abstract boolean hasInstallReg();
	
    /**
     * @param prefChoice the version name of the current configuration.
     * @return whether the choice of upgrade is valid or not.
     */
    public abstract boolean matchVersion(String prefChoice);
    
    /**
     * Returns the target name coordinated with this version of upgrading
     * support.
     * @return the target name for invoking RunAnt in order to do the
     *      main upgrade process.
     */
    public abstract String getAntTargetName();
    
    /* (non-Javadoc)
     * @see IUpgradeHelper#needsBackup()
     */
    public abstract boolean needsBackup();
    
    /* (non-Javadoc)
     * @see IUpgradeHelper#isFeatureInstalled(java.lang.String, java.lang.String)
     */
    public abstract boolean isFeatureInstalled(String xmlID, String regName) throws IOException;
}
