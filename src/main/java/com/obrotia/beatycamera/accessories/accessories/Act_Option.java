/*
 * Runs the start screen, where four tiles open a gallery pick, a camera capture, the saved
 * creations or the video folder list. A tap goes to onClick, which, when a network is up, first
 * shows an interstitial ad behind a spinner and only then calls mainItemClick; offline, it calls
 * mainItemClick at once. Gallery picks come back through the ImageChooserListener callbacks, and
 * camera shots come back through onActivityResult with the temp file path kept in
 * mCurrentPhotoPath. Both paths end by starting CropActivity with an "imagePath" extra. Permission
 * requests come back through onRequestPermissionsResult, and pressing back clears the chooser
 * folder along with its MediaStore entries.
 */
package com.obrotia.beatycamera.accessories.accessories;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrotia.beatycamera.FileUtils;
import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.accessories.Crop.CropActivity;
import com.obrotia.beatycamera.accessories.My_Creation.MyCreationActivity;
import com.obrotia.beatycamera.ads.AdService;
import com.obrotia.beatycamera.ads.TemplateView;
import com.obrotia.beatycamera.base.Global;
import com.obrotia.beatycamera.video.activity.FolderListActivity;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the chooser library's results and for clicks on the four tiles.
 */
public class Act_Option extends AppCompatActivity implements ImageChooserListener, View.OnClickListener {

