package progress.message.zclient;

/**
 * The release of the product that this installer installs.
 */
public class Version {

    public static int getMajorVersion() {
        return 6;
    }

    public static int getMinorVersion() {
        return 1;
    }

    public static String getReleaseName() {
        return getMajorVersion() + "." + getMinorVersion();
    }
}
