/*
 * Holds three bitmaps for a makeup session and draws the result scaled to the view's width. The
 * given picture is kept unchanged as savedSessionBitmap. Edits go into the mutable copy
 * sessionBitmap through sessionCanvas, and only applyFilter copies them into filterBitmap, which
 * onDraw shows. LipInit, BlushInit and baseInit each build a layer bitmap, paths and paints from
 * the landmark lists or faceRect, which must be filled first, and then set their isInit flag.
 */
package com.obrotia.beatycamera.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture being made up, fitted to the view. The makeup tasks of Act_Beauty_Lip paint
 * the session bitmap over the untouched picture (savedSessionBitmap) through the lip, blush and
 * base layers set up here, and applyFilter shows the session.
 */
public class MakeUpView extends View {
    public Face face;
    public final List<Landmark> mouthOutLandmarks = new ArrayList<>();
    public final List<Landmark> mouthInLandmarks = new ArrayList<>();
    public final List<Landmark> slimLeftLandmarks = new ArrayList<>();
    public final List<Landmark> slimRightLandmarks = new ArrayList<>();
    public final List<Landmark> eyeLeftLandmarks = new ArrayList<>();
    public final List<Landmark> eyeRightLandmarks = new ArrayList<>();
    public Rect faceRect = new Rect();
    public int progress;

    /**
     * The caller's bitmap itself, used as the unchanged reference for pixel reads.
     */
    public final Bitmap savedSessionBitmap;
    public final Bitmap sessionBitmap;
    public final Canvas sessionCanvas;
    /**
     * Kept separate from sessionBitmap so work in progress on the session stays off screen until
     * applyFilter.
     */
    private final Bitmap filterBitmap;
    public final Canvas filterCanvas;
    public final Paint paintBtm = new Paint(Paint.FILTER_BITMAP_FLAG);

    public boolean isInitLip;
    public Rect lipRect;
    public Bitmap lipMaskBitmap;
    public Canvas lipCanvas;
    public Path lipOutPath, lipInPath;
    public Paint lipOuterPaint, lipInnerPaint, lipDrawPaint;
    /**
     * The unchanged picture's pixels under lipRect, row by row, the same size as the mask so a
     * blend can pair them by index.
     */
    public int[] lipPixels;

    public boolean isInitBlush;
    public Rect blushLeftRect, blushRightRect;
    public Path blushLeftPath, blushRightPath;
    public Bitmap blushLeftBitmap, blushRightBitmap;
    public Canvas blushLeftCanvas, blushRightCanvas;
    public int[] blushLeftPix, blushRightPix;
    public Paint blushPaint, blushDrawPaint;

    public boolean isInitBase;
    public Bitmap baseBitmap;
    public Canvas baseCanvas;
    public int[] basePix;
    public Paint basePaint, baseDrawPaint;
    public Path baseEyePathLeft, baseEyePathRight, baseMouthPath, border, border1, border2, border3;

    public MakeUpView(Context context, Bitmap bitmap) {
        super(context);
        savedSessionBitmap = bitmap;
        sessionBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        sessionCanvas = new Canvas(sessionBitmap);
        filterBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        filterCanvas = new Canvas(filterBitmap);
    }

    /** The lip mask over the outer mouth, painted in the lip colour but for the mouth's opening. */
    public void LipInit() {
        // The rect comes first because the paths below are measured from its corner; it is the
        // outer mouth plus 4 pixels, clipped to the picture.
        lipRect = bounds(mouthOutLandmarks, 4);
        lipMaskBitmap = Bitmap.createBitmap(lipRect.width(), lipRect.height(), Bitmap.Config.ARGB_8888);
        lipCanvas = new Canvas(lipMaskBitmap);
        lipOutPath = path(mouthOutLandmarks, lipRect);
        lipInPath = path(mouthInLandmarks, lipRect);
        lipOuterPaint = fillPaint(2);
        lipInnerPaint = fillPaint(1);
        // CLEAR erases what it covers, so drawing the inner path after the outer one cuts the
        // opening out of the mask.
        lipInnerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        lipDrawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        lipPixels = pixels(lipRect);
        isInitLip = true;
    }

    /** A layer for each cheek; size 1 gives a blush of 70% of the cheek. */
    public void BlushInit(int size) {
        blushLeftRect = bounds(slimLeftLandmarks, 0);
        blushRightRect = bounds(slimRightLandmarks, 0);
        // Shrunk about the rect's centre by min(1, 0.7 × size): size 1 gives 0.7, size 2 or more
        // gives the full cheek, and size 0 collapses it to a point.
        blushLeftPath = cheekPath(slimLeftLandmarks, blushLeftRect, size);
        blushRightPath = cheekPath(slimRightLandmarks, blushRightRect, size);
        blushLeftBitmap = Bitmap.createBitmap(blushLeftRect.width(), blushLeftRect.height(), Bitmap.Config.ARGB_8888);
        blushRightBitmap = Bitmap.createBitmap(blushRightRect.width(), blushRightRect.height(), Bitmap.Config.ARGB_8888);
        blushLeftCanvas = new Canvas(blushLeftBitmap);
        blushRightCanvas = new Canvas(blushRightBitmap);
        blushLeftPix = new int[blushLeftRect.width() * blushLeftRect.height()];
        blushRightPix = new int[blushRightRect.width() * blushRightRect.height()];
        // The blur radius is a sixth of the left rect's shorter side, at least 1; a 90 × 60 rect
        // gives 10. The right cheek uses the same paint.
        blushPaint = fillPaint(Math.max(1, Math.min(blushLeftRect.width(), blushLeftRect.height()) / 6));
        blushDrawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        isInitBlush = true;
    }

