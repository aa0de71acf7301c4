package com.fendanix.mc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class Resource3Test {
    /**
     * One certificate for archive.org serves every test: the server presents it and the trust
     * store built from it accepts it, so the app's HTTPS connection to the local server succeeds.
     */
    private static final HeldCertificate CERTIFICATE =
            new HeldCertificate.Builder().addSubjectAlternativeName("archive.org").build();
    /**
     * JUnit makes a new test instance per test method, so each test gets a fresh server, which
     * tearDown shuts down.
     */
    private final MockWebServer server = new MockWebServer();
    private final File world = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/BedWars.mcworld");
    private Resource3 activity;
    private TextView button;
    private TextView speed;

    /**
     * Rebuilds Resource3 through create, start and resume, and must be followed by fresh lookups
     * because the old views belong to the previous activity.
     */
    private void open() {
        activity = Robolectric.setupActivity(Resource3.class);
        button = activity.findViewById(R.id.download_btn_start);
        speed = activity.findViewById(R.id.download_tv_speed0);
    }

    /** Serves archive.org here (see src/test/resources/hosts), grants storage and opens the screen. */
    private void serveAndOpen() throws Exception {
        // A one-entry PKCS12 store holding the certificate becomes the JVM's default trust store
        // through the system properties. They must be set before the first TLS connection, because
        // the default SSL context reads them when it is first created.
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("archive.org", CERTIFICATE.certificate());
        File trustStore = File.createTempFile("trust", ".p12");
        trusted.store(new FileOutputStream(trustStore), "secret".toCharArray());
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        // The false turns off proxy tunnelling, so requests reach the server directly.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build().sslSocketFactory(), false);
        server.start(443);
        // Granted before open(); without it a click only asks for the permission again, as the
        // first-opening test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        open();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls up to 400 times 50 ms apart (about 20 s), idling the main looper each round so
     * callbacks posted from download threads run. The final assert makes a timeout fail the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A prefix match, because the shown text carries a value after the string, as in the speed
     * read later.
     */
    private boolean speedShows(int text) {
        return speed.getText().toString().startsWith(activity.getString(text));
    }

    /**
     * Every line that contains the unit counts, and an empty unit matches all lines, so "" counts
     * every interstitial shown. The Facebook stub writes these lines as "shown" plus the
     * placement.
     */
    private static long interstitialsShown(String unit) {
        return ShadowLog.getLogsForTag("InterstitialAd").stream().filter(log -> log.msg.contains(unit)).count();
    }

    /**
     * The dialog's whole window text is searched, so a title or a message both match.
     */
    private static boolean shows(Dialog dialog, String text) {
        return dialog.isShowing() && shadowOf(dialog.getWindow().getDecorView()).innerText().contains(text);
    }

    /**
     * Old started intents are cleared first so the one returned is the one this click started;
     * idling runs the click's work before reading it.
     */
    private static Intent clickInRatingDialog(Resource3 activity, int button) {
        DialogFragment rating = (DialogFragment) activity.getFragmentManager().findFragmentByTag("plain-dialog");
        shadowOf(activity).clearNextStartedActivities();
        ((AlertDialog) rating.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clickDownloadsTheWorldWithProgressCancelsOnASecondClickThenImports() throws Exception {
        serveAndOpen();
        // 400,000 zero bytes arrive at 50,000 bytes per 500 ms, about 100,000 bytes/s, so the
        // transfer takes about 4 s, long enough to see progress and to cancel mid-way.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[400_000]))
                .throttleBody(50_000, 500, TimeUnit.MILLISECONDS));
        // Served only after the cancel, when the third click starts the download over.
        server.enqueue(new MockResponse().setBody("world"));
        button.performClick();
        assertEquals(activity.getString(R.string.loading), button.getText());
        waitFor(() -> speedShows(R.string.loadkbps));
        View bar = activity.findViewById(R.id.download_progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Clearing the text makes the next wait catch a fresh report rather than the first one,
        // taken while the transfer was starting.
        speed.setText("");
        waitFor(() -> speedShows(R.string.loadkbps));
        // 97 is 100,000 bytes/s divided by 1024 (97.7), with 20 either way allowed for timing.
        assertEquals(97, Integer.parseInt(speed.getText().toString().replaceAll(".*: |kb/s", "")), 20);
        button.performClick();
        waitFor(() -> !world.exists());
        assertTrue(speedShows(R.string.loadkbps));

        button.performClick();
        waitFor(() -> speedShows(R.string.finished));
        // takeRequest returns the first request, the cancelled one, which asks for the same path
        // as the retry.
        assertEquals("/details/bed-wars/BedWars.mcworld", server.takeRequest().getPath());
        assertEquals("world", new String(Files.readAllBytes(world.toPath())));
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertEquals("\uf090 " + activity.getString(R.string.run), button.getText());

        // A click after finishing shows the instructions dialog and starts a chooser titled Import
        // around a VIEW intent. That intent names the target package and carries the world's
        // FileProvider URI, and its only flag is the read grant. Three seconds later the dialog is
        // gone.
        button.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, activity.getString(R.string.instrun)));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Import", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(new Intent(Intent.ACTION_VIEW).setPackage("com.mojang.minecraftpe").setDataAndType(FileProvider.getUriForFile(
                activity, "com.Mod.ben.mcpe.teen.provider", world), "application/mcworld").filterEquals(view));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failingTransferIsRetriedThreeTimesThenReportedToOnFailure() throws Exception {
        serveAndOpen();
        // Four failures cover the first try and three retries; the log line starts "fail: 1 500"
        // because a fresh manager numbers its first download 1, and 500 is the status.
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setResponseCode(500));
        }
        button.performClick();
        waitFor(() -> ShadowLog.getLogsForTag("HttpDownloadManager").stream().anyMatch(log -> log.msg.startsWith("fail: 1 500")));
        assertEquals(4, server.getRequestCount());
        // Empty because a failed request never reported any progress.
        assertEquals("", speed.getText());
    }

    @Test
    public void finishedDownloadSometimesShowsRefrThenTheInterstitial() throws Exception {
        serveAndOpen();
        // The refr dialog appears only after some finishes, so up to 40 fresh openings are tried,
        // each with its own enqueued response. Once it shows, 1.2 s must close it and add exactly
        // one interstitial.
        for (int i = 0; i < 40; i++, open()) {
            server.enqueue(new MockResponse().setBody("world"));
            button.performClick();
            waitFor(() -> speedShows(R.string.finished));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (shows(dialog, activity.getString(R.string.refr))) {
                long shown = interstitialsShown("");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
                assertFalse(dialog.isShowing());
                assertEquals(shown + 1, interstitialsShown(""));
                return;
            }
        }
        fail("no refr dialog after 40 downloads");
    }

    @Test
    public void firstOpeningAsksForStorageWaitsThenOffersRatingAndUpClosesIt() {
        open();
        var asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", asked.requestedPermissions[0]);
        button.performClick();
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertEquals(activity.getString(R.string.start), button.getText());
        assertTrue(shows(activity.progress, activity.getString(R.string.wait)));
        assertFalse(shadowOf(activity.progress).isCancelable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.progress.isShowing());
        Intent store = clickInRatingDialog(activity, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.fendanix.mc", store.getDataString());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        open();
        assertNull(activity.progress);
    }

    @Test
    public void laterOpeningsSometimesShowLoadThenInterstitialAndRatingThatShares() {
        for (int i = 0; i < 100; i++) {
            open();
            if (activity.mDialog != null) {
                assertTrue(shows(activity.mDialog, activity.getString(R.string.load)));
                long shown = interstitialsShown("");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
                assertFalse(activity.mDialog.isShowing());
                assertEquals(shown + 1, interstitialsShown(""));
                Intent share = clickInRatingDialog(activity, AlertDialog.BUTTON_NEUTRAL).getParcelableExtra(Intent.EXTRA_INTENT);
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.fendanix.mc"));
                return;
            }
        }
        fail("no load dialog in 100 later openings");
    }

    private static TextView banner(ActivityController<Resource3> controller) {
        return (TextView) ((RelativeLayout) controller.get().findViewById(R.id.relative_adView)).getChildAt(0);
    }

    @Test
    public void launcherOpensResource3WithTheGoogleAdsOfTheSettings() {
        Splashscreen splash = Robolectric.setupActivity(Splashscreen.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Resource3.class.getName(), next.getComponent().getClassName());
        // Resource3 is started with the splash's own intent, so it reads the settings copied from
        // resources. The first MobileAds log line shows the app id it was initialized with.
        ActivityController<Resource3> controller = Robolectric.buildActivity(Resource3.class, next).setup();
        assertEquals("initialized with " + splash.getString(R.string.admob_app_id), ShadowLog.getLogsForTag("MobileAds").get(0).msg);
        TextView banner = banner(controller);
        assertEquals("Ad " + splash.getString(R.string.banner_id), banner.getText());
        controller.get().ShowInterstitial();
        controller.get().displayInterstitial();
        // Both interstitial calls show the configured unit, so the count is 2; the Facebook test
        // below sees only one.
        assertEquals(2, interstitialsShown(splash.getString(R.string.inter_id)));
        // Pause disables the banner, resume enables it again, and destroying the activity hides
        // it. The closing idle runs work still posted for later.
        controller.pause();
        assertFalse(banner.isEnabled());
        controller.resume();
        assertTrue(banner.isEnabled());
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        controller.pause().stop().destroy();
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(controller.get().progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void facebookAdsShowTheBannerAndTheInterstitialOnce() {
        // Assigning the statics directly stands in for the splash; false selects the Facebook
        // stubs.
        Splashscreen.adsType = false;
        Splashscreen.bannerChoice = "banner-unit";
        Splashscreen.interChoice = "inter-unit";
        ActivityController<Resource3> controller = Robolectric.buildActivity(Resource3.class).setup();
        TextView banner = banner(controller);
        assertEquals("Ad banner-unit", banner.getText());
        controller.get().ShowInterstitial();
        controller.get().ShowInterstitial();
        // The second call shows nothing, because the stub's show clears its loaded flag and only
        // loadAd sets it again.
        assertEquals(1, interstitialsShown("inter-unit"));
        controller.destroy();
        assertEquals(View.GONE, banner.getVisibility());
    }
}
