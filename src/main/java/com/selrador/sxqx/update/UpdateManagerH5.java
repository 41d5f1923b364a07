/*
 * Runs two update paths: an installable APK, and an offline package zip that is unpacked onto
 * external storage. A version check starts a Runnable on a new thread that reads a remote text
 * file whose first line is "name:number", then posts the parsed values to a Handler, which
 * compares them with the number read from a local file under the configured dist_path. A download
 * goes through DownloadManager while a Timer task polls its status, storing a percentage in
 * mProgress and posting message codes to a Handler that drives progressDialog. The APK path ends
 * by launching the system installer. The offline path unzips, writes a success marker file and
 * asks MainActivity to show its restart dialog.
 */
package com.selrador.sxqx.update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selrador.sxqx.activity.MainActivity;
import com.selrador.sxqx.until.ConfigUtil;
import com.selrador.sxqx.until.DownloadManagerUtil;
import com.selrador.sxqx.until.SystemUtil;
import com.selrador.sxqx.until.ZipProgressUtil;
import com.selrador.sxqx.viewpager.ProgressDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Handler fields below use the no-argument constructor, so they bind to the Looper of the
 * thread that constructs this object; that thread must have one, and every handleMessage,
 * including dialog and Toast work, runs there.
 */
public class UpdateManagerH5 extends Thread {

    /* 下载中 */
    private static final int DOWN_UPDATE = 1;
    /* 下载结束 */
    private static final int DOWN_OVER = 2;
    /* 解压结束 */
    private static final int ZIP_OVER = 3;
    /* 下载或解压失败 */
    private static final int DOWN_FAIL = 4;

    private static final String TAG = "UpdateManagerH5";

    /**
     * Used for config lookups, system services, dialogs, file paths and starting the installer;
     * held for the life of this object.
     */
    private Context mContext;

    /**
     * File name passed to DownloadManagerUtil for the offline package; unZipFile and delDistZip
     * expect it in the external storage Download folder.
     */
    public String distName = "SpdSxassets.zip";
    /**
     * Name the APK is downloaded under; installApk looks for this name in the public Downloads
     * directory.
     */
    public String appName = "晋享天气.apk";
    /**
     * Absolute path of the marker file whose existence getSuccess reports; filled in by the
     * constructor.
     */
    private String v_success = "";

    /**
     * Id returned by DownloadManagerUtil.downLoadFile for the current download; the timer tasks
     * filter their status query by it.
     */
    private long mDownloadId;
    /**
     * Set by downLoadAPP or downLoadDist before polling is scheduled, because the timer tasks read
     * this and query on the timer thread.
     */
    private DownloadManager downloadManager;
    private DownloadManager.Query query;

    private DownloadManagerUtil downloadManagerUtil;
    /**
     * Runs one of the polling tasks on its own background thread; cancelled when a download
     * succeeds or fails.
     */
    private Timer mTimer;

    /*下载对话框*/
    private ProgressDialog progressDialog = null;
    /**
     * Percentage from 0 to 100, written by the timer tasks and unzip callbacks and read by the
     * Handlers when they update progressDialog.
     */
    private int mProgress = 0;
    /**
     * Release notes joined by newlines in versionHandler and shown in the APK progress dialog.
     */
    private String msgStr = "";

    public UpdateManagerH5(Context context) {
        this.mContext = context;
        // If dist_path is "/web", the marker is <external storage>/web/v_success.txt; the config
        // value is concatenated directly, so it must start with a separator.
        v_success = Environment.getExternalStorageDirectory() +
                ConfigUtil.getConfigValue(mContext, "dist_path") + "/v_success.txt";
    }

    /* 回调接口 */
    private VersionCheckCallback versionCallback;

    /**
     * Receives the server and local offline-package version numbers on the Handler's thread; a
     * local value of 0 means version_h.txt was missing or unreadable.
     */
    public interface VersionCheckCallback {
        void onVersionChecked(int serverVersion, int localVersion);
    }

