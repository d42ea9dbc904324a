/*
 * Checks what the QR scanner screens do with each kind of scanned code, under Robolectric against
 * a stub server. scan() builds ZBarActivity from an intent whose "from" extra names the caller. It
 * renders a QR code into a fake NV21 camera frame and pushes that frame through the preview
 * callback. Tests then read toasts, the activity result, dialogs or started intents. logIn
 * registers a user over the stub server and writes the login preferences. The gallery test serves
 * a PNG through the nested Gallery provider so that ScanViewActivity decodes a picked picture.
 * Polling loops sleep and idle the main looper because server replies arrive on other threads.
 */
package com.bt.ycehome.ui.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.components.qrcode.util.QRCoverView;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** A scanned code does what it says: scan login, signing, a web page's scan, a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    /**
     * Registered in logIn, then expected as the stored certificate owner and as the sfz_fp
     * preference in the gallery test.
     */
    private static final String ID = "110101199003071234";
    /**
     * Side length in pixels of every rendered QR code, and the camera preview size, from which the
     * frame buffer length is derived.
     */
    private static final int SIDE = 240;
    private StubServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        // A fresh stub server for each test; user_ip points the app's calls at its port.
        server = StubServer.start(StubServer.PORT);
        app = RuntimeEnvironment.getApplication();
        prefs().edit().putString("user_ip", "http://127.0.0.1:" + StubServer.PORT + "/ycyd364/Service.asmx").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("setForm", Context.MODE_PRIVATE);
    }

    /** A registered user, logged in as the login screen leaves it. */
    private void logIn() throws Exception {
        // The same two-step registration as the menu tests: request a code, then register with the
        // code the server last issued for the number.
        AccountService2 accounts = RetrofitClient.createServiceWithIp(app, AccountService2.class);
        accounts.sendRegisterCode("APP", "sign", ID, "13800000001").execute();
        accounts.register("APP", "sign", "张三", ID, "secret1", "13800000001", "", server.lastCode("13800000001"), "", "").execute();
        // Only the login flag, the ID number and the password are written; these tests need no
        // name or phone.
        prefs().edit().putBoolean(PrefKeys.isLoggedKey, true).putString("sfzhm", ID).putString("pwd", "secret1").commit();
    }

    /**
     * Encodes the text into a SIDE by SIDE bit matrix in which set bits are dark modules.
     */
    private static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIDE, SIDE);
    }

    /** Opens the scanner as the caller does and holds the code before its camera: one preview frame (NV21). */
    private ZBarActivity scan(Intent intent, String code) throws Exception {
        // setup() opens the scanner's camera, so the private field read below already holds an
        // instance.
        ZBarActivity activity = Robolectric.buildActivity(ZBarActivity.class, intent).setup().get();
        BitMatrix matrix = qr(code);
        // NV21 holds a full-resolution luma plane followed by interleaved chroma at quarter
        // resolution, so the length is w*h*3/2. For 240 × 240 that is 57600 luma bytes plus 28800
        // chroma bytes, 86400 in all.
        byte[] frame = new byte[SIDE * SIDE * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Luma byte i maps to x = i % SIDE and y = i / SIDE, so i = 241 is pixel (1, 1). Dark
            // modules get 0 and everything else gets 0xff. Chroma bytes come after SIDE*SIDE, and
            // the short-circuit stops matrix.get from being called with y past the matrix.
            frame[i] = (byte) (i >= SIDE * SIDE || !matrix.get(i % SIDE, i / SIDE) ? 0xff : 0);
        }
        // The camera is a private field of QRCodeView, so reflection reaches the instance the view
        // opened. The name must match that field.
        Field field = QRCodeView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity.findViewById(R.id.zbarview));
        Camera.Parameters parameters = camera.getParameters();
        // The preview size tells the decoder how to read the buffer, so it must match the SIDE
        // used to build the frame.
        parameters.setPreviewSize(SIDE, SIDE);
        camera.setParameters(parameters);
        // Hands the frame to the preview callback the view registered, the way a real camera frame
        // would arrive.
        shadowOf(camera).invokePreviewCallback(frame);
        return activity;
    }

    private Intent from(String from) {
        // The "from" extra names the caller. The tests use "main" and "webview", and these lead to
        // different handling of the same scan.
        return new Intent(app, ZBarActivity.class).putExtra("from", from);
    }

    /**
     * Waits up to 400 × 50 ms, about 20 s, for the activity to finish. It returns quietly on
     * timeout, so the assertions that follow report the failure.
     */
    private static void await(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void scanLoginCodeIsConfirmedByTheServerAndAnsweredWith100() throws Exception {
        // With no login, a scan-login code opens the login screen, shows a toast and closes the
        // scanner at once, without waiting on the server.
        ZBarActivity notLoggedIn = scan(from("main"), "{\"operType\":\"SMLogin\",\"data\":\"w-1\",\"url\":\"x\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(notLoggedIn.isFinishing());

        logIn();
        ZBarActivity activity = scan(from("main"),
                "{\"operType\":\"SMLogin\",\"data\":\"w-2\",\"url\":\"http://203.0.113.10:8002/smej/SMLogin\"}");
        // The logged-in scan is confirmed by the server on another thread, so the test waits
        // before reading result code 100 and its extras.
        await(activity);
        assertEquals(100, shadowOf(activity).getResultCode());
        Intent answer = shadowOf(activity).getResultIntent();
        assertTrue(answer.getBooleanExtra("loginSuccess", false));
        assertEquals("登录成功", answer.getStringExtra("describe"));

        // a code naming another server gets no ID number or password digest
        ZBarActivity foreign = scan(from("main"),
                "{\"operType\":\"SMLogin\",\"data\":\"w-3\",\"url\":\"http://198.51.100.7:8002/smej/SMLogin\"}");
        // The code whose URL names another host is refused without waiting on the server: the
        // scanner finishes with RESULT_CANCELED and an error toast.
        assertTrue(foreign.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(foreign).getResultCode());
        assertEquals("信息识别错误", ShadowToast.getTextOfLatestToast());
    }

    /** The scanner's frame takes the width and the height the layout gives it. */
    @Test
    public void scanFrameHasTheLayoutsWidthAndHeight() {
        // The attributes are given in px, so the values need no density conversion: 200px is 200
        // and 100px is 100.
        QRCoverView cover = new QRCoverView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.qrc_frameWidth, "200px").addAttribute(R.attr.qrc_frameHeight, "100px").build());
        // The finder rect is read after one draw on a 400 × 400 canvas, which is large enough to
        // hold a 200 × 100 frame.
        cover.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        // The rect's width is a float, hence the 0.1 tolerance.
        assertEquals(200, cover.getViewFinderRect().width(), 0.1);
        assertEquals(100, cover.getViewFinderRect().height(), 0.1);
    }

    @Test
    public void signCodeOpensTheSigningWithTheUsersCertificateId() throws Exception {
        logIn();
        // The user is logged in but has no certificate ID saved on the server yet, so this scan
        // ends in a dialog and the scanner stays open.
        ZBarActivity uncertified = scan(from("main"), "{\"operType\":\"SignData\",\"data\":\"LOGIN-1\"}");
        // The dialog appears only after a server reply, so the loop waits for it up to 400 × 50
        // ms.
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("请先完成实名认证！", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertFalse(uncertified.isFinishing());

        // Saves certificate ID "mssp-7" for the user's ID number on the stub server, so the next
        // scan passes the check.
        RetrofitClient.createServiceWithIp(app, ApiService.class).saveMsspId("", "", ID, "", "mssp-7", "").execute();
        ZBarActivity activity = scan(from("main"), "{\"operType\":\"SignData\",\"data\":\"LOGIN-2\"}");
        await(activity);
        // The signing screen is started from the scanner. It carries the scanned data and the
        // certificate ID, and that ID is also cached in the preferences.
        Intent sign = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanLoginActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("LOGIN-2", sign.getStringExtra("signData"));
        assertEquals("mssp-7", sign.getStringExtra("msspId"));
        assertEquals("mssp-7", prefs().getString("msspId", ""));
    }

    @Test
    public void webPagesScanGoesBackToThePageWithTheCode() throws Exception {
        // A plain-text code scanned for a web page needs no login. The "&sao" at the end of the
        // page URL is replaced by "&type=2&code=" plus the code, so "N-42" gives
        // "...?a=1&type=2&code=N-42".
        ZBarActivity activity = scan(from("webview").putExtra("url", "http://203.0.113.10:8002/scan.html?a=1&sao"), "N-42");
        // The page is started straight away, so no polling is needed before reading it.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NormalActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8002/scan.html?a=1&type=2&code=N-42", page.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    /** The other scanner screen reads a code from a picture of the gallery. */
    @Test
    public void galleryPictureOfAPasswordCodeStartsTheFaceCheck() throws Exception {
        BitMatrix matrix = qr("{\"operType\":\"Password_retrieval\",\"sfzhm\":\"" + ID + "\"}");
        // The image is the QR matrix inside a 20-pixel white border on every side, 280 × 280 in
        // all.
        BufferedImage image = new BufferedImage(SIDE + 40, SIDE + 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                boolean dark = x >= 20 && y >= 20 && x < SIDE + 20 && y < SIDE + 20 && matrix.get(x - 20, y - 20);
                image.setRGB(x, y, dark ? 0 : 0xffffff);
            }
        }
        // The picture is static so that the provider instance Robolectric creates can reach it. It
        // must be set before any query.
        Gallery.picture = new File(app.getFilesDir(), "code.png");
        ImageIO.write(image, "png", Gallery.picture);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        Activity activity = Robolectric.buildActivity(ScanViewActivity.class, new Intent().putExtra("from", "main"))
                .setup().get();
        activity.findViewById(R.id.qrcode_g_gallery).performClick();
        // The gallery button starts an ACTION_PICK. receiveResult then plays back the user picking
        // an image, and Gallery ignores which one the URI names.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Decoding the picture and handling the code finish the screen asynchronously, so the test
        // waits before reading the face-check start and the preferences it set.
        await(activity);
        assertEquals("com.cytalin.liveness.sample.SampleStartActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ID, prefs().getString("sfz_fp", ""));
        assertEquals(PrefKeys.forgetPasswordKey, prefs().getString(PrefKeys.comeFromKey, ""));
    }

    /** The phone's pictures: every one is the file of the test's picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared with the test, which sets it before the provider is queried.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Always returns one row whose DATA column holds the picture's path, whatever URI,
            // projection or selection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picture.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
