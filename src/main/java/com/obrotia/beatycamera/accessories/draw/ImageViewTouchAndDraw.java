package com.obrotia.beatycamera.accessories.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** An ImageViewTouch that zooms and drags in IMAGE mode only; in DRAW mode its owner draws. */
public class ImageViewTouchAndDraw extends ImageViewTouch {
    public enum TouchMode {
        IMAGE, DRAW
    }

    private TouchMode drawMode = TouchMode.DRAW;

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawMode(TouchMode drawMode) {
        this.drawMode = drawMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return drawMode == TouchMode.IMAGE && super.onTouchEvent(event);
    }
}
