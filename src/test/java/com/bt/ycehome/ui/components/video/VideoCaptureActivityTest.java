package com.bt.ycehome.ui.components.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.modules.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** VideoActivity's recording screen: record, stop, accept, and the file name comes back as VideoActivity reads it. */
@RunWith(RobolectricTestRunner.class)
public class VideoCaptureActivityTest {

    @Test
    public void recordStopAcceptReturnsTheFile() {
        Activity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        Intent capture = shadowOf(video).getNextStartedActivityForResult().intent;
        assertNotNull(capture.getSerializableExtra("extra.capture.configuration"));

        VideoCaptureActivity activity = Robolectric.buildActivity(VideoCaptureActivity.class, capture).setup().get();
        View record = activity.findViewById(R.id.video_capture_record_btn_iv);
        record.performClick(); // start
        record.performClick(); // stop: the preview shows
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_capture_preview_iv).getVisibility());
        record.performClick(); // accept

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String file = shadowOf(activity).getResultIntent().getStringExtra("extra.output.filename");
        assertTrue(file.startsWith(AppPaths.complaintVideoDir) && file.endsWith(".mp4"));
    }
}
