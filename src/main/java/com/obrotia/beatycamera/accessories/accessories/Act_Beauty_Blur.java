package com.obrotia.beatycamera.accessories.accessories;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.obrotia.beatycamera.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * The brush screen of Act_Beauty_White with the picture blurred (smoother skin where it brushes).
 */
public class Act_Beauty_Blur extends Act_Beauty_White {
    /** How far the picture is blurred. */
    protected float blurSize = 1.5f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txtHeaderWhite)).setText(R.string.b_Blur);
    }

    @Override
    public Bitmap toColor(Bitmap bitmap) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setFilter(new GPUImageGaussianBlurFilter(blurSize));
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }
}
