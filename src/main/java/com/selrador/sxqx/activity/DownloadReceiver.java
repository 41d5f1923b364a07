/*
 * Reacts to the system's download-complete broadcast by looking up the finished download's MIME
 * type and content URI in DownloadManager and, unless the type is the generic binary one or there
 * is no URI, starting whatever activity can view that content.
 */
package com.selrador.sxqx.activity;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Objects;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // -1 is the fallback when the broadcast carries no download id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
           String mimeType =downloadManager.getMimeTypeForDownloadedFile(downloadId);
            // A null or empty type becomes the wildcard, so the view intent still carries a type.
            if (TextUtils.isEmpty(mimeType)){
                mimeType = "*/*";
            }
            Uri checkUri = downloadManager.getUriForDownloadedFile(downloadId);
            System.out.println("uri11111111111111111111"+mimeType);
            // Downloads reported as "application/octet-stream", or with no URI, are left unopened.
            if(!Objects.equals(mimeType,"application/octet-stream")&&checkUri!=null){
                Intent intentinstall = new Intent(Intent.ACTION_VIEW);
                intentinstall.setDataAndType(checkUri, mimeType);
                // NEW_TASK is needed because a receiver's context is not an Activity; the grant
                // flags pass URI access to the chosen viewer.
                intentinstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    context.startActivity(intentinstall);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
