/*
 * Stand-in for GPUImage's colour matrix filter, on the CPU: each pixel's RGBA is multiplied by the
 * 4x4 matrix (row by row) and mixed with the original by the intensity.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageColorMatrixFilter extends GPUImageFilter {
    private final float intensity;
    private final float[] colorMatrix;

    public GPUImageColorMatrixFilter(float intensity, float[] colorMatrix) {
        this.intensity = intensity;
        this.colorMatrix = colorMatrix;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            float[] in = {(pixel >> 16) & 0xff, (pixel >> 8) & 0xff, pixel & 0xff, pixel >>> 24};
            int[] out = new int[4];
            for (int row = 0; row < 4; row++) {
                float sum = 0;
                for (int column = 0; column < 4; column++) {
                    sum += colorMatrix[row * 4 + column] * in[column];
                }
                out[row] = clamp(intensity * sum + (1 - intensity) * in[row]);
            }
            pixels[i] = out[3] << 24 | out[0] << 16 | out[1] << 8 | out[2];
        }
    }
}
