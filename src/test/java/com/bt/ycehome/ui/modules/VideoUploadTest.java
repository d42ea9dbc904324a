package com.bt.ycehome.ui.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** A recorded video goes to the server once the recording screen hands its file back. */
@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {

    @Test
    public void acceptedRecordingIsUploaded() throws Exception {
        StubServer server = StubServer.start(StubServer.PORT);
        try {
            Activity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
            Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
            // the file the camera's recorder wrote
            File video = new File(activity.getCacheDir(), "clip-1.mp4");
            byte[] content = "mp4 frames".getBytes(StandardCharsets.UTF_8);
            Files.write(video.toPath(), content);

            shadowOf(activity).receiveResult(capture, Activity.RESULT_OK,
                    new Intent().putExtra("extra.output.filename", video.getPath()));
            for (int i = 0; i < 400 && server.uploaded("clip-1.mp4") == null; i++) {
                Thread.sleep(50);
            }
            assertArrayEquals(content, server.uploaded("clip-1.mp4"));
        } finally {
            server.stop();
        }
    }
}
