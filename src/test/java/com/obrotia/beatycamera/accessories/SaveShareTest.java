/*
 * Robolectric tests for the steps after editing. The editor's done button leads to the filter
 * screen, and the filter's done button saves a JPEG into the creations folder, puts its path in
 * Glob.shareuri and opens the share screen. The tests also cover the share screen's app, more,
 * home and back buttons, and the creations grid with its full-size dialog. Each test writes its
 * own pictures with Robo.picture into that test's external storage.
 */
package com.obrotia.beatycamera.accessories;

import static com.obrotia.beatycamera.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.SubFile.Glob;
import com.obrotia.beatycamera.accessories.Filter.FilterActivity;
import com.obrotia.beatycamera.accessories.My_Creation.MyCreationActivity;
import com.obrotia.beatycamera.accessories.Share.ShareNewActivity;
import com.obrotia.beatycamera.accessories.accessories.Act_Beauty;
import com.obrotia.beatycamera.accessories.accessories.Act_Option;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Filter and save, share, and my creations. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {
    /**
     * The creations folder under external storage. JUnit makes a new instance for each test, so
     * this field points into that test's storage.
     */
    private final File creations = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name);

    /**
     * Casts the drawable and throws ClassCastException if the view does not hold a BitmapDrawable.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void editorDoneFiltersAndSavesIntoCreationsThenShares() throws Exception {
        // In this picture, (160, 200) lies inside the skin square (80..240 by 120..280) and above
        // the lips oval (rows 236..260), so the pixel read below is plain skin.
        File picture = picture("face.png", Bitmap.CompressFormat.PNG);
        // Act_Beauty reads the picture to edit from Glob.shareuri when it is created.
        Glob.shareuri = picture.getPath();
        Act_Beauty beauty = Robolectric.buildActivity(Act_Beauty.class).setup().get();
        // Face landmarks are found off the main thread; the editor is ready once the static list
        // holds 68 points.
        waitFor(() -> Act_Beauty.faceLandPoints.size() == 68);
        click(beauty.findViewById(R.id.linMainDone));
        FilterActivity filter = next(beauty, FilterActivity.class);
        ImageView image = filter.findViewById(R.id.img_filter);
        int before = shown(image).getPixel(160, 200);
        ((LinearLayout) filter.findViewById(R.id.lin_filters)).getChildAt(1).performClick();
        int sepia = shown(image).getPixel(160, 200);
        assertNotEquals(before, sepia);
        screenshot(filter, "filter");

        click(filter.findViewById(R.id.iv_done_filter));
        // listFiles returns null if the folder was never made, which would fail the test here.
        // Storage is fresh, so exactly one saved file is expected.
        File[] saved = creations.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertEquals(saved[0].getPath(), Glob.shareuri);
        // The two int colours are widened to double, so the allowance 0x030303 (197379) limits the
        // difference of the packed ARGB values and not each channel. It absorbs small JPEG losses.
        assertEquals(sepia, BitmapFactory.decodeFile(Glob.shareuri).getPixel(160, 200), 0x030303);
        ShareNewActivity share = next(filter, ShareNewActivity.class);
        assertNotNull(((ImageView) share.findViewById(R.id.finalimg)).getDrawable());
        screenshot(share, "share");
    }

    @Test
    public void shareHandsTheSavedPictureToTheAppOrSaysItIsMissing() throws Exception {
        // Sharing builds a FileProvider URI, which needs the root for this test's storage and not
        // a cached one.
        freshFileProvider();
        creations.mkdirs();
        // The folder prefix in the name puts the picture inside the creations folder.
        File saved = picture(Glob.Edit_Folder_name + "/IMG_1.jpg", Bitmap.CompressFormat.JPEG);
        Glob.shareuri = saved.getPath();
        ShareNewActivity share = Robolectric.buildActivity(ShareNewActivity.class).setup().get();
        // With this setting, startActivity throws ActivityNotFoundException for an intent nothing
        // resolves, so the missing-app path runs first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        share.findViewById(R.id.iv_whatsapp).performClick();
        assertEquals("WhatsApp doesn't installed", ShadowToast.getTextOfLatestToast());

        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Send");
        shadowOf(share.getPackageManager()).addActivityIfNotPresent(whatsapp);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        shadowOf(share.getPackageManager()).addIntentFilterForActivity(whatsapp, send);
        share.findViewById(R.id.iv_whatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        // The stream URI is read back through the resolver. It must give the saved file's exact
        // bytes, not a re-encoded copy.
        try (InputStream in = share.getContentResolver().openInputStream((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }

        // Activity checking is turned off again so the chooser and home intents are recorded
        // without needing a matching activity.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        share.findViewById(R.id.iv_more).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
        share.findViewById(R.id.Iv_home).performClick();
        assertEquals(Act_Option.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        share.findViewById(R.id.Iv_back_save).performClick();
        assertEquals(Act_Option.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void creationsListSavedPicturesOnly() throws Exception {
        // The folder gets two real pictures, a zero-filled .jpg that is not an image, and a text
        // file. Only the first two should be listed.
        creations.mkdirs();
        picture(Glob.Edit_Folder_name + "/IMG_1.jpg", Bitmap.CompressFormat.JPEG);
        picture(Glob.Edit_Folder_name + "/IMG_2.png", Bitmap.CompressFormat.PNG);
        Files.write(new File(creations, "IMG_3.jpg").toPath(), new byte[500]);
        Files.write(new File(creations, "notes.txt").toPath(), new byte[5000]);
        Act_Option home = Robolectric.buildActivity(Act_Option.class).setup().get();
        // Permissions are granted before the tile click, which checks them; without them a
        // permission request would start instead of the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(home.findViewById(R.id.LL_creation));
        MyCreationActivity creation = next(home, MyCreationActivity.class);
        GridView grid = creation.findViewById(R.id.lv_my_creation);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, creation.findViewById(R.id.ll_grid_empty).getVisibility());
        screenshot(creation, "creations");

        // This clicks grid position 1 with id 1 and no view, which opens that picture full size in
        // a dialog.
        grid.performItemClick(null, 1, 1);
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        assertNotNull(((ImageView) full.findViewById(R.id.iv_image)).getDrawable());

        click(creation.findViewById(R.id.image_creation));
        assertEquals(Act_Option.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        creation.findViewById(R.id.Iv_back_creation).performClick();
        assertEquals(Act_Option.class.getName(), shadowOf(creation).getNextStartedActivity().getComponent().getClassName());
        // Back both starts the home screen and finishes the creations screen.
        assertTrue(creation.isFinishing());
    }

    @Test
    public void emptyCreationsShowThePlaceholder() {
        // Storage is fresh, so the creations folder is absent or empty.
        MyCreationActivity creation = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, creation.findViewById(R.id.ll_grid_empty).getVisibility());
    }
}
