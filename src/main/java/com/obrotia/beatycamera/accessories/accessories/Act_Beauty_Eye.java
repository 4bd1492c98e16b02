/*
 * Reuses the Act_Beauty_White brush screen with its own header text and a brightening filter in
 * place of its colour.
 */
package com.obrotia.beatycamera.accessories.accessories;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.obrotia.beatycamera.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

/**
 * The brush screen of Act_Beauty_White with the picture brightened (lighter eyes where it brushes).
 */
public class Act_Beauty_Eye extends Act_Beauty_White {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txtHeaderWhite)).setText(R.string.b_Eye);
    }

    /**
     * Returns a GPUImage copy of the bitmap with 0.15 added to brightness; a value of 0 would
     * leave it unchanged.
     */
    @Override
    public Bitmap toColor(Bitmap bitmap) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setFilter(new GPUImageBrightnessFilter(0.15f));
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }
}
