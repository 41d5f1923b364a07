/*
 * Robolectric tests of downloads that the page starts through DownloadManagerUtil. The file name
 * from Content-Disposition is percent-decoded and saved in a subfolder of the public Download
 * folder, and a toast is shown. When the completion broadcast arrives, the file opens through
 * ACTION_VIEW with the system's mime type. Nothing opens for an unfinished download, an
 * octet-stream file or a file no app handles. MimeTypeShadow supplies the mime type the system
 * would report. Names that decode to a path outside the folder are refused.
 */
package com.selrador.sxqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.selrador.sxqx.activity.MainActivity;
import com.selrador.sxqx.until.DownloadManagerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebDownloadTest.MimeTypeShadow.class)
public class WebDownloadTest {

    /** The system's answer for a finished file's mime type, which Robolectric's shadow lacks. */
    @Implements(DownloadManager.class)
    public static class MimeTypeShadow extends ShadowDownloadManager {
        /**
         * Static, so complete can set it just before each broadcast.
         */
        static String mimeType;

        @Implementation
        protected String getMimeTypeForDownloadedFile(long id) {
            return mimeType;
        }
    }

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.alignStorage();
        // The offline package is current, so no update download starts.
        Host.write(new File(Host.dist(), "version_h.txt"), "versionCode:2");
        // Waiting for the version check keeps its work apart from the download requests these
        // tests count.
        activity = Robolectric.setupActivity(MainActivity.class);
        Host.waitForAppVersionCheck();
    }

    /** The system tells the app that download id is complete. */
    private Intent complete(long id, String mimeType) {
        MimeTypeShadow.mimeType = mimeType;
        // Idling the main looper delivers the broadcast to the app's receiver before the started
        // activity is read.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pageDownloadGoesToTheSystemAndTheFinishedFileOpens() throws Exception {
        WebView webView = activity.findViewById(R.id.webView);
        // The name is percent-encoded UTF-8, and the expected path below shows its decoded form.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://127.0.0.1:18080/version_h.txt", "",
                "attachment; filename=\"%E6%8A%A5%E5%91%8A.txt\"", "text/plain", 0);
        assertEquals("正在启动,请稍后...", ShadowToast.getTextOfLatestToast());
        File expected = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "com.selrador.jxtq/报告.txt");
        // The request's destination must be exactly the decoded name in the subfolder.
        assertEquals(expected, Host.download(0));

        Intent open = complete(0, "text/plain");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // The file is opened through the download's content URI for id 0.
        assertEquals("content://downloads/all_downloads/0", open.getDataString());
    }

    @Test
    public void nameOutsideTheDownloadFolderIsRefusedAndOneThatIsNoEscapeIsKept() {
        DownloadManagerUtil util = new DownloadManagerUtil(activity);
        // ".%2E" decodes to "..", which would leave the folder, so -1 is returned and no request
        // is queued.
        assertEquals(-1, util.downloadBySystem("http://127.0.0.1:18080/x", "attachment; filename=\".%2E\"", null));
        assertEquals(0, Host.downloads().getRequestCount());
        // "%of" is no valid escape, so the name is kept as it stands and the download is queued
        // with id 0.
        assertEquals(0, util.downloadBySystem("http://127.0.0.1:18080/x", "attachment; filename=\"50%off.txt\"", null));
    }

    @Test
    public void octetStreamUnfinishedOrUnopenableDownloadIsNotOpened() throws Exception {
        DownloadManagerUtil util = new DownloadManagerUtil(activity);
        util.downloadBySystem("http://127.0.0.1:18080/version_h.txt", "", "text/plain");
        // Nothing has been written yet, so completion must open nothing.
        assertNull(complete(0, "text/plain"));
        Host.download(0);
        // Even a finished file is not opened when its type is octet-stream.
        assertNull(complete(0, "application/octet-stream"));
        // No app on the device opens the file.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With unresolvable activities checked, the view intent finds no app, and nothing is
        // started.
        assertNull(complete(0, "application/x-unknown"));
    }
}
