/*
 * A frame layout that holds the live camera surface, a still preview image and the recording
 * controls, and forwards control clicks to a CaptureActionListener. The owner moves it between
 * resetViews (ready to record), startRecordingUi (recording, with an optional timer) and
 * showPreview (result shown). With the timer enabled, timerRunnable re-posts itself every second
 * on the Handler and calls updateTimer. For the first ten seconds updateTimer keeps the record
 * button disabled in state 3, then enables it in state 2. previewShown decides whether a record
 * click means start or stop, while frontFacing and cameraSwitchingEnabled gate the flash and
 * camera controls.
 */
package com.bt.ycehome.ui.components.video.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.components.video.camera.CameraSupport;

import java.util.Locale;

public class VideoCaptureView
        extends FrameLayout
        implements View.OnClickListener
{
    private RecordButton recordButton;
    private ImageView flashButton;
    private ImageView declineButton;
    private ImageView changeCameraButton;
    private TextView recordText;
    private ImageView previewImage;
    private SurfaceView previewSurface;
    private TextView timerText;
    private SeekBar seekBar;
    private CaptureActionListener actionListener;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the view; it is used
     * only to schedule timerRunnable.
     */
    private Handler handler = new Handler();
    /**
     * uptimeMillis value taken when the timer starts in startRecordingUi; elapsed time is measured
     * from it.
     */
    private long recordStartTime = 0L;
    /**
     * Turns elapsed milliseconds into whole seconds and splits them, e.g. 75400 ms gives 75 s,
     * which is 1 min 15 s. It then updates the UI and schedules itself again one second later,
     * until showPreview removes it.
     */
    private Runnable timerRunnable = new Runnable()
    {
        public void run()
        {
            int elapsedSeconds = (int)((SystemClock.uptimeMillis() - VideoCaptureView.this.recordStartTime) / 1000L);
            int minutes = elapsedSeconds / 60;
            int seconds = elapsedSeconds % 60;
            VideoCaptureView.this.updateTimer(seconds, minutes);
            VideoCaptureView.this.handler.postDelayed(this, 1000L);
        }
    };
    /**
     * Set by setTimerVisible, but read only when recording starts, so a change made mid-recording
     * has no effect until the next start.
     */
    private boolean timerEnabled;
    /**
     * True after showPreview and false after resetViews; startRecordingUi leaves it alone.
     */
    private boolean previewShown;
    private boolean flashOn;
    private boolean frontFacing;
    private boolean cameraSwitchingEnabled;

    public VideoCaptureView(Context context)
    {
        super(context);
        init(context);
    }

    public VideoCaptureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public VideoCaptureView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    // 录制不足10秒时禁用按钮并显示倒计时
    private void updateTimer(int seconds, int minutes)
    {
        // Only the first ten seconds of the first minute match. For example, 0 min 3 s disables
        // the button in state 3, while 0 min 10 s or 1 min 3 s enables it in state 2.
        if ((minutes == 0) && (seconds < 10))
        {
            // A disabled view receives no clicks, so recording cannot be stopped from the button
            // during this window.
            this.recordButton.setEnabled(false);
            this.recordButton.setRecordState(3);
            this.recordText.setText(String.format("", 10 - seconds + ""));
        }
        else
        {
            // Applied on every tick, so the stop icon and background are redrawn each second.
            this.recordButton.setEnabled(true);
            this.recordButton.setRecordState(2);
            this.recordText.setText("");
        }
        this.timerText.setText("0:" + String.format(Locale.CHINA, "", minutes) + ":" + String.format(Locale.CHINA, "", seconds));
        // Progress is the total elapsed seconds, e.g. 1 min 15 s gives 75.
        this.seekBar.setProgress(minutes * 60 + seconds);
    }

    /**
     * Inflates the layout into this view and wires the controls; every constructor calls it.
     */
    private void init(Context context)
    {
        View view = View.inflate(context, R.layout.view_video_capture, this);
        this.recordButton = view.findViewById(R.id.video_capture_record_btn_iv);
        this.flashButton = view.findViewById(R.id.video_capture_accept_btn_iv);
        this.declineButton = view.findViewById(R.id.video_capture_decline_btn_iv);
        this.changeCameraButton = view.findViewById(R.id.change_camera_iv);
        this.seekBar = view.findViewById(R.id.video_capture_seek_bar);
        this.recordText = view.findViewById(R.id.video_capture_record_text);
        this.recordButton.setup();
        // Starting in state 1 shows the start icon.
        this.recordButton.setRecordState(1);
        // A View keeps one click listener, so this replaces the RecordClickListener that setup()
        // installed; record clicks reach onClick here instead of the button's own state cycle.
        this.recordButton.setOnClickListener(this);
        this.flashButton.setOnClickListener(this);
        this.declineButton.setOnClickListener(this);
        this.changeCameraButton.setOnClickListener(this);
        this.previewImage = view.findViewById(R.id.video_capture_preview_iv);
        this.previewSurface = view.findViewById(R.id.video_capture_preview_sv);
        this.timerText = view.findViewById(R.id.video_capture_timer_tv);
    }

    /**
     * True only when CameraSupport reports multiple cameras and the owner has enabled switching.
     */
    private boolean isCameraSwitchAvailable()
    {
        return (CameraSupport.hasMultipleCameras()) && (this.cameraSwitchingEnabled);
    }

    /**
     * Restores the ready-to-record layout: the live surface is shown, the still image is hidden,
     * flash is shown only for the rear camera and the switch button only when switching is
     * available. The decline button, the timer text and any scheduled timer tick are left as they
     * are; only showPreview removes the tick.
     */
    public void resetViews()
    {
        this.recordButton.setSelected(false);
        this.changeCameraButton.setVisibility(isCameraSwitchAvailable() ? View.VISIBLE : View.INVISIBLE);
        this.flashButton.setVisibility(!this.frontFacing ? View.VISIBLE : View.INVISIBLE);
        this.recordButton.setVisibility(View.VISIBLE);
        this.previewImage.setVisibility(View.GONE);
        this.previewSurface.setVisibility(View.VISIBLE);
        this.recordText.setText("");
        this.previewShown = false;
    }

    /**
     * Replaces the live surface with the still image and stops the timer. A null bitmap leaves the
     * previous image in place. Setting previewShown makes the next record click go out as
     * onRecordStop.
     */
    public void showPreview(Bitmap bitmap)
    {
        this.previewImage.setVisibility(View.VISIBLE);
        this.previewSurface.setVisibility(View.GONE);
        this.declineButton.setVisibility(View.VISIBLE);
        if (bitmap != null)
        {
            this.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.previewImage.setImageBitmap(bitmap);
        }
        this.handler.removeCallbacks(this.timerRunnable);
        this.recordText.setText("");
        this.previewShown = true;
    }

    public void setTimerVisible(boolean timerEnabled)
    {
        this.timerEnabled = timerEnabled;
    }

    /**
     * Hides every control except the record button. With the timer enabled, it stores the start
     * time and draws 0:00 at once, which disables the button in state 3. The first tick is
     * scheduled one second later.
     */
    public void startRecordingUi()
    {
        this.recordButton.setSelected(true);
        this.recordButton.setVisibility(View.VISIBLE);
        this.changeCameraButton.setVisibility(View.INVISIBLE);
        this.flashButton.setVisibility(View.INVISIBLE);
        this.declineButton.setVisibility(View.INVISIBLE);
        this.previewImage.setVisibility(View.GONE);
        this.previewSurface.setVisibility(View.VISIBLE);
        if (this.timerEnabled)
        {
            this.timerText.setVisibility(View.VISIBLE);
            this.recordStartTime = SystemClock.uptimeMillis();
            updateTimer(0, 0);
            this.handler.postDelayed(this.timerRunnable, 1000L);
        }
    }

    public SurfaceHolder getPreviewSurfaceHolder()
    {
        return this.previewSurface.getHolder();
    }

    /**
     * Does nothing until a listener is set. Controls are matched by view id, so each needs its own
     * id in the layout.
     */
    public void onClick(View view)
    {
        if (this.actionListener == null) {
            return;
        }
        if (view.getId() == this.recordButton.getId())
        {
            if (this.previewShown) {
                this.actionListener.onRecordStop();
            } else {
                this.actionListener.onRecordStart();
            }
        }
        else if (view.getId() == this.flashButton.getId())
        {
            // Flash toggles only if the device reports a flash and the front camera is not in use;
            // otherwise the click does nothing. The icon is not changed here.
            if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && !this.frontFacing)
            {
                this.flashOn = !this.flashOn;
                this.actionListener.onFlashToggled(this.flashOn);
            }
        }
        else if (view.getId() == this.declineButton.getId())
        {
            this.actionListener.onCancel();
        }
        else if (view.getId() == this.changeCameraButton.getId())
        {
            // Flips the facing, swaps the icon, then notifies the listener with the new value.
            this.frontFacing = !this.frontFacing;
            this.changeCameraButton.setImageResource(this.frontFacing ? R.drawable.ic_camera_front_white_24dp : R.drawable.ic_camera_rear_white_24dp);
            this.actionListener.onCameraSwitched(this.frontFacing);
        }
    }

    /**
     * Ignored while switching is disabled, so frontFacing keeps its earlier value.
     */
    public void setCameraFacing(boolean frontFacing)
    {
        if (!this.cameraSwitchingEnabled) {
            return;
        }
        this.frontFacing = frontFacing;
        this.changeCameraButton.setImageResource(this.frontFacing ? R.drawable.ic_camera_rear_white_24dp : R.drawable.ic_camera_front_white_24dp);
    }

    /**
     * Ignored while switching is disabled. For the front camera the stored flashOn is kept, and
     * only the icon is refreshed from it.
     */
    public void setCameraFlash(boolean flashOn)
    {
        if (!this.cameraSwitchingEnabled) {
            return;
        }
        if (!this.frontFacing) {
            this.flashOn = flashOn;
        }
        this.flashButton.setImageResource(this.flashOn ? R.drawable.ic_video_camera_flash_on : R.drawable.ic_video_camera_flash_off);
    }

    /**
     * Shows or hides the switch button without checking the camera count; resetViews applies both
     * checks later.
     */
    public void setCameraSwitchingEnabled(boolean cameraSwitchingEnabled)
    {
        this.cameraSwitchingEnabled = cameraSwitchingEnabled;
        this.changeCameraButton.setVisibility(cameraSwitchingEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Target for every control click; onClick returns early until this is set.
     */
    public void setRecordingButtonInterface(CaptureActionListener actionListener)
    {
        this.actionListener = actionListener;
    }
}
