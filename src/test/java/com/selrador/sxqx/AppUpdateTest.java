/*
 * Robolectric tests of the app's own update. An installed package whose version.txt records an
 * older app version leads to the "软件版本更新" dialog. Accepting it queues a system download of the APK
 * into the public Download folder and shows a progress dialog that follows the bytes. The finished
 * file goes to an installer through a file-provider content URI. setUp records the package version
 * as 2 so that only the app version check comes into play. Each test starts the activity through
 * start, then uses Host to play the system's download side.
 */
package com.selrador.sxqx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrador.sxqx.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Aligning the folders makes the public Download folder lie inside external storage, where
        // dist() also lives.
        Host.alignStorage();
        // The offline package is current, so only the app's own version is checked here.
        Host.write(new File(Host.dist(), "version_h.txt"), "versionCode:2");
    }

    /** Starts the app with an installed package of the given app version (0: none) and waits for its check. */
    private void start(int installedAppVersion) throws Exception {
        // With 0, no version.txt is written, so no installed app version exists to compare
        // against.
        if (installedAppVersion > 0) {
            Host.write(new File(Host.dist(), "version.txt"), "versionCode:" + installedAppVersion);
        }
        activity = Robolectric.setupActivity(MainActivity.class);
        // Asserting on dialogs is only meaningful once the server's answer has been read.
        Host.waitForAppVersionCheck();
    }

    /** Accepts the update dialog and returns the APK's download request. */
    private ShadowDownloadManager.ShadowRequest acceptUpdate() throws Exception {
        // The assertions treat 1 as older than the server's app version and 2 (in the no-dialog
        // test) as not older.
        start(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("软件版本更新", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> Host.downloads().getRequestCount() == 1);
        return shadowOf(Host.downloads().getRequest(0));
    }

    @Test
    public void newerAppIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        // The marker is created so that the end of the test can show the update path removed it.
        new File(Host.dist(), "v_success.txt").createNewFile();
        ShadowDownloadManager.ShadowRequest request = acceptUpdate();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("1. 新增离线包更新\n2. 修复已知问题",
                ((TextView) progress.findViewById(R.id.update_tv_msg)).getText().toString());
        assertEquals("http://127.0.0.1:18080/app.apk", request.getUri().toString());
        // The APK must land directly in the public Download folder.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                new File(request.getDestination().getPath()).getParentFile());

        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(200);
        // 80 of 200 bytes gives 80 * 100 / 200 = 40 on the bar.
        request.setBytesSoFar(80);
        ProgressBar bar = progress.findViewById(R.id.number_progress);
        Host.waitFor(() -> bar.getProgress() == 40);

        ComponentName installer = new ComponentName("test.installer", "test.installer.Install");
        // A fake installer that accepts ACTION_VIEW of content URIs with the APK mime type makes
        // the install intent resolve to an activity.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(installer, filter);
        // Host.download writes the file and marks the request successful, which starts the app's
        // completion path.
        File apk = Host.download(0);
        Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file name is URI-encoded in the expected content URI, matching how the app builds
        // it.
        assertEquals("content://com.selrador.sxqx.fileprovider/download/" + Uri.encode(apk.getName()), install.getDataString());
        assertFalse(progress.isShowing());
        assertFalse(new File(Host.dist(), "v_success.txt").exists());
    }

    @Test
    public void noUpdateDialogWithoutAnInstalledPackageOrWhenNotOlder() throws Exception {
        // No installed version gives no dialog. The second start checks that an equal version
        // gives none either.
        start(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        start(2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void failedDownloadClosesTheProgressDialog() throws Exception {
        // Failure is reported through the request's status alone; no file is written.
        acceptUpdate().setStatus(DownloadManager.STATUS_FAILED);
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void missingDownloadedFileIsToldInsteadOfInstalled() throws Exception {
        // Success without Host.download means no file exists at the destination, so the app must
        // show a toast and start nothing.
        acceptUpdate().setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Host.waitFor(() -> "安装文件不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
