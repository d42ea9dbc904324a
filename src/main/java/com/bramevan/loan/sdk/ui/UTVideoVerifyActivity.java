/*
 * Records a front-camera video while the user holds a button, and returns the clip's file path to
 * a shared callback. onCreate reads the text to read aloud and the value used as the file name
 * from intent extras. If any of the storage, audio or camera permissions is denied, it asks for
 * all of them through a separate activity, then sets up the preview surface. The surface lifecycle
 * drives the camera: surfaceCreated opens it and starts the preview, and surfaceDestroyed releases
 * both camera and recorder. Pressing the button starts recording plus a 25-second reminder.
 * Releasing it either closes the screen on a too-short clip or stops the recorder and reports the
 * path. Cancel deletes the clip and reports a fixed code instead, and double taps on the preview
 * toggle the camera zoom.
 */
package com.bramevan.loan.sdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.mobilex.utils.JsonUtil;
import com.bramevan.loan.sdk.R;
import com.bramevan.loan.sdk.route.CallbackHolder;
import com.bramevan.loan.sdk.permission.PermissionActivity;
import com.bramevan.loan.sdk.permission.PermissionChecker;
import com.bramevan.loan.sdk.utils.TagLogger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own SurfaceHolder callback, so camera setup and teardown follow the preview
 * surface rather than onResume/onPause.
 */
public class UTVideoVerifyActivity extends Activity implements SurfaceHolder.Callback {

    private static final TagLogger logger = TagLogger.create(UTVideoVerifyActivity.class.getName());

    private SurfaceView surfaceView;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private MediaRecorder recorder;
    private TextView contentText;
    private TextView longPressText;
    private ImageView startButton;
    private TextView cancelButton;
    private String videoContent;
    private Context context;
    private Handler handler;
    private boolean recording;
    /**
     * Set on each press; the release handler measures the hold time from it, and a release with no
     * recorded press (null) stops nothing.
     */
    private Date recordStart;
    /**
     * Fixed at 640x480 in initSurfaceView and used both as the surface buffer size and as the
     * recorded video size.
     */
    private int previewWidth;
    private int previewHeight;
    private File outputFile;
    private File tempFile;
    /**
     * Base name of the output file, so a null extra gives "null.mp4", and recordings with the same
     * value reuse the same path.
     */
    private String idCard;
    /**
     * True only between a successful recorder.start() and the next stop or release; it guards
     * stop(), which MediaRecorder rejects on a recorder that never started.
     */
    private boolean mediaStarted;
    private PermissionChecker permissionHelper;
    private String name;
    private String tip1;
    private String tip2;
    private String tip3;
    private String tip4;
    private String tip5;
    private String tip6;
    private String tip7;


    private String bankCode;
    private String applyId;

    private GestureDetector gestureDetector;

    /**
     * Flipped by each double tap to alternate between zoom level 20 and level 0.
     */
    private boolean zoomedIn = false;

    int zoomLevel = 0;

    private HashMap<String, String> params = new LinkedHashMap<>();
    private final int defaultValue = 0;
    SimpleDateFormat dateFormat;

