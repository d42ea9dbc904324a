/*
 * Stand-in for the hybrid web framework's file helper (com.iflytek.mobilex.utils.FileUtils).
 */
package com.iflytek.mobilex.utils;

import java.io.File;

public class FileUtils {

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
