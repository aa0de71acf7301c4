package com.google.android.gms.ads;

/** Part of the Google ads stand-in (see AdView): a request carries nothing. */
public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
