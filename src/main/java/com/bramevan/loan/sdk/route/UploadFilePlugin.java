/*
 * Bridge plugin for the "uploadFileGateway" action, which uploads local files with encrypted form
 * data through GatewayUploadClient. execute parses the argument JSON and hands it to uploadFile.
 * uploadFile encrypts the data field with encryptToParts, collects the file paths from "files" and
 * calls postMultipart. Responses are decrypted by responseToJson before reaching the web side, and
 * pluginInitialize must have created the client before the first upload.
 */
package com.bramevan.loan.sdk.route;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.http.DownloadProgress;
import com.iflytek.fsp.shield.android.sdk.http.ResultCallback;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.bramevan.loan.sdk.utils.GatewayException;
import com.bramevan.loan.sdk.utils.GatewayUploadClient;
import com.bramevan.loan.sdk.utils.TagLogger;
import com.bramevan.loan.sdk.utils.crypto.EncryptionHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFilePlugin extends AbsPlugin {
    private static TagLogger log = TagLogger.create(EncryptedRequestPlugin.class.getSimpleName());
    GatewayUploadClient gateway;


    /**
     * The body is read as UTF-8 JSON and decrypted with decryptFromParts, and any JSONException
     * yields "{}".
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

    /**
     * Nothing is sent, and the callback is never answered, when args is null, data is empty, or a
     * JSONException occurs (for example a missing "files" array). In those cases the web side gets
     * no reply.
     */
    public void uploadFile(JSONObject args, final CallbackContext callbackContext) {
        JSONObject param = new JSONObject();
        log.debug("请求参数，加密前：" + args);
        if (args != null) {
            try {
                String urlPath = args.has("path") ? args.optString("path") : "";
                // fileName defaults to empty and is passed to postMultipart unchanged, alongside
                // the paths.
                String fileName = args.has("fileName") ? args.optString("fileName") : "";
                param.putOpt("path", urlPath);
                String data = args == null ? "" : args.optString("data");
                if (!TextUtils.isEmpty(data)) {
                    JSONObject parameterTemp = new JSONObject();
                    JSONObject result = new JSONObject(data);
                    result = EncryptionHelper.encryptToParts(new JSONObject(data));
                    // param is only built for logging; postMultipart receives urlPath and the
                    // encrypted result object directly.
                    parameterTemp.putOpt("data", result.toString());
                    param.putOpt("parameter", parameterTemp);

                    // Each array element is converted with toString, so non-string entries become
                    // their JSON text. For ["/a.jpg","/b.jpg"], paths holds those two strings in
                    // order.
                    JSONArray array = args.getJSONArray("files");
                    List<String> paths = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        paths.add(array.get(i).toString());
                    }
                    log.debug("请求参数，加密后：" + param);
                    log.debug("path=" + param.optString("path"));
                    log.debug("parameter=" + param.optJSONObject("parameter"));
                    // The encrypted object is sent under the form name "data", with
                    // "uploadFileGateway" as the last argument.
                    gateway.postMultipart(urlPath, result, "data", paths, fileName, new ResultCallback<ApiResponse>() {
                        @Override
                        public void onHttpDone() {
                            log.debug("onHttpDone");
                        }

                        @Override
                        public void onFailed(ApiResponse response) {
                            log.debug("onFailed");
                            // Failures carry the decrypted error body under code 99999; exceptions
                            // carry only their message under the same code.
                            callbackContext.result(99999, new Object[]{responseToJson(response)});
                        }

                        @Override
                        public void onSuccess(ApiResponse response, ApiResponse result) {
                            log.debug("onSuccess");
                            callbackContext.success(responseToJson(response));
                        }

                        @Override
                        public void onProgress(DownloadProgress progress) {
                            log.debug("onDownloadProgress");
                        }

                        @Override
                        public void onException(Exception e) {
                            log.debug("onException");
                            callbackContext.result(99999, new Object[]{e.getMessage()});
                        }
                    }, "uploadFileGateway");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean execute(String action, String argsJson, CallbackContext callbackContext) throws JSONException {
        if ("uploadFileGateway".equals(action)) {
            JSONObject args = new JSONObject(argsJson);
            uploadFile(args, callbackContext);
            return true;
        }
        return false;
    }


    @Override
    public void pluginInitialize() {
        super.pluginInitialize();
        // If init throws GatewayException, it is only printed, and gateway stays assigned without
        // completed initialisation.
        try {
            gateway = new GatewayUploadClient();
            gateway.init(activityInterface.getActivity(), activityInterface.getActivity().getPackageName());
        } catch (GatewayException e) {
            e.printStackTrace();
        }
    }

}
