// Stand-in for the face-liveness SDK's start screen (com.cytalin.liveness.sample): runs a liveness check (see
// LivenessDetectionMainActivity), has SaasClient judge its frames and, as the SDK's flow does, opens the app's
// result screen SaaSResultActivity with SaaSResultActivity.resultJson set to the SaaS answer. The result screen is
// the app's and this stand-in sits below the app, so it is reached by its name.
package com.cytalin.liveness.sample;

import android.content.Intent;
import android.widget.Toast;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.CytalinFaceInfo;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.cytalin.libcommon.utility.LogUtil;
import com.cytalin.liveness.sample.libsaasclient.client.SaasClient;
import com.cytalin.liveness.sample.libsaasclient.datatype.AccessInfo;
import com.cytalin.liveness.sample.libsaasclient.datatype.UserInfo;
import com.cytalin.liveness.sample.liveness.view_controller.LivenessDetectionMainActivity;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class SampleStartActivity extends LivenessDetectionMainActivity {
    private static final String TAG = "SampleStartActivity";
    private static final String RESULT_ACTIVITY =
            "com.bt.ycehome.ui.modules.setting.certification.senior.SaaSResultActivity";

    @Override
    public void onInitializeSucc() {
        super.onInitializeSucc();
        startVerification();
    }

    @Override
    public void onLivenessSuccess(LivenessDetectionFrames frames, CytalinFaceInfo faceInfo) {
        super.onLivenessSuccess(frames, faceInfo);
        try {
            SaasClient client = new SaasClient(new UserInfo(getPackageName(), AccessInfo.getInstance()));
            JSONObject result = client.checkImagePackage(frames.verificationData, null);
            if (result.optInt("error_code", -1) != 0) {
                Toast.makeText(this, "检测失败", Toast.LENGTH_SHORT).show();
                startVerification();
                return;
            }
            Class<?> resultActivity = Class.forName(RESULT_ACTIVITY);
            resultActivity.getField("resultJson").set(null, result.toString());
            startActivity(new Intent(this, resultActivity));
        } catch (IOException | TimeoutException | ReflectiveOperationException e) {
            LogUtil.e(TAG, "check failed", e);
            Toast.makeText(this, "检测失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    public void onLivenessFail(int code, LivenessDetectionFrames frames) {
        super.onLivenessFail(code, frames);
        Toast.makeText(this, "检测超时", Toast.LENGTH_SHORT).show();
        finish();
    }
}
