// Stand-in for the face-liveness SDK's detection screen (com.cytalin.liveness.sample.liveness). The vendor's
// detector (camera frames plus an on-device algorithm) is not rebuilt: this screen takes two pictures of the user's
// face through CaptureImageFragment and packs them as the liveness frames; the SaaS check (SaasClient) judges them.
// Subclasses get the detector's callbacks: initialisation, success with the frames, and failure (time-out).
package com.cytalin.liveness.sample.liveness.view_controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.CytalinFaceInfo;
import com.cytalin.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;
import com.cytalin.libcommon.utility.LogUtil;
import com.cytalin.libimagecapture.CaptureImageFragment;
import com.cytalin.libimagecapture.OnImageCapturedEventListener;
import com.cytalin.libimagecapture.datatype.DetectedRect;

import java.util.ArrayList;
import java.util.List;

public class LivenessDetectionMainActivity extends FragmentActivity implements OnImageCapturedEventListener {
    private static final String TAG = "LivenessDetection";
    private static final int FRAME_COUNT = 2;
    private static final long TIMEOUT_MS = 60_000;
    private static final int FAIL_TIMEOUT = 1;

    private final List<byte[]> frames = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = this::onTimeout;
    private LivenessDetectionFrames livenessDetectionPackage;
    private FrameLayout captureContainer;
    private TextView promptView;
    private boolean verifying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            promptView = new TextView(this);
            promptView.setGravity(android.view.Gravity.CENTER);
            root.addView(promptView, new LinearLayout.LayoutParams(-1, -2));
            captureContainer = new FrameLayout(this);
            captureContainer.setId(View.generateViewId());
            root.addView(captureContainer, new LinearLayout.LayoutParams(-1, 0, 1));
            setContentView(root);
        } catch (RuntimeException e) {
            onInitializeFail(e);
            return;
        }
        onInitializeSucc();
    }

    public void onInitializeFail(Throwable t) {
        LogUtil.e(TAG, "initialize failed", t);
    }

    /** The detector is ready: its capture part is put on the screen. */
    public void onInitializeSucc() {
        CaptureImageFragment fragment =
                (CaptureImageFragment) getFragmentManager().findFragmentByTag(CaptureImageFragment.TAG);
        if (fragment == null) {
            fragment = CaptureImageFragment.newInstance(0);
            getFragmentManager().beginTransaction()
                    .add(captureContainer.getId(), fragment, CaptureImageFragment.TAG).commit();
        }
        fragment.setArgs(this, this);
    }

    /** Starts a check: the next FRAME_COUNT pictures are its frames, taken within the time limit. */
    public void startVerification() {
        frames.clear();
        livenessDetectionPackage = null;
        verifying = true;
        promptView.setText("1/" + FRAME_COUNT);
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT_MS);
    }

    @Override
    public void OnImageCaptured(byte[] imageBuffer, DetectedRect detectedRect) {
        if (!verifying) {
            return;
        }
        frames.add(imageBuffer);
        if (frames.size() < FRAME_COUNT) {
            promptView.setText((frames.size() + 1) + "/" + FRAME_COUNT);
            return;
        }
        stop();
        livenessDetectionPackage = new LivenessDetectionFrames(frames);
        onLivenessSuccess(new CytalinFaceInfo());
    }

    private void onTimeout() {
        if (verifying) {
            stop();
            onLivenessFail(FAIL_TIMEOUT, frames.isEmpty() ? null : new LivenessDetectionFrames(frames));
        }
    }

    private void stop() {
        verifying = false;
        handler.removeCallbacks(timeout);
    }

    public void onLivenessSuccess(CytalinFaceInfo faceInfo) {
        onLivenessSuccess(livenessDetectionPackage, faceInfo);
    }

    public void onLivenessSuccess(LivenessDetectionFrames frames, CytalinFaceInfo faceInfo) {
        promptView.setText("");
    }

    public void onLivenessFail(int code, LivenessDetectionFrames frames) {
        promptView.setText("");
    }

    /** The frames of the last passed check, or null. */
    public LivenessDetectionFrames getLivenessDetectionPackage() {
        return livenessDetectionPackage;
    }

    @Override
    protected void onDestroy() {
        stop();
        super.onDestroy();
    }
}
