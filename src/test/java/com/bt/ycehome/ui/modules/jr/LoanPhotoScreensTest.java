/*
 * Drives the loan web page's bridge calls into the native face check and ID card screens under
 * Robolectric, and checks that each result reaches the page as a callback script. Each test asks
 * through the page's JavaScript bridge and builds the screen from the intent the loan activity
 * started. It feeds the screen pictures through a faked gallery pick, then hands the screen's
 * result back to the loan activity. Finally it polls the page's last loaded URL until the callback
 * for that action appears.
 */
package com.bt.ycehome.ui.modules.jr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.bramevan.loan.sdk.R;
import com.bramevan.loan.sdk.config.AppConfig;
import com.bramevan.loan.sdk.ui.CrossActivity;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The loan page's native screens: the face check and the ID card photo, their results back into the page. */
@RunWith(RobolectricTestRunner.class)
public class LoanPhotoScreensTest {

    private Application app;
    /**
     * Built fresh before each test; the screens' results are delivered back to it, and it turns
     * them into callback scripts on the page.
     */
    private CrossActivity loan;
    private WebView page;

    @Before
    public void openLoanPage() {
        app = RuntimeEnvironment.getApplication();
        // Storage and camera permissions are granted before the activity starts, so every screen
        // finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The param extra is JSON whose serverUrl names the page the activity loads.
        Intent intent = new Intent(app, CrossActivity.class)
                .putExtra("param", "{\"serverUrl\":\"http://203.0.113.10:8083/yichang/views/loan.html\"}");
        loan = Robolectric.buildActivity(CrossActivity.class, intent).setup().get();
        // The page's WebView is the first child of cross_container; both the bridge object and the
        // loaded callback scripts are read from its shadow.
        page = (WebView) ((ViewGroup) loan.findViewById(R.id.cross_container)).getChildAt(0);
    }

    /** The page asks the ThirdAppPlugin; gives the screen it started. */
    private ShadowActivity.IntentForResult ask(String action, String args) {
        ((BaseWebActivity.Bridge) shadowOf(page).getJavascriptInterface(BaseWebActivity.BRIDGE_NAME))
                .exec("ThirdAppPlugin", action, action, args);
        // The action name is also passed as the callback id, which is why answer later searches
        // for the action name in quotes; the screen started for result is taken off the loan
        // activity's queue.
        return shadowOf(loan).getNextStartedActivityForResult();
    }

    /** The user takes a picture: no camera here, so it is picked from the phone's pictures. */
    private void takePicture(Activity screen, int shade) {
        // The capture button is taken as the last child of the CaptureImageFragment's view, so a
        // view added after it would change what gets clicked.
        ViewGroup capture = (ViewGroup) screen.getFragmentManager().findFragmentByTag("CaptureImageFragment").getView();
        ((Button) capture.getChildAt(capture.getChildCount() - 1)).performClick();
        // The pick intent is kept so the result below is delivered against the request that
        // started it.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // A 64 by 64 bitmap filled with one grey shade is encoded as PNG at quality 100 and served
        // as the picked picture.
        Bitmap face = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(shade, shade, shade));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The shade becomes the URI's last segment, so the face check's two pictures, shades 120
        // and 124, register under different URIs.
        Uri picture = Uri.parse("content://media/external/images/media/" + shade);
        // Opening this URI through the content resolver yields the PNG bytes; the stream is a
        // single ByteArrayInputStream, so each registered picture can be read once.
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /**
     * Polls until the last loaded URL mentions the callback id in quotes, up to 1000 rounds of
     * idling the main looper and sleeping 20 ms, about 20 seconds. On timeout it returns whatever
     * was loaded last, and the caller's assertion message then prints it.
     */
    private String answer(String callbackId) throws InterruptedException {
        String script = "";
        for (int i = 0; i < 1000 && !script.contains("\"" + callbackId + "\""); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            script = shadowOf(page).getLastLoadedUrl();
            Thread.sleep(20);
        }
        return script;
    }

    @Test
    public void faceCheckPicturesComeBackIntoTheLoanPage() throws Exception {
        ShadowActivity.IntentForResult started = ask("liveness", "{}");
        LivenessForJRActivity check = Robolectric.buildActivity(LivenessForJRActivity.class, started.intent).setup().get();
        takePicture(check, 120);
        takePicture(check, 124);
        // After the second picture the face check finishes by itself; the loop sleeps and idles
        // the main looper until it does, giving up after about 20 seconds.
        for (int i = 0; i < 1000 && !check.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity result = shadowOf(check);
        assertEquals(1118482, result.getResultCode());

        // The result code and intent are passed on unchanged, against the intent the loan activity
        // started, so its pending request matches.
        shadowOf(loan).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        String script = answer("liveness");
        // The script must call back for liveness with code 10000, and its escaped JSON argument
        // must carry the flag and an img field with the expected prefix.
        assertTrue(script, script.startsWith("javascript:cross.callback(\"liveness\",10000,")
                && script.contains("\\\"flag\\\":\\\"00000000\\\"") && script.contains("\\\"img\\\":\\\"iVBOR"));
    }

    @Test
    public void idCardPhotoIsKeptForTheOcrAndTheModeComesBack() throws Exception {
        // capture_mode 2 goes in with the request and must come back in the callback.
        ShadowActivity.IntentForResult started = ask("idCard", "{\"capture_mode\":2}");
        TakeIDCardActivity camera = Robolectric.buildActivity(TakeIDCardActivity.class, started.intent).setup().get();
        takePicture(camera, 200);
        // Unlike the face check, one picture is enough and the result is read at once, with no
        // wait loop.
        ShadowActivity result = shadowOf(camera);
        assertEquals(1118485, result.getResultCode());

        shadowOf(loan).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
        String script = answer("idCard");
        assertTrue(script, script.contains("\\\"flag\\\":\\\"00000000\\\"") && script.contains("\\\"capture_mode\\\":2"));
        // The static AppConfig.ocrBigContent keeps the photo as a string; the assertion message
        // prints it on failure.
        assertTrue(AppConfig.ocrBigContent, AppConfig.ocrBigContent.startsWith("/9j/")); // a JPEG
    }
}