    public UTVideoVerifyActivity() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Called from surfaceCreated, so it runs every time the surface appears. The camera and
     * recorder are created only when null, which is the case after surfaceDestroyed. The preview
     * is rotated 90 degrees for portrait display, bound to the surface and started. An IOException
     * while binding is only logged, and the preview then stays off.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "没有开启摄像机权限，无法签约", Toast.LENGTH_LONG).show();
            finish();
            // finish() does not stop this method, so the return keeps Camera.open from running
            // without the permission.
            return;
        }
        if (camera == null) {
            logger.debug("相机需要开启");
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }

        if (recorder == null) {
            logger.debug("录制器需要开启");
            recorder = new MediaRecorder();
        }

        if (camera != null) {
            camera.setDisplayOrientation(90);
            try {
                camera.setPreviewDisplay(surfaceHolder);
                Camera.Parameters parameters = camera.getParameters();
                List<String> modes = parameters.getSupportedFocusModes();
                if (modes != null){
                    for(String mode : modes){
                        logger.debug("相机参数mode："+mode);
                        if (mode.contains("continuous-video")){
                        }
                        parameters.setFocusMode("continuous-video");
                    }
                }
                camera.startPreview();
            } catch (IOException e) {
                logger.error("开启预览失败");
            }
        }
    }

    /**
     * Runs at the end of onCreate. Registering the holder callback here is what later triggers
     * surfaceCreated and so initCamera.
     */
    private void initSurfaceView() {
        previewWidth = 640;
        previewHeight = 480;
        surfaceView = findViewById(R.id.ut_surface_view);

        gestureDetector = new GestureDetector(this, new DoubleTapListener());

        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸事件交给手势检测器处理
                gestureDetector.onTouchEvent(event);
                // Consuming every touch lets the detector see each down/up pair it needs to
                // recognise a double tap.
                return true;
            }
        });

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFixedSize(previewWidth, previewHeight);
        surfaceHolder.addCallback(this);
        recorder = new MediaRecorder();
    }

    /**
     * Configures the recorder in the order MediaRecorder requires: camera and sources, then output
     * format, then encoders, size, rate and output file, then prepare and start. The camera must
     * be unlocked first so the recorder can take it over. Nothing happens if the recorder is null
     * or external storage is not mounted. Any exception during setup is only printed, which leaves
     * mediaStarted false so later stop paths skip the recorder.
     */
    private void startRecording() {
        if (recorder != null) {
            String status = Environment.getExternalStorageState();
            if (!status.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }

            try {
                camera.unlock();
                recorder.setCamera(camera);
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                recorder.setVideoSize(previewWidth, previewHeight);
                recorder.setVideoFrameRate(24);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                // 1 * 1024 * 1024 = 1,048,576 bits per second, about 1 Mbit/s.
                recorder.setVideoEncodingBitRate(1 * 1024 * 1024);

                // App-specific movies directory; it is created when missing so the recorder can
                // open the file inside it.
                File path = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
                if(!path.exists())
                {
                    path.mkdirs();
                }
                outputFile = new File(path,idCard+".mp4");
                recorder.setOutputFile(outputFile.getAbsolutePath());
                recorder.setPreviewDisplay(surfaceHolder.getSurface());
                // Sets only a rotation flag in the MP4, not the frames, so players turn the
                // front-camera portrait video upright.
                recorder.setOrientationHint(270);
                recorder.prepare();
                recorder.start();
                mediaStarted = true;
                recording = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Used by the Cancel button. A cancelled clip is not returned, so the recording is stopped and
     * its file deleted. Returns at once when no recording was started.
     */
    private void stopRecording() {
        if (!mediaStarted)
            return;

        recording = false;
        recorder.stop();
        mediaStarted = false;

        //停止后删除已录制的文件
        if (outputFile.exists())
        {
            if (outputFile != null)
            {
                outputFile.delete();
            }
            if (tempFile != null)
            {
                tempFile.delete();
            }

        }
    }


    private static final int PERMISSON_REQUESTCODE_CAMERA = 0;
    /**
     * Checked together in onCreate; if any one of them is denied, all four are requested through
     * PermissionActivity.
     */
    private final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    /**
     * 申请权限
     */
    private void requestPermissions() {
        PermissionActivity.start(this, PERMISSON_REQUESTCODE_CAMERA, permissions);
    }


    public void onRecordStarted() {
    }

    /**
     * Clamps the requested level to the camera's maximum, so the double tap's 20 becomes 10 on a
     * camera whose maximum is 10. Nothing changes with no open camera, with zoom unsupported, or
     * with a reported maximum of 0.
     */
    public void setZoom(int zoom){
        if (camera != null){
            Camera.Parameters params = camera.getParameters();
            if (params.isZoomSupported()){
                int maxZoom = params.getMaxZoom();
                if (maxZoom == 0){
                    return;
                }
                if (zoom > maxZoom){
                    zoom = maxZoom;
                }
                params.setZoom(zoom);

                //将相机参数设置给相机
                camera.setParameters(params);
            }
        }
    }

    /**
     * Zooms only while a recorder exists. The flag flips whenever setZoom was called, even if
     * setZoom itself changed nothing.
     */
    class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            super.onDoubleTap(e);
            logger.debug("手势双击事件");
            if (recorder != null){
                if (!zoomedIn){
                    setZoom(20);
                    zoomedIn = true;
                } else {
                    //回到默认
                    setZoom(0);
                    zoomedIn = false;
                }
            }

            return true;
        }
    }


    /**
     * setToDefaults sets fontScale to 1.0, and the shared Resources object is updated on every
     * read. As a result, text and dimensions on this screen ignore the system font size setting.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        logger.debug("requestCode:" + requestCode + "|resultCode:" + resultCode);
    }

    /**
     * Missing permissions are requested, but setup continues regardless. The permission check in
     * initCamera is what closes the screen if camera access is still missing when the surface
     * appears.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ut_activity_video_verify);
        handler = new Handler();

        permissionHelper = new PermissionChecker(this);
        if (permissionHelper.anyDenied(permissions)){
            requestPermissions();
        }

        videoContent = getIntent().getStringExtra("video_content");
        idCard = getIntent().getStringExtra("video_idcard");

        bankCode = getIntent().getStringExtra("bankCode");
        applyId = getIntent().getStringExtra("applyId");

        String longPress = getIntent().getStringExtra("long_press");
        logger.debug("m_videoContent:" + videoContent + "|m_idCard:" + idCard + "|longPress:" + longPress);

        name = getIntent().getStringExtra("name");
        tip1 = getIntent().getStringExtra("tip1");
        tip2 = getIntent().getStringExtra("tip2");
        tip3 = getIntent().getStringExtra("tip3");
        tip4 = getIntent().getStringExtra("tip4");
        tip5 = getIntent().getStringExtra("tip5");
        tip6 = getIntent().getStringExtra("tip6");
        tip7 = getIntent().getStringExtra("tip7");

        logger.debug("m_name:" + name + "|m_tip1:" + tip1 + "|m_tip2:" + tip2 + "|m_tip3:" + tip3 + "|m_tip4:" + tip4
                + "|m_tip5:" + tip5 + "|m_tip6:" + tip6
                + "|m_tip7:" + tip7);

        contentText = findViewById(R.id.ut_tv_video_content);
        contentText.setText(videoContent);

        longPressText = findViewById(R.id.tv_long_press);
        // Falls back to the built-in long-press hint when the extra is null or empty.
        longPressText.setText(TextUtils.isEmpty(longPress) ? getText(R.string.ut_video_long_press) : longPress);

        context = this;

        startButton = findViewById(R.id.iv_start_read);
        startButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holding the button is the recording gesture: down starts it and up ends it.
                // Other actions, such as ACTION_CANCEL, fall through, so a cancelled touch leaves
                // recording running.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordStart = new Date(System.currentTimeMillis());
                        startRecording();
                        onRecordStarted();

                        final Runnable longTipRunnable = new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "录音时间太长,请您结束录音", Toast.LENGTH_SHORT).show();
                            }
                        };

                        // Clearing pending callbacks first keeps a single reminder queued across
                        // repeated presses. It fires 25 s after the latest press unless onStop
                        // clears it.
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(longTipRunnable, 25000);
                        break;
                    case MotionEvent.ACTION_UP:
                        logger.debug("停止录制");
                        Date recordEnd = new Date(System.currentTimeMillis());
                        if (recordStart != null) {
                            long span = recordEnd.getTime() - recordStart.getTime();
                            // Pressing at 10.000 s and releasing at 13.500 s gives 3500 ms, under
                            // 4000. The screen then closes without reporting anything, and the
                            // recorder is left for surfaceDestroyed to release.
                            if (span < 4000) {
                                Toast.makeText(context, "录音时间太短,请重试！", Toast.LENGTH_SHORT).show();
                                finish();
                                return true;
                            }

                            Toast.makeText(context, "正在识别录音,请稍候！", Toast.LENGTH_SHORT).show();
                            // The recorder is stopped so the clip is complete, and its path goes
                            // back to the caller.
                            if (mediaStarted) {
                                recorder.stop();
                                mediaStarted = false;
                                recording = false;
                                // JSONObject.quote escapes and quotes the path, giving a body such
                                // as {"path":"<movies dir>/<idCard>.mp4"}.
                                CallbackHolder.callback.success("{\"path\":" + JSONObject.quote(outputFile.getAbsolutePath()) + "}");
                                finish();
                            }
                            // If the recorder never started, the screen stays open and nothing is
                            // reported.
                            return true;
                        }
                        // Reached only when recordStart is null, that is, on a release without a
                        // recorded press.
                        break;
                }

                return true;
            }

        });


        cancelButton = findViewById(R.id.ut_tv_video_cancel);
        // Reports through the success channel with a "success" field of the string "99998" instead
        // of a path, after deleting any clip.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("success", "99998");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CallbackHolder.callback.success(JsonUtil.toJson(jsonObject));
                finish();
            }
        });

        // Must run after setContentView, since it looks up the surface view and registers the
        // callback that opens the camera.
        initSurfaceView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Codes 321 to 324 form a chain. A grant on 321, 322 or 323 checks the next permission
     * (camera, then write storage, then read storage) and requests it under the next code. Only
     * grantResults[0] is examined. A denial finishes the screen only when the system would still
     * show a rationale, so after "don't ask again" the screen stays open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        logger.debug("requestCode=" + requestCode + ",permissions=" + permissions[0] + "grantResults=" + grantResults[0]);
        if (321 == requestCode && Build.VERSION.SDK_INT >= 23) {
            //检查结果
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                String[] requestPermissions = {Manifest.permission.CAMERA};
                if (ContextCompat.checkSelfPermission(this, requestPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    //申请相机权限
                    logger.debug("没有相机权限。现在获取相机权限");
                    ActivityCompat.requestPermissions(this, requestPermissions, 322);
                }
            } else {
                if (shouldShowRequestPermissionRationale(permissions[0])) {
                    Toast.makeText(this, "你拒绝了录音权限，将无法使用签约功能！", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }

        if (322 == requestCode && Build.VERSION.SDK_INT >= 23) {
            //检查结果
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                String[] requestPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (ContextCompat.checkSelfPermission(this, requestPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    //申请存储权限
                    logger.debug("没有存储权限。现在获取存储权限");
                    ActivityCompat.requestPermissions(this, requestPermissions, 323);
                }
            } else {
                if (shouldShowRequestPermissionRationale(permissions[0])) {
                    Toast.makeText(this, "你拒绝了相机权限，将无法使用签约功能！", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }

        if (323 == requestCode && Build.VERSION.SDK_INT >= 23) {
            //检查结果
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                String[] requestPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
                if (ContextCompat.checkSelfPermission(this, requestPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    //申请读取文件权限
                    logger.debug("没有读取文件权限。现在获取读取文件权限");
                    ActivityCompat.requestPermissions(this, requestPermissions, 324);
                }
            } else {
                if (shouldShowRequestPermissionRationale(permissions[0])) {
                    Toast.makeText(this, "你拒绝了存储权限，将无法使用签约功能！", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }

        if (324 == requestCode && Build.VERSION.SDK_INT >= 23) {
            //检查结果
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            } else {
                if (shouldShowRequestPermissionRationale(permissions[0])) {
                    Toast.makeText(this, "你拒绝了读取文件权限，将无法使用签约功能！", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the pending 25-second reminder so its toast cannot appear after the screen has
        // left.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        initCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Stops the preview before releasing the camera. Both references are set to null so that a
     * later surfaceCreated opens a fresh camera and recorder; a recording in progress ends with
     * its recorder.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            logger.debug("停止预览");
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        if (recorder != null) {
            recorder.release();
            recorder = null;
            // Cleared so no later stop path calls stop() on the released recorder.
            mediaStarted = false;
        }
    }
}
