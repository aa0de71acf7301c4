/*
 * Copies the ad type flag and the three ad IDs out of the app's resources into static fields, then
 * starts Resource3 and finishes without showing a screen of its own.
 */
package com.fendanix.mc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: puts the ad settings where Resource3 reads them and opens it. */
public class Splashscreen extends Activity {
    /**
     * Static, so the values outlive this activity; they stay false and null until onCreate runs,
     * and tests may assign them directly instead.
     */
    public static boolean adsType;
    public static String bannerChoice, interChoice, idADMB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsType = getResources().getBoolean(R.bool.ads_type);
        bannerChoice = getString(R.string.banner_id);
        interChoice = getString(R.string.inter_id);
        idADMB = getString(R.string.admob_app_id);
        // Finishing right after the start takes the splash off the back stack, so Back from
        // Resource3 does not return to it.
        startActivity(new Intent(this, Resource3.class));
        finish();
    }
}
