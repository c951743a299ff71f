/*
 * Checks that a candidate Java home holds a java executable and a runtime library, then runs that
 * executable (by default with -version) and keeps what it prints. validate records javaHome, the
 * executable paths and the validated flag; executeJavaVersion calls validate first and reuses the
 * saved version output while the same home stays validated. A failed run clears validated, so the
 * next call checks the directory and runs java again. A DelayedProcessKiller thread destroys the
 * java process if it runs past a timeout. All state lives in one lazily created instance shared by
 * every caller of getInstance.
 */
package com.bradetec.message.install;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class JVMValidation {

    private static boolean DEBUG = ( Boolean.getBoolean("JVMValidation.debug"));
    private static JVMValidation instance = null;

    private String osType = System.getProperty("os.name").toLowerCase();
    private boolean isWindows = osType.startsWith("windows");
    private String javaExePaths[];
    private String javaExeWPaths[];
    private String javaLibPaths[];

    private boolean validated;
    private File javaHome;
    private String javaExePath;
    private String javaExeWPath;
    private String message;
    private int exitCode;
    private String versionOutput;
    
    /**
     * javaExePaths and javaExeWPaths are parallel arrays: the index found in the first is used to
     * read the second, so both must keep the same length and order.
     */
    private JVMValidation() {
        if (isWindows) {
            javaExePaths = new String[]{"bin\\java.exe", "bin\\jre.exe"};
            javaExeWPaths = new String[]{"bin\\javaw.exe", "bin\\jrew.exe"};
            javaLibPaths = new String[]{"lib\\rt.jar", "lib\\dt.jar", "lib\\classes.zip", "lib\\core.jar"};
        }
        else {
            javaExePaths = new String[] {"bin" + File.separator + "java"};
            // Outside Windows there is no separate windowed launcher, so both arrays name
            // bin/java.
            javaExeWPaths = new String[] {"bin" + File.separator + "java"};
            javaLibPaths = new String[] {"lib" + File.separator + "rt.jar", "lib" + File.separator +"dt.jar", "lib" + File.separator + "classes.zip", "lib" + File.separator + "core.jar"};
            
        }
    }

    /**
     * Returns the index of the first entry that exists under psHome, or -1 if none does. Array
     * order sets priority; for example, on Windows bin\java.exe wins over bin\jre.exe when both
     * exist.
     */
    private int checkPaths(File psHome, String[] paths) {
        int exeIndex = -1;

        for (int i = 0; i < paths.length; i++) {
            File file = new File(psHome, paths[i]);

            if (file.exists()) {
                exeIndex = i;

                break;
            }
        }

        return exeIndex;
    }

    private void debug(String str) {
        if (DEBUG) {
            System.out.println("JVMValidation: " + str);
        }
    }
    
    /**
     * Reuses the home stored by an earlier successful validate call.
     */
    public boolean executeJavaVersion() {
        if (!validated) {
            message = "Must call the validate method first";
            return false;
        }
        return executeJavaVersion(javaHome);
    }

    public boolean executeJavaVersion(File homeDir) {
        return executeJavaVersion(homeDir, new String[]{"-version"});
    }

    /**
     * options must hold at least one element because options[0] is read. A leading -server clears
     * validated, which makes validate reset versionOutput, so java is run again instead of
     * returning the saved result.
     */
    public boolean executeJavaVersion(File homeDir, String options[]) {
        // HACK - always run for -server options
        if (options[0].equals("-server")) {
            validated = false;
        }

        
        if (!validate(homeDir)) {
            return false;
        }

        // Output saved by an earlier successful run for this same home is returned without
        // starting a new process.
        if (versionOutput != null) {
            return true;
        }
        
        // File.compareTo compares path strings, so this matches only a home given as that same
        // relative path, not its absolute form.
        boolean isBundledIbmJre = homeDir.compareTo(new File("ibmjre14-win32")) == 0;

        String processStr = javaExePath;
        // Passing an array keeps each option as a separate argument without splitting on spaces;
        // processStr is only logged. For example, {"-version"} gives {javaExePath, "-version"}.
        String[] processArr = new String[options.length + 1];
        processArr[0] = javaExePath;
            
        // Build the command line from the java executable and the options
        for (int i = 0; i < options.length; i++) {
            processStr = processStr + " " + options[i];
            processArr[i + 1] = options[i];
        }
            
        message = null;
            
        debug("updateVendorVersion processStr: " + processStr);
            
        try {
            Process process = Runtime.getRuntime().exec(processArr);
            // The timeout is in milliseconds: 5 seconds normally and 15 seconds for the bundled
            // JRE.
            long timeoutValue = 5000L;
            
            // For the bundled IBM JRE, give it more time to complete.
            if (isBundledIbmJre) {
                timeoutValue = 15000L;
            }
            DelayedProcessKiller processKiller = new DelayedProcessKiller(
                process, timeoutValue);
            processKiller.start();
                
            // waitFor returns when the process ends on its own or is destroyed by the killer.
            // Calling close afterwards interrupts the killer's sleep so it exits without
            // destroying anything.
            exitCode = process.waitFor();
            processKiller.close();
                
            // Save the version output to set to the user.
            String osOut = getProcessOutput(process, process.getInputStream());
            debug("OutputStream: \"" + osOut + "\"");
            String esOut = getProcessOutput(process, process.getErrorStream());
                
            // Dump the Error stream as well.
            debug("ErrorStream: \"" + esOut + "\"");
            // Standard output comes first, followed by the error output, with no separator between
            // them.
            versionOutput = osOut + esOut;
                
            exitCode = process.exitValue();
            debug("exit status: " + exitCode);
                
            if (exitCode == 0) {
                return true;
            }
                
            // The bundled JRE is accepted whatever its exit status.
            if (isBundledIbmJre) {
                versionOutput = "Bundled JRE found.  Version output unavailable.";
                return true;
            }
        }
        catch (InterruptedException e) {
            message = e.getMessage();
            debug("executeJavaVersion: " + e.getMessage());
        }
        catch (IOException e) {
            message = e.getMessage();
            debug("executeJavaVersion: " + e.getMessage());
        }
            
        // Gives callers a readable message when neither stream produced any text.
        if (versionOutput == null || versionOutput.equals("")) {
            versionOutput = "Version output unavailable.";
        }
        // A failed run is not remembered: the next call for this home runs java again.
        validated = false;

        return false;
    }

    public static JVMValidation getInstance() {
        if (instance == null) {
            instance = new JVMValidation();
        }
        return instance;
    }

    public String getJavaExePath() {
        return javaExePath;
    }

    public String getJavaExeWPath() {
        return javaExeWPath;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Each byte is cast straight to a char, so non-ASCII output is not decoded. A read error ends
     * the loop and keeps the text collected so far. The result is trimmed, and it is "" when
     * nothing was read.
     */
    private String getProcessOutput(Process process, InputStream stream) {
        StringBuffer buf = new StringBuffer();
        try {
            while (stream.available() > 0) {
                buf.append(new Character((char)stream.read()));
            }
        }
        catch (IOException e) {
        }
        return (buf.length() > 0) ? buf.toString().trim() : "";
    }

    public String getVersionOutput() {
        return versionOutput;
    }                    

    public boolean isValidated() {
        return validated;
    }

    /**
     * The checks run in this order: null, existence, directory, executable, library. The first one
     * that fails sets message and returns false.
     */
    public boolean validate(File homeDir) {
        if (homeDir == null) {
            message = "No directory specified";
            return false;
        }

        // Don't validate the same thing twice in a row.
        if (validated && javaHome != null && javaHome.compareTo(homeDir) == 0) {
            return true;
        }
        else {
            // javaHome is replaced before any check runs, so after a failed validation it still
            // points at homeDir.
            javaHome = homeDir;        
        }
        
        // clean slate
        message = null;
        versionOutput = null;
        validated = false;        

        debug("javaHome = " + javaHome);
        debug("javaHome.exists() = " + javaHome.exists());        
        if (!javaHome.exists()) {
            message = "Directory does not exist";
            return false;
        }

        debug("javaHome.isDirectory() = " + javaHome.isDirectory());        
        if (!javaHome.isDirectory()) {
            message = "Path is not a directory";
            return false;
        }

        int exeIndex = checkPaths(javaHome, javaExePaths);
        if (exeIndex >= 0) {
            // Both paths are made absolute, so the command does not depend on the current working
            // directory.
            javaExePath = new File(javaHome, javaExePaths[exeIndex]).getAbsolutePath();         
            javaExeWPath = new File(javaHome, javaExeWPaths[exeIndex]).getAbsolutePath();         
        }
        else {
            message = "Could not find a java executable in specified directory";
            return false;
        }

        // Only requires that one of the library files exists; the library index itself is not
        // used.
        int libIndex = checkPaths(javaHome, javaLibPaths);
        if (libIndex < 0) {
            message = "Could not find a java library in specified directory";
            return false;
        }
        
        // on success, mark so we don't validate again.
        validated = true;
        return true;
    }


    /**
     * Sleeps for m_delay milliseconds on its own thread, then destroys the process unless close
     * interrupted it first.
     */
    private class DelayedProcessKiller implements Runnable {

        private Process     m_process;
        private long        m_delay; // in milliseconds
        private Thread      m_thread;

        public DelayedProcessKiller(Process process, long delay) {
            m_process   = process;
            m_delay     = delay;
            m_thread    = new Thread(this);

            debug("DelayedProcessKiller created.");
        }

        /**
         * Clearing m_process stops run from destroying a process that has already finished.
         */
        public void close() {
            m_thread.interrupt();
            m_thread = null;
            m_process = null;
        }

        public void run() {
            try {
                Thread.sleep(m_delay);
            }
            catch (InterruptedException e) {
                // normal behaviour
                return;
            }

            debug("Destroying process.");
            // close may have dropped the process while this thread woke up.
            Process process = m_process;
            if (process != null) {
                process.destroy();
            }
        }

        /**
         * The constructor creates the thread but does not start it, so start must be called before
         * waiting on the process.
         */
        void start() {
            m_thread.start();
        }
    }

}
