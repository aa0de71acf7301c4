package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Part of the Google ads stand-in (see AdView): notes the app id that ads are started with. */
public class MobileAds {
    public static void initialize(Context context, String appId) {
        // Only logs; the real call starts the ads SDK.
        Log.i("MobileAds", "initialized with " + appId);
    }
}
