/*
 * Lets the user brush a color-filtered version of a picture over the original and sends the edited
 * file back to the calling screen. The picture named by the "imagePath" extra is scaled to the
 * screen width, and a filtered copy is made from it. Two stacked image views then show a bottom
 * layer, either the filtered copy or the original, under a top layer held in finalBitmap. An erase
 * brush driven from onTouch clears pixels in that top layer, so the bottom layer shows through
 * where the user paints. Switching tools first bakes the current stack into the top layer, and the
 * done button composites both layers into temp.png and returns its Uri through setResult. Leaving
 * with the back arrow always goes through an interstitial ad, and every third tool click does so
 * when the device is online.
 */
package com.obrotia.beatycamera.accessories.accessories;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.accessories.draw.ImageViewTouch;
import com.obrotia.beatycamera.accessories.draw.ImageViewTouchAndDraw;
import com.obrotia.beatycamera.accessories.subfile.TouchImageView;
import com.obrotia.beatycamera.ads.AdService;
import com.obrotia.beatycamera.ads.TemplateView;
import com.obrotia.beatycamera.base.Global;
import com.obrotia.beatycamera.base.ResizeImage;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class Act_Beauty_White extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {

    private final String TAG = Act_Beauty_White.class.getSimpleName();
    Dialog dialog;
    /**
     * imgTouch1 shows the bottom layer; imgTouch2 shows finalBitmap on top and is the only view
     * given this activity's touch listener.
     */
    private ImageViewTouch imgTouch1, imgTouch2;
    public TouchImageView touch_image;
    private TextView txtWhiteEdit, txtWhiteZoom, txtWhiteSubmit, txtWhiteErase;
    private ImageView imgWhiteZoom, imgWhiteDone, imgWhiteErase, linWhiteTeeth;
    /**
     * Size of the scaled picture; every layer bitmap is created at this size so that all of them
     * line up when drawn at (0, 0).
     */
    private int bitmapHeight = 0, bitmapWidth = 0;
    /**
     * Set by any touch on the top layer or any tool button; decides whether the done button writes
     * a new file and which result code SendURL sends.
     */
    public Boolean boolClick = false;
    /**
     * True only between initBrush and the first drawMode call, which then loads both views with a
     * reset instead of compositing.
     */
    private boolean boolFirstColor = false;
    /**
     * Once set by the zoom button, touches pan or zoom both views instead of painting, until a
     * tool button clears it.
     */
    public boolean boolZoom = false;
    /**
     * colorBitmap is the filtered picture used as the bottom layer in mode 1; finalBitmaps is a
     * scratch composite rebuilt by combinedTopImage.
     */
    private Bitmap colorBitmap = null, finalBitmaps = null;
    /**
     * The editable top layer that the brush clears; canvas2 draws into it, and imgTouch2 displays
     * it after every painted touch.
     */
    public Bitmap finalBitmap = null;
    /**
     * index1 is the mode used for the first display (1 = filtered picture underneath); whiteCode
     * is the result code for an edited image.
     */
    private int index1 = 1, whiteCode = 500;
    private Context baseContext;
    private Canvas myCanvas = null;
    private Canvas canvas2;
    private Bitmap upperImage = null;
    Context myContext;
    private LinearLayout linearZoom, linMainWhite, linWhiteErase;
    /**
     * Last touch point in view coordinates, used as the control point of the next smoothed stroke
     * segment.
     */
    protected float floatingX, floatingY;
    protected Path imagePath;
    private Paint myPaint;
    AdService adService = new AdService();
    private InterstitialAd goInterstitialAd;
    /**
     * Holds the incoming image path until a save replaces it with the temp.png path; the done
     * button sends whichever is current.
     */
    public String strPath;
    private File myFile;
    /**
     * Static bitmap that this class only releases in onDestroy; it is assigned nowhere in the code
     * here.
     */
    public static Bitmap myBitmapWhite;
    static AdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beauty_activity_whiten);

        NativeAdLayout native_banner_ad_container = findViewById(R.id.native_banner_ad_container);
        TemplateView my_template = findViewById(R.id.my_template);
        AdService util = new AdService();
        util.nativeBannerAds(Act_Beauty_White.this, my_template, native_banner_ad_container);

        // init looks up views, so it must run after setContentView has inflated the layout.
        init();
    }

    private void init() {
        myContext = Act_Beauty_White.this;
        strPath = getIntent().getStringExtra("imagePath");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ResizeImage resizeImage = new ResizeImage();
        // The layer sizes are read from the scaled result, not from the file, so every later
        // bitmap matches what the views display.
        upperImage = resizeImage.getScaledBitmap(getIntent().getStringExtra("imagePath"), metrics.widthPixels);
        bitmapWidth = upperImage.getWidth();
        bitmapHeight = upperImage.getHeight();

        linearZoom = (LinearLayout) findViewById(R.id.linWhiteZoom);
        linMainWhite = (LinearLayout) findViewById(R.id.linWhiten);
        linWhiteErase = (LinearLayout) findViewById(R.id.linWhiteDone);


        imgTouch1 = (ImageViewTouchAndDraw) findViewById(R.id.mViewWhite1);
        imgTouch2 = (ImageViewTouchAndDraw) findViewById(R.id.mViewWhite2);

        linWhiteTeeth = (ImageView) findViewById(R.id.linDoneWhite);
        touch_image = findViewById(R.id.touch_image);


        linWhiteTeeth.setOnClickListener(this);
        linMainWhite.setOnClickListener(this);
        linWhiteErase.setOnClickListener(this);

        // The back arrow shows a non-cancelable progress dialog and leaves the screen only after
        // the interstitial closes or fails to load.
        findViewById(R.id.iv_back_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog startdialog = new Dialog(Act_Beauty_White.this);
                startdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                goInterstitialAd = new InterstitialAd(Act_Beauty_White.this);
                goInterstitialAd.setAdUnitId(getResources().getString(R.string.inertitals_ads));
                // A fresh InterstitialAd is created on each tap, so this check passes and a load
                // is always requested.
                if (!goInterstitialAd.isLoading() && !goInterstitialAd.isLoaded()) {
                    adRequest = new AdRequest.Builder().build();
                    goInterstitialAd.loadAd(adRequest);
                }

                goInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // The ad is shown as soon as it loads; closing it runs the onAdClosed path
                        // below.
                        showInterstitial();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (startdialog.isShowing())
                            startdialog.dismiss();
                        onBackPressed();

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (startdialog.isShowing())
                            startdialog.dismiss();
                        Log.e(">>>>>", "Google onAdFailedToLoad: " + getErrorReason(i));
                        adService.showInterstitialAds(Act_Beauty_White.this);
                        // Both ad outcomes end in onBackPressed, so the screen closes whether or
                        // not an ad appeared.
                        onBackPressed();
                    }
                });

                startdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                startdialog.setContentView(R.layout.custom_progressdialog);
                startdialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                startdialog.setCancelable(false);
                startdialog.setCanceledOnTouchOutside(false);
                AVLoadingIndicatorView progressBar = startdialog.findViewById(R.id.avi);
                progressBar.smoothToShow();
                startdialog.show();
            }
        });

        // The bottom view gets no listener of its own; in zoom mode onTouch forwards the same
        // events to it.
        imgTouch2.setOnTouchListener(this);

        baseContext = getBaseContext();
        // The filter is applied once, before initBrush, because the first drawMode call in
        // initBrush shows colorBitmap as the bottom layer.
        colorBitmap = toColor(upperImage);

        initBrush();
        findViewByIds2();
        linearZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The zoom button only ever turns zoom on; the linWhiteDone and linWhiten buttons
                // turn it off in beautyWhiteClick.
                if (!boolZoom) {
                    boolZoom = true;
                }
            }
        });

    }

    private void findViewByIds2() {
        imgWhiteZoom = (ImageView) findViewById(R.id.imgWhiteZoom);
        imgWhiteDone = (ImageView) findViewById(R.id.imgWhiten);
        imgWhiteErase = (ImageView) findViewById(R.id.imgWhiteErase);

        txtWhiteZoom = (TextView) findViewById(R.id.txtWhiteZoom);
        txtWhiteSubmit = (TextView) findViewById(R.id.txtWhiten);
        txtWhiteErase = (TextView) findViewById(R.id.txtWhiteErase);
        txtWhiteEdit = (TextView) findViewById(R.id.txtHeaderWhite);

    }

    /**
     * Returns the file as the result data with code whiteCode (500) if edited, otherwise
     * RESULT_CANCELED. If the file does not exist, nothing is returned and the activity stays open.
     */
    public void SendURL(String imgURL) {
        File file = new File(imgURL);
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);

            Intent sendIntent = new Intent();
            sendIntent.setData(uri);
            if (boolClick) {
                setResult(whiteCode, sendIntent);

            } else {
                setResult(RESULT_CANCELED, sendIntent);

            }
            // The flag is cleared before finishing so that a later call cannot report an edit that
            // was already returned.
            boolClick = false;
            finish();
        }

    }


    /**
     * Completion callback for the media scan started in saveBitmap; it takes no action.
     */
    class MyScanListener implements MediaScannerConnection.OnScanCompletedListener {
        public void onScanCompleted(String path, Uri uri) {
        }
    }


    /**
     * Draws bitmap1 and then bitmap2 into a new finalBitmaps, then copies that composite into a
     * new finalBitmap and rebinds canvas2 to it. Later strokes therefore edit a top layer that
     * already contains whatever the bottom layer showed through the cleared areas.
     */
    public void combinedTopImage(Bitmap bitmap1, Bitmap bitmap2) {
        if (finalBitmaps != null) {
            finalBitmaps.recycle();
            finalBitmaps = null;
        }
        finalBitmaps = Bitmap.createBitmap(bitmapWidth,
                bitmapHeight, Bitmap.Config.ARGB_8888);

        myCanvas = new Canvas();

        myCanvas.setBitmap(finalBitmaps);
        myCanvas.drawBitmap(bitmap1, 0, 0, null);
        myCanvas.drawBitmap(bitmap2, 0, 0, null);

        // The old finalBitmap is still drawn by imgTouch2 when it is recycled here; drawMode sets
        // the new one on imgTouch2 right after this call.
        if (finalBitmap != null) {
            finalBitmap.recycle();
            finalBitmap = null;

            finalBitmap = Bitmap.createBitmap(bitmapWidth,
                    bitmapHeight, Bitmap.Config.ARGB_8888);
        }
        canvas2 = new Canvas();
        canvas2.setBitmap(finalBitmap);
        canvas2.drawBitmap(finalBitmaps, 0, 0, null);

    }


    /**
     * Returns the nine matrix entries in the row-major order of Matrix.getValues, indexed by
     * constants such as Matrix.MSCALE_X.
     */
    public static float[] getMatrixValues(Matrix matrix) {

        float[] mValues = new float[9];
        matrix.getValues(mValues);
        return mValues;
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Any touch counts as an edit, even a pan in zoom mode, so done will then save a file.
        boolClick = true;
        ImageViewTouchAndDraw imageView = (ImageViewTouchAndDraw) view;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        if (boolZoom) {
            //when zoom event
            imgTouch1.setScaleType(ImageView.ScaleType.MATRIX);


            try {

                ((ImageViewTouchAndDraw) imgTouch1)
                        .setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                ((ImageViewTouchAndDraw) imgTouch2)
                        .setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                imgTouch1.onTouchEvent(event);
                return imageView.onTouchEvent(event);

            } catch (IllegalArgumentException e) {
                // A bad gesture event is swallowed here by returning false, so the activity does
                // not crash.
                return false;
            }

        } else {
            // This builds a view-to-bitmap mapping from the image matrix, using only its
            // translation and its inverted scale.
            Matrix mat = new Matrix();


            Matrix m = new Matrix(imageView.getImageMatrix());
            mat.reset();

            float[] mValuesBefore = getMatrixValues(m);

            //inverting matrix
            m.invert(m);

            float[] mValuesInverted = getMatrixValues(m);


            // Example: with scale 2 and translation (100, 50), a touch at (300, 250) becomes (200,
            // 200) and then scales to bitmap pixel (100, 100).
            mat.postTranslate(-mValuesBefore[Matrix.MTRANS_X], -mValuesBefore[Matrix.MTRANS_Y]);

            mat.postScale(mValuesInverted[Matrix.MSCALE_X],
                    mValuesInverted[Matrix.MSCALE_Y]);

            // Setting the matrix on canvas2 lets the stroke code below work in view coordinates
            // while the paint lands on the matching bitmap pixels.
            canvas2.setMatrix(mat);

            int action = event.getAction();
            // The raw action is compared, so the secondary-pointer actions of a multi-touch
            // gesture match none of these branches.
            if (action == MotionEvent.ACTION_DOWN) {
                touch_start(event.getX(), event.getY());
            } else if (action == MotionEvent.ACTION_UP) {
                touch_up();
            } else if (action == MotionEvent.ACTION_MOVE) {
                touch_move(event.getX(), event.getY());
            }


            // Resetting the same bitmap forces imgTouch2 to redraw with the stroke just painted.
            imageView.setImageBitmap(finalBitmap);
            return true;
        }


    }


    /**
     * mode 1 puts the filtered picture under the top layer, and mode 2 puts the original under it,
     * so erasing in mode 2 brings back unfiltered pixels. An index of 0 is used only for the first
     * display; after that, a call with index 0 does nothing.
     */
    public void drawMode(int index, int mode) {
        if (boolFirstColor) {
            boolFirstColor = false;

            switch (mode) {
                case 1:
                    // setImageBitmapReset with true is used only for this first display, and in
                    // both modes it places finalBitmap on top.
                    imgTouch1.setImageBitmapReset(colorBitmap, true);
                    imgTouch2.setImageBitmapReset(finalBitmap, true);
                    break;
                case 2:
                    imgTouch1.setImageBitmapReset(upperImage, true);
                    imgTouch2.setImageBitmapReset(finalBitmap,
                            true);
                    break;
            }
        } else if (index != 0) {
            // The current bottom and top layers are composited before the bottom layer is swapped,
            // so painted areas keep their look across mode changes.
            Bitmap finalImageBitmap = ((BitmapDrawable) imgTouch1
                    .getDrawable()).getBitmap();
            Bitmap movableObjectBitmap = ((BitmapDrawable) imgTouch2
                    .getDrawable()).getBitmap();


            combinedTopImage(finalImageBitmap,
                    movableObjectBitmap);
            switch (mode) {
                case 1:
                    imgTouch1.setImageBitmap(colorBitmap);
                    imgTouch2.setImageBitmap(finalBitmap);
                    imgTouch2.setOnTouchListener(this);
                    break;
                case 2:

                    imgTouch1.setImageBitmap(upperImage);
                    imgTouch2.setImageBitmap(finalBitmap);
                    imgTouch2.setOnTouchListener(this);
                    break;
            }
        }

    }

    // Sets up the erase brush and the drawing layer
    public void initBrush() {

        myPaint = new Paint();

        // With alpha 0 and DST_IN, every pixel under the stroke keeps the destination color times
        // a source alpha of 0, which makes it fully transparent.
        myPaint.setAlpha(0);
        myPaint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_IN));
        myPaint.setAntiAlias(true);
        myPaint.setStyle(Paint.Style.STROKE);
        myPaint.setStrokeJoin(Paint.Join.ROUND);
        myPaint.setStrokeCap(Paint.Cap.ROUND);
        myPaint.setStrokeWidth(30.0f);
        // The blur feathers the stroke edge, so the transition to the bottom layer is soft instead
        // of hard-edged.
        myPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        myPaint.setFilterBitmap(false);

        imagePath = new Path();


        // The top layer starts as an exact copy of upperImage, so the screen looks unedited until
        // the first stroke clears part of it.
        finalBitmap = Bitmap.createBitmap(bitmapWidth,
                bitmapHeight, Bitmap.Config.ARGB_8888);
        canvas2 = new Canvas();
        canvas2.setBitmap(finalBitmap);

        canvas2.drawBitmap(upperImage, 0, 0, null);
        // The flag must be set before drawMode(0, index1); otherwise that call would fall through
        // both branches and leave the views empty.
        boolFirstColor = true;
        drawMode(0, index1);

    }

    // ================= color Conversion=========================///
    public Bitmap toColor(Bitmap bitmap) {

        // Any exception or OutOfMemoryError makes this return the unfiltered picture, which is then
        // shown as the bottom layer.
        try {

            GPUImageFilterTools gpuImageFilterTools = new GPUImageFilterTools();
            GPUImage gpuImage;
            // GPUImage renders the filter returned by GPUImageFilterTools.ApplyColorBlending
            // offscreen and returns a new filtered bitmap.
            gpuImage = new GPUImage(this);
            gpuImage.setFilter(gpuImageFilterTools
                    .ApplyColorBlending(myContext));
            gpuImage.setImage(bitmap);
            bitmap = gpuImage.getBitmapWithFilterApplied(bitmap);

            return bitmap;

        } catch (Exception e) {

        } catch (OutOfMemoryError e) {
        }

        return bitmap;
    }


    /**
     * Each stroke starts a new path, and the width of 55 set here replaces the 30 set in initBrush
     * for all touch strokes.
     */
    private void touch_start(float x, float y) {
        imagePath.reset();
        imagePath.moveTo(x, y);
        floatingX = x;
        floatingY = y;
        myPaint.setStrokeWidth(55);
    }

    private void touch_move(float x, float y) {
        float dx = Math.abs(x - floatingX);
        float dy = Math.abs(y - floatingY);
        // Moves of less than one pixel on both axes are ignored, so the last point stays where it
        // was.
        if (dx >= 1 || dy >= 1) {

            // Example: the last point is (10, 10) and the new point is (20, 14), so the curve uses
            // (10, 10) as its control point and ends at midpoint (15, 12). The next segment then
            // starts at (15, 12).
            imagePath.quadTo(floatingX, floatingY, (x + floatingX) / 2,
                    (y + floatingY) / 2);
            canvas2.drawPath(imagePath, myPaint);

            // Only the new segment is kept in the path, so each drawPath call clears just the
            // latest piece of the stroke.
            imagePath.reset();
            imagePath.moveTo((x + floatingX) / 2, (y + floatingY) / 2);
            floatingX = x;
            floatingY = y;
        }
    }

    /**
     * A tap without movement draws nothing, because painting happens only in touch_move.
     */
    private void touch_up() {
        imagePath.reset();

    }

    /**
     * The result stacks the bottom view's current bitmap and finalBitmap at the size of
     * upperImage, which matches what the user sees.
     */
    public Bitmap createFinalImage() {


        Bitmap finalImageBitmap = Bitmap.createBitmap(
                upperImage.getWidth(), upperImage.getHeight(),
                Bitmap.Config.ARGB_8888);
        Bitmap mArrBitmap = ((BitmapDrawable) imgTouch1.getDrawable())
                .getBitmap();

        Canvas myCanvas = new Canvas();
        myCanvas.setBitmap(finalImageBitmap);
        myCanvas.drawBitmap(mArrBitmap, 0, 0, null);
        myCanvas.drawBitmap(finalBitmap, 0, 0, null);

        return finalImageBitmap;
    }


    /**
     * Releases every layer bitmap this screen allocated, and the static myBitmapWhite as well;
     * each field is nulled so it cannot be recycled twice.
     */
    public void onDestroy() {
        super.onDestroy();
        if (finalBitmap != null && !finalBitmap.isRecycled()) {
            finalBitmap.recycle();
            finalBitmap = null;
            System.gc();
        }

        if (myBitmapWhite != null && !myBitmapWhite.isRecycled()) {
            myBitmapWhite.recycle();
            myBitmapWhite = null;
            System.gc();
        }

        if (finalBitmaps != null && !finalBitmaps.isRecycled()) {
            finalBitmaps.recycle();
            finalBitmaps = null;
            System.gc();
        }
        if (colorBitmap != null && !colorBitmap.isRecycled()) {
            colorBitmap.recycle();
            colorBitmap = null;
            System.gc();
        }

        if (upperImage != null && !upperImage.isRecycled()) {
            upperImage.recycle();
            upperImage = null;
            System.gc();
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // RESULT_CANCELED tells the caller no edit is being returned.
        setResult(RESULT_CANCELED, new Intent());
        // Clearing the flag keeps a later SendURL call from reporting an edit.
        boolClick = false;
        finish();

    }


    /**
     * Always writes to the same temp.png in Global.TEMP_FOLDER_NAME, replacing any earlier file.
     * The file is then handed to the media scanner. If writing fails the file is deleted, so
     * SendURL returns nothing for the path.
     */
    public String saveBitmap(Bitmap bitmap) {
        String path = Global.TEMP_FOLDER_NAME;
        File fs = new File(path);
        fs.mkdirs();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // opts is never passed to a decode call, so this sample size has no effect on the saved
        // image.
        opts.inSampleSize = 5;
        strPath = path + File.separator + "temp.png";

        myFile = new File(strPath);
        if (myFile.exists()) {
            myFile.delete();
            try {
                myFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                myFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        try (BufferedOutputStream out = new BufferedOutputStream(
                new FileOutputStream(myFile))) {
            // The quality value is ignored for PNG, which is lossless; a false return from
            // compress goes to the catch block, which deletes the file.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("temp.png not written");
            }
            out.flush();
            out.close();
            // The scan runs only after a successful write, so a failed save is never handed to the
            // media scanner.
            MediaScannerConnection.scanFile(this,
                    new String[]{myFile.toString()}, null, new MyScanListener());
        } catch (Exception e) {
            e.printStackTrace();
            myFile.delete();
        }

        // The temp.png path is returned even when the write failed; in that case SendURL finds no
        // file and the screen stays open.
        return strPath;
    }


    /**
     * In-memory copy of the persisted tool-click counter; it is reloaded from preferences on every
     * click.
     */
    int beautywhitedoneCount = 0;

    @Override
    public void onClick(final View view) {

        if (isOnline()) {
            this.beautywhitedoneCount = loadPreferences("beautywhitedoneCount");
            // Counter values 0 and 1 run the action at once; the value 2 resets the counter and
            // shows an ad first, so every third online click shows an ad. A stored value above 2
            // matches neither branch, and that click does nothing.
            if (this.beautywhitedoneCount <= 1) {
                this.beautywhitedoneCount++;
                SavePreferences("beautywhitedoneCount", this.beautywhitedoneCount);
                beautyWhiteClick(view);
            } else if (this.beautywhitedoneCount == 2) {
                this.beautywhitedoneCount = 0;
                SavePreferences("beautywhitedoneCount", this.beautywhitedoneCount);
                final Dialog startdialog = new Dialog(this);
                startdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                this.goInterstitialAd = new InterstitialAd(this);
                this.goInterstitialAd.setAdUnitId(getResources().getString(R.string.inertitals_ads1));
                if (!this.goInterstitialAd.isLoading() && !this.goInterstitialAd.isLoaded()) {
                    this.adRequest = new AdRequest.Builder().build();
                    this.goInterstitialAd.loadAd(this.adRequest);
                }
                this.goInterstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        // The action tied to the clicked view runs only after the ad closes or
                        // fails to load, so the ad never interrupts an edit partway through.
                        showInterstitial();
                    }

                    public void onAdClosed() {
                        super.onAdClosed();
                        if (startdialog.isShowing()) {
                            startdialog.dismiss();
                        }
                        Act_Beauty_White.this.beautyWhiteClick(view);
                    }

                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (startdialog.isShowing()) {
                            startdialog.dismiss();
                        }
                        Log.e(">>>>>", "Google onAdFailedToLoad: " + getErrorReason(i));
                        Act_Beauty_White.this.adService.showInterstitialAds(Act_Beauty_White.this);
                        Act_Beauty_White.this.beautyWhiteClick(view);
                    }
                });
                startdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                startdialog.setContentView(R.layout.custom_progressdialog);
                startdialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                startdialog.setCancelable(false);
                startdialog.setCanceledOnTouchOutside(false);
                ((AVLoadingIndicatorView) startdialog.findViewById(R.id.avi)).smoothToShow();
                startdialog.show();
            }
        } else {
            // When offline, the counter is neither read nor changed, and the action runs
            // immediately.
            beautyWhiteClick(view);
        }
    }

    public void beautyWhiteClick(View view) {
        switch (view.getId()) {
            case R.id.linDoneWhite:
                // Without any touch or tool click, nothing is saved and strPath is still the
                // incoming path. SendURL then returns that same file with RESULT_CANCELED.
                if (this.boolClick) {
                    Bitmap createFinalImage = createFinalImage();
                    // The composite replaces finalBitmap, so onDestroy recycles it along with the
                    // other layers.
                    this.finalBitmap = createFinalImage;
                    this.strPath = saveBitmap(createFinalImage);
                }
                SendURL(this.strPath);
                return;
            // The linWhiteDone button selects mode 2 (original picture underneath), and linWhiten
            // selects mode 1 (filtered picture underneath). Both buttons leave zoom mode.
            case R.id.linWhiteDone:
                this.boolClick = true;
                this.boolZoom = false;
                drawMode(1, 2);
                return;
            case R.id.linWhiten:
                this.boolClick = true;
                this.boolZoom = false;
                drawMode(1, 1);
                return;
            default:
                return;
        }
    }

    /**
     * The device counts as online only when an active network exists and reports both connected
     * and available.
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
     * Each key is stored in its own preferences file named after the key. commit writes it
     * synchronously, so the next loadPreferences call sees the new value.
     */
    private void SavePreferences(String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns 0 when the key has never been saved, so the first online click takes the no-ad
     * branch.
     */
    private int loadPreferences(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(key, MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public void showInterstitial() {
        // Shows the ad only when it has finished loading; a call at any other time does nothing.
        if (this.goInterstitialAd != null && this.goInterstitialAd.isLoaded()) {
            this.goInterstitialAd.show();
        }
    }

    /**
     * Converts an AdMob error code to a readable label for the log; any unmatched code gives an
     * empty string.
     */
    private String getErrorReason(int i) {
        if (i != AdRequest.ERROR_CODE_INTERNAL_ERROR) {
            if (i != AdRequest.ERROR_CODE_INVALID_REQUEST) {
                if (i != AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    return i != AdRequest.ERROR_CODE_NO_FILL ? "" : "No fill";
                }
                return "Network Error";
            }
            return "Invalid request";
        }
        return "Internal error";
    }
}
