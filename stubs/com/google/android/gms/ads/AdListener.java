package com.google.android.gms.ads;

/** Part of the Google ads stand-in (see AdView): told when a shown interstitial is closed. */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
