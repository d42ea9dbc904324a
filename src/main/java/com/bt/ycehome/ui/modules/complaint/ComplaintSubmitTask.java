/*
 * Runs one GET against the complaint API off the main thread and hands the raw body to a
 * ReportCallback on the main thread. When a progress message is given, onPreExecute shows a dialog
 * and onPostExecute dismisses it before the callback. doInBackground stores the operation code in
 * a field so onPostExecute can pass it back, letting one callback tell several requests apart.
 */
package com.bt.ycehome.ui.modules.complaint;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.bt.ycehome.ui.util.dialog.ProgressDialogHelper;
import com.bt.ycehome.ui.util.http.ApiUrls;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 报送接口的异步请求：参数为 模块名、操作码(f)、可选的JSON参数(p)，
 * GET 模块/control.php 后把返回的JSON交给ReportCallback
 */
public class ComplaintSubmitTask extends AsyncTask<Object, Void, String> {
    private Context context;
    private ReportCallback callback;
    private String progressMessage;
    private ProgressDialog progressDialog;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground has finished.
     */
    private int code;

    public ComplaintSubmitTask(Context context, ReportCallback callback) {
        this(context, callback, null);
    }

    public ComplaintSubmitTask(Context context, ReportCallback callback, String progressMessage) {
        this.context = context;
        this.callback = callback;
        this.progressMessage = progressMessage;
    }

    @Override
    protected void onPreExecute() {
        if (progressMessage != null) {
            progressDialog = ProgressDialogHelper.showProgressDialog(context, progressMessage);
        }
    }

    @Override
    protected String doInBackground(Object... params) {
        String module = (String) params[0];
        code = (Integer) params[1];
        // Only the third argument is optional; the first two must be a String and an Integer, or
        // the casts throw.
        JSONObject json = params.length > 2 ? (JSONObject) params[2] : null;
        Request request = new Request.Builder().url(ApiUrls.buildControlUrl(module, code, json)).build();
        try {
            Response response = new OkHttpClient().newCall(request).execute();
            try {
                // A non-2xx reply and an IO failure both give null; close in finally frees the
                // connection in either case.
                return response.isSuccessful() ? response.body().string() : null;
            } finally {
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null) {
            ProgressDialogHelper.dismissProgressDialog(progressDialog);
        }
        callback.onResult(code, result);
    }
}
