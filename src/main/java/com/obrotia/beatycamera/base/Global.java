package com.obrotia.beatycamera.base;

import android.content.Context;
import android.os.Environment;

public class Global {
    /** The image chooser's folder, where picked images are copied. */
    public static final String BICHOOSER_FOLDER = Environment.getExternalStorageDirectory().getPath() + "/bichooser";
    /** Where the tools save their in-between images. */
    public static final String TEMP_FOLDER_NAME = Environment.getExternalStorageDirectory().getPath() + "/.beautytemp";

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
