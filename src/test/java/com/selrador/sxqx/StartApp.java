/*
 * Runs the app the way a user would see it and prints each event instead of asserting. Every 100
 * ms the loop idles the main looper and completes at most one new download request. It taps the
 * first button of each newly shown AlertDialog and prints changes in the progress dialog and in
 * toasts. It relaunches MainActivity when an intent naming a component is started. Any change
 * pushes the 5-second quiet deadline further out.
 */
package com.selrador.sxqx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrador.sxqx.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Objects;

/**
 * The app's start (README): launches MainActivity under Robolectric against the stub update server
 * and prints what the app shows. It plays the host (storage, the system's downloads) and a user who
 * taps each dialog's first button; it stops after 5 s with nothing new. The test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Replaced on each relaunch, so started intents are always read from the newest activity.
     */
    private Activity current;

    private void launch(Intent intent) {
        current = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        WebView webView = current.findViewById(R.id.webView);
        System.out.println("[app] MainActivity shows " + shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void start() throws Exception {
        Host.alignStorage();
        // A null intent gives the ordinary launch.
        launch(null);
        Dialog dialog = null;
        String toast = null, shown = "";
        int downloads = 0;
        for (long quietUntil = System.currentTimeMillis() + 5000; System.currentTimeMillis() < quietUntil; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // The state is flattened into one string so that any change in it can be detected
            // after this iteration.
            String before = shown + toast + downloads + dialog;
            // downloads counts the requests already completed, so requests are finished one per
            // iteration in the order they were queued.
            if (downloads < Host.downloads().getRequestCount()) {
                System.out.println("[host] system downloads " + Host.download(downloads++));
            }
            // A new dialog is detected by identity, so each one is tapped only once.
            if (ShadowDialog.getLatestDialog() != dialog) {
                dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof AlertDialog) {
                    AlertDialog alert = (AlertDialog) dialog;
                    System.out.println("[app] dialog \"" + shadowOf(alert).getTitle() + "\": " + shadowOf(alert).getMessage());
                    System.out.println("[user] taps " + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
                    alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
            }
            // Any dialog that is not an AlertDialog is treated as the progress dialog, and its
            // three views are read.
            if (dialog != null && !(dialog instanceof AlertDialog)) {
                String now = dialog.isShowing() ? "[app] progress dialog: "
                        + ((TextView) dialog.findViewById(R.id.update_tv)).getText() + " "
                        + ((ProgressBar) dialog.findViewById(R.id.number_progress)).getProgress() + "% | "
                        + ((TextView) dialog.findViewById(R.id.update_tv_msg)).getText().toString().replace('\n', ' ')
                        : "[app] progress dialog closed";
                // A line is printed only when the text differs from what was last shown.
                if (!now.equals(shown)) {
                    System.out.println(shown = now);
                }
            }
            if (!Objects.equals(ShadowToast.getTextOfLatestToast(), toast)) {
                System.out.println("[app] toast: " + (toast = ShadowToast.getTextOfLatestToast()));
            }
            Intent started = shadowOf(current).getNextStartedActivity();
            // An intent naming a component, such as the restart, is relaunched. Others, such as
            // the install view, are only printed.
            if (started != null && started.getComponent() != null) {
                launch(started);
            } else if (started != null) {
                System.out.println("[app] starts " + started);
            }
            // A started activity counts as activity even when the state string is unchanged.
            if (started != null || !before.equals(shown + toast + downloads + dialog)) {
                quietUntil = System.currentTimeMillis() + 5000;
            }
        }
    }
}
