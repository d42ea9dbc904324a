/*
 * Bridge plugin that sends a plain form POST for the "request" action. The argument JSON names the
 * target URL in "method" and the fields in "data". Each data key becomes a form field holding its
 * string value, with no encryption. The call runs asynchronously on OkHttp, and the
 * CallbackContext receives either the raw response body as success or a numeric error code.
 */
package com.bramevan.loan.sdk.route;

import android.text.TextUtils;

import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.bramevan.loan.sdk.utils.TagLogger;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomHttpPlugin extends AbsPlugin {
    private final static TagLogger log = TagLogger.create(CustomHttpPlugin.class.getName());
    private String className = CustomHttpPlugin.class.getName();


    @Override
    public boolean execute(String action, String arg1, final CallbackContext callbackContext) throws JSONException {
        // Any other action returns false, so the bridge can treat it as unhandled. "request"
        // returns true at once, before the response arrives.
        if ("request".equals(action)) {
            JSONObject args = new JSONObject(arg1);
            log.debug("自定义http params:" + args);
            // getString throws JSONException if "method" is missing, and that exception propagates
            // out of execute. A missing "data" gives an empty string, and new JSONObject("") then
            // throws as well.
            String url = args.getString("method");
            String dataStr = args.optString("data");
            JSONObject data = new JSONObject(dataStr);
            // A new client is built for each call, with only the connect timeout set, to 30
            // seconds.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30000, TimeUnit.MILLISECONDS).build();

            FormBody.Builder formBuilder = new FormBody.Builder();
            Iterator iterator = data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                formBuilder.add(key, data.optString(key));
            }

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBuilder.build())
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    log.debug("okhttp onFailure");
                    // Transport errors are reported as code 99999 with the exception text.
                    callbackContext.result(99999, new Object[]{e.toString()});
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        ResponseBody body = response.body();
                        // A missing body yields 99998 and an empty body yields 99997; otherwise
                        // the body string is passed back unchanged.
                        if (body == null) {
                            callbackContext.result(99998, new Object[]{"数据错误99998"});
                        } else {
                            String result = body.string();
                            log.debug("body=" + result);
                            if (TextUtils.isEmpty(result)) {
                                callbackContext.result(99997, new Object[]{"数据错误99997"});
                            } else {
                                log.debug("为什么到这报错呢");
                                callbackContext.success(result);
                                log.debug("为什么到这报错呢222");
                            }
                        }
                    } else {
                        callbackContext.result(20005);
                        com.iflytek.logger.Logger.error(className, "parse response fail");
                    }
                }
            });
            return true;
        }
        return false;
    }

}
