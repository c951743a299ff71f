/*
 * Declares what an upgrade helper reports about an installed product: its tag, target and release
 * names, version and version matching, backup needs, install registry, and whether a feature
 * exists at an install location.
 */
package com.bradetec.message.install.ismp;

import java.io.IOException;

public interface IUpgradeHelper {
    public String getProductTag();
    public String getAntTargetName();
    public String getReleaseName();
    public String getVersion();
    public String getBackupDirSuffix();
    public boolean needsBackup();
    public boolean hasInstallReg();
    public boolean matchVersion(String otherVersion);
    public boolean isFeatureInstalled(String feature, String installLocation) throws IOException;
}
