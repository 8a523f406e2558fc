package es.ua.dlsi.im.util;

import es.ua.dlsi.im.IMException;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

/**
 * File name and folder helpers.
 */
public class FileUtils {

    /**
     * Adds to files the given file, or the files under the given folder (searched
     * recursively, in name order), whose names end with one of the extensions, case ignored.
     */
    public static void readMidiFiles(File file, Vector files, String[] extensions) throws IMException {
        if (!file.exists() || !file.canRead()) {
            throw new IMException("Cannot read " + file.getAbsolutePath());
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            Arrays.sort(children);
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory() || hasExtension(children[i].getName(), extensions)) {
                    readMidiFiles(children[i], files, extensions);
                }
            }
        } else if (hasExtension(file.getName(), extensions)) {
            files.add(file);
        }
    }

    private static boolean hasExtension(String name, String[] extensions) {
        for (int i = 0; i < extensions.length; i++) {
            if (name.toLowerCase().endsWith(extensions[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The last component of a path.
     */
    public static String getFileWithoutPath(String fileName) {
        return new File(fileName).getName();
    }

    /**
     * The name without its last ".ext".
     */
    public static String getFileNameWithoutExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot <= fileName.lastIndexOf(File.separatorChar)) {
            return fileName;
        }
        return fileName.substring(0, dot);
    }

    /**
     * The extension without the dot, or "" when there is none.
     */
    public static String getFileNameExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot <= fileName.lastIndexOf(File.separatorChar)) {
            return "";
        }
        return fileName.substring(dot + 1);
    }

    /**
     * Keeps the letters, digits, '-', '_' and '.' that a file name may hold.
     */
    public static String leaveValidCaracters(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '.') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Keeps the letters only.
     */
    public static String leaveAlphabeticCaracters(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetter(s.charAt(i))) {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * The subfolders of a folder, in name order.
     */
    public static File[] listFolders(File folder) {
        File[] folders = folder.listFiles(File::isDirectory);
        Arrays.sort(folders);
        return folders;
    }
}
