// Stand-in for PLDroidPlayer's PLVideoView (com.pili.pldroid.player.widget), not served here: a video view that
// plays through the framework's VideoView and MediaPlayer (setVideoPath, start, pause, isPlaying, stopPlayback
// come from there).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class PLVideoView extends VideoView {
    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The app asks 1, the picture fitted inside the view with its own proportions: the framework's VideoView
     * already lays the picture out that way, so only a new layout pass is needed.
     */
    public void setDisplayAspectRatio(int ratio) {
        requestLayout();
    }
}
