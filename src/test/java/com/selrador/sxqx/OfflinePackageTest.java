/*
 * Robolectric tests of the offline-package update. With no package version recorded, starting
 * MainActivity queues a download of dist.zip. The progress dialog follows it and the download is
 * unzipped into dist. The marker and the version are recorded, and a restart dialog leads to an
 * activity that loads the unpacked index.html. Other tests cover failed downloads or archives,
 * UnZipMainThread on its own, and parsing of versionCode lines. Host stands in for the system's
 * download side and the main looper throughout.
 */
package com.selrador.sxqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrador.sxqx.activity.MainActivity;
import com.selrador.sxqx.until.UnZipMainThread;
import com.selrador.sxqx.until.ZipProgressUtil;
import com.selrador.sxqx.update.UpdateManagerH5;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class OfflinePackageTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.alignStorage();
    }

    @Test
    public void newerPackageIsDownloadedUnzippedAndShownAfterRestart() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The test waits for the request without tapping anything, so the download is expected to
        // start as soon as the activity is created.
        Host.waitFor(() -> Host.downloads().getRequestCount() == 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        ShadowDownloadManager.ShadowRequest request = shadowOf(Host.downloads().getRequest(0));
        assertEquals("http://127.0.0.1:18080/dist.zip", request.getUri().toString());
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(100);
        // Half the bytes is expected to show as 25, not 50, and the bar reads 100 after unzipping.
        // The download therefore fills only part of the bar.
        request.setBytesSoFar(50);
        ProgressBar bar = progress.findViewById(R.id.number_progress);
        Host.waitFor(() -> bar.getProgress() == 25);

        // Marking the download successful starts the unzip on the app's side.
        File zip = Host.download(0);
        // The restart dialog only appears after the unzip succeeded and the version was recorded.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(100, bar.getProgress());
        assertEquals("正在安装离线包，请稍等", ((TextView) progress.findViewById(R.id.update_tv)).getText().toString());
        assertFalse(progress.isShowing());
        // The downloaded archive is expected to be deleted once it has been unpacked.
        assertFalse(zip.exists());
        assertTrue(new File(Host.dist(), "v_success.txt").exists());
        // showRestartDialog writes this line from the version the callback stored.
        assertEquals("versionCode:2", new String(Files.readAllBytes(new File(Host.dist(), "version_h.txt").toPath())));

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart intent is launched by hand, because Robolectric does not start activities by
        // itself.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("file://" + Host.dist() + "/index.html",
                shadowOf((WebView) restarted.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(new File(Host.dist(), "index.html").exists());
        Host.waitForAppVersionCheck();
        // One request after the restart shows that the recorded version stopped a second download.
        assertEquals(1, Host.downloads().getRequestCount());
    }

    @Test
    public void failedDownloadOrUnzipClosesTheProgressDialog() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        Host.waitFor(() -> Host.downloads().getRequestCount() == 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        // A failed status alone must close the dialog; nothing is written to disk.
        shadowOf(Host.downloads().getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        Host.waitFor(() -> !progress.isShowing());

        // Nothing was recorded after the failure, so a new activity queues a second request, with
        // index 1.
        Robolectric.setupActivity(MainActivity.class);
        Host.waitFor(() -> Host.downloads().getRequestCount() == 2);
        Dialog unzipping = ShadowDialog.getLatestDialog();
        ShadowDownloadManager.ShadowRequest request = shadowOf(Host.downloads().getRequest(1));
        // A text file at the destination makes the unzip fail once the request is marked
        // successful, so no restart dialog may follow.
        Host.write(new File(request.getDestination().getPath()), "no zip");
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Host.waitFor(() -> !unzipping.isShowing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Runs the unzip thread to its end and returns what it told its listener. */
    private List<String> unzip(File zip, File out) throws InterruptedException {
        List<String> calls = new ArrayList<>();
        // Each listener call is recorded as text, and progress as its number.
        UnZipMainThread thread = new UnZipMainThread(zip.getPath(), out.getPath(), new ZipProgressUtil.ZipListener() {
            public void zipStart() { calls.add("start"); }
            public void zipProgress(int progress) { calls.add(String.valueOf(progress)); }
            public void zipSuccess() { calls.add("success"); }
            public void zipFail() { calls.add("fail"); }
        });
        thread.start();
        // Joining before returning makes the worker's additions to calls visible, and guarantees
        // the list is complete.
        thread.join();
        return calls;
    }

    @Test
    public void unzipCreatesNestedFoldersAndReportsProgressOrFailure() throws Exception {
        File zip = temp.newFile("p.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Three entries in all. "js/lib/" is never listed, so the unzip has to make it from
            // the file's path.
            out.putNextEntry(new ZipEntry("js/"));
            out.putNextEntry(new ZipEntry("js/lib/app.js"));
            out.write("app".getBytes());
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("page".getBytes());
        }
        File out = new File(temp.getRoot(), "out");
        // Progress follows done * 100 / 3 for each of the three entries.
        assertEquals(List.of("start", "0", "33", "66", "100", "success"), unzip(zip, out));
        assertEquals("app", new String(Files.readAllBytes(new File(out, "js/lib/app.js").toPath())));
        assertEquals("page", new String(Files.readAllBytes(new File(out, "index.html").toPath())));

        File notZip = temp.newFile("not.zip");
        Files.write(notZip.toPath(), "no zip".getBytes());
        // Opening fails before progress 0, so only start and fail are reported.
        assertEquals(List.of("start", "fail"), unzip(notZip, out));
    }

    @Test
    public void versionsAreReadFromVersionCodeLines() throws Exception {
        UpdateManagerH5 manager = new UpdateManagerH5(RuntimeEnvironment.getApplication());
        // No file recorded reads as 0.
        assertEquals(0, manager.readSdVersion("version_h.txt"));
        Host.dist(); // the unzipped package's folder, where the version is recorded
        manager.setSdVersion_h("7");
        assertEquals(7, manager.readSdVersion("version_h.txt"));
        // The version of the bundled package is 1.
        assertEquals(1, manager.readAssetsVersion());
        // A versionCode line with nothing after the colon reads as 0.
        Host.write(new File(Host.dist(), "version.txt"), "versionCode:");
        assertEquals(0, manager.readSdVersion("version.txt"));
    }
}
