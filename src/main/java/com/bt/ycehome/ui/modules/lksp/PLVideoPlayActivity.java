package com.bt.ycehome.ui.modules.lksp;

import android.content.Context;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.pili.pldroid.player.widget.PLVideoView;

import es.dmoral.toasty.Toasty;

import java.util.concurrent.TimeUnit;

public class PLVideoPlayActivity extends BaseActivity {
    private Context context;

    private PLVideoView videoView;
    private int playedSeconds;

    com.b.a.a_2 timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plvideo_play);
        this.context = this;
        this.videoView = findViewById(R.id.plVideoView);

        if (getIntent().getExtras() != null) {
            String title = getIntent().getExtras().getString("video_title");
            String videoUrl = getIntent().getExtras().getString("video_url");
            int maxSeconds = Integer.valueOf(getIntent().getExtras().getString("video_duration_time")) ;

            videoView.setDisplayAspectRatio(1);

            videoView.setVideoPath(videoUrl);
            videoView.start();

            timer = com.b.a.a_2.g()
                    .c(0)
                    .b(1)
                    .a(3000)
                    .a(TimeUnit.SECONDS)
                    .a(tick -> onTick(maxSeconds, tick))
                    .b(e -> onTimerError(e))
                    .a(this::finish)
                    .a();
            timer.b();
        }
    }

    private void onTick(int maxSeconds, Long tick) throws Exception {
        if (videoView.isPlaying()) {
            Logger.d(playedSeconds + "");
            playedSeconds++;
            if (playedSeconds > maxSeconds) {
                videoView.stopPlayback();
                timer.c();
                // 您的观影时间已到
                Toasty.c(context, "您的观影时间已到").show();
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
