/*
 * Posts a local notification that opens the app's launch activity when tapped. Each call makes
 * sure the channel exists on Android O and later, builds the notification and posts it under a new
 * id. Because the id is new each time, earlier notifications stay visible instead of being
 * replaced.
 */
package com.bt.ycehome.ui.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bt.ycehome.ui.R;

/**
 * 本地通知
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "ycehome";
    /**
     * Incremented before each post, so ids start at 1. It is shared by all calls and starts again
     * from 0 when the process restarts.
     */
    private static int notificationId = 0;

    public static void showNotification(Context context, String ticker, String title, String text) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not add a second channel, so running
        // this on every call is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        // 点击通知打开应用
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent, the notification is still shown but does nothing when tapped.
        if (launch != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 12 and later reject a PendingIntent that has no mutability flag;
                // FLAG_IMMUTABLE is available from API 23.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent, and its extras are refreshed on each call.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, flags));
        }
        manager.notify(++notificationId, builder.build());
    }
}
