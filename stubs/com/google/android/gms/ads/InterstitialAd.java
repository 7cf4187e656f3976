// Stand-in for Google Play services' full screen ad (no ad service here): an ad loads at once, and
// a shown ad is opened, then closed as a user closing it would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private AdListener adListener = new AdListener() {
    };

    private String adUnitId;

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("InterstitialAd", "interstitial shown: " + adUnitId);
            adListener.onAdOpened();
            adListener.onAdClosed();
        }
    }
}
