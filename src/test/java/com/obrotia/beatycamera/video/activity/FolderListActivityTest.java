/*
 * Drives the video folder list from the home screen's tile under Robolectric: tests seed
 * MediaStore with video rows, grant storage permissions before or after the tap, then check the
 * started activity, its grouped list or empty state, and its back button.
 */
package com.obrotia.beatycamera.video.activity;

import static com.obrotia.beatycamera.Robo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.accessories.accessories.Act_Option;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video folders, opened from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class FolderListActivityTest {
    /**
     * Both storage permissions, granted together; the second test also hands them to the
     * permission callback.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Act_Option home;

    @Before
    public void start() {
        home = Robolectric.buildActivity(Act_Option.class).setup().get();
    }

    /**
     * Inserts one video row into Robolectric's MediaStore; the folder it is listed under comes
     * from the relative path, given with a trailing slash.
     */
    private void addVideo(String folder, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, folder + "/");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void listsEachFolderWithItsVideoCount() throws Exception {
        addVideo("DCIM", "a.mp4");
        addVideo("DCIM", "b.mp4");
        addVideo("Movies", "c.mp4");
        // Granting before the tap means the tap starts the list directly, with no permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        click(home.findViewById(R.id.LL_videofolder));
        FolderListActivity folders = next(home, FolderListActivity.class);
        assertEquals("video", folders.getIntent().getStringExtra("MEDIA_TYPE"));
        ListView list = folders.findViewById(R.id.lv_folders);
        // Three rows in two folders give two items, each the folder name with its video count in
        // brackets.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("DCIM (2)", list.getAdapter().getItem(0));
        assertEquals("Movies (1)", list.getAdapter().getItem(1));
        screenshot(folders, "folders");
        folders.findViewById(R.id.iv_back_folder).performClick();
        assertTrue(folders.isFinishing());
    }

    @Test
    public void permissionsAreAskedFirstAndTheListOpensOnceGranted() {
        click(home.findViewById(R.id.LL_videofolder));
        // Without permissions the tap only starts the system permission request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The result is passed to the callback by hand, since the request was only recorded as a
        // started activity.
        home.onRequestPermissionsResult(23, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        FolderListActivity folders = next(home, FolderListActivity.class);
        assertTrue(home.isFinishing());
        // No videos were added in this test, so the list opens empty and shows the no-folder text
        // instead.
        assertEquals(View.VISIBLE, folders.findViewById(R.id.txt_no_folder).getVisibility());
        assertEquals(View.GONE, folders.findViewById(R.id.lv_folders).getVisibility());
    }
}
