/*
 * Runs a video complaint from capture to upload on Robolectric. VideoActivity asks for a capture
 * during setup, and that intent opens VideoCaptureActivity. A simulated max-duration event ends
 * the recording and a second click accepts it. The returned file then goes back to VideoActivity,
 * which must upload it to the stub server. The server is stopped in finally, so the fixed port is
 * freed even when an assertion fails.
 */
package com.bt.ycehome.ui.components.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.ImageView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.modules.VideoActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StubServer;

/** VideoActivity's recording: record, the recorder stops itself at its limit, accept, and the clip is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class VideoCaptureActivityTest {

    @Test
    public void recordUntilTheLimitAcceptUploadsTheClip() throws Exception {
        StubServer server = StubServer.start(StubServer.PORT);
        try {
            Activity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
            // VideoActivity starts the capture screen for a result during setup, and the capture
            // screen is built from exactly this intent, so the configuration extra must be on it.
            Intent capture = shadowOf(video).getNextStartedActivityForResult().intent;
            assertNotNull(capture.getSerializableExtra("extra.capture.configuration"));

            VideoCaptureActivity activity = Robolectric.buildActivity(VideoCaptureActivity.class, capture).setup().get();
            ImageView record = activity.findViewById(R.id.video_capture_record_btn_iv);
            record.performClick(); // start
            // The recorder is read by reflection from the private field recorder after the start
            // click; its shadow holds the info listener the screen registered.
            MediaRecorder recorder = ReflectionHelpers.getField(activity, "recorder");
            // the recorder reaches the configuration's 5 s and tells the listener the screen gave it
            shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
            // Once the limit is reached the preview shows and the record button stays enabled, so
            // its next click accepts the clip.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.video_capture_preview_iv).getVisibility());
            assertTrue(record.isEnabled());
            record.performClick(); // accept

            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            Intent result = shadowOf(activity).getResultIntent();
            File clip = new File(result.getStringExtra("extra.output.filename"));
            assertTrue(clip.getPath().startsWith(AppPaths.complaintVideoDir) && clip.getName().endsWith(".mp4"));
            byte[] content = "mp4 frames".getBytes(StandardCharsets.UTF_8);
            Files.write(clip.toPath(), content); // the frames (Robolectric's recorder writes none)
            // Delivering the accepted result to VideoActivity starts the upload, so the clip's
            // bytes have to be on disk before this call.
            shadowOf(video).receiveResult(capture, Activity.RESULT_OK, result);
            // Polls up to 400 times at 50 ms (about 20 s) because the upload finishes off the test
            // thread; it stops early once the server holds a file under the clip's name.
            for (int i = 0; i < 400 && server.uploaded(clip.getName()) == null; i++) {
                Thread.sleep(50);
            }
            assertArrayEquals(content, server.uploaded(clip.getName()));
        } finally {
            server.stop();
        }
    }
}
