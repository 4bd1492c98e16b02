package com.obrotia.beatycamera.accessories.accessories;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Keeps the media store in step with files the app writes or deletes. */
public class ScanFile {
    public ScanFile() {
    }

    public ScanFile(Context context) {
    }

    /** Asks the media scanner to scan the path again. */
    public void refreshAlbum(Context context, String path, int sdkVersion) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
