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
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bramevan.loan.sdk.R;
import com.bramevan.loan.sdk.config.AppConfig;
import com.bramevan.loan.sdk.route.RoutePlugin;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.util.StringCipher;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)

public class CrossActivityTest {

    private CrossActivity activity;
    private WebView page;
    private StubServer server;

    @Before
    public void openLoanPage() throws Exception {
        server = StubServer.start(StubServer.PORT);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, CrossActivity.class)
                .putExtra("param", "{\"serverUrl\":\"http://203.0.113.10:8083/yichang/views/loan.html\"}")
                .putExtra("loginClassName", "com.example.Login")
                .putExtra("realAuthClassName", "com.example.RealAuth");
        activity = Robolectric.buildActivity(CrossActivity.class, intent).setup().get();
        page = (WebView) ((ViewGroup) activity.findViewById(R.id.cross_container)).getChildAt(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void call(String service, String action, String callbackId, String args) {
        ((BaseWebActivity.Bridge) shadowOf(page).getJavascriptInterface(BaseWebActivity.BRIDGE_NAME))
                .exec(service, action, callbackId, args);
    }

    /** The script last sent to the page, once it answers the given callback. */
    private String awaitAnswer(String callbackId) throws InterruptedException {
        String script = "";
        for (int i = 0; i < 2000 && !script.contains("\"" + callbackId + "\""); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            script = shadowOf(page).getLastLoadedUrl();
            Thread.sleep(10);
        }
        return script;
    }

    @Test
    public void pageCallsReachThePluginsAndTheAnswersReachThePage() throws Exception {
        call("BasePlugin", "get", "b1", "{}");
        assertEquals("javascript:cross.callback(\"b1\",10005,\"no plugin for service BasePlugin\",false)", awaitAnswer("b1"));

        call("RoutePlugin", "request", "r1", "{}");
        assertEquals("javascript:cross.callback(\"r1\",20004,\"missing parameter m\",false)", awaitAnswer("r1"));

        call("ThirdAppPlugin", "keyVersion", "k1", "{}");
        assertEquals("javascript:cross.callback(\"k1\",10000,\"{\\\"keyVersion\\\":1}\",false)", awaitAnswer("k1"));
    }

    @Test
    public void geoPluginSendsTheDeviceLocation() throws Exception {
        call("GeoPlugin", "open", "g1", "{\"interval\":60000}");
        shadowOf(Looper.getMainLooper()).idle();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.69);
        location.setLongitude(111.28);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(LocationManager.class)).simulateLocation(location);

