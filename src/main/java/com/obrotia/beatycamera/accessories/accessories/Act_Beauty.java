/*
 * Shows a face photo scaled to the screen width and runs face landmark detection on it in a
 * background task. The user can then open one of several beauty tools. Each tool is started for a
 * result, and the image it returns replaces the displayed bitmap. Clicks on the tool rows and on
 * the done button go through click counters kept in shared preferences, and while online some
 * clicks first show a loading dialog and an interstitial ad. Leaving through goBack recycles the
 * bitmap, clears the landmarks, and deletes the temp folder together with its media store entries.
 */
package com.obrotia.beatycamera.accessories.accessories;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrotia.beatycamera.FaceLandmark;
import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.SubFile.Glob;
import com.obrotia.beatycamera.accessories.Filter.FilterActivity;
import com.obrotia.beatycamera.ads.AdService;
import com.obrotia.beatycamera.ads.TemplateView;
import com.obrotia.beatycamera.base.Face;
import com.obrotia.beatycamera.base.Global;
import com.obrotia.beatycamera.base.Landmark;
import com.obrotia.beatycamera.base.ResizeImage;
import com.tzutalin.dlib.PeopleDet;
import com.tzutalin.dlib.VisionDetRet;
import com.wang.avi.AVLoadingIndicatorView;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Each option row is registered with this activity as its click listener, so onClick receives the
 * row view and actBeauty dispatches on that view's id.
 */
