/*
 * Drives the installer's AWT wizard inside the test JVM through Gui. Each test starts at a chosen
 * panel, types into fields, clicks Next and answers message dialogs the way a user would. It then
 * checks whether Next is enabled, which panel comes next, the progress bar and the files written.
 * Because the wizard shares the test JVM, the registry location is set as a system property rather
 * than passed to a new JVM.
 */
package installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bradetec.message.install.ismp.SonicProgressBar;
import com.bradetec.message.install.ismp.SonicProgressRenderer;
import com.installshield.wizard.WizardAction;
import com.installshield.wizardx.ui.TextDisplayComponent;

import java.awt.Container;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The graphical install, clicked through as a user does. */
public class GraphicalInstallTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nextIsEnabledOnceTheLicenceKeyHasFifteenCharacters() {
        // Gui starts the wizard on its own thread, so the test waits for the panel before it looks
        // up any component.
        Gui gui = new Gui("licenseKey");
        gui.waitFor("licenseKey");
        TextField key = gui.find(TextField.class).get(0);
        // Counting the dashes, "ABCDE-FGHIJ-KL" has 14 characters and leaves Next disabled, while
        // the 15-character key enables it.
        Gui.type(key, "ABCDE-FGHIJ-KL");
        assertFalse(gui.nextEnabled());
        Gui.type(key, "ABCDE-FGHIJ-KLM");
        assertTrue(gui.nextEnabled());
        gui.next();
        // Pressing OK returns the dialog's text, which must be the refusal of the key.
        assertEquals("The control code is invalid.", gui.answer("OK"));
    }

    @Test
    public void theCreateDirectoryAnswerDecidesWhetherTheDestinationIsLeft() {
        Gui gui = new Gui("destination");
        gui.waitFor("destination");
        Gui.type(gui.find(TextField.class).get(0), new File(tmp.getRoot(), "product").getPath());
        gui.next();
        // Answering "No" keeps the wizard on the destination panel, and answering "Yes" on the
        // second try moves it on to the setup type.
        gui.answer("No");
        gui.waitFor("destination");
        gui.next();
        gui.answer("Yes");
        gui.waitFor("setupTypePanel");
    }

    @Test
    public void aCustomInstallShowsItsProgressAndThePostInstallSummary() throws Exception {
        // The property stays set for the rest of this JVM, and the wizard running here reads it.
        System.setProperty("installer.registry", new File(tmp.getRoot(), "registry").getPath());
        File product = new File(tmp.getRoot(), "product");
        Gui gui = new Gui("upgradeQuery");
        gui.waitFor("upgradeQuery");
        gui.next();
        gui.waitFor("destination");
        Gui.type(gui.find(TextField.class).get(0), product.getPath());
        gui.next();
        gui.answer("Yes");
        gui.waitFor("setupTypePanel");
        gui.choose("Custom");
        gui.next();
        gui.waitFor("features");
        gui.choose("Directory Service");
        gui.next();
        gui.waitFor("jvmSelection");
        Gui.type(gui.find(TextField.class).get(0), new File("example/jvm").getAbsolutePath());
        // The test expects the text area to show output that mentions "version" once the JVM home
        // is typed.
        assertTrue(gui.find(TextArea.class).get(0).getText().contains("version"));
        gui.next();
        gui.waitFor("brokerOptions");
        Gui.type(gui.find(TextField.class).get(0), "Edge");
        gui.next();
        gui.waitFor("bean");
        gui.next();
        gui.waitFor("preInstallSummary");
        gui.next();
        gui.waitFor("connectDS");
        // The bar is found inside the configuration bean's progress renderer, and a positive value
        // shows that the configuration has reported progress by the time connectDS is shown.
        SonicProgressRenderer renderer = (SonicProgressRenderer) ((WizardAction) gui.wizard.getBean("configuration"))
            .getProgressRendererImpl(null);
        SonicProgressBar bar = Gui.find((Container) renderer.getComponent(), SonicProgressBar.class).get(0);
        assertTrue(bar.getProgress() > 0);
        gui.choose("No");
        gui.next();
        gui.waitFor("postInstallSummary");
        assertTrue(Gui.find(gui.find(TextDisplayComponent.class).get(0), JEditorPane.class).get(0).getText()
            .contains("has been successfully installed"));
        // choose matches on the start of the label, so "Open the" picks the first visible box
        // whose label begins that way.
        gui.choose("Open the");
        gui.next();
        // The join has a timeout and does not fail if the wizard is still running, so a run that
        // is still going shows up as failures in the file checks that follow.
        gui.waitForEnd();
        String replace = new String(Files.readAllBytes(new File(product, "MQ6.1/config/replace.properties").toPath()));
        assertTrue(replace.contains("@BROKER_NAME@=Edge"));
        assertTrue(new File(product, "MQ6.1/config/config.log").exists());
    }
}
