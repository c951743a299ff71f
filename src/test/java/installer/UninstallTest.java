/*
 * First installs a container and broker silently into tmp/target, then runs the uninstaller in
 * console mode against the same registry file. It checks the welcome, pre-uninstall and
 * post-uninstall texts, and then checks that the upgrade properties file, the MQ6.1 directory and
 * the product's registry entry are gone.
 */
package installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradetec.message.install.ismp.Statics;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The uninstaller, run after an install. */
public class UninstallTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void removesTheUpgradeInfoAndTheFilesAndShowsBothSummaries() throws Exception {
        Launch install = Launch.silent(tmp.getRoot(), "installer.BehindLicenceCheck",
            "I_HAVE_READ_THE_LICENSE_AGREEMENT=TRUE\nINSTALL_CONTAINER=TRUE\nINSTALL_BROKER=TRUE\n");
        assertEquals(install.out, 0, install.exit);
        File target = new File(tmp.getRoot(), "target");
        // This file is the upgrade information that the uninstaller must remove.
        assertTrue(new File(target, "bradetec.properties").exists());
        // The three empty lines accept the uninstaller's three prompts, and the registry path is
        // the same one the install wrote to.
        Launch run = Launch.run("\n\n\n", Arrays.asList("-Dinstaller.registry=" + new File(tmp.getRoot(), "registry")),
            "installer.ExampleUninstaller", "-console");
        assertEquals(run.out, 0, run.exit);
        assertTrue(run.out.contains("will uninstall " + Statics.RELEASE_NAME + " from"));
        assertTrue(run.out.contains("will be uninstalled"));
        assertTrue(run.out.contains("has been successfully uninstalled"));
        assertFalse(new File(target, "bradetec.properties").exists());
        assertFalse(new File(target, "MQ6.1").exists());
        assertFalse(new String(Files.readAllBytes(new File(tmp.getRoot(), "registry").toPath())).contains(Statics.PRODUCT_ID));
    }
}
