/*
 * Runs the installer's console mode in a separate JVM through Launch.run and feeds each test's
 * answers as newline-joined lines of standard input. It then checks the printed prompts and
 * errors, the exit code and the configuration files the run writes. Each run points the installer
 * registry at a file in the test's own temporary folder. The answer lists must follow the order in
 * which the console asks its questions, because one missing or extra line shifts every later
 * answer.
 */
package installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradetec.message.install.ismp.Statics;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The console install: the answers typed on standard input. */
public class ConsoleInstallTest {

    /**
     * A fresh folder for each test method holds the registry file and the product directory, and
     * JUnit removes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The answers are joined with "\n" and a final newline is added so the last answer is also
     * ended; for example "", "1" becomes "\n1\n". The "-console" argument selects the console
     * mode.
     */
    private Launch console(String mainClass, String... lines) throws Exception {
        List<String> jvm = Arrays.asList("-Dinstaller.registry=" + new File(tmp.getRoot(), "registry"));
        return Launch.run(String.join("\n", lines) + "\n", jvm, mainClass, "-console");
    }

    private static int count(String text, String part) {
        // Splitting on the quoted part turns characters such as "[" into literals, and the limit
        // -1 keeps trailing empty pieces, so the count is pieces minus one even when the text ends
        // with the part. For example, "a[b[" split on "[" gives three pieces, which is two
        // occurrences.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void startShowsWelcomeLicenceAndReadmeThenRefusesABadKey() throws Exception {
        // The assertions expect the key error, the bracketed key prompt printed twice and exit
        // code 1 after the bad key is typed once.
        Launch run = console("installer.ExampleInstaller", "", "1", "", "", "NOT-A-LICENCE-KEY", "");
        String out = run.out;
        int welcome = out.indexOf("will install " + Statics.RELEASE_NAME + " on your");
        int licence = out.indexOf("stand-in licence agreement");
        int readme = out.indexOf("stand-in readme");
        int key = out.indexOf("Control Number (License Key):");
        // If any text is missing, its index is -1, which breaks either welcome >= 0 or one of the
        // "<" links, so both a missing page and a wrong order fail the check.
        assertTrue(out, welcome >= 0 && welcome < licence && licence < readme && readme < key);
        assertTrue(out.contains("Control Number (License Key) Error: The control code is"));
        assertEquals(2, count(out, "Control Number (License Key): ["));
        assertEquals(1, run.exit);
    }

    @Test
    public void customInstallTakesTheTypedAnswersAndAsksAgainForWrongOnes() throws Exception {
        File product = new File(tmp.getRoot(), "product");
        String jvm = new File("example/jvm").getAbsolutePath();
        Launch run = console("installer.BehindLicenceCheck",
            "", "",                                          // new install
            "relative/dir", "", product.getPath(), "", "No", // destination, asked again, not created
            product.getPath(), "", "Yes",                    // asked again, created
            "2", "",                                         // custom setup
            "3", "0", "",                                    // features: no directory service
            jvm, "",                                         // JVM home
            "Edge", "80", "0", "", "", "2600", "0", "",      // broker, port asked again
            "MyDomain", "MyContainer", "", "", "secret", "other", "1", "0", "Node1", "", // management connection
            "", "", "", "", "secret", "secret", "1", "0", "", "",                     // asked again, no routing
            "", "",                                          // pre-install summary
            "1", "",                                         // connect to the directory service
            "", "", "",                                      // its paths
            "0", "");                                        // post-install summary
        String out = run.out;
        assertEquals(out, 0, run.exit);
        assertTrue(out.contains("The directory relative/dir cannot be written to."));
        // Three prompts are expected: the first one, one more after the relative path is refused,
        // and one more after creating the directory is declined.
        assertEquals(3, count(out, "New Installation Directory Name"));
        assertTrue(out.contains("The passwords do not match."));
        assertTrue(out.contains("The Broker Port number must be between 1025 and"));
        assertTrue(out.contains("The update configuration process finished successfully"));
        assertTrue(out.contains("has been successfully installed to"));
        // The installer puts the product in the MQ6.1 subdirectory of the chosen destination.
        File home = new File(product, "MQ6.1");
        String replace = new String(Files.readAllBytes(new File(home, "config/replace.properties").toPath()));
        assertTrue(replace.contains("@DOMAIN_NAME@=MyDomain"));
        assertTrue(replace.contains("@CONTAINER_NAME@=MyContainer"));
        assertTrue(replace.contains("@PASSWORD@=secret"));
        assertTrue(replace.contains("@BROKER_NAME@=Edge"));
        assertTrue(replace.contains("@PORT@=2600"));
        // Node1 was typed only in the first round of management answers, which the password
        // mismatch discarded, so it must not reach the file.
        assertTrue(!replace.contains("Node1"));
        String tailor = new String(Files.readAllBytes(new File(home, "config/tailor.properties").toPath()));
        // The JRE entry is the typed JVM home followed by "/bin/java", for example
        // ".../example/jvm/bin/java".
        assertTrue(tailor.contains(Statics.PRODUCT_NAME.toUpperCase() + "_JRE=" + jvm + "/bin/java"));
        assertTrue(!new String(Files.readAllBytes(new File(home, "product.properties").toPath()))
            .contains("directoryService.installed"));
    }

    @Test
    public void aFeatureThatAnotherNeedsIsNamedWhenItCannotBeDeselected() throws Exception {
        // The SSL and C client features are hidden here, so the list is shorter than the tree.
        Launch run = console("installer.BehindLicenceCheck", "", "",
            new File(tmp.getRoot(), "product").getPath(), "", "Yes", "2", "", "10", "0");
        // The check passes only when the refusal names the feature that depends on the one being
        // deselected.
        assertTrue(run.out, run.out.contains("Required By: The Basic Documentation is required by the Documentation."));
    }
}
