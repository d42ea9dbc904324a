/*
 * Tests MainActivity against a local StubServer that is started and stopped around each test.
 * setUp grants storage permission, points "user_ip" at the stub's service path, and stores
 * "tabInfo": three menu entries, one in tab "1" and two in tab "2". The tab bar and each tab's
 * menu grid are built from those entries. The tests check the tabs, the bill count fetched for a
 * logged-in user, the toast for a scan-login result, and the settings button.
 */
package com.bt.ycehome.ui.modules.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.modules.setting.SettingActivity;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The main screen: its menu tabs from the config, the bill count for a logged-in user, the scan login's answer, the way to the settings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Unlike a bare host, this address includes the service path that the app's requests are sent
     * under.
     */
    private static final String USER_IP = "http://127.0.0.1:" + StubServer.PORT + "/ycyd364/Service.asmx";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.PORT);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The tab values "1", "2" and "2" decide how many buttons the bar gets and which entries
        // each menu lists.
        prefs().edit().putString("user_ip", USER_IP).putString("img_path", "images/")
                .putString("tabInfo", "[{\"img\":\"a.png\",\"pwd\":\"0\",\"tab\":\"1\",\"title\":\"我的账单\",\"url\":\"bill.html\"},"
                        + "{\"img\":\"b.png\",\"pwd\":\"0\",\"tab\":\"2\",\"title\":\"办事指南\",\"url\":\"guide.html\"},"
                        + "{\"img\":\"c.png\",\"pwd\":\"0\",\"tab\":\"2\",\"title\":\"空气质量\",\"url\":\"aqi.html\"}]")
                .commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setForm", Context.MODE_PRIVATE);
    }

    @Test
    public void eachMenuTabShowsTheEntriesOfItsTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout bar = activity.findViewById(R.id.main_tab_bar);
        // One home button plus one per distinct tab value: 1 + 2 = 3.
        assertEquals(3, bar.getChildCount()); // home + tabs "1" and "2"

        // Child 2 is tab "2", whose fragment is tagged "tab_2".
        bar.getChildAt(2).performClick();
        assertEquals("2", activity.getCurrentTab());
        RecyclerView menu = activity.getSupportFragmentManager().findFragmentByTag("tab_2").getView()
                .findViewById(R.id.grid_view_menu);
        // Tab "2" holds two entries, listed in their JSON order.
        assertEquals(2, menu.getAdapter().getItemCount());
        // A holder is created and bound to position 1 by hand, so its text can be read without a
        // layout pass.
        RecyclerView.ViewHolder row = menu.getAdapter().onCreateViewHolder(menu, 0);
        menu.getAdapter().onBindViewHolder(row, 1);
        assertEquals("空气质量", ((TextView) row.itemView.findViewById(R.id.ItemText)).getText().toString());
    }

    @Test
    public void loggedInUserGetsTheBillCountFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String id = "110101199003071234", phone = "13800000001";
        AccountService2 accounts = RetrofitClient.createServiceWithIp(context, AccountService2.class);
        // The account is created on the stub with the code the stub sent, then marked as logged in
        // through the preferences.
        accounts.sendRegisterCode("APP", "sign", id, phone).execute();
        accounts.register("APP", "sign", "张三", id, "secret1", phone, "", server.lastCode(phone), "", "").execute();
        prefs().edit().putBoolean(PrefKeys.isLoggedKey, true).putString("sfzhm", id).putString("pwd", "secret1")
                .putString("phoneNO", phone).commit();
        StubServer.addBill(id); // two bills from the city's side, unread
        StubServer.addBill(id);
        // The stale value of 7 proves that the count was replaced by the server's answer, not left
        // as it was.
        MyApplication.unreadBillCount = 7; // a stale count

        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls up to 400 times, 50 ms apart (about 20 seconds). Each time it idles the main
        // looper so that callbacks posted there run, and it stops as soon as the count is 2.
        for (int i = 0; i < 400 && MyApplication.unreadBillCount != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, MyApplication.unreadBillCount);
    }

    @Test
    public void scanLoginAnswerIsShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Button) activity.findViewById(R.id.main_scan)).performClick();
        // The scanner is started for a result, marked with "from" = "main".
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ZBarActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("main", scan.intent.getStringExtra("from"));

        Intent answer = new Intent().putExtra("loginSuccess", true).putExtra("describe", "登录成功").putExtra("code", 1);
        // Delivers the answer as the result of that scan request with result code 100; the toast
        // shows its "describe" text.
        shadowOf(activity).receiveResult(scan.intent, 100, answer);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsButtonOpensTheSettingsHub() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button settings = activity.findViewById(R.id.main_setting);
        // The button's label is checked before the click, which must open SettingActivity.
        assertEquals("设置", settings.getText().toString());
        settings.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