        String script = awaitAnswer("g1");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"g1\",10000,\"{")
                && script.contains("\\\"lat\\\":30.69") && script.contains("\\\"lng\\\":111.28") && script.endsWith(",true)"));
    }

    @Test
    public void contactsPluginAnswersThePickedContact() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        call("ContactsPlugin", "get", "c1", "{}");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));

        assertEquals("javascript:cross.callback(\"c1\",10000,\"{\\\"name\\\":\\\"李四\\\",\\\"phoneNum\\\":\\\"13800000000\\\"}\",false)",
                awaitAnswer("c1"));
    }

    @Test
    public void loginAndLivenessResultsComeBackIntoThePage() throws Exception {
        call("ThirdAppPlugin", "login", "t1", "{}");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.example.Login", login.intent.getComponent().getClassName());
        assertEquals("login", login.intent.getStringExtra("intent_flag")); // the login screen hands the user back
        JSONObject user = new JSONObject();
        String[][] fields = {{"name", "王五"}, {"phone", "13700000000"}, {"idCard", "420502199001011234"}, {"uId", "9"}, {"authStatus", "2"}};
        for (String[] field : fields) {
            user.put(field[0], StringCipher.encode(field[1], AppPaths.fallbackCode));
        }
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("user", user.toString()));
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:loginSuccess('{\\\"name\\\":\\\"王五\\\"") && script.contains("\\\"authStatus\\\":\\\"2\\\""));

        call("ThirdAppPlugin", "liveness", "l1", "{}");
        ShadowActivity.IntentForResult liveness = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1118483, liveness.requestCode);
        shadowOf(activity).receiveResult(liveness.intent, Activity.RESULT_OK, new Intent()
                .putExtra("result", "{\"query_image_package_result\":{\"query_image_contents\":[\"aW1hZ2U=\"]}}"));
        script = awaitAnswer("l1");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"l1\",10000,") && script.contains("\\\"img\\\":\\\"aW1hZ2U=\\\""));
    }

    /** A picture of the given size, as a PNG file in the app's files. */
    private File picture(int width, int height) throws Exception {
        File file = new File(activity.getFilesDir(), "picture" + width + "x" + height + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void uniformApiCallsReachTheServerAndItsAnswersThePage() throws Exception {
        call("RoutePlugin", "request", "u1", "{\"m\":\"NewUserRegSendVerifiCode\",\"p\":{\"phone\":\"13900000001\",\"sfzhm\":\"420502199001011234\"}}");
        String script = awaitAnswer("u1");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"u1\",10000,") && script.contains("\\\"status\\\":\\\"1\\\""));
        assertNotNull(server.lastCode("13900000001"));

        call("RoutePlugin", "request", "u2", "{\"m\":\"noSuchMethod\"}");
        script = awaitAnswer("u2");
        assertTrue(script, script.contains("\\\"status\\\":\\\"0\\\""));

        // the loan SDK's route: data sealed with the user key, the result opened again for the page
        call("UTPublicPlugin", "request", "u3", "{\"m\":\"checkUpdate\",\"p\":{\"data\":{\"userKey\":\"k-1\",\"version\":\"1.0\"}}}");
        script = awaitAnswer("u3");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"u3\",10000,") && script.contains(".apk"));

        call("UploadPlugin", "upload", "u4", "{\"method\":\"Webview_FaceCheck\",\"files\":{\"img\":[\"" + picture(8, 8) + "\"]}}");
        script = awaitAnswer("u4");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"u4\",10000,") && script.contains("人脸比对成功"));
    }

    @Test
    public void loanFormPostsAndGatewayCallsAreAnsweredFromTheirData() throws Exception {
        AppConfig.ocrBigContent = Base64.getEncoder().encodeToString(Files.readAllBytes(picture(40, 30).toPath()));
        call("UTHttpPlugin", "request", "h1", "{\"m\":\"http://203.0.113.10:8083/loan/recognitionIdCardByOCR\",\"p\":{\"data\":{\"side\":\"front\"}}}");
        String script = awaitAnswer("h1");
        assertTrue(script, script.contains("\\\"width\\\":40") && script.contains("\\\"height\\\":30"));

        call("UTFaceAuthPlugin", "request", "f1", "{\"method\":\"http://203.0.113.10:8083/face/Webview_FaceCheck\",\"data\":{\"img\":\"aW1hZ2U=\"}}");
        script = awaitAnswer("f1");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"f1\",10000,") && script.contains("人脸比对失败"));

        call("UTGatewayPublicPlugin", "request", "g1", "{\"path\":\"/loan/NewUserRegSendVerifiCode\",\"parameter\":{\"data\":"
                + "{\"userKey\":\"k-2\",\"phone\":\"13900000002\",\"sfzhm\":\"420502199001011235\"}}}");
        script = awaitAnswer("g1");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"g1\",10000,") && script.contains("验证码已发送"));
        assertNotNull(server.lastCode("13900000002"));

        call("UTGatewayPlugin", "request", "g2", "{\"path\":\"/loan/Get_UserLevel\",\"parameter\":{\"data\":{\"sfzhm\":\"420502199001011235\"}}}");
        script = awaitAnswer("g2");
        assertTrue(script, script.startsWith("javascript:cross.callback(\"g2\",10000,") && script.contains("用户验证失败"));

        call("IBFileGatewayPlugin", "uploadFileGateway", "g3", "{\"path\":\"/loan/recognitionIdCardByOCR\",\"data\":{\"side\":\"back\"},\"files\":[\""
                + picture(20, 10) + "\"]}");
        script = awaitAnswer("g3");
        assertTrue(script, script.contains("\\\"width\\\":20") && script.contains("\\\"height\\\":10"));
    }

    /** The phone's contacts: contact 7 with one number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER});
                if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
                    phones.addRow(new Object[]{1, "13800000000"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.PhoneLookup.DISPLAY_NAME});
            if ("7".equals(uri.getLastPathSegment())) {
                contact.addRow(new Object[]{7, "李四"});
            }
            return contact;
        }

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
