/*
 * Upgrade descriptor for a 3.5 installation: it gives the build target name and the version, and
 * says there is no internal install registry. A 3.5 install is recognised by reading
 * product.properties in the install directory. Feature status cannot be queried, so
 * isFeatureInstalled always throws.
 */
package com.bradetec.message.install.ismp;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class UpgradeHelper35 extends AbstractUpgradeHelper {

    public String getAntTargetName() {
        return "upgrade35";
    }

    public String getVersion() {
        return "3.5";
    }

    /**
     * False here goes with isFeatureInstalled below, which throws instead of answering.
     */
    public boolean hasInstallReg() {
        return false;
    }

    public boolean isFeatureInstalled(String feature, String location) {
        // no internal registry for 3.5
        throw new UnsupportedOperationException(this + " unable to determine install status for " + feature);
    }

    /**
     * Matches only when product.version is exactly 3.5 and neither the 4.0 nor the 4.0.1 name key
     * exists. The "NOT35" default makes a missing version fail the equals check.
     */
    public boolean matchVersion(String location) {
        boolean rc = false;
        try {
            Properties productProps = new Properties();
            productProps.load(new FileInputStream(location + File.separator + "product.properties"));
            // ensure that the 3.5 property is there, and that no 4.0 or 4.0.1 properties are there
            boolean vers_ok = productProps.getProperty("product.version", "NOT35").equals("3.5");
            boolean not_40 = productProps.getProperty("SonicMQ.40.name") == null;
            boolean not_401 = productProps.getProperty("SonicMQ.401.name") == null;
            rc = vers_ok && not_40 && not_401;
        }
        catch (Exception e) {
            // Any failure, such as a missing or unreadable file, counts as no match.
            rc = false;
        }
        return rc;
    }

    public boolean needsBackup() {
        return true;
    }

}
