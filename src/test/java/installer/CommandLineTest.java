/*
 * Starts the project's command-line entry points in their own JVM through Launch and checks their
 * output and exit codes. It covers the licence decoder's refusal of a malformed code, and
 * Config$Test on three directories: one filled by a silent install behind the licence check, one
 * whose config script floods its error stream, and one with no configuration.
 */
package installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The project's own command-line starts: the licence decoder and the config script test. */
public class CommandLineTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void licenceDecoderRefusesAMalformedCode() throws Exception {
        Launch run = Launch.run("", Collections.<String>emptyList(), "progress.message.util.license.LicenseDecoder",
            "-v", "6.1", "-w", "not-a-code");
        assertTrue(run.out.contains("password is not valid for control code not-a-code"));
        assertTrue(run.out.contains("USAGE: java LicenseDecoder -w <cc> -v <version>"));
    }

    @Test
    public void configTestRunsTheScriptOfAPopulatedDirectory() throws Exception {
        File dir = new File(tmp.getRoot(), "target");
        // Runs the licence-check helper silently in the temporary root, with its answers given as
        // text; it must exit 0 before Config$Test can inspect the target directory.
        Launch populate = Launch.silent(tmp.getRoot(), "installer.BehindLicenceCheck",
            "I_HAVE_READ_THE_LICENSE_AGREEMENT=TRUE\nINSTALL_CONTAINER=TRUE\n");
        assertEquals(populate.out, 0, populate.exit);
        Launch run = Launch.run("", Collections.<String>emptyList(), "com.bradetec.message.install.ismp.Config$Test",
            dir.getPath());
        assertEquals(run.out, 0, run.exit);
        assertTrue(run.out.contains("Configuration target: install"));
        // The home reported for the target directory must be its MQ6.1 subdirectory.
        assertTrue(run.out.contains("Home: " + dir + "/MQ6.1"));
    }

    /**
     * The timeout turns a run that blocks on a full error stream into a failure instead of a hang.
     */
    @Test(timeout = 60000)
    public void configTestLogsAScriptThatWritesMuchToItsErrorStream() throws Exception {
        File config = new File(tmp.getRoot(), "MQ6.1/config");
        config.mkdirs();
        new File(config, "config.xml").createNewFile();
        // The script writes 200000 characters to standard error and then echoes done. The test
        // asserts that the output shows done and that config.log grows beyond 200000 bytes.
        Files.write(new File(config, "config.sh").toPath(),
            "#!/bin/sh\nhead -c 200000 /dev/zero | tr '\\0' e >&2\necho '[echo] done'\n".getBytes());
        Launch run = Launch.run("", Collections.<String>emptyList(), "com.bradetec.message.install.ismp.Config$Test",
            tmp.getRoot().getPath());
        assertEquals(run.out, 0, run.exit);
        assertTrue(run.out.contains("done"));
        assertTrue(new File(config, "config.log").length() > 200000);
    }

    @Test
    public void configTestRefusesADirectoryWithoutItsConfiguration() throws Exception {
        // The bare temporary root has no MQ6.1/config, so Config$Test must exit 1 with its
        // message.
        Launch run = Launch.run("", Collections.<String>emptyList(), "com.bradetec.message.install.ismp.Config$Test",
            tmp.getRoot().getPath());
        assertEquals(1, run.exit);
        assertTrue(run.out.contains("does not contain necessary configuration information"));
    }
}
