/*
 * Robolectric test that passes ciphered user fields to LoanLauncher and follows the result into
 * the loan page. Each field is encoded with StringCipher and AppPaths.fallbackCode. The test then
 * checks that the launcher started CrossActivity and rebuilds that activity from the recorded
 * intent. It asserts that the WebView's first loaded URL is the serverUrl followed by a query
 * carrying the decoded name, phone and uId. idCard, missing from the parameters, appears as an
 * empty value.
 */
package com.bramevan.loan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bramevan.loan.sdk.ui.CrossActivity;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.util.StringCipher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)

public class LoanLauncherTest {

    /** The app hands the loan SDK its user ciphered; the loan page opens with the plain user. */
    @Test
    public void launchOpensTheLoanPageWithTheDecryptedUser() throws Exception {
        // A bare Activity is enough as the host; its shadow records the intent the launcher
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject param = new JSONObject().put("serverUrl", "http://203.0.113.10:8083/yichang/views/loan.html")
                .put("name", StringCipher.encode("张三", AppPaths.fallbackCode))
                .put("phone", StringCipher.encode("13912345678", AppPaths.fallbackCode))
                .put("uId", StringCipher.encode("42", AppPaths.fallbackCode));

        // The last two arguments name the login and real-name screens; this test does not reach
        // either.
        LoanLauncher.launchCrossActivity(host, param, "com.example.Login", "com.example.RealAuth");

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(CrossActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is replayed into a real CrossActivity; create() is enough to build
        // the page and load its URL.
        CrossActivity cross = Robolectric.buildActivity(CrossActivity.class, intent).create().get();
        // The WebView is expected as the first child of the cross_container layout.
        WebView page = (WebView) ((ViewGroup) cross.findViewById(R.id.cross_container)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        // The check ends at "&" because more query parameters follow uId.
        assertTrue(url, url.startsWith("http://203.0.113.10:8083/yichang/views/loan.html?name=张三&phone=13912345678&idCard=&uId=42&"));
    }
}
