package com.obrotia.beatycamera.accessories.accessories;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

/** The filters of the editing tools. */
public class GPUImageFilterTools {
    /** Names of the filters the filter screen offers, in the order of createFilter's index. */
    public static final String[] FILTER_NAMES = {"None", "Sepia", "Gray", "Bright"};

    /** Teeth whitening: less yellow (more blue) and lighter. */
    public GPUImageFilter ApplyColorBlending(Context context) {
        return new GPUImageColorMatrixFilter(1.0f, new float[]{
                1.1f, 0, 0, 0,
                0, 1.1f, 0, 0,
                0, 0, 1.4f, 0,
                0, 0, 0, 1});
    }

    public GPUImageFilter createFilter(int index) {
        switch (index) {
            case 1:
                return new GPUImageSepiaToneFilter();
            case 2:
                return new GPUImageGrayscaleFilter();
            case 3:
                return new GPUImageBrightnessFilter(0.15f);
            default:
                return new GPUImageFilter();
        }
    }
}
