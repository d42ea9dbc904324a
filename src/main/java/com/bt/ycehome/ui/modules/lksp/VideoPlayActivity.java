/*
 * Plays a stream URL in a JCVideoPlayerStandard and enforces a viewing limit with a one-second
 * timer. Ticks are counted only while the player is in the CURRENT_STATE_PLAYING_BUFFERING_START
 * state, and once the count passes the duration extra the player is reset and the screen finishes.
 * The timer is paused and resumed with the activity and stopped in onStop, and any players are
 * released on pause.
 */
package com.bt.ycehome.ui.modules.lksp;

import android.content.Context;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.b.a.Rx2Timer;

import es.dmoral.toasty.Toasty;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.concurrent.TimeUnit;

public class VideoPlayActivity extends BaseActivity {
    Rx2Timer timer;

    private Context context;
    private int playedSeconds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        this.context = this;

        if (getIntent().getExtras() != null) {
            String title = getIntent().getExtras().getString("video_title");
            String videoUrl = getIntent().getExtras().getString("video_url");
            // The duration extra must be a numeric string, or Integer.valueOf throws while
            // onCreate is running.
            int maxSeconds = Integer.valueOf(getIntent().getExtras().getString("video_duration_time"));

            JCVideoPlayerStandard jcVideoPlayerStandard = findViewById(R.id.videoPlayer);
            jcVideoPlayerStandard.setUp(videoUrl, 0, title);
            // Same schedule as the other player: an immediate tick, then one per second for 3000
            // ticks, after which onComplete finishes the screen.
            timer = Rx2Timer.builder()
                    .initialDelay(0)
                    .period(1)
                    .take(3000)
                    .unit(TimeUnit.SECONDS)
                    .onEmit(tick -> onTick(jcVideoPlayerStandard, maxSeconds, tick))
                    .onError(e -> onTimerError(e))
                    .onComplete(this::finish)
                    .build();
            timer.start();
            // Clicking the start button programmatically begins playback without any user tap,
            // right after the timer starts.
            jcVideoPlayerStandard.startButton.performClick();
        }
    }

    private void onTick(JCVideoPlayerStandard jcVideoPlayerStandard, int maxSeconds, Long tick) throws Exception {
        // Only ticks that see this one player state add to playedSeconds, and ticks in every other
        // state are ignored.
        if (jcVideoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START) {
            Logger.d(playedSeconds + "");
            playedSeconds++;
            if (playedSeconds > maxSeconds) {
                jcVideoPlayerStandard.setState(JCVideoPlayer.CURRENT_STATE_NORMAL);
                timer.stop();
                Toasty.info(context, "您的观影时间已到").show();
                finish();
            }
        }
    }

    private static void onTimerError(Throwable e) throws Exception {
        Logger.d("timer error");
    }

    @Override
    public void onBackPressed() {
        // When JCVideoPlayer handles the back press itself, the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The timer is paused rather than stopped here, so the played-time count carries over when
        // the activity resumes.
        if (timer != null) {
            timer.pause();
        }
        // All players are released when the activity leaves the foreground, so playback does not
        // continue in the background.
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (timer != null) {
            timer.resume();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onPause();
        if (timer != null) {
            // Stopping the timer in onStop ends the ticks once the activity is no longer visible.
            timer.stop();
        }
        super.onStop();
    }
}
