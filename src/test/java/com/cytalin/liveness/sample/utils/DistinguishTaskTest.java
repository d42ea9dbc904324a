/*
 * Sends a Base64 PNG through Distinguish_Task to the local server's OCR answer and expects that
 * answer to appear as text on SampleIdcardResult. The server is started inside the test and
 * stopped in finally, so the port is freed even when an assert fails.
 */
package com.cytalin.liveness.sample.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalin.liveness.sample.idcard_captor.SampleIdcardResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/** The ID card picture goes to the OCR service, and its answer to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class DistinguishTaskTest {

    @Test
    public void theOcrAnswerForThePictureReachesTheResultScreen() throws Exception {
        StubServer server = StubServer.start(StubServer.PORT);
        try {
            SampleIdcardResult screen = Robolectric.buildActivity(SampleIdcardResult.class).setup().get();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // A 24 by 16 black PNG made with desktop ImageIO; the MIME encoder breaks the Base64
            // text into lines of at most 76 characters.
            ImageIO.write(new BufferedImage(24, 16, BufferedImage.TYPE_INT_RGB), "png", png);
            new Distinguish_Task(screen, Base64.getMimeEncoder().encodeToString(png.toByteArray())).execute();

            ViewGroup content = screen.findViewById(android.R.id.content);
            // Polls at most 2000 times with 10 ms sleeps, about 20 s, until the result screen gets
            // its first view.
            for (int i = 0; i < 2000 && content.getChildCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            String shown = String.valueOf(((TextView) content.getChildAt(0)).getText());
            // The shown answer must report error_code 0 and the picture's size of 24 by 16, so the
            // picture reached the server intact.
            assertTrue(shown, shown.contains("\"error_code\":0") && shown.contains("\"width\":24") && shown.contains("\"height\":16"));
        } finally {
            server.stop();
        }
    }
}
