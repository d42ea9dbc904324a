/*
 * Bridge plugin that sends an encrypted JSON request through GatewayClient. pluginInitialize
 * creates and initialises the client once. execute then reads "path" and "parameter", replaces
 * parameter.data with its EncryptionHelper.encryptToParts form, and posts the result. Every
 * response body, on success or failure, passes through responseToJson, which decrypts it with
 * decryptFromParts before it reaches the web side. The shared AppConfig.ocrBigContent value is
 * attached for OCR paths and cleared once the call finishes.
 */
package com.bramevan.loan.sdk.route;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.http.DownloadProgress;
import com.iflytek.fsp.shield.android.sdk.http.ResultCallback;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.bramevan.loan.sdk.config.AppConfig;
import com.bramevan.loan.sdk.utils.GatewayClient;
import com.bramevan.loan.sdk.utils.GatewayException;
import com.bramevan.loan.sdk.utils.TagLogger;
import com.bramevan.loan.sdk.utils.crypto.EncryptionHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加密
 */

public class EncryptedRequestPlugin extends AbsPlugin {
    private static TagLogger log = TagLogger.create(EncryptedRequestPlugin.class.getSimpleName());
    GatewayClient gateway;
    private boolean enabled = true;


    /**
     * Decodes the body as UTF-8 JSON and decrypts it. If parsing or decryption throws
     * JSONException, the method returns "{}", so the caller gets an empty object rather than an
     * exception.
     */
    public static String responseToJson(ApiResponse response) {
        Gson gson = new Gson();
        JSONObject object = new JSONObject();
        try {
            object = new JSONObject(new String(response.getBody(), "utf-8"));
            object = EncryptionHelper.decryptFromParts(object);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            object = new JSONObject();
        } catch (JSONException e) {
            object = new JSONObject();
        }
        return object.toString();
    }


    @Override
    public boolean execute(String action, String arg1, final CallbackContext callbackContext) throws JSONException {
        if ("request".equals(action)) {
            Context context = activityInterface.getActivity().getApplicationContext();
            JSONObject args = new JSONObject(arg1);
            JSONObject param = new JSONObject();
            log.debug("请求参数，加密前：" + args);
            // A missing path becomes an empty string. A missing parameter or empty data means no
            // parameter object is built, so postJson receives null.
            String urlPath = args.has("path") ? args.optString("path") : "";
            param.putOpt("path", urlPath);
            JSONObject parameter = args.has("parameter") ? args.optJSONObject("parameter") : null;
            String data = parameter == null ? "" : parameter.optString("data");
            String bigContent = parameter == null ? "" : parameter.optString("bigContent");
            if (!TextUtils.isEmpty(data)) {
                JSONObject parameterTemp = new JSONObject();
                JSONObject result = EncryptionHelper.encryptToParts(new JSONObject(data));
                parameterTemp.putOpt("data", result.toString());
                // Any path containing "recognitionIdCardByOCR" takes bigContent from
                // AppConfig.ocrBigContent instead of the caller's value; for example,
                // "/x/recognitionIdCardByOCR" ignores parameter.bigContent.
                if (urlPath.indexOf("recognitionIdCardByOCR") != -1) {
                    parameterTemp.putOpt("bigContent", AppConfig.ocrBigContent);
                } else {
                    parameterTemp.putOpt("bigContent", bigContent);
                }
                param.putOpt("parameter", parameterTemp);
            }

            log.debug("请求参数，加密后：" + param);
            log.debug("path=" + param.optString("path"));
            log.debug("parameter=" + param.optJSONObject("parameter"));
            // Relies on pluginInitialize having created gateway before any request arrives.
            gateway.postJson(param.optString("path"), param.optJSONObject("parameter"), new ResultCallback<ApiResponse>() {
                @Override
                public void onHttpDone() {

                }

                @Override
                public void onFailed(ApiResponse response) {
                    // Every terminal callback clears ocrBigContent, so a stored OCR payload is not
                    // reused by later requests.
                    AppConfig.ocrBigContent = "";
                    callbackContext.result(99999, new Object[]{responseToJson(response)});
                }

                @Override
                public void onSuccess(ApiResponse response, ApiResponse result) {
                    log.debug("onSuccess");
                    AppConfig.ocrBigContent = "";
                    callbackContext.success(responseToJson(response));
                }

                @Override
                public void onProgress(DownloadProgress progress) {

                }

                @Override
                public void onException(Exception e) {
                    AppConfig.ocrBigContent = "";
                    // Exceptions are reported under code 99999 with only the message, which may be
                    // null.
                    callbackContext.result(99999, new Object[]{e.getMessage()});
                }
            }, "unknown");
            return true;
        }
        return false;
    }


    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
        // A GatewayException from init is only printed, which leaves gateway created but not
        // initialised.
        try {
            gateway = new GatewayClient();
            gateway.init(activityInterface.getActivity(), activityInterface.getActivity().getPackageName());
        } catch (GatewayException e) {
            e.printStackTrace();
        }
    }

}
