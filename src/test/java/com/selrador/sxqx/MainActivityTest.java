package com.selrador.sxqx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.selrador.sxqx.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.alignStorage();
    }

    private String loadedPage() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Host.waitForAppVersionCheck();
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void loadsTheBundledPageUntilAnOfflinePackageIsInstalled() throws Exception {
        // The recorded package version is the server's, so no download starts.
        File dist = Host.dist();
        Host.write(new File(dist, "version_h.txt"), "versionCode:2");
        assertEquals("file:///android_asset/index.html", loadedPage());

        new File(dist, "v_success.txt").createNewFile();
        assertEquals("file://" + dist + "/index.html", loadedPage());
    }
}
