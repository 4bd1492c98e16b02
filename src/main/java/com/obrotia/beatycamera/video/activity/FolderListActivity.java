/*
 * Builds a sorted list of media folders with their item counts from MediaStore. It reads only the
 * bucket display name of each image or video item, counts the items per name, and shows one "name
 * (count)" row per folder in a plain ListView. When no folder is found, the list is hidden and a
 * no-folder message is shown instead. The back icon just finishes the screen.
 */
package com.obrotia.beatycamera.video.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.obrotia.beatycamera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the folders that hold media of the "MEDIA_TYPE" extra ("video", else images), each with
 * how many it holds.
 */
public class FolderListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_list);
        findViewById(R.id.iv_back_folder).setOnClickListener(v -> finish());

        // Calling equals on the literal handles a missing extra, which is null; anything other
        // than exactly "video" picks images.
        Uri mediaUri = "video".equals(getIntent().getStringExtra("MEDIA_TYPE"))
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A TreeMap yields the rows in String order, which is case-sensitive. Folders that share a
        // display name in different places are merged into one count, because only the name is
        // read.
        Map<String, Integer> counts = new TreeMap<>();
        // Only one column is requested, so it is read at index 0. There is no selection, so every
        // item the resolver returns is counted. A null cursor leaves the map empty.
        Cursor cursor = getContentResolver().query(mediaUri,
                new String[]{MediaStore.MediaColumns.BUCKET_DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String folder = cursor.getString(0);
                if (folder != null) {
                    // merge stores 1 for a name it has not seen and adds 1 otherwise; three items
                    // in "Camera" end up as Camera → 3.
                    counts.merge(folder, 1, Integer::sum);
                }
            }
            cursor.close();
        }
        List<String> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            // For example, "Camera (3)".
            rows.add(entry.getKey() + " (" + entry.getValue() + ")");
        }
        ListView folderList = findViewById(R.id.lv_folders);
        folderList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // This happens when the cursor was null or no item had a folder name.
        if (rows.isEmpty()) {
            folderList.setVisibility(View.GONE);
            findViewById(R.id.txt_no_folder).setVisibility(View.VISIBLE);
        }
    }
}
