/*
 * Checks the upgrade panels' input field validators, each with one value, against the logsDbPanel
 * bean of a console-mode example wizard. validate redirects System.out into a buffer before
 * calling the validator, so each test can assert both the boolean result and the message printed.
 * The @After method puts the original stream back.
 */
package com.bradetec.message.install.ismp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizardx.panels.GenericUserInputPanel;
import com.installshield.wizardx.panels.InputFieldValidator;

import installer.ExampleInstaller;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The input field validators of the upgrade panels, answered on the console. */
public class ValidatorsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * JUnit builds a new instance for each test, so every test gets its own wizard and output
     * buffer.
     */
    private final GenericUserInputPanel panel =
        (GenericUserInputPanel) ExampleInstaller.createWizard(new ConsoleWizardUI()).getBean("logsDbPanel");

    private boolean validate(InputFieldValidator validator, String value) {
        // The redirect is set before the validator runs so its console message lands in out. It is
        // undone in restore, which runs even when an assertion fails.
        System.setOut(new PrintStream(out, true));
        return validator.validate(new String[] {value}, "field", panel);
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    @Test
    public void scopeOtherThanContainerIsAcceptedWithItsWarning() {
        assertTrue(validate(new ScopeValidator(), "all"));
        assertTrue(out.toString().contains("it will not attempt to correct the paths"));
    }

    @Test
    public void workingDirectoryWithoutDatabaseConfigurationIsRefused() throws Exception {
        assertFalse(validate(new DbWorkingDirectoryValidator(), tmp.newFolder("empty").getPath()));
        assertTrue(out.toString().contains("does not contain any database configuration files"));
    }

    @Test
    public void existingTargetDirectoryIsRefused() {
        // The temporary root always exists, so it serves as a target directory that must be
        // refused.
        assertFalse(validate(new DirectoryNotExistsValidator(), tmp.getRoot().getPath()));
        assertTrue(out.toString().contains("There is already an existing directory with this name."));
    }

    @Test
    public void locationInAMissingDirectoryIsRefused() {
        // The parent tmp/missing is never created, so the location cannot be accepted.
        assertFalse(validate(new ParentDirectoryExistsValidator(), tmp.getRoot() + "/missing/db"));
        assertTrue(out.toString().contains("The parent directory of the specified location does not exist"));
    }

    @Test
    public void nameThatIsNoDirectoryOfTheInstallLocationIsRefused() {
        assertFalse(validate(new InstallChildDirectoryExistsValidator(), "NoSuchDomain"));
        assertTrue(out.toString().contains("Invalid domain"));
    }
}
