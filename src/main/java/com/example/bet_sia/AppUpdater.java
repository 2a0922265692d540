/*
 * Downloads an APK into the app's files directory and installs it through a PackageInstaller
 * session. startUpdate posts onDownloadStarted, then on a new thread runs download, posts
 * onDownloadComplete and runs install; an exception from either step is posted as
 * onDownloadFailed. install registers the status receiver before it commits.
 */
package com.example.bet_sia;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app into the app's own storage and hands it to the system's
 * package installer. The listener is called on the main thread.
 */
public class AppUpdater {
    /**
     * Shared by the receiver's filter and the commit's PendingIntent.
     */
    private static final String INSTALL_STATUS = "com.example.bet_sia.INSTALL_STATUS";

    public interface UpdateListener {
        void onDownloadStarted();

        void onDownloadComplete(File apkFile);

        void onDownloadFailed(Exception e);
    }

    /**
     * Every listener call is posted to the main looper, in the order the steps happen.
     */
    public static void startUpdate(final Activity activity, final String url, final UpdateListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadStarted();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The file is always update.apk in getFilesDir(), written over on each call.
                    final File apkFile = download(url, new File(activity.getFilesDir(), "update.apk"));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete(apkFile);
                        }
                    });
                    // onDownloadComplete is already posted here, so an IOException from install
                    // reaches onDownloadFailed after it.
                    install(activity, apkFile);
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static File download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Milliseconds: 10 s to connect, 20 s for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        try {
            // getResponseCode sends the request. Any status but 200, such as 404, becomes
            // IOException("HTTP 404 for " + url) before target is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
        } finally {
            connection.disconnect();
        }
        return target;
    }

    /**
     * Writes the file into a package installer session and commits it. The installer answers on
     * INSTALL_STATUS; when it needs the user's confirmation, its screen is opened.
     */
    private static void install(final Activity activity, File apkFile) throws IOException {
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        int sessionId = installer.createSession(
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            // The session length is the file size, and fsync forces the bytes to storage before
            // commit.
            try (InputStream in = new FileInputStream(apkFile);
                 OutputStream out = session.openWrite(apkFile.getName(), 0, apkFile.length())) {
                copy(in, out);
                session.fsync(out);
            }
            // Registered before commit so that no status broadcast is missed. It is on the
            // application context, so the confirmation intent needs FLAG_ACTIVITY_NEW_TASK.
            activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    // A pending status keeps the receiver for the final status that is sent after
                    // the user answers. Any other status, or a pending status with no confirmation
                    // intent, unregisters it. A missing status counts as failure.
                    if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)
                            == PackageInstaller.STATUS_PENDING_USER_ACTION && confirm != null) {
                        context.startActivity(confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        context.unregisterReceiver(this);
                    }
                }
            }, new IntentFilter(INSTALL_STATUS), Context.RECEIVER_NOT_EXPORTED);
            Intent status = new Intent(INSTALL_STATUS).setPackage(activity.getPackageName());
            // The session id as request code gives each session its own PendingIntent, and
            // FLAG_MUTABLE lets the installer add the status extras.
            session.commit(PendingIntent.getBroadcast(activity, sessionId, status,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Stops when read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
