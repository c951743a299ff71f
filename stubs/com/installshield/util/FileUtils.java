/*
 * Stand-in for the installer runtime's FileUtils: file name helpers.
 */
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** The parent of a path, or null when it has none. */
    public static String getParent(String path) {
        return new File(path).getParent();
    }

    /** The last name of a path. */
    public static String getName(String path) {
        return new File(path).getName();
    }

    /** The path with the platform's separators, no doubled and no trailing one. */
    public static String normalizeFileName(String name) {
        String s = name.replace('/', File.separatorChar).replace('\\', File.separatorChar);
        String twice = File.separator + File.separator;
        while (s.indexOf(twice) >= 0) {
            s = s.replace(twice, File.separator);
        }
        while (s.length() > 1 && s.endsWith(File.separator)) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
