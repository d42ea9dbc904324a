/*
 * Thin layer over one static Volley RequestQueue that sends string POSTs and multipart uploads.
 * Results come back either through an IResponseListener or a RequestFuture. init must be called
 * before any send, since every method adds to the queue it creates. Each request gets a
 * one-attempt retry policy with either the caller's timeout or the 15-second default. Each request
 * also fixes its own body, content type and headers, and logs its URL and outcome through the
 * LogcatLogger.
 */
package com.iflytek.mobilex.uniform;

import android.content.Context;

import com.iflytek.logger.Logger;
import com.iflytek.mobilex.uniform.net.DefaultHttpStack;
import com.iflytek.mobilex.uniform.net.MultipartUploadRequest;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class VolleyWrapper {

    private static final String TAG = VolleyWrapper.class.getSimpleName();
    /**
     * Every log line in this class goes through this, which forwards to Logger.debug.
     */
    private static ILog logger = new LogcatLogger();

    /**
     * Default per-request timeout in milliseconds (15 s), used by overloads that take none and
     * always by syncHttpPost.
     */
    private static int timeoutMs = 15 * 1000;

    private static RequestQueue requestQueue = null;


    /**
     * Implemented by callers of httpPost and httpUpload; Volley calls one of the two methods per
     * request.
     */
    public interface IResponseListener {
        public void onResponse(String result);

        public void onError(VolleyError error);
    }

    public static void init(Context context) {
        // Stopping the old queue before replacing it keeps a repeated init from leaving a second
        // set of dispatcher threads running. Requests still waiting in the old queue are no longer
        // dispatched.
        if (requestQueue != null) {
            requestQueue.stop();
        }

        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new DefaultHttpStack());
        logger.print(TAG, "Volley queue init.");
    }

    public static void httpPost(String url, final String body, final IResponseListener listener) {
        httpPost(url, body, null, timeoutMs, listener);
    }

    public static void httpPost(String url, final String body, final Map headers, final IResponseListener listener) {
        httpPost(url, body, headers, timeoutMs, listener);
    }

    public static void httpPost(String url, final String body, final Map headers, int timeoutMs, final IResponseListener listener) {
        logger.print(TAG, "httpPost url:" + url);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                logger.print(TAG, "POST result：" + result);
                listener.onResponse(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs msg:<message>&statusCode:<code>, using unknown for a null error or a
                // missing network response. For example, a timeout has no networkResponse and logs
                // statusCode:unknown.
                logger.print(TAG, "POST request failed, " + "msg:" + (error == null ? "unknown" : error.getMessage() + "&statusCode:" + (error.networkResponse == null ? "unknown" : error.networkResponse.statusCode)));
                listener.onError(error);
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // A null body yields null bytes, so the request is sent without a body.
                return toUtf8Bytes(body);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A null headers map becomes an empty one, so Volley is never handed null.
                return headers == null ? emptyHeaders() : headers;
            }

        };
        // Initial timeout timeoutMs, zero retries and backoff multiplier 1 give one attempt, which
        // fails with a timeout error after timeoutMs.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0f));
        requestQueue.add(postRequest);
    }

    public static RequestFuture syncHttpPost(String url, final String body, final Map headers) {
        logger.print(TAG, "syncHttpPost url:" + url);

        RequestFuture requestFuture = RequestFuture.newFuture();

        // The future serves as both success and error listener, so whichever outcome Volley
        // delivers completes it.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, requestFuture, requestFuture) {

            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return toUtf8Bytes(body);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers == null ? emptyHeaders() : headers;
            }

        };
        // Linking the request lets cancelling the future cancel the queued request too.
        requestFuture.setRequest(postRequest);
        postRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0f));
        requestQueue.add(postRequest);
        return requestFuture;
    }

    public static RequestFuture syncHttpPost(String url, final String body) {
        return syncHttpPost(url, body, null);
    }

    /**
     * Blocks the calling thread. Volley delivers results on the main thread, so calling this from
     * the main thread would just wait out the timeout.
     */
    public static Object getSyncResponse(RequestFuture future, int timeoutSeconds) {
        return getSyncResponse(future, timeoutSeconds, TimeUnit.SECONDS);
    }

    public static Object getSyncResponse(RequestFuture future, int timeout, TimeUnit timeUnit) {
        try {
            // Interruption, a failed request (an ExecutionException wrapping the VolleyError) and
            // a timeout are all printed and collapsed to null, so callers cannot tell them apart.
            Object response = future.get(timeout, timeUnit);
            logger.print(TAG, "POST sync result：" + response);
            return response;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void httpUpload(String url, Map<String, List<File>> fileMaps, Map<String, String> params,
                                  IResponseListener listener, IProgressListener progressListener) {
        httpUpload(url, fileMaps, params, timeoutMs, listener, progressListener);
    }

    public static void httpUpload(String url, final Map<String, List<File>> fileMaps, final Map<String, String> params, int timeoutMs,
                                  final IResponseListener listener, final IProgressListener progressListener) {
        logger.print(TAG, "httpUpload url:" + url);
        MultipartUploadRequest uploadRequest = new MultipartUploadRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                logger.print(TAG, "upload result：" + result);
                listener.onResponse(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logger.print(TAG, "upload request failed, " + "msg:" + (error == null ? "unknown" : error.getMessage() + "&statusCode:" + (error.networkResponse == null ? "unknown" : error.networkResponse.statusCode)));
                listener.onError(error);
            }
        }) {
            @Override
            public Map<String, List<File>> getFileParts() {
                // A null file or param map falls back to the base request's own getFileParts or
                // getFormParams.
                return fileMaps == null ? super.getFileParts() : fileMaps;
            }

            @Override
            public Map<String, String> getFormParams() {
                return params == null ? super.getFormParams() : params;
            }

            @Override
            public void onUploadProgress(long transferred, long total) {
                // the progress listener is optional
                if (progressListener != null) {
                    // Converted to a percentage: 512 of 2048 bytes gives 25.0. With total 0, float
                    // division gives NaN or Infinity rather than an exception.
                    progressListener.onProgress(transferred * 100.0F / total);
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A fresh map per call carries a fixed multipart boundary in Content-Type; no
                // caller-supplied headers are added to uploads.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "multipart/form-data; boundary=" + "--HV2ymHFg03ehbqgZCaKO6jyH");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "multipart/form-data";
            }
        };
        // Same single-attempt policy as the POSTs.
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0f));
        requestQueue.add(uploadRequest);
    }

    private static byte[] toUtf8Bytes(String body) {
        byte[] buf = null;
        try {
            // utf-8 is always available, so the empty catch does not run in practice and buf keeps
            // the encoded bytes.
            buf = body == null ? null : body.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return buf;
    }

    private static Map<String, String> emptyHeaders() {
        return Collections.emptyMap();
    }

    private static class LogcatLogger implements ILog {

        @Override
        public void print(String tag, String str) {
            Logger.debug(tag, str);
        }
    }
}