public class Act_Beauty extends AppCompatActivity implements
        View.OnClickListener {

    private ImageView imgBeautyBlemish, imgBeautyEye, imgBeautyLips,
            imgBeautyBlush, imgBeautyBlur, imgBeautyWhite, imgBeautyFoundation;

    private LinearLayout linBeautyBlemish, linBeautyEyes, linBeautyBlush,
            linBeautyBlur, linBeautyLips, linBeautyWhite, linBeautyFoundation;

    private TextView txtBeautyEditor, txtBeautyBlemish, txtBeautyLips,
            txtBeautyEye, txtBeautyBlush, txtBeautyBlur, txtBeautyWhite,
            txtBeautyFoundation;

    /**
     * Assigned at the start of init; the FaceDetectTask dialog is built from it, so it must be set
     * before the task object is created.
     */
    public Context myContext;

    /**
     * Filled from Face.getFaceRect at the end of detection; it stays null when detection throws
     * before reaching that step.
     */
    public Rect mRect;

    /**
     * Starts as Glob.shareuri and is passed as the "imagePath" extra to every tool and to
     * FilterActivity. After an edit it becomes the path of the returned Uri, so the next tool
     * works on the edited image.
     */
    public String strBitmapPath;

    public Uri bitmapUri = null;

    public int sdkVersion;

    private static Toast toast;

    private InterstitialAd goInterstitialAd;
    /**
     * These values are used as request codes when a tool is launched, and onActivityResult
     * compares the returned result code against the same values. makeupCode is shared by lip
     * color, blush and foundation.
     */
    private int eyeCode = 100;
    private int makeupCode = 200;
    private int blemishCode = 300;
    private int blurCode = 400;
    private int whiteCode = 500;

    /**
     * The image currently on screen. onActivityResult recycles and replaces it, and goBack
     * recycles it.
     */
    public Bitmap myBitmaps;
    private ImageView imgEditor;
    String strFile;
    private int height;

    /**
     * Static and written by the background detection task. init resets it on every create.
     */
    public static Rect mRects;
    /**
     * Holds left, top, right and bottom in that order, taken from the detected face.
     */
    public static int[] mFaceRects;
    /**
     * Empty until detection succeeds, then replaced by the lists that Face builds from the
     * landmarks.
     */
    public List<Landmark> pointLeftEye = new ArrayList<Landmark>();
    public List<Landmark> pointRightEye = new ArrayList<Landmark>();

    public List<Landmark> pointSlimLeft = new ArrayList<Landmark>();
    public List<Landmark> pointSlimRight = new ArrayList<Landmark>();

    /**
     * Static list where each Landmark pairs a detected point with its index in the detector's
     * landmark list.
     */
    public static List<Landmark> faceLandPoints;
    private ImageView linDone;
    private final String TAG = Act_Beauty.class.getSimpleName();
    static AdRequest adRequest;
    public static final String name = "i10";


    /**
     * In-memory copies of the persisted counters. Each click reloads the stored value first, so
     * the preference value decides which branch runs.
     */
    int actbeautyCount = 0;
    int actbeautydoneCount = 0;
    /**
     * Used as a fallback interstitial source when the ad request in a click handler fails to load.
     */
    AdService adService = new AdService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_activity_new);

        // The native banner is filled into either the template view or the native layout;
        // AdService decides which one.
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        TemplateView template = findViewById(R.id.my_template);

        AdService bannerads = new AdService();
        bannerads.nativeBannerAds(this, template,nativeAdLayout);

        // All view lookups, image loading and detection start happen in init, after the layout is
        // set.
        init();
    }

    private void init() {
        // Must come before new FaceDetectTask() below, because the task's dialog reads myContext
        // when the task is constructed.
        myContext = this;
        // The static face structures are recreated here so that results from an earlier screen are
        // not reused.
        faceLandPoints = new ArrayList<>();
        mFaceRects = new int[4];
        mRects = new Rect();
        scanFile = new ScanFile(myContext);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;

        sdkVersion = android.os.Build.VERSION.SDK_INT;
        strBitmapPath = Glob.shareuri;
        ResizeImage resizeImage = new ResizeImage();

        // The shared image is loaded from strBitmapPath, scaled according to the screen width in
        // pixels, and used both for display and for detection.
        myBitmaps = resizeImage.getScaledBitmap(strBitmapPath, displaymetrics.widthPixels);

        imgEditor = findViewById(R.id.mainBitmap);
        linDone = findViewById(R.id.linMainDone);
        imgEditor.setImageBitmap(myBitmaps);
        findViewByIds();

        linBeautyBlemish = findViewById(R.id.linMainBlemish);
        linBeautyLips = findViewById(R.id.linMainColor);
        linBeautyEyes = findViewById(R.id.linMainEye);
        linBeautyBlush = findViewById(R.id.linMainBlush);
        linBeautyWhite = findViewById(R.id.linMainWhiten);
        linBeautyBlur = findViewById(R.id.linMainBlur1);
        linBeautyFoundation = findViewById(R.id.linMainFoundation);

        linBeautyBlemish.setOnClickListener(this);
        linBeautyLips.setOnClickListener(this);
        linBeautyEyes.setOnClickListener(this);
        linBeautyBlush.setOnClickListener(this);
        linBeautyWhite.setOnClickListener(this);
        linBeautyBlur.setOnClickListener(this);
        linBeautyFoundation.setOnClickListener(this);
        // Detection runs on myBitmaps in the background while the listeners below are still being
        // set up.
        new FaceDetectTask().execute();
        linDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When offline, the counter is left alone and FilterActivity opens directly.
                if (isOnline()) {
                    actbeautydoneCount = loadPreferences("actbeautydoneCount");

                    // Trace: a stored 0 is saved as 1 and the filter screen opens; on the next
                    // online click the stored 1 is reset to 0 and the ad flow runs. An ad
                    // therefore comes before every second online done click.
                    if (actbeautydoneCount <= 0) {
                        actbeautydoneCount++;
                        SavePreferences("actbeautydoneCount", actbeautydoneCount);

                        Intent i = new Intent(Act_Beauty.this, FilterActivity.class);
                        i.putExtra("imagePath", strBitmapPath);
                        startActivity(i);

                    } else if (actbeautydoneCount == 1) {

                        actbeautydoneCount = 0;
                        SavePreferences("actbeautydoneCount", actbeautydoneCount);
                        // The dialog background is transparent so that only the loading indicator
                        // from custom_progressdialog is visible.
                        final Dialog startdialog = new Dialog(Act_Beauty.this);
                        startdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        goInterstitialAd = new InterstitialAd(Act_Beauty.this);
                        goInterstitialAd.setAdUnitId(getResources().getString(R.string.inertitals_ads));

                        if (!goInterstitialAd.isLoading() && !goInterstitialAd.isLoaded()) {
                            adRequest = new AdRequest.Builder().build();
                            goInterstitialAd.loadAd(adRequest);
                        }

                        // Every outcome ends in FilterActivity. A loaded ad is shown, and
                        // navigation waits for it to close. A failed load falls back to AdService
                        // and then navigates.
                        goInterstitialAd.setAdListener(new AdListener() {
                            public void onAdLoaded() {

                                // Shows the ad only if isLoaded confirms it; see showInterstitial.
                                showInterstitial();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (startdialog.isShowing()) {
                                    startdialog.dismiss();
                                }

                                Intent i = new Intent(Act_Beauty.this, FilterActivity.class);
                                i.putExtra("imagePath", strBitmapPath);
                                startActivity(i);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                if (startdialog.isShowing()) {
                                    startdialog.dismiss();
                                }
                                Log.e(">>>>>", "Google onAdFailedToLoad: " + getErrorReason(i));
                                adService.showInterstitialAds(Act_Beauty.this);

                                // The user still reaches the filter screen when no ad could be
                                // loaded.
                                Intent intent1 = new Intent(Act_Beauty.this, FilterActivity.class);
                                intent1.putExtra("imagePath", strBitmapPath);
                                startActivity(intent1);
                            }
                        });

                        startdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        startdialog.setContentView(R.layout.custom_progressdialog);
                        startdialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT);
                        // Not cancelable, so the user cannot dismiss the dialog; only an ad
                        // callback (closed or failed) dismisses it.
                        startdialog.setCancelable(false);
                        startdialog.setCanceledOnTouchOutside(false);
                        AVLoadingIndicatorView avLoadingIndicatorView = startdialog.findViewById(R.id.avi);
                        avLoadingIndicatorView.smoothToShow();
                        startdialog.show();


                    }
                } else {
                    Intent intent = new Intent(Act_Beauty.this, FilterActivity.class);
                    intent.putExtra("imagePath", strBitmapPath);
                    startActivity(intent);
                }
            }
        });

        // The on-screen back arrow runs the same cleanup as the system back button.
        findViewById(R.id.iv_back_filter).setOnClickListener(v -> goBack());
    }

    public void showToast(String paramString) {
        // The previous toast is cancelled, so quick successive messages replace each other instead
        // of queueing. The field is static, so this holds across instances.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), paramString,
                Toast.LENGTH_SHORT);
        toast.show();
    }

    // -------------------- Find All Views By IDS Method
    // -----------------------
    private void findViewByIds() {

        // Image View's
        imgBeautyBlemish = findViewById(R.id.imgMainBlemish);
        imgBeautyEye = findViewById(R.id.imgMainEye);
        imgBeautyLips = findViewById(R.id.imgMainColor);
        imgBeautyBlush = findViewById(R.id.imgMainBlush);
        imgBeautyBlur = findViewById(R.id.imgMainBlur1);
        imgBeautyWhite = findViewById(R.id.imgMainWhiten);
        imgBeautyFoundation = findViewById(R.id.imgMainFoundation);

        // TextView's
        txtBeautyBlemish = findViewById(R.id.txtMainBlemish);
        txtBeautyEye = findViewById(R.id.txtMainEye);
        txtBeautyLips = findViewById(R.id.txtMainColor);
        txtBeautyBlush = findViewById(R.id.txtMainBlush);
        txtBeautyBlur = findViewById(R.id.txtMainBlur1);
        txtBeautyWhite = findViewById(R.id.txtMainWhiten);
        txtBeautyEditor = findViewById(R.id.txtMainHeader);
        txtBeautyFoundation = findViewById(R.id.txtMainFoundation);
    }

    /**
     * Passed as the "isBlushChecked" extra to the shared makeup screen to pick lip color, blush or
     * foundation; putExtra accepts it because enums are Serializable.
     */
    public enum Options {
        LIPCOLOR, BLUSH, FOUNDATION
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only these result codes replace the image. The old bitmap is recycled once the new one
        // has been read from the returned Uri; when that read fails, the old one stays.
        if (resultCode == blemishCode || resultCode == blurCode
                || resultCode == makeupCode || resultCode == eyeCode || resultCode == whiteCode) {

            Bitmap edited = getEditedImage(data, resultCode, requestCode);
            if (edited != null) {
                if (myBitmaps != null && !myBitmaps.isRecycled()) {
                    myBitmaps.recycle();
                    myBitmaps = null;
                    System.gc();
                }
                myBitmaps = edited;
            }
            // Runs even when the edited image is null, which redisplays the current bitmap.
            imgEditor.setImageBitmap(myBitmaps);
        }
        // A cancelled tool: the current bitmap is simply shown again.
        if (resultCode == RESULT_CANCELED) {
            imgEditor.setImageBitmap(myBitmaps);
        }

    }

    @Override
    public void onBackPressed() {
        // System back goes through goBack, so the cleanup there runs on every back press.
        goBack();
    }

    public void goBack() {
        // finish only schedules the activity to close, so the cleanup below still runs in this
        // call.
        finish();
        // Any exception during cleanup is swallowed, so navigating back never throws from here.
        try {
            // faceLandPoints is static, so it is cleared here as well as being recreated in init.
            faceLandPoints.clear();
            if (myBitmaps != null && !myBitmaps.isRecycled()) {
                myBitmaps.recycle();
                myBitmaps = null;
                System.gc();
            }

            // delete images from temp folder

            File file = new File(Global.TEMP_FOLDER_NAME);
            // Removes every file under the temp folder, including their media store rows, and then
            // the folder itself.
            if (file.exists()) {
                deleteRecursive(file);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Children are removed before their directory, because File.delete removes only empty
     * directories. Each child path is also passed to deleteFromGallery so that its media store
     * entry goes away.
     */
    public void deleteRecursive(File fileOrDirectory) {
        // Refreshed here because deleteFromGallery passes it to refreshAlbum.
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
                deleteFromGallery(child.getPath());
            }
        }
        fileOrDirectory.delete();
    }

    private void deleteFromGallery(final String absolutePath) {
        // Only the row id is fetched; the row is matched by its DATA column against the exact
        // absolute path.
        final String[] projection = {MediaStore.Images.Media._ID};

        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{absolutePath};
        String sortOrder = null;
        final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(contentUri, projection, selection,
                selectionArgs, sortOrder
        );

        // If a media store row exists, only the first match is deleted by id through the content
        // resolver.
        if (c.moveToFirst()) {
            long id = c.getLong(
                    c.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            contentResolver.delete(
                    ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id),
                    null,
                    null
            );
        } else {
            // With no media store row, the file is deleted directly and a media rescan is
            // requested for the path, using the current SDK level.
            File file = new File(absolutePath);
            file.delete();
            ScanFile scanFile = new ScanFile();
            scanFile.refreshAlbum(Act_Beauty.this, absolutePath, sdkVersion);
        }
        // The cursor is closed on both branches.
        c.close();
    }

    /**
     * Created in init with the activity context. deleteFromGallery builds its own instance rather
     * than using this one.
     */
    ScanFile scanFile;

    /**
     * Reads the Uri from the result intent and decodes the full image from it with
     * MediaStore.Images.Media.getBitmap. On success it records the Uri and its path, so later
     * tools receive the edited image. It returns null when there is no data Uri or when anything
     * throws, including a null intent, and the caller then keeps the old bitmap.
     */
    private Bitmap getEditedImage(Intent data, int resultCode,
                                        int requestCode) {
        Bitmap getBitmaps = null;
        try {
            Uri dataUri = data.getData();
            if (dataUri == null) {
                return null;
            }
            getBitmaps = MediaStore.Images.Media.getBitmap(getContentResolver(), dataUri);
            bitmapUri = dataUri;
            strBitmapPath = dataUri.getPath();

            return getBitmaps;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The dialog is built when the task object is created and uses myContext, so the task must be
     * created after init assigns myContext.
     */
    private class FaceDetectTask extends AsyncTask<Void, Void, Void> {
        /**
         * A spinner dialog that is not cancelable and stays up for the whole detection.
         */
        AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(myContext)
                .setCancelable(false)
                .setMessage("Detecting Face...")
                .build();

        /**
         * Runs on the UI thread before doInBackground, so the dialog is visible before detection
         * starts.
         */
        public void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        public Void doInBackground(Void... unused) {

            try {
                // The landmark model lives in the app's internal files directory under a fixed
                // name.
                strFile = new File(getFilesDir().getAbsolutePath() + "/shape_detector.dat").toString();
                File nfile = new File(strFile);
                // The model is copied from raw resources only when the file is absent, so later
                // runs skip the copy.
                if (!nfile.exists()) {
                    copyDatToFilesDir();
                }
                PeopleDet peopleDet = new PeopleDet();
                // Detection runs on the displayed bitmap, so the coordinates match the image as
                // scaled in init.
                List<VisionDetRet> result = peopleDet.detBitmapFace(myBitmaps, strFile);
                // Every detected face overwrites the rect fields and the landmarks, so mRects,
                // mFaceRects and faceLandPoints end up holding the last face in the result list.
                for (final VisionDetRet ret : result) {
                    mFaceRects[0] = ret.getLeft();
                    mFaceRects[1] = ret.getTop();
                    mFaceRects[2] = ret.getRight();
                    mFaceRects[3] = ret.getBottom();
                    mRects.left = mFaceRects[0];
                    mRects.top = mFaceRects[1];
                    mRects.right = mFaceRects[2];
                    mRects.bottom = mFaceRects[3];
                    // The shared FaceLandmark list is cleared and then replaced by this face's
                    // landmark list, while faceLandPoints is rebuilt from it below.
                    FaceLandmark.mLandmarkPoints.clear();
                    faceLandPoints.clear();
                    FaceLandmark.mLandmarkPoints = ret.getFaceLandmarks();
                    // Each point becomes a PointF wrapped in a Landmark together with its index.
                    // For example, the third point gets index 2.
                    for (int i = 0; i != ret.getFaceLandmarks().size(); ++i) {
                        PointF pointF = new PointF();
                        pointF.set(FaceLandmark.mLandmarkPoints.get(i).x, FaceLandmark.mLandmarkPoints.get(i).y);
                        faceLandPoints.add(new Landmark(pointF, i));
                    }
                }

                // Face is built from whatever the loop left behind. If that or detection throws,
                // the catch below reports failure instead of crashing the task.
                Face face = new Face(faceLandPoints, mFaceRects);
                pointLeftEye = face.getLeftEyeLandmarks();
                pointRightEye = face.getRightEyeLandmarks();

                pointSlimLeft = face.getLeftSlimLandmarks();
                pointSlimRight = face.getRightSlimLandmarks();

                mRect = face.getFaceRect();
            } catch (Exception e) {
                e.printStackTrace();
                // Posted to the UI thread because the toast and the dialog cannot be touched from
                // the background thread.
                runOnUiThread(new CouldNotFindFace());
            }

            return null;
        }


        /**
         * Shows the failure toast and closes the spinner if it is still up.
         */
        class CouldNotFindFace implements Runnable {
            @Override
            public void run() {
                showToast("Could not find face...");
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        } // Runnable class

        /**
         * doInBackground returns normally even after a failure, so this also runs then; the
         * isShowing check covers the case where CouldNotFindFace already dismissed the dialog.
         */
        public void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            if (dialog.isShowing())
                dialog.dismiss();

        }
    }

    /**
     * Relies on strFile having been set by doInBackground before this is called. The copy runs in
     * 4096-byte chunks until read() returns -1, and copy errors are printed or swallowed rather
     * than thrown. A copy that fails part way is deleted, so the next run copies again.
     */
    public void copyDatToFilesDir() {
        // The model is read from the raw resource stream and written to strFile.
        InputStream inputStream = getResources().openRawResource(R.raw.shape_predictor_68_face_landmarks);

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(strFile);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // Each read writes exactly bytesRead bytes, so the last, partial buffer is not
                // padded.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                fileOutputStream.close();
            } catch (Exception o) {
                // The partial file is removed so that the exists check in doInBackground triggers
                // a fresh copy next time.
                new File(strFile).delete();
                try {
                    o.printStackTrace();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    // Closing is retried in the nested handlers so the streams are released even
                    // when the first close attempt throws.
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }

                    try {
                        fileOutputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            } catch (Throwable throwable) {
                // Any Throwable from the copy also removes the partial file and is printed, not
                // rethrown.
                new File(strFile).delete();
                throwable.printStackTrace();
            }

        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {
        // When offline, the tool opens straight away and the counter is untouched.
        if (isOnline()) {
            actbeautyCount = loadPreferences("actbeautyCount");

            // Trace: stored 0 becomes 1 and the tool opens; 1 becomes 2 and the tool opens; on the
            // next click 2 is reset to 0 and the ad flow runs. An ad therefore comes before every
            // third online tool click.
            if (actbeautyCount <= 1) {
                actbeautyCount++;
                SavePreferences("actbeautyCount", actbeautyCount);
                actBeauty(v);

            } else if (actbeautyCount == 2) {
                actbeautyCount = 0;
                SavePreferences("actbeautyCount", actbeautyCount);
                final Dialog startdialog = new Dialog(Act_Beauty.this);
                startdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                goInterstitialAd = new InterstitialAd(Act_Beauty.this);
                // This uses a different ad unit string resource from the done button's.
                goInterstitialAd.setAdUnitId(getResources().getString(R.string.inertitals_ads1));

                if (!goInterstitialAd.isLoading() && !goInterstitialAd.isLoaded()) {
                    adRequest = new AdRequest.Builder().build();
                    goInterstitialAd.loadAd(adRequest);
                }

                // The clicked view is captured, so the same tool opens after the ad closes or
                // fails to load.
                goInterstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {

                        showInterstitial();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (startdialog.isShowing()) {
                            startdialog.dismiss();
                        }
                        actBeauty(v);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (startdialog.isShowing()) {
                            startdialog.dismiss();
                        }
                        Log.e(">>>>>", "Google onAdFailedToLoad: " + getErrorReason(i));
                        adService.showInterstitialAds(Act_Beauty.this);
                        // A failed load falls back to AdService and still opens the tool.
                        actBeauty(v);
                    }
                });

                startdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                startdialog.setContentView(R.layout.custom_progressdialog);
                startdialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                startdialog.setCancelable(false);
                startdialog.setCanceledOnTouchOutside(false);
                AVLoadingIndicatorView avLoadingIndicatorView = startdialog.findViewById(R.id.avi);
                avLoadingIndicatorView.smoothToShow();
                // Shown after the listener is attached; it blocks interaction until one of the ad
                // callbacks dismisses it.
                startdialog.show();

            }
        } else {
            actBeauty(v);
        }
    }

    /**
     * Maps the clicked row's id to a tool activity and starts it for a result, passing the current
     * image path. Lip color, blush and foundation share Act_Beauty_Lip and makeupCode and differ
     * only by the Options extra. A view id not listed does nothing.
     */
    public void actBeauty(View v) {
        switch (v.getId()) {

            case R.id.linMainBlemish:
                Intent intentBlemish = new Intent(Act_Beauty.this, Act_Beauty_Blemish.class);
                intentBlemish.putExtra("imagePath", strBitmapPath);
                startActivityForResult(intentBlemish, blemishCode);
                break;

            case R.id.linMainEye:
                Intent intentEye = new Intent(Act_Beauty.this,
                        Act_Beauty_Eye.class);
                intentEye.putExtra("imagePath", strBitmapPath);
                startActivityForResult(intentEye, eyeCode);
                break;

            case R.id.linMainColor:
                Intent intentColor = new Intent(Act_Beauty.this,
                        Act_Beauty_Lip.class);
                intentColor.putExtra("imagePath", strBitmapPath);
                intentColor.putExtra("isBlushChecked", Options.LIPCOLOR);
                startActivityForResult(intentColor, makeupCode);
                break;

            case R.id.linMainBlush:
                Intent intentBlush = new Intent(Act_Beauty.this,
                        Act_Beauty_Lip.class);
                intentBlush.putExtra("imagePath", strBitmapPath);
                intentBlush.putExtra("isBlushChecked", Options.BLUSH);
                startActivityForResult(intentBlush, makeupCode);
                break;

            case R.id.linMainFoundation:
                Intent intentFoundation = new Intent(Act_Beauty.this,
                        Act_Beauty_Lip.class);
                intentFoundation.putExtra("imagePath", strBitmapPath);
                intentFoundation.putExtra("isBlushChecked",
                        Options.FOUNDATION);
                startActivityForResult(intentFoundation, makeupCode);
                break;

            case R.id.linMainWhiten:
                Intent intentWhiteTeeth = new Intent(Act_Beauty.this,
                        Act_Beauty_White.class);
                intentWhiteTeeth.putExtra("imagePath", strBitmapPath);
                startActivityForResult(intentWhiteTeeth, whiteCode);
                break;

            case R.id.linMainBlur1:
                Intent intentBlur = new Intent(Act_Beauty.this, Act_Beauty_Blur.class);
                intentBlur.putExtra("imagePath", strBitmapPath);
                startActivityForResult(intentBlur, blurCode);
                break;
        }
    }

    /**
     * True only when there is an active network that reports itself both connected and available;
     * with no active network it returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected() && netInfo.isAvailable());
    }

    /**
     * The key is used as both the preference file name and the entry key, so each counter lives in
     * its own file. Reads in loadPreferences must use the same string. commit() writes
     * synchronously before the next step runs.
     */
    private void SavePreferences(String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns 0 when the counter was never saved, so the first click follows the count-zero
     * branch.
     */
    private int loadPreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(key, MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Called from onAdLoaded, and shows the ad only once the ad reports itself loaded.
     */
    public void showInterstitial() {
        if (goInterstitialAd != null) {
            if (goInterstitialAd.isLoaded()) {
                goInterstitialAd.show();
            }
        }
    }

    /**
     * Maps the four listed ad error codes to text for the log; any other code gives an empty
     * string.
     */
    private String getErrorReason(int errorCode) {
        String errorMessage = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorMessage = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorMessage = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorMessage = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorMessage = "No fill";
                break;
        }
        return errorMessage;
    }
}
