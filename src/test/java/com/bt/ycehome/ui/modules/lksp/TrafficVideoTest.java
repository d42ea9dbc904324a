/*
 * Checks the traffic camera flow against a local StubServer. The list screen must load three
 * cameras. Tapping the first must start the player with that camera's stream URL and display time.
 * The player must then play, and close with a toast once the time has run. The server starts
 * before and stops after each test, and the setForm preference user_ip points the app's calls at
 * it.
 */
package com.bt.ycehome.ui.modules.lksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.bt.ycehome.ui.R;
import com.pili.pldroid.player.widget.PLVideoView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stub.server.StubServer;

/** The traffic cameras: the list from the server, a camera's live stream, watched for its display time. */
@RunWith(RobolectricTestRunner.class)
public class TrafficVideoTest {

    private StubServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // Started on the fixed StubServer.PORT, which the user_ip value below must name.
        server = StubServer.start(StubServer.PORT);
        app = RuntimeEnvironment.getApplication();
        // The service address the app reads from setForm, aimed at the local server's path.
        app.getSharedPreferences("setForm", Context.MODE_PRIVATE).edit()
                .putString("user_ip", "http://127.0.0.1:" + StubServer.PORT + "/ycyd364/Service.asmx").commit();
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next one can bind the same port again.
        server.stop();
    }

    @Test
    public void tappedCameraPlaysItsStreamForTheDisplayTime() throws Exception {
        LkspListActivity list = Robolectric.buildActivity(LkspListActivity.class).setup().get();
        RecyclerView cameras = list.findViewById(R.id.lksp_list_recyclerview);
        // The camera list arrives asynchronously; this waits up to 400 rounds of 50 ms, about 20
        // seconds, idling the main looper so the adapter update can run.
        for (int i = 0; i < 400 && cameras.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, cameras.getAdapter().getItemCount());
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create and bind its
        // holders; without a layout, findViewHolderForAdapterPosition finds none.
        cameras.measure(1080, 1920);
        cameras.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = cameras.findViewHolderForAdapterPosition(0);
        assertEquals("东门路口", ((TextView) first.itemView.findViewById(R.id.lksp_gridview_item_info)).getText().toString());

        first.itemView.performClick();
        Intent play = null;
        // The started player intent is polled the same way, again for up to about 20 seconds.
        for (int i = 0; i < 400 && play == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            play = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(PLVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        String stream = play.getStringExtra("video_url");
        // The stream URL must end in the camera's m3u8 path, and the display time is passed as the
        // string 60.
        assertTrue(stream, stream.endsWith("/cVideoMonitor/live/400450001.m3u8"));
        assertEquals("60", play.getStringExtra("video_duration_time"));

        // the stream as the player finds it, a minute long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(stream), null),
                new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // Media info for the stream's data source is registered before the player is built and
        // given the URL.
        PLVideoPlayActivity player = Robolectric.buildActivity(PLVideoPlayActivity.class, play).setup().get();
        PLVideoView video = player.findViewById(R.id.plVideoView);
        SurfaceHolder surface = video.getHolder();
        // Robolectric gives the view no real surface, so each callback on its fake surface holder
        // is called by hand with the view's holder.
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface); // the window gives the view its surface
        }
        // Five seconds of looper time let the player prepare and start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(video.isPlaying());

        // Sixty more seconds, matching the display time extra, must end the viewing with the toast
        // and finish the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("您的观影时间已到", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
