/*
 * Starts the example installer's main with -build through the test launcher and checks its
 * captured output: the required services, some builder classes, the packages and the enumerated
 * properties that the bean infos report. The expected lines show the differing numbering of
 * install types and the four summary types.
 */
package installer;

import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/** Build time: what the beans declare, and what their bean infos give the builder. */
public class BuilderTest {

    @Test
    public void beansDeclareTheirNeedsAndBeanInfosTheirProperties() throws Exception {
        String out = Launch.run("", Collections.<String>emptyList(), "installer.ExampleInstaller", "-build").out;
        assertTrue(out, out.contains("services: [productService, fileService, systemUtilService, win32RegistryService]"));
        assertTrue(out.contains("com.bradetec.message.install.ismp.SonicProgressRenderer"));
        assertTrue(out.contains("com.bradetec.message.install.BrowseURL"));
        assertTrue(out.contains("packages: [com.bradetec.message.install, com.bradetec.message.install.ismp, "
            + "progress.message.util.license]"));
        // The panel numbers install types 1 and 2, while the condition below numbers them 0 and 1.
        assertTrue(out.contains("UpgradeQueryPanel.installType (com.installshield.beans.editors.EnumerationPropertyEditor):"
            + " New Install=1 Upgrade Install=2"));
        assertTrue(out.contains("SonicSummaryPanel.type (com.installshield.beans.editors.EnumerationPropertyEditor):"
            + " Pre-Install Summary=1 Post-Install Summary=2 Pre-Uninstall Summary=3 Post-Uninstall Summary=4"));
        assertTrue(out.contains("InstallTypeWizardBeanCondition.installType (com.installshield.beans.editors."
            + "EnumerationPropertyEditor): New Install=0 Upgrade Install=1"));
        assertTrue(out.contains("CopyAndRenameAction.subdirectoryVersion"));
    }
}
