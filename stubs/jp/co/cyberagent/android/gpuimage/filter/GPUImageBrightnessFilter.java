/*
 * Stand-in for GPUImage's brightness filter, on the CPU: brightness (-1 to 1) is added to each
 * colour channel.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        float add = brightness * 255;
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            pixels[i] = (pixel & 0xff000000) | clamp(((pixel >> 16) & 0xff) + add) << 16
                    | clamp(((pixel >> 8) & 0xff) + add) << 8 | clamp((pixel & 0xff) + add);
        }
    }
}