    /* 校验离线版本 */
    public void checkVersion_h(VersionCheckCallback callback) {
        // Stored before the thread starts so versionH5Handler can see it; a later call replaces
        // it. If the fetch or parse fails, no message is posted and the callback is not invoked.
        this.versionCallback = callback;
        new Thread(versionH5Runnable).start();
    }

    /* 校验在线安装版本 */
    public void checkVersion() {
        // The result reaches versionHandler, which may show the update dialog.
        new Thread(versionRunnable).start();
    }

    private Runnable versionH5Runnable = new Runnable() {
        @Override
        public void run() {
            // Runs on a background thread, since Android does not allow network reads on the main
            // thread.
            String versionPath = ConfigUtil.getConfigValue(mContext, "version_url_h");
            BufferedReader br = null;
            try {
                URL url = new URL(versionPath);
                br = new BufferedReader(new InputStreamReader(url.openStream()));
                String line;
                int i = 0;
                // Stays 0 if the response has no lines.
                int versionCode = 0; //最新在线版本号
                //继续读取
                while ((line = br.readLine()) != null) {
                    if (i == 0) {
                        // Only the first line is parsed: "versionCode:7" splits on the colon to
                        // give 7. A line without a colon throws ArrayIndexOutOfBoundsException and
                        // a non-numeric value throws NumberFormatException; both are caught below,
                        // so no message is sent.
                        versionCode = Integer.parseInt(line.split(":")[1]);
                    }
                    i++;
                }
                //在主界面显示版本号
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("versionCode", versionCode);
                msg.setData(data);
                // Hands the result to the Handler's thread, where the local file is read and the
                // callback runs.
                versionH5Handler.sendMessage(msg);
            } catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /* 更新需要的数据 */
    private Handler versionH5Handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int versionCode = data.getInt("versionCode");
            // Local offline-package version; it is 0 when the file is absent or malformed, so any
            // positive server number compares as newer.
            int versionCode_local = readSdVersion("version_h.txt");
            if (versionCallback != null) {
                versionCallback.onVersionChecked(versionCode, versionCode_local);
            }
        }
    };

    private Runnable versionRunnable = new Runnable() {
        @Override
        public void run() {
            String versionPath = ConfigUtil.getConfigValue(mContext, "version_url");
            BufferedReader br = null;
            try {
                URL url = new URL(versionPath);
                br = new BufferedReader(new InputStreamReader(url.openStream()));
                String line;
                int i = 0;
                int versionCode = 0; //最新在线版本号
                String versionName = "";
                ArrayList<String> msgList = new ArrayList<>();
                //继续读取
                while ((line = br.readLine()) != null) {
                    if (i == 0) {
                        versionCode = Integer.parseInt(line.split(":")[1]);
                    } else if (i == 1) {
                        // Keeps the text between the first and second colon, so "versionName:2.1"
                        // gives "2.1".
                        versionName = line.split(":")[1];
                    }
                    if (i >= 3) {
                        msgList.add(line);
                    }
                    i++;
                }
                //在主界面显示版本号
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("versionCode", versionCode);
                data.putString("versionName", versionName);
                data.putStringArrayList("msgList", msgList);
                msg.setData(data);
                versionHandler.sendMessage(msg);
            } catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /* 更新需要的数据 */
    private Handler versionHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            int versionCode = data.getInt("versionCode");
            ArrayList<String> msgList = data.getStringArrayList("msgList");
            // Reset so that notes from an earlier check are not appended again.
            msgStr = "";
            // Joins the notes with single newlines and no leading newline, so ["a","b"] becomes
            // "a\nb".
            for (String str : msgList) {
                if ("".equals(msgStr)) {
                    msgStr = str;
                } else {
                    msgStr += "\n" + str;
                }
            }
            int versionCode_local = readSdVersion("version.txt");
            Log.i(TAG, "本设备安装版本号-->" + versionCode_local);
            Log.i(TAG, "服务器软件版本号-->" + versionCode);
            // Requires a positive local version, so a device with no readable version.txt is never
            // prompted. With local 5 and server 6 the dialog shows; with local 0 and server 6 it
            // does not.
            if (versionCode_local > 0 && versionCode > versionCode_local) {
                //如果设备版本<服务器版本，提示更新
                showUpdateDialog();
            }
        }
    };

