/*
 * Lets the user crop a picture and hands the result to the beauty editor. The picture named by the
 * "imagePath" extra is loaded into the crop view. Done writes the cropped bitmap as a JPEG under
 * Global.TEMP_FOLDER_NAME, stores its path in Glob.shareuri, and only then starts Act_Beauty,
 * which reads that shared path.
 */
package com.obrotia.beatycamera.accessories.Crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.edmodo.cropper.CropImageView;
import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.SubFile.Glob;
import com.obrotia.beatycamera.accessories.accessories.Act_Beauty;
import com.obrotia.beatycamera.base.Global;
import com.obrotia.beatycamera.base.ResizeImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at "imagePath" with a crop frame to move and resize. Done saves the cropped
 * picture, makes it the picture being edited (Glob.shareuri) and opens the beauty editor.
 */
public class CropActivity extends AppCompatActivity {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropImageView = findViewById(R.id.cropImageView);
        // The picture is loaded through ResizeImage with the screen's pixel width, not read
        // straight from the file.
        cropImageView.setImageBitmap(new ResizeImage().getScaledBitmap(getIntent().getStringExtra("imagePath"),
                getResources().getDisplayMetrics().widthPixels));
        findViewById(R.id.iv_back_crop).setOnClickListener(v -> finish());
        findViewById(R.id.iv_done_crop).setOnClickListener(v -> saveCrop());
    }

    private void saveCrop() {
        File folder = new File(Global.TEMP_FOLDER_NAME);
        folder.mkdirs();
        // A millisecond timestamp names the file, so each crop gets a new file instead of
        // replacing the last one.
        File file = new File(folder, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed write nothing is shared and the editor does not open.
            return;
        }
        Glob.shareuri = file.getPath();
        startActivity(new Intent(this, Act_Beauty.class));
    }
}
