/*
 * Posts an image string to an OCR service on a background thread and hands the response text back
 * to the SampleIdcardResult screen. The constructor strips line breaks from the image string.
 * doInBackground wraps that string in a JSON body with the OCR options, posts it and reads the
 * reply through dealResponseResult. onPostExecute then runs on the UI thread and passes any
 * non-null reply to activity.getresult. getRequestData is a separate form-encoding helper.
 */
package com.cytalin.liveness.sample.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.cytalin.liveness.sample.idcard_captor.SampleIdcardResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public class Distinguish_Task extends AsyncTask<String, Integer, String> {
    SampleIdcardResult activity;
    String Img1 = "";

    public Distinguish_Task(SampleIdcardResult sampleIdcardResult, String str) {
        activity = sampleIdcardResult;
        // Removing carriage returns and line feeds makes a line-wrapped encoded image one
        // continuous JSON string value, so "ab\r\ncd" becomes "abcd".
        Img1 = str.replaceAll("\r", "").replaceAll("\n", "");
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, then decodes all the bytes with
     * the platform default charset. On an IOException it returns whatever was read so far instead
     * of throwing.
     */
    public static String dealResponseResult(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bArr = new byte[1024];
        while (true) {
            try {
                int read = inputStream.read(bArr);
                if (read != -1) {
                    byteArrayOutputStream.write(bArr, 0, read);
                } else {
                    return new String(byteArrayOutputStream.toByteArray());
                }
            } catch (IOException e) {
                e.printStackTrace();
                return new String(byteArrayOutputStream.toByteArray());
            }
        }
    }

    /**
     * Joins entries as key=value pairs separated by &, URL-encoding only the values with charset
     * str, so {a: "x y"} with "UTF-8" gives "a=x+y". The last & is then deleted. With an empty
     * map, deleteCharAt(-1) throws; the catch swallows it and an empty buffer is returned.
     */
    public static StringBuffer getRequestData(Map<String, String> map, String str) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), str)).append("&");
            }
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    /**
     * Returns the body on HTTP 200 and null for other statuses or non-IO exceptions. On an
     * IOException it returns "err: " plus the message, so the caller gets error text in the same
     * form as a reply.
     */
    @Override
    protected String doInBackground(String... strArr) {
        try {
            JSONObject jSONObject = new JSONObject();
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("image_content", Img1);
            JSONObject jSONObject3 = new JSONObject();
            jSONObject3.put("auto_rotate", false);
            jSONObject3.put("ocr_type", 1);
            jSONObject3.put("ocr_mode", 1);
            jSONObject.put("user_info", jSONObject2);
            jSONObject.put("options", jSONObject3);
            Log.i("image1", jSONObject.toString());
            byte[] bytes = jSONObject.toString().getBytes();
            Log.i("image11", jSONObject.toString());
            URL Url = new URL("http://10.28.0.23:9500/face/basic/ocr");
            HttpURLConnection conn = (HttpURLConnection) Url.openConnection();
            conn.setConnectTimeout(3000);
            // 设置是否输入
            conn.setDoInput(true);
            // 设置是否输出
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");// 设置提交方法
            // 设置是否使用缓存
            conn.setUseCaches(false);
            // 设置请求头
            conn.setRequestProperty(
                    "Content-Type", "application/json;charset=utf-8");

            // OAO 授权签名验证
            conn.setRequestProperty("x-access-id", "");
            conn.setRequestProperty("x-signature", "");

            // 写入二进制数据流
            OutputStream os = conn.getOutputStream();
            os.write(bytes);
            // getResponseCode finishes the exchange after the body bytes are written and blocks
            // until the server's status arrives.
            int status = conn.getResponseCode();
            if (status == 200) {
                InputStream inputStream = conn.getInputStream();
                // 处理网络响应
                return dealResponseResult(inputStream);
            } else {
                return null;
            }

        } catch (IOException e) {
            return "err: " + e.getMessage().toString();
        } catch (Exception e) {
            Log.i("code", e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String str) {
        Log.i("this2", String.valueOf(str));
        // A null result is dropped without telling the activity, and any exception thrown by
        // getresult is only printed.
        if (str != null) {
            try {
                activity.getresult(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(str);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... intArr) {
        super.onProgressUpdate(intArr);
    }
}
