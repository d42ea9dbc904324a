/*
 * Builds the start intent for CrossActivity from a caller's JSON parameters. launchCrossActivity
 * reads the user fields and decodes each non-empty one through StringCipher with
 * AppPaths.fallbackCode. It copies them, plus serverUrl, into a fresh JSON object. It then passes
 * that object's string form and the two class names as intent extras, and starts the activity from
 * the caller's activity.
 */
package com.bramevan.loan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.bramevan.loan.sdk.ui.CrossActivity;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.util.StringCipher;

import org.json.JSONObject;

public class LoanLauncher {
    public static String defaultServerUrl = "";
    public static String defaultAppKey = "";

    //总入口
    public static void launchCrossActivity(Activity activity, JSONObject param, String loginClassName, String realAuthClassName) {


        JSONObject resultJson = new JSONObject();
        // Absent keys become empty strings, except uId, which defaults to "0". serverUrl is never
        // decoded and is copied as given.
        String serverUrl = param.has("serverUrl") ? param.optString("serverUrl") : "";
        String name = param.has("name") ? param.optString("name") : "";
        //手机号
        String phone = param.has("phone") ? param.optString("phone") : "";
        //身份证号
        String idCard = param.has("idCard") ? param.optString("idCard") : "";
        //用户id
        String uId = param.has("uId") ? param.optString("uId") : "0";
        //用户身份验证状态
        String authStatus = param.has("authStatus") ? param.optString("authStatus") : "";


        // Empty values skip decoding, so an empty input stays empty in the output. If any decode
        // or put throws, the exception is only printed and the keys not yet written are left out,
        // so the activity still starts with a partial or empty param object.
        try {
            if (!TextUtils.isEmpty(name)) {
                name = StringCipher.decode(name, AppPaths.fallbackCode);
            }
            if (!TextUtils.isEmpty(phone)) {
                phone = StringCipher.decode(phone, AppPaths.fallbackCode);
            }
            if (!TextUtils.isEmpty(idCard)) {
                idCard = StringCipher.decode(idCard, AppPaths.fallbackCode);
            }
            if (!TextUtils.isEmpty(uId)) {
                uId = StringCipher.decode(uId, AppPaths.fallbackCode);
            }

            if (!TextUtils.isEmpty(authStatus)) {
                authStatus = StringCipher.decode(authStatus, AppPaths.fallbackCode);
            }
            resultJson.putOpt("name", name);
            resultJson.putOpt("phone", phone);
            resultJson.putOpt("idCard", idCard);
            resultJson.putOpt("uId", uId);
            resultJson.putOpt("serverUrl", serverUrl);
            resultJson.putOpt("authStatus", authStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent intent = new Intent(activity, CrossActivity.class);
        intent.putExtra("param", resultJson.toString());
        intent.putExtra("loginClassName", loginClassName);
        intent.putExtra("realAuthClassName", realAuthClassName);
        activity.startActivity(intent);
    }


}
