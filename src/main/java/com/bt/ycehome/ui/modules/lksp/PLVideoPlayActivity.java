/*
 * Plays a stream URL in a PLVideoView and enforces a viewing limit. A one-second timer counts only
 * the ticks during which the view reports it is playing, and once the count passes the duration
 * extra it stops playback and finishes. The timer's completion after its last tick also finishes
 * the screen, and the lifecycle methods pause, resume and stop the view.
 */
package com.bt.ycehome.ui.modules.lksp;

import android.content.Context;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.b.a.Rx2Timer;
import com.pili.pldroid.player.widget.PLVideoView;

import es.dmoral.toasty.Toasty;

import java.util.concurrent.TimeUnit;

public class PLVideoPlayActivity extends BaseActivity {
    private Context context;

    private PLVideoView videoView;
    /**
     * Counts only the seconds during which isPlaying was true, so paused or stalled time does not
     * use up the limit.
     */
    private int playedSeconds;

    Rx2Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plvideo_play);
        this.context = this;
        this.videoView = findViewById(R.id.plVideoView);

        if (getIntent().getExtras() != null) {
            String title = getIntent().getExtras().getString("video_title");
            String videoUrl = getIntent().getExtras().getString("video_url");
            // Integer.valueOf throws NumberFormatException when the extra is missing or not
            // numeric, and the activity then fails in onCreate.
            int maxSeconds = Integer.valueOf(getIntent().getExtras().getString("video_duration_time")) ;

            videoView.setDisplayAspectRatio(1);

            videoView.setVideoPath(videoUrl);
            videoView.start();

            // The timer ticks immediately and then once per second for 3000 ticks, so the screen
            // closes after about 3000 seconds whatever the limit is.
            timer = Rx2Timer.builder()
                    .initialDelay(0)
                    .period(1)
                    .take(3000)
                    .unit(TimeUnit.SECONDS)
                    .onEmit(tick -> onTick(maxSeconds, tick))
                    .onError(e -> onTimerError(e))
                    .onComplete(this::finish)
                    .build();
            timer.start();
        }
    }

    private void onTick(int maxSeconds, Long tick) throws Exception {
        if (videoView.isPlaying()) {
            Logger.d(playedSeconds + "");
            playedSeconds++;
            // With a limit of 60, the 61st playing second pushes the count to 61, which is above
            // 60, so playback stops.
            if (playedSeconds > maxSeconds) {
                videoView.stopPlayback();
                // The timer is stopped before finish so that no further ticks reach the stopped
                // view.
                timer.stop();
                // 您的观影时间已到
                Toasty.info(context, "您的观影时间已到").show();
                finish();
            }
        }
    }

    private static void onTimerError(Throwable e) throws Exception {
        Logger.d("timer error");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.stopPlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }
}