    /** The foundation layer over faceRect, with the eyes, the mouth and the rect's edges to keep clear. */
    public void baseInit() {
        // faceRect must be non-empty by now, since createBitmap rejects a zero width or height and
        // the default Rect is empty.
        int width = faceRect.width();
        int height = faceRect.height();
        baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        baseCanvas = new Canvas(baseBitmap);
        basePix = new int[width * height];
        basePaint = fillPaint(0);
        baseDrawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        baseEyePathLeft = path(eyeLeftLandmarks, faceRect);
        baseEyePathRight = path(eyeRightLandmarks, faceRect);
        baseMouthPath = path(mouthOutLandmarks, faceRect);
        // Each border strip is a tenth of the width, at least 1 pixel; a width of 200 gives
        // 20-pixel strips down both sides and across the top and bottom.
        int edge = Math.max(1, width / 10);
        border = rectPath(0, 0, edge, height);
        border1 = rectPath(width - edge, 0, width, height);
        border2 = rectPath(0, 0, width, edge);
        border3 = rectPath(0, height - edge, width, height);
        isInitBase = true;
    }

    /** Shows the session. */
    public void applyFilter() {
        // Copies the session over the shown bitmap; the screen shows the change at the view's next
        // draw.
        filterCanvas.drawBitmap(sessionBitmap, 0, 0, null);
    }

    /** Writes the session as a PNG into Global.TEMP_FOLDER_NAME and returns its path. */
    public String saveBitmap() {
        File folder = new File(Global.TEMP_FOLDER_NAME);
        folder.mkdirs();
        File file = new File(folder, "makeup_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            sessionBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even when the write failed, so the file may be missing or
        // incomplete.
        return file.getPath();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the offered width, or the bitmap's own width when none is given; the height
        // follows the picture's aspect ratio.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? filterBitmap.getWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = width * filterBitmap.getHeight() / filterBitmap.getWidth();
        // When that is too tall for the limit, the height is fitted instead: a 1000 × 1500 picture
        // offered 720 × 960 would be 1080 high, so it becomes 640 × 960.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > MeasureSpec.getSize(heightMeasureSpec)) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = height * filterBitmap.getWidth() / filterBitmap.getHeight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // One factor serves both axes because onMeasure kept the aspect ratio, so the width alone
        // sets it; 640 over 1000 gives 0.64.
        float scale = (float) getWidth() / filterBitmap.getWidth();
        // save and restore keep the scale from carrying into later drawing on this canvas.
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(filterBitmap, 0, 0, paintBtm);
        canvas.restore();
    }

    /** The landmarks' bounds grown by padding, inside the picture and at least 1 pixel wide and high. */
    private Rect bounds(List<Landmark> landmarks, int padding) {
        RectF area = new RectF();
        path(landmarks, new Rect()).computeBounds(area, true);
        // For points inside the picture, truncation takes left and top down and ceil takes right
        // and bottom up, so the rect covers every fractional point.
        Rect rect = new Rect((int) area.left - padding, (int) area.top - padding,
                (int) Math.ceil(area.right) + padding, (int) Math.ceil(area.bottom) + padding);
        // Clipping keeps getPixels and createBitmap inside the picture. With no overlap, as for an
        // empty landmark list with no padding, the rect becomes 1 × 1 at the corner so bitmap
        // sizes stay valid.
        if (!rect.intersect(0, 0, savedSessionBitmap.getWidth(), savedSessionBitmap.getHeight())) {
            rect.set(0, 0, 1, 1);
        }
        return rect;
    }

    /** The polygon through the landmarks, relative to the rect's corner. */
    private static Path path(List<Landmark> landmarks, Rect origin) {
        Path path = new Path();
        for (Landmark landmark : landmarks) {
            float x = landmark.position.x - origin.left;
            float y = landmark.position.y - origin.top;
            // The first point starts the polygon and each later one extends it; close joins the
            // last point back to the first.
            if (path.isEmpty()) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    private static Path cheekPath(List<Landmark> landmarks, Rect rect, int size) {
        Path path = path(landmarks, rect);
        Matrix shrink = new Matrix();
        float scale = Math.min(1f, 0.7f * size);
        shrink.setScale(scale, scale, rect.width() / 2f, rect.height() / 2f);
        path.transform(shrink);
        return path;
    }

    private static Path rectPath(float left, float top, float right, float bottom) {
        Path path = new Path();
        path.addRect(left, top, right, bottom, Path.Direction.CW);
        return path;
    }

    /** An anti-aliased fill; a blur radius above 0 softens its edge. */
    private static Paint fillPaint(int blurRadius) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        if (blurRadius > 0) {
            // NORMAL blurs across the edge both inside and outside, by the radius in pixels.
            paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    /** The untouched picture's pixels under the rect. */
    private int[] pixels(Rect rect) {
        int[] pixels = new int[rect.width() * rect.height()];
        // The stride equals the rect's width, so the rows pack into the array without gaps.
        savedSessionBitmap.getPixels(pixels, 0, rect.width(), rect.left, rect.top, rect.width(), rect.height());
        return pixels;
    }
}
