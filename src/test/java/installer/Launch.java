package installer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs a main class of this build in a new JVM (the installer exits the JVM and keeps
 * process-wide state), from the project directory, with the given standard input.
 */
final class Launch {

    final int exit;
    final String out;

    private Launch(int exit, String out) {
        this.exit = exit;
        this.out = out;
    }

    /**
     * Runs the example installer silently (mainClass: ExampleInstaller, or BehindLicenceCheck to
     * begin behind the licence check) on a setup.ini written in root, installing to root/target;
     * options that start with -D go to the JVM.
     */
    static Launch silent(File root, String mainClass, String setupIni, String... options) throws Exception {
        File ini = new File(root, "setup.ini");
        Files.write(ini.toPath(), ("INSTALL_DIRECTORY=" + new File(root, "target") + "\nJVM_PATH="
            + new File("example/jvm").getAbsolutePath() + "\nCONTROL_NUMBER=TEST-CONTROL-NUMBER\n" + setupIni).getBytes());
        List<String> jvm = new ArrayList<String>(Arrays.asList("-Dbradetec.install.setup.ini=" + ini,
            "-Dinstaller.registry=" + new File(root, "registry")));
        List<String> args = new ArrayList<String>(Arrays.asList("-silent"));
        for (String option : options) {
            (option.startsWith("-D") ? jvm : args).add(option);
        }
        return run("", jvm, mainClass, args.toArray(new String[0]));
    }

    /** jvmOptions are -D settings; args go to the main class. */
    static Launch run(String input, List<String> jvmOptions, String mainClass, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.addAll(jvmOptions);
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        OutputStream stdin = process.getOutputStream();
        stdin.write(input.getBytes());
        stdin.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream stdout = process.getInputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = stdout.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("timed out: " + out);
        }
        return new Launch(process.exitValue(), out.toString());
    }
}
