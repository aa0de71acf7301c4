/*
 * Runs the app under Robolectric by following the launch intent through every activity that starts
 * another one. It then lets three seconds of main-looper time pass so delayed work and dialogs
 * settle, and prints the text of the last screen and of each dialog still showing. Finally it
 * draws that screen into a PNG at target/screen.png. Native graphics mode is what makes drawing
 * the decor view into a Bitmap yield real pixels.
 */
package com.fendanix.mc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.time.Duration;

/** The start, not a test (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fendanix.mc");
        Activity activity = null;
        // Each activity is built and set up (created, started, resumed), and the next intent it
        // started is followed; the loop stops at an activity that starts none, leaving activity on
        // the last screen. If the package has no launch intent, activity stays null.
        while (intent != null && intent.getComponent() != null) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View screen = activity.getWindow().getDecorView();
        System.out.println("screen: " + shadowOf(screen).innerText());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog: " + shadowOf(dialog.getWindow().getDecorView()).innerText());
            }
        }
        // The size comes from the laid-out decor view, and createBitmap throws if either side is
        // zero. The output folder target must already exist.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
    }
}
