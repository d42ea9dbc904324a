/*
 * Opens native pages and runtime permission requests for a hybrid web page, and answers the page
 * through a CallbackContext. execute parses the JSON argument string and picks a target for the
 * action. It then stores the callback in the static callback field and starts the page. Results
 * arrive later through the static notify methods or other code that reads callback. The field
 * holds one call at a time, so a newer action replaces an older pending one, and only the newest
 * can still be answered; pdf is the only action answered at once.
 */
package com.bramevan.loan.sdk.route;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.bramevan.loan.sdk.config.AppConfig;
import com.bramevan.loan.sdk.ui.PDFActivity;
import com.bramevan.loan.sdk.ui.UTVideoVerifyActivity;
import com.bramevan.loan.sdk.utils.TagLogger;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 第三方应用插件（ThirdAppPlugin）：打开宿主应用及SDK的原生页面，页面的回调保存在 callback 中，
 * 结果由 CrossActivity 的 onActivityResult / onRequestPermissionsResult 返回。
 * 方法：login、realAuth（宿主的登录、实名认证页，类名为 LoanLauncher 传给 CrossActivity 的）、liveness（活体检测）、
 * idCard（身份证拍照，参数 capture_mode）、pdf（参数 path）、video（参数作为 UTVideoVerifyActivity 的 extras）、
 * permission / keyVersion / token（参数 permission，默认 READ_PHONE_STATE，授权后返回）
 */
public class CallbackHolder extends AbsPlugin {

    private static final TagLogger logger = TagLogger.create(CallbackHolder.class.getName());

    /**
     * Shared by every instance and by static callers; null until the first action that waits for a
     * result.
     */
    public static CallbackContext callback;

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        Activity activity = activityInterface.getActivity();
        // An empty or null argument string becomes an empty object, so the opt* reads below fall
        // back to their defaults; malformed JSON throws JSONException out of execute.
        JSONObject args = TextUtils.isEmpty(rawArgs) ? new JSONObject() : new JSONObject(rawArgs);
        logger.debug("action=" + action);
        Intent intent = new Intent();
        int requestCode;
        switch (action) {
            case "login":
                // The target class name comes from the extras of the intent that launched the
                // hosting activity, so the host decides which page handles login; realAuth reads
                // its class the same way.
                intent.setClassName(activity, activity.getIntent().getStringExtra("loginClassName"));
                intent.putExtra("intent_flag", "login");
                requestCode = 10002;
                break;
            case "realAuth":
                intent.setClassName(activity, activity.getIntent().getStringExtra("realAuthClassName"));
                requestCode = 10003;
                break;
            case "liveness":
                intent.setClassName(activity, "com.bt.ycehome.ui.modules.jr.LivenessForJRActivity");
                requestCode = 1118483;
                break;
            case "idCard":
                intent.setClassName(activity, "com.bt.ycehome.ui.modules.jr.TakeIDCardActivity");
                // optInt yields 0 when capture_mode is absent or not a number.
                intent.putExtra("capture_mode", args.optInt("capture_mode"));
                requestCode = 1118485;
                break;
            case "pdf":
                // Started without a result and answered immediately, so success only means the
                // page was launched; no callback is stored.
                activity.startActivity(new Intent(activity, PDFActivity.class).putExtra("path", args.optString("path")));
                callbackContext.success();
                return true;
            case "video":
                // Stored before launch, but the page is started with startActivity, so no
                // onActivityResult answers this request; a reply has to go through the static
                // callback.
                callback = callbackContext;
                intent.setClass(activity, UTVideoVerifyActivity.class);
                for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every argument is passed as a String extra: {"a":1,"b":true} gives extras
                    // a="1" and b="true".
                    intent.putExtra(key, args.optString(key));
                }
                activity.startActivity(intent);
                return true;
            case "permission":
                return requestPermission(activity, args, callbackContext, 1118481);
            case "keyVersion":
                return requestPermission(activity, args, callbackContext, 1118488);
            case "token":
                return requestPermission(activity, args, callbackContext, 1118487);
            default:
                // Unknown action names return false; every handled branch returns true.
                return false;
        }
        // Shared tail for login, realAuth, liveness and idCard: the callback is saved before
        // launch so the result handler can find it, and the request code tells those results
        // apart.
        callback = callbackContext;
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * Always returns true. When the permission is missing, the answer waits for whatever handles
     * the permission result with the given request code; otherwise it is sent right away.
     */
    private boolean requestPermission(Activity activity, JSONObject args, CallbackContext callbackContext, int requestCode) {
        callback = callbackContext;
        // Defaults to READ_PHONE_STATE when the arguments have no permission key.
        String permission = args.optString("permission", Manifest.permission.READ_PHONE_STATE);
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else if (requestCode == 1118488) {
            notifyGrantedWithKey(AppConfig.keyVersion);
        } else if (requestCode == 1118487) {
            notifyGrantedWithToken(AppConfig.token);
        } else {
            notifyGranted();
        }
        return true;
    }

    /**
     * Static so the stored call can be answered without a plugin instance.
     */
    public static void notifyGranted() {
        // With no stored call the notification is dropped.
        if (callback != null) {
            callback.success();
        }
    }

    public static void notifyGrantedWithKey(int keyVersion) {
        if (callback != null) {
            // keyVersion is an int, so plain concatenation gives valid JSON: 3 becomes
            // {"keyVersion":3}.
            callback.success("{\"keyVersion\":" + keyVersion + "}");
        }
    }

    public static void notifyGrantedWithToken(String token) {
        if (callback != null) {
            // quote escapes and wraps the token, and null is sent as an empty string: ab"c becomes
            // {"token":"ab\"c"}.
            callback.success("{\"token\":" + JSONObject.quote(token == null ? "" : token) + "}");
        }
    }
}
