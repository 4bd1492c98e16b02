/*
 * Displays a bitmap through two matrices: baseMatrix fits the drawable into the view, centred, and
 * suppMatrix holds the user's pinch zoom and one-finger drag. Every change rebuilds the shown
 * matrix as base followed by supp. A layout or a new bitmap therefore recomputes the fit, while
 * the zoom and drag survive unless reset.
 */
package com.obrotia.beatycamera.accessories.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that fits its picture into itself and lets the user pinch-zoom and drag it. The
 * current fit, zoom and drag are the image matrix that getImageMatrix() returns.
 */
public class ImageViewTouch extends ImageView {
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * The last touch point, updated on every event so that each move's drag is measured from the
     * previous event.
     */
    private float lastX, lastY;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the pinch's focus in view coordinates; because supp is applied
                // after base, the zoom acts on the already fitted picture.
                suppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                updateMatrix();
                return true;
            }
        });
    }

    /** Shows the bitmap fitted to the view; reset drops any zoom and drag. */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
        if (reset) {
            suppMatrix.reset();
        }
        setImageBitmap(bitmap);
        fitToView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Drags only with one finger and no pinch under way, so finger moves during a pinch do not
        // also shift the picture.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
            suppMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            updateMatrix();
        }
        lastX = event.getX();
        lastY = event.getY();
        // Always true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    private void fitToView() {
        Drawable drawable = getDrawable();
        // Before the first layout the size is 0; onLayout calls this again once the size is known.
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        updateMatrix();
    }

    private void updateMatrix() {
        Matrix display = new Matrix(baseMatrix);
        display.postConcat(suppMatrix);
        setImageMatrix(display);
    }
}
