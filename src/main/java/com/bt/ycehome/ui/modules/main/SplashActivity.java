/*
 * Shows the splash layout and leaves for SplashAirQualityActivity in one of three ways: three
 * seconds after creation, on a fling gesture, or when tiaozhuanbutton is invoked. A Timer task
 * posts message 100 to SplashHandler, which starts the next screen on the main thread. It does so
 * only if the static jumped flag shows the button has not already done it. Every touch passes
 * through the GestureDetector first, so onFling can cut the wait short. onDestroy cancels the
 * timer so a pending task cannot fire after the activity is gone.
 */
package com.bt.ycehome.ui.modules.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends BaseActivity implements
        GestureDetector.OnGestureListener {

    Timer timer = new Timer();

    private Handler handler;

    /**
     * Static, so it outlives this instance; onCreate resets it to false so each new splash can
     * auto-advance once.
     */
    private static boolean jumped = false;
    private GestureDetector gestureDetector = null;
    private boolean isNotCertificationRecord = false;
    private boolean isReview = false;
    private Context context = null;

    /**
     * Runs on the Timer's background thread, so it only posts a message and leaves starting the
     * activity to the handler.
     */
    private TimerTask splashTask = new TimerTask() {
        @Override
        public void run() {
            // 跳转只会执行一次
            Message msg = new Message();
            msg.what = 100;
            handler.sendMessage(msg);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event before the views do; when it consumes one (a fling returns
        // true), the children never receive it.
        return this.gestureDetector.onTouchEvent(ev)
                || super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        jumped = false;
        context = SplashActivity.this;
        MyApplication.computeDensity(SplashActivity.this);
        handler = new SplashHandler(this);
        // Single-shot: fires once after 3000 ms, then hands off through message 100.
        timer.schedule(splashTask, 3000);
        gestureDetector = new GestureDetector(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (splashTask != null) {
            splashTask.cancel();
            splashTask = null;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Leaves at once without waiting for the timer; finish() leads to onDestroy, which cancels
        // the pending task.
        startAirQualityActivity();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void tiaozhuanbutton(View view) {
        if (isNotCertificationRecord) {
            isNotCertificationRecord = false;
            if (isReview) {
                clearReview();
            }
        } else {
            if (isReview) {
                clearReview();
            }
        }
        // Set before leaving so that a timer message already queued returns early in
        // SplashHandler.
        jumped = true;
        startAirQualityActivity();
    }

    private void clearReview() {
        isReview = false;
    }

    private void startAirQualityActivity() {
        Intent intent = new Intent(context, SplashAirQualityActivity.class);
        startActivity(intent);
        finish();
    }

    static class SplashHandler extends Handler {
        /**
         * The weak reference keeps a queued message from holding the finished activity in memory.
         */
        private final WeakReference<SplashActivity> activityRef;

        SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            switch (msg.what) {

                case 100://splash页面跳转

                    // The button path already navigated; returning here keeps the next screen from
                    // starting twice.
                    if (jumped) {
                        return;
                    }

                    activity.startAirQualityActivity();

                    break;

                default:
                    break;
            }
        }
    }
}
