package com.bt.ycehome.ui.modules.lksp;

import android.content.Context;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;

import es.dmoral.toasty.Toasty;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.concurrent.TimeUnit;

public class VideoPlayActivity extends BaseActivity {
    com.b.a.a_2 timer;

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
            int maxSeconds = Integer.valueOf(getIntent().getExtras().getString("video_duration_time"));

            JCVideoPlayerStandard jcVideoPlayerStandard = findViewById(R.id.videoPlayer);
            jcVideoPlayerStandard.setUp(videoUrl, 0, title);
            timer = com.b.a.a_2.g()
                    .c(0)
                    .b(1)
                    .a(3000)
                    .a(TimeUnit.SECONDS)
                    .a(tick -> onTick(jcVideoPlayerStandard, maxSeconds, tick))
                    .b(e -> onTimerError(e))
                    .a(this::finish)
                    .a();
            timer.b();
            jcVideoPlayerStandard.startButton.performClick();
        }
    }

    private void onTick(JCVideoPlayerStandard jcVideoPlayerStandard, int maxSeconds, Long tick) throws Exception {
        if (jcVideoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING_BUFFERING_START) {
            Logger.d(playedSeconds + "");
            playedSeconds++;
            if (playedSeconds > maxSeconds) {
                jcVideoPlayerStandard.setState(JCVideoPlayer.CURRENT_STATE_NORMAL);
                timer.c();
                Toasty.c(context, "您的观影时间已到").show();
                finish();
            }
        }
    }

    private static void onTimerError(Throwable e) throws Exception {
        Logger.d("timer error");
    }

    @Override
    public void onBackPressed() {
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (timer != null) {
            timer.d();
        }
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (timer != null) {
            timer.e();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onPause();
        if (timer != null) {
            timer.c();
        }
        super.onStop();
    }
}
