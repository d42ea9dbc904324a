/*
 * Bridge plugin that posts an encrypted form request directly to a URL with OkHttp, rather than
 * through the gateway client. execute reads the URL from "m" and the payload from "p", then
 * encrypts p.data with EncryptionHelper.encryptToParts. It sends two form fields, data and
 * bigContent. The response body is parsed as JSON, decrypted with decryptFromParts and returned to
 * the web side as a string, and each failure stage maps to its own error code.
 */
package com.bramevan.loan.sdk.route;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.utils.JsonUtil;
import com.bramevan.loan.sdk.config.AppConfig;
import com.bramevan.loan.sdk.utils.TagLogger;
import com.bramevan.loan.sdk.utils.crypto.EncryptionHelper;

import java.io.IOException;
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

/**
 * 与服务器交互（网关或自定义接口）
 */
public class JsonRequestPlugin extends AbsPlugin {
    private final static TagLogger log = TagLogger.create(JsonRequestPlugin.class.getName());
    private String className = JsonRequestPlugin.class.getName();
    private boolean enabled = true;




    @Override
    public boolean execute(String action, String arg1, final CallbackContext callbackContext) throws JSONException {
        if ("request".equals(action)) {
            Context context = activityInterface.getActivity().getApplicationContext();
            JSONObject args = new JSONObject(arg1);
            log.debug("自定义http params:" + args);

            // A missing or JSON-null "m" is answered with code 20004 naming the field. execute
            // still returns true, because the action was handled.
            if (args.isNull("m")) {
                callbackContext.result(20004, new Object[]{"m"});
                return true;
            }

            String url = args.getString("m");

            if (!args.isNull("t")) {
                int requestType = args.getInt("t");
            }

            JSONObject result = null;
            String bigContent = "";
            // Errors from reading "p" or from encryption are only logged and leave result null.
            // The request is then still sent, with an empty data field.
            try {

                JsonObject param = JsonUtil.parseJsonObject(args.getString("p"));
                String dataStr = "";
                // p is parsed with Gson via JsonUtil and then re-read as an org.json object to
                // pull out the data and bigContent strings.
                String paramStr = param.toString();
                JSONObject dataJson = new JSONObject(paramStr);
                if (dataJson.has("data")) {
                    dataStr = dataJson.optString("data");
                }
                if (dataJson.has("bigContent")) {
                    bigContent = dataJson.optString("bigContent");
                }

                log.debug("加密前data长度" + dataStr.length());
                log.debug("加密前data=" + dataStr);
                // With empty data nothing is encrypted, so result stays null and the form carries
                // data as an empty string.
                if (!TextUtils.isEmpty(dataStr)) {
                    result = EncryptionHelper.encryptToParts(new JSONObject(dataStr));
                    param.addProperty("data", result.toString());
                    //如果是识别身份证要给大字段存值
                    if (url.indexOf("recognitionIdCardByOCR") != -1) {
                        param.addProperty("bigContent", AppConfig.ocrBigContent);
                    } else {
                        param.addProperty("bigContent", bigContent);
                    }


                    log.debug("加密后args:" + param);
                }
            } catch (JSONException e) {
                com.iflytek.logger.Logger.error(className, "No value for p");
            }

            // A new client is built per request, with only a 30-second connect timeout.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30000, TimeUnit.MILLISECONDS).build();

            FormBody.Builder formBuilder = new FormBody.Builder();
            // Only these two fields are sent; other keys in p are not forwarded.
            formBuilder.add("data", result == null ? "" : result.toString());
            //如果是识别身份证要给大字段存值
            if (url.indexOf("recognitionIdCardByOCR") != -1) {
                formBuilder.add("bigContent", AppConfig.ocrBigContent);
            } else {
                formBuilder.add("bigContent", bigContent);
            }

            Request request = new Request.Builder()
                    .url(url)
                    .post(formBuilder.build())
                    .build();

            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    log.debug("okhttp onFailure");
                    // Network failure is reported as 99999 with the exception text.
                    callbackContext.result(99999, new Object[]{e.toString()});
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        try {
                            ResponseBody body = response.body();
                            // A missing body gives 99998 and an empty body gives 99997. Both
                            // return early, so no success is sent.
                            if (body == null) {
                                callbackContext.result(99998, new Object[]{"数据错误99998"});
                                return;
                            }

                            String result = body.string();
                            log.debug("body=" + result);
                            if (TextUtils.isEmpty(result)) {
                                callbackContext.result(99997, new Object[]{"数据错误99997"});
                                return;
                            }
                            // A body that is not a JSON object, or a JSONException while
                            // decrypting, lands in the catch and reports 20005. A null result from
                            // decryptFromParts reports 20005 as well.
                            JSONObject resultDecry = new JSONObject(result);
                            resultDecry = EncryptionHelper.decryptFromParts(resultDecry);
                            if (resultDecry != null && !TextUtils.isEmpty(resultDecry.toString())) {
                                JSONObject jsonResult = new JSONObject();
                                jsonResult.putOpt("result", resultDecry.toString());
                                log.debug("解密后返回数据：" + jsonResult.toString());
                                // The decrypted object's string form is the success payload;
                                // jsonResult is only used for the log line.
                                callbackContext.success(resultDecry.toString());
                            } else {
                                callbackContext.result(20005);
                            }
                        } catch (JSONException e) {
                            callbackContext.result(20005);
                            com.iflytek.logger.Logger.error(className, "No value for responseResult");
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
