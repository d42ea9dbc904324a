/*
 * A started, unbound service that plays the default notification sound once and then stops itself.
 */
package com.bt.ycehome.ui.util;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.IBinder;

/**
 * 界面被覆盖时的报警：播放一次提示音后结束
 */
public class AlarmService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // getRingtone returns null when no sound can be resolved, and playback is then skipped.
        Ringtone ringtone = RingtoneManager.getRingtone(this,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
        // stopSelf(startId) stops the service only if no newer start request has arrived.
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through startService.
        return null;
    }
}
