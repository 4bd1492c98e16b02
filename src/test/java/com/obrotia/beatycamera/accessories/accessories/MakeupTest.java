package com.obrotia.beatycamera.accessories.accessories;

import static com.obrotia.beatycamera.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.SubFile.Glob;
import com.obrotia.beatycamera.base.MakeUpView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.ThreadPoolExecutor;

/** Lip colour, blush and foundation, opened from the beauty editor's tiles. */
@RunWith(RobolectricTestRunner.class)
public class MakeupTest {
    private Act_Beauty beauty;
    private Act_Beauty_Lip makeup;

    @Before
    public void openEditor() throws Exception {
        Glob.shareuri = picture("face.png", Bitmap.CompressFormat.PNG).getPath();
        beauty = Robolectric.buildActivity(Act_Beauty.class).setup().get();
        waitFor(() -> Act_Beauty.faceLandPoints.size() == 68);
    }

    /** Opens the tool and waits for its first render to change the pixel at (x, y). */
    private int open(int tile, int x, int y) throws Exception {
        click(beauty.findViewById(tile));
        ShadowActivity.IntentForResult request = shadowOf(beauty).getNextStartedActivityForResult();
        makeup = Robolectric.buildActivity(Act_Beauty_Lip.class, request.intent).setup().get();
        return changed(makeup.myLipColor.savedSessionBitmap.getPixel(x, y), x, y);
    }

    /**
     * Waits until a render has made the session's pixel at (x, y) neither the given colour nor the
     * untouched picture's (which each render starts from), and returns it.
     */
    private int changed(int from, int x, int y) throws Exception {
        Bitmap session = makeup.myLipColor.sessionBitmap;
        int untouched = makeup.myLipColor.savedSessionBitmap.getPixel(x, y);
        waitFor(() -> session.getPixel(x, y) != from && session.getPixel(x, y) != untouched);
        return session.getPixel(x, y);
    }

    /** A tap on the palette's swatch at that position. */
    private void tapSwatch(int position) {
        RecyclerView palette = makeup.findViewById(R.id.recycleViewLipsColor);
        View swatch = palette.getLayoutManager().findViewByPosition(position);
        float x = swatch.getLeft() + swatch.getWidth() / 2f, y = swatch.getTop() + swatch.getHeight() / 2f;
        touch(palette, x, y, x, y);
    }

    /** The MakeUpView as drawn on screen, at the picture's pixel (x, y). */
    private int shownAt(int x, int y) {
        MakeUpView view = makeup.myLipColor;
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        float scale = view.getWidth() / 320f;
        return screen.getPixel(Math.round(x * scale), Math.round(y * scale));
    }

    private void press(int action) {
        long now = SystemClock.uptimeMillis();
        makeup.findViewById(R.id.imgCompareLips).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
    }

    @Test
    public void lipColourPaletteIntensityCompareAndDone() throws Exception {
        int painted = open(R.id.linMainColor, 160, 240);
        // The mouth's opening stays unpainted.
        assertEquals(LIPS, makeup.myLipColor.sessionBitmap.getPixel(160, 248));
        assertEquals(BACKGROUND, makeup.myLipColor.sessionBitmap.getPixel(20, 20));
        assertEquals(SKIN, makeup.myLipColor.sessionBitmap.getPixel(160, 200));
        screenshot(makeup, "lips");

        tapSwatch(3);
        int recoloured = changed(painted, 160, 240);
        View seekBar = makeup.findViewById(R.id.seekbarLipsColor);
        touch(seekBar, seekBar.getWidth() / 2f, seekBar.getHeight() / 2f, seekBar.getWidth(), seekBar.getHeight() / 2f);
        int stronger = changed(recoloured, 160, 240);
        assertTrue(Math.abs(Color.red(stronger) - Color.red(LIPS)) > Math.abs(Color.red(recoloured) - Color.red(LIPS)));

        // Holding compare shows the untouched picture; letting go shows the edit again.
        makeup.myLipColor.applyFilter();
        press(MotionEvent.ACTION_DOWN);
        assertEquals(Color.red(LIPS), Color.red(shownAt(160, 240)), 2);
        press(MotionEvent.ACTION_UP);
        assertEquals(Color.red(stronger), Color.red(shownAt(160, 240)), 2);

        click(makeup.findViewById(R.id.linLipDone));
        assertEquals(200, shadowOf(makeup).getResultCode());
        Intent result = shadowOf(makeup).getResultIntent();
        assertEquals(stronger, BitmapFactory.decodeFile(result.getData().getPath()).getPixel(160, 240));
        shadowOf(beauty).receiveResult(makeup.getIntent(), 200, result);
        assertEquals(result.getData().getPath(), beauty.strBitmapPath);
    }

    /** Lets every render that the taps started end: the pool stays idle over two looks. */
    private static void settle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long[] done = {-1};
        waitFor(() -> {
            long before = done[0];
            done[0] = pool.getCompletedTaskCount();
            return pool.getActiveCount() == 0 && done[0] == pool.getTaskCount() && done[0] == before;
        });
    }

    @Test
    public void quickTapsEndInTheLastColourAlone() throws Exception {
        open(R.id.linMainFoundation, 160, 200);
        // Renders overlap only now and then, so the taps come in a few rounds.
        for (int round = 0; round < 4; round++) {
            for (int i = 0; i < 30; i++) {
                tapSwatch(i % 6);
            }
            settle();
            Bitmap quick = makeup.myLipColor.sessionBitmap.copy(Bitmap.Config.ARGB_8888, false);
            tapSwatch(5);
            settle();
            // Each render starts from the untouched picture, so the last one alone decides the
            // face (the layer's blurred edges keep a trace of earlier renders: they are left out).
            Bitmap single = makeup.myLipColor.sessionBitmap;
            for (int y = 150; y < 260; y++) {
                for (int x = 100; x < 220; x++) {
                    assertEquals(single.getPixel(x, y), quick.getPixel(x, y));
                }
            }
        }
    }

    @Test
    public void blushColoursBothCheeksOnly() throws Exception {
        int left = open(R.id.linMainBlush, 114, 212);
        int right = changed(SKIN, 206, 212);
        assertNotEquals(SKIN, left);
        assertNotEquals(SKIN, right);
        assertEquals(SKIN, makeup.myLipColor.sessionBitmap.getPixel(160, 150));
        assertEquals(LIPS, makeup.myLipColor.sessionBitmap.getPixel(160, 248));
        tapSwatch(6);
        changed(left, 114, 212);
        click(makeup.findViewById(R.id.linLipDone));
        assertEquals(200, shadowOf(makeup).getResultCode());
    }

    @Test
    public void foundationTintsWithTheFirstShadeAndDarkensWithOthers() throws Exception {
        int tinted = open(R.id.linMainFoundation, 160, 200);
        assertEquals(Color.red(SKIN), Color.red(tinted), 1);
        assertTrue(Color.blue(tinted) < Color.blue(SKIN));
        assertEquals(BACKGROUND, makeup.myLipColor.sessionBitmap.getPixel(5, 395));
        tapSwatch(5);
        int darker = changed(tinted, 160, 200);
        assertTrue(Color.red(darker) < Color.red(SKIN) - 10);
        screenshot(makeup, "foundation");
        click(makeup.findViewById(R.id.linLipDone));
        assertEquals(200, shadowOf(makeup).getResultCode());
    }
}
