/*
 * Drives the person and legal-person registration screens and the forgot-password flow against a
 * local StubServer. The stub is started before each test and stopped after it, and the "user_ip"
 * preference points the app's requests at it. Each test types into fields with LoginJobsTest.type
 * and clicks buttons. It then waits with await for a toast or for the activity to finish, and
 * confirms the server-side effect with direct Retrofit calls. The password test chains screens:
 * next() pops each started intent, and the following activity is built from it.
 */
package com.bt.ycehome.ui.modules.login;

import static com.bt.ycehome.ui.modules.login.LoginJobsTest.ID;
import static com.bt.ycehome.ui.modules.login.LoginJobsTest.PHONE;
import static com.bt.ycehome.ui.modules.login.LoginJobsTest.PWD;
import static com.bt.ycehome.ui.modules.login.LoginJobsTest.USER_IP;
import static com.bt.ycehome.ui.modules.login.LoginJobsTest.await;
import static com.bt.ycehome.ui.modules.login.LoginJobsTest.prefs;
import static com.bt.ycehome.ui.modules.login.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.webkit.WebView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.login.LegalLoginModel;
import com.bt.ycehome.ui.model.login.LoginInfoModel;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.modules.setting.certification.middle.MiddleCertificationHomeActivity;
import com.bt.ycehome.ui.modules.setting.certification.senior.SaaSResultActivity;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.service.SMLoginApi;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.cytalin.liveness.sample.SampleStartActivity;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Registering a person or a legal person with the code sent to the phone, and resetting a forgotten password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationJobsTest {

    /**
     * A fresh stub per test; lastCode(phone) returns the verification code it last issued for that
     * phone.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server must be listening before any activity sends a request, so it starts before
        // the preferences are written.
        server = StubServer.start(StubServer.PORT);
        // commit() writes synchronously, so the activities built later already read the stub's
        // address.
        prefs().edit().putString("user_ip", USER_IP).commit();
    }

    @After
    public void tearDown() {
        // Stopping frees StubServer.PORT for the next test's start().
        server.stop();
    }

    /**
     * Calls checkLogin directly, without the UI, and returns the parsed body. The tests read
     * getFlag().getSucessFlag() as 1 for a good login and 0 for a rejected one.
     */
    private static LoginInfoModel login(String id, String pwd) throws Exception {
        return RetrofitClient.createServiceWithIp(RuntimeEnvironment.getApplication(), AccountService2.class)
                .checkLogin("", new SignBuilder(id).build(), id, pwd, "", "", "android", "1").execute().body();
    }

    @Test
    public void personRegistersWithTheCodeSentToThePhone() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_name, "张三");
        type(reg, R.id.et_licence, ID);
        type(reg, R.id.et_phone, PHONE);
        type(reg, R.id.et_password, PWD);
        // A mismatched confirmation is asserted right after the click with no await, so this check
        // runs on the click itself, before any server call.
        type(reg, R.id.et_password_c, PWD + "x");
        reg.findViewById(R.id.reg).performClick();
        assertEquals("密码要保持一致！", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.et_password_c, PWD);
        // Sending the code is asynchronous, so the test waits for its toast before reading the
        // code from the stub.
        reg.findViewById(R.id.btn_getVerifiCode).performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.lastCode(PHONE);
        // Picks a code that surely differs from the real one: "111111" if the stub sent "000000",
        // otherwise "000000".
        type(reg, R.id.et_verifyCode, code.equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.reg).performClick();
        await(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must leave the screen open so the user can retry.
        assertFalse(reg.isFinishing());

        type(reg, R.id.et_verifyCode, code);
        reg.findViewById(R.id.reg).performClick();
        // The activity finishing is the only sign of success the test waits for.
        await(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Successful registration stores the phone number under "phoneNO".
        assertEquals(PHONE, prefs().getString("phoneNO", ""));
        // Logging in with the new identity number and password proves the account now exists on
        // the stub.
        assertEquals(1, login(ID, PWD).getFlag().getSucessFlag());
    }

    @Test
    public void legalPersonRegistersAndCanLogIn() throws Exception {
        // The credit code later serves as the legal person's login name.
        String creditCode = "91420500MA4F0YYY2K";
        LegalRegActivity reg = Robolectric.buildActivity(LegalRegActivity.class).setup().get();
        type(reg, R.id.fr_name, "宜昌某公司");
        type(reg, R.id.fr_credit_code, creditCode);
        type(reg, R.id.fr_phone, "13900000002");
        type(reg, R.id.fr_password, "corp123");
        type(reg, R.id.fr_password_c, "corp123");
        reg.findViewById(R.id.fr_getVerifiCode).performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is read only after the "sent" toast, when the stub has recorded it for this
        // phone.
        type(reg, R.id.fr_verifyCode, server.lastCode("13900000002"));
        reg.findViewById(R.id.fr_reg).performClick();
        await(reg::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // The legal login uses SMLoginApi at USER_IP + "/", and the password goes through
        // SignBuilder as for a person.
        LegalLoginModel legal = RetrofitClient.createServiceWithUrl(SMLoginApi.class, USER_IP + "/")
                .legalLogin(creditCode, new SignBuilder("corp123").build()).execute().body();
        assertEquals("true", legal.getSuccess());
    }

    /**
     * Builds a 64x64 grey gradient as PNG bytes, with v = min(240, 2x + y + brightness). With
     * brightness 0 or 12 the cap is never reached: the largest value is 126 + 63 + 12 = 201. The
     * two frames therefore differ by a uniform shift of 12.
     */
    private static byte[] face(int brightness) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int v = Math.min(240, x * 2 + y + brightness);
                bitmap.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Pops the intent most recently queued by activity and asserts its target class. If nothing
     * was started, the intent is null and getComponent throws.
     */
    private static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void forgottenPasswordIsResetAfterAFaceCheck() throws Exception {
        // An account with ID and PWD must already exist so that the old and new passwords can both
        // be checked at the end.
        LoginJobsTest.registerAccount(server);
        // The forgot-password link below is built from this address, so it must point at the stub.
        MyApplication.fallbackServerUrl = "http://127.0.0.1:" + StubServer.PORT;
        // "html_pwd" is the path that the get-password button hands to NormalActivity, as the next
        // assertion checks.
        prefs().edit().putString("html_pwd", "/html/pwd.html").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_getPWD).performClick();
        Intent page = next(login, NormalActivity.class);
        assertEquals("/html/pwd.html", page.getStringExtra("url"));

        // the page's "forgot password" link
        NormalActivity normal = Robolectric.buildActivity(NormalActivity.class, page).setup().get();
        WebView web = normal.findViewById(R.id.wv_wv1);
        // Calls the WebViewClient directly, as a tap on the link would. The
        // type=password_retrieval query is what sends it to MiddleCertificationHomeActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                MyApplication.fallbackServerUrl + "/html/pwd.html?type=password_retrieval");
        MiddleCertificationHomeActivity middle = Robolectric.buildActivity(MiddleCertificationHomeActivity.class,
                next(normal, MiddleCertificationHomeActivity.class)).setup().get();
        // The identity number entered here ties the face check to the account being reset.
        type(middle, R.id.middle_idcard, ID);
        middle.findViewById(R.id.middle_start).performClick();

        // two frames of a face that moves a little
        SampleStartActivity camera = Robolectric.buildActivity(SampleStartActivity.class,
                next(middle, SampleStartActivity.class)).setup().get();
        // Two frames go to the capture callback with a null second argument; after them the camera
        // screen starts SaaSResultActivity.
        camera.OnImageCaptured(face(0), null);
        camera.OnImageCaptured(face(12), null);
        SaaSResultActivity result = Robolectric.buildActivity(SaaSResultActivity.class,
                next(camera, SaaSResultActivity.class)).setup().get();
        // Finishing the result screen is what starts ForgetPasswordActivity.
        result.findViewById(R.id.cytalin_liveness_saas_result_finish).performClick();
        await(result::isFinishing);

        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class,
                next(result, ForgetPasswordActivity.class)).setup().get();
        type(reset, R.id.password_1, "newpass1");
        type(reset, R.id.password_2, "newpass1");
        reset.findViewById(R.id.confirmButton).performClick();
        await(reset::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The old password must now fail (0) and the new one succeed (1).
        assertEquals(0, login(ID, PWD).getFlag().getSucessFlag());
        assertEquals(1, login(ID, "newpass1").getFlag().getSucessFlag());
    }
}
