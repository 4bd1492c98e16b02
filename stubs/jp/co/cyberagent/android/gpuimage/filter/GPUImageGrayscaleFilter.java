/*
 * Stand-in for GPUImage's grayscale filter, on the CPU: each pixel becomes its luminance.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int luminance = clamp(0.2125f * ((pixel >> 16) & 0xff) + 0.7154f * ((pixel >> 8) & 0xff) + 0.0721f * (pixel & 0xff));
            pixels[i] = (pixel & 0xff000000) | luminance << 16 | luminance << 8 | luminance;
        }
    }
}
