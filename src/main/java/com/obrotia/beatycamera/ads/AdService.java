/*
 * Loads ads for the screens. Both slot methods go through fillSlot, which requests an interstitial
 * and, only if it fails to load, hides each non-null view it was given; a loaded ad leaves the
 * slot as it is. showInterstitialAds requests its own ad unit and shows the ad from the loaded
 * callback.
 */
package com.obrotia.beatycamera.ads;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obrotia.beatycamera.R;

/** Fills the screens' ad slots; a slot whose ad does not load is hidden. Nothing waits on them. */
public class AdService {

    public void nativeBannerAds(Activity activity, TemplateView templateView, NativeAdLayout nativeAdLayout) {
        fillSlot(activity, templateView, nativeAdLayout);
    }

    public void rect_adservice(Activity activity, TemplateView templateView, LinearLayout layout) {
        fillSlot(activity, templateView, layout);
    }

    /** Shows an interstitial once one has loaded; none that fails to load is shown. */
    public void showInterstitialAds(Activity activity) {
        // Final so the listener can show this same ad once it reports loaded.
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.inertitals_ads1));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
    }

    private void fillSlot(Activity activity, final View... views) {
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(activity.getString(R.string.inertitals_ads));
        ad.loadAd(new AdRequest.Builder().build());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Null views are skipped, so a caller may pass only the slots it has.
                for (View view : views) {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
