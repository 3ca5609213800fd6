/*
 * Runs an in-app update in three steps: checkUpdateInfo posts a dialog to the UI thread, the
 * dialog's update button starts downloadApk on a new background thread, and once the file is
 * written and closed installApk is posted back to the UI thread to hand the APK to the system
 * installer through an ACTION_VIEW intent. The one piece of shared state is the Activity, used for
 * the UI thread, the app-specific external files directory and starting activities. getVersionName
 * stands apart and reads the installed version from the PackageManager.
 */
package com.qualavex.databox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import org.apache.cordova.CordovaWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the update dialog, downloads the new APK and opens the package installer on it.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    private static final String APK_NAME = "update.apk";

    private Activity activity;

    public UpdateManager(Activity activity, CordovaWebView webView) {
        this.activity = activity;
    }

    public void checkUpdateInfo(final UpdateInfo info) {
        // Worked out before posting so the runnable captures a final value; null or any text other
        // than exactly "true" gives an optional update.
        final boolean isForce = "true".equals(info.getIsForce());
        // Dialogs must be built on the UI thread, so posting here lets this method be called from
        // any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(info.getTitle());
                builder.setMessage(info.getDescription());
                // A forced dialog can't be dismissed with the back key, and since it also gets no
                // negative button, updating is the only way out.
                builder.setCancelable(!isForce);
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download then runs in the background with no progress shown to the
                        // user.
                        downloadApk(info.getUrl());
                    }
                });
                if (!isForce) {
                    builder.setNegativeButton("以后再说", null);
                }
                builder.show();
            }
        });
    }

    public String getVersionName() throws PackageManager.NameNotFoundException {
        // Reads the versionName of this app's own package; flag 0 asks for no extra package
        // details.
        return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    }

    private void downloadApk(final String url) {
        // Android forbids network I/O on the main thread, so the whole copy runs on its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fixed name in the app-specific external directory: FileOutputStream
                    // truncates, so each download overwrites the previous update.apk.
                    final File apkFile = new File(activity.getExternalFilesDir(null), APK_NAME);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[4096];
                    int len;
                    // A read may return fewer bytes than the buffer holds, so only len bytes are
                    // written each time; the loop ends when read returns -1 at end of stream.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                    // Runs only after both streams are closed, so the installer sees the complete
                    // file; starting the activity is posted to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            installApk(apkFile);
                        }
                    });
                } catch (IOException e) {
                    // On any IOException the failure is only logged: the user sees nothing, and no
                    // install starts.
                    Log.e(TAG, "download failed: " + e);
                }
            }
        }).start();
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
