package com.androidsx.rateme;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/** Part of the rate-me stand-in (see RateMeDialog): counts launches and days since the first one. */
public final class RateMeDialogTimer {
    public static void onStart(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("rateme", Context.MODE_PRIVATE);
        preferences.edit()
                .putLong("firstLaunch", preferences.getLong("firstLaunch", System.currentTimeMillis()))
                .putInt("launches", preferences.getInt("launches", 0) + 1)
                .apply();
    }

    public static boolean shouldShowRateDialog(Context context, int installDays, int launchTimes) {
        SharedPreferences preferences = context.getSharedPreferences("rateme", Context.MODE_PRIVATE);
        long days = TimeUnit.MILLISECONDS.toDays(
                System.currentTimeMillis() - preferences.getLong("firstLaunch", System.currentTimeMillis()));
        return days >= installDays && preferences.getInt("launches", 0) >= launchTimes;
    }
}
