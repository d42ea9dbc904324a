/*
 * Checks where each kind of menu entry leads by driving the main screen's second tab under
 * Robolectric against a local stub server. Setup writes the server address and a JSON array of six
 * entries into the "setForm" preferences before the activity is built, opens the tab and keeps its
 * RecyclerView. Each test taps rows by adapter position and reads the intent that the tap started.
 * Row positions follow the order of entries in that array, so reordering it shifts every index.
 * Tests that need a user call logIn first. The loan test polls because its intent appears only
 * after a server reply.
 */
package com.bt.ycehome.ui.modules.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.bramevan.loan.sdk.ui.CrossActivity;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.modules.complaint.ComplaintHomeTab;
import com.bt.ycehome.ui.modules.lksp.LkspListActivity;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.cytalin.liveness.sample.SampleStartActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** A tap on each kind of entry of a menu tab opens what the entry names. */
@RunWith(RobolectricTestRunner.class)
public class MainTabRoutesTest {

    /**
     * Prefixes the web entries' URLs and the values the tests expect back from them; it is
     * compared only as text here.
     */
    private static final String BASE = "http://203.0.113.10:8002/html/";
    /**
     * Registered in logIn and expected back as the loan parameter's idCard and as the mini-program
     * reply's extMsg.
     */
    private static final String ID = "110101199003071234";
    private StubServer server;
    private Application app;
    private MainActivity activity;
    private RecyclerView menu;

