package com.bt.ycehome.ui.components.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.modules.VideoActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** VideoActivity's recording: record (the button waits 10 s, then stops), stop, accept, and the clip is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class VideoCaptureActivityTest {

    private static int shown(ImageView button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordStopAcceptUploadsTheClip() throws Exception {
        StubServer server = StubServer.start(StubServer.PORT);
        try {
            Activity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
            Intent capture = shadowOf(video).getNextStartedActivityForResult().intent;
            assertNotNull(capture.getSerializableExtra("extra.capture.configuration"));

            VideoCaptureActivity activity = Robolectric.buildActivity(VideoCaptureActivity.class, capture).setup().get();
            ImageView record = activity.findViewById(R.id.video_capture_record_btn_iv);
            record.performClick(); // start
            assertEquals(R.drawable.video_record_wait_button, shown(record));
            assertFalse(record.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
            assertEquals(R.drawable.video_record_wait_button, shown(record));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past 10 s (each tick of the timer here lands a frame late)
            assertEquals(R.drawable.video_record_stop_button, shown(record));
            assertTrue(record.isEnabled());
            record.performClick(); // stop: the preview shows
            assertEquals(View.VISIBLE, activity.findViewById(R.id.video_capture_preview_iv).getVisibility());
            record.performClick(); // accept

            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            File clip = new File(result.getStringExtra("extra.output.filename"));
            assertTrue(clip.getPath().startsWith(AppPaths.complaintVideoDir) && clip.getName().endsWith(".mp4"));
            byte[] content = "mp4 frames".getBytes(StandardCharsets.UTF_8);
            Files.write(clip.toPath(), content); // the frames (Robolectric's recorder writes none)
            shadowOf(video).receiveResult(capture, Activity.RESULT_OK, result);
            for (int i = 0; i < 400 && server.uploaded(clip.getName()) == null; i++) {
                Thread.sleep(50);
            }
            assertArrayEquals(content, server.uploaded(clip.getName()));
        } finally {
            server.stop();
        }
    }
}
