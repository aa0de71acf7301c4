package com.facebook.ads;

/** Part of the Facebook ads stand-in (see AdView): a banner height in dp. */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
