/*
 * Stand-in for the hybrid web framework's plugin base (com.iflytek.mobilex.hybrid.plugin.AbsPlugin):
 * a JS service's native side. The web activity creates it, hands it the activity and preferences,
 * and routes page calls, activity results, permission results and destroy to it.
 */
package com.iflytek.mobilex.hybrid.plugin;

import android.content.Intent;
import android.content.SharedPreferences;

import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

import org.json.JSONException;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsPlugin {

    // above the activity's own request codes (10002, 10003, 0x111111-0x111118)
    private static final AtomicInteger sRequestCode = new AtomicInteger(0x200000);

    protected BaseWebActivity activityInterface;
    protected SharedPreferences mPreferences;

    public static int generateRequestCode() {
        return sRequestCode.getAndIncrement();
    }

    public final void initialize(BaseWebActivity activity, SharedPreferences preferences) {
        activityInterface = activity;
        mPreferences = preferences;
        pluginInitialize();
    }

    protected void pluginInitialize() {
    }

    /** @return false when the action is not this plugin's */
    public abstract boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException;

    public boolean hasPermission() {
        return true;
    }

    public void requestPermissions(int requestCode) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
    }
}
