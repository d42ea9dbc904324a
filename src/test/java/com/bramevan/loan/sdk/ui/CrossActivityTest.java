/*
 * Robolectric tests that drive CrossActivity from the web page's side. setUp starts a StubServer,
 * grants permissions and opens the activity with a serverUrl parameter. call() invokes the bridge
 * object registered under BRIDGE_NAME as page script would. awaitAnswer() runs the main looper
 * until the last loaded URL is a script naming the callback id. Answers take the form
 * cross.callback(id, code, message, flag); code 10000 comes with every successful answer here, and
 * the flag is true only for the geo open call. Other tests exercise helpers directly:
 * AsyncHttpClient against a raw socket, BrightnessUtils, ZipUtils and CircleTextProgressbar.
 */
package com.bramevan.loan.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bramevan.loan.sdk.R;
import com.bramevan.loan.sdk.config.AppConfig;
import com.bramevan.loan.sdk.route.RoutePlugin;
import com.bramevan.loan.sdk.view.CircleTextProgressbar;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.util.StringCipher;
import com.iflytek.croods.utils.BrightnessUtils;
import com.iflytek.croods.zip.UnzipListener;
import com.iflytek.croods.zip.ZipUtils;
import com.iflytek.fsp.shield.android.sdk.enums.Method;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.http.AsyncHttpClient;
import com.iflytek.fsp.shield.android.sdk.http.DownloadProgress;
import com.iflytek.fsp.shield.android.sdk.http.HttpCallback;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stub.server.StubServer;

/**
 * The Robolectric runner supplies the Android shadows these tests rely on: shadowOf, looper idling
 * and simulated locations.
 */
@RunWith(RobolectricTestRunner.class)

public class CrossActivityTest {

    private CrossActivity activity;
    private WebView page;
    /**
     * Started before each test and stopped after it; lastCode lets tests check which codes it
     * recorded per phone.
     */
    private StubServer server;

    @Before
    public void openLoanPage() throws Exception {
        server = StubServer.start(StubServer.PORT);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is set up, so the phone state, contacts and location plugins
        // find their permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // loginClassName is the screen the login test expects to be started; the param JSON gives
        // only serverUrl.
        Intent intent = new Intent(app, CrossActivity.class)
                .putExtra("param", "{\"serverUrl\":\"http://203.0.113.10:8083/yichang/views/loan.html\"}")
                .putExtra("loginClassName", "com.example.Login")
                .putExtra("realAuthClassName", "com.example.RealAuth");
        // setup() takes the activity through create, start and resume, so the page and its bridge
        // exist before any call.
        activity = Robolectric.buildActivity(CrossActivity.class, intent).setup().get();
        page = (WebView) ((ViewGroup) activity.findViewById(R.id.cross_container)).getChildAt(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * exec runs on the test thread, as a page call would come from outside the main thread;
     * answers arrive through posted loadUrl calls.
     */
    private void call(String service, String action, String callbackId, String args) {
        ((BaseWebActivity.Bridge) shadowOf(page).getJavascriptInterface(BaseWebActivity.BRIDGE_NAME))
                .exec(service, action, callbackId, args);
    }

    /** The script last sent to the page, once it answers the given callback. */
    private String awaitAnswer(String callbackId) throws InterruptedException {
        String script = "";
        // Polls up to 2000 times with a 10 ms sleep, about 20 s. Matching the id in quotes keeps
        // "g1" from matching an answer for a longer id such as "g10".
        for (int i = 0; i < 2000 && !script.contains("\"" + callbackId + "\""); i++) {
            // Idling the main looper runs the posted loadUrl; the sleep gives background network
            // threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            script = shadowOf(page).getLastLoadedUrl();
            Thread.sleep(10);
        }
        // On timeout this returns whatever script was loaded last, so the caller's assertion fails
        // with that text.
        return script;
    }

    @Test
    public void pageCallsReachThePluginsAndTheAnswersReachThePage() throws Exception {
        call("BasePlugin", "get", "b1", "{}");
        // An unknown service is answered with code 10005 and a message naming it, rather than
        // being dropped.
        assertEquals("javascript:cross.callback(\"b1\",10005,\"no plugin for service BasePlugin\",false)", awaitAnswer("b1"));

        call("RoutePlugin", "request", "r1", "{}");
        // A route request without the "m" parameter gets 20004.
        assertEquals("javascript:cross.callback(\"r1\",20004,\"missing parameter m\",false)", awaitAnswer("r1"));

        call("ThirdAppPlugin", "keyVersion", "k1", "{}");
        // The payload is JSON text inside the JSON string argument, hence the doubled escaping.
        assertEquals("javascript:cross.callback(\"k1\",10000,\"{\\\"keyVersion\\\":1}\",false)", awaitAnswer("k1"));
    }

    @Test
    public void geoPluginSendsTheDeviceLocation() throws Exception {
        call("GeoPlugin", "open", "g1", "{\"interval\":60000}");
        // Idling first lets the plugin register for updates before the location is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.69);
        location.setLongitude(111.28);
        location.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands this fix to every registered listener.
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class)).simulateLocation(location);

        String script = awaitAnswer("g1");
        // Only the latitude, longitude and trailing flag are checked; other fields in the payload
        // may vary.
        assertTrue(script, script.startsWith("javascript:cross.callback(\"g1\",10000,\"{")
                && script.contains("\\\"lat\\\":30.69") && script.contains("\\\"lng\\\":111.28") && script.endsWith(",true)"));
    }

