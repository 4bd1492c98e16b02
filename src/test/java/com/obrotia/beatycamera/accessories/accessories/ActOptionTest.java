/*
 * Robolectric tests for the home screen, Act_Option, which is rebuilt before each test from the
 * package's launch intent. They check the tiles and the hidden ad slots, and two ways into
 * CropActivity: a gallery pick through ACTION_GET_CONTENT, which is copied into the chooser
 * folder, and a camera capture written through an EXTRA_OUTPUT content URI. GIF picks are refused.
 * They also check the dialogs shown when permissions are denied, and that pressing back empties
 * the chooser folder.
 */
package com.obrotia.beatycamera.accessories.accessories;

import static com.obrotia.beatycamera.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.accessories.Crop.CropActivity;
import com.obrotia.beatycamera.base.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/** Home: the tiles, the gallery and camera paths into the crop screen, permissions and leaving. */
@RunWith(RobolectricTestRunner.class)
public class ActOptionTest {
    private Act_Option home;

    @Before
    public void start() throws Exception {
        // The camera test hands out a FileProvider URI, which must use this test's storage root.
        freshFileProvider();
        // Started as the launcher starts it, from the manifest's launch intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.obrotia.beatycamera");
        // This checks that the manifest makes Act_Option the launcher entry.
        assertEquals(Act_Option.class.getName(), launch.getComponent().getClassName());
        home = Robolectric.buildActivity(Act_Option.class, launch).setup().get();
    }

    /**
     * With these granted, the gallery and camera tiles go straight to the picker or camera without
     * a permission request.
     */
    private void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void homeShowsFourTilesAndHidesTheAdSlotsWithNoAd() throws Exception {
        // This runs pending main-thread work, so the screen is laid out and the ad slots are
        // settled before the screenshot.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Bitmap screen = screenshot(home, "home");
        assertTrue(screen.getWidth() > 0);
        // The gallery tile's second child is its label.
        assertEquals("Gallery", ((TextView) ((android.view.ViewGroup) home.findViewById(R.id.LL_gallary)).getChildAt(1)).getText());
        assertEquals(View.GONE, home.findViewById(R.id.native_banner_ad_container).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.banner_container).getVisibility());
    }

    /** Picks through the chooser stand-in: the tile, the ad, the picker, its result. */
    private void pick(File picture) throws Exception {
        grantAll();
        click(home.findViewById(R.id.LL_gallary));
        // startActivityForResult is recorded in both the for-result list and the plain list, so
        // both calls read the picker intent. The for-result entry is the one receiveResult needs.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(home).getNextStartedActivity().getAction());
        // This delivers a file URI for the picture to onActivityResult, as if the user had picked
        // it.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void galleryPickOpensCropWithTheCopy() throws Exception {
        pick(picture("face.png", Bitmap.CompressFormat.PNG));
        // The picked file is copied off the main thread, so the test waits until the next screen
        // has been started.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        CropActivity crop = next(home, CropActivity.class);
        String copy = crop.getIntent().getStringExtra("imagePath");
        // The copy must sit in the library's "bichooser" directory and keep the source's
        // extension.
        assertTrue(copy, copy.startsWith(new File(com.kbeanie.imagechooser.api.FileUtils.getDirectory("bichooser")).getPath()));
        assertTrue(copy.endsWith(".png"));
    }

    @Test
    public void pickedGifIsRefused() throws Exception {
        // The GIF file is placed next to face.png in external storage and holds only a GIF header.
        File gif = new File(picture("face.png", Bitmap.CompressFormat.PNG).getParent(), "anim.gif");
        Files.write(gif.toPath(), "GIF89a".getBytes());
        pick(gif);
        waitFor(() -> "Image format not supported..".equals(ShadowToast.getTextOfLatestToast()));
        // A refused pick starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void cameraPhotoOpensCrop() throws Exception {
        grantAll();
        click(home.findViewById(R.id.LL_camera));
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home).getNextStartedActivity().getAction());
        // The camera intent names the content URI where the photo is to be written.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes its photo through the content URI it was handed.
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(picture("photo.jpg", Bitmap.CompressFormat.JPEG).toPath()));
        }
        // The result has no data, because the photo is already at the output URI.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        CropActivity crop = next(home, CropActivity.class);
        // More than 1000 bytes shows the crop screen got the written photo, not an empty file.
        assertTrue(new File(crop.getIntent().getStringExtra("imagePath")).length() > 1000);
    }

    @Test
    public void refusedPermissionsShowTheDialogs() {
        // No permissions were granted, so the tile starts a permission request, which Robolectric
        // records as an activity with this action.
        click(home.findViewById(R.id.LL_gallary));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        // An interrupted request brings no results, and nothing is refused.
        Dialog before = ShadowDialog.getLatestDialog();
        home.onRequestPermissionsResult(555, new String[0], new int[0]);
        assertSame(before, ShadowDialog.getLatestDialog());
        // A denied camera permission under request code 555 shows the custom dialog; its done
        // button opens this app's settings page.
        home.onRequestPermissionsResult(555, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.btnDone));
        dialog.findViewById(R.id.btnDone).performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Under request code 23, a denied storage permission shows an AlertDialog with this
        // message instead.
        home.onRequestPermissionsResult(23, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        android.app.AlertDialog settings = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please allow permission for storage", shadowOf(settings).getMessage().toString());
    }

    @Test
    public void leavingHomeEmptiesTheChooserFolder() throws Exception {
        // This is the folder that holds the picked copies seen in galleryPickOpensCropWithTheCopy.
        File folder = new File(Global.BICHOOSER_FOLDER);
        folder.mkdirs();
        File left = new File(folder, "IMG_1.png");
        Files.write(left.toPath(), new byte[10]);
        // Back must delete the leftover copy and finish the screen.
        home.onBackPressed();
        assertFalse(left.exists());
        assertTrue(home.isFinishing());
    }
}
