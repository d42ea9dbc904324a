/*
 * Runs the login screen's paths against the local StubServer: ID number and password, legal-person
 * credit code, QQ and WeChat logins that bind to an existing account, Alipay, and fingerprint.
 * Most tests first register an account through the service API, then drive the screens. They then
 * wait with await until a toast, a finish or a started activity shows that the server's answer was
 * handled. Outcomes are read from the setForm preferences. In the loan flow they come from the
 * user JSON the login screen returns once the face check answers request code 10003.
 */
package com.bt.ycehome.ui.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.modules.setting.AsChangeNOActivity;
import com.bt.ycehome.ui.modules.setting.FingerprintActivity;
import com.bt.ycehome.ui.modules.setting.certification.middle.MiddleCertificationHomeActivity;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.StringCipher;
import com.bt.ycehome.ui.wxapi.WXEntryActivity;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Logging in: ID number and password, legal person, QQ and WeChat (through binding), Alipay, fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The service path the local server answers; setUp writes it to user_ip, and tests that clear
     * the preferences write it back.
     */
    static final String USER_IP = "http://127.0.0.1:" + StubServer.PORT + "/ycyd364/Service.asmx";
    /**
     * Shared by registerAccount and the login helpers, so the account registered and the account
     * logged in always match.
     */
    static final String ID = "11010119900307123X", PHONE = "13800000001", PWD = "secret1";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped in tearDown, on the port that USER_IP names.
        server = StubServer.start(StubServer.PORT);
        // granted at the screen's first start (RegistrationJobsTest starts it without the grant)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        prefs().edit().putString("user_ip", USER_IP).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce end even after a failure
    }

    /**
     * The setForm preferences hold the server address the tests set and the session values they
     * check after login.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setForm", Context.MODE_PRIVATE);
    }

    /** Idles the main looper until the condition holds (the server's answer has arrived). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 800 rounds of 25 ms, about 20 seconds; the looper is idled after each sleep so
        // callbacks posted by the network answer get to run.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop, so a timeout fails with the latest toast in its message.
        assertTrue("no answer in time, last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Registers ID, PHONE and PWD under the name 张三 through the app's Retrofit service with
     * blocking execute calls. The code sent by the first call is read back from the server with
     * lastCode, so the two calls must run in this order.
     */
    static void registerAccount(StubServer server) throws Exception {
        AccountService2 accounts = RetrofitClient.createServiceWithIp(RuntimeEnvironment.getApplication(), AccountService2.class);
        accounts.sendRegisterCode("", "", ID, PHONE).execute();
        accounts.register("", "", "张三", ID, PWD, PHONE, "", server.lastCode(PHONE), "", "").execute();
    }

    private static void installApp(String packageName) {
        // A PackageInfo with only its package name is enough for the package manager to report
        // that app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * Fills the registered ID and password with the given phone, then taps login; a phone other
     * than PHONE leads to the change-number offer tested below.
     */
    private static void logIn(LoginActivity login, String phone) {
        type(login, R.id.edit_licenceNO_login, ID);
        type(login, R.id.edit_password_login, PWD);
        type(login, R.id.edit_phoneNO_login, phone);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    @Test
    public void personLogsInWithIdNumberAndPassword() throws Exception {
        registerAccount(server);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_licenceNO_login, ID);
        // A wrong password first: the error toast must show while the screen stays open and
        // nothing is marked as logged in.
        type(login, R.id.edit_password_login, "wrong1");
        login.findViewById(R.id.login_btn_login).performClick();
        await(() -> "身份证号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean(PrefKeys.isLoggedKey, false));

        // The same screen then logs in with the right details.
        logIn(login, PHONE);
        await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean(PrefKeys.isLoggedKey, false));
        assertEquals(ID, prefs().getString("sfzhm", ""));
        assertEquals(PWD, prefs().getString("pwd", ""));
        assertEquals("张三", prefs().getString("xm", ""));
        // The ID's seventeenth digit, 3, is odd, which in the national ID number format marks a
        // man, matching 男 in sharePreArea.
        assertEquals("男", MyApplication.sharePreArea.getValue("xb", "")); // the complaint form preselects 先生 from it
    }

    @Test
    public void loginFromAnotherPhoneOffersToChangeTheRegisteredNumber() throws Exception {
        registerAccount(server);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13700000009");
        // Waits until the latest dialog is no longer the progress dialog, so the change-number
        // question has replaced it.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertTrue(prefs().getBoolean(PrefKeys.isLoggedKey, false));
        // The negative button is the one that accepts the change of number.
        Button yes = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, yes.getVisibility());
        yes.performClick();
        // Idling runs the click's effects before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AsChangeNOActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13700000009", next.getStringExtra("newPhoneNo"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loanLoginHandsTheUserBackAfterTheFaceCheck() throws Exception {
        registerAccount(server);
        // intent_flag loan marks a login started from the loan page.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("intent_flag", "loan")).setup().get();
        logIn(login, PHONE);
        // Once the server has answered, the face check is started for result.
        await(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult check = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(MiddleCertificationHomeActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals(10003, check.requestCode);

        // The face check answers with result code 10003 and no data, which is all the screen needs
        // before finishing.
        shadowOf(login).receiveResult(check.intent, 10003, null);
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        JSONObject user = new JSONObject(shadowOf(login).getResultIntent().getStringExtra("user"));
        // The returned user values are encoded with StringCipher under AppPaths.fallbackCode, so
        // they are decoded before comparing.
        assertEquals(ID, StringCipher.decode(user.getString("idCard"), AppPaths.fallbackCode));
        assertEquals("1", StringCipher.decode(user.getString("authStatus"), AppPaths.fallbackCode));
    }

    private static int fill(View tab) {
        // Reads the top-left pixel of the tab's background bitmap; a background that is not a
        // BitmapDrawable makes the cast fail.
        return ((BitmapDrawable) tab.getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tabs' pictures decoded as on a phone
    public void legalPersonLogsInWithCreditCode() throws Exception {
        // The legal person is added to the server directly, with credit code, name, phone and
        // password, so no registration call is needed.
        server.addLegalPerson("91420500MA4F0XXX1K", "宜昌某公司", "13900000002", "corp123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button legal = login.findViewById(R.id.legal_people_button), person = login.findViewById(R.id.normal_people_button);
        // 普通登录 is on from the start and stands out; a tap on 法人登录 swaps the two, the other's text readable
        int on = fill(person), off = fill(legal);
        // At least 3 to 1 between the two fills, the WCAG minimum for telling interface parts
        // apart.
        assertTrue(ColorUtils.calculateContrast(on, off) >= 3);
        legal.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the click debounce
        assertEquals(on, fill(legal));
        assertEquals(off, fill(person));
        // 4.5 to 1 between text and fill is the WCAG minimum for normal-size text.
        assertTrue(ColorUtils.calculateContrast(person.getCurrentTextColor(), fill(person)) >= 4.5);
        type(login, R.id.credit_code, "91420500MA4F0XXX1K");
        type(login, R.id.credit_password, "corp123");
        login.findViewById(R.id.login_btn_login).performClick();
        await(login::isFinishing);
        assertTrue(prefs().getBoolean(PrefKeys.isLoggedKey, false));
        // loginTypeKey records the legal-person type, and the credit code is stored under sfzhm,
        // where a person's ID number goes.
        assertEquals(PrefKeys.legalPeopleKey, prefs().getString(PrefKeys.loginTypeKey, ""));
        assertEquals("91420500MA4F0XXX1K", prefs().getString("sfzhm", ""));
        assertEquals("宜昌某公司", prefs().getString("xm", ""));
        assertEquals("13900000002", prefs().getString("phoneNO", ""));
    }

    @Test
    public void qqLoginOfAnUnboundAccountBindsItThenLogsIn() throws Exception {
        registerAccount(server);
        installApp("com.tencent.mobileqq");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With QQ installed, an account not yet bound closes the login screen and starts
        // BindingActivity with type qq.
        login.findViewById(R.id.qq_login_imageview).performClick();
        await(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("qq", next.getStringExtra("type"));

        // Binding with the registered ID and password also logs the user in.
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, next).setup().get();
        type(binding, R.id.binding_licence, ID);
        type(binding, R.id.binding_password, PWD);
        binding.findViewById(R.id.binding_confirm).performClick();
        await(binding::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean(PrefKeys.isLoggedKey, false));
        assertEquals(ID, prefs().getString("sfzhm", ""));

        // bound now: the next QQ login logs straight in
        prefs().edit().clear().putString("user_ip", USER_IP).commit();
        // With the preferences cleared except user_ip, a fresh screen shows that the server now
        // treats this QQ user as bound.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.qq_login_imageview).performClick();
        await(again::isFinishing);
        assertTrue(prefs().getBoolean(PrefKeys.isLoggedKey, false));
        assertEquals("张三", prefs().getString("xm", ""));
        assertEquals(ID, prefs().getString("sfzhm", "")); // the account's, not the empty fields'
        assertEquals(PWD, prefs().getString("pwd", ""));
    }

    @Test
    public void weChatLoginTradesTheCodeForTheUnionidAndBindsIt() throws Exception {
        registerAccount(server);
        installApp("com.tencent.mm");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wc_login_imageview).performClick();
        // The WeChat button starts WXEntryActivity directly; building that activity from the
        // intent plays WeChat's answer.
        Intent answer = shadowOf(login).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // The entry screen trades the code with the server and then starts the binding screen.
        await(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(BindingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wx", next.getStringExtra("type"));

        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, next).setup().get();
        type(binding, R.id.binding_licence, ID);
        type(binding, R.id.binding_password, PWD);
        binding.findViewById(R.id.binding_confirm).performClick();
        await(binding::isFinishing);
        // Binding also closes the login screen that began the WeChat flow.
        assertTrue(login.isFinishing());

        // the same WeChat user again: the bound account logs in
        prefs().edit().clear().putString("user_ip", USER_IP).commit();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.wc_login_imageview).performClick();
        // The entry screen needs no reference here, because the login screen finishes once the
        // bound account is logged in.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(again).getNextStartedActivity()).setup();
        await(again::isFinishing);
        assertTrue(prefs().getBoolean(PrefKeys.isLoggedKey, false));
        assertEquals(ID, prefs().getString("sfzhm", ""));
        assertEquals(PWD, prefs().getString("pwd", ""));

        // from the loan page: the level-1 user goes through the face check, then is handed back to the page
        LoginActivity loan = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("intent_flag", "loan")).setup().get();
        loan.findViewById(R.id.wc_login_imageview).performClick();
        WXEntryActivity loanEntry = Robolectric.buildActivity(WXEntryActivity.class, shadowOf(loan).getNextStartedActivity()).setup().get();
        // Screens the entry starts for result before the face check are dropped, one per round.
        // The wait ends only when the head of the queue has request code 10003, which is taken
        // next.
        await(() -> { // the screens started before go by
            ShadowActivity.IntentForResult started = shadowOf(loanEntry).peekNextStartedActivityForResult();
            if (started != null && started.requestCode != 10003) {
                shadowOf(loanEntry).getNextStartedActivityForResult();
            }
            return started != null && started.requestCode == 10003;
        });
        ShadowActivity.IntentForResult check = shadowOf(loanEntry).getNextStartedActivityForResult();
        assertEquals(MiddleCertificationHomeActivity.class.getName(), check.intent.getComponent().getClassName());
        assertFalse(loanEntry.isFinishing()); // it takes the face check's answer
        shadowOf(loanEntry).receiveResult(check.intent, 10003, null);
        // receiveResult handles the answer synchronously, so the entry is already finishing at
        // this point.
        assertTrue(loanEntry.isFinishing());
        // The result is set on the loan login screen, not on the entry screen.
        assertEquals(Activity.RESULT_OK, shadowOf(loan).getResultCode());
        JSONObject user = new JSONObject(shadowOf(loan).getResultIntent().getStringExtra("user"));
        assertEquals(ID, StringCipher.decode(user.getString("idCard"), AppPaths.fallbackCode));
    }

    @Test
    public void serverErrorAfterQqOrLegalLoginIsShown() throws Exception {
        prefs().edit().putString("user_ip", "http://127.0.0.1:" + StubServer.PORT + "/none").commit(); // answers 404
        installApp("com.tencent.mobileqq");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String error = login.getString(R.string.operatorError);
        login.findViewById(R.id.qq_login_imageview).performClick();
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the second wait cannot pass on the QQ error toast that is still recorded.
        ShadowToast.reset();
        login.findViewById(R.id.legal_people_button).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the click debounce
        type(login, R.id.credit_code, "91420500MA4F0XXX1K");
        type(login, R.id.credit_password, "corp123");
        login.findViewById(R.id.login_btn_login).performClick();
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        // A server error leaves the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void alipayAuthorisationIsAccepted() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.zfb_imageview).performClick();
        // Alipay's answer comes back to the screen's handler, which refuses any but a granted authorisation
        for (int i = 0; i < 800 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(25);
        }
        // The loop waited up to about 20 seconds for Alipay's answer to be posted to the main
        // looper; this checks that it came.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
        // Running that answer must raise no toast, so the authorisation was accepted.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fingerprintLoginRestoresTheSavedAccount() throws Exception {
        ShadowFingerprintManager fingerprints = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        // Hardware present with one fingerprint enrolled, so the only thing missing at the first
        // tap is the saved fingerprint login.
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.zwlogin).performClick();
        assertEquals("请登录后在系统设置中开启指纹(面容)登录", ShadowToast.getTextOfLatestToast());

        prefs().edit().putBoolean(PrefKeys.fingerLoginKey, true).putString("finger_sfzhm", ID)
                .putString("finger_pwd", PWD).putString("finger_xm", "张三").commit();
        // With fingerLoginKey and the finger_ values saved, the tap closes the login screen and
        // starts FingerprintActivity.
        login.findViewById(R.id.zwlogin).performClick();
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FingerprintActivity.class.getName(), next.getComponent().getClassName());
        FingerprintActivity finger = Robolectric.buildActivity(FingerprintActivity.class, next).setup().get();
        // Fires the success callback on the fingerprint shadow; idling then runs what the screen
        // posted, which copies the finger_ values into sfzhm and pwd.
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finger.isFinishing());
        assertTrue(prefs().getBoolean(PrefKeys.isLoggedKey, false));
        assertEquals(ID, prefs().getString("sfzhm", ""));
        assertEquals(PWD, prefs().getString("pwd", ""));
    }
}
