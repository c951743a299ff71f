/*
 * Upgrade descriptor for a 6.0 installation: it gives the target name, the version and that an
 * install registry exists. Both queries read product.properties under the location afresh and
 * close the stream once it is loaded.
 */
package com.bradetec.message.install.ismp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class UpgradeHelper60 extends AbstractV6UpgradeHelper {

    public String getAntTargetName() {
        return "upgrade";
    }

    public String getVersion() {
        return "6.0";
    }

    public boolean hasInstallReg() {
        return true;
    }

    public boolean isFeatureInstalled(String feature, String location) throws IOException {
        Properties productProps = new Properties();
        FileInputStream fis = new FileInputStream(location + File.separator + "product.properties");
        productProps.load(fis);
        fis.close();
        // The key is the 60 prefix, the feature name and ".installed". A missing key means FALSE.
        // Only "true", in any letter case, gives true.
        return (new Boolean(productProps.getProperty("SonicMQ.60."+feature+".installed", "FALSE"))).booleanValue();
    }

    /**
     * Only the 6.0 name key is checked. Keys of other versions in the same file do not change the
     * result.
     */
    public boolean matchVersion(String location) {
        boolean rc = false;
        try {
            Properties productProps = new Properties();
            FileInputStream fis = new FileInputStream(location + File.separator + "product.properties");
            productProps.load(fis);
            fis.close();
            // ensure that the 6.0 property is there
            rc = productProps.getProperty("SonicMQ.60.name") != null;
        }
        catch (Exception e) {
            // Any exception, including a missing file, gives false instead of propagating.
            rc = false;
        }
        return rc;
    }

    public boolean needsBackup() {
        return true;
    }

}
