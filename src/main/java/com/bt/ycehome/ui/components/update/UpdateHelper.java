/*
 * Offers a new app version, downloads the package with the system DownloadManager and opens the
 * installer when the download finishes. The download id is kept in shared preferences, so
 * onActivityResume still finds a download that completed while nothing listened. onActivityResume
 * and onActivityStop must be paired: resume registers one static completion receiver on the
 * application context, and stop removes it.
 */
package com.bt.ycehome.ui.components.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.bt.ycehome.ui.components.update.config.UpdateConfig;
import com.bt.ycehome.ui.model.version.Version;

/**
 * 版本更新：提示新版本，用系统下载管理下载安装包，下载完成后打开安装
 */
public class UpdateHelper {
    private static final String PREFS = "update";
    private static final String DOWNLOAD_ID = "download_id";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private static BroadcastReceiver downloadReceiver;

    public static void showUpdateDialog(final Context context, final Version version) {
        // When updateMode is 1, back and outside taps cannot dismiss the dialog, and cancel
        // finishes the page if the context is an Activity.
        final boolean force = UpdateConfig.updateMode == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null edition adds nothing to the title.
        builder.setTitle("发现新版本" + (version.getEdition() == null ? "" : version.getEdition()));
        builder.setMessage("是否下载并安装新版本？");
        builder.setCancelable(!force);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // download checks the URL itself and shows a toast when it is blank.
                download(context, version.getDownloadurl());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (force && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        builder.show();
    }

    /** 页面可见时监听下载完成；页面不在时已下载完成的也在这里安装 */
    public static void onActivityResume(Context context) {
        final Context appContext = context.getApplicationContext();
        // Registered only while the static field is null, so repeated resumes don't stack
        // receivers.
        if (downloadReceiver == null) {
            downloadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    // Broadcasts for other downloads are ignored; only the id saved by download
                    // triggers an install check.
                    if (id == pendingDownload(appContext)) {
                        installIfDone(appContext);
                    }
                }
            };
            appContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        // Also checks at once, catching a download that finished while no receiver was registered.
        installIfDone(appContext);
    }

    public static void onActivityStop(Context context) {
        if (downloadReceiver != null) {
            // Unregisters on the application context, where it was registered; without a prior
            // resume this does nothing.
            context.getApplicationContext().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    private static void download(Context context, String url) {
        // Blank URLs show a toast and queue nothing; others are trimmed before parsing.
        if (url == null || url.trim().isEmpty()) {
            Toast.makeText(context, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.trim()));
        request.setTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        request.setMimeType(APK_MIME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved under the app's external files Downloads folder as the package name plus .apk.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                context.getPackageName() + ".apk");
        long id = manager.enqueue(request);
        // Replaces any earlier id, so only the latest queued download is tracked.
        prefs(context).edit().putLong(DOWNLOAD_ID, id).apply();
        Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
    }

    private static void installIfDone(Context context) {
        long id = pendingDownload(context);
        // -1 means no download is being tracked.
        if (id == -1) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        // Stays -1 when the query returns no row, for example after the download was removed, and
        // is then handled as a failure.
        int status = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            cursor.close();
        }
        // Still in progress: the id is kept so a later broadcast or resume checks again.
        if (status == DownloadManager.STATUS_RUNNING || status == DownloadManager.STATUS_PENDING
                || status == DownloadManager.STATUS_PAUSED) {
            return;
        }
        // Every final state clears the id first, so a finished download is installed or reported
        // only once.
        prefs(context).edit().remove(DOWNLOAD_ID).apply();
        // Only a successful download gets a file Uri; failures and missing rows end in the failure
        // toast.
        Uri apk = status == DownloadManager.STATUS_SUCCESSFUL ? manager.getUriForDownloadedFile(id) : null;
        if (apk == null) {
            Toast.makeText(context, "新版本下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apk, APK_MIME);
        // NEW_TASK is needed because this is always called with the application context, not an
        // Activity; the read grant lets the installer open the downloaded file.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }

    private static long pendingDownload(Context context) {
        return prefs(context).getLong(DOWNLOAD_ID, -1);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
