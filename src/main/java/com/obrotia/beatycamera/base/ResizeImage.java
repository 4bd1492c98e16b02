package com.obrotia.beatycamera.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResizeImage {
    /**
     * The image file decoded and scaled to the given width, keeping its proportions. The result is
     * mutable. Null when the file cannot be decoded.
     */
    public Bitmap getScaledBitmap(String path, int width) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Decode at the smallest power-of-two reduction that is still at least the target width.
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        int height = Math.max(1, Math.round((float) decoded.getHeight() * width / decoded.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        return scaled.isMutable() && scaled.getConfig() == Bitmap.Config.ARGB_8888
                ? scaled : scaled.copy(Bitmap.Config.ARGB_8888, true);
    }
}
