/*
 * Static helpers that split a file name at its last dot.
 */
package com.bt.ycehome.ui.components.file;

import java.io.File;

public class FileNameUtils {

    public static String getExtension(File f) {
        String ext = "";
        String s = f.getAbsolutePath();
        // Searches the absolute path; for example, "photo.jpg" yields "jpg", and a path with no
        // dot yields "".
        int i = s.lastIndexOf('.');

        if (i >= 0)
            ext = s.substring(i + 1);

        return ext;
    }

    public static String removeExtension(String filename) {
        if (filename != null && filename.length() > 0) {
            // Cuts at the last dot, so "a.tar.gz" becomes "a.tar" and ".nomedia" becomes ""; null,
            // empty or dotless input is returned unchanged.
            int i = filename.lastIndexOf('.');

            if (i > -1 && i < filename.length()) {
                filename = filename.substring(0, i);
            }
        }

        return filename;
    }
}
