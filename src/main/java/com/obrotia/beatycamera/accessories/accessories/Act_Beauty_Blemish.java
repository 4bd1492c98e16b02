package com.obrotia.beatycamera.accessories.accessories;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.obrotia.beatycamera.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

/**
 * The brush screen of Act_Beauty_White with the picture blurred twice as far as the blur tool does,
 * so small spots melt into the skin around them where it brushes.
 */
public class Act_Beauty_Blemish extends Act_Beauty_White {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txtHeaderWhite)).setText(R.string.b_Blemish);
    }

    @Override
    public Bitmap toColor(Bitmap bitmap) {
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setFilter(new GPUImageGaussianBlurFilter(3.0f));
        return gpuImage.getBitmapWithFilterApplied(bitmap);
    }
}
