/*
 * Stand-in for Google Mobile Ads' AdListener (the ad service is not rebuilt here): the callbacks
 * InterstitialAd reports to. The project overrides the ones it needs.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
