/*
 * ImageViewTouch under another name; it adds nothing, so zoom and drag behave exactly as they do
 * there.
 */
package com.obrotia.beatycamera.accessories.subfile;

import android.content.Context;
import android.util.AttributeSet;

import com.obrotia.beatycamera.accessories.draw.ImageViewTouch;

/** A zoomable image view. */
public class TouchImageView extends ImageViewTouch {
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
