package com.obrotia.beatycamera;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    /**
     * A new empty .jpg in the Pictures folder of external storage, which the app's FileProvider exposes.
     */
    public static File createTmpImageFile() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", folder);
    }
}
