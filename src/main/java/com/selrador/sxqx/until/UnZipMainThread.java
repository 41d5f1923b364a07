/*
 * Extracts every entry of the zip at sInPutUrl under sOutPutUrl on its own thread. It reports to
 * the listener in this order: start, a percentage after each entry, then either success or fail,
 * never both. When the thread is run with start(), the listener's methods are called on this
 * worker thread and not on the main thread.
 */
package com.selrador.sxqx.until;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/* 解压线程：把压缩包的每一项解压到输出目录，并报告进度 */
public class UnZipMainThread extends Thread {

    private final String sInPutUrl;
    private final String sOutPutUrl;
    private final ZipProgressUtil.ZipListener zipListener;

    public UnZipMainThread(String sInPutUrl, String sOutPutUrl, ZipProgressUtil.ZipListener zipListener) {
        this.sInPutUrl = sInPutUrl;
        this.sOutPutUrl = sOutPutUrl;
        this.zipListener = zipListener;
    }

    @Override
    public void run() {
        zipListener.zipStart();
        try (ZipFile zipFile = new ZipFile(sInPutUrl)) {
            // The total counts directory entries too. For an archive with no entries the loop
            // never runs, so this never divides by zero.
            int total = zipFile.size();
            int done = 0;
            zipListener.zipProgress(0);
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(sOutPutUrl, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // A file's folders are made from its own path because the archive may not list
                    // them. For example, "js/lib/app.js" needs js/lib even when only "js/" appears
                    // as an entry.
                    target.getParentFile().mkdirs();
                    try (InputStream in = zipFile.getInputStream(entry);
                         OutputStream out = new FileOutputStream(target)) {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
                done++;
                // The multiplication comes before the integer division. With 3 entries this gives
                // 33, 66 and 100.
                zipListener.zipProgress(done * 100 / total);
            }
        } catch (IOException e) {
            // Opening a non-zip file throws before progress 0 is sent, so the listener sees only
            // start and fail. Files extracted before an error stay on disk.
            e.printStackTrace();
            zipListener.zipFail();
            return;
        }
        zipListener.zipSuccess();
    }
}
