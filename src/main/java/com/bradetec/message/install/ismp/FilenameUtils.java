package com.bradetec.message.install.ismp;

import java.io.File;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Helpers for moving paths from one directory tree to another, mainly for classpath entries.
 */
public class FilenameUtils {

    /**
     * Translates a classpath containing cannonical file names that point to the sub-directory
     * from to a new classpath that points to the equivalent sub-directory in to.
     * Any file names that are not a sub-directory of from will not be translated.
     */

    public static String relocateAbsoluteClasspath(String curClasspath,
                                                   String from, String to) {
        // A null classpath gives an empty string, not null.
        if(curClasspath == null) {
            return "";
        }

        StringBuffer newClasspath = new StringBuffer();

        // Empty entries are dropped, because StringTokenizer merges consecutive separators.
        StringTokenizer st = new StringTokenizer(curClasspath, File.pathSeparator);

        while(st.hasMoreElements()) {
            String f = (String) st.nextElement();
            try {
                if(subDirOf(from, f)) {
                    newClasspath.append(
                        relocateAbsoluteFileName(f, from, to));
                } else {
                    // The file name does not point to the sub-directory 
                    // 'from' don't relocate it.

                    newClasspath.append(f);
                }
            } catch (Exception e) {
                // Don't relocate the file name keep it as is.
                newClasspath.append(f);
            }

            if(st.hasMoreElements()){
                // Append the appropriate separator to the
                // classpath 
                newClasspath.append(
                    File.pathSeparator);
            }
        }

        return newClasspath.toString();
    }

    /**
     * Relocates an absolute file name pointing to a file in the sub-directory from 
     * to the equivalent file contained within the directory to. 
     *
     * @exception IOException is thrown if for some reason this cannot be accomplished
     */

    public static String relocateAbsoluteFileName(String fileName,
                                                  String from, String to) 
        throws IOException{

        File f = new File(fileName);
        File fr = new File(from);
        File tf = new File(to);

        // If any of the three paths is relative, only the prefix is swapped. For example,
        // "lib/a.jar" with from "lib" and to "new" gives "new/a.jar".
        if(!(f.isAbsolute() && fr.isAbsolute() && tf.isAbsolute())) {
            // Relative names: plain string comparison
            if(fileName.startsWith(from)) {
                return to + 
                    (fileName.substring(from.length()));
            }

            throw new IOException(fileName 
                                  + " is not a sub-directory of " + from);
        }
        // The absolute version of the from, to, and the file 
        from = fr.getCanonicalPath();
        to = tf.getCanonicalPath();
        String fileNameTemp = f.getCanonicalPath();

        // This check is a plain string prefix match, so "/opt/ab/x" counts as inside "/opt/a".
        // subDirOf checks whole path components.
        if(!fileNameTemp.startsWith(from)) {
            throw new IOException(fileName + " is not a sub-directory of " + from);
        }

        // Relocate the file or directory
        fileNameTemp = to + 
            (fileNameTemp.substring(from.length()));

        return new File(fileNameTemp).getAbsolutePath();
    }

    /** 
     * Determines if the file path name is a subdirectory of a given dirName which implies that the file 
     * is contained within the sub-directory dirName.  
     * If the names are relative they are assumed to both be relative to the same root
     * and just a simple string compare is done.
     */
    public static boolean subDirOf(String parentDir, String fileName)
        throws IOException {

        File pd = new File(parentDir);
        File fn = new File(fileName);

        // With any relative path this is a raw prefix test, so "libx" counts as inside "lib".
        if(!pd.isAbsolute() || !fn.isAbsolute() ) {
            // Relative names: plain string comparison
            return fileName.startsWith(parentDir);
        }

        pd = pd.getCanonicalFile();
        fn = fn.getCanonicalFile();

        // Only a match on a whole path component counts, the parent
        // path must be followed by a separator in the file path.

        String pdn = pd.getPath();
        String fnn = fn.getPath();
        int fnnlen = fnn.length();
        int pdnlen = pdn.length();

        if(fnnlen < pdnlen) {
            return false;
        }

        // Equal-length paths match only when they are identical, so a directory counts as its own
        // subdirectory.
        if(fnnlen == pdnlen) {
            return fnn.equals(pdn);
        }

        // The character after the parent path must be a separator. For example, "/a/b/c" is inside
        // "/a/b", but "/a/bc" is not.
        return fnn.startsWith(pdn)
            && 
            (fnn.charAt(pdnlen)
             == File.separatorChar);
    }
}
