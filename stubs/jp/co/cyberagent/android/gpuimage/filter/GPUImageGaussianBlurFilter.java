/*
 * Stand-in for GPUImage's Gaussian blur, on the CPU: three box blurs across and down, which come
 * close to a Gaussian. blurSize scales the radius, as it does the sample spacing in GPUImage.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private final float blurSize;

    public GPUImageGaussianBlurFilter(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    protected void filterPixels(int[] pixels, int width, int height) {
        int radius = Math.max(1, Math.round(blurSize * 3));
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, width, height, radius, 1, width);
            boxBlur(pixels, height, width, radius, width, 1);
        }
    }

    /** Blurs each line of `length` pixels, `step` apart; lines start `lineStep` apart. */
    private static void boxBlur(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[l * lineStep + i * step];
            }
            for (int i = 0; i < length; i++) {
                int[] sum = new int[4];
                int count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    for (int c = 0; c < 4; c++) {
                        sum[c] += (line[k] >>> (c * 8)) & 0xff;
                    }
                    count++;
                }
                int pixel = 0;
                for (int c = 0; c < 4; c++) {
                    pixel |= (sum[c] / count) << (c * 8);
                }
                pixels[l * lineStep + i * step] = pixel;
            }
        }
    }
}
