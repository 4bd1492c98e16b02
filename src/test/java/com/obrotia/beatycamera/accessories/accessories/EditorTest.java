/*
 * Robolectric tests for the crop screen's hand-off to the beauty editor, Act_Beauty, and for its
 * brush tools, which are Act_Beauty_White or its subclasses. Before each test, a face picture is
 * written and decoded as the reference, and the editor is opened on it through Glob.shareuri once
 * its 68 landmarks are ready. openAndStroke opens a tool from its tile and drags across the tool's
 * top view. done presses the tool's done button, reads the saved picture and feeds the result back
 * to the editor. at maps view points to picture pixels, so strokes made in view space can be
 * checked against pixels.
 */
package com.obrotia.beatycamera.accessories.accessories;

import static com.obrotia.beatycamera.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.SubFile.Glob;
import com.obrotia.beatycamera.accessories.Crop.CropActivity;
import com.obrotia.beatycamera.accessories.draw.ImageViewTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Crop into the beauty editor, and the editor's brush tools: whiten, eye, blemish and blur. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private File picture;
    private Bitmap original;
    private Act_Beauty beauty;

    @Before
    public void openEditor() throws Exception {
        picture = picture("face.png", Bitmap.CompressFormat.PNG);
        // The picture is decoded before any edit and serves as the unedited reference. The blemish
        // test later rewrites the file, but this copy has no spot.
        original = BitmapFactory.decodeFile(picture.getPath());
        Glob.shareuri = picture.getPath();
        beauty = Robolectric.buildActivity(Act_Beauty.class).setup().get();
        // Act_Beauty.faceLandPoints is static and filled in the background, so each editor is
        // ready only once it holds 68 points.
        waitFor(() -> Act_Beauty.faceLandPoints.size() == 68);
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void cropDoneOpensTheEditorOnTheCroppedPicture() throws Exception {
        // The crop screen is built directly with the picture's path in the "imagePath" extra.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("imagePath", picture.getPath())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screenshot(crop, "crop");
        click(crop.findViewById(R.id.iv_done_crop));
        // Done writes the cropped picture to a new path and puts that path in Glob.shareuri.
        assertNotEquals(picture.getPath(), Glob.shareuri);
        Bitmap cropped = BitmapFactory.decodeFile(Glob.shareuri);
        Act_Beauty editor = next(crop, Act_Beauty.class);
        waitFor(() -> Act_Beauty.faceLandPoints.size() == 68);
        Bitmap shown = shown(editor.findViewById(R.id.mainBitmap));
        // The editor shows the picture 320 wide with its height in proportion, give or take 1 for
        // rounding; a 320 x 400 crop would show 400 high.
        assertEquals(cropped.getHeight() * 320 / cropped.getWidth(), shown.getHeight(), 1);
        // mFaceRects is static; it must hold four values, with the one at index 2 above the one at
        // index 0.
        assertEquals(4, Act_Beauty.mFaceRects.length);
        assertTrue(Act_Beauty.mFaceRects[2] > Act_Beauty.mFaceRects[0]);
        screenshot(editor, "editor");
    }

    /** Opens the tool from its tile and strokes along the view line y from x1 to x2. */
    private Act_Beauty_White openAndStroke(int tile, Class<? extends Act_Beauty_White> tool, float y, float x1, float x2) {
        click(beauty.findViewById(tile));
        // The tile starts the tool for a result, and this intent is also what receiveResult
        // matches later.
        ShadowActivity.IntentForResult request = shadowOf(beauty).getNextStartedActivityForResult();
        assertEquals(tool.getName(), request.intent.getComponent().getClassName());
        Act_Beauty_White screen = Robolectric.buildActivity(tool, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // This sends DOWN at x1, MOVE at the midpoint and UP at x2, all on line y in view
        // coordinates.
        touch(screen.findViewById(R.id.mViewWhite2), x1, y, (x1 + x2) / 2, y, x2, y);
        return screen;
    }

    /** The tool's done: its result must be a saved picture, which the editor then shows. */
    private Bitmap done(Act_Beauty_White screen) {
        click(screen.findViewById(R.id.linDoneWhite));
        // The tools report done with result code 500.
        assertEquals(500, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The result's data is a file URI, so its path decodes straight to the saved picture.
        Bitmap saved = BitmapFactory.decodeFile(result.getData().getPath());
        // The result is delivered against the tool's own intent, the one the editor started it
        // with.
        shadowOf(beauty).receiveResult(screen.getIntent(), 500, result);
        // The editor now edits the saved picture (Robolectric's MediaStore.getBitmap hands it a
        // stand-in bitmap, so its pixels are not compared here).
        assertEquals(result.getData().getPath(), beauty.strBitmapPath);
        // The main view must show the editor's myBitmaps object itself.
        assertSame(beauty.myBitmaps, shown(beauty.findViewById(R.id.mainBitmap)));
        return saved;
    }

    /** The picture's pixel under a point of the tool's view. */
    private static int[] at(Act_Beauty_White screen, float x, float y) {
        // The inverse of the image matrix maps a view point onto the bitmap. With scale 2 and
        // offset 40, view x 120 gives pixel (120 - 40) / 2 = 40.
        Matrix inverse = new Matrix();
        ((ImageView) screen.findViewById(R.id.mViewWhite2)).getImageMatrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new int[]{Math.round(point[0]), Math.round(point[1])};
    }

    /**
     * Sums the three channels into a value from 0 to 765.
     */
    private static int brightness(int color) {
        return Color.red(color) + Color.green(color) + Color.blue(color);
    }

    @Test
    public void whitenBrushesEraseZoomAndBack() throws Exception {
        // This strokes along view y 150 from x 100 to 220.
        Act_Beauty_White white = openAndStroke(R.id.linMainWhiten, Act_Beauty_White.class, 150, 100, 220);
        screenshot(white, "whiten");
        // Erase, then a stroke over the stroke's right part: the original comes back there.
        click(white.findViewById(R.id.linWhiteDone));
        // The second stroke, from 170 to 230, covers only the right part of the first, so x 120
        // stays whitened and x 200 is erased.
        touch(white.findViewById(R.id.mViewWhite2), 170, 150, 200, 150, 230, 150);
        // The points are mapped before done, while the tool's view and matrix still exist. The
        // point at y 20 lies away from both strokes.
        int[] whitened = at(white, 120, 150);
        int[] erased = at(white, 200, 150);
        int[] far = at(white, 160, 20);
        Bitmap saved = done(white);
        // Whitening must raise blue more than 20 above the skin's blue.
        assertTrue(Color.blue(saved.getPixel(whitened[0], whitened[1])) > Color.blue(SKIN) + 20);
        // Erasing must give back the exact skin colour.
        assertEquals(SKIN, saved.getPixel(erased[0], erased[1]));
        assertEquals(original.getPixel(far[0], far[1]), saved.getPixel(far[0], far[1]));

        // Zoom mode: a drag moves the picture of both layers.
        white = openAndStroke(R.id.linMainWhiten, Act_Beauty_White.class, 150, 120, 200);
        ImageViewTouch top = white.findViewById(R.id.mViewWhite2);
        float[] values = new float[9];
        top.getImageMatrix().getValues(values);
        float x = values[Matrix.MTRANS_X];
        white.findViewById(R.id.linWhiteZoom).performClick();
        // The drag goes 100 → 120 → 140 in x. The test expects the picture to move 20, the step
        // from the down point to the move point.
        touch(top, 100, 100, 120, 110, 140, 120);
        top.getImageMatrix().getValues(values);
        assertEquals(x + 20, values[Matrix.MTRANS_X], 0.5f);
        // The lower view must carry the same matrix, so both layers stay aligned.
        assertEquals(top.getImageMatrix(), ((ImageView) white.findViewById(R.id.mViewWhite1)).getImageMatrix());

        // Back: no edit is returned.
        click(white.findViewById(R.id.iv_back_filter));
        assertTrue(white.isFinishing());
        // A result code of 0 is RESULT_CANCELED.
        assertEquals(0, shadowOf(white).getResultCode());
    }

    @Test
    public void eyeBrushBrightens() throws Exception {
        Act_Beauty_White eye = openAndStroke(R.id.linMainEye, Act_Beauty_Eye.class, 150, 120, 200);
        // View point (160, 150) is the middle of the stroke.
        int[] under = at(eye, 160, 150);
        int[] far = at(eye, 160, 20);
        Bitmap saved = done(eye);
        // The brushed pixel must be more than 60 brighter out of 765.
        assertTrue(brightness(saved.getPixel(under[0], under[1])) > brightness(original.getPixel(under[0], under[1])) + 60);
        assertEquals(original.getPixel(far[0], far[1]), saved.getPixel(far[0], far[1]));
    }

    @Test
    public void blemishBrushMeltsASpotIntoTheSkin() throws Exception {
        // A default Paint draws opaque black, so this adds a 6 x 6 dark spot at (116..122,
        // 176..182) inside the skin square.
        Bitmap spotted = original.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(spotted).drawRect(116, 176, 122, 182, new Paint());
        // The file is overwritten, so the tool loads the spotted picture while original stays
        // clean.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            spotted.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With zeros, the helper's stroke is a still touch at the view's corner; the stroke that
        // matters is built below from the matrix.
        Act_Beauty_White blemish = openAndStroke(R.id.linMainBlemish, Act_Beauty_Blemish.class, 0, 0, 0);
        float[] values = new float[9];
        ((ImageView) blemish.findViewById(R.id.mViewWhite2)).getImageMatrix().getValues(values);
        // A stroke across the spot, at (119, 179) in the picture.
        float x = 119 * values[Matrix.MSCALE_X] + values[Matrix.MTRANS_X];
        // Picture to view is pixel times scale plus offset; with scale 2 and offset 10, x 119
        // becomes 248.
        float y = 179 * values[Matrix.MSCALE_Y] + values[Matrix.MTRANS_Y];
        // This strokes 20 view pixels either side of the spot.
        touch(blemish.findViewById(R.id.mViewWhite2), x - 20, y, x, y, x + 20, y);
        Bitmap saved = done(blemish);
        // The saved picture is at picture resolution, so the spot's pixel is read directly.
        int spot = saved.getPixel(119, 179);
        // Red and green must be within 24 of skin; blue is not checked.
        assertEquals(Color.red(SKIN), Color.red(spot), 24);
        assertEquals(Color.green(SKIN), Color.green(spot), 24);
        // The corner at (10, 10) is background and must not change.
        assertEquals(original.getPixel(10, 10), saved.getPixel(10, 10));
    }

    @Test
    public void blurBrushSoftensTheFaceEdgeEvenAfterAnAd() throws Exception {
        // The editor's third tool tap waits on an interstitial; with no ad the tool still opens.
        beauty.getSharedPreferences("actbeautyCount", 0).edit().putInt("actbeautyCount", 2).commit();
        Act_Beauty_White blur = openAndStroke(R.id.linMainBlur1, Act_Beauty_Blur.class, 0, 0, 0);
        float[] values = new float[9];
        ((ImageView) blur.findViewById(R.id.mViewWhite2)).getImageMatrix().getValues(values);
        // A vertical stroke down the face's left edge, x = 80 in the picture.
        float x = 80 * values[Matrix.MSCALE_X] + values[Matrix.MTRANS_X];
        float y = 200 * values[Matrix.MSCALE_Y] + values[Matrix.MTRANS_Y];
        touch(blur.findViewById(R.id.mViewWhite2), x, y - 20, x, y, x, y + 20);
        Bitmap saved = done(blur);
        // Pixel (78, 200) is two left of the edge, so it starts as pure background; after blurring
        // it must pick up some skin.
        assertEquals(BACKGROUND, original.getPixel(78, 200));
        assertNotEquals(BACKGROUND, saved.getPixel(78, 200));
        assertEquals(original.getPixel(10, 10), saved.getPixel(10, 10));
    }
}
