/*
 * Runs each certification and e-signature job end to end under Robolectric against a local server
 * that is started before every test and stopped after it. The app's "user_ip" preference is
 * pointed at that server, so screens and service calls all reach it. Helper methods build the
 * state the screens read: login registers and writes the login preferences, passFaceCheck posts a
 * passed check directly, and serverLevel reads the level back. Hand-offs between screens are
 * followed by hand: nextStarted pops the next started intent, faceCheck feeds two pictures to the
 * result screen, and sdk builds the SDK screen from a caller's for-result intent. Every job that
 * needs a certificate calls activate first, which itself logs in.
 */
package com.bt.ycehome.ui.modules.setting.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.bjca.signet.sdk.SignetActivity;
import cn.org.bjca.signet.sdk.SignetSDKInstance;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.certification.UserLevelModel;
import com.bt.ycehome.ui.modules.DocSignFromOutActivity;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.modules.main.DocSignatureActivity;
import com.bt.ycehome.ui.modules.main.ScanLoginActivity;
import com.bt.ycehome.ui.modules.normal.HospitalSignDataActivity;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.modules.normal.RentalHousingActivity;
import com.bt.ycehome.ui.modules.setting.certification.manager.ActivationActivity;
import com.bt.ycehome.ui.modules.setting.certification.manager.SignChooseActivity;
import com.bt.ycehome.ui.modules.setting.certification.manager.SignRebackActivity;
import com.bt.ycehome.ui.modules.setting.certification.middle.MiddleCertificationHomeActivity;
import com.bt.ycehome.ui.modules.setting.certification.senior.CertificateRequestActivity;
import com.bt.ycehome.ui.modules.setting.certification.senior.SaaSResultActivity;
import com.bt.ycehome.ui.modules.setting.certification.senior.SeniorCertificationStepOneActivity;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.cytalin.liveness.sample.SampleStartActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The certification and e-signature jobs: a registered, logged-in user goes through the face checks (the liveness
 * stand-in with pictures the user picks), gets a certificate from the e-signature SDK stand-in and signs with it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CertificationJobsTest {

    /**
     * The identity used for registering and for every later server call; the server's codes,
     * levels and certificate ids are looked up by these values.
     */
    private static final String ID = "110101199003071234", PWD = "secret1", PHONE = "13800000001";
    private StubServer server;
    /**
     * Its shadow records every activity started by any screen, which is what nextStarted reads
     * from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The screens and createServiceWithIp take the server address from this preference, so it
        // must be written before any screen or service is built; one test appends "/none" to it to
        // get a 404.
        server = StubServer.start(StubServer.PORT);
        prefs().edit().putString("user_ip", "http://127.0.0.1:" + StubServer.PORT + "/ycyd364/Service.asmx").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The "setForm" file holds the login flags and the server address that the app reads.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("setForm", Context.MODE_PRIVATE);
    }

    /** Registers through the server, then stores what LoginActivity stores on a successful login. */
    private void login() throws Exception {
        // The code must be sent before register, because register takes server.lastCode(PHONE),
        // the code the server recorded for that phone; a success flag of 1 means the account now
        // exists at level 1.
        AccountService2 accounts = RetrofitClient.createServiceWithIp(app, AccountService2.class);
        accounts.sendRegisterCode("", "", ID, PHONE).execute();
        assertEquals(1, accounts.register("", "", "张三", ID, PWD, PHONE, "", server.lastCode(PHONE), "", "")
                .execute().body().getFlag().getSucessFlag());
        // The values are written both to MyApplication.sharePreArea and to the setForm
        // preferences, because the screens read the user from either store.
        MyApplication.sharePreArea.putValue("xm", "张三");
        MyApplication.sharePreArea.putValue("sfzh", ID);
        MyApplication.sharePreArea.putValue("tel", PHONE);
        prefs().edit().putBoolean(PrefKeys.isLoggedKey, true).putString("loginID", "")
                .putString("loginPWD", new SignBuilder(ID).build()).putString("sfzhm", ID).putString("pwd", PWD)
                .putString("email", "").putString("phoneNO", PHONE).putBoolean("isRememberPWD", true)
                .putString("xm", "张三").putString("xm_1", "张三").putString("tel_1", PHONE).commit();
    }

    /** A passed face check posted straight to the server (as SaaSResultActivity posts it). */
    private void passFaceCheck() throws Exception {
        // The picture is face(0) as a PNG, Base64 encoded without line breaks and posted as
        // sfz_img1 with method face_method. Each passed check raises the server level by one: from
        // 1 after login to 2, and to 3 after a second call, which is why activateCertified calls
        // this twice.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face(0).compress(Bitmap.CompressFormat.PNG, 100, png);
        FormBody body = new FormBody.Builder().add("sfzhm", ID).add("pwd", PWD).add("method", "face_method")
                .add("sfz_img1", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).build();
        RetrofitClient.createServiceWithIp(app, ApiService.class).seniorFaceCheck(body).execute();
    }

    /**
     * Reads the user's level from the server: 1 right after login, 2 after one passed check, 3
     * after two.
     */
    private int serverLevel() throws Exception {
        UserLevelModel model = RetrofitClient.createServiceWithIp(app, ApiService.class)
                .getUserLevel("", "", ID, PWD).execute().body();
        return model.getUserLevel().getUserlevel();
    }

    /**
     * Builds an opaque grey ramp with grey = 40 + x + y + light. With light 0 a pixel ranges from
     * 40 at (0,0) to 166 at (63,63); with light 8 every pixel is 8 brighter, e.g. (0,0) becomes
     * 48. The largest value used, 174, still fits in one 8-bit channel.
     */
    private static Bitmap face(int light) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                int grey = 40 + x + y + light;
                bitmap.setPixel(x, y, 0xff000000 | grey << 16 | grey << 8 | grey);
            }
        }
        return bitmap;
    }

    /**
     * Polls at most 800 times with 25 ms sleeps, about 20 s. Each round idles the main looper, so
     * callbacks posted by network threads run. The final assert fails the test on timeout.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so calls must follow the order in
     * which screens were started. Tests that leave starts behind call clearNextStartedActivities
     * first.
     */
    private Intent nextStarted(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(expected.getSimpleName() + " was not started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A tap; the main looper then runs what the tap posted (ButterKnife lets the next tap through only then). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text; returns null
     * when no view matches.
     */
    private static View byText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The face check the app started: the user takes two pictures (picked files here; a live face moves). */
    private SaaSResultActivity faceCheck(boolean live) throws Exception {
        // Takes the SampleStartActivity intent from the started queue. For each of the two
        // pictures it writes a PNG to the cache directory, taps the "拍照" button and answers the
        // resulting pick request with that file's URI.
        SampleStartActivity check = Robolectric.buildActivity(SampleStartActivity.class,
                nextStarted(SampleStartActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            File file = new File(app.getCacheDir(), "face" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A live check gives the pictures light 0 and 8, so they differ; otherwise both
                // are identical, and the result screen then shows only a retry button.
                face(live ? 8 * i : 0).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            click(byText(check.getWindow().getDecorView(), "拍照"));
            ShadowActivity.IntentForResult pick = shadowOf(check).getNextStartedActivityForResult();
            shadowOf(check).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        return Robolectric.buildActivity(SaaSResultActivity.class, nextStarted(SaaSResultActivity.class)).setup().get();
    }

    /** The e-signature SDK's screen that the caller opened; its result goes back to the caller when it is done. */
    private SignetActivity sdk(Activity caller) {
        // The caller's for-result intent starts the SDK screen. Only when that screen has already
        // finished during setup is its result handed back here. Otherwise the caller keeps
        // waiting, as with the signature pad, whose result the test delivers after tapping "确定".
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("the SDK was not called", started);
        SignetActivity sdk = Robolectric.buildActivity(SignetActivity.class, started.intent).setup().get();
        if (sdk.isFinishing()) {
            shadowOf(caller).receiveResult(started.intent, shadowOf(sdk).getResultCode(),
                    shadowOf(sdk).getResultIntent());
        }
        return sdk;
    }

    /** A senior user activates the certificate (ActivationActivity -> auth code -> SDK register -> saveMsspId). */
    private String activate() throws Exception {
        login();
        return activateCertified();
    }

    /**
     * Two passed checks take the level from 1 to 3, which ActivationActivity needs before it asks
     * for an auth code and opens the SDK. The waits cover the asynchronous server call and the
     * screen finishing. Returns the saved msspId, or "" if none was saved.
     */
    private String activateCertified() throws Exception {
        passFaceCheck();
        passFaceCheck();
        ActivationActivity activation = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        waitUntil(() -> shadowOf(activation).peekNextStartedActivityForResult() != null);
        sdk(activation);
        waitUntil(activation::isFinishing);
        return prefs().getString(PrefKeys.msspIdKey, "");
    }

    @Test
    public void homeShowsTheLevelAndOpensItsEntries() throws Exception {
        // Without a login, the home screen finishes at once and sends the user to LoginActivity.
        assertTrue(Robolectric.buildActivity(CertificationHomeActivity.class).setup().get().isFinishing());
        nextStarted(LoginActivity.class);

        login();
        CertificationHomeActivity home = Robolectric.buildActivity(CertificationHomeActivity.class).setup().get();
        TextView level = home.findViewById(R.id.cert_level);
        // The level text is filled asynchronously from the server; a new user shows entry 1 of
        // certification_levels.
        waitUntil(() -> level.length() > 0);
        assertEquals(app.getResources().getStringArray(R.array.certification_levels)[1], level.getText().toString());
        assertEquals("张三", ((TextView) home.findViewById(R.id.cert_name)).getText().toString());
        // At this level the senior and signature entries only toast a refusal, while the middle
        // entry opens its screen.
        click(home.findViewById(R.id.cert_senior));
        assertEquals("请先完成中级实名认证！", ShadowToast.getTextOfLatestToast());
        click(home.findViewById(R.id.cert_sign));
        assertEquals("请先完成实名认证！", ShadowToast.getTextOfLatestToast());
        click(home.findViewById(R.id.cert_middle));
        nextStarted(MiddleCertificationHomeActivity.class);
    }

    @Test
    public void middleFaceCheckRaisesTheLevelAndAnswersTheLogin() throws Exception {
        login();
        // With intent_flag "login" the screen is expected to finish after success with result code
        // 10003.
        ActivityController<MiddleCertificationHomeActivity> controller = Robolectric.buildActivity(
                MiddleCertificationHomeActivity.class, new Intent(app, MiddleCertificationHomeActivity.class)
                        .putExtra("intent_flag", "login")).setup();
        MiddleCertificationHomeActivity middle = controller.get();
        waitUntil(() -> ((TextView) middle.findViewById(R.id.middle_level)).length() > 0);
        click(middle.findViewById(R.id.middle_start));
        // The middle screen is paused while the face-check screens cover it; resuming it later
        // lets it act on the passed check.
        controller.pause();

        SaaSResultActivity result = faceCheck(true);
        // A live check offers finish and no retry.
        assertNull(result.findViewById(R.id.cytalin_liveness_saas_result_retry));
        click(result.findViewById(R.id.cytalin_liveness_saas_result_finish));
        waitUntil(result::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());

        controller.resume();
        waitUntil(middle::isFinishing);
        assertEquals(10003, shadowOf(middle).getResultCode());
        // One passed check took the level from 1 to 2.
        assertEquals(2, serverLevel());
    }

    @Test
    public void seniorFaceCheckRaisesToSeniorAndOpensActivation() throws Exception {
        login();
        // Raises the level to 2 first, so the senior request can go ahead.
        passFaceCheck();
        ActivityController<CertificateRequestActivity> controller =
                Robolectric.buildActivity(CertificateRequestActivity.class).setup();
        CertificateRequestActivity request = controller.get();
        assertEquals(ID, ((TextView) request.findViewById(R.id.request_idcard)).getText().toString());
        click(request.findViewById(R.id.request_apply));
        controller.pause();
        SeniorCertificationStepOneActivity stepOne = Robolectric.buildActivity(SeniorCertificationStepOneActivity.class,
                nextStarted(SeniorCertificationStepOneActivity.class)).setup().get();
        click(stepOne.findViewById(R.id.startCheck));

        SaaSResultActivity result = faceCheck(true);
        click(result.findViewById(R.id.cytalin_liveness_saas_result_finish));
        waitUntil(result::isFinishing);

        controller.resume();
        waitUntil(request::isFinishing);
        nextStarted(ActivationActivity.class);
        // The senior check took the level from 2 to 3.
        assertEquals(3, serverLevel());
    }

    @Test
    public void failedFaceCheckOffersRetryAndReturn() throws Exception {
        login();
        CertificationHomeActivity home = Robolectric.buildActivity(CertificationHomeActivity.class).setup().get();
        click(home.findViewById(R.id.cert_middle));
        MiddleCertificationHomeActivity middle = Robolectric.buildActivity(MiddleCertificationHomeActivity.class,
                nextStarted(MiddleCertificationHomeActivity.class)).setup().get();
        click(middle.findViewById(R.id.middle_start));

        // Identical pictures fail the check, so only the retry button exists. Retry closes the
        // result screen and starts the check again.
        SaaSResultActivity still = faceCheck(false);
        assertNull(still.findViewById(R.id.cytalin_liveness_saas_result_finish));
        click(still.findViewById(R.id.cytalin_liveness_saas_result_retry));
        assertTrue(still.isFinishing());
        nextStarted(SampleStartActivity.class);

        // A result screen built without an intent still offers a return button that closes it.
        SaaSResultActivity again = Robolectric.buildActivity(SaaSResultActivity.class).setup().get();
        click(again.findViewById(R.id.cytalin_liveness_saas_result_return));
        assertTrue(again.isFinishing());
        // The static resultJson is read when the next result screen is created, so it is set
        // before building it.
        SaaSResultActivity.resultJson = "{\"error_code\":1}"; // a reply without the check's result
        SaaSResultActivity broken = Robolectric.buildActivity(SaaSResultActivity.class).setup().get();
        assertNull(broken.findViewById(R.id.cytalin_liveness_saas_result_finish));
        // No check passed in this test, so the level is still 1.
        assertEquals(1, serverLevel());
    }

    @Test
    public void activationRegistersTheCertificateAndSavesItsId() throws Exception {
        login();
        // At level 1, activation is refused and the screen finishes with a toast.
        ActivationActivity refused = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        waitUntil(refused::isFinishing);
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        String userIp = prefs().getString("user_ip", "");
        prefs().edit().putString("user_ip", userIp + "/none").commit(); // the server answers 404
        ActivationActivity failed = Robolectric.buildActivity(ActivationActivity.class).setup().get();
        waitUntil(failed::isFinishing);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        prefs().edit().putString("user_ip", userIp).commit();

        // After the failure test, the original address is restored before the real activation.
        String msspId = activateCertified();
        String appId = prefs().getString(AppPaths.signAppIdKey, "");
        // The certificate now exists both in the SDK's user list for the app id saved under
        // signAppIdKey and on the server as the user's id.
        assertTrue(SignetSDKInstance.getInstance(appId).getUserList(app).containsKey(msspId));
        UserLevelModel level = RetrofitClient.createServiceWithIp(app, ApiService.class)
                .getUserLevel("", "", ID, PWD).execute().body();
        assertEquals(msspId, level.getUserLevel().getUserid());
    }

    @Test
    public void handwrittenSignatureIsKeptForTheCertificate() throws Exception {
        String msspId = activate();
        // The screen opens a choice dialog at once; item 0, handwriting, opens the SDK's signature
        // pad for result.
        SignChooseActivity choose = Robolectric.buildActivity(SignChooseActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("手写签名", dialog.getListView().getAdapter().getItem(0));
        dialog.getListView().performItemClick(null, 0, 0);
        SignetActivity pad = sdk(choose);
        // The drawing view is the first child of the first child of the content view.
        View drawing = ((ViewGroup) ((ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // One stroke: down at (10,10), a move to (60,40), and up at (90,50).
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 90, 50, 0));
        click(byText(pad.getWindow().getDecorView(), "确定"));
        // The pad does not finish during setup, so its result is handed to the caller here by
        // hand, after the confirm tap.
        shadowOf(choose).receiveResult(pad.getIntent(), shadowOf(pad).getResultCode(),
                shadowOf(pad).getResultIntent());

        assertEquals("签名设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isFinishing());
        // The drawn signature is kept as signet/hand_<msspId>.png in the files directory.
        assertTrue(new File(app.getFilesDir(), "signet/hand_" + msspId + ".png").length() > 0);
    }

    @Test
    public void recoveryAfterAFaceCheckBringsTheCertificateBack() throws Exception {
        String msspId = activate();
        String appId = prefs().getString(AppPaths.signAppIdKey, "");
        // The certificate is removed from the SDK and its id from the preferences. The starts left
        // over from activation are cleared so that nextStarted sees only this flow.
        SignetSDKInstance.getInstance(appId).clearCert(app, msspId);
        prefs().edit().putString(PrefKeys.msspIdKey, "").commit();
        shadowOf(app).clearNextStartedActivities();

        CertificationHomeActivity home = Robolectric.buildActivity(CertificationHomeActivity.class).setup().get();
        waitUntil(() -> ((TextView) home.findViewById(R.id.cert_level)).length() > 0);
        // The recovery entry starts a face check; once it passes, SignRebackActivity opens and the
        // SDK restores the certificate under the same msspId.
        click(home.findViewById(R.id.cert_reback));
        SaaSResultActivity result = faceCheck(true);
        click(result.findViewById(R.id.cytalin_liveness_saas_result_finish));
        waitUntil(result::isFinishing);
        SignRebackActivity reback = Robolectric.buildActivity(SignRebackActivity.class,
                nextStarted(SignRebackActivity.class)).setup().get();
        sdk(reback);

        assertTrue(reback.isFinishing());
        assertEquals(msspId, prefs().getString(PrefKeys.msspIdKey, ""));
        assertTrue(SignetSDKInstance.getInstance(appId).getUserList(app).containsKey(msspId));
    }

    @Test
    public void scannedDocumentIsSignedOrSendsTheUserToRecovery() throws Exception {
        // For an msspId that has no local certificate, the screen finishes with a toast and sends
        // the user to CertificationHomeActivity.
        DocSignatureActivity none = Robolectric.buildActivity(DocSignatureActivity.class, new Intent()
                .putExtra("msspId", "x").putExtra("signData", "DOCG1")).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("本地无证书，请先找回证书", ShadowToast.getTextOfLatestToast());
        nextStarted(CertificationHomeActivity.class);

        String msspId = activate();
        DocSignatureActivity sign = Robolectric.buildActivity(DocSignatureActivity.class, new Intent()
                .putExtra("msspId", msspId).putExtra("signData", "DOCG1")).setup().get();
        sdk(sign);
        assertEquals("签名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(sign.isFinishing());
    }

    @Test
    public void scanLoginSignsTheLoginData() throws Exception {
        String msspId = activate();
        ScanLoginActivity login = Robolectric.buildActivity(ScanLoginActivity.class, new Intent()
                .putExtra("msspId", msspId).putExtra("signData", "LOGIN-42")).setup().get();
        sdk(login);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    @Test
    public void documentFromAnotherAppIsSignedOnSend() throws Exception {
        String msspId = activate();
        // The "describe" extra is shown as the document text. The signature goes back to the
        // calling app as the "signet_signature" extra with RESULT_OK.
        DocSignFromOutActivity out = Robolectric.buildActivity(DocSignFromOutActivity.class, new Intent()
                .putExtra("msspId", msspId).putExtra("doc_signId", "DOC-7").putExtra("describe", "租房合同"))
                .setup().get();
        assertEquals("租房合同", ((TextView) out.findViewById(R.id.text)).getText().toString());
        click(out.findViewById(R.id.send));
        sdk(out);
        assertEquals("签名成功", ShadowToast.getTextOfLatestToast());
        assertTrue(out.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(out).getResultCode()); // the other app gets the signature
        assertTrue(shadowOf(out).getResultIntent().getStringExtra("signet_signature").length() > 0);
    }

    @Test
    public void hospitalSignDataIsSignedAndTheFlagReturned() throws Exception {
        activate();
        shadowOf(app).clearNextStartedActivities();
        // The screen opens the SDK on its own after asynchronous work, hence the wait. After
        // signing, NormalActivity opens the return address with "?flag=1" appended.
        HospitalSignDataActivity hospital = Robolectric.buildActivity(HospitalSignDataActivity.class, new Intent()
                .putExtra("hospital_sign_return_url", "http://hospital.example/back.htm")).setup().get();
        waitUntil(() -> shadowOf(hospital).peekNextStartedActivityForResult() != null);
        sdk(hospital);
        assertEquals("http://hospital.example/back.htm?flag=1",
                nextStarted(NormalActivity.class).getStringExtra("url"));
    }

    @Test
    public void rentalContractIsSignedWithTheUsersCertificate() throws Exception {
        activate();
        shadowOf(app).clearNextStartedActivities();
        // After signing, NormalActivity opens the return address unchanged, with the title "申请结果".
        RentalHousingActivity rental = Robolectric.buildActivity(RentalHousingActivity.class, new Intent()
                .putExtra("return_url", "http://house.example/done.htm").putExtra("doc_signId", "RENT-1"))
                .setup().get();
        waitUntil(() -> shadowOf(rental).peekNextStartedActivityForResult() != null);
        sdk(rental);
        Intent page = nextStarted(NormalActivity.class);
        assertEquals("http://house.example/done.htm", page.getStringExtra("url"));
        assertEquals("申请结果", page.getStringExtra("title"));
        assertTrue(rental.isFinishing());
    }
}
