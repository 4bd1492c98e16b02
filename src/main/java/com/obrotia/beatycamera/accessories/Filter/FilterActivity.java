/*
 * Lets the user try filters on a picture and save the result for sharing. The "imagePath" picture
 * is loaded once as originalBitmap, and each filter button renders a new filteredBitmap from that
 * original and shows it. Save writes filteredBitmap to the creations folder, has the media scanner
 * index it, sets Glob.shareuri and opens ShareNewActivity.
 */
package com.obrotia.beatycamera.accessories.Filter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.SubFile.Glob;
import com.obrotia.beatycamera.accessories.Share.ShareNewActivity;
import com.obrotia.beatycamera.accessories.accessories.GPUImageFilterTools;
import com.obrotia.beatycamera.accessories.accessories.ScanFile;
import com.obrotia.beatycamera.base.ResizeImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Shows the picture at "imagePath" with a row of filters. Save writes the filtered picture into
 * the creations folder and opens the share screen with it.
 */
public class FilterActivity extends AppCompatActivity {
    private Bitmap originalBitmap;
    private Bitmap filteredBitmap;
    private ImageView imgFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        originalBitmap = new ResizeImage().getScaledBitmap(getIntent().getStringExtra("imagePath"),
                getResources().getDisplayMetrics().widthPixels);
        // Until a filter is tapped the result is the picture itself, so saving straight away
        // writes the unfiltered picture.
        filteredBitmap = originalBitmap;
        imgFilter = findViewById(R.id.img_filter);
        imgFilter.setImageBitmap(originalBitmap);

        final GPUImageFilterTools filterTools = new GPUImageFilterTools();
        LinearLayout filterRow = findViewById(R.id.lin_filters);
        // Buttons follow FILTER_NAMES in order, so button i asks createFilter for index i; "None"
        // at 0 falls to the pass-through default.
        for (int i = 0; i < GPUImageFilterTools.FILTER_NAMES.length; i++) {
            final int index = i;
            Button button = new Button(this);
            button.setText(GPUImageFilterTools.FILTER_NAMES[i]);
            button.setOnClickListener(v -> {
                GPUImage gpuImage = new GPUImage(this);
                gpuImage.setFilter(filterTools.createFilter(index));
                // Every filter starts from originalBitmap, not from the last result, so tapping
                // Sepia and then Gray gives plain gray rather than both.
                filteredBitmap = gpuImage.getBitmapWithFilterApplied(originalBitmap);
                imgFilter.setImageBitmap(filteredBitmap);
            });
            filterRow.addView(button);
        }
        findViewById(R.id.iv_back_filter).setOnClickListener(v -> finish());
        findViewById(R.id.iv_done_filter).setOnClickListener(v -> save());
    }

    private void save() {
        File folder = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name);
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            filteredBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // The scan lets gallery apps list the new file. On a failed write the method has already
        // returned, so nothing is scanned or shared.
        new ScanFile().refreshAlbum(this, file.getPath(), Build.VERSION.SDK_INT);
        Glob.shareuri = file.getPath();
        startActivity(new Intent(this, ShareNewActivity.class));
    }
}
