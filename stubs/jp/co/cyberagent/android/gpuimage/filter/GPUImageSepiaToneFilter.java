/*
 * Stand-in for GPUImage's sepia filter, on the CPU: a colour matrix towards brown.
 */
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageSepiaToneFilter extends GPUImageColorMatrixFilter {
    public GPUImageSepiaToneFilter() {
        super(1.0f, new float[]{
                0.393f, 0.769f, 0.189f, 0,
                0.349f, 0.686f, 0.168f, 0,
                0.272f, 0.534f, 0.131f, 0,
                0, 0, 0, 1});
    }
}
