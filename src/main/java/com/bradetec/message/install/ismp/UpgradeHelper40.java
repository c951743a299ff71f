/*
 * Upgrade descriptor for a 4.0 installation: it gives the target name, the version and that an
 * install registry exists. It recognises the install and answers per-feature questions by reading
 * product.properties under the given location on every call.
 */
package com.bradetec.message.install.ismp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class UpgradeHelper40 extends AbstractV4UpgradeHelper {

    public String getAntTargetName() {
        return "upgrade";
    }

    public String getVersion() {
        return "4.0";
    }

    public boolean hasInstallReg() {
        return true;
    }

    public boolean isFeatureInstalled(String feature, String location) throws IOException {
        Properties productProps = new Properties();
        productProps.load(new FileInputStream(location + File.separator + "product.properties"));
        // The key is the 40 prefix, the feature name and ".installed". If the key is missing, the
        // default FALSE applies. Only the text "true", in any letter case, gives true. Read errors
        // propagate as IOException.
        return (new Boolean(productProps.getProperty("SonicMQ.40."+feature+".installed", "FALSE"))).booleanValue();
    }

    /**
     * Matches only when the 4.0 name key is present and the 5.0 name key is absent, so a file that
     * also carries 5.0 keys is rejected.
     */
    public boolean matchVersion(String location) {
        boolean rc = false;
        try {
            Properties productProps = new Properties();
            productProps.load(new FileInputStream(location + File.separator + "product.properties"));
            // ensure that the 4.0 property is there, and that no 5 property is there
            boolean is_40 = productProps.getProperty("SonicMQ.40.name") != null;
            boolean not_50 = productProps.getProperty("SonicMQ.50.name") == null;
            rc = is_40 && not_50;
        }
        catch (Exception e) {
            // A missing or unreadable file counts as no match instead of an error.
            rc = false;
        }
        return rc;
    }

    public boolean needsBackup() {
        return true;
    }

}
