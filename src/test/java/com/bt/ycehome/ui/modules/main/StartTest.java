/*
 * Follows the app's start as on a phone, under Robolectric. The first test grants the manifest's
 * requested permissions and builds SplashActivity from the launcher intent, then skips it. It
 * builds SplashAirQualityActivity from the intent the splash started and waits until its WebView
 * gets a URL, which happens once the config arrives from the stub server. It calls the WebView's
 * client callbacks directly, then follows the page's navigation to MainActivity and checks that
 * the menu tab has entries. Each activity is built from the intent the previous one started, so
 * the chain stops at any step that starts nothing. The second test checks that a later launch
 * leaves the splash without a click.
 */
package com.bt.ycehome.ui.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bt.ycehome.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/** The app starts as on a phone: launcher, splash, the config from the server, then the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToTheMainScreenWithTheConfigMenu() throws Exception {
        // This server is started inside the test and stopped in finally, so a failed assertion
        // does not leave the port bound.
        StubServer server = StubServer.start(StubServer.PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Grants every permission the manifest requests so that no step of the start waits on
            // a prompt.
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            splash.findViewById(R.id.tiaozhuanbutton).performClick();

            SplashAirQualityActivity air = Robolectric.buildActivity(SplashAirQualityActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            WebView page = air.findViewById(R.id.wv_wv1);
            // Polls up to 1000 × 20 ms, about 20 s. The page has no URL until the config reply has
            // been handled.
            for (int i = 0; i < 1000 && page.getUrl() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("the config never came", page.getUrl());
            // The config from the server must have stored the service address.
            String userIp = app.getSharedPreferences("setForm", Context.MODE_PRIVATE).getString("user_ip", "");
            assertTrue(userIp, userIp.endsWith("/ycyd364/Service.asmx"));
            // a picture of the page that fails to load leaves the page; a video plays full screen, then the page is back
            String url = page.getUrl();
            // The clients the page registered are called directly. The page's URL must be
            // unchanged after the error.
            shadowOf(page).getWebViewClient().onReceivedError(page, HomeWebFragmentTest.request(false), null);
            assertEquals(url, page.getUrl());
            View video = new View(air);
            // The callback passed with the custom view does nothing. isShown is true only if the
            // video view was attached to a visible window.
            shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> { });
            assertTrue(video.isShown());
            shadowOf(page).getWebChromeClient().onHideCustomView();
            assertEquals(View.VISIBLE, page.getVisibility());

            // The test expects the page's navigation to start MainActivity.
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://203.0.113.10:8002/jump.html");
            Intent main = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            LinearLayout tabs = home.findViewById(R.id.main_tab_bar);
            tabs.getChildAt(1).performClick();
            // The fragment tag is built from the tab the click selected.
            RecyclerView menu = home.getSupportFragmentManager().findFragmentByTag("tab_" + home.getCurrentTab())
                    .getView().findViewById(R.id.grid_view_menu);
            assertTrue(menu.getAdapter().getItemCount() > 0);
        } finally {
            server.stop();
        }
    }

    /** After an earlier launch left the splash by its skip button, a later launch leaves it by itself. */
    @Test
    public void laterLaunchLeavesTheSplashByItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first launch leaves the splash by its skip button; this must happen in the same test
        // so the later launch sees its effect.
        Robolectric.buildActivity(SplashActivity.class).setup().get().findViewById(R.id.tiaozhuanbutton).performClick();
        assertEquals(SplashAirQualityActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The second launch gets no click, so the loop polls up to 400 × 20 ms, about 8 s, for the
        // splash to start the next screen by itself.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the splash stayed", next);
        assertEquals(SplashAirQualityActivity.class.getName(), next.getComponent().getClassName());
    }
}
