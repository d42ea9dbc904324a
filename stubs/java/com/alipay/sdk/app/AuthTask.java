// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk.app) and the Alipay app. A sign-in service is not
// rebuilt: authV2 answers as a user who agrees would, with the result map the SDK hands back (resultStatus,
// result, memo; result holds success, result_code, app_id, auth_code and user_id as a query string), derived
// from the request. No network is used.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always answers at once with resultStatus 9000 and a code derived from the request, and
     * isShowLoading is ignored, unlike the Alipay SDK, which hands the request to the Alipay app
     * and waits for the user.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Uri request = Uri.parse("?" + authInfo);
        String appId = request.getQueryParameter("app_id");
        if (appId == null) {
            appId = "";
        }
        byte[] user = digest(appId + "|" + activity.getPackageName());
        // the same app on the same device signs in as the same Alipay user; each request gets its own code
        String userId = "2088" + String.format("%012d", new BigInteger(1, user).mod(BigInteger.TEN.pow(12)));
        String authCode = String.format("%032x", new BigInteger(1, digest(authInfo + "|" + userId))).substring(0, 32);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("result", "success=true&result_code=200&app_id=" + appId
                + "&auth_code=" + authCode + "&user_id=" + userId);
        result.put("memo", "");
        return result;
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
