/*
 * Exercises the screens that guard the app: turning on fingerprint login and logging in with it,
 * setting and then passing the gesture pattern, and the locks a screen puts up when the user comes
 * back. Setup starts StubServer, registers and logs in a user through SettingScreensTest.logIn,
 * and gives the shadow fingerprint manager hardware and one enrolled finger. Each test drives
 * activities with Robolectric controllers and reads the next started intent to follow one screen
 * into the next. After sensor results and touches it runs the main looper, so posted callbacks
 * land before the assertions. The server is stopped and the static low-memory flag is cleared
 * after every test.
 */
package com.bt.ycehome.ui.modules.setting;

import static com.bt.ycehome.ui.modules.setting.SettingScreensTest.ID;
import static com.bt.ycehome.ui.modules.setting.SettingScreensTest.PASSWORD;
import static com.bt.ycehome.ui.modules.setting.SettingScreensTest.prefs;
import static com.bt.ycehome.ui.modules.setting.SettingScreensTest.tap;
import static com.bt.ycehome.ui.modules.setting.SettingScreensTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.util.PrefKeys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StubServer;

/** The lock screens: fingerprint login, the gesture lock, and the locks BaseActivity puts up on coming back. */
@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    /**
     * One local server per test, on the fixed port that the shared login helper's service address
     * points to.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
        SettingScreensTest.logIn(server);
        // The fingerprint screens reach the sensor only with this permission, detected hardware
        // and an enrolled finger.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        fingerprints().setIsHardwareDetected(true);
        fingerprints().setDefaultFingerprints(1);
    }

    @After
    public void tearDown() {
        server.stop();
        // A static field on the application class, so it outlives the test; reset so the next test
        // starts with it false.
        MyApplication.lowMemory = false;
    }

    private static ShadowFingerprintManager fingerprints() {
        // Shadow of the application's fingerprint service; the tests use it to feed sensor
        // results.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
    }

    private static Intent next(Activity activity) {
        // Next activity this one started, or null; each call consumes one, so repeated calls walk
        // the starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fingerprintLoginRestoresTheUserWhoTurnedItOn() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Tapped by its text, since the entry sits in the scrolled settings layout.
        tap(settings, "指纹登录");
        Intent opened = next(settings);
        assertEquals(FingerLoginSettingActivity.class.getName(), opened.getComponent().getClassName());
        FingerLoginSettingActivity setting = Robolectric.buildActivity(FingerLoginSettingActivity.class, opened).setup().get();
        ((SwitchCompat) setting.findViewById(R.id.fingerCheck)).performClick();
        // Turning the switch on records the logged-in user's ID as the one bound to fingerprint
        // login.
        assertTrue(prefs().getBoolean(PrefKeys.fingerLoginKey, false));
        assertEquals(ID, prefs().getString("finger_sfzhm", ""));
        // Logs the user out and clears the ID and password, so a later login can only get them
        // from what fingerprint login kept.
        prefs().edit().putBoolean(PrefKeys.isLoggedKey, false).putString("sfzhm", "").putString("pwd", "").commit();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.zwlogin).performClick(); // the fingerprint icon its binding listens on
        Intent intent = next(login);
        assertEquals("login", intent.getStringExtra("type"));
        // Started with the login intent, so success here has to restore the bound user's login.
        FingerprintActivity activity = Robolectric.buildActivity(FingerprintActivity.class, intent).setup().get();
        // A failed match leaves the screen open for another try.
        fingerprints().authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        FingerprintManager.AuthenticationCallback sensor =
                ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCallback");
        // A lockout error from the sensor; the screen must still let the user start again.
        sensor.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT, "尝试次数过多"); // too many tries
        activity.findViewById(R.id.swirl).performClick(); // the user taps to try again
        // After the tap the prompt is back to asking for a tap to verify.
        assertEquals("点击进行指纹验证", ((TextView) activity.findViewById(R.id.result)).getText().toString());
        fingerprints().authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证成功", ((TextView) activity.findViewById(R.id.result)).getText().toString());
        // Success shows the verified text and closes the screen, and the preferences below hold
        // the restored login.
        assertTrue(activity.isFinishing());
        assertTrue(prefs().getBoolean(PrefKeys.isLoggedKey, false));
        assertEquals(ID, prefs().getString("sfzhm", ""));
        assertEquals(PASSWORD, prefs().getString("pwd", ""));
    }

    @Test
    public void fingerprintLoginStaysWithTheUserWhoTurnedItOn() {
        // Another ID is already bound on this device.
        prefs().edit().putString("finger_sfzhm", "420101199001011234").commit();
        FingerLoginSettingActivity setting = Robolectric.buildActivity(FingerLoginSettingActivity.class).setup().get();
        SwitchCompat check = setting.findViewById(R.id.fingerCheck);
        // Turning the switch on for a different user is refused: a toast appears, the switch goes
        // back off, and nothing is stored.
        check.performClick();
        assertEquals("此设备已绑定过用户！", toast());
        assertFalse(check.isChecked());
        assertFalse(prefs().getBoolean(PrefKeys.fingerLoginKey, false));
    }

    /** Draws a pattern through the given cells of the three-by-three grid. */
    private static void draw(View lock, int... cells) {
        // Cell centres sit at 1.5/11, 5.5/11 and 9.5/11 of the view's width, with both axes scaled
        // from the width: with width 1100, cell 5 (column 2, row 1) is touched at (950, 550).
        float step = lock.getWidth() * 4 / 11f, first = lock.getWidth() * 1.5f / 11f;
        long down = SystemClock.uptimeMillis();
        // Runs one step more than there are cells: DOWN on the first cell, MOVE through the
        // others, then UP again on the last; for 0,1,2,5 that is DOWN 0, MOVE 1, 2, 5, UP 5.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are spaced 20 ms apart from the same down time, so they form one gesture.
            MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, first + cell % 3 * step, first + cell / 3 * step, 0);
            lock.dispatchTouchEvent(event);
            event.recycle();
        }
        // The lock view's result is posted, so the looper runs before the message is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gesturePatternIsSetTwiceThenUnlocks() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.locker_shape)).performClick();
        Intent intent = next(settings);
        // Mode 0 asks the locker to set a new pattern.
        assertEquals(0, intent.getIntExtra("action_mode", -1));

        ShapeLockerActivity set = Robolectric.buildActivity(ShapeLockerActivity.class, intent).setup().get();
        View lock = set.findViewById(R.id.lockviewExpand);
        TextView message = set.findViewById(R.id.tvMessage);
        // First entry of the pattern; the screen asks for it again.
        draw(lock, 0, 1, 2, 5);
        assertEquals("再次输入密码", message.getText().toString());
        // A different second entry is rejected, and drawing starts over from a first entry.
        draw(lock, 0, 3, 6);
        assertEquals("两次输入的密码不一致", message.getText().toString());
        // Two equal entries store the pattern and close the screen.
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertEquals("密码设置成功", toast());
        assertTrue(set.isFinishing());
        assertTrue(prefs().getBoolean(PrefKeys.shapeLockerKey, false));

        // Mode 1 asks for the stored pattern to unlock.
        intent = new Intent(RuntimeEnvironment.getApplication(), ShapeLockerActivity.class).putExtra("action_mode", 1);
        ShapeLockerActivity unlock = Robolectric.buildActivity(ShapeLockerActivity.class, intent).setup().get();
        lock = unlock.findViewById(R.id.lockviewExpand);
        // A wrong pattern keeps the screen open; the stored one closes it.
        draw(lock, 0, 3, 6);
        assertEquals("密码错误", ((TextView) unlock.findViewById(R.id.tvMessage)).getText().toString());
        assertFalse(unlock.isFinishing());
        draw(lock, 0, 1, 2, 5);
        assertEquals("密码正确", ((TextView) unlock.findViewById(R.id.tvMessage)).getText().toString());
        assertTrue(unlock.isFinishing());
    }

    private static String hoursAgo(int hours) {
        // The time is written in the pattern the login time preference is stored with; the long
        // literal keeps hours × 3600000 in long arithmetic, e.g. 192 hours for eight days.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    @Test
    public void comingBackAfterAWeekLogsOutAndShowsTheChosenLocks() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((CheckBox) settings.findViewById(R.id.locker_finger)).performClick();
        assertTrue(prefs().getBoolean("isFinger", false));
        // Both locks on, and a login one day old.
        prefs().edit().putBoolean(PrefKeys.shapeLockerKey, true).putString(PrefKeys.loginTimeKey, hoursAgo(24)).commit();

        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        screen.pause().stop().restart().start().resume(); // back without having left the app: no lock
        assertTrue(prefs().getBoolean(PrefKeys.isLoggedKey, false));
        assertNull(next(screen.get()));

        // The login time is moved to eight days back.
        prefs().edit().putString(PrefKeys.loginTimeKey, hoursAgo(24 * 8)).commit();
        screen.pause().stop();
        // TRIM_MEMORY_UI_HIDDEN is what the system sends when the app's UI leaves the screen;
        // after it, the return counts as coming back from outside the app.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        screen.restart().start().resume();
        // A login over a week old is dropped on return.
        assertFalse(prefs().getBoolean(PrefKeys.isLoggedKey, true));
        // The gesture lock is started first, then the fingerprint check with type verify.
        Intent shape = next(screen.get());
        assertEquals(ShapeLockerActivity.class.getName(), shape.getComponent().getClassName());
        assertEquals(1, shape.getIntExtra("action_mode", -1));
        Intent finger = next(screen.get());
        assertEquals(FingerprintActivity.class.getName(), finger.getComponent().getClassName());
        assertEquals("verify", finger.getStringExtra("type"));
        FingerprintActivity verify = Robolectric.buildActivity(FingerprintActivity.class, finger).setup().get();
        // A match on the verify screen closes it.
        fingerprints().authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(verify.isFinishing());
    }

    @Test
    public void eachWakeOfTheScreenAsksForTheLockAgain() {
        // Only the gesture lock is on.
        prefs().edit().putBoolean(PrefKeys.shapeLockerKey, true).commit();
        ActivityController<UserInfoActivity> screen = Robolectric.buildActivity(UserInfoActivity.class).setup();
        for (int wake = 1; wake <= 2; wake++) {
            screen.pause().stop();
            // Screen off, screen on, then user present; each broadcast is run through the looper,
            // so receivers see them in that order.
            for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Coming back after the wake must start the lock again; the second round shows it is
            // asked for on every wake, not just the first.
            screen.restart().start().resume();
            Intent lock = next(screen.get());
            // The null check turns a missing lock into a failed assertion naming the round instead
            // of a NullPointerException.
            assertEquals("wake " + wake, ShapeLockerActivity.class.getName(), lock == null ? null : lock.getComponent().getClassName());
        }
    }
}
