/*
 * Shows one downloadable world file: it sets up banner and interstitial ads from one of two ad
 * networks, asks for storage-write permission and runs a single download through the download
 * manager. A click on the start button queues the download, or cancels it if it is running. The
 * inner Callback updates the progress bar and speed text. On success it turns the button into a
 * launcher that hands the saved file to another app through a content URI. Interstitials and
 * rating prompts appear after short delays, chosen by a first-run flag kept in preferences and by
 * random draws. The Show field links the launch path in onCreate to the extra interstitial
 * decision in onSuccess, and the lifecycle methods pause, resume and destroy the banner and close
 * open dialogs.
 */
package com.fendanix.mc;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Logger;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.OkHttpClient;

import pub.devrel.easypermissions.EasyPermissions;

public class Resource3 extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "HttpDownloadManager";

    private static final int INDEX_0 = 0;
    private static final int INDEX_1 = 1;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    private static final int INDEX_4 = 4;

    RelativeLayout relativeAdView;
    InterstitialAd mInterstitialAd;

    InterstitialAd interstitial;
    AdView adView;

    /**
     * Launch path marker that starts at 0. Later launches set it to 2 at once. On the first launch
     * it becomes 1 only when the delayed first-run task runs, 2 seconds after onCreate. onSuccess
     * skips its random extra interstitial only when it is 1.
     */
    int Show;

    private DownloadManager downloadManager;
    private FancyButton button1;
    private RoundCornerProgressBar progressBar;
    private TextView textSpeed;
    private TextView textSpeed1;
    private TextView textSpeed2;
    private TextView textSpeed3;
    private TextView textSpeed4;

    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar progressBar3;
    private ProgressBar progressBar4;
    ProgressDialog progress;
    Dialog mDialog;

    /**
     * True selects the Google Mobile Ads objects (mAdView, mInterstitialAd) and false selects the
     * Facebook ones (adView, interstitialAd). ShowInterstitial, onPause and onDestroy branch on
     * it, so they touch only the set that onCreate built.
     */
    public boolean adsType;
    public String banner, inter, idAd;
    /**
     * Maps a slot index to the id the download manager returned for that slot. Only slot INDEX_0
     * is written, by onClick, and queryIndex reads it in reverse.
     */
    private SparseIntArray ids = new SparseIntArray();

    /**
     * Directory the download is saved into. The import handler in onSuccess builds its file path
     * under this same directory with the name BedWars.mcworld, so the two must change together.
     */
    String destPath = Environment.getExternalStorageDirectory() + "/games/com.mojang/";

    com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Download sources indexed by the INDEX_ constants; onClick reads only the entry at INDEX_0.
     */
    private static final String[] URL = new String[]{
            "https://archive.org/details/bed-wars/BedWars.mcworld",
    };

    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    com.google.android.gms.ads.AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource3);

        if (!isFinishing()) {
            if (progress != null) {
                progress.dismiss();
            }
        }

        if (!isFinishing()) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }


        // The ad network choice and unit ids are read from static fields on Splashscreen at the
        // moment onCreate runs; later changes there are not seen by this activity.
        adsType = Splashscreen.adsType;
        banner = Splashscreen.bannerChoice;
        inter = Splashscreen.interChoice;
        idAd = Splashscreen.idADMB;



            // Only one network's banner and interstitial are built, and the other network's fields
            // stay null for the life of the activity.
            if (adsType) {
                MobileAds.initialize(this, idAd);
                relativeAdView = findViewById(R.id.relative_adView);
                mAdView = new com.google.android.gms.ads.AdView(getApplicationContext());
                mAdView.setAdSize(AdSize.SMART_BANNER);
                mAdView.setAdUnitId(banner);
                relativeAdView.addView(mAdView);
                mAdView.loadAd(new AdRequest.Builder().build());
                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(inter);
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // A new request is loaded whenever the ad closes, so a fresh interstitial is
                // ready, because ShowInterstitial shows one only when it is already loaded.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());

                    }
                });
            } else {
                adView = new AdView(this, banner, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                RelativeLayout adContainer = findViewById(R.id.relative_adView);
                adContainer.addView(adView);
                adView.loadAd();
                interstitialAd = new com.facebook.ads.InterstitialAd(this, inter);
             interstitialAd.loadAd();
                // All callbacks are empty, so this interstitial is loaded just once here.
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            }

        // Request code 1 matches the one onClick uses when it finds the permission still missing.
        EasyPermissions.requestPermissions(this, "Download need external permission",
                1, PERMISSIONS);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        button1 = findViewById(R.id.download_btn_start);
        findViewById(R.id.download_btn_start).setOnClickListener(this);
        progressBar = findViewById(R.id.download_progress);
        textSpeed = findViewById(R.id.download_tv_speed0);
        OkHttpClient client = new OkHttpClient.Builder().build();
        // Up to three downloads may run at once over the shared OkHttp client, and library log
        // lines go to logcat under the literal tag TAG.
        downloadManager = new DownloadManager.Builder().context(this)
                .downloader(OkHttpDownloader.create(client))
                .threadPoolSize(3)
                .logger(new Logger() {
                    @Override
                    public void log(String message) {
                        Log.d("TAG", message);
                    }
                })
                .build();


        // isFirstTime also records the run, so this branch is taken once for the stored
        // preferences, and later launches take the else branch.
        if (isFirstTime()) {
            if (progress == null) {
                // The dialog is created once and kept in progress, so dismissProgressDialog can
                // close it in onDestroy if the delayed task has not run yet.
                progress = new ProgressDialog(Resource3.this);
                progress.setTitle(R.string.load);
                progress.setCancelable(false);
                progress.setMessage(getText(R.string.wait));
            }
            progress.show();
            // Runs on the main thread 2 seconds later through the Handler bound to onCreate's
            // looper. It tries an interstitial, offers the rating dialog when the timer allows it
            // and the activity is still open, sets Show to 1 and closes the wait dialog.
            Runnable progressRunnable = new Runnable() {

                @Override
                public void run() {
                    ShowInterstitial();
                    RateMeDialogTimer.onStart(Resource3.this);
                    if (RateMeDialogTimer.shouldShowRateDialog(Resource3.this, 0, 0) && !isFinishing()) {

                        RateMeDialog rateDialog = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name)).build();
                        rateDialog.show(getFragmentManager(), "plain-dialog");

                    }
                    Show = 1;
                    progress.cancel();

                }

            };

            new Handler().postDelayed(progressRunnable, 2000);

        } else {
            Show = 2;

            //Create a class object and generate a random number
            Random rd = new Random();
            // nextInt(10) yields 0 to 9, so value > 8 holds only for 9. About one launch in ten
            // gets the delayed spinner, interstitial and rating check.
            int value = rd.nextInt(10);

            //Display digit
            Log.d(getClass().getName(), "value = " + value);


            if (value > 8) {
                if (mDialog == null) {
                    mDialog = new SpotsDialog.Builder().setContext(this)
                            .setMessage(R.string.load).setCancelable(false).build();

                }
                mDialog.show();
                // After 1.2 seconds it tries an interstitial, closes the spinner, then shows the
                // styled rating dialog under the same timer and isFinishing check as the first-run
                // path.
                Runnable refresh = new Runnable() {
                    public void run() {
                        ShowInterstitial();
                        mDialog.dismiss();
                        RateMeDialogTimer.onStart(getApplicationContext());
                        if (RateMeDialogTimer.shouldShowRateDialog(getApplicationContext(), 0, 0) && !isFinishing()) {
                            RateMeDialog rateDialog = new RateMeDialog.Builder(getPackageName(), getString(R.string.app_name))
                                    .setHeaderBackgroundColor(getResources().getColor(R.color.dialog_primary))
                                    .setBodyBackgroundColor(getResources().getColor(R.color.dialog_primary_light))
                                    .setBodyTextColor(getResources().getColor(R.color.dialog_text_foreground))
                                    .setRateButtonBackgroundColor(getResources().getColor(R.color.dialog_primary))
                                    .setRateButtonPressedBackgroundColor(getResources().getColor(R.color.dialog_primary_dark))
                                    .showAppIcon(R.mipmap.ic_launcher)
                                    .setShowShareButton(true)
                                    .build();
                            rateDialog.show(getFragmentManager(), "plain-dialog");
                        }
                    }
                };
                new Handler().postDelayed(refresh, 1200);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * Guards on null and isShowing, so it does nothing when the dialog was never created or is
     * already closed.
     */
    private void dismissProgressDialog() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * Same guard as dismissProgressDialog, applied to the spinner dialog shared by onCreate and
     * onSuccess.
     */
    private void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Without write permission a click only asks again and returns, so no download is queued
        // until the permission is granted.
        if (!EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, "Download need external permission",
                    1, PERMISSIONS);
            return;
        }
        switch (v.getId()) {
            case R.id.download_btn_start:
                findViewById(R.id.download_btn_start).setEnabled(true);
                button1.setText(getString(R.string.loading));
                break;
            default:
                break;
        }
        // Before any download the key is absent and the lookup gives -1. The button toggles: a
        // running download for the stored id is cancelled, otherwise a new request is queued.
        int index = ids.get(INDEX_0, -1);
        if (downloadManager.isDownloading(index)) {
            downloadManager.cancel(index);
        } else {
            // Three retries three seconds apart, with progress reported once a second. The id
            // returned by add replaces the stored one, so only the newest download can be
            // cancelled from the button.
            DownloadRequest request = new DownloadRequest.Builder()
                    .url(URL[INDEX_0])
                    .downloadCallback(new Callback())
                    .retryTime(3)
                    .destinationDirectory(destPath)
                    .retryInterval(3, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.NORMAL)
                    .allowedNetworkTypes(1)
                    .build();

            int id = downloadManager.add(request);
            ids.put(INDEX_0, id);
        }
    }

    /**
     * Reverse lookup from a download id to its slot by scanning values. An id that is not found
     * falls back to INDEX_0, so callbacks for unknown ids still update the slot 0 views.
     */
    private int queryIndex(int id) {
        for (int i = 0; i < ids.size(); ++i) {
            if (ids.valueAt(i) == id) {
                return ids.keyAt(i);
            }
        }
        return INDEX_0;
    }

    /**
     * Receives download events for requests queued in onClick and updates the activity's views.
     * startTimestamp and startSize carry the previous progress reading from one onProgress call to
     * the next.
     */
    private class Callback extends DownloadCallback {
        private long startTimestamp = 0;
        private long startSize = 0;

        @Override
        public void onStart(int downloadId, long totalBytes) {
            Log.d("HttpDownloadManager", "start download: " + downloadId);
            Log.d("HttpDownloadManager", "totalBytes: " + totalBytes);
            // Baseline time for the first speed sample; startSize is already 0 because each
            // request gets a new Callback.
            startTimestamp = System.currentTimeMillis();
            progressBar.setVisibility(View.VISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);

        }

        @Override
        public void onRetry(int downloadId) {
            Log.d("HttpDownloadManager", "retry downloadId: " + downloadId);
        }

        @Override
        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
            // Uses float math on the byte counts, so 512000 of 1024000 bytes gives 50. A reading
            // of exactly 100 is shown as 0, and onSuccess then hides the bar.
            int progress = (int) (bytesWritten * 100.0f / totalBytes);
            if (progress == 100) {
                progress = 0;
            }
            long now = System.currentTimeMillis();
            Log.d("HttpDownloadManager", "progress: " + progress);

            // The +1 keeps the divisor above zero when a progress tick lands in the same
            // millisecond as the previous one. startTimestamp and startSize both move on every
            // tick, so the speed is measured over the same interval.
            int timed = (int) (now - startTimestamp + 1);
            // Example: 204800 new bytes over a timed value of 1001 ms gives 204800000 / 1001 =
            // 204595 bytes per second, and integer division by 1024 gives 199 kb/s.
            int speed = (int) ((bytesWritten - startSize) * 1000 / timed) / 1024;
            startSize = bytesWritten;
            startTimestamp = now;

            // Only slot INDEX_0 has views, so any other slot is ignored.
            int index = queryIndex(downloadId);
            switch (index) {
                case INDEX_0:
                    progressBar.setProgress(progress);
                    textSpeed.setText(getString(R.string.loadkbps) + speed + "kb/s");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSuccess(final int downloadId, String path) {
            Log.d("HttpDownloadManager", "success: " + downloadId
                    + " size: " + new File(path).length());

            // Switches the UI to its finished state and rewires the button. From here its clicks
            // go to the listener below instead of the activity's onClick, so the download can no
            // longer be restarted or cancelled from it.
            textSpeed.setText(getString(R.string.finished));
            progressBar.setVisibility(View.INVISIBLE);
            findViewById(R.id.download_btn_start).setVisibility(View.VISIBLE);
            findViewById(R.id.download_btn_start).setEnabled(true);
            button1.setIconResource("\uf090" );
            button1.setText(getString(R.string.run));
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The spinner and its interstitial, shown after 3 seconds, run alongside the
                    // import; the chooser below starts right away.
                    final Dialog runDialog = new SpotsDialog.Builder()
                            .setContext(Resource3.this)
                            .setMessage(R.string.instrun).setCancelable(false).build();
                    runDialog.show();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            runDialog.dismiss();
                            ShowInterstitial();
                        }
                    }, 3000);
                    try {

                        // The file is exposed through a FileProvider content URI with a read
                        // grant, and setPackage limits the chooser to one receiving package. Any
                        // failure, such as a path the provider does not cover or no matching
                        // activity, is printed instead of thrown.
                        File worldFile = new File(Environment.getExternalStorageDirectory(), "/games/com.mojang/BedWars.mcworld");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(Resource3.this, "com.Mod.ben.mcpe.teen.provider", worldFile), "application/mcworld");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setPackage("com.mojang.minecraftpe");
                        Intent chooser = Intent.createChooser(intent, "Import");
                        startActivity(chooser);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

            //Create a class object and generate a random number
            Random rd = new Random();
            int value = rd.nextInt(10);

            //Display digit
            Log.d(getClass().getName(), "value = " + value);

            // With Show == 1 nothing more happens. Otherwise a value of 6 to 9 out of 0 to 9,
            // about four successes in ten, shows a spinner for 1.2 seconds and then tries an
            // interstitial. mDialog is built once and reused, so if onCreate already created it,
            // its load message stays.
            if (Show == 1) {

            } else {

                if (value > 5) {

                    if (mDialog == null) {
                        mDialog = new SpotsDialog.Builder()
                                .setContext(Resource3.this)
                                .setMessage(R.string.refr).setCancelable(false).build();

                    }
                    mDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ShowInterstitial();
                            mDialog.dismiss();
                        }
                    }, 1200);
                }
            }

        }

        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
            // Failures are only logged; the button text and the progress bar keep their last
            // state.
            Log.d("HttpDownloadManager", "fail: " + downloadId
                    + " " + statusCode + " " + errMsg);
        }
    }

    /**
     * Reads RanBefore from this activity's private preferences. When it is false, it writes true
     * with commit, which saves synchronously, so the first call returns true and later calls
     * return false.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }


    public void displayInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Shows the interstitial of the network chosen by adsType only if it has finished loading.
     * Otherwise nothing happens, and no load is started here.
     */
    public void ShowInterstitial() {

        if (adsType) {

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        } else {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }


    }

    @Override
    public void onPause() {
        // Only the Google banner is paused; the Facebook banner is left as it is.
        if (adsType) {
            if (mAdView != null) {
                mAdView.pause();
            }
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume the AdView.
        if (mAdView != null) {
            mAdView.resume();
        }

    }

    @Override
    public void onDestroy() {
        // Destroys whichever banner was built, then closes both dialogs so none stays attached to
        // the window after the activity ends.
        if (adsType) {
            if (mAdView != null) {
                mAdView.destroy();
            }
        } else {
            if (adView != null) {
                adView.destroy();
            }

        }
        dismissProgressDialog();
        dismissDialog();


        super.onDestroy();
    }
}
