package com.selrador.sxqx;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.selrador.sxqx.until.ConfigUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/** Plays the host's part under Robolectric: the device's storage, the system's downloads, the main looper. */
public class Host {

    /** Puts the public Download folder inside external storage, as a device has it. */
    public static void alignStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** The installed offline package's folder: external storage + dist_path. */
    public static File dist() {
        File dist = new File(Environment.getExternalStorageDirectory()
                + ConfigUtil.getConfigValue(RuntimeEnvironment.getApplication(), "dist_path"));
        dist.mkdirs();
        return dist;
    }

    public static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Waits until MainActivity's check of the app version has read the server's answer. */
    public static void waitForAppVersionCheck() throws InterruptedException {
        waitFor(() -> ShadowLog.getLogsForTag("UpdateManagerH5").stream().anyMatch(l -> l.msg.startsWith("服务器软件版本号")));
        ShadowLog.clear();
    }

    /** Does the download as the system would: fetches its uri into its destination and marks it done. */
    public static File download(long id) throws Exception {
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            long size = Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            request.setTotalSize(size);
            request.setBytesSoFar(size);
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return file;
    }
}
