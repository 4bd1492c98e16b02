/*
 * Small working replacement for the image chooser library's FileUtils: its folders in external
 * storage.
 */
package com.kbeanie.imagechooser.api;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    /** The folder of that name in external storage, created if missing. */
    public static String getDirectory(String name) {
        File directory = new File(Environment.getExternalStorageDirectory(), name);
        directory.mkdirs();
        return directory.getAbsolutePath();
    }
}
