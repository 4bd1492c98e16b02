/*
 * Scans a folder on external storage for saved images, shows them in a grid, and opens a tapped
 * image in a full-screen dialog. The public static IMAGE_GALLERY list is shared by this activity
 * and its adapter. The static pos field holds the last tapped index. onCreate loads a native
 * banner through AdService and then calls init, which fills the list, attaches the adapter, sets
 * the empty-state view and wires the click handlers. Both the back button and the create button
 * lead to Act_Option. The create button first tries to load and show a Google interstitial behind
 * a non-cancelable progress dialog.
 */
package com.obrotia.beatycamera.accessories.My_Creation;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.SubFile.Glob;
import com.obrotia.beatycamera.accessories.accessories.Act_Option;
import com.obrotia.beatycamera.ads.AdService;
import com.obrotia.beatycamera.ads.TemplateView;
import com.kbeanie.imagechooser.api.FileUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity {
    private ImageView Iv_back_creation;
    private GridView lv_my_creation;
    /**
     * Static, so it outlives any one instance; init clears it before each rescan, and the adapter
     * is given this same list object.
     */
    public static ArrayList<String> IMAGE_GALLERY = new ArrayList<>();
    GallaryAdapter gallaryAdapter;
    LinearLayout ll_grid_empty;
    ImageView image_creation;
    AdService adService = new AdService();
    private InterstitialAd goInterstitialAd;
    /**
     * Built again for each load in the create-button handler.
     */
    static AdRequest adRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation_new);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        TemplateView template = findViewById(R.id.my_template);
        AdService adService = new AdService();
        // Gives AdService both the template view and the native ad layout; which one gets filled
        // is decided inside AdService.
        adService.nativeBannerAds(this, template, nativeAdLayout);
        init();


    }

    private void init() {
        lv_my_creation = findViewById(R.id.lv_my_creation);
        // The adapter is created before the list is cleared and refilled; because it holds the
        // same list, it sees the scanned paths once setAdapter runs.
        gallaryAdapter = new GallaryAdapter(this, IMAGE_GALLERY);
        IMAGE_GALLERY.clear();

        // Root of external storage, then the Glob.Edit_Folder_name folder, then a trailing slash;
        // only files directly inside are scanned.
        String targetPath = Environment.getExternalStorageDirectory().getPath() + "/" + Glob.Edit_Folder_name + "/";
        listAllImages(new File(targetPath));

        lv_my_creation.setAdapter(gallaryAdapter);
        ll_grid_empty = findViewById(R.id.ll_grid_empty);
        image_creation = findViewById(R.id.image_creation);
        image_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog startdialog = new Dialog(MyCreationActivity.this);
                startdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // A fresh ad object on every tap, so it is neither loading nor loaded and the
                // check below always requests a load.
                goInterstitialAd = new InterstitialAd(MyCreationActivity.this);
                goInterstitialAd.setAdUnitId(getResources().getString(R.string.inertitals_ads1));
                if (!goInterstitialAd.isLoading() && !goInterstitialAd.isLoaded()) {
                    adRequest = new AdRequest.Builder().build();
                    goInterstitialAd.loadAd(adRequest);
                }

                // The listener is attached after loadAd, but the load completes asynchronously, so
                // its callbacks still reach it.
                goInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Shows the ad as soon as it arrives; the progress dialog stays up until
                        // the ad closes or fails.
                        showInterstitial();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();

                        if (startdialog.isShowing())
                            startdialog.dismiss();

                        // Navigation happens only after the ad closes, or in the failure branch
                        // below, so a tap reaches Act_Option either way.
                        Intent intent = new Intent(MyCreationActivity.this, Act_Option.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        if (startdialog.isShowing())
                            startdialog.dismiss();

                        Log.e(">>>>>", "Google onAdFailedToLoad: " + getErrorReason(errorCode));
                        // On failure, tries AdService's own interstitial and then navigates
                        // without waiting for it.
                        adService.showInterstitialAds(MyCreationActivity.this);

                        Intent intent = new Intent(MyCreationActivity.this, Act_Option.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                startdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                startdialog.setContentView(R.layout.custom_progressdialog);
                startdialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // Neither back nor an outside touch can dismiss the dialog, so it waits for an ad
                // callback.
                startdialog.setCancelable(false);
                startdialog.setCanceledOnTouchOutside(false);
                AVLoadingIndicatorView avi = startdialog.findViewById(R.id.avi);
                avi.smoothToShow();
                startdialog.show();
            }
        });


        // Must run after listAllImages; with no accepted files the empty-state layout is shown
        // instead of leaving a blank grid.
        if (gallaryAdapter.getCount() == 0) {
            ll_grid_empty.setVisibility(View.VISIBLE);
        } else {
            ll_grid_empty.setVisibility(View.GONE);
        }


        lv_my_creation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gallaryAdapter.getItemId(position);
                // Stored statically, then used as the index into IMAGE_GALLERY for the image to
                // show.
                pos = position;
                final Dialog fullImageDialog = new Dialog(MyCreationActivity.this, android.R.style.Theme_Translucent);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // The dialog takes the full display size, for example 1080 by 2340 pixels gives a
                // 1080 by 2340 window.
                double hei = metrics.heightPixels;
                double wid = metrics.widthPixels * 1.0;
                fullImageDialog.setContentView(R.layout.activity_full_image_disply);

                fullImageDialog.getWindow().setLayout((int) (wid), (int) (hei));
                fullImageDialog.setCanceledOnTouchOutside(true);

                ImageView ivZoom = fullImageDialog.findViewById(R.id.iv_image);

                ivZoom.setImageURI(Uri.parse(IMAGE_GALLERY.get(pos)));

                fullImageDialog.show();

            }

        });
        Iv_back_creation = findViewById(R.id.Iv_back_creation);
        Iv_back_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts Act_Option and finishes this screen, so back does not return here.
                startActivity(new Intent(MyCreationActivity.this, Act_Option.class));
                MyCreationActivity.this.finish();
            }
        });

    }

    public static int pos;

    /**
     * Adds to IMAGE_GALLERY, in reverse of the order listFiles returns, each child of dir larger
     * than 1024 bytes whose path contains ".jpg", ".png" or ".jpeg". If listFiles returns null, as
     * for a missing folder, the list stays empty.
     */
    private void listAllImages(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = files.length - 1; i >= 0; i--) {
                String file = files[i].toString();
                File f = new File(file);

                Log.d(f.length() + "", f.length() + "");
                // A 1024-byte file is skipped and only logged; a 1025-byte "a.jpg" is added.
                if (f.length() <= 1024) {
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    // A case-sensitive substring test on the whole path, so "A.JPG" is not
                    // matched.
                    if (f.toString().contains(".jpg") || f.toString().contains(".png") || f.toString().contains(".jpeg")) {
                        IMAGE_GALLERY.add(file);
                    }
                }
                System.out.println(file);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }

    public void showInterstitial() {
        // Guards against a null or unready ad; onAdLoaded calls it once loading succeeds.
        if (goInterstitialAd != null && goInterstitialAd.isLoaded()) {
            goInterstitialAd.show();
        }
    }

    /**
     * Turns the four listed AdRequest error codes into text for the log; any other code gives an
     * empty string.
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
