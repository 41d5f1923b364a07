/*
 * Shows the web front end in a WebView and runs the offline-package update around it. onCreate
 * picks the page from UpdateManagerH5.getSuccess: the unpacked package on external storage, or the
 * page bundled in assets. It then starts the app version check and the package version check. When
 * the server's package version beats both the recorded and the bundled version, the callback
 * stores it in versionCode_h and shows the download dialog. showRestartDialog writes that stored
 * version out and restarts, so it needs that callback to have run first; otherwise it records 0.
 */
package com.selrador.sxqx.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;

import com.selrador.sxqx.R;
import com.selrador.sxqx.until.ConfigUtil;
import com.selrador.sxqx.until.DownloadManagerUtil;
import com.selrador.sxqx.until.SpecificDevices;
import com.selrador.sxqx.until.SystemUtil;
import com.selrador.sxqx.update.UpdateManagerH5;
import com.selrador.sxqx.viewpager.ExtendedWebView;

public class MainActivity extends Activity {

    /**
     * Set in each onCreate, so it holds the most recently created instance, including the one a
     * restart creates.
     */
    public static MainActivity instance;

    private UpdateManagerH5 updateManagerH5;
    /* 正在安装的离线包版本号 */
    private int versionCode_h;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);

        ExtendedWebView webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // The device-specific adjustment of 100 percent is truncated to an int, because
        // setTextZoom takes a whole percentage.
        settings.setTextZoom((int) new SpecificDevices().adjustForSpecificDevices(100));
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                new DownloadManagerUtil(MainActivity.this).downloadBySystem(url, contentDisposition, mimeType);
            }
        });

        updateManagerH5 = new UpdateManagerH5(this);
        if (updateManagerH5.getSuccess()) {
            //已安装离线包
            webView.loadUrl("file://" + Environment.getExternalStorageDirectory()
                    + ConfigUtil.getConfigValue(this, "dist_path") + "index.html");
        } else {
            webView.loadUrl("file:///android_asset/index.html");
        }

        updateManagerH5.checkVersion();
        updateManagerH5.checkVersion_h(new UpdateManagerH5.VersionCheckCallback() {
            @Override
            public void onVersionChecked(int serverVersion, int localVersion) {
                // Example: server 2, recorded 1 and bundled 1 offers the package; server 2 with a
                // bundled version of 2 offers nothing.
                if (serverVersion > localVersion && serverVersion > updateManagerH5.readAssetsVersion()) {
                    versionCode_h = serverVersion;
                    updateManagerH5.showDistDownloadDialog();
                }
            }
        });
    }

    /* 离线包安装完成：记录版本号并提示重启 */
    public void showRestartDialog() {
        // Recording the version before the restart stops the next onCreate from offering the same
        // package again.
        updateManagerH5.setSdVersion_h(String.valueOf(versionCode_h));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("离线包更新");
        builder.setMessage("离线包已更新完成，重启后生效");
        builder.setCancelable(false);
        builder.setPositiveButton("立即重启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The fresh activity runs onCreate again, so getSuccess now picks the installed
                // page.
                startActivity(new Intent(MainActivity.this, MainActivity.class));
                finish();
            }
        });
        SystemUtil.setDialog(builder.create());
    }
}
