/*
 * Downloads an app update APK in the background and offers it for install. onStartCommand reads
 * the URL from the intent, prepares the target file on external storage, posts a progress
 * notification and starts a worker thread. The thread streams the file, raising the same
 * notification in five-percent steps. It then compares the APK's package name and signatures with
 * the installed app and hands the result to a main-thread Handler. The handler either shows a
 * failure message or opens the installer, then stops the service.
 */
package com.zalrelor.qian100.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.zalrelor.qian100.R;
import com.zalrelor.qian100.activity.addition.GesturePwdActivity;
import com.zalrelor.qian100.activity.addition.LoginActivity;
import com.zalrelor.qian100.constant.Provider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateService extends Service {
    private static final int DOWNLOAD_ERROR = 0;
    private static final int DOWNLOAD_SUCCESS = 1;
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    /**
     * The launcher icon's resource id doubles as the notification id, so every notify call in this
     * class updates the same single notification.
     */
    private int notificationId = R.drawable.ic_launcher;
    private String downloadURL;
    private String appName;
    private File updateDir = null;
    private File updateFile = null;
    private PendingIntent pendingIntent;
    private RemoteViews contentView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without an intent there is no download URL, so the service stops at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        appName = getString(R.string.app_name);
        downloadURL = intent.getStringExtra("downloadURL");
        // Order matters: createFile sets updateFile, and createNotification sets the manager,
        // contentView and pendingIntent, which the worker thread and handler both use.
        createFile(appName);
        createNotification();
        createThread();
        return super.onStartCommand(intent, flags, startId);
    }

    public void createThread() {
        // Built on the thread that runs onStartCommand, so worker messages are handled there and
        // can safely touch the notification and start activities.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWNLOAD_ERROR:
                        mNotification.setLatestEventInfo(UpdateService.this, appName, "下载失败", pendingIntent);
                        mNotificationManager.notify(notificationId, mNotification);
                        stopSelf();
                        break;
                    case DOWNLOAD_SUCCESS:
                        // 安装文件
                        Uri uri = Uri.fromFile(updateFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // Replaces the notification's tap action with the install intent, so
                        // tapping the notification after success also opens the installer.
                        pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, intent, 0);
                        mNotification.setLatestEventInfo(UpdateService.this, appName, "下载成功，点击安装", pendingIntent);
                        mNotificationManager.notify(notificationId, mNotification);
                        // NEW_TASK is required to start an activity from a Service context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        stopSelf();
                        break;
                    default:
                        stopSelf();
                        break;
                }
            }
        };

        final Message message = new Message();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long downLodaded = downloadFile(downloadURL, updateFile.toString());
                    if (downLodaded > 0) {
                        // The signature check runs on the worker thread because it parses the
                        // whole archive. Only the success or error code reaches the handler.
                        message.what = isSameSignedPackage(updateFile) ? DOWNLOAD_SUCCESS : DOWNLOAD_ERROR;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.what = DOWNLOAD_ERROR;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /********************************************************************************
     * notification
     ********************************************************************************/
    private void createNotification() {
        // The notification uses a custom RemoteViews layout with a title, percent text and a 0–100
        // progress bar. downloadFile changes this same contentView and posts it again.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        contentView = new RemoteViews(getPackageName(), R.layout.layout_notification_update);
        mNotification.icon = notificationId;
        contentView.setTextViewText(R.id.tv_title, "正在下载");
        contentView.setTextViewText(R.id.tv_percent, "0%");
        contentView.setProgressBar(R.id.pb_download_progress, 100, 0, false);
        mNotification.tickerText = "开始下载";

        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotification.contentView = contentView;
        Intent intent = null;
        // Tapping during the download opens the gesture screen when a gesture password is set, and
        // the login screen otherwise; both receive mode 1.
        if (Provider.getInstance().isGesture()) {
            intent = new Intent(this, GesturePwdActivity.class);
            intent.putExtra("mode", 1);
        } else {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("mode", 1);
        }
        pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.contentIntent = pendingIntent;
        mNotificationManager.notify(notificationId, mNotification);
    }

    /********************************************************************************
     * 下载文件
     ********************************************************************************/
    private long downloadFile(String downloadUrl, String file) throws Exception {
        // Returns the number of bytes written. Progress is shown in steps of down_step percent,
        // and updateCount holds the percentage last shown.
        int down_step = 5;// 提示step
        int totalSize;// 文件总大小
        int downloadCount = 0;// 已经下载好的大小
        int updateCount = 0;// 已经提示的进度百分比

        InputStream inputStream = null;
        OutputStream outputStream = null;

        URL url = new URL(downloadUrl);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setConnectTimeout(10000);
        httpURLConnection.setReadTimeout(10000);
        totalSize = httpURLConnection.getContentLength();
        // Only a 404 is turned into an exception here. Other error responses make getInputStream
        // throw an IOException instead.
        if (httpURLConnection.getResponseCode() == 404) {
            throw new Exception("download connection failed!");
        }
        try {
            inputStream = httpURLConnection.getInputStream();
            // Opening with append false truncates any earlier file at this path, so a previous APK
            // is overwritten.
            outputStream = new FileOutputStream(file, false);

            byte buffer[] = new byte[1024];
            int readsize;
            while ((readsize = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, readsize);
                downloadCount += readsize;
                // The first chunk always shows 5%. After that, a step fires once the real
                // percentage is at least down_step above the value last shown. For example, with a
                // total of 1000 bytes, 120 bytes read gives 12; 12 - 5 = 7 >= 5, so the display
                // moves to 10%. The long cast keeps downloadCount * 100 from overflowing int.
                if (updateCount == 0 || ((long) downloadCount * 100 / totalSize - down_step) >= updateCount) {
                    updateCount += down_step;
                    // 更改下载进度
                    contentView.setTextViewText(R.id.tv_percent, updateCount + "%");
                    contentView.setProgressBar(R.id.pb_download_progress, 100, updateCount, false);
                    mNotificationManager.notify(notificationId, mNotification);
                }
            }
        } finally {
            // Cleanup sits in finally so the connection and both streams are released even when a
            // read or write throws.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return downloadCount;
    }

    private boolean isSameSignedPackage(File apk) {
        // Accepts the APK only if it parses, has at least one signature, and carries this app's
        // package name. Its signature array must also equal the installed app's, element by
        // element, through Arrays.equals.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /********************************************************************************
     * 创建本地文件
     ********************************************************************************/
    private void createFile(String name) {
        // updateDir and updateFile are set only when external storage is mounted. Each update goes
        // to the same qian100/<app name>.apk path, and the empty file is created up front for
        // downloadFile to overwrite.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            updateDir = new File(Environment.getExternalStorageDirectory() + "/qian100");
            updateFile = new File(updateDir + "/" + name + ".apk");
            if (!updateDir.exists()) {
                updateDir.mkdirs();
            }
            if (!updateFile.exists()) {
                try {
                    updateFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