    /* 提示更新对话框 */
    private void showUpdateDialog() {
        // The positive button starts the APK download; the negative button only dismisses the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("软件版本更新");
        builder.setMessage("发现最新的版本，是否立即更新！");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDownloadDialog();
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The built dialog is handed to SystemUtil.setDialog instead of being shown here.
        SystemUtil.setDialog(builder.create());

    }

    /* 显示下载进度框 */
    private void showDownloadDialog() {
        // A new dialog is created for each download and stored in progressDialog, which
        // appDownHandler later updates and dismisses.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.show();
        // Shows the release notes gathered by the most recent checkVersion.
        progressDialog.setTextMsg(msgStr);
        //启动下载文件
        downLoadAPP();
    }

    /* 显示离线包下载进度框 */
    public void showDistDownloadDialog() {
        // Public entry point for the offline-package update; no release notes are set on this
        // dialog.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.show();
        downLoadDist();
    }

    /* 下载APP */
    private void downLoadAPP() {
        String url = "";
        // The service, query and timer are assigned before downLoadFile and scheduling, because
        // appTimerTask reads them on the timer thread.
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        query = new DownloadManager.Query();
        downloadManagerUtil = new DownloadManagerUtil(mContext);
        mTimer = new Timer();
        url = ConfigUtil.getConfigValue(mContext, "app_url");
        mDownloadId = downloadManagerUtil.downLoadFile(url, appName, downloadManager);
        // Polls every 500 ms, starting immediately. Because appTimerTask is a single field
        // instance and a TimerTask can be scheduled only once, polling can start only once per
        // UpdateManagerH5.
        mTimer.schedule(appTimerTask, 0, 500);
    }