    @Test
    public void contactsPluginAnswersThePickedContact() throws Exception {
        // Registers the Contacts fixture under the contacts authority, so the plugin's queries
        // read its rows.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        call("ContactsPlugin", "get", "c1", "{}");
        // The plugin starts a pick activity for a result instead of answering at once.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Returns the contact with id 7, the only id the fixture knows.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        // The name comes from the contact row and the number from the phone query filtered on
        // contact 7.
        assertEquals("javascript:cross.callback(\"c1\",10000,\"{\\\"name\\\":\\\"李四\\\",\\\"phoneNum\\\":\\\"13800000000\\\"}\",false)",
                awaitAnswer("c1"));
    }

    @Test
    public void loginAndLivenessResultsComeBackIntoThePage() throws Exception {
        call("ThirdAppPlugin", "login", "t1", "{}");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // The login screen is the class named in the intent extra from setUp.
        assertEquals("com.example.Login", login.intent.getComponent().getClassName());
        assertEquals("login", login.intent.getStringExtra("intent_flag")); // the login screen hands the user back
        JSONObject user = new JSONObject();
        String[][] fields = {{"name", "王五"}, {"phone", "13700000000"}, {"idCard", "420502199001011234"}, {"uId", "9"}, {"authStatus", "2"}};
        for (String[] field : fields) {
            // Fields are encoded the way the login screen returns them; the page must receive them
            // decoded.
            user.put(field[0], StringCipher.encode(field[1], AppPaths.fallbackCode));
        }
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("user", user.toString()));
        // The login result reaches the page as a loginSuccess script rather than cross.callback,
        // and is already loaded when receiveResult returns.
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:loginSuccess('{\\\"name\\\":\\\"王五\\\"") && script.contains("\\\"authStatus\\\":\\\"2\\\""));

        call("ThirdAppPlugin", "liveness", "l1", "{}");
        ShadowActivity.IntentForResult liveness = shadowOf(activity).getNextStartedActivityForResult();
        // The liveness screen is started with this fixed request code.
        assertEquals(1118483, liveness.requestCode);
        shadowOf(activity).receiveResult(liveness.intent, Activity.RESULT_OK, new Intent()
                .putExtra("result", "{\"query_image_package_result\":{\"query_image_contents\":[\"aW1hZ2U=\"]}}"));
        script = awaitAnswer("l1");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"l1\",10000,") && script.contains("\\\"img\\\":\\\"aW1hZ2U=\\\""));
    }

    /** A picture of the given size, as a PNG file in the app's files. */
    private File picture(int width, int height) throws Exception {
        File file = new File(activity.getFilesDir(), "picture" + width + "x" + height + ".png");
        // A blank RGB image written with ImageIO; only its width and height matter to the answers
        // checked.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void uniformApiCallsReachTheServerAndItsAnswersThePage() throws Exception {
        // A unified-interface call with method "m" and params "p" goes to the stub server, which
        // records a code for the phone number.
        call("RoutePlugin", "request", "u1", "{\"m\":\"NewUserRegSendVerifiCode\",\"p\":{\"phone\":\"13900000001\",\"sfzhm\":\"420502199001011234\"}}");
        String script = awaitAnswer("u1");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"u1\",10000,") && script.contains("\\\"status\\\":\\\"1\\\""));
        assertNotNull(server.lastCode("13900000001"));

        // An unknown method still gets code 10000; the failure shows only as status "0" inside the
        // payload.
        call("RoutePlugin", "request", "u2", "{\"m\":\"noSuchMethod\"}");
        script = awaitAnswer("u2");
        assertTrue(script, script.contains("\\\"status\\\":\\\"0\\\""));

        // the loan SDK's route: data sealed with the user key, the result opened again for the page
        call("UTPublicPlugin", "request", "u3", "{\"m\":\"checkUpdate\",\"p\":{\"data\":{\"userKey\":\"k-1\",\"version\":\"1.0\"}}}");
        script = awaitAnswer("u3");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"u3\",10000,") && script.contains(".apk"));

        // Files are given as a map from part name to a list of paths, so this call is sent as a
        // multipart upload.
        call("UploadPlugin", "upload", "u4", "{\"method\":\"Webview_FaceCheck\",\"files\":{\"img\":[\"" + picture(8, 8) + "\"]}}");
        script = awaitAnswer("u4");
        // The check looks for the face match success text in the answer.
        assertTrue(script, script.startsWith("javascript:cross.callback(\"u4\",10000,") && script.contains("人脸比对成功"));
    }

    @Test
    public void loanFormPostsAndGatewayCallsAreAnsweredFromTheirData() throws Exception {
        // ocrBigContent is set before the call. The answer must report 40 by 30, the size of this
        // picture, rather than anything taken from the call's own data.
        AppConfig.ocrBigContent = Base64.getEncoder().encodeToString(Files.readAllBytes(picture(40, 30).toPath()));
        call("UTHttpPlugin", "request", "h1", "{\"m\":\"http://203.0.113.10:8083/loan/recognitionIdCardByOCR\",\"p\":{\"data\":{\"side\":\"front\"}}}");
        String script = awaitAnswer("h1");
        assertTrue(script, script.contains("\\\"width\\\":40") && script.contains("\\\"height\\\":30"));

        // The face check is given a small value that is not a real picture; the answer is still
        // code 10000, with the face match failure text.
        call("UTFaceAuthPlugin", "request", "f1", "{\"method\":\"http://203.0.113.10:8083/face/Webview_FaceCheck\",\"data\":{\"img\":\"aW1hZ2U=\"}}");
        script = awaitAnswer("f1");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"f1\",10000,") && script.contains("人脸比对失败"));

        // The public gateway call carries a userKey and is answered with the code-sent text; the
        // server records a code for the second phone.
        call("UTGatewayPublicPlugin", "request", "g1", "{\"path\":\"/loan/NewUserRegSendVerifiCode\",\"parameter\":{\"data\":"
                + "{\"userKey\":\"k-2\",\"phone\":\"13900000002\",\"sfzhm\":\"420502199001011235\"}}}");
        script = awaitAnswer("g1");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"g1\",10000,") && script.contains("验证码已发送"));
        assertNotNull(server.lastCode("13900000002"));

        // This gateway call has no userKey; its answer carries the user verification failure text
        // while keeping code 10000.
        call("UTGatewayPlugin", "request", "g2", "{\"path\":\"/loan/Get_UserLevel\",\"parameter\":{\"data\":{\"sfzhm\":\"420502199001011235\"}}}");
        script = awaitAnswer("g2");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"g2\",10000,") && script.contains("用户验证失败"));

        // A file gateway upload of a 20 by 10 picture; the answer reports those dimensions.
        call("IBFileGatewayPlugin", "uploadFileGateway", "g3", "{\"path\":\"/loan/recognitionIdCardByOCR\",\"data\":{\"side\":\"back\"},\"files\":[\""
                + picture(20, 10) + "\"]}");
        script = awaitAnswer("g3");
        assertTrue(script, script.contains("\\\"width\\\":20") && script.contains("\\\"height\\\":10"));
    }

    @Test
    public void callsWhoseDataOrAnswerCannotBeReadStillGetAnAnswer() throws Exception {
        // Params without a "data" object are still sent and answered with 10000.
        call("UTHttpPlugin", "request", "h1", "{\"m\":\"http://203.0.113.10:8083/loan/checkUpdate\",\"p\":{\"version\":\"1.0\"}}");
        String script = awaitAnswer("h1");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"h1\",10000,"));

        call("UTHttpPlugin", "request", "h2", "{\"m\":\"http://203.0.113.10:8083/loan/uploadport.ashx\",\"p\":{\"data\":{\"side\":\"front\"}}}");
        // When the reply cannot be parsed, the page gets 20005 with "parse response fail" instead
        // of no answer.
        assertEquals("javascript:cross.callback(\"h2\",20005,\"parse response fail\",false)", awaitAnswer("h2"));

        call("UTPublicPlugin", "request", "u1", "{\"m\":\"get_protocol\"}");
        assertEquals("javascript:cross.callback(\"u1\",20005,\"parse response fail\",false)", awaitAnswer("u1"));
    }

    /** A geocoder whose service gives no list at all, as the framework allows. */
    @Implements(Geocoder.class)
    public static class SilentGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = SilentGeocoder.class)
    public void anAddressTheGeocoderGivesNothingForIsAnsweredAsNotFound() throws Exception {
        call("GeoPlugin", "getLocation", "a1", "{\"lat\":30.69,\"lng\":111.28}");
        // A null address list is answered with 50006 rather than causing a crash.
        assertEquals("javascript:cross.callback(\"a1\",50006,\"can not get address\",false)", awaitAnswer("a1"));
    }

    @Test
    public void aVideoHeldLongEnoughIsRecordedWithSoundInTheAppsFolderAndGoesBackToThePage() throws Exception {
        // External storage is reported as mounted, and the camera, microphone and storage
        // permissions are granted before the video call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        call("ThirdAppPlugin", "video", "v1", "{\"video_idcard\":\"420502199001011234\",\"video_content\":\"本人自愿申请\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The plugin starts UTVideoVerifyActivity; the test rebuilds it from the recorded intent
        // and sets it up.
        UTVideoVerifyActivity video = Robolectric.buildActivity(UTVideoVerifyActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The surface callback is driven by hand, before the record button is touched.
        video.surfaceCreated(((SurfaceView) video.findViewById(R.id.ut_surface_view)).getHolder());
        View start = video.findViewById(R.id.iv_start_read);
        // A press held 4.5 s before release; the event times 0 and 4500 match that hold.
        start.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(4500); // the screen measures the hold on the wall clock
        start.dispatchTouchEvent(MotionEvent.obtain(0, 4500, MotionEvent.ACTION_UP, 0, 0, 0));

        String script = awaitAnswer("v1");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"v1\",10000,") && script.contains("420502199001011234.mp4"));
        assertTrue(video.isFinishing());
        // The recorder is a private field, read by reflection to check its audio source and output
        // file.
        Field field = UTVideoVerifyActivity.class.getDeclaredField("recorder");
        field.setAccessible(true);
        MediaRecorder recorder = (MediaRecorder) field.get(video);
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(recorder).getAudioSource());
        // The file is named after video_idcard and lies in the app's external Movies folder.
        assertEquals(new File(video.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "420502199001011234.mp4").getPath(),
                shadowOf(recorder).getOutputPath());
    }

    @Test
    public void gatewayClientReportsTheRequestDoneWhenTheBodyBreaksOff() throws Exception {
        // Port 0 picks a free port; the server accepts one connection on loopback only.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket client = socket.accept(); OutputStream out = client.getOutputStream()) {
                client.getInputStream().read(new byte[4096]);
                // The header promises 100 bytes, but only the 9 bytes of {"status" are sent before
                // the socket closes, so the body breaks off.
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"status\"".getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }).start();
        ApiRequest request = new ApiRequest("HTTP", Method.POST, "/loan/checkUpdate", 0, "");
        request.setHost("127.0.0.1");
        request.setPort(socket.getLocalPort());
        request.setBody("{}".getBytes(StandardCharsets.UTF_8));
        final List<String> calls = new ArrayList<>();
        // The callback records each method called, in order; the null third argument is passed as
        // is.
        new AsyncHttpClient().execute(request, new HttpCallback() {
            public void onHttpDone() { calls.add("done"); }
            public void onSuccess(ApiResponse response) { calls.add("success"); }
            public void onProgress(DownloadProgress progress) { }
            public void onException(Exception exception) { calls.add("exception"); }
            public void onFailed(ApiResponse response) { calls.add("failed"); }
        }, null);
        // Polls up to 500 times at 10 ms, running the main looper so posted callbacks are
        // delivered.
        for (int i = 0; i < 500 && !calls.contains("exception"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        socket.close();
        // The expected order is completion first, then the exception; neither success nor failed
        // may be called.
        assertEquals("[done, exception]", calls.toString());
    }

    @Test
    public void brightnessChangesFromTheSystemsWhenTheScreenHasNoneOfItsOwn() {
        // With no brightness set on the window, the system value 102 is used: 102/255 = 0.4, and
        // adding the 0.1 step gives the expected 0.5.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        assertEquals(0.5f, BrightnessUtils.changeBrightness(activity, 0.1f), 0.001f);
    }

    @Test
    public void unzipReportsSuccessOnceEveryFileIsOut() throws Exception {
        // 4 << 20 = 4194304 random bytes from a fixed seed, repeatable from run to run; the zip
        // stores them uncompressed.
        byte[] data = new byte[4 << 20];
        new Random(7).nextBytes(data);
        File source = new File(activity.getFilesDir(), "data.bin");
        Files.write(source.toPath(), data);
        ZipParameters stored = new ZipParameters();
        stored.setCompressionMethod(Zip4jConstants.COMP_STORE);
        new ZipFile(new File(activity.getFilesDir(), "data.zip")).addFile(source, stored);
        final File out = new File(activity.getFilesDir(), "out");
        final List<String> outcome = new ArrayList<>();
        // success reports the extracted file's length, so success arriving before the file is
        // fully written would fail the comparison.
        ZipUtils.unZip(ZipUtils.getValidZipFile(new File(activity.getFilesDir(), "data.zip").getPath()), null, out.getPath(), new UnzipListener() {
            public void start() { }
            public void progress(int percent) { }
            public void success(String destPath) { outcome.add("success " + new File(destPath, "data.bin").length()); }
            public void fail() { outcome.add("fail"); }
        });
        // idleFor advances the looper clock 20 ms per try, for up to 500 tries.
        for (int i = 0; i < 500 && outcome.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Exactly one outcome is expected: a single success with the full 4194304 bytes, and no
        // fail.
        assertEquals("[success " + data.length + "]", outcome.toString());
    }

    @Test
    public void progressBarCountsDownOnceItsListenerIsSet() {
        CircleTextProgressbar bar = new CircleTextProgressbar(activity);
        activity.addContentView(bar, new ViewGroup.LayoutParams(100, 100));
        // A 1000 ms countdown; the listener set with id 1 records each progress value.
        bar.setTimeMillis(1000);
        final List<Integer> ticks = new ArrayList<>();
        bar.setCountdownProgressListener(1, (id, progress) -> ticks.add(progress));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time is enough for the whole countdown: 100 ticks, ending at
        // progress 0.
        assertEquals(100, ticks.size());
        assertEquals(0, bar.getProgress());
    }

    /** The phone's contacts: contact 7 with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Phone lookups come in on paths starting with /data/phones and return the number only
            // when the selection is exactly contact_id=7.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
                    phones.addRow(new Object[]{1, "13800000000"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.PhoneLookup.DISPLAY_NAME});
            // Any other query returns the contact row only for a URI ending in 7, otherwise an
            // empty cursor.
            if ("7".equals(uri.getLastPathSegment())) {
                contact.addRow(new Object[]{7, "李四"});
            }
            return contact;
        }

        /**
         * The remaining provider methods do nothing; the contacts plugin only queries.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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
