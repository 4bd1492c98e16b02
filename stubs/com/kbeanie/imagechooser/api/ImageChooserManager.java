/*
 * Small working replacement for the image chooser library's ImageChooserManager: choose() opens
 * the system image picker for a result, with the chooser type as request code; submit() copies
 * the picked image into the "bichooser" folder off the main thread and hands the copy's path to
 * the listener, or reports an error when nothing can be read.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    private static final String FOLDER = "bichooser";
    private final Activity activity;
    private final int type;
    private ImageChooserListener listener;

    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Deletes the copies left by earlier picks. */
    public void clearOldFiles() {
        File[] files = new File(FileUtils.getDirectory(FOLDER)).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Opens the picker and returns the folder the pick will be copied into. */
    public String choose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, type);
        return FileUtils.getDirectory(FOLDER);
    }

    /** Picks always go into the chooser's folder, so a rebuilt manager needs nothing back. */
    public void reinitialize(String path) {
    }

    public void submit(int requestCode, final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = data == null ? null : data.getData();
                if (uri == null) {
                    listener.onError("No image was picked");
                    return;
                }
                String mimeType = activity.getContentResolver().getType(uri);
                String name = uri.getLastPathSegment();
                String extension = mimeType != null && mimeType.startsWith("image/")
                        ? "." + mimeType.substring(6)
                        : name != null && name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
                File copy = new File(FileUtils.getDirectory(FOLDER), "IMG_" + System.currentTimeMillis() + extension);
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    listener.onError(e.getMessage());
                    return;
                }
                listener.onImageChosen(new ChosenImage(copy.getAbsolutePath()));
            }
        }).start();
    }
}
