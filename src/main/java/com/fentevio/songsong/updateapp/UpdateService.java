/*
 * Started with a download URL extra, the service builds one custom notification, runs a
 * DownloadThread that streams the response into a temporary file, and gets progress and the
 * outcome back on the main looper through mHandler. Progress and result notices share NOTIFY_ID,
 * so the result replaces the progress bar. mDownloading blocks a second start until onFinished
 * clears it, and the service stops itself after the outcome or when no URL is given.
 */
package com.fentevio.songsong.updateapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fentevio.songsong.R;
import com.fentevio.songsong.utility.CommonConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本 apk：通知栏显示进度，下载完成后打开安装界面
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";

    /**
     * Intent extra keys: KEY_DOWN_URL is required, while KEY_APP_NAME is optional and also names
     * the saved apk file.
     */
    public static final String KEY_APP_NAME = "Key_App_Name";
    public static final String KEY_DOWN_URL = "Key_Down_Url";

    /**
     * Shared by the progress notice and the final one, so posting the final one replaces the
     * ongoing progress bar.
     */
    private static final int NOTIFY_ID = 0x5501;
    private static final int MSG_PROGRESS = 1;
    private static final int MSG_SUCCESS = 2;
    private static final int MSG_FAIL = 3;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private RemoteViews mRemoteViews;
    private String mAppName;
    private File mApkFile;
    /**
     * Read and written only on the main thread: set just before the thread starts and cleared in
     * onFinished, which runs via mHandler.
     */
    private boolean mDownloading = false;

    /**
     * 当前安装的版本号，取不到时为 0
     */
    public static int getAPKVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start request during a download only shows a toast; the running download keeps its
        // URL, file and notification.
        if (mDownloading) {
            Toast.makeText(this, R.string.is_downing, Toast.LENGTH_SHORT).show();
            return START_NOT_STICKY;
        }
        // A null intent or an empty URL stops the service before any notification or file is made.
        String url = intent == null ? null : intent.getStringExtra(KEY_DOWN_URL);
        if (TextUtils.isEmpty(url)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        mAppName = intent.getStringExtra(KEY_APP_NAME);
        if (TextUtils.isEmpty(mAppName)) {
            mAppName = CommonConstants.SONGSONG_APP_NAME;
        }
        File downDir = new File(CommonConstants.SONGSONG_DOWN);
        if (!downDir.exists()) {
            downDir.mkdirs();
        }
        // With app name "X", the thread first writes "X.apk.tmp" in the download directory and
        // renames it to "X.apk" only when complete.
        mApkFile = new File(downDir, mAppName + ".apk");

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification_item);
        mRemoteViews.setTextViewText(R.id.notificationTitle,
                mAppName + getString(R.string.main_apk_downloading));
        mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(mAppName + getString(R.string.main_apk_downloading))
                .setOngoing(true)
                .setContent(mRemoteViews);
        // Needs mNotificationManager, mRemoteViews and mBuilder set above; it posts the 0% notice
        // before the thread can send progress.
        showProgress(0);

        mDownloading = true;
        new DownloadThread(url, mApkFile).start();
        return START_NOT_STICKY;
    }

    /**
     * Each call reposts the whole notification from the same builder and RemoteViews, which is why
     * the thread sends a message only when the whole percent rises.
     */
    private void showProgress(int percent) {
        mRemoteViews.setTextViewText(R.id.notificationPercent, percent + "%");
        mRemoteViews.setProgressBar(R.id.notificationProgress, 100, percent, false);
        mNotificationManager.notify(NOTIFY_ID, mBuilder.build());
    }

    private Intent getInstallIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Required because the activity is started from a Service context, which has no task of
        // its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Builds a new builder without the RemoteViews, so the ongoing progress layout is dropped;
     * auto-cancel removes the notice when tapped. On success the installer opens at once and stays
     * reachable from the notice.
     */
    private void onFinished(boolean success) {
        mDownloading = false;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setContentTitle(mAppName)
                .setAutoCancel(true);
        if (success) {
            Intent install = getInstallIntent(mApkFile);
            builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentText(getString(R.string.down_sucess))
                    .setContentIntent(PendingIntent.getActivity(this, 0, install,
                            PendingIntent.FLAG_UPDATE_CURRENT));
            mNotificationManager.notify(NOTIFY_ID, builder.build());
            startActivity(install);
        } else {
            builder.setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentText(getString(R.string.down_fail));
            mNotificationManager.notify(NOTIFY_ID, builder.build());
            Toast.makeText(this, R.string.down_fail, Toast.LENGTH_SHORT).show();
        }
        stopSelf();
    }

    /**
     * Bound to the main looper so notification, toast and activity calls from the download thread
     * run on the UI thread; MSG_PROGRESS carries the percent in arg1.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    showProgress(msg.arg1);
                    break;
                case MSG_SUCCESS:
                    onFinished(true);
                    break;
                case MSG_FAIL:
                    onFinished(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 先写入 .tmp 文件，完整下载后再改名为 apk
     */
    private class DownloadThread extends Thread {
        private final String mUrl;
        private final File mTarget;

        DownloadThread(String url, File target) {
            mUrl = url;
            mTarget = target;
        }

        @Override
        public void run() {
            File tmp = new File(mTarget.getPath() + ".tmp");
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            boolean ok = false;
            try {
                conn = (HttpURLConnection) new URL(mUrl).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                // Any status other than 200 is thrown into the catch, so it is handled as a failed
                // download.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + conn.getResponseCode());
                }
                // -1 when the server sends no length; then no progress messages are sent and the
                // bar stays at 0% until the result arrives.
                long total = conn.getContentLength();
                is = conn.getInputStream();
                fos = new FileOutputStream(tmp);
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                int n;
                while ((n = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Computed in long so done * 100 cannot overflow; for example, 1,000,000
                        // of 2,000,000 bytes gives 50.
                        int percent = (int) (done * 100 / total);
                        if (percent > lastPercent) {
                            lastPercent = percent;
                            mHandler.obtainMessage(MSG_PROGRESS, percent, 0).sendToTarget();
                        }
                    }
                }
                // Closed and nulled before the rename so the file is complete and released, and
                // the finally block does not close it again.
                fos.flush();
                fos.close();
                fos = null;
                // An old apk of the same name is removed first so the rename can take its place;
                // if the rename still fails, ok stays false.
                if (mTarget.exists()) {
                    mTarget.delete();
                }
                ok = tmp.renameTo(mTarget);
            } catch (Exception e) {
                Log.e(TAG, "download failed: " + mUrl, e);
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
                // After any exception or failed rename, the partial temporary file is removed and
                // the failure message follows.
                if (!ok) {
                    tmp.delete();
                }
            }
            // Sent once, after the streams and connection are closed, so onFinished sees either
            // the renamed apk or no file.
            mHandler.sendEmptyMessage(ok ? MSG_SUCCESS : MSG_FAIL);
        }
    }
}
