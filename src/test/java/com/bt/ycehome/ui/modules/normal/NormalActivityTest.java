/*
 * Drives NormalActivity, the in-app web page screen, under Robolectric. Each test logs a user in
 * through the "setForm" preferences, opens the screen with a url and a title extra, then acts on
 * the WebView's client objects the way the page would. Link taps go through the WebViewClient's
 * shouldOverrideUrlLoading, and the screen each tap starts is read back from the application's
 * shadow; full-screen video and file picking go through the WebChromeClient. Results are checked
 * in started intents, preferences, the WebView's last loaded url and evaluated script, and whether
 * the activity is finishing.
 */
package com.bt.ycehome.ui.modules.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.modules.lksp.LkspListActivity;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.modules.main.ZBarActivity;
import com.bt.ycehome.ui.modules.setting.certification.middle.MiddleCertificationHomeActivity;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.StringCipher;
import com.cytalin.liveness.sample.SampleStartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A page of the app's web site: its address and title, its links to the app's screens, its location, its file picker. */
@RunWith(RobolectricTestRunner.class)
public class NormalActivityTest {

    /**
     * Base of every absolute link the tests feed the page; the path and query string of each link
     * pick which screen the activity opens.
     */
    private static final String SITE = "http://203.0.113.10:8002/html/";
    private static final String ID = "110101199003071234";
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each page opens with a logged-in user whose ID and password
        // the first test expects back in the ciphered query. commit() writes synchronously, so the
        // values are in place before the activity reads them.
        prefs().edit().putBoolean(PrefKeys.isLoggedKey, true).putString("sfzhm", ID).putString("pwd", "secret1").commit();
    }

    private SharedPreferences prefs() {
        // The same preference file the activity writes and the assertions read.
        return app.getSharedPreferences("setForm", Context.MODE_PRIVATE);
    }

    private NormalActivity open(String url) {
        Intent intent = new Intent(app, NormalActivity.class).putExtra("url", url).putExtra("title", "办事指南");
        // setup() takes the activity through create, start and resume, so its WebView has loaded
        // the first url before the test looks at it.
        return Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
    }

    /** The page's link to url, as a tap on it reaches the app; gives the screen it opened. */
    private Intent follow(NormalActivity activity, String url) {
        // A true return means the activity handled the link itself instead of letting the WebView
        // load it; the assertion fails the test otherwise.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, url));
        // Read from the application's shadow, which records starts from any context; gives null if
        // the link started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pageOpensOnTheSiteWithTheUsersCipheredQuery() {
        NormalActivity activity = open("/html/guide.html");
        assertEquals("办事指南", activity.getSupportActionBar().getTitle());
        // A relative url is resolved against MyApplication.fallbackServerUrl, and the login
        // travels as one ciphered query after the '?'.
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(MyApplication.fallbackServerUrl + "/html/guide.html?"));
        // Decodes everything after the first '?' with the same key the activity encodes with; the
        // plain query holds sfzhm, then password, then a t parameter.
        String query = StringCipher.decode(url.substring(url.indexOf('?') + 1), "YOUR_ENCODE_KEY");
        assertTrue(query, query.startsWith("sfzhm=" + ID + "&password=secret1&t="));

        // The close item of the options menu ends the screen.
        shadowOf(activity).clickMenuItem(R.id.menu_normal_close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenTheAppsScreens() {
        NormalActivity activity = open(SITE + "guide.html");
        // The trailing empty b= checks that the scanner receives the url unchanged, query and all.
        Intent scan = follow(activity, SITE + "sao.html?a=1&b=");
        assertEquals(ZBarActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("webview", scan.getStringExtra("from"));
        assertEquals(SITE + "sao.html?a=1&b=", scan.getStringExtra("url"));
        assertEquals(LkspListActivity.class.getName(), follow(activity, SITE + "Traffic_video.html").getComponent().getClassName());
        // A link with type=login opens the login screen; by the end the page itself is finishing.
        assertEquals(LoginActivity.class.getName(), follow(activity, SITE + "tishi.htm?type=login").getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A link to an app the phone does not have (Alipay, or another scheme) leaves the page open. */
    @Test
    public void linkToAnAppThatIsNotInstalledKeepsThePage() {
        // With activity checking on, Robolectric throws on a start that no installed activity can
        // take, as on a phone without these apps.
        shadowOf(app).checkActivities(true);
        NormalActivity activity = open(SITE + "pay.html");
        // Both scheme links are still claimed by the client (true), and the failure to start them
        // does not end the page.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "alipays://platformapi/startapp?appId=20000067"));
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "ctrip://wireless/hotel"));
        assertFalse(activity.isFinishing());
    }

    /** A video the page plays full screen takes the screen, and the page comes back when it leaves full screen. */
    @Test
    public void fullScreenVideoTakesTheScreenAndGivesThePageBack() {
        NormalActivity activity = open(SITE + "video.html");
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        View video = new View(activity);
        // A one-element array lets the lambda record that the callback ran.
        boolean[] hidden = {false};
        // Hands the page's video view to the activity; the WebView is hidden and the video view is
        // attached and shown in its place.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertTrue(video.isShown());

        // Leaving full screen calls back the callback that came with the view and shows the
        // WebView again.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void forgottenPasswordLinksStartTheCertificationOrTheFaceCheck() {
        // The plain retrieval link opens the certification screen and records in preferences where
        // it came from.
        Intent middle = follow(open(SITE + "login.html"), SITE + "pwd.html?type=password_retrieval");
        assertEquals(MiddleCertificationHomeActivity.class.getName(), middle.getComponent().getClassName());
        assertEquals(PrefKeys.forgetPasswordKey, prefs().getString(PrefKeys.comeFromKey, ""));

        // The newer retrieval link carries the ID and a return url in its query; both are saved
        // for the face check before it starts.
        Intent face = follow(open(SITE + "login.html"),
                SITE + "pwd.html?type=password_retrieval_new&sfzhm=" + ID + "&return_url=" + SITE + "reset.html");
        assertEquals(SampleStartActivity.class.getName(), face.getComponent().getClassName());
        assertEquals(ID, prefs().getString("sfz_fp", ""));
        assertEquals(SITE + "reset.html", prefs().getString("return_url", ""));
        assertEquals(PrefKeys.forgetPasswordKey, prefs().getString(PrefKeys.comeFromKey, ""));
    }

    @Test
    public void pageAskingForTheLocationGetsTheDevicesLocation() {
        // The activity needs the permission before it reads the location; the simulated fix is
        // then what the LocationManager reports.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.7);
        location.setLongitude(111.3);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        NormalActivity activity = open(SITE + "map.html");
        // A link whose type is Location does not navigate; the activity answers by running page
        // script.
        assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, SITE + "x.html?type=Location"));
        // The coordinates go back as string values in a JSON object passed to the page's showaa
        // function.
        assertEquals("javascript:showaa({\"lat\":\"30.7\",\"lon\":\"111.3\"})", shadowOf(activity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pickedFileGoesToThePagesFileInput() {
        // Storage permission is granted up front so the chooser does not stop to ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NormalActivity activity = open(SITE + "upload.html");
        Uri[][] chosen = new Uri[1][];
        WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
        // The file chooser parameters are null; the activity first puts up a dialog instead of
        // picking straight away.
        chrome.onShowFileChooser(activity.webView, value -> chosen[0] = value, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted, so the looper runs it before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The pick is started for a result, so the answer comes back through onActivityResult.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        Uri file = Uri.parse("content://documents/document/42");
        // Delivers the chosen document as the intent's data; the activity passes it on in a
        // one-element array to the page's callback.
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }
}
