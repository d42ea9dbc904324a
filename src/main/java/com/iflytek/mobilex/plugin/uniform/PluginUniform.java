/*
 * Bridges a web-side request call to a server POST and reports the outcome through the callback
 * context. execute reads the method name m, timeout t and parameters p from the JSON arguments,
 * builds RequestData and hands it to ServerAPI; the listener later turns network failures, parse
 * failures or a formatted response into a result code or a success payload.
 */
package com.iflytek.mobilex.plugin.uniform;

import android.content.Context;

import com.google.gson.JsonObject;
import com.iflytek.croods.cross.upload.LaterResponse;
import com.iflytek.logger.Logger;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.VolleyWrapper;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.utils.JsonUtil;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginUniform extends AbsPlugin {

    public static final String PLUGIN_NAME = "RoutePlugin";

    private static final String METHOD_REQUEST = "request";

    private static final String PARAM_METHOD = "m";
    private static final String PARAM_PARAMETERS = "p";
    private static final String PARAM_TIMEOUT = "t";

    @Override
    public boolean execute(final String action, String rawArgs, final CallbackContext callbackContext) throws JSONException {
        // Any other action returns false, leaving it unhandled here.
        if (METHOD_REQUEST.equals(action)) {
            Context context = activityInterface.getActivity().getApplicationContext();
            JSONObject args = new JSONObject(rawArgs);
            String method;
            // isNull is true for a missing key and for an explicit JSON null; either way the call
            // ends with code 20004 naming the field m.
            if (!args.isNull(PARAM_METHOD)) {
                method = args.getString(PARAM_METHOD);
            } else {
                callbackContext.result(20004, "m");
                return true;
            }

            int timeout;
            // Without t the timeout is 15000; a non-numeric t makes getInt throw JSONException out
            // of execute.
            if (args.isNull(PARAM_TIMEOUT)) {
                timeout = 15000;
            } else {
                timeout = args.getInt(PARAM_TIMEOUT);
            }

            JsonObject parameters;
            try {
                // A missing p makes getString throw; catching it sends the request with null
                // parameters instead of failing.
                parameters = JsonUtil.parseJsonObject(args.getString(PARAM_PARAMETERS));
            } catch (JSONException e) {
                Logger.warn(PLUGIN_NAME, "No value for p");
                parameters = null;
            }
            RequestData data = RequestData.createRequestData(context, method, parameters);
            // The post is asynchronous: execute returns true at once and the callback is answered
            // only from onError or onResponse.
            ServerAPI.getInstance().httpPost(data, timeout, new VolleyWrapper.IResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Logger.errorWithThrowable(PLUGIN_NAME, error.getMessage(), error);
                    // Timeouts and lost connections become code 40001 without detail; every other
                    // error becomes 99999 with its text.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        callbackContext.result(40001);
                    } else {
                        callbackContext.result(99999, error.toString());
                    }
                }

                @Override
                public void onResponse(String response) {
                    ResponseData responseData = ServerAPI.getInstance().parseResponse(response);
                    // A body parseResponse cannot turn into ResponseData yields code 20005.
                    if (responseData == null) {
                        callbackContext.result(20005);
                        Logger.error(PLUGIN_NAME, "parse response fail");
                        return;
                    }
                    LaterResponse laterResponse = LaterResponse.format(responseData);
                    callbackContext.success(JsonUtil.toJson(laterResponse));
                }
            });
            return true;
        }
        return false;
    }
}
