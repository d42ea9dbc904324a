/*
 * Runs a liveness check and then a server comparison, and reports the outcome to the launching
 * activity through setResult. Initialization success triggers a permission request, and detection
 * starts only once the permissions are granted. A detection success starts VerifyTask, which reads
 * the detection package on a background thread and sends its verification data to
 * SaasClient.checkImagePackage. On the main thread the task then maps the reply to
 * resultSuccessCode, carrying the JSON, or to resultFailCode. The progress dialog is shared state:
 * the task shows it before the request starts and onPause dismisses it.
 */
package com.bt.ycehome.ui.modules.jr;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.d.a.RxPermissions;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.CytalinFaceInfo;
import com.cytalin.libcommon.utility.LogUtil;
import com.cytalin.liveness.sample.libsaasclient.client.SaasClient;
import com.cytalin.liveness.sample.libsaasclient.datatype.AccessInfo;
import com.cytalin.liveness.sample.libsaasclient.datatype.UserInfo;
import com.cytalin.liveness.sample.liveness.view_controller.LivenessDetectionMainActivity;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体检测
 */
public class LivenessForJRActivity extends LivenessDetectionMainActivity {
    public static final String TAG = "LivenessForJRActivity";

    private ProgressDialog progressDialog;
    private byte[] verificationData;

    /**
     * The launching activity tells success from failure by these two result codes, so both must
     * stay distinct and agree with what the caller checks.
     */
    private int resultSuccessCode = 1118482;
    private int resultFailCode = 1118484;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onInitializeFail(Throwable t) {
        super.onInitializeFail(t);
        // log error messages
        LogUtil.e(TAG, "", t);
        Toast.makeText(this, "", Toast.LENGTH_LONG).show();
        // An initialization failure ends the screen at once with the failure code, and no
        // permission request is made.
        setResult(resultFailCode);
        finish();
    }

    @Override
    public void onInitializeSucc() {
        // The three permissions are requested together and the subscriber receives a single
        // Boolean for the whole request.
        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .subscribe(this::onPermissionResult);
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            // The parent's initialization-success handling runs only after the grant and before
            // verification starts, so detection never begins without camera and storage access.
            super.onInitializeSucc();
            super.startVerification();
        } else {
            // A denial finishes without setResult, so the caller receives the platform default
            // RESULT_CANCELED rather than resultFailCode.
            finish();
        }
        Log.d("","获取动态权限");
    }


    @Override
    public void onLivenessFail(final int code, final LivenessDetectionFrames frames) {
        super.onLivenessFail(code, frames);
        // Posting to a Handler defers setResult and finish until the current callback, including
        // super.onLivenessFail, has returned on this thread's looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setResult(resultFailCode);
                finish();
            }
        });
    }

    /**
     * This two-argument overload is left empty on purpose. The one-argument overload below does
     * the work and calls the parent's version directly.
     */
    @Override
    public void onLivenessSuccess(LivenessDetectionFrames frames, CytalinFaceInfo faceInfo) {
    }

    @Override
    public void onLivenessSuccess(CytalinFaceInfo faceInfo) {
        // Null is passed for the frames because VerifyTask fetches the detection package itself
        // through getLivenessDetectionPackage.
        super.onLivenessSuccess(null, faceInfo);
         new VerifyTask().execute();
    }

    /**
     * onPreExecute shows the dialog on the main thread, doInBackground runs requestVerification
     * off it, and onPostExecute hands the JSON, or null, to handleResult back on the main thread.
     */
    private class VerifyTask extends AsyncTask<Void, Void, JSONObject> {
        protected JSONObject requestVerification(Void... params) {
            LivenessDetectionFrames livenessDetectionPackage = getLivenessDetectionPackage();
            // With no detection package the task returns null, and handleResult turns that into
            // the failure code.
            if (livenessDetectionPackage == null) {
                return null;
            }

            SaasClient saasClient;
            JSONObject jResult = null;
            String tmList = null;
            verificationData = livenessDetectionPackage.verificationData;

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(LivenessForJRActivity.this);
            // In debug mode the server address, user id and threshold list come from preferences.
            // Otherwise fixed credentials and the client's default server are used, and tmList
            // stays null.
            boolean debug = settings.getBoolean("pref_debug_mode", false);
            if (debug) {
                String url = settings.getString("pref_saas_url", "http://203.0.113.18:9500");
                String uid = settings.getString("pref_test_id", "testid");
                tmList = settings.getString("pref_fanpaicls_threshold_list", "");
                AccessInfo accessInfo = AccessInfo.getInstance().setAccessInfo(uid, "testid");
                saasClient = new SaasClient(new UserInfo(uid, accessInfo), url);
            } else {
                AccessInfo accessInfo = AccessInfo.getInstance().setAccessInfo("testid", "testid");
                saasClient = new SaasClient(new UserInfo("testid", accessInfo));
            }

            // A timeout or I/O error is only printed, so jResult stays null and the caller gets
            // the failure code.
            try {
                jResult = saasClient.checkImagePackage(verificationData, tmList);
            } catch (TimeoutException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jResult;
        }

        protected void handleResult(JSONObject result) {
            Intent intent = new Intent();
            try {
                if (result != null) {
                    String score = result.toString();
                    if (score.length() != 0) {
                        // getInt throws JSONException if error_code is missing or not numeric, and
                        // the catch below maps that to failure.
                        int errorCode = result.getInt("error_code");
                        if (errorCode == 0) {
                            // 成功
                            Intent data = new Intent();
                            // The whole JSON reply goes back under the "result" extra, so the
                            // caller parses the details itself.
                            data.putExtra("result", result.toString());
                            setResult(resultSuccessCode, data);
                            finish();
                        } else {
                            setResult(resultFailCode);
                            finish();
                        }
                    } else {
                        setResult(resultFailCode);
                        finish();
                    }
                } else {
                    setResult(resultFailCode);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                setResult(resultFailCode);
                finish();
            }
            LogUtil.e(TAG, "[JUMP] intent is NETWORK_EXCEPTION");
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            return requestVerification(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and cannot be cancelled, so the user cannot dismiss it
            // while the comparison runs.
            progressDialog = ProgressDialog.show(
                    LivenessForJRActivity.this, null,
                    "正在比对，请稍等", true, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the reference after dismissal makes a later onPause skip the dismiss call.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
