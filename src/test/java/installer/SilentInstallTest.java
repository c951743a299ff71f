/*
 * Runs the silent install in a separate JVM with "-silent". Launch.silent writes a setup.ini in
 * the temporary folder with an install directory of tmp/target, a JVM path and a control number,
 * followed by each test's own lines. The tests check the exit code, the silent.log and the
 * configuration files under target/MQ6.1. A refused install is expected to exit with 255 and write
 * its reason to silent.log.
 */
package installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradetec.message.install.ismp.Statics;
import com.installshield.wizard.Wizard;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The silent install, from setup.ini, as the example installer runs it. */
public class SilentInstallTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * install sets this field, so read must only be called after install.
     */
    private File target;

    /**
     * Options that start with -D go to the JVM, and every other option goes to the installer after
     * "-silent".
     */
    private Launch install(String mainClass, String setupIni, String... options) throws Exception {
        target = new File(tmp.getRoot(), "target");
        return Launch.silent(tmp.getRoot(), mainClass, setupIni, options);
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(target, "MQ6.1/" + path).toPath()));
    }

    @Test
    public void refusesABadLicenceKey() throws Exception {
        Launch run = install("installer.ExampleInstaller", "I_HAVE_READ_THE_LICENSE_AGREEMENT=TRUE\n");
        assertEquals(255, run.exit);
        assertTrue(read("silent.log").contains("The control code is invalid."));
    }

    @Test
    public void refusesWhenTheLicenceAgreementWasNotRead() throws Exception {
        Launch run = install("installer.ExampleInstaller", "I_HAVE_READ_THE_LICENSE_AGREEMENT=FALSE\n");
        assertEquals(255, run.exit);
        assertTrue(read("silent.log").contains("I_HAVE_READ_THE_LICENSE_AGREEMENT property in setup.ini is FALSE"));
    }

    @Test
    public void withoutAnInstallDirectoryTakesTheProductsLocation() throws Exception {
        // With no INSTALL_DIRECTORY line, the installer is expected to use the default install
        // location resolved from "$D(install)" plus the product name. Assume skips the test when
        // that directory already exists, so an existing installation there is never touched.
        File product = new File(new Wizard().getServices().resolveString("$D(install)"), Statics.PRODUCT_NAME);
        Assume.assumeFalse(product.exists());
        File ini = tmp.newFile("setup.ini");
        Files.write(ini.toPath(), "I_HAVE_READ_THE_LICENSE_AGREEMENT=FALSE\n".getBytes());
        try {
            // setup.ini is written here by hand rather than through Launch.silent, so it has no
            // INSTALL_DIRECTORY line.
            Launch run = Launch.run("", Arrays.asList("-Dbradetec.install.setup.ini=" + ini,
                "-Dinstaller.registry=" + new File(tmp.getRoot(), "registry")), "installer.ExampleInstaller", "-silent");
            assertEquals(run.out, 255, run.exit);
            assertTrue(new String(Files.readAllBytes(new File(product, "MQ6.1/silent.log").toPath()))
                .contains("I_HAVE_READ_THE_LICENSE_AGREEMENT property in setup.ini is FALSE"));
        } finally {
            new File(product, "MQ6.1/silent.log").delete();
            new File(product, "MQ6.1").delete();
            product.delete();
        }
    }

    @Test
    public void installsATypicalSetup() throws Exception {
        Launch run = install("installer.BehindLicenceCheck",
            "I_HAVE_READ_THE_LICENSE_AGREEMENT=TRUE\nINSTALL_CONTAINER=TRUE\nINSTALL_BROKER=TRUE\n");
        assertEquals(run.out, 0, run.exit);
        // With (?s), the whole log can be matched, and [^\n]* keeps the success message on the
        // last line once the log is trimmed; text may follow the message on that line.
        assertTrue(read("silent.log").trim().matches("(?s).*SUCCESS: Installation complete\\.[^\n]*"));
        assertTrue(read("product.properties").contains(Statics.PRODUCT_ID + ".broker.installed=TRUE"));
        assertTrue(read("config/config.properties").contains("container.installed=TRUE"));
        assertTrue(read("config/tailor.properties").contains("BROKER_JVM_ARGS="));
        assertTrue(read("config/replace.properties").contains("@BROKER_NAME@=Broker1"));
        assertTrue(read("config/seed.properties").startsWith("seed.list="));
        assertTrue(read("config/config.log").contains("Configuration target: install"));
        assertTrue(read("config/config.sh").contains(Statics.PRODUCT_NAME.toUpperCase() + "_HOME=\"" + target + "/MQ6.1\""));
    }

    @Test
    public void installsTheChosenFeaturesAndUpdatesTheDirectoryService() throws Exception {
        // "-W setupTypePanel.selectedSetupTypeId=custom" goes to the installer and
        // "-Dbradetec.install.unified=true" goes to the JVM.
        Launch run = install("installer.BehindLicenceCheck", "I_HAVE_READ_THE_LICENSE_AGREEMENT=TRUE\n"
            + "INSTALL_CONTAINER=TRUE\nINSTALL_BROKER=TRUE\nINSTALL_DOCUMENTATION=TRUE\nINSTALL_BASIC_DOCUMENTATION=TRUE\nCONNECT_TO_DS=true\n"
            + "BROKER_NAME=Edge\nBROKER_PORT=2600\n", "-W", "setupTypePanel.selectedSetupTypeId=custom",
            "-Dbradetec.install.unified=true");
        assertEquals(run.out, 0, run.exit);
        // The progress messages are expected on standard output, each after a number and a colon.
        assertTrue(run.out.contains("40:Installing the files of " + Statics.RELEASE_NAME));
        assertTrue(run.out.contains("100:" + Statics.RELEASE_NAME + " is installed"));
        assertTrue(new File(target, "MQ6.1/releasenotes61.htm").exists());
        assertTrue(!new File(target, "MQ6.1/docs61").exists());
        String product = read("product.properties");
        assertTrue(product.contains("documentation.installed=TRUE"));
        assertTrue(!product.contains("jmsClient.installed"));
        assertTrue(new File(target, "MQ6.1/" + Statics.START_PAGE).exists());
        assertTrue(read("config/config.log").contains("BROKER_VIEWPATH=/Brokers/Edge"));
        assertTrue(read("silent.log").contains("The update configuration process finished successfully"));
    }

    @Test
    public void refusesAFeatureWithoutTheFeatureItRequires() throws Exception {
        // Broker is asked for without Container, so the install must stop with the requirement
        // named in the log.
        Launch run = install("installer.BehindLicenceCheck",
            "I_HAVE_READ_THE_LICENSE_AGREEMENT=TRUE\nINSTALL_BROKER=TRUE\n");
        assertEquals(255, run.exit);
        assertTrue(read("silent.log").contains("Feature \"Broker\" requires \"Container\""));
    }
}