    @Before
    public void openMenuTab() throws Exception {
        // Each test gets a fresh stub server on the fixed port, and stopServer stops it. The
        // user_ip written below points the app's calls at that port.
        server = StubServer.start(StubServer.PORT);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering a package under this name makes the phone appear to have the messaging app
        // installed, which the mini-program entry needs before it can hand off.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Preferences must be written before buildActivity so the tab reads these entries when it
        // is built. Entries 0 to 2 carry pwd "1" and entries 3 to 5 carry "0". The native test
        // shows that a "1" entry tapped without a login opens the login screen, while entry 3
        // opens without one.
        prefs().edit().putString("user_ip", "http://127.0.0.1:" + StubServer.PORT + "/ycyd364/Service.asmx")
                .putString("tabInfo", "[" + entry("12319城管热线", "12319", "1") + "," + entry("路况视频", "Traffic_video", "1")
                        + "," + entry("刷脸认证", BASE + "face.html?operType=face_recognition&return_url=" + BASE + "ok.html", "1")
                        + "," + entry("我的账单", BASE + "bill.html", "0") + "," + entry("贷款服务", BASE + "loan.html?type=daikuan", "0")
                        + "," + entry("小程序", BASE + "mini.html?type=mini&un=gh_1&path=pages/card?sfzhm", "0") + "]")
                .commit();
        // setup() runs the activity through create, start and resume. Only then does the tab bar
        // exist for the click that follows.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((LinearLayout) activity.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        // Runs the posted fragment work so the tab's fragment is attached and can be found by its
        // "tab_1" tag.
        shadowOf(Looper.getMainLooper()).idle();
        menu = activity.getSupportFragmentManager().findFragmentByTag("tab_1").getView().findViewById(R.id.grid_view_menu);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds the JSON by concatenation with no escaping, so titles and URLs must not contain
     * quotes or backslashes. For example, entry("x", "y", "0") gives
     * {"img":"a.png","pwd":"0","tab":"1","title":"x","url":"y"}.
     */
    private static String entry(String title, String url, String pwd) {
        return "{\"img\":\"a.png\",\"pwd\":\"" + pwd + "\",\"tab\":\"1\",\"title\":\"" + title + "\",\"url\":\"" + url + "\"}";
    }

    /**
     * The preference file that holds the server address, the menu and the login state.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("setForm", Context.MODE_PRIVATE);
    }

    /**
     * Robolectric does not lay out the list by itself, and findViewHolderForAdapterPosition
     * returns null for rows that were never bound, so the list is measured and laid out before
     * every tap. getNextStartedActivity consumes the intent it returns, so each tap sees only what
     * was started after the previous call, or null.
     */
    private Intent tap(int position) {
        menu.measure(1080, 1920);
        menu.layout(0, 0, 1080, 1920);
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Registers the user with the server and logs in as the login screen leaves it. */
    private void logIn() throws Exception {
        // Registering takes two calls in order: request a code, then register with the code the
        // stub server last issued for that phone number.
        AccountService2 accounts = RetrofitClient.createServiceWithIp(app, AccountService2.class);
        accounts.sendRegisterCode("APP", "sign", ID, "13800000001").execute();
        accounts.register("APP", "sign", "张三", ID, "secret1", "13800000001", "", server.lastCode("13800000001"), "", "").execute();
        // Writes the keys a login leaves behind. The loan test expects sfzhm and xm to come back
        // as idCard and name.
        prefs().edit().putBoolean(PrefKeys.isLoggedKey, true).putString("sfzhm", ID).putString("pwd", "secret1")
                .putString("xm", "张三").putString("phoneNO", "13800000001").commit();
    }

    @Test
    public void nativeEntriesAskForLoginThenOpenTheirScreens() throws Exception {
        // Before logIn, tapping entry 0 starts the login screen instead of the entry's own screen.
        assertEquals(LoginActivity.class.getName(), tap(0).getComponent().getClassName());

        logIn();
        // After logIn, the same tap reaches the entry's screen. Index 1 is the traffic video entry
        // and index 2 is the face entry.
        assertEquals(ComplaintHomeTab.class.getName(), tap(0).getComponent().getClassName());
        assertEquals(LkspListActivity.class.getName(), tap(1).getComponent().getClassName());
        assertEquals(SampleStartActivity.class.getName(), tap(2).getComponent().getClassName());
        // The face entry records where it came from and keeps the return_url part of its URL,
        // which is BASE + "ok.html".
        assertEquals(PrefKeys.webviewFaceKey, prefs().getString(PrefKeys.comeFromKey, ""));
        assertEquals(BASE + "ok.html", prefs().getString(PrefKeys.webviewFaceReturnUrlKey, ""));
    }

    @Test
    public void plainEntryOpensItsPage() {
        // Entry 3 has pwd "0" and opens with no login, passing its URL and title as extras.
        Intent page = tap(3);
        assertEquals(NormalActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(BASE + "bill.html", page.getStringExtra("url"));
        assertEquals("我的账单", page.getStringExtra("title"));
    }

    @Test
    public void loanEntryOpensTheLoanSdkWithTheUserAndItsLevel() throws Exception {
        logIn();
        Intent loan = tap(4); // the user's level comes from the server first
        // Polls up to 400 times at 50 ms, about 20 s. Sleeping lets the network reply arrive on
        // its own thread, and idle runs the callbacks it posts. If no intent ever comes, loan
        // stays null and the next line fails.
        for (int i = 0; i < 400 && loan == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            loan = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CrossActivity.class.getName(), loan.getComponent().getClassName());
        JSONObject param = new JSONObject(loan.getStringExtra("param"));
        assertEquals(ID, param.getString("idCard"));
        assertEquals("张三", param.getString("name"));
        // The level the test expects for this freshly registered user.
        assertEquals("1", param.getString("authStatus"));
        assertEquals("loan", prefs().getString(PrefKeys.comeFromKey, ""));
    }

    @Test
    public void miniProgramEntryOpensWeChatWithTheUsersIdNumber() throws Exception {
        logIn();
        Intent answer = tap(5);
        // The reply comes back through the app's own WXEntryActivity. A Resp rebuilt from its
        // extras carries the user's ID number as extMsg.
        assertEquals("com.bt.ycehome.ui.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        assertEquals(ID, new WXLaunchMiniProgram.Resp(answer.getExtras()).extMsg);
    }
}
