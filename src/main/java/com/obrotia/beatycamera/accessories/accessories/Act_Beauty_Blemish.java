package com.obrotia.beatycamera.accessories.accessories;

import android.os.Bundle;
import android.widget.TextView;

import com.obrotia.beatycamera.R;

/**
 * The blur brush with the picture blurred twice as far, so small spots melt into the skin around
 * them where it brushes.
 */
public class Act_Beauty_Blemish extends Act_Beauty_Blur {
    {
        blurSize = 3.0f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txtHeaderWhite)).setText(R.string.b_Blemish);
    }
}