    public static final String name = "grand";
    /**
     * Shared across instances and rebuilt on each online tap before the new interstitial loads.
     */
    static AdRequest adRequest;
    /**
     * bitmapHeight and bitmapWidth are public statics that every init call overwrites with the
     * display size minus fixed dp margins.
     */
    public static int bitmapHeight;
    public static int bitmapWidth;
    /**
     * flag and flag1 are only ever set to true in this class, just before CropActivity is started.
     */
    public static boolean flag;
    public static boolean flag1;
    /**
     * Static, so the camera output path outlives a recreated instance of this activity while the
     * process lives; it is read back under request code 13.
     */
    static String mCurrentPhotoPath;
    /**
     * One toast is shared by all instances so showToast can cancel the previous one.
     */
    private static Toast toast;
    /**
     * Stays null until a chooser result arrives; onError uses that null to pick its message.
     */
    public String selectBitmapPath;
    /**
     * Debounce latch for the gallery and camera tiles, cleared 1000 ms after it is set.
     */
    public boolean boolClick = false;
    /**
     * Reset to false before every gallery or camera pick, so verifyImagePath takes its else branch
     * for those picks.
     */
    public boolean boolMakeUp = false;
    LinearLayout LL_gallary, LL_camera, LL_creation, LL_videofolder;
    float deviceHeight;
    float deviceWidth;
    ProgressDialog progressDialog;
    /**
     * Set only by deleteRecursive and passed on to ScanFile when a file has no MediaStore row.
     */
    int sdkVersion;
    Dialog dialog;
    /**
     * chooserType and strPath are saved by selectImage so reinitializeImageChooser can rebuild
     * this manager if the activity is recreated during a pick.
     */
    private ImageChooserManager imageChooserManager;
    private int chooserType;
    private String strPath;
    /**
     * Replaced by a new instance on every online tap.
     */
    private InterstitialAd goInterstitialAd;
    private int screenWidth;
    private int screenHeight;
    private final String TAG = Act_Option.class.getSimpleName();
    int actopptionCount = 0;
    /**
     * The field serves the rectangle ad and the fallback interstitial; onCreate makes a separate
     * local instance for the native banner.
     */
    AdService adService = new AdService();
    /**
     * Filled by checkAndRequestPermissions and read by mainItemClick for request 23;
     * getCheckPermission keeps its own local list instead.
     */
    private List<String> listPermissionsNeeded = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slash2);

        LinearLayout layout = findViewById(R.id.banner_container);
        TemplateView native_Template = findViewById(R.id.my_template1);
        // Each ad call gets its template view plus the container it fills.
        adService.rect_adservice(this, native_Template, layout);

        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        TemplateView native_Template1 = findViewById(R.id.my_template);
        AdService adService = new AdService();
        adService.nativeBannerAds(this, native_Template1, nativeAdLayout);

        LL_gallary = findViewById(R.id.LL_gallary);
        LL_camera = findViewById(R.id.LL_camera);
        LL_creation = findViewById(R.id.LL_creation);
        LL_videofolder = findViewById(R.id.LL_videofolder);

        // All four tiles route to onClick, which tells them apart by view id in mainItemClick.
        LL_gallary.setOnClickListener(this);
        LL_camera.setOnClickListener(this);
        LL_creation.setOnClickListener(this);
        LL_videofolder.setOnClickListener(this);


        // Sizes are computed after the layout is set, so every static size is filled by the time
        // any tile can be tapped.
        init();
    }

    private void init() {

        // Device Height Width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Worked example: with a width of 1080 px and a dpToPx(4) of 12, deviceWidth is 1068; the
        // height loses the pixels of 109 dp in the same way.
        deviceWidth = displayMetrics.widthPixels - Global.dpToPx(this, 4);
        deviceHeight = displayMetrics.heightPixels - Global.dpToPx(this, 109);

        // Bitmap Height Width
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
        // Repeats the same computation into the static fields so other screens can read the sizes
        // without this instance.
        bitmapWidth = displayMetrics2.widthPixels - Global.dpToPx(this, 4);
        bitmapHeight = displayMetrics2.heightPixels - Global.dpToPx(this, 109);

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // Screen Height Width
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Raw display size, with no margins subtracted.
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Can be reached off the UI thread, so every outcome is posted with runOnUiThread; the null
     * check comes first so dontaccept never gets a null path.
     */
    private void verifyImagePath(final String path) {//Rejects missing or GIF images and opens the crop screen for valid ones
        if (path == null) {
            Act_Option.this.runOnUiThread(new Runnable() {
                public void run() {
                    showToast("Image format not supported..");
                }
            });
        } else if (dontaccept(path)) {
            Act_Option.this.runOnUiThread(new Runnable() {
                public void run() {
                    showToast("Image format not supported..");
                }
            });
        } else if (verifyImageHeightAndWidth(path)) {
            Act_Option.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (boolMakeUp) {
                        flag1 = true;
                        Intent intent = new Intent(Act_Option.this, CropActivity.class);
                        intent.putExtra("imagePath", path);
                    } else {
                        // The file path itself, not a content URI, is handed to CropActivity.
                        flag = true;
                        Intent intent = new Intent(Act_Option.this, CropActivity.class);
                        intent.putExtra("imagePath", path);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * The match is case-sensitive on two spellings only, so "a.Gif" is not rejected.
     */
    public boolean dontaccept(String filename) {
        return filename.endsWith(".GIF")
                || filename.endsWith(".gif");
    }


    /**
     * inJustDecodeBounds makes the decoder fill only outWidth and outHeight without allocating
     * pixels. try-with-resources closes the stream, and an IOException is only logged before the
     * bounds check runs.
     */
    private boolean verifyImageHeightAndWidth(String path) { //Rejects the image if its width or height is 0

        boolean returnValue = false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null,
                    options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (options.outWidth != 0 && options.outHeight != 0) {
            returnValue = true;
        }
        return returnValue;
    }

    /**
     * progressDialog stays null until showDialog runs, and the empty catch absorbs the resulting
     * NullPointerException as well as any failure to dismiss.
     */
    public void dismissDialog() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Called from onActivityResult when the manager is gone; strPath lets the library find the
     * pick it started.
     */
    private void reinitializeImageChooser() {
        imageChooserManager = new ImageChooserManager(this, chooserType,
                true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(strPath);
    }

    /**
     * Cannot be cancelled by back or an outside touch, so only dismissDialog closes it.
     */
    private void showDialog() { //Show the progress dialog
        progressDialog = new ProgressDialog(this, android.R.style.Theme_Holo_Light_Dialog);
        progressDialog.setTitle("Photo Selection");
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * chooserType is stored with the same value passed to the manager, and this matches one of the
     * request codes onActivityResult forwards. Old chooser files are cleared before choose(),
     * whose returned path is kept for reinitialization. Failures are only logged and the user gets
     * no message.
     */
    public void selectImage() {
        chooserType = 291;
        imageChooserManager = new ImageChooserManager(Act_Option.this, 291, true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.clearOldFiles();
        try {
            strPath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The temp file is created first so its path is known before the camera runs. The FileProvider
     * authority, package name plus ".fileprovider", must match a provider declared by the app. If
     * the file cannot be created, a toast appears and no camera is started.
     */
    public void selectCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File photoFile = FileUtils.createTmpImageFile();
            mCurrentPhotoPath = photoFile.getAbsolutePath();
            Uri fileUri = FileProvider.getUriForFile(Act_Option.this, getApplicationContext().getPackageName() + ".fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 13);
        } catch (IOException e) {
            Toast.makeText(getBaseContext(), "Unable to create file!",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            Log.e("HomeActivity", "error>>>>>>>>>>>>>>" + e);
        }
    }

    @Override
    public void onImageChosen(ChosenImage image) {
        dismissDialog();
        String path = image.getFilePathOriginal();
        selectBitmapPath = path;
        verifyImagePath(path); //Verify the image
    }

    @Override
    public void onError(final String s) {
        Act_Option.this.runOnUiThread(new Runnable() {
            public void run() {
                dismissDialog();
                if (selectBitmapPath == null) {
                    showToast("Please select the image");
                } else {
                    showToast("Image not supported");
                }
            }
        });
    }

    @Override
    public void onImagesChosen(final ChosenImages chosenImages) {

        Act_Option.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onImageChosen(chosenImages.getImage(0));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_OK
                    && (requestCode == 291 || requestCode == 294)) {
                // If the activity was recreated and the manager is gone, it is rebuilt from
                // chooserType and strPath saved by selectImage before the pick is submitted.
                if (imageChooserManager == null) {
                    reinitializeImageChooser();
                }
                // The manager then calls back onImageChosen or onError on this activity.
                imageChooserManager.submit(requestCode, data);
            }
            switch (requestCode) {
                case 13:
                    Uri fileUri;
                    // The path comes from the static set in selectCamera, and any exception in
                    // this branch is only logged.
                    String path = mCurrentPhotoPath;
                    try {
                        fileUri = Uri.parse(path);
                        if (fileUri == null) {
                            Toast.makeText(this, "Memory is Low.", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Uri.parse(path) != null) {
                                // Both flags are set here, while the gallery path sets only one of
                                // them.
                                flag1 = true;
                                flag = true;
                                Intent intent = new Intent(this, CropActivity.class);
                                intent.putExtra("imagePath", path);
                                startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("HomeActivity", "error", e);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for any request code, 555 or 23, whenever the first result is a denial. An
        // interrupted request delivers no results at all.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            permission_Dialog();
        }
        // Request 23 comes from the video tile. The actual permission state is checked again here
        // rather than relying on grantResults. On success, FolderListActivity opens and this
        // activity finishes, so back does not return here.
        if (requestCode == 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, FolderListActivity.class);
                intent.putExtra("MEDIA_TYPE", "video");
                startActivity(intent);
                finish();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                //show dialog to select setting option
                new AlertDialog.Builder(this).setTitle("Permissions Required").setMessage("Please allow permission for storage").setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK opens the settings screen in a task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setCancelable(false).create().show();
            }
        }
    }

    //permissionCustomDialog
    private void permission_Dialog() {
        final Dialog dialog = new Dialog(Act_Option.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.dialog_permission);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        Button btnLater = dialog.findViewById(R.id.btnLater);
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button btnDone = dialog.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent i = new Intent();
                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", Act_Option.this.getPackageName(), null));
                startActivity(i);
                Toast.makeText(getApplicationContext(), "Please Give Permission First !!!", Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /* check Permission code*/
    public boolean getCheckPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            int permissionExtWrite = ContextCompat.checkSelfPermission(Act_Option.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionExtRead = ContextCompat.checkSelfPermission(Act_Option.this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionCamera = ContextCompat.checkSelfPermission(Act_Option.this, Manifest.permission.CAMERA);
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (permissionExtWrite != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionExtRead != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                String[] permission = listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]);
                ActivityCompat.requestPermissions(Act_Option.this, permission, 555);
                return false;
            }
        }
        return true;
    }

    /**
     * Looks up the MediaStore row whose DATA column equals the path. If a row exists, it is
     * deleted through the resolver. If not, the file itself is deleted and ScanFile is asked to
     * refresh the album using sdkVersion. The cursor is closed on both branches.
     */
    private void deleteFromGallery(String file_name) {
        Uri files = Media.EXTERNAL_CONTENT_URI;

        ContentResolver mContentResolver = getContentResolver();
        String[] projection = new String[]{Media._ID};
        String selection = Media.DATA + " = ?";
        String[] selectionArgs = new String[]{file_name};

        Cursor c = mContentResolver.query(files, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndexOrThrow(Media._ID));
            Uri deleteUri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
            mContentResolver.delete(deleteUri, null, null);

        } else {
            File file = new File(file_name);
            file.delete();
            new ScanFile().refreshAlbum(this, file_name, sdkVersion);
        }
        c.close();
    }

    /**
     * sdkVersion is stored here for deleteFromGallery. Recursion is depth-first, so a directory is
     * emptied before its own delete, since File.delete fails on a non-empty directory. Each child
     * is passed to deleteFromGallery after the recursive call has already deleted it on disk.
     */
    public void deleteRecursive(File fileOrDirectory) {
        sdkVersion = Build.VERSION.SDK_INT;
        if (fileOrDirectory.isDirectory()) {
            File[] arrayOfFile = fileOrDirectory.listFiles();
            for (File file : arrayOfFile) {
                deleteRecursive(file);
                deleteFromGallery(file.getPath());
            }
        }
        fileOrDirectory.delete();
    }


    /**
     * super.onBackPressed runs first and finishes the screen; the chooser folder is then removed
     * with its gallery entries.
     */
    public void onBackPressed() {
        super.onBackPressed();
        deleteRecursive(new File(Global.BICHOOSER_FOLDER));
    }


    /**
     * Cancelling the previous toast stops rapid messages from queueing. The application context
     * keeps the static toast from referencing this activity.
     */
    public void showToast(String message) {
        if (Act_Option.toast != null) {
            Act_Option.toast.cancel();
        }
        Act_Option.toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        Act_Option.toast.show();
    }

    @Override
    public void onClick(View view) {

        if (isOnline()) {
            final Dialog startdialog = new Dialog(Act_Option.this);
            startdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            goInterstitialAd = new InterstitialAd(this);
            goInterstitialAd.setAdUnitId(getResources().getString(R.string.inertitals_ads));
            // A newly created ad is never loading or loaded, so every online tap sends a new
            // request.
            if (!goInterstitialAd.isLoading() && !goInterstitialAd.isLoaded()) {
                adRequest = new AdRequest.Builder().build();
                goInterstitialAd.loadAd(adRequest);
            }
            goInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The spinner is closed only if it is still showing, since either callback can
                    // arrive after it has gone.
                    if (startdialog.isShowing())
                        startdialog.dismiss();
                    mainItemClick(view);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (startdialog.isShowing())
                        startdialog.dismiss();
                    Log.e(">>>>>", "Google onAdFailedToLoad: " + getErrorReason(i));
                    // On a load failure, AdService's own interstitial is tried before the tile
                    // action runs.
                    adService.showInterstitialAds(Act_Option.this);
                    mainItemClick(view);
                }

            });

            // The spinner cannot be cancelled, so the user waits for the ad outcome.
            startdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            startdialog.setContentView(R.layout.custom_progressdialog);
            startdialog.getWindow()
                    .setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            startdialog.setCancelable(false);
            startdialog.setCanceledOnTouchOutside(false);
            AVLoadingIndicatorView avi = startdialog.findViewById(R.id.avi);
            avi.smoothToShow();
            startdialog.show();
        } else {
            mainItemClick(view);
        }

    }

    public void mainItemClick(View view) {

        switch (view.getId()) {
            case R.id.LL_gallary:

                // Only plain files in the chooser directory are removed; subdirectories are left,
                // and a missing directory yields null and is skipped.
                File bi_file = new File(com.kbeanie.imagechooser.api.FileUtils.getDirectory("bichooser"));
                File[] bi_files = bi_file.listFiles();
                if (bi_files != null) {
                    for (File file : bi_files) {
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                }

                // Gallery and camera need storage and camera permissions. The 1000 ms latch drops
                // repeat taps so two choosers cannot start at once.
                if (getCheckPermission()) {
                    boolMakeUp = false;
                    if (!boolClick) {
                        boolClick = true;
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boolClick = false;
                            }
                        }, 1000);


                        selectImage();
                    }
                }
                break;


            case R.id.LL_camera:

                File bi_file1 = new File(com.kbeanie.imagechooser.api.FileUtils.getDirectory("bichooser"));
                File[] bi_files1 = bi_file1.listFiles();
                if (bi_files1 != null) {
                    for (File file : bi_files1) {
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                }

                if (getCheckPermission()) {
                    boolMakeUp = false;
                    if (!boolClick) {
                        boolClick = true;
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boolClick = false;
                            }
                        }, 1000);

                        selectCamera();
                    }
                }
                break;


            case R.id.LL_videofolder:
                // The video list needs only storage permissions, and a missing one is requested
                // under code 23, which onRequestPermissionsResult handles.
                if (checkAndRequestPermissions()) {
                    Intent intent = new Intent(this, FolderListActivity.class);
                    intent.putExtra("MEDIA_TYPE", "video");
                    startActivity(intent);
                } else {
                    ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 23);
                }
                break;

            case R.id.LL_creation:

                // Creations go through the same three-permission check as the camera, including
                // camera permission.
                if (getCheckPermission()) {
                    startActivity(new Intent(Act_Option.this, MyCreationActivity.class));
                }
                break;
        }
    }

    /**
     * Only rebuilds the field list of missing storage permissions and reports whether it is empty;
     * mainItemClick makes the request itself.
     */
    private boolean checkAndRequestPermissions() {
        listPermissionsNeeded.clear();

        int writeExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readExternal = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (writeExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        return listPermissionsNeeded.isEmpty();
    }

    public boolean isOnline() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts as online only when a network exists and is both connected and available; no
        // network gives false.
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            result = true;
        }
        return result;
    }

    /**
     * The key names both the preferences file and the entry; commit writes synchronously.
     */
    private void SavePreferences(String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private int loadPreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(key, MODE_PRIVATE);
        // A key never saved reads as 0.
        return sharedPreferences.getInt(key, 0);
    }

    public void showInterstitial() {
        // Guards against a tap whose ad was replaced or has not finished loading.
        if (goInterstitialAd != null && goInterstitialAd.isLoaded()) {
            goInterstitialAd.show();
        }
    }

    /**
     * Maps the four known load error codes to text, and any other code gives an empty string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }
}
