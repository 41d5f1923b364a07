/*
 * Robolectric tests of the page MainActivity loads and of how it handles malformed server version
 * files. The LocalServer shadow changes every read of the raw config so that the server address
 * points at a temporary folder through a file: URI. The test can then put arbitrary version.txt
 * and version_h.txt files there. LocalServer also records the threads outside the main looper that
 * read the config, so the test can wait for and join them.
 */
package com.selrador.sxqx;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.os.Looper;
import android.webkit.WebView;

import com.selrador.sxqx.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Points config's update server at a folder of the test's own, and records the threads that read it. */
    @Implements(Resources.class)
    public static class LocalServer extends ShadowResources {
        /**
         * Set by the test before the activity starts; every config read after that is redirected
         * here.
         */
        static File folder;
        /**
         * A copy-on-write list, because background readers add to it while the test thread polls
         * its size.
         */
        static final List<Thread> readers = new CopyOnWriteArrayList<>();
        @RealObject
        Resources real;

        @Implementation
        protected InputStream openRawResource(int id) throws IOException {
            // Only reads from threads other than the main looper's are recorded; the test expects
            // two of these and joins them.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                readers.add(Thread.currentThread());
            }
            // The Direct reflector calls the real Resources method, so this shadow does not call
            // itself again.
            String config = new String(reflector(Real.class, real).openRawResource(id).readAllBytes(), UTF_8);
            // Only the server address in the config text changes; all other keys pass through as
            // read.
            return new ByteArrayInputStream(config.replace("http://127.0.0.1:18080", "file:" + folder).getBytes(UTF_8));
        }

        @ForType(Resources.class)
        interface Real {
            @Direct
            InputStream openRawResource(int id);
        }
    }

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.alignStorage();
    }

    private String loadedPage() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Waiting for the check to finish means its log is cleared before the next call of
        // loadedPage.
        Host.waitForAppVersionCheck();
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void loadsTheBundledPageUntilAnOfflinePackageIsInstalled() throws Exception {
        // The recorded package version is the server's, so no download starts.
        File dist = Host.dist();
        Host.write(new File(dist, "version_h.txt"), "versionCode:2");
        assertEquals("file:///android_asset/index.html", loadedPage());

        // Creating the marker switches getSuccess, so the second activity loads index.html from
        // dist.
        new File(dist, "v_success.txt").createNewFile();
        assertEquals("file://" + dist + "/index.html", loadedPage());
    }

    @Test
    @Config(shadows = LocalServer.class)
    public void malformedServerVersionsOfferNothingAndCrashNothing() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Background threads have no test runner to fail the test, so their uncaught exceptions
        // are collected here. The old handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            LocalServer.folder = temp.getRoot();
            LocalServer.readers.clear();
            // The first line has no colon and the second has a number that is not a number.
            // Because the installed version is 1, a well-formed newer value would have offered a
            // dialog.
            Host.write(temp.newFile("version.txt"), "versionCode 2");
            Host.write(temp.newFile("version_h.txt"), "versionCode:x");
            Host.write(new File(Host.dist(), "version.txt"), "versionCode:1");
            Robolectric.setupActivity(MainActivity.class);
            Host.waitFor(() -> LocalServer.readers.size() == 2);
            // Joining makes sure both readers have finished, and any crash has reached the
            // handler, before the checks.
            for (Thread reader : LocalServer.readers) {
                reader.join();
            }
            // Idling runs callbacks the readers posted to the main thread, which could otherwise
            // show a dialog after the assertion.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(), crashes);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
