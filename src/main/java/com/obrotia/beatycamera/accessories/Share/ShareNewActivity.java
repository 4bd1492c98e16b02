/*
 * Shows the finished image whose path is held in Glob.shareuri and lets the user send it to other
 * apps or leave for Act_Option. onCreate fills the ad slots through AdService, then bindview loads
 * the preview and routes every button tap to onClick. Each share button copies the image to a
 * fresh temp file from FileUtils, wraps that copy in a FileProvider content URI, and launches an
 * ACTION_SEND intent, either aimed at one app package or shown through a chooser. Leaving by back,
 * home or the interstitial flow starts Act_Option and finishes this screen.
 */
package com.obrotia.beatycamera.accessories.Share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrotia.beatycamera.FileUtils;
import com.obrotia.beatycamera.R;
import com.obrotia.beatycamera.SubFile.Glob;
import com.obrotia.beatycamera.accessories.accessories.Act_Option;
import com.obrotia.beatycamera.ads.AdService;
import com.obrotia.beatycamera.ads.TemplateView;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ShareNewActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView Iv_back_save;
    ImageView Iv_home;
    private ImageView finalimg;
    private ImageView iv_facebook;
    private ImageView iv_instragram;
    private ImageView iv_more;
    private ImageView iv_whatsapp;
    /**
     * Created anew on each tap of the R.id.home branch; showInterstitial reads it, so it stays
     * null until that branch has run once.
     */
    private InterstitialAd goInterstitialAd;
    /**
     * Starts as the original image file and is replaced by the temp copy each share button makes;
     * within this class it is only assigned.
     */
    public File outputFile;
    /**
     * Static, so the last request built in the R.id.home branch is shared by every instance of
     * this activity.
     */
    static AdRequest adRequest;
    Intent shareIntent;
    AdService adService = new AdService();

    /**
     * Glob.shareuri must already be set before this screen opens, because bindview and the last
     * line both build on it, and new File throws NullPointerException on a null path.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share_new);

        LinearLayout layout = findViewById(R.id.banner_container);
        TemplateView templateView = findViewById(R.id.my_template1);
        // rect_adservice fills banner_container and my_template1, while a second, separate
        // AdService instance fills the native banner slot below.
        adService.rect_adservice(this, templateView, layout);
        NativeAdLayout nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        TemplateView nativeTemplateView = findViewById(R.id.my_template);

        new AdService().nativeBannerAds(this, nativeTemplateView, nativeAdLayout);

        bindview();
        outputFile = new File(Glob.shareuri);
    }

    /**
     * Every clickable view registers this activity as its listener, so all taps land in onClick;
     * finalimg only shows the image and takes no clicks.
     */
    private void bindview() {
        Iv_back_save = findViewById(R.id.Iv_back_save);
        Iv_back_save.setOnClickListener(this);

        Iv_home = findViewById(R.id.Iv_home);
        Iv_home.setOnClickListener(this);

        finalimg = findViewById(R.id.finalimg);
        // Glob.shareuri is read here as a URI string, while the share branches pass the same value
        // to new File as a plain path.
        finalimg.setImageURI(Uri.parse(Glob.shareuri));

        iv_whatsapp = findViewById(R.id.iv_whatsapp);
        iv_whatsapp.setOnClickListener(this);

        iv_facebook = findViewById(R.id.iv_facebook);
        iv_facebook.setOnClickListener(this);

        iv_instragram = findViewById(R.id.iv_instragram);
        iv_instragram.setOnClickListener(this);

        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
    }

    /**
     * Builds a general share intent first, then dispatches on the view id; each share branch
     * builds its own intent, and an IOException while copying or a missing target app ends the
     * method early with nothing shared.
     */
    public void onClick(View view) {


        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
        getPackageName();


        switch (view.getId()) {
            // The back arrow and the home icon both go through onBackPressed, so they open
            // Act_Option the same way.
            case R.id.Iv_back_save:
            case R.id.Iv_home:
                onBackPressed();
                break;

            // Shows a non-cancelable progress dialog while an interstitial loads, then moves on to
            // Act_Option once the ad is closed or fails to load.
            case R.id.home: {
                final Dialog startdialog = new Dialog(ShareNewActivity.this);
                startdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                goInterstitialAd = new InterstitialAd(ShareNewActivity.this);
                goInterstitialAd.setAdUnitId(getResources().getString(R.string.inertitals_ads));
                // A newly created InterstitialAd is neither loading nor loaded, so this check
                // passes on each tap and a fresh request is built every time.
                if (!goInterstitialAd.isLoading() && !goInterstitialAd.isLoaded()) {
                    adRequest = new AdRequest.Builder().build();
                    goInterstitialAd.loadAd(adRequest);
                }

                goInterstitialAd.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        // The ad is shown as soon as it loads; the progress dialog stays up behind
                        // it until onAdClosed dismisses it.
                        showInterstitial();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (startdialog.isShowing())
                            startdialog.dismiss();

                        // Once the ad has loaded, closing it is the only way forward, since the
                        // dialog ignores back presses and outside touches.
                        startActivity(new Intent(getApplicationContext(), Act_Option.class));
                        finish();

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        if (startdialog.isShowing())
                            startdialog.dismiss();
                        // On failure the code is logged as text, AdService is asked to show its
                        // own interstitial, and navigation continues anyway, so the user never
                        // stays stuck on the dialog.
                        Log.e(">>>>>", "Google onAdFailedToLoad: " + getErrorReason(i));
                        adService.showInterstitialAds(ShareNewActivity.this);

                        startActivity(new Intent(getApplicationContext(), Act_Option.class));
                        finish();
                    }
                });

                startdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                startdialog.setContentView(R.layout.custom_progressdialog);
                startdialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                startdialog.setCancelable(false);
                startdialog.setCanceledOnTouchOutside(false);

                AVLoadingIndicatorView avLoadingIndicatorView = startdialog.findViewById(R.id.avi);
                avLoadingIndicatorView.smoothToShow();

                startdialog.show();


                break;
            }

            case R.id.iv_facebook:
                // Declared null so it is in scope after the try; the catch returns, so any code
                // past the try always has a real copy.
                File photoFileFacebook = null;
                try {
                    // The source is copied to a new temp file so the shared file is separate from
                    // the original; REPLACE_EXISTING lets the copy succeed even when the temp file
                    // already exists.
                    photoFileFacebook = FileUtils.createTmpImageFile();
                    Files.copy(new File(Glob.shareuri).toPath(), photoFileFacebook.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                outputFile = new File(photoFileFacebook.getAbsolutePath());
                // The authority is the running package name plus .fileprovider, for example
                // com.obrotia.beatycamera.fileprovider; if no provider with that authority covers
                // the file, getUriForFile throws IllegalArgumentException.
                Uri photoURIFacebook = FileProvider.getUriForFile(ShareNewActivity.this, getApplicationContext().getPackageName() + ".fileprovider", photoFileFacebook);
                Intent shareIntentFacebook = new Intent(Intent.ACTION_SEND);
                shareIntentFacebook.setType("image/*");
                shareIntentFacebook.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link + getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntentFacebook.putExtra(Intent.EXTRA_STREAM, photoURIFacebook);
                } else {
                    shareIntentFacebook.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
                }

                try {
                    // Setting one package means startActivity throws ActivityNotFoundException
                    // when that app is absent; the catch shows a toast and returns.
                    shareIntentFacebook.setPackage("com.facebook.katana");
                    startActivity(shareIntentFacebook);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
                break;
            // Follows the same copy, content URI and targeted send steps as the branch above,
            // aimed at a different package and with its own toast text.
            case R.id.iv_instragram:
                File photoFileInstra = null;
                try {
                    photoFileInstra = FileUtils.createTmpImageFile();
                    Files.copy(new File(Glob.shareuri).toPath(), photoFileInstra.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                outputFile = new File(photoFileInstra.getAbsolutePath());
                Uri photoURIInstra = FileProvider.getUriForFile(ShareNewActivity.this, getApplicationContext().getPackageName() + ".fileprovider", photoFileInstra);
                Intent shareIntentInstra = new Intent(Intent.ACTION_SEND);
                shareIntentInstra.setType("image/*");
                shareIntentInstra.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link + getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntentInstra.putExtra(Intent.EXTRA_STREAM, photoURIInstra);
                } else {
                    shareIntentInstra.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
                }
                try {
                    shareIntentInstra.setPackage("com.instagram.android");
                    startActivity(shareIntentInstra);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Instragram doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
                break;


            // Sends through a system chooser instead of one package, so no not-installed catch is
            // needed; the text uses Glob.Edit_Folder_name and the words Create By.
            case R.id.iv_more:
                File myPathFileMore = null;
                try {
                    myPathFileMore = FileUtils.createTmpImageFile();
                    Files.copy(new File(Glob.shareuri).toPath(), myPathFileMore.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                outputFile = new File(myPathFileMore.getAbsolutePath());
                Uri uriMore = FileProvider.getUriForFile(ShareNewActivity.this, getApplicationContext().getPackageName() + ".fileprovider", myPathFileMore);
                Intent shareIntentMore = new Intent(Intent.ACTION_SEND);
                shareIntentMore.setType("image/*");
                shareIntentMore.putExtra(Intent.EXTRA_TEXT, Glob.Edit_Folder_name + " Create By : " + Glob.app_link + getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntentMore.putExtra(Intent.EXTRA_STREAM, uriMore);
                } else {
                    shareIntentMore.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
                }
                // createChooser makes the picker appear on every tap, even when the user has set a
                // default app for ACTION_SEND.
                startActivity(Intent.createChooser(shareIntentMore, "Share Image using"));
                break;

            // Follows the same copy, content URI and targeted send steps as the other single-app
            // branches, with its own package and toast text.
            case R.id.iv_whatsapp:
                File myPathFileWhatsapp = null;
                try {
                    myPathFileWhatsapp = FileUtils.createTmpImageFile();
                    Files.copy(new File(Glob.shareuri).toPath(), myPathFileWhatsapp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                outputFile = new File(myPathFileWhatsapp.getAbsolutePath());
                Uri uriWhatsapp = FileProvider.getUriForFile(ShareNewActivity.this, getApplicationContext().getPackageName() + ".fileprovider", myPathFileWhatsapp);
                Intent shareIntentWhatsapp = new Intent(Intent.ACTION_SEND);
                shareIntentWhatsapp.setType("image/*");
                shareIntentWhatsapp.putExtra(Intent.EXTRA_TEXT, Glob.app_name + " Created By : " + Glob.app_link + getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntentWhatsapp.putExtra(Intent.EXTRA_STREAM, uriWhatsapp);
                } else {
                    shareIntentWhatsapp.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Glob.shareuri)));
                }
                try {
                    shareIntentWhatsapp.setPackage("com.whatsapp");
                    startActivity(shareIntentWhatsapp);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                    return;
                }
                break;


            // Any other id does nothing further.
            default:
                break;
        }
    }


    /**
     * Does not call super: it starts Act_Option with FLAG_ACTIVITY_NEW_TASK and finishes this
     * activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ShareNewActivity.this, Act_Option.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Finishing here means this screen is gone, so pressing back from Act_Option does not
        // return to it.
        finish();
    }

    /**
     * The null and isLoaded checks make this a no-op if it is called before the R.id.home branch
     * creates the ad or before loading finishes.
     */
    public void showInterstitial() {
        if (goInterstitialAd != null && goInterstitialAd.isLoaded())
            goInterstitialAd.show();
    }

    /**
     * Turns the four AdRequest error codes into short text for the failure log; any other code
     * returns the empty starting value unchanged.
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
