/*
 * Tests the home WebView (wv_wv1) inside MainActivity. Before each test a fake com.tencent.mm
 * package is installed and "html_first" is set, then the activity is built. logIn() writes the
 * logged-in flag and credentials to the "setForm" preferences, which both the page address and the
 * link routing read. query() deciphers the page URL's query to show which credentials went into
 * it. open() hands a link to the page's WebViewClient and returns the intent it started. Together
 * they cover pull-to-refresh, routing by the link's type parameter, error pages, full-screen video
 * and reload on resume.
 */
package com.bt.ycehome.ui.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bramevan.loan.sdk.ui.CrossActivity;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.modules.lksp.PLVideoPlayActivity;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.StringCipher;
import com.cytalin.liveness.sample.SampleStartActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The home page: its address carries the user, a pull reloads it, and its links route to the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeWebFragmentTest {

    /**
     * The base of every link handed to open(); the guide.html case expects it back unchanged as
     * the "url" extra.
     */
    private static final String PAGE = "http://203.0.113.20/html/";
    /**
     * Stored by logIn() and expected in the page query, the preferences and the mini program's
     * message.
     */
    private static final String ID = "110101199003071234";
    private Application app;
    private ActivityController<MainActivity> screen;
    private MainActivity activity;
    private WebView page;

    @Before
    public void openHome() {
        app = RuntimeEnvironment.getApplication();
        // Registers a package named com.tencent.mm, so lookups for it in the package manager find
        // one.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Written before setup so that the first page load already uses it; query() expects
        // /html/first.html.
        prefs().edit().putString("html_first", "/html/first.html").commit();
        // The controller is kept so that a later test can pause and resume the same activity.
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        activity = screen.get();
        page = activity.findViewById(R.id.wv_wv1);
    }

    /**
     * The same "setForm" file the app reads its login state and page paths from.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("setForm", Context.MODE_PRIVATE);
    }

    private void logIn() {
        prefs().edit().putBoolean(PrefKeys.isLoggedKey, true).putString("sfzhm", ID).putString("pwd", "secret1").commit();
    }

    /** The page's query, deciphered as the home page's server does. */
    private String query() {
        // Asserts the page is the fallback server's first.html. It then deciphers everything after
        // the first '?' with StringCipher and the same key the app uses.
        String url = page.getUrl();
        assertTrue(url, url.startsWith(MyApplication.fallbackServerUrl + "/html/first.html?"));
        return StringCipher.decode(url.substring(url.indexOf('?') + 1), "YOUR_ENCRYPT_KEY");
    }

    private Intent open(String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A true return means the client handled the link itself instead of letting the WebView
        // load it. The screen it opened is then the application's next started activity.
        assertTrue(url, client.shouldOverrideUrlLoading(page, url));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pullingDownReloadsTheHomePageForTheLoggedInUser() throws Exception {
        // Before any login, the identity number and password are empty and the query goes straight
        // on to the t= parameter.
        assertTrue(query(), query().startsWith("sfzhm=&password=&t="));

        logIn();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        long now = SystemClock.uptimeMillis();
        // Fakes a drag: down at y = 10, seventeen moves from 40 to 1000 in steps of 60, and up at
        // 1000. That is far enough to leave the layout refreshing.
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 1000; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(swipe.isRefreshing());
        // the spinner's settling animation only ends on a drawn screen: its end tells the listener, as here
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // The reload reads the preferences at refresh time, so the newly logged-in ID and password
        // appear in the query.
        assertTrue(query(), query().startsWith("sfzhm=" + ID + "&password=secret1&t="));
    }

    @Test
    public void linksOpenTheAppsScreens() {
        // Without a login, the renzheng link goes to LoginActivity; after logIn() the same link
        // goes to CertificationHomeActivity.
        assertEquals(LoginActivity.class.getName(), open(PAGE + "rz.html?type=renzheng").getComponent().getClassName());
        // GSSM opens the scanner and passes the type on as the "from" extra.
        Intent scan = open(PAGE + "gs.html?type=GSSM");
        assertEquals(ZBarActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("GSSM", scan.getStringExtra("from"));
        // The url parameter becomes "video_url" and display_time becomes "video_duration_time",
        // still as a string.
        Intent video = open(PAGE + "v.html?type=video&display_time=30&url=http://203.0.113.4/live/1.m3u8");
        assertEquals(PLVideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://203.0.113.4/live/1.m3u8", video.getStringExtra("video_url"));
        assertEquals("30", video.getStringExtra("video_duration_time"));
        // A link without a type falls through to NormalActivity with the full address.
        Intent other = open(PAGE + "guide.html");
        assertEquals(NormalActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(PAGE + "guide.html", other.getStringExtra("url"));

        logIn();
        assertEquals(CertificationHomeActivity.class.getName(), open(PAGE + "rz.html?type=renzheng").getComponent().getClassName());
        // A face_recognition link saves its sfzhm, type and return_url in the preferences before
        // opening the camera.
        Intent face = open(PAGE + "f.html?operType=face_recognition&sfzhm=" + ID + "&type=2&login=true&return_url=" + PAGE + "ok.html");
        assertEquals(SampleStartActivity.class.getName(), face.getComponent().getClassName());
        assertEquals(ID, prefs().getString(PrefKeys.webviewFaceIdCardKey, ""));
        assertEquals("2", prefs().getString(PrefKeys.webviewFaceTypeKey, ""));
        assertEquals(PAGE + "ok.html", prefs().getString(PrefKeys.webviewFaceReturnUrlKey, ""));
    }

    @Test
    public void miniProgramLinksOpenWeChatAndLoanLinksTheLoanSdk() throws Exception {
        // YJT requires a login first; once logged in, it goes to the app's WXEntryActivity.
        Intent loginFirst = open(PAGE + "yjt.html?type=YJT");
        assertEquals(LoginActivity.class.getName(), loginFirst.getComponent().getClassName());
        logIn();
        Intent yjt = open(PAGE + "yjt.html?type=YJT");
        assertEquals("com.bt.ycehome.ui.wxapi.WXEntryActivity", yjt.getComponent().getClassName());
        // The extras are read back through the SDK's Resp type. extMsg carries the identity number
        // and the source.
        assertEquals("idcard=" + ID + "&from=smej", new WXLaunchMiniProgram.Resp(yjt.getExtras()).extMsg);
        // With the path "pages/card?sfzhm", the message carried is just the logged-in identity
        // number.
        Intent mini = open(PAGE + "m.html?type=mini&un=gh_1&path=pages/card?sfzhm");
        assertEquals(ID, new WXLaunchMiniProgram.Resp(mini.getExtras()).extMsg);
        // An empty path is still routed to WXEntryActivity.
        Intent home = open(PAGE + "m.html?type=mini&un=gh_1&path="); // an empty path: the mini program's home
        assertEquals("com.bt.ycehome.ui.wxapi.WXEntryActivity", home.getComponent().getClassName());

        // The loan link is tested logged out and still opens CrossActivity. Its JSON "param" extra
        // carries the serverUrl.
        prefs().edit().putBoolean(PrefKeys.isLoggedKey, false).commit();
        Intent loan = open(PAGE + "loan.html?type=daikuan");
        assertEquals(CrossActivity.class.getName(), loan.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8083/yichang/views/mine.html",
                new org.json.JSONObject(loan.getStringExtra("param")).getString("serverUrl"));
    }

    /** A request of the home page's WebView: the page itself or one of its pictures. */
    static WebResourceRequest request(boolean mainFrame) {
        // Every request has the same logo.png address; only isForMainFrame changes between the
        // picture case and the page case.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(PAGE + "logo.png"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void failedPictureKeepsThePageAPullRetriesAfterAnErrorAndVideoPlaysFullScreen() throws Exception {
        // A failed picture must leave the page alone, while a failed main page shows the bundled
        // 404 page. A pull then reloads the home page, which query() asserts. Finishing a load
        // with no active network puts the 404 page back.
        WebViewClient client = shadowOf(page).getWebViewClient();
        String home = page.getUrl();
        // The picture case passes a null error, so that path never reads the error object.
        client.onReceivedError(page, request(false), null);
        assertEquals(home, page.getUrl());
        client.onReceivedError(page, request(true), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals("file:///android_asset/404.html", page.getUrl());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_container))).onRefresh();
        query();
        // the reloaded page ends after the network went: the error page again
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        client.onPageFinished(page, page.getUrl());
        assertEquals("file:///android_asset/404.html", page.getUrl());

        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        View video = new View(activity);
        // A no-op callback is enough here. The custom view must be attached and visible while
        // shown, then detached on hide, with the page visible again.
        chrome.onShowCustomView(video, () -> { });
        assertTrue(video.isShown());
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    /** Back from the loan page the home page reloads, also on a phone on WiFi without mobile data. */
    @Test
    public void homeReloadsOnResumeWithoutMobileData() {
        // No mobile network, only a connected WiFi one, to show that the reload does not depend on
        // mobile data.
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((MyApplication) app).reloadHomePage = true;
        screen.pause().resume();
        assertFalse(((MyApplication) app).reloadHomePage);
        // Nobody is logged in, so the reloaded query carries empty credentials.
        assertTrue(query(), query().startsWith("sfzhm=&password=&t="));
    }
}
