/*
 * Queues file downloads with the system DownloadManager into the public Downloads directory, with
 * the system notification hidden and metered or roaming networks allowed. One entry point takes a
 * caller-supplied name and manager; the other derives the name from the URL and response headers,
 * keeps it inside a fixed subfolder and shows a toast. Both delete any existing file at the target
 * path first and return the manager's download id.
 */
package com.selrador.sxqx.until;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownloadManagerUtil {
    /**
     * Used only by downloadBySystem, to get the DownloadManager and show the toast; downLoadFile
     * uses the manager it is given.
     */
    private Context mContext;

    public DownloadManagerUtil(Context context) {
        mContext = context;
    }

    /**
     * Returns the enqueue id, the same value the completion broadcast later carries as
     * EXTRA_DOWNLOAD_ID.
     */
    public long downLoadFile(String url, String filename, DownloadManager downloadManager) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverMetered(true);
        request.setAllowedOverRoaming(true);
        request.setVisibleInDownloadsUi(false);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        //如果文件已存在，先删除
        File targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), File.separator + filename);
        if (targetFile.exists()) {
            targetFile.delete();
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + filename);
        return downloadManager.enqueue(request);
    }

    /**
     * 使用系统的DownloadManager下载文件
     *
     * @param url
     * @return downLoadManager的 下载id
     */
    public long downloadBySystem(String url, String contentDisposition, String mimeType) {
        //创建下载任务,url就是下载链接
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setDescription("正在下载，请稍后...");
        request.setAllowedOverMetered(true);
        request.setVisibleInDownloadsUi(false);
        request.setAllowedOverRoaming(true);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //设置保存的文件的名字
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        String decodedFileName = fileName;
        try {
            decodedFileName = URLDecoder.decode(fileName, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Keeps only the last path segment, so a decoded name like "a/b.pdf" becomes "b.pdf".
        decodedFileName = new File(decodedFileName).getName();
        File downloadFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "com.selrador.jxtq");
        File targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), File.separator + "com.selrador.jxtq/" + decodedFileName);
        // If the canonical target does not resolve inside the subfolder, -1 is returned and
        // nothing is deleted or queued.
        if (!isInsideFolder(downloadFolder, targetFile)) {
            return -1;
        }
        if (targetFile.exists()) {
            targetFile.delete();
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, File.separator + "com.selrador.jxtq/" + decodedFileName);

        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = downloadManager.enqueue(request);
        // The toast appears once the request is queued, not when the download finishes.
        Toast.makeText(mContext, "正在启动,请稍后...", Toast.LENGTH_LONG).show();
        return id;

    }

    /**
     * Appending the separator before the prefix test stops a sibling such as "com.selrador.jxtq2"
     * from counting as inside. Any IOException while resolving paths counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
