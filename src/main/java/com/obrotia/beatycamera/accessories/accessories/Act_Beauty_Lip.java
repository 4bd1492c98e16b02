/*
 * Applies one makeup effect (lip color, blush or foundation, chosen by the Options value in the
 * "isBlushChecked" extra) to the image at "imagePath", drawn through a MakeUpView. init loads a
 * screen-width bitmap and wires the palette, seek bar and buttons, then starts MyFaceDetect.
 * MyFaceDetect takes face rectangles and landmarks from Act_Beauty's static fields, keeps the
 * largest face, and fills the view's landmark lists and padded face rectangle. Its onPostExecute
 * initializes the effect once and queues the matching render task. Later color taps and seek bar
 * releases queue more render tasks on the serial executor, and each task reads the shared
 * colorIndex and colorIntensity when it runs. Done saves the edited bitmap and returns its file
 * URI, sometimes after an interstitial ad.
 */
package com.obrotia.beatycamera.accessories.accessories;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.accessories.accessories.Act_Beauty.Options;
import com.obrotia.beatycamera.ads.AdService;
import com.obrotia.beatycamera.ads.TemplateView;
import com.obrotia.beatycamera.base.BeautyHelper;
import com.obrotia.beatycamera.base.ColorAdapter;
import com.obrotia.beatycamera.base.Face;
import com.obrotia.beatycamera.base.Landmark;
import com.obrotia.beatycamera.base.MakeUpView;
import com.obrotia.beatycamera.base.RecyclerItemClickListener;
import com.obrotia.beatycamera.base.ResizeImage;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Act_Beauty_Lip extends AppCompatActivity implements View.OnTouchListener {
    /**
     * Static, so every instance of this activity shares it. Each ad load below replaces it with a
     * freshly built request.
     */
    static AdRequest adRequest;
    Dialog dialog;
    /**
     * Static so that showToast can cancel a toast still on screen, even one shown by an earlier
     * instance, before it shows a new one.
     */
    private static Toast toast;
    /**
     * Set to the display size at the end of init.
     */
    int bitmapHeight = 0, bitmapWidth = 0;
    private InterstitialAd goInterstitialAd;
    Bitmap myBitmap;
    /**
     * Stays true in the shown code, so ClassLipColor always draws the inner lip path as well as
     * the outer one.
     */
    boolean boolFace = true;
    /**
     * Detection state flags. MyFaceDetect sets boolFaceDetect2 to true before it runs and to false
     * when it finishes, and it starts a render only once boolFaceDetect2 is false.
     */
    boolean boolFaceDetect1 = true;
    boolean boolFaceDetect2 = true;
    private ImageView imgCompare;
    /**
     * Left, top, right and bottom of the largest detected face, clamped to the bitmap.
     * MyFaceDetect fills it. It stays all zeros if no face has a positive area.
     */
    int[] mFaceRects;
    /**
     * The single view that holds the image and every effect's canvases, paths and paints. All
     * three render tasks draw into it, whichever mode is active.
     */
    public MakeUpView myLipColor;
    private ColorAdapter myColorAdapter;
    private TextView txtHeader;
    /**
     * Read by the render tasks when they run, not when they are queued, so a queued task uses the
     * latest seek bar value.
     */
    int colorIntensity = 15;
    /**
     * Index into the palette of the current mode. The foundation task also treats index 0 as a
     * special case when it blends.
     */
    int colorIndex = 0;
    /**
     * Replaced by Act_Beauty's landmark list during detection, so the list created here is only a
     * placeholder until then.
     */
    List<Landmark> faceLandPoint = new ArrayList<>();
    public Options optionView;
    /**
     * Result code sent with the saved image on every Done path.
     */
    public int makeupCode = 200;
    Context myContext = this;
    int seekMax = 25;
    private final String TAG = Act_Beauty_Lip.class.getSimpleName();
    /**
     * Copy of the persisted Done counter. As this class writes it, the stored value only takes 0
     * or 1.
     */
    int beautylipdoneCount = 0;
    /**
     * Used by the ad listeners inside init when a load fails. onCreate makes its own separate
     * local instance for the native banner.
     */
    AdService adService = new AdService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.makeup_activity_lips);

        // The native banner is requested into both containers before the editing UI is built.
        NativeAdLayout nativeBannerAdContainer = findViewById(R.id.native_banner_ad_container);
        TemplateView unifiedNativeAdView = findViewById(R.id.my_template);
        AdService adService = new AdService();
        adService.nativeBannerAds(Act_Beauty_Lip.this, unifiedNativeAdView, nativeBannerAdContainer);
        init();
    }

    @SuppressLint("ClickableViewAccessibility")
    @TargetApi(13)
    private void init() {
        WindowManager windowManager = this.getWindowManager();
        faceLandPoint.clear();
        // The extra must hold an Options value. A null would throw at the first equals call below.
        optionView = (Options) this.getIntent().getSerializableExtra("isBlushChecked");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The image is scaled to the screen width in pixels, and every rectangle computed later is
        // clamped to this bitmap's size.
        myBitmap = new ResizeImage().getScaledBitmap(this.getIntent().getStringExtra("imagePath"), dm.widthPixels);
        myLipColor = new MakeUpView(this, myBitmap);
        txtHeader = findViewById(R.id.txtLipHeader);
        imgCompare = findViewById(R.id.imgCompareLips);
        imgCompare.setOnTouchListener(this);
        RecyclerView recyclerLipsColor = findViewById(R.id.recycleViewLipsColor);
        recyclerLipsColor.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Lip color keeps the header text from the layout, and the other two modes replace it. Any
        // other option leaves the adapter null.
        if (optionView.equals(Options.LIPCOLOR)) {
            myColorAdapter = new ColorAdapter(myContext, BeautyHelper.colorPaletteLip, false);
        } else if (optionView.equals(Options.BLUSH)) {
            myColorAdapter = new ColorAdapter(myContext, BeautyHelper.colorPaletteBlush, false);
            txtHeader.setText(R.string.b_Blush);
        } else if (optionView.equals(Options.FOUNDATION)) {
            myColorAdapter = new ColorAdapter(myContext, BeautyHelper.colorPaletteBase, false);
            txtHeader.setText(R.string.b_Foundation);
        }
        // Back button: a non-cancelable progress dialog stays up while an interstitial loads. The
        // activity finishes without a result only from the ad's close or load-failure callback.
        findViewById(R.id.iv_back_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog startdialog = new Dialog(Act_Beauty_Lip.this);
                startdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // A new ad object is built on every tap, so the load always starts from scratch.
                goInterstitialAd = new InterstitialAd(Act_Beauty_Lip.this);
                goInterstitialAd.setAdUnitId(getResources().getString(R.string.inertitals_ads));
                if (!goInterstitialAd.isLoading() && !goInterstitialAd.isLoaded()) {
                    adRequest = new AdRequest.Builder().build();
                    goInterstitialAd.loadAd(adRequest);
                }
                // The listener is attached after loadAd, which is fine because load callbacks
                // arrive later on the main thread.
                goInterstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        showInterstitial();
                    }

                    public void onAdClosed() {
                        super.onAdClosed();

                        goBack();
                        if (startdialog.isShowing()) {
                            startdialog.dismiss();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Log.e(">>>>>", "Google onAdFailedToLoad: " + getErrorReason(errorCode));
                        // When the load fails, the AdService helper is asked to show its own
                        // interstitial, and then the activity finishes without waiting for it.
                        adService.showInterstitialAds(Act_Beauty_Lip.this);
                        goBack();
                        if (startdialog.isShowing()) {
                            startdialog.dismiss();
                        }
                    }
                });
                startdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                startdialog.setContentView(R.layout.custom_progressdialog);
                startdialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Neither the back key nor an outside tap dismisses the dialog. Only the ad
                // callbacks dismiss it.
                startdialog.setCancelable(false);
                startdialog.setCanceledOnTouchOutside(false);
                AVLoadingIndicatorView av = startdialog.findViewById(R.id.avi);
                av.smoothToShow();
                startdialog.show();
            }
        });
        recyclerLipsColor.setAdapter(myColorAdapter);
        recyclerLipsColor.addOnItemTouchListener(new RecyclerItemClickListener(myContext, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The index is stored before the task is queued because the task reads the field,
                // not a copy of it.
                colorIndex = position;
                if (optionView.equals(Options.LIPCOLOR)) {
                    new ClassLipColor(myLipColor).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
                } else if (optionView.equals(Options.BLUSH)) {
                    new ClassBlushView(myLipColor).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
                } else if (optionView.equals(Options.FOUNDATION)) {
                    new ClassFoundationView(myLipColor).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
                }
            }
        }));
        SeekBar seekbarLipsColor = findViewById(R.id.seekbarLipsColor);
        // The seek bar range is 0..25 (seekMax), and it starts at colorIntensity = 15. The tasks
        // multiply this value into an alpha.
        seekbarLipsColor.setMax(seekMax);
        seekbarLipsColor.setProgress(colorIntensity);
        seekbarLipsColor.setOnSeekBarChangeListener(new MySeekBarChangeListener());
        // Done has three paths. Offline, the image is saved and returned at once. Online with a
        // stored count of 0, the count becomes 1 and the image is returned at once. Online with a
        // count of 1, the count is reset to 0 and an interstitial comes first. So with a
        // connection an ad is attempted on every second Done.
        findViewById(R.id.linLipDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    beautylipdoneCount = loadPreferences("beautylipdoneCount");
                    if (beautylipdoneCount > 0) {
                        // Only a count of exactly 1 reaches the ad path. The count is reset before
                        // the ad loads, so the next Done returns at once.
                        if (beautylipdoneCount == 1) {

                            beautylipdoneCount = 0;
                            SavePreferences("beautylipdoneCount", beautylipdoneCount);
                            final Dialog startdialog = new Dialog(Act_Beauty_Lip.this);
                            startdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            // This path uses a different ad unit string resource from the back
                            // button path.
                            goInterstitialAd = new InterstitialAd(Act_Beauty_Lip.this);
                            goInterstitialAd.setAdUnitId(getResources().getString(R.string.inertitals_ads1));
                            if (!goInterstitialAd.isLoading() && !goInterstitialAd.isLoaded()) {
                                adRequest = new AdRequest.Builder().build();
                                goInterstitialAd.loadAd(adRequest);
                            }
                            goInterstitialAd.setAdListener(new AdListener() {
                                public void onAdLoaded() {
                                    showInterstitial();
                                }

                                public void onAdClosed() {
                                    super.onAdClosed();

                                    if (startdialog.isShowing()) {
                                        startdialog.dismiss();
                                    }

                                    // The result is the saved bitmap's file URI with result code
                                    // makeupCode (200). The same steps repeat in every exit path of
                                    // this click.
                                    String path = myLipColor.saveBitmap();
                                    Intent returnIntent = new Intent();
                                    returnIntent.setData(Uri.fromFile(new File(path)));
                                    setResult(makeupCode, returnIntent);
                                    finish();

                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    if (startdialog.isShowing()) {
                                        startdialog.dismiss();
                                    }
                                    Log.e(">>>>>", "Google onAdFailedToLoad: " + getErrorReason(errorCode));
                                    adService.showInterstitialAds(Act_Beauty_Lip.this);

                                    String path = myLipColor.saveBitmap();
                                    Intent returnIntent = new Intent();
                                    returnIntent.setData(Uri.fromFile(new File(path)));
                                    setResult(makeupCode, returnIntent);
                                    finish();
                                }
                            });
                            startdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            startdialog.setContentView(R.layout.custom_progressdialog);
                            startdialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            startdialog.setCancelable(false);
                            startdialog.setCanceledOnTouchOutside(false);
                            AVLoadingIndicatorView av = startdialog.findViewById(R.id.avi);
                            av.smoothToShow();
                            startdialog.show();

                        }
                    } else if (beautylipdoneCount <= 0) {
                        beautylipdoneCount++;
                        SavePreferences("beautylipdoneCount", beautylipdoneCount);

                        String path = myLipColor.saveBitmap();
                        Intent returnIntent = new Intent();
                        returnIntent.setData(Uri.fromFile(new File(path)));
                        setResult(makeupCode, returnIntent);
                        finish();
                    }
                } else {
                    String path = myLipColor.saveBitmap();
                    Intent returnIntent = new Intent();
                    returnIntent.setData(Uri.fromFile(new File(path)));
                    setResult(makeupCode, returnIntent);
                    finish();
                }

            }
        });

        // The view is added to the layout before detection starts, so the plain image shows while
        // landmarks are read.
        LinearLayout linearLipsOld = findViewById(R.id.linBitmapLips);
        linearLipsOld.addView(myLipColor);
        // Default execute runs on the serial executor, the same one the render tasks use. The
        // render tasks check that the view's paints and paths exist, so a color tapped before the
        // effect is initialized draws nothing.
        new MyFaceDetect(myLipColor, false).execute((Void[]) null);
        // On API 13 and later the display size comes from getSize, and the return skips the older
        // getWidth and getHeight fallback below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            bitmapWidth = size.x;
            bitmapHeight = size.y;
            return;
        }
        Display d = windowManager.getDefaultDisplay();
        bitmapWidth = d.getWidth();
        bitmapHeight = d.getHeight();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Finishes without setResult, so the caller receives a canceled result and no image.
     */
    public void goBack() {
        finish();
    }

    /**
     * Only stores the value while the thumb moves. Rendering happens once, on release, instead of
     * once for every progress tick.
     */
    class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        MySeekBarChangeListener() {
        }

        public void onProgressChanged(SeekBar seek, int pos, boolean ischanged) {
            colorIntensity = pos;
        }

        public void onStartTrackingTouch(SeekBar arg0) {
        }

        public void onStopTrackingTouch(SeekBar arg0) {
            if (optionView.equals(Options.LIPCOLOR)) {
                new ClassLipColor(myLipColor).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
            } else if (optionView.equals(Options.BLUSH)) {
                new ClassBlushView(myLipColor).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
            } else if (optionView.equals(Options.FOUNDATION)) {
                new ClassFoundationView(myLipColor).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
            }
        }
    }

    /**
     * While the compare button is held, the untouched myBitmap is shown. On release the edited sessionBitmap is
     * drawn back. Returning true keeps the move and up events coming to this listener.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                myLipColor.filterCanvas.drawBitmap(myBitmap, 0.0f, 0.0f, null);
                myLipColor.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                myLipColor.filterCanvas.drawBitmap(myLipColor.sessionBitmap, 0.0f, 0.0f, null);
                myLipColor.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                myLipColor.filterCanvas.drawBitmap(myBitmap, 0.0f, 0.0f, null);
                myLipColor.invalidate();
                break;
        }
        return true;
    }


    /**
     * Reads face data prepared by Act_Beauty and fills the shared MakeUpView. Its onPostExecute
     * starts the first render.
     */
    public class MyFaceDetect extends AsyncTask<Void, Void, Boolean> {
        MakeUpView makeUpView;
        boolean state;

        public MyFaceDetect(MakeUpView makeUpView, boolean state) {
            this.makeUpView = makeUpView;
            this.state = state;
        }

        /**
         * Posted to the UI thread from the background catch. It shows a mode-specific message and
         * closes the screen.
         */
        class CouldNotFindFace implements Runnable {
            CouldNotFindFace() {
            }

            public void run() {
                if (optionView.equals(Options.LIPCOLOR)) {
                    showToast("Could not find lips...");
                } else {
                    showToast("Could not find face...");
                }
                finish();
            }
        }

        /**
         * Face rectangles arrive flattened, four ints per face: left, top, right, bottom. For
         * example, {10,20,110,160, 0,0,50,50} gives areas 100*140 = 14000 and 50*50 = 2500, so the
         * first face is kept. Only a strictly larger area replaces the current pick, so on a tie
         * the earlier face wins. Right and bottom are clamped to the bitmap size, and left and top
         * to 0.
         */
        public Boolean doInBackground(Void... params) {
            try {
                faceLandPoint = Act_Beauty.faceLandPoints;
                int[] mAllFaces = Act_Beauty.mFaceRects;
                mFaceRects = new int[4];
                int max_Area = 0;
                for (int i = 0; i < mAllFaces.length / 4; i++) {
                    int faceArea = (mAllFaces[(i * 4) + 2] - mAllFaces[(i * 4) + 0]) * (mAllFaces[(i * 4) + 3] - mAllFaces[(i * 4) + 1]);
                    if (faceArea > max_Area) {
                        max_Area = faceArea;
                        mFaceRects[0] = Math.max(0, mAllFaces[(i * 4) + 0]);
                        mFaceRects[1] = Math.max(0, mAllFaces[(i * 4) + 1]);
                        mFaceRects[2] = Math.min(mAllFaces[(i * 4) + 2], myBitmap.getWidth());
                        mFaceRects[3] = Math.min(mAllFaces[(i * 4) + 3], myBitmap.getHeight());
                    }
                }
                // The Face built here gives the landmark subsets that each mode needs and the face
                // rectangle that is padded below.
                this.makeUpView.face = new Face(faceLandPoint, mFaceRects);
                // Landmarks are appended, not replaced, so the lists grow if detection runs more
                // than once on the same view. Foundation needs both mouth and eye outlines, which
                // it later blanks out of the tinted oval.
                if (optionView.equals(Options.LIPCOLOR)) {
                    this.makeUpView.mouthOutLandmarks.addAll(this.makeUpView.face.getOuterMouthLandmarks());
                    this.makeUpView.mouthInLandmarks.addAll(this.makeUpView.face.getInnerMouthLandmarks());
                } else if (optionView.equals(Options.BLUSH)) {
                    this.makeUpView.slimLeftLandmarks.addAll(this.makeUpView.face.getLeftSlimLandmarks());
                    this.makeUpView.slimRightLandmarks.addAll(this.makeUpView.face.getRightSlimLandmarks());
                } else if (optionView.equals(Options.FOUNDATION)) {
                    this.makeUpView.mouthOutLandmarks.addAll(this.makeUpView.face.getOuterMouthLandmarks());
                    this.makeUpView.mouthInLandmarks.addAll(this.makeUpView.face.getInnerMouthLandmarks());
                    this.makeUpView.eyeRightLandmarks.addAll(this.makeUpView.face.getRightEyeLandmarks());
                    this.makeUpView.eyeLeftLandmarks.addAll(this.makeUpView.face.getLeftEyeLandmarks());
                }
                // Each edge reads width() or height() after the edges before it have changed. With
                // a bitmap large enough and a face rect of 100,200,300,400: left becomes 100-200/8
                // = 75; top becomes 200-200/2 = 100; right becomes 300+(300-75)/8 = 328; bottom
                // becomes 400+(400-100)/8 = 437. The large upward pad leaves room for the
                // forehead.
                this.makeUpView.faceRect = this.makeUpView.face.getFaceRect();
                this.makeUpView.faceRect.left = Math.max(0, this.makeUpView.faceRect.left - (this.makeUpView.faceRect.width() / 8));
                this.makeUpView.faceRect.top = Math.max(0, this.makeUpView.faceRect.top - (this.makeUpView.faceRect.height() / 2));
                this.makeUpView.faceRect.right = Math.max(0, Math.min(myBitmap.getWidth(), this.makeUpView.faceRect.right + (this.makeUpView.faceRect.width() / 8)));
                this.makeUpView.faceRect.bottom = Math.max(0, Math.min(myBitmap.getHeight(), this.makeUpView.faceRect.bottom + (this.makeUpView.faceRect.height() / 8)));
            } catch (Exception e) {
                // Any failure above, such as missing face data or missing landmarks, posts
                // CouldNotFindFace. The method still returns true, so onPostExecute runs as well.
                runOnUiThread(new CouldNotFindFace());
            }
            return true;
        }

        /**
         * Marks detection as in progress on the UI thread before the background work starts.
         */
        public void onPreExecute() {
            boolFaceDetect2 = true;
        }

        /**
         * The result is always true here. On a failure, CouldNotFindFace has also been posted and
         * finishes the activity.
         */
        public void onPostExecute(Boolean result) {
            if (result) {
                boolFaceDetect1 = true;
                boolFaceDetect2 = false;
                boolFaceDetect1 = false;
                boolFace = true;
                if (!boolFaceDetect2) {
                    if (optionView.equals(Options.LIPCOLOR)) {
                        // The isInit flags make each effect's setup run once per view. The first
                        // render is then queued on the serial executor.
                        if (!myLipColor.isInitLip) {
                            myLipColor.LipInit();
                        }
                        new ClassLipColor(myLipColor).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
                    } else if (optionView.equals(Options.BLUSH)) {
                        if (!myLipColor.isInitBlush) {
                            myLipColor.BlushInit(1);
                        }
                        new ClassBlushView(myLipColor).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
                    } else if (optionView.equals(Options.FOUNDATION)) {
                        if (!myLipColor.isInitBase) {
                            myLipColor.baseInit();
                        }
                        new ClassFoundationView(myLipColor).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, (Void[]) null);
                    }
                }
            }
        }
    }


    /**
     * Renders foundation: a palette-colored oval over the padded face rect, with blurred white
     * cut-outs over the eyes, the mouth and four border paths, blended with the original skin
     * pixels and drawn at seek-bar alpha.
     */
    public class ClassFoundationView extends AsyncTask<Void, Void, Void> {
        MakeUpView makeUpView;

        public ClassFoundationView(MakeUpView makeUpView) {
            this.makeUpView = makeUpView;
        }

        /**
         * The session canvas is reset from savedSessionBitmap first, so each render replaces the
         * previous tint instead of stacking on it.
         */
        public Void doInBackground(Void... arg0) {
            if (this.makeUpView.baseDrawPaint != null && this.makeUpView.border != null) {
                this.makeUpView.sessionCanvas.drawBitmap(this.makeUpView.savedSessionBitmap, 0.0f, 0.0f, null);
                this.makeUpView.progress = colorIntensity;
                // Alpha is progress*10, so the full range 0..25 maps to 0..250. The starting value
                // 15 gives 150 out of 255.
                this.makeUpView.baseDrawPaint.setAlpha(this.makeUpView.progress * 10);
                // Sized to one row-major copy of the face rect: its stride is the width and its
                // length is width*height.
                int[] imgPix = new int[(this.makeUpView.faceRect.width() * this.makeUpView.faceRect.height())];
                this.makeUpView.basePaint.setColor(BeautyHelper.colorPaletteBase[colorIndex]);
                this.makeUpView.baseCanvas.drawOval(new RectF(0.0f, 0.0f, (float) this.makeUpView.faceRect.width(), (float) this.makeUpView.faceRect.height()), this.makeUpView.basePaint);
                Paint clearPaint = new Paint();
                clearPaint.setColor(Color.WHITE);
                // Eye and mouth outlines get a 10 px blur. The border paths below get a blur of
                // one twelfth of the face width, which gives a soft edge around the face.
                clearPaint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL));
                this.makeUpView.baseCanvas.drawPath(this.makeUpView.baseEyePathLeft, clearPaint);
                this.makeUpView.baseCanvas.drawPath(this.makeUpView.baseEyePathRight, clearPaint);
                this.makeUpView.baseCanvas.drawPath(this.makeUpView.baseMouthPath, clearPaint);
                clearPaint.setMaskFilter(new BlurMaskFilter((float) (this.makeUpView.faceRect.width() / 12), BlurMaskFilter.Blur.NORMAL));
                this.makeUpView.baseCanvas.drawPath(this.makeUpView.border, clearPaint);
                this.makeUpView.baseCanvas.drawPath(this.makeUpView.border1, clearPaint);
                this.makeUpView.baseCanvas.drawPath(this.makeUpView.border2, clearPaint);
                this.makeUpView.baseCanvas.drawPath(this.makeUpView.border3, clearPaint);
                // Reads the untinted pixels under the face rect from the saved image and the
                // tinted layer from baseBitmap, so the blend works on two arrays of the same
                // shape.
                makeUpView.savedSessionBitmap.getPixels(imgPix, 0, this.makeUpView.faceRect.width(), this.makeUpView.faceRect.left, this.makeUpView.faceRect.top, this.makeUpView.faceRect.width(), this.makeUpView.faceRect.height());
                this.makeUpView.baseBitmap.getPixels(this.makeUpView.basePix, 0, this.makeUpView.faceRect.width(), 0, 0, this.makeUpView.faceRect.width(), this.makeUpView.faceRect.height());
                // The last argument is 2 for the first palette color and 1 for all others. The
                // result is written into basePix and copied back into baseBitmap.
                BeautyHelper.colorBlendBase(imgPix, this.makeUpView.basePix, this.makeUpView.faceRect.width(), this.makeUpView.faceRect.height(), colorIndex == 0 ? 2 : 1);
                this.makeUpView.baseBitmap.setPixels(this.makeUpView.basePix, 0, this.makeUpView.faceRect.width(), 0, 0, this.makeUpView.faceRect.width(), this.makeUpView.faceRect.height());
                if (!(this.makeUpView.baseBitmap == null || this.makeUpView.baseBitmap.isRecycled())) {
                    // Drawn at the face rect's offset because baseBitmap holds only that region.
                    this.makeUpView.sessionCanvas.drawBitmap(this.makeUpView.baseBitmap, (float) this.makeUpView.faceRect.left, (float) this.makeUpView.faceRect.top, this.makeUpView.baseDrawPaint);
                }
            }
            return null;
        }

        public void onPreExecute() {
        }

        public void onPostExecute(Void result) {
            this.makeUpView.applyFilter();
            this.makeUpView.invalidate();
        }
    }

    /**
     * Renders lip color: outer and inner lip paths are painted into a mask, multiply-blended with
     * the stored lip pixels, and drawn over the lip rect at seek-bar alpha.
     */
    public class ClassLipColor extends AsyncTask<Void, Void, Void> {
        MakeUpView makeUpView;

        public ClassLipColor(MakeUpView makeUpView) {
            this.makeUpView = makeUpView;
        }

        public Void doInBackground(Void... arg0) {
            if (this.makeUpView.lipOuterPaint != null && this.makeUpView.lipOutPath != null) {
                // Palette color first, then the outer path in that color, then the inner path with
                // its own paint.
                this.makeUpView.lipOuterPaint.setColor(BeautyHelper.colorPaletteLip[colorIndex]);
                this.makeUpView.progress = colorIntensity;
                this.makeUpView.lipCanvas.drawPath(this.makeUpView.lipOutPath, this.makeUpView.lipOuterPaint);
                if (boolFace) {
                    this.makeUpView.lipCanvas.drawPath(this.makeUpView.lipInPath, this.makeUpView.lipInnerPaint);
                }
                int[] imgPix = new int[(this.makeUpView.lipRect.width() * this.makeUpView.lipRect.height())];
                this.makeUpView.lipMaskBitmap.getPixels(imgPix, 0, this.makeUpView.lipRect.width(), 0, 0, this.makeUpView.lipRect.width(), this.makeUpView.lipRect.height());
                // The blended result is written back into imgPix, which then replaces the mask
                // contents.
                BeautyHelper.colorBlendMultiply(this.makeUpView.lipPixels, imgPix);
                this.makeUpView.lipMaskBitmap.setPixels(imgPix, 0, this.makeUpView.lipRect.width(), 0, 0, this.makeUpView.lipRect.width(), this.makeUpView.lipRect.height());
                // The session is reset from the saved image only after the mask has been built, so
                // earlier lip color is replaced, not layered.
                this.makeUpView.sessionCanvas.drawBitmap(this.makeUpView.savedSessionBitmap, 0.0f, 0.0f, this.makeUpView.paintBtm);
                // Alpha is progress*6, so 0..25 maps to 0..150. The default 15 gives 90.
                this.makeUpView.lipDrawPaint.setAlpha(this.makeUpView.progress * 6);
                if (!(this.makeUpView.lipMaskBitmap == null || this.makeUpView.lipMaskBitmap.isRecycled())) {
                    this.makeUpView.sessionCanvas.drawBitmap(this.makeUpView.lipMaskBitmap, (float) this.makeUpView.lipRect.left, (float) this.makeUpView.lipRect.top, this.makeUpView.lipDrawPaint);
                    // The mask is cleared to transparent after drawing so that the next render
                    // starts from an empty mask.
                    for (int i = 0; i < imgPix.length; i++) {
                        imgPix[i] = 0;
                    }
                    this.makeUpView.lipMaskBitmap.setPixels(imgPix, 0, this.makeUpView.lipRect.width(), 0, 0, this.makeUpView.lipRect.width(), this.makeUpView.lipRect.height());
                }
            }
            return null;
        }

        public void onPreExecute() {
        }

        public void onPostExecute(Void result) {
            this.makeUpView.applyFilter();
            this.makeUpView.invalidate();
        }
    }


    /**
     * Renders blush in two passes, left cheek and then right cheek, each with its own rect,
     * canvas, bitmap and pixel buffer, using a soft-light blend at seek-bar alpha.
     */
    public class ClassBlushView extends AsyncTask<Void, Void, Void> {
        MakeUpView makeUpView;

        public ClassBlushView(MakeUpView makeUpView) {
            this.makeUpView = makeUpView;
        }

        public Void doInBackground(Void... arg0) {
            if (this.makeUpView.blushDrawPaint != null) {
                // The reset from savedSessionBitmap keeps repeated renders from stacking blush.
                this.makeUpView.sessionCanvas.drawBitmap(this.makeUpView.savedSessionBitmap, 0.0f, 0.0f, null);
                this.makeUpView.progress = colorIntensity;
                // Same progress*6 alpha as lip color, so at most 150.
                this.makeUpView.blushDrawPaint.setAlpha(this.makeUpView.progress * 6);
                int[] imgPix = new int[(this.makeUpView.blushLeftRect.width() * this.makeUpView.blushLeftRect.height())];
                this.makeUpView.blushPaint.setColor(BeautyHelper.colorPaletteBlush[colorIndex]);
                this.makeUpView.blushLeftCanvas.drawPath(this.makeUpView.blushLeftPath, this.makeUpView.blushPaint);
                // Reads the original pixels under the left cheek rect, so the blend lightens or
                // darkens the real skin.
                this.makeUpView.savedSessionBitmap.getPixels(imgPix, 0, this.makeUpView.blushLeftRect.width(), this.makeUpView.blushLeftRect.left, this.makeUpView.blushLeftRect.top, this.makeUpView.blushLeftRect.width(), this.makeUpView.blushLeftRect.height());
                this.makeUpView.blushLeftBitmap.getPixels(this.makeUpView.blushLeftPix, 0, this.makeUpView.blushLeftRect.width(), 0, 0, this.makeUpView.blushLeftRect.width(), this.makeUpView.blushLeftRect.height());
                BeautyHelper.colorBlendSoftLight(imgPix, this.makeUpView.blushLeftPix);
                this.makeUpView.blushLeftBitmap.setPixels(this.makeUpView.blushLeftPix, 0, this.makeUpView.blushLeftRect.width(), 0, 0, this.makeUpView.blushLeftRect.width(), this.makeUpView.blushLeftRect.height());
                if (!(this.makeUpView.blushLeftBitmap == null || this.makeUpView.blushLeftBitmap.isRecycled())) {
                    this.makeUpView.sessionCanvas.drawBitmap(this.makeUpView.blushLeftBitmap, (float) this.makeUpView.blushLeftRect.left, (float) this.makeUpView.blushLeftRect.top, this.makeUpView.blushDrawPaint);
                    for (int i = 0; i < imgPix.length; i++) {
                        imgPix[i] = 0;
                    }
                    // Clearing the left cheek bitmap after drawing leaves it blank for the next
                    // render.
                    this.makeUpView.blushLeftBitmap.setPixels(imgPix, 0, this.makeUpView.blushLeftRect.width(), 0, 0, this.makeUpView.blushLeftRect.width(), this.makeUpView.blushLeftRect.height());
                    // The right cheek has its own size, so a new buffer is allocated instead of
                    // reusing the left one. The right pass runs only when the left bitmap was
                    // drawable.
                    imgPix = new int[(this.makeUpView.blushRightRect.width() * this.makeUpView.blushRightRect.height())];
                    this.makeUpView.blushRightCanvas.drawPath(this.makeUpView.blushRightPath, this.makeUpView.blushPaint);
                    this.makeUpView.savedSessionBitmap.getPixels(imgPix, 0, this.makeUpView.blushRightRect.width(), this.makeUpView.blushRightRect.left, this.makeUpView.blushRightRect.top, this.makeUpView.blushRightRect.width(), this.makeUpView.blushRightRect.height());
                    this.makeUpView.blushRightBitmap.getPixels(this.makeUpView.blushRightPix, 0, this.makeUpView.blushRightRect.width(), 0, 0, this.makeUpView.blushRightRect.width(), this.makeUpView.blushRightRect.height());
                    BeautyHelper.colorBlendSoftLight(imgPix, this.makeUpView.blushRightPix);
                    this.makeUpView.blushRightBitmap.setPixels(this.makeUpView.blushRightPix, 0, this.makeUpView.blushRightRect.width(), 0, 0, this.makeUpView.blushRightRect.width(), this.makeUpView.blushRightRect.height());
                    if (!(this.makeUpView.blushRightBitmap == null || this.makeUpView.blushRightBitmap.isRecycled())) {
                        this.makeUpView.sessionCanvas.drawBitmap(this.makeUpView.blushRightBitmap, (float) this.makeUpView.blushRightRect.left, (float) this.makeUpView.blushRightRect.top, this.makeUpView.blushDrawPaint);
                        for (int i2 = 0; i2 < imgPix.length; i2++) {
                            imgPix[i2] = 0;
                        }
                        this.makeUpView.blushRightBitmap.setPixels(imgPix, 0, this.makeUpView.blushRightRect.width(), 0, 0, this.makeUpView.blushRightRect.width(), this.makeUpView.blushRightRect.height());
                    }
                }
            }
            return null;
        }

        public void onPreExecute() {
        }

        /**
         * Runs on the UI thread after the background drawing, so the view shows the new session
         * image.
         */
        public void onPostExecute(Void result) {
            this.makeUpView.applyFilter();
            this.makeUpView.invalidate();
        }
    }


    /**
     * Uses the application context, so the toast can still show after the activity finishes, as in
     * CouldNotFindFace.
     */
    public void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Needs an active network that is both connected and available. Without an active network the
     * answer is false, and Done then skips ads.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    /**
     * Each key gets its own preferences file named after the key. commit writes synchronously
     * before the result is returned.
     */
    private void SavePreferences(String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns 0 when nothing has been stored yet, which sends the first online Done down the no-ad
     * path.
     */
    private int loadPreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(key, MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Called from onAdLoaded. If the ad is not loaded, nothing is shown and the progress dialog
     * stays until a close or failure callback.
     */
    public void showInterstitial() {
        if (goInterstitialAd != null && goInterstitialAd.isLoaded()) {
            goInterstitialAd.show();
        }
    }

    /**
     * Used only for the log text. Only the four listed codes produce a message, and any other code
     * yields no text.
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
