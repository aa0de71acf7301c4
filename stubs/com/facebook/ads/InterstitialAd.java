package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Part of the Facebook ads stand-in (see AdView): loaded at once with no network; show shows a loaded
 * one once, as a log line, and its listener hears it displayed and dismissed.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the ad loaded at once and never calls onAdLoaded; the SDK loads over the network and
     * then tells the listener.
     */
    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("InterstitialAd", "shown " + placementId);
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        }
    }
}
