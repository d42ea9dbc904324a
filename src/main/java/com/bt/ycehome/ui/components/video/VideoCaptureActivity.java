/*
 * Records one video with the legacy android.hardware.Camera and MediaRecorder, using the size,
 * bitrate and limits from a CaptureConfiguration extra, and returns the output path to the caller.
 * The camera is opened in onResume and released in onPause. Preview starts only when the camera is
 * open and the preview surface exists, whichever happens second. VideoCaptureView reports presses
 * through CaptureActionListener: the first record press starts recording, and the second press or
 * a duration or size limit stops it and shows a thumbnail. Confirm then finishes with RESULT_OK
 * and cancel with RESULT_CANCELED. Any camera or recorder failure releases both and finishes with
 * RESULT_ERROR.
 */
package com.bt.ycehome.ui.components.video;

import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.components.video.configuration.CaptureConfiguration;
import com.bt.ycehome.ui.components.video.view.CaptureActionListener;
import com.bt.ycehome.ui.components.video.view.VideoCaptureView;
import com.bt.ycehome.ui.core.AppPaths;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录像页：按 CaptureConfiguration 录像，返回录好的文件名（extra.output.filename）
 */
public class VideoCaptureActivity extends BaseActivity
        implements CaptureActionListener, SurfaceHolder.Callback, MediaRecorder.OnInfoListener {

    /**
     * onCreate reads this without a null check, so every caller must supply a configuration.
     */
    public static final String EXTRA_CAPTURE_CONFIGURATION = "extra.capture.configuration";
    /**
     * Used in both directions: as input it may name the path to record to, and as result it
     * carries the path recorded to.
     */
    public static final String EXTRA_OUTPUT_FILENAME = "extra.output.filename";
    /**
     * Carries the exception message, which can be null when the exception had none.
     */
    public static final String EXTRA_ERROR_MESSAGE = "extra.error.message";
    // 录像出错时的结果码，VideoActivity 据此判断
    public static final int RESULT_ERROR = 753245;

    /**
     * Every recording in this activity writes to this one path.
     */
    private VideoCaptureView captureView;
    private CaptureConfiguration configuration;
    private String outputFile;
    /**
     * Held from onResume or a camera switch until onPause; null after release, which the release
     * methods and startPreview test.
     */
    private Camera camera;
    /**
     * Non-null only while a recording is set up or running; each stop releases it and sets it back
     * to null.
     */
    private MediaRecorder recorder;
    /**
     * True between surfaceCreated and surfaceDestroyed; the camera cannot preview without a
     * surface.
     */
    private boolean surfaceReady;
    /**
     * Decides whether the record button starts or stops a recording.
     */
    private boolean recording;
    /**
     * Kept across release, so reopening after onPause uses the lens that was last chosen.
     */
    private boolean frontFacing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_capture);
        configuration = (CaptureConfiguration) getIntent().getSerializableExtra(EXTRA_CAPTURE_CONFIGURATION);
        outputFile = getIntent().getStringExtra(EXTRA_OUTPUT_FILENAME);
        // The fallback name has one-second resolution from yyyyMMddHHmmss, giving 14 digits plus
        // .mp4 inside AppPaths.complaintVideoDir.
        if (outputFile == null || outputFile.equals("")) {
            outputFile = AppPaths.complaintVideoDir
                    + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".mp4";
        }
        captureView = findViewById(R.id.video_capture_view);
        captureView.setRecordingButtonInterface(this);
        captureView.setCameraSwitchingEnabled(configuration.isCameraSwitchingEnabled());
        captureView.resetViews();
        // Registered here, before the surface exists, so the first surfaceCreated reaches this
        // activity.
        captureView.getPreviewSurfaceHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause always releases the camera, so it is opened again on every resume.
        openCamera();
    }

    @Override
    protected void onPause() {
        // A running recording is dropped, not stopped, so no thumbnail is shown and no result is
        // set.
        if (recording) {
            recording = false;
            captureView.resetViews();
        }
        // The recorder goes first because setCamera handed it the camera.
        releaseRecorder();
        releaseCamera();
        super.onPause();
    }

    private void openCamera() {
        // Takes the first camera id with the wanted facing; if none matches, id 0 is used, so
        // asking for the front lens on a back-only device opens camera 0.
        int facing = frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        // Camera.open throws a RuntimeException when the camera is busy or absent, and this ends
        // the screen with RESULT_ERROR.
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            finishWithError(e);
            return;
        }
        // Starts preview here only if the surface already exists; otherwise surfaceCreated starts
        // it.
        startPreview();
    }

    private void startPreview() {
        // Called from both openCamera and surfaceCreated; the first of the two returns early and
        // the second starts the preview.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(captureView.getPreviewSurfaceHolder());
            camera.startPreview();
        } catch (IOException e) {
            finishWithError(e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }

    private void startRecording() {
        try {
            // mkdirs returns false without throwing when the directory exists; a path with no
            // parent makes getParentFile null, and the resulting exception is caught below.
            new File(outputFile).getParentFile().mkdirs();
            // The camera must be unlocked before setCamera; stopRecording locks it again once the
            // recorder is released.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            // MediaRecorder needs the sources before the output format and the encoders after it,
            // so this order cannot change.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(configuration.getVideoWidth(), configuration.getVideoHeight());
            // Example: RES_1080P with HIGH gives 1920*1080*4 = 8,294,400 bits per second.
            recorder.setVideoEncodingBitRate(configuration.getVideoBitrate());
            // The limit is given in seconds and MediaRecorder takes milliseconds, so 30 becomes
            // 30000; -1 or 0 leaves the length unlimited.
            if (configuration.getMaxDuration() > 0) {
                recorder.setMaxDuration(configuration.getMaxDuration() * 1000);
            }
            // The limit is given in megabytes; the long factors turn 50 into 52,428,800 bytes
            // without int overflow.
            if (configuration.getMaxFileSize() > 0) {
                recorder.setMaxFileSize(configuration.getMaxFileSize() * 1024L * 1024L);
            }
            recorder.setOnInfoListener(this);
            recorder.setOutputFile(outputFile);
            // Sharing the preview surface keeps the picture visible while recording.
            recorder.setPreviewDisplay(captureView.getPreviewSurfaceHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            // Any failure in setup, prepare or start ends the screen, and recording stays false.
            finishWithError(e);
            return;
        }
        // Set only after start succeeds, so a failed start is never treated as a recording.
        recording = true;
        captureView.startRecordingUi();
    }

    private void stopRecording() {
        recording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录制时间过短，没有有效数据
            finishWithError(e);
            return;
        }
        // Locking hands the camera back to this activity for flash changes or another recording.
        releaseRecorder();
        camera.lock();
        // ThumbnailUtils returns null when the file cannot be decoded.
        captureView.showPreview(ThumbnailUtils.createVideoThumbnail(outputFile, MediaStore.Video.Thumbnails.MINI_KIND));
    }

    /**
     * Releases both devices before finishing; the later onPause then finds nulls and does nothing.
     */
    private void finishWithError(Exception e) {
        releaseRecorder();
        releaseCamera();
        Intent data = new Intent();
        data.putExtra(EXTRA_ERROR_MESSAGE, e.getMessage());
        setResult(RESULT_ERROR, data);
        finish();
    }

    // 录制中再按录制键即停止；预览时按它确认
    @Override
    public void onRecordStart() {
        if (recording) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    /**
     * Returns the path with RESULT_OK.
     */
    @Override
    public void onRecordStop() {
        Intent data = new Intent();
        data.putExtra(EXTRA_OUTPUT_FILENAME, outputFile);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Nothing here deletes a file that was already recorded.
     */
    @Override
    public void onCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Torch mode keeps the light on steadily, which video needs, rather than firing a single
     * flash.
     */
    @Override
    public void onFlashToggled(boolean flashOn) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        captureView.setCameraFlash(flashOn);
    }

    /**
     * Because the surface is still ready, openCamera restarts the preview at once with the new
     * lens.
     */
    @Override
    public void onCameraSwitched(boolean frontFacing) {
        this.frontFacing = frontFacing;
        releaseCamera();
        openCamera();
    }

    /**
     * Limit events take the same stop path as the button, so the thumbnail appears as if the user
     * had pressed stop.
     */
    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            stopRecording();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Only the flag is cleared, so a later openCamera waits for surfaceCreated before previewing.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