    private TimerTask appTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer thread, so UI changes are posted to appDownHandler rather than
            // made here.
            Cursor cursor = downloadManager.query(query.setFilterById(mDownloadId));
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                Log.i("downaaa", "statusaaa:" + status);
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        distTimerTask.cancel();
                        // Cancelling the Timer stops further polls, and mProgress is forced to 100
                        // on completion.
                        mTimer.cancel();
                        mProgress = 100;
                        appDownHandler.sendEmptyMessage(DOWN_OVER);
                        Log.i("down", "====下载完成 =====");
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        Log.i("down", "====正在下载=====");
                        long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        long bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                        // Multiplying before dividing keeps the integer result from truncating to
                        // 0.
                        mProgress = (int) (bytesSoFar * 100 / totalBytes);
                        appDownHandler.sendEmptyMessage(DOWN_UPDATE);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        // Stops polling; on DOWN_FAIL the dialog is dismissed and no message is
                        // shown to the user.
                        mTimer.cancel();
                        appDownHandler.sendEmptyMessage(DOWN_FAIL);
                        break;
                }
            }
            cursor.close();
        }
    };

    private Handler appDownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWN_UPDATE:
                    // mProgress is read here on the Handler's thread, after the timer thread wrote
                    // it.
                    progressDialog.setProgress(mProgress);
                    break;
                case DOWN_OVER:
                    progressDialog.dismiss();
                    // Removes the offline zip and the success marker before the installer is
                    // launched.
                    delDistZip();
                    installApk();
                    break;
                case DOWN_FAIL:
                case ZIP_OVER:
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /* 安装应用 */
    private void installApk() {
        // Uses the same name the download was requested under; if the file is missing, a Toast is
        // shown and nothing else happens.
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), appName);
        if (!apkFile.exists()) {
            Toast.makeText(mContext, "安装文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        //判断是否是AndroidN以及更高的版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(mContext,
                    mContext.getPackageName() + ".fileprovider", apkFile);
            i.setDataAndType(uri, "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            i.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
        }
        // Needed when mContext is not an Activity, because starting an activity from a
        // non-Activity context requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager packageManager = mContext.getPackageManager();
        // Checking for a matching activity first avoids an ActivityNotFoundException from
        // startActivity.
        List<ResolveInfo> list = packageManager.queryIntentActivities(i, 0);
        if (list.size() > 0) {
            mContext.startActivity(i);
        } else {
            Toast.makeText(mContext, "没有找到可以安装应用的程序", Toast.LENGTH_SHORT).show();
        }
    }

    /* 下载离线包 */
    private void downLoadDist() {
        String url = "";
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        query = new DownloadManager.Query();
        downloadManagerUtil = new DownloadManagerUtil(mContext);
        mTimer = new Timer();
        url = ConfigUtil.getConfigValue(mContext, "dist_url");
        //先删除之前的文件
        delDistZip();
        // delDistZip has already run, so an old zip with the same name and the previous success
        // marker are gone; the marker is created again only after a successful unzip.
        mDownloadId = downloadManagerUtil.downLoadFile(url, distName, downloadManager);
        // Polls once a second, starting immediately; like appTimerTask, distTimerTask can be
        // scheduled only once per instance.
        mTimer.schedule(distTimerTask, 0, 1000);
    }

    private TimerTask distTimerTask = new TimerTask() {
        @Override
        public void run() {
            Cursor cursor = downloadManager.query(query.setFilterById(mDownloadId));
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                Log.i("down", "status:" + status);
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        distTimerTask.cancel();
                        mTimer.cancel();
                        //下载完成进行相关逻辑操作
                        mProgress = 50;
                        // Download completion is shown as 50 percent because unzipping fills the
                        // second half of the bar.
                        distDownHandler.sendEmptyMessage(DOWN_OVER);
                        Log.i("down", "====下载完成 =====");
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        Log.i("down", "====正在下载=====");
                        long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        long bytesSoFar = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        // 下载占进度的前一半，解压占后一半
                        mProgress = (int) (bytesSoFar * 100 / totalBytes) / 2;
                        // At 40 percent downloaded, 40 / 2 = 20 is shown in the dialog.
                        distDownHandler.sendEmptyMessage(DOWN_UPDATE);
                        break;
                    case DownloadManager.STATUS_FAILED:
                        mTimer.cancel();
                        distDownHandler.sendEmptyMessage(DOWN_FAIL);
                        break;
                }
            }
            cursor.close();
        }
    };

    /* 更新离线包 的handler */
    private Handler distDownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWN_UPDATE:
                    progressDialog.setProgress(mProgress);
                    break;
                case DOWN_OVER:
                    // Unzipping starts from the Handler's thread, and its listener reports back
                    // through this same Handler.
                    unZipFile();
                    progressDialog.setText("正在安装离线包，请稍等");
                    break;
                // Order matters: delDistZip also deletes v_success.txt, so the marker must be
                // created after it, or getSuccess would report false.
                case ZIP_OVER:
                    //移除压缩包，防止下次再更新
                    delDistZip();
                    //创建安装成功文件
                    createFile();
                    progressDialog.dismiss();
                    // Relies on MainActivity.instance being set when the unzip finishes.
                    MainActivity.instance.showRestartDialog();
                    break;
                case DOWN_FAIL:
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /* 解压文件 */
    private void unZipFile() {
        // The source is the zip in the external storage Download folder, and the destination is
        // the configured dist_path, the same directory that holds the version and marker files.
        ZipProgressUtil.UnZipFile(Environment.getExternalStorageDirectory() + "/Download/" + distName,
                Environment.getExternalStorageDirectory() + ConfigUtil.getConfigValue(mContext, "dist_path"),
                new ZipProgressUtil.ZipListener() {
                    @Override
                    public void zipStart() {
                    }

                    @Override
                    public void zipProgress(int progress) {
                        // Maps unzip progress onto 50 to 100: 0 gives 50, 60 gives 80, and 100
                        // gives 100.
                        mProgress = (progress + 100) / 2;
                        distDownHandler.sendEmptyMessage(DOWN_UPDATE);
                    }

                    @Override
                    public void zipSuccess() {
                        Log.i(TAG, "assets.zip is success");
                        // The listener posts messages instead of touching the dialog directly, so
                        // dialog work always happens on the Handler's thread.
                        distDownHandler.sendEmptyMessage(ZIP_OVER);
                    }

                    @Override
                    public void zipFail() {
                        // An unzip failure reuses DOWN_FAIL, which only dismisses the dialog.
                        distDownHandler.sendEmptyMessage(DOWN_FAIL);
                    }
                });
    }

    /* 创建更新成功标记 文件 */
    public void createFile() {
        // createNewFile leaves an existing file alone and throws if the parent directory is
        // missing; errors are only logged.
        File file = new File(v_success);
        try {
            //创建文件
            file.createNewFile();
            Log.i(TAG, "create file : " + v_success);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* 判断更新文件是否成功 */
    public boolean getSuccess() {
        // True once a full offline update has finished, until the next delDistZip removes the
        // marker.
        File file = new File(v_success);
        return file.exists();
    }

    /**
     * Called before a new offline download, after an unzip and after an APK download; files that
     * are missing are skipped.
     */
    public void delDistZip() {
        //移除压缩包，防止下次再更新
        String packName = Environment.getExternalStorageDirectory() + "/Download/" + distName;
        File dis = new File(packName);
        if (dis.exists()) {
            dis.delete();
            Log.i(TAG, "delete file : " + packName);
        }
        File file = new File(v_success);
        if (file.exists()) {
            file.delete();
            Log.i(TAG, "delete file : " + v_success);
        }
    }

    /**
     * 设置版本号-离线包
     */
    public void setSdVersion_h(String version_h) {

        // Writes to the same path that readSdVersion("version_h.txt") reads, in the
        // "versionCode:N" form it parses; FileWriter without append replaces any earlier content.
        String path = Environment.getExternalStorageDirectory() + ConfigUtil.getConfigValue(mContext, "dist_path") + "version_h.txt";
        File file = null;
        try {
            file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file);
            String msg = "versionCode:" + version_h;
            try {
                fileWriter.write(msg);
            } finally {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /* 从SD卡读取版本号 */
    public int readSdVersion(String txtName) {
        // Defaults to 0, which is returned when the file is missing or empty, or its first line
        // does not parse.
        int version = 0;
        InputStreamReader reader = null;
        BufferedReader bufReader = null;

        String path = Environment.getExternalStorageDirectory() + ConfigUtil.getConfigValue(mContext, "dist_path") + txtName;
        try {
            File file = new File(path);
            // A missing path, or a directory at the path, leaves version at 0.
            if (file.isFile() && file.exists()) {
                reader = new InputStreamReader(new FileInputStream(file));
                bufReader = new BufferedReader(reader);
                String line = "";
                int i = 0;
                //继续读取
                while ((line = bufReader.readLine()) != null) {
                    if (i == 0) {
                        // Only the first line counts, so "versionCode:12" gives 12; later lines
                        // are read and ignored.
                        version = Integer.parseInt(line.split(":")[1]);
                    }
                    i++;
                }
            }
        } catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * 从Assets读取离线包资源文件中的版本号
     */
    public int readAssetsVersion() {
        int version = 0;
        InputStreamReader reader = null;
        BufferedReader bufReader = null;
        try {
            //直接读取assets根目录下的资源文件
            InputStream inputStream = mContext.getAssets().open("assets.txt");
            reader = new InputStreamReader(inputStream);
            bufReader = new BufferedReader(reader);
            String line = "";
            int i = 0;
            while ((line = bufReader.readLine()) != null) {
                if (i == 0) {
                    version = Integer.parseInt(line.split(":")[1]);
                }
                i++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            // Parse failures are logged and leave the result at 0, the same as a missing asset.
            Log.e("ReadVersion", "解析版本号失败: " + e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("ReadVersion", "解析版本号失败: " + e.getMessage());
        } finally {
            try {
                if (bufReader != null) {
                    bufReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

}
