/*
 * Handles the upload action of a hybrid plugin. execute passes the params JSON to upload, which
 * checks the network, validates method, files and the optional size limit, and then sends the
 * request through ServerAPI.httpUpload. parseFiles turns the files object into an UploadInfo that
 * maps each key to a list of File objects, and it stops a key at the first missing or oversized
 * file. Every outcome, validation failures included, is reported through the CallbackContext with
 * a numeric code, and server replies are relayed as LaterResponse JSON.
 */
package com.iflytek.croods.cross.upload;

import android.content.Context;

import com.google.gson.JsonObject;
import com.iflytek.logger.Logger;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.CrossFileURL;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.uniform.IProgressListener;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.VolleyWrapper;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.utils.JsonUtil;
import com.iflytek.mobilex.utils.NetworkUtils;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginUpload extends AbsPlugin {
    private static final String PLUGIN_NAME = "UploadPlugin";
    private static final String METHOD_UPLOAD = "upload";

    private static final String PARAM_METHOD = "method";
    private static final String PARAM_FORM_DATA = "formData";
    private static final String PARAM_FILES = "files";
    private static final String PARAM_LIMIT = "fileSizeLimit"; // 文件大小，单位：KB

    static {
        // Registers code 70034 with its message key and format once, when the class loads, so that
        // result(70034, path) below can fill %s with the failing path.
        Result.add(70034, new Result.ResultMessage("croods_file_size_over_limit",
                "%s file size over limit"));
    }

    /**
     * Only the upload action is handled; it reports through callbackContext and returns true. Any
     * other action returns false without touching the callback. Malformed params surface as a
     * JSONException.
     */
    @Override
    public boolean execute(String action, String params, CallbackContext callbackContext)
            throws JSONException {
        if (METHOD_UPLOAD.equals(action)) {
            upload(callbackContext, params);
            return true;
        }
        return false;
    }

    private void upload(final CallbackContext callbackContext, String param) throws JSONException {
        Context context = activityInterface.getActivity().getApplicationContext();
        // The network check runs before any parsing, so with no connection even malformed params
        // get 70002 instead of an exception.
        int networkModel = NetworkUtils.getNetworkModel(context);
        // 0：无网络连接
        if (networkModel == 0) {
            callbackContext.result(70002);
            return;
        }

        Logger.info(PLUGIN_NAME, "rawArgs=" + param);
        // 解析参数
        final JSONObject argParams = new JSONObject(param);
        String method;
        JsonObject formData;
        UploadInfo info;

        // /method
        if (!argParams.isNull(PARAM_METHOD)) {
            // isNull is true both for a missing key and for JSON null, so either case ends with
            // 20004 naming the key.
            method = argParams.getString(PARAM_METHOD);
        } else {
            callbackContext.result(20004, PARAM_METHOD);
            return;
        }

        // /files
        if (!argParams.isNull(PARAM_FILES)) {
            // An explicit fileSizeLimit of zero or below is rejected with 20003, so a limit of 0
            // can only come from the key being absent. A non-numeric value throws JSONException
            // from getInt.
            int sizeLimit = 0;
            if (!argParams.isNull(PARAM_LIMIT)) {
                sizeLimit = argParams.getInt(PARAM_LIMIT);
                if (sizeLimit <= 0) {
                    callbackContext.result(20003, PARAM_LIMIT);
                    return;
                }
            }
            // 异常文件上传失败
            info = parseFiles(argParams.getString(PARAM_FILES), sizeLimit);
            // The map is empty only when the files object has no keys. A missing or oversized file
            // does not empty it; it sets the state checked by the switch below.
            if (info == null || info.getFiles().isEmpty()) {
                callbackContext.result(20003, PARAM_FILES);
                return;
            }
            // State 0 matches no case and falls through to the formData step; states 1 and 2 stop
            // here and send the failing path as the message.
            switch (info.getInfoState()) {
                case UploadInfo.STATE_FILE_NOT_EXIST:
                    callbackContext.result(50003,
                            info.getErrorMsg());
                    return;
                case UploadInfo.STATE_FILE_OVER_LIMIT:
                    callbackContext.result(70034,
                            info.getErrorMsg());
                    return;
            }
        } else {
            callbackContext.result(20004, PARAM_FILES);
            return;
        }

        // /formData
        try {
            // getString throws JSONException when formData is absent, so the request is then built
            // with null form data instead of failing.
            formData = JsonUtil.parseJsonObject(argParams.getString(PARAM_FORM_DATA));
        } catch (JSONException e) {
            formData = null;
            Logger.warn(PLUGIN_NAME, "No value for " + PARAM_FORM_DATA);
        }

        // The files do not go into RequestData; they are passed separately to httpUpload, keyed as
        // in the files argument.
        RequestData data = RequestData.createRequestData(context, method, formData);
        data.setRequestPath("/rest/upload");

        // http上传
        sendUploadRequest(callbackContext, data, info.getFiles());
    }

    /**
     * Each branch of both listeners reports to the callback once. Progress updates are only logged
     * and are never passed on to the caller.
     */
    private void sendUploadRequest(final CallbackContext callbackContext,
            RequestData data,
            Map<String, List<File>> files) {
        VolleyWrapper.IResponseListener listener = new VolleyWrapper.IResponseListener() {
            @Override
            public void onError(VolleyError volleyError) {
                Logger.error(PLUGIN_NAME, "volleyError=" + volleyError.getMessage());
                // Timeouts and lost connections map to 40001. Every other Volley error maps to
                // 99999, with the error's toString as the detail.
                if (volleyError instanceof TimeoutError
                        || volleyError instanceof NoConnectionError) {
                    callbackContext.result(40001);
                } else {
                    callbackContext.result(99999,
                            volleyError.toString());
                }
            }

            @Override
            public void onResponse(String respString) {
                Logger.info(PLUGIN_NAME, "resp=" + respString);
                // 解析Server响应数据
                ResponseData responseData = ServerAPI.getInstance().parseResponse(respString);
                // A body that ServerAPI cannot parse yields null and code 20005.
                if (responseData == null) {
                    callbackContext.result(20005);
                    Logger.error(PLUGIN_NAME, "parse response fail");
                    return;
                }

                LaterResponse resultData = LaterResponse.format(responseData);

                // 判断返回状态是否正确
                if (!responseData.isSuccess()) {
                    // Failure and success send the same LaterResponse JSON: failure under code
                    // 99999, success through success().
                    callbackContext.result(99999,
                            JsonUtil.toJson(resultData));
                    return;
                } else {
                    // success
                    callbackContext.success(JsonUtil.toJson(resultData));
                }
                return;
            }
        };

        IProgressListener progressListener = new IProgressListener() {
            @Override
            public void onProgress(double progress) {
                Logger.info(PLUGIN_NAME, "progress=" + progress);
            }
        };

        ServerAPI.getInstance().httpUpload(data, files, listener, progressListener);
    }

    /**
     * Expects a JSON object whose values are arrays of path strings, and each key becomes a key of
     * the upload map. Each path is converted with CrossFileURL.toNativeString before the existence
     * check. A value that is not an array throws JSONException.
     */
    private UploadInfo parseFiles(String fileStr, int size) throws JSONException {
        UploadInfo result = new UploadInfo();
        JSONObject files = new JSONObject(fileStr);
        Iterator<String> iterator = files.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONArray value = files.getJSONArray(key);

            List<File> list = new ArrayList<>();
            for (int i = 0; i < value.length(); i++) {
                String path = value.getString(i);
                path = CrossFileURL.toNativeString(path);

                File file = new File(path);
                if (!file.exists()) {
                    // The break ends only this key's array. Files accepted before it are still
                    // added under the key, and the outer loop continues; a later failure
                    // overwrites the recorded state and path.
                    result.notExist(path);
                    break;
                }
                // size 为 0 表示未设置大小限制
                if (size > 0 && ((float) file.length()) / 1024 > size) {
                    result.overSize(path);
                    break;
                }
                list.add(file);
            }
            result.addFiles(key, list);
        }
        return result;
    }
}
