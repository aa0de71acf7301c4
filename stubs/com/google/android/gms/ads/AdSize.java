package com.google.android.gms.ads;

/** Part of the Google ads stand-in (see AdView): a banner height in dp. */
public final class AdSize {
    /**
     * Fixed at 50 dp here, while the SDK's smart banner spans the screen width with a height
     * picked from the screen size.
     */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
