// Stand-in for AdMob's InterstitialAd, which is not served as a jar here: loadAd marks the ad
// loaded and reports it, and show() logs the ad unit id instead of showing an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Reports success synchronously; the SDK loads asynchronously and may call onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        mLoaded = true;
        mAdListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        Log.i("InterstitialAd", "show " + mAdUnitId);
    }
}
