package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Part of the Google ads stand-in (see AdView): loaded at once with no network; show shows a loaded
 * one once, as a log line, and its listener hears that it closed.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the ad loaded at once, with no network request and no onAdLoaded call, unlike the real
     * asynchronous load.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("InterstitialAd", "shown " + adUnitId);
            listener.onAdClosed();
        }
    }
}
