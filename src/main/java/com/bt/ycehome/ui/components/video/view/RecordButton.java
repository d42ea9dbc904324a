/*
 * An image button that steps a recording through three states (1 can start, 2 recording, 3
 * waiting) and swaps its icon and background for each. On a click, RecordClickListener chooses the
 * transition from the current state and plays a MediaActionSound on newer platforms. It then
 * updates recordState, notifies the RecordButtonListener and redraws through updateButtonState.
 * setup() must run after construction to install the start background, the click handler and the
 * padding. recordState starts at 0, which draws nothing and which no click moves out of until
 * setRecordState is called.
 */
package com.bt.ycehome.ui.components.video.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaActionSound;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.components.video.util.DensityUtils;

public class RecordButton
        extends AppCompatImageButton {
    /**
     * Optional listener; while it is null, transitions still change the state but nobody is told.
     */
    private RecordButtonListener listener;
    private Context context;
    // 录制状态：1 可开始，2 录制中，3 等待
    private int recordState = 0;
    private Drawable startDrawable;
    private Drawable stopDrawable;
    private Drawable waitDrawable;
    /**
     * Padding in dp, converted to pixels by setIconPadding on each redraw.
     */
    private int iconPadding = 4;

    public RecordButton(Context context)
    {
        this(context, null, 0);
    }

    public RecordButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Loads the three icon drawables once; backgrounds are fetched fresh from resources each time
     * a state needs one.
     */
    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.startDrawable = ContextCompat.getDrawable(context, R.drawable.video_record_start_button);
        this.stopDrawable = ContextCompat.getDrawable(context, R.drawable.video_record_stop_button);
        this.waitDrawable = ContextCompat.getDrawable(context, R.drawable.video_record_wait_button);
    }

    /**
     * State 1 sets only the start icon and leaves the current background as it is. States 3 and 2
     * also replace the background, using setBackground above JELLY_BEAN and setBackgroundDrawable
     * otherwise. Any other state changes nothing.
     */
    private void updateButtonState()
    {
        if (1 == this.recordState)
        {
            setImageDrawable(this.startDrawable);
            setIconPadding(this.iconPadding);
        }
        // Runs at most once, because both branches return.
        while (3 == this.recordState)
        {
            setImageDrawable(this.waitDrawable);
            setIconPadding(this.iconPadding);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            {
                setBackground(ContextCompat.getDrawable(this.context, R.drawable.video_record_wait_button_background));
                return;
            }
            setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.video_record_wait_button_background));
            return;
        }
        if (2 == this.recordState)
        {
            setImageDrawable(this.stopDrawable);
            setIconPadding(this.iconPadding);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            {
                setBackground(ContextCompat.getDrawable(this.context, R.drawable.video_record_stop_button_background));
                return;
            }
            setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.video_record_stop_button_background));
            return;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startWithSound(MediaActionSound sound)
    {
        sound.play(MediaActionSound.SHUTTER_CLICK);
        startRecord();
    }

    /**
     * Sets state 2 before notifying, so a listener that calls getRecordState sees 2; the click
     * handler redraws afterwards.
     */
    private void startRecord()
    {
        this.recordState = 2;
        if (this.listener != null) {
            this.listener.onRecordStart();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void stopWithSound(MediaActionSound sound)
    {
        sound.play(MediaActionSound.START_VIDEO_RECORDING);
        stopRecord();
    }

    /**
     * Moves to the waiting state 3, so the next accepted click resets rather than starting again.
     */
    private void stopRecord()
    {
        this.recordState = 3;
        if (this.listener != null) {
            this.listener.onRecordStop();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void resetWithSound(MediaActionSound sound)
    {
        sound.play(MediaActionSound.STOP_VIDEO_RECORDING);
        resetRecord();
    }

    /**
     * Back to state 1, so the following click starts a new recording.
     */
    private void resetRecord()
    {
        this.recordState = 1;
        if (this.listener != null) {
            this.listener.onRecordReset();
        }
    }

    /**
     * Applies the same converted pixel value to all four sides.
     */
    private void setIconPadding(int paddingDp)
    {
        int paddingPx = DensityUtils.dpToPx(this.context, paddingDp);
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    public int getRecordState()
    {
        return this.recordState;
    }

    public void setRecordButtonListener(RecordButtonListener listener)
    {
        this.listener = listener;
    }

    /**
     * Lets the owner force any state and redraws at once, but does not call the listener.
     */
    public void setRecordState(int recordState)
    {
        this.recordState = recordState;
        updateButtonState();
    }

    /**
     * Must be called once before use: it sets the start background, draws the current state,
     * installs RecordClickListener and applies padding. The platform click sound is turned off, so
     * on newer devices the only sound is the one the click handler plays.
     */
    public void setup()
    {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(ContextCompat.getDrawable(this.context, R.drawable.video_record_start_button_background));
        } else {
            setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.video_record_start_button_background));
        }
        updateButtonState();
        setOnClickListener(new RecordClickListener());
        setSoundEffectsEnabled(false);
        setIconPadding(this.iconPadding);
    }

    private class RecordClickListener
            implements View.OnClickListener
    {
        /**
         * Wall-clock time of the last accepted click; it starts at 0, so the first click always
         * passes.
         */
        private long lastClickTime = 0L;

        private RecordClickListener() {}

        @Override
        public void onClick(View view)
        {
            // 一秒内的重复点击忽略
            if (System.currentTimeMillis() - this.lastClickTime < 1000L) {
                return;
            }
            // Only accepted clicks move the timestamp. After an accepted click at 0 ms, a click at
            // 900 ms is dropped and does not extend the window, while one at 1500 ms passes.
            this.lastClickTime = System.currentTimeMillis();
            // Above JELLY_BEAN each accepted click creates a new MediaActionSound and plays one
            // sound for its transition; older devices make the same transitions silently.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            {
                MediaActionSound sound = new MediaActionSound();
                if (1 == RecordButton.this.recordState) {
                    RecordButton.this.startWithSound(sound);
                }
                else if (2 == RecordButton.this.recordState) {
                    RecordButton.this.stopWithSound(sound);
                }
                else if (3 == RecordButton.this.recordState) {
                    RecordButton.this.resetWithSound(sound);
                }
            }
            else if (1 == RecordButton.this.recordState) {
                RecordButton.this.startRecord();
            }
            else if (2 == RecordButton.this.recordState) {
                RecordButton.this.stopRecord();
            }
            else if (3 == RecordButton.this.recordState) {
                RecordButton.this.resetRecord();
            }
            // Redraws after each accepted click; in state 0 none of the branches match, so nothing
            // changes.
            RecordButton.this.updateButtonState();
        }
    }

    /**
     * Receives only the transitions that clicks cause; setRecordState never calls it.
     */
    public interface RecordButtonListener
    {
        void onRecordReset();

        void onRecordStart();

        void onRecordStop();
    }
}
