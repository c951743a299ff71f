/*
 * Builds a fake JVM home whose bin/java script exits with 1, next to an empty lib/rt.jar, and
 * checks that the singleton JVMValidation refuses it with executeJavaVersion. The call is made
 * twice, so that checking the same home again still gives false.
 */
package com.bradetec.message.install;

import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JVMValidationTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aJvmHomeWhoseJavaFailsIsRefusedEachTime() throws Exception {
        File home = tmp.newFolder("jvm");
        File java = new File(home, "bin/java");
        java.getParentFile().mkdirs();
        Files.write(java.toPath(), "#!/bin/sh\nexit 1\n".getBytes());
        java.setExecutable(true);
        new File(home, "lib").mkdirs();
        new File(home, "lib/rt.jar").createNewFile();
        JVMValidation validation = JVMValidation.getInstance();
        assertFalse(validation.executeJavaVersion(home));
        assertFalse(validation.executeJavaVersion(home));
    }
}
