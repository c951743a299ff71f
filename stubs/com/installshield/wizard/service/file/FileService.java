/*
 * Stand-in for the installer runtime's FileService, over the real file system. A relative name
 * is read from the directory that the installer was started in, but never written to: a directory
 * to create or write to must be named by an absolute path.
 */
package com.installshield.wizard.service.file;

import com.installshield.wizard.service.ServiceException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileService {

    /** getDirectoryList filter: directories only. */
    public static final int DIRECTORIES = 1;

    private static ServiceException failure(String what, Exception e) {
        return new ServiceException(what + ": " + e.getMessage());
    }

    public boolean fileExists(String name) throws ServiceException {
        return new File(name).exists();
    }

    public boolean isDirectory(String name) throws ServiceException {
        return new File(name).isDirectory();
    }

    public boolean isDirectoryWritable(String name) throws ServiceException {
        File dir = new File(name);
        return dir.isAbsolute() && dir.isDirectory() && dir.canWrite();
    }

    /** The parent directory, or null above the root. */
    public String getParent(String name) throws ServiceException {
        return new File(name).getParent();
    }

    public void createDirectory(String name) throws ServiceException {
        File dir = new File(name);
        if (!dir.isAbsolute()) {
            throw new ServiceException("Not an absolute path: " + name);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new ServiceException("Cannot create directory " + name);
        }
    }

    /** Removes the directory with all that it holds. */
    public void deleteDirectory(String name) throws ServiceException {
        deleteDirectory(name, false, true);
    }

    public void deleteDirectory(String name, boolean onlyIfEmpty, boolean recursive) throws ServiceException {
        File dir = new File(name);
        String[] list = dir.list();
        if (list == null || (list.length > 0 && onlyIfEmpty)) {
            return;
        }
        if (list.length > 0 && !recursive) {
            throw new ServiceException("Directory is not empty: " + name);
        }
        delete(dir);
    }

    private static void delete(File file) throws ServiceException {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        if (!file.delete()) {
            throw new ServiceException("Cannot delete " + file);
        }
    }

    public void deleteFile(String name) throws ServiceException {
        File file = new File(name);
        if (file.exists() && !file.delete()) {
            throw new ServiceException("Cannot delete " + name);
        }
    }

    /** Copies a file; an existing destination is kept unless overwrite is set. */
    public void copyFile(String source, String destination, boolean overwrite) throws ServiceException {
        File to = new File(destination);
        if (to.exists() && !overwrite) {
            return;
        }
        try {
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            Files.copy(new File(source).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw failure("Cannot copy " + source, e);
        }
    }

    public void moveFile(String source, String destination, boolean overwrite) throws ServiceException {
        File to = new File(destination);
        if (to.exists() && !overwrite) {
            throw new ServiceException("File exists: " + destination);
        }
        try {
            Files.move(new File(source).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw failure("Cannot move " + source, e);
        }
    }

    /** Copies a directory tree; existing files are replaced when overwrite is set. */
    public void copyDirectory(String source, String destination, boolean overwrite, boolean onlyNewer)
        throws ServiceException {
        File from = new File(source);
        if (!from.isDirectory()) {
            throw new ServiceException("No such directory: " + source);
        }
        createDirectory(destination);
        for (String name : from.list()) {
            File child = new File(from, name);
            String target = destination + File.separator + name;
            if (child.isDirectory()) {
                copyDirectory(child.getPath(), target, overwrite, onlyNewer);
            } else {
                copyFile(child.getPath(), target, overwrite);
            }
        }
    }

    public void appendToAsciiFile(String name, String[] lines) throws ServiceException {
        try {
            Files.write(new File(name).toPath(), Arrays.asList(lines), Charset.defaultCharset(),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw failure("Cannot write " + name, e);
        }
    }

    /** The lines of a text file; an empty file gives none. */
    public String[] readAsciiFile(String name) throws ServiceException {
        try {
            return Files.readAllLines(new File(name).toPath(), Charset.defaultCharset()).toArray(new String[0]);
        } catch (IOException e) {
            throw failure("Cannot read " + name, e);
        }
    }

    public void createBinaryFile(String name, byte[] bytes) throws ServiceException {
        try {
            Files.write(new File(name).toPath(), bytes);
        } catch (IOException e) {
            throw failure("Cannot write " + name, e);
        }
    }

    /** The names in a directory (with DIRECTORIES, its subdirectories only), or null. */
    public String[] getDirectoryList(String name, int filter) throws ServiceException {
        File dir = new File(name);
        String[] all = dir.list();
        if (all == null || filter != DIRECTORIES) {
            return all;
        }
        List<String> dirs = new ArrayList<String>();
        for (String child : all) {
            if (new File(dir, child).isDirectory()) {
                dirs.add(child);
            }
        }
        return dirs.toArray(new String[0]);
    }

    /** The free space of the partition holding the path, in megabytes, the unit of the callers' sizes. */
    public long getPartitionFreeSpace(String path, long required) throws ServiceException {
        return new File(path).getUsableSpace() / (1024 * 1024);
    }
}
