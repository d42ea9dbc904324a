/*
 * Tests the settings screen and the account screens behind it against StubServer, which the app
 * reaches through the user_ip preference. Before each test the user is registered on that server,
 * and the login preferences are written as the login screen leaves them. LockScreensTest reuses
 * the static helpers that do this and that drive screens. Requests run off the main thread, so
 * tests use waitFor to let the answer arrive and the looper deliver it; taps, clicks and dialog
 * buttons also idle the looper. Outcomes are read from view text, toasts, started intents,
 * preferences, the MyApplication area store and follow-up calls to the same server.
 */
package com.bt.ycehome.ui.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The settings screen and the account screens behind it, for a user registered on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    /**
     * Service address on the local server's port; logIn stores it as user_ip, so services built
     * with RetrofitClient.createServiceWithIp reach StubServer.
     */
    static final String USER_IP = "http://127.0.0.1:" + StubServer.PORT + "/ycyd364/Service.asmx";
    /**
     * Identity used for registration and login; LockScreensTest reads the same constants.
     */
    static final String ID = "110101199003071234", PHONE = "13800000001", PASSWORD = "secret1";

    /**
     * Started before and stopped after each test, so each test begins with a fresh server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
        logIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static SharedPreferences prefs() {
        // The preference file the app keeps its login and settings in; shared with
        // LockScreensTest.
        return RuntimeEnvironment.getApplication().getSharedPreferences("setForm", Context.MODE_PRIVATE);
    }

    /** Registers the user on the server and stores what LoginActivity stores on a successful login. */
    static void logIn(StubServer server) throws Exception {
        // Must come first: the service created on the next line takes its address from this
        // preference.
        prefs().edit().putString("user_ip", USER_IP).commit();
        AccountService2 accounts = RetrofitClient.createServiceWithIp(RuntimeEnvironment.getApplication(), AccountService2.class);
        // The register code is sent for the phone number; the server keeps it, and lastCode
        // returns it for the register call.
        accounts.sendRegisterCode("APP", "sign", ID, PHONE).execute();
        BaseModel registered = accounts.register("APP", "sign", "张三", ID, PASSWORD, PHONE, "", server.lastCode(PHONE), "", "")
                .execute().body();
        // Flag 1 is the server's success; otherwise the test stops here, before writing a login
        // that the server does not know.
        assertEquals(1, registered.getFlag().getSucessFlag());
        // loginPWD holds the SignBuilder output for the ID; sfzhm and pwd hold the plain ID and
        // password that the screens and services send.
        prefs().edit().putBoolean(PrefKeys.isLoggedKey, true).putString("loginID", "")
                .putString("loginPWD", new SignBuilder(ID).build()).putString("sfzhm", ID).putString("pwd", PASSWORD)
                .putString("email", "").putString("phoneNO", PHONE).putString("xm", "张三").commit();
        // The same name, ID and phone also go into the application's area store, which some
        // screens read instead of the preferences.
        MyApplication.sharePreArea.putValue("xm", "张三");
        MyApplication.sharePreArea.putValue("sfzh", ID);
        MyApplication.sharePreArea.putValue("tel", PHONE);
    }

    /** Runs the main looper until the condition holds (the server's answer has come back). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 800 rounds of 25 ms, about 20 seconds: each sleep lets the server's answer
        // arrive on its own thread, and each idle runs the callbacks it posted on the main thread.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the condition still does not hold when the rounds run out.
        assertTrue(condition.getAsBoolean());
    }

    /** A click as the user makes it: ButterKnife's listener takes the next one only after the looper has run. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap where the screen shows the text, scrolled into view: the touch goes to the view that takes it. */
    static void tap(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // Finds views by their shown text from the window root; get(0) takes the first match and
        // throws if there is none.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // Scrolls the enclosing scroll view so the view lies on screen; otherwise the touch could
        // fall outside the window.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP land at the view's centre in window coordinates and are dispatched from
            // the root, so whichever view claims the touch there, often a clickable parent, gets
            // the click.
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        // Click handlers post work, so the looper runs before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks an entry of one screen and starts the screen it asks for, with its intent. */
    static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        click(from, id);
        // Fails with a NullPointerException if the click started nothing.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the target with the very intent that was started, so its extras reach it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String toast() {
        // Text of the latest toast, or null when none has been shown since the last reset.
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static AlertDialog dialog() {
        // The latest dialog, cast because these screens' dialogs are AlertDialogs.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** A button of the latest dialog (its answer goes through the looper). */
    static void press(int which) {
        dialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The button of a layout that binds its click by android:onClick (it has no id). */
    static Button button(Activity activity) {
        // Starts at the layout's root under the content frame.
        ViewGroup group = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Goes down through each group's first child until it reaches a group whose last child is
        // a Button, and returns that button; a first child that is not a ViewGroup ends the walk
        // with a ClassCastException.
        while (!(group.getChildAt(group.getChildCount() - 1) instanceof Button)) {
            group = (ViewGroup) group.getChildAt(0);
        }
        return (Button) group.getChildAt(group.getChildCount() - 1);
    }

    @Test
    public void settingsShowTheUserAndOpenItsScreens() throws Exception {
        // URL that the operation help entry opens.
        prefs().edit().putString("html_Description", "http://127.0.0.1/help.html").commit();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView wx = activity.findViewById(R.id.wx_status);
        // The WeChat status comes from the server; the user is not bound yet.
        waitFor(() -> "未绑定".equals(wx.getText().toString()));
        assertEquals("3.6.4", ((TextView) activity.findViewById(R.id.setting_current_version)).getText().toString());

        click(activity, R.id.setting_user_info);
        assertEquals(AccountSettingsActivity.class.getName(), next(activity).getComponent().getClassName());
        click(activity, R.id.setting_user_certification);
        assertEquals(CertificationHomeActivity.class.getName(), next(activity).getComponent().getClassName());
        click(activity, R.id.setting_operation);
        // The help entry opens the page stored under html_Description.
        assertEquals("http://127.0.0.1/help.html", next(activity).getStringExtra("url"));
        click(activity, R.id.wx_banding); // not bound: nothing to show
        // Not bound, so the WeChat entry starts no screen.
        assertEquals(null, next(activity));
    }

    @Test
    public void networkChoiceSwitchesTheServiceAddress() {
        // Address stored for the second network choice.
        prefs().edit().putString("ws_lt", "http://lt.example/ws").commit();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, R.id.setting_network);
        // Item 1 stores netid "1" and switches MyApplication.userId to the address stored under
        // ws_lt.
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("1", prefs().getString("netid", ""));
        assertEquals("http://lt.example/ws", MyApplication.userId);
    }

    @Test
    public void versionCheckOffersTheNewVersionForDownload() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, R.id.setting_version_info);
        // With the installed version equal to the server's, the check ends in the wx_version_new
        // toast.
        waitFor(() -> toast() != null);
        assertEquals(activity.getString(R.string.wx_version_new), toast());

        // Lowering the installed version name makes the server's version newer, so the check
        // offers a download.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "3.5.0";
        click(activity, R.id.setting_version_info);
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("正在下载新版本", toast());
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download request points at the server's package file for that version.
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("/app/ycehome-3.6.4.apk"));
    }

    @Test
    public void loggingOutClearsTheLogin() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, R.id.setting_logging_out);
        press(DialogInterface.BUTTON_NEGATIVE); // "是"
        assertFalse(prefs().getBoolean(PrefKeys.isLoggedKey, true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheAppPageToWeChatMoments() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, R.id.setting_share);
        // Item 0 of the share dialog sends the page; the request leaves as an intent to the app's
        // WXEntryActivity.
        shadowOf(dialog()).clickOnItem(0);
        Intent toWeChat = next(activity);
        assertEquals("com.bt.ycehome.ui.wxapi.WXEntryActivity", toWeChat.getComponent().getClassName());
        // Rebuilds the response from the intent's extras to check that it succeeded and that its
        // transaction starts with "webpage".
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp(toWeChat.getExtras());
        assertEquals(BaseResp.ErrCode.ERR_OK, resp.errCode);
        assertTrue(resp.transaction.startsWith("webpage"));
    }

    @Test
    public void accountScreenShowsTheMaskedUserAndItsBindings() throws Exception {
        // URL that the smk binding entry opens.
        prefs().edit().putString("html_smk", "http://127.0.0.1/smk.html").commit();
        AccountSettingsActivity activity = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // The ID keeps its first six characters and masks the other twelve; the phone number keeps
        // three and masks eight.
        assertEquals("110101************", ((TextView) activity.findViewById(R.id.sfz)).getText().toString());
        assertEquals("138********", ((TextView) activity.findViewById(R.id.phoneNo)).getText().toString());
        TextView smk = activity.findViewById(R.id.smk_status);
        // The smk status comes from the server; nothing is bound.
        waitFor(() -> "未绑定".equals(smk.getText().toString()));

        click(activity, R.id.smk_banding);
        Intent smkPage = next(activity);
        assertEquals(NormalActivity.class.getName(), smkPage.getComponent().getClassName());
        // Not bound, so the entry opens the binding page stored under html_smk.
        assertEquals("http://127.0.0.1/smk.html", smkPage.getStringExtra("url"));

        click(activity, R.id.user_agreement);
        // The agreement url is built after a server answer, so the start is awaited; peek leaves
        // the intent for next to read.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(next(activity).getStringExtra("url").endsWith("/ycyd364/html/agreement.html"));
    }

    @Test
    public void boundWeChatIsShownAndReleased() throws Exception {
        AccountService2 accounts = RetrofitClient.createServiceWithIp(RuntimeEnvironment.getApplication(), AccountService2.class);
        // Binds a WeChat union ID through the service directly, so the account screen finds it on
        // the server.
        assertEquals(1, accounts.bindWeChat(ID, PASSWORD, "union-1").execute().body().getFlag().getSucessFlag());
        AccountSettingsActivity account = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        TextView wx = account.findViewById(R.id.wx_status);
        waitFor(() -> "已绑定".equals(wx.getText().toString()));
        // Bound, so the entry opens the detail screen.
        WXDetailActivity detail = open(account, R.id.wx_banding, WXDetailActivity.class);
        click(detail, R.id.relieve);
        waitFor(detail::isFinishing);
        assertEquals("解除绑定成功！", toast());
        // Asked again after the release, the server answers with flag 0.
        assertEquals(0, accounts.bindWeChatJc("", "", ID, PASSWORD, "1").execute().body().getFlag().getSucessFlag());
    }

    @Test
    public void accountIsCancelledOnlyWithItsPassword() throws Exception {
        // Settings stays open under the account screen, to see what it does once the account is
        // gone.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        AccountSettingsActivity activity = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        // First a wrong password, then the right one, both through the same dialog.
        for (String password : new String[]{"wrong1", PASSWORD}) {
            click(activity, R.id.logout);
            ViewGroup form = (ViewGroup) shadowOf(dialog()).getView(); // the password first, then its buttons
            // The form's password field comes before its submit button.
            assertTrue(form.indexOfChild(form.findViewById(R.id.password)) < form.indexOfChild(form.findViewById(R.id.submit)));
            ((EditText) form.findViewById(R.id.password)).setText(password);
            form.findViewById(R.id.submit).performClick();
            // The answer arrives as a toast, which is awaited before checking.
            waitFor(() -> toast() != null);
            if (password.equals("wrong1")) {
                assertEquals("密码错误，注销失败", toast());
                assertFalse(activity.isFinishing());
                // Cleared so that the next round's waitFor waits for a fresh toast rather than
                // this one.
                ShadowToast.reset();
            }
        }
        assertEquals("注销成功", toast());
        assertTrue(activity.isFinishing());
        // Resumed with the account gone, the settings screen finds no login and finishes.
        settings.pause().resume(); // back on the settings screen: the user is logged out
        assertFalse(prefs().getBoolean(PrefKeys.isLoggedKey, true));
        assertTrue(settings.get().isFinishing());
    }

    @Test
    public void passwordChangeNeedsTwoEqualEntriesAndTheOldPassword() throws Exception {
        AccountSettingsActivity account = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        AsChangePasswordActivity activity = open(account, R.id.account_setting_modify_password_control, AsChangePasswordActivity.class);
        ((EditText) activity.findViewById(R.id.et_PWD)).setText(PASSWORD);
        ((EditText) activity.findViewById(R.id.et_nPWD)).setText("newpass1");
        ((EditText) activity.findViewById(R.id.et_verifyNewPWD)).setText("newpass2");
        // A mismatch is rejected on the screen with a toast, and the screen stays open.
        click(activity, R.id.change_password);
        assertEquals("您两次数输入不一致", toast());

        ((EditText) activity.findViewById(R.id.et_verifyNewPWD)).setText("newpass1");
        click(activity, R.id.change_password);
        // With both entries equal and the old password right, the server accepts and the screen
        // closes.
        waitFor(activity::isFinishing);
        assertEquals("密码修改成功", toast());
        // The new password replaces the stored one, so later requests send it.
        assertEquals("newpass1", prefs().getString("pwd", ""));
    }

    @Test
    public void phoneChangesWithTheCodeSentToTheNewNumber() throws Exception {
        AccountSettingsActivity account = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        AsChangeNOActivity activity = open(account, R.id.account_setting_modify_phone_control, AsChangeNOActivity.class);
        ((EditText) activity.findViewById(R.id.et_nPhone)).setText("13900000009");
        // Sends a code to the new number; StubServer keeps it for lastCode.
        click(activity, R.id.sendCode);
        waitFor(() -> "验证码已发送".equals(toast()));
        ((EditText) activity.findViewById(R.id.et_verifyCode)).setText(server.lastCode("13900000009"));
        // The submit button has no id, so it is found by its position in the layout.
        button(activity).performClick();
        waitFor(activity::isFinishing);
        assertEquals("手机号修改成功", toast());
        // The new number goes to the preferences and the area store alike.
        assertEquals("13900000009", prefs().getString("phoneNO", ""));
        assertEquals("13900000009", MyApplication.sharePreArea.getValue("tel", ""));
    }

    @Test
    public void emailChangeIsStored() throws Exception {
        AccountSettingsActivity account = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
        AsChangeEmailActivity activity = open(account, R.id.account_setting_modify_email_control, AsChangeEmailActivity.class);
        ((EditText) activity.findViewById(R.id.et_nEmail)).setText("zhang@example.com");
        // Submitted through the button found by layout position, since it has no id.
        button(activity).performClick();
        waitFor(activity::isFinishing);
        assertEquals("zhang@example.com", prefs().getString("email", ""));
        assertEquals("zhang@example.com", MyApplication.sharePreArea.getValue("email", ""));
    }

    @Test
    public void qqAccountIsUnbound() throws Exception {
        AccountService2 accounts = RetrofitClient.createServiceWithIp(RuntimeEnvironment.getApplication(), AccountService2.class);
        // Creates a QQ binding for the user on the server; the openid preference is what the
        // unbinding screen sends.
        accounts.loginWithBinding("", "", ID, PASSWORD, "qq-open-1", "qq").execute();
        prefs().edit().putString("openid", "qq-open-1").commit();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        UnbindingActivity activity = open(settings, R.id.account_setting_modify_qq_control, UnbindingActivity.class);
        click(activity, R.id.unbind);
        waitFor(activity::isFinishing);
        assertEquals("解除绑定成功", toast());
        // After unbinding, the server answers flag 0 for that open ID.
        assertEquals(0, accounts.isBound("", "", "qq-open-1", "qq").execute().body().getFlag().getSucessFlag());
    }

    @Test
    public void userInfoShowsTheLoginStateAndTheUser() {
        // Reads the logged-in state from the preferences that logIn wrote.
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("已登录", ((TextView) activity.findViewById(R.id.status)).getText().toString());
        android.widget.ListView list = activity.findViewById(R.id.list_userInfo);
        // Four rows; row 1 carries the ID under the "name" key of its map.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("身份证号码：" + ID, ((java.util.Map<?, ?>) list.getAdapter().getItem(1)).get("name"));
    }
}
