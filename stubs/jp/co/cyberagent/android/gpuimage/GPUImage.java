/*
 * Stand-in for GPUImage, which renders through OpenGL ES, which Robolectric lacks: the filter is
 * computed on the CPU (see GPUImageFilter) and handed back as a new bitmap.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** The picture is handed to getBitmapWithFilterApplied, which is all this stand-in renders. */
    public void setImage(Bitmap image) {
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
