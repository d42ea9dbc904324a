package com.bt.ycehome.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import stub.server.StubServer;

/**
 * The start command: runs the app under Robolectric as a phone would. Starts the stand-in server, launches the
 * manifest's LAUNCHER activity, runs the main looper, follows the activities the app starts, prints the current
 * activity and its visible texts, saves a screenshot, and takes steps from -Dsteps (comma separated):
 * click:&lt;id or text&gt;, type:&lt;id&gt;=&lt;text&gt;, open:&lt;url&gt; (the current WebView's page navigates there), back, wait:&lt;ms&gt;.
 *
 * <pre>mvn -B test -Dtest=RunApp [-Dsteps=wait:3000,click:tiaozhuanbutton]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    private final Deque<Activity> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(StubServer.PORT);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            assertNotNull("no LAUNCHER activity in AndroidManifest.xml", launch);
            // the user granted the app's permissions when it first asked
            String[] perms = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
            start(launch);
            settle(1000);
            int step = 0;
            print(step);
            for (String s : System.getProperty("steps", "").split(",")) {
                s = s.trim();
                if (s.isEmpty()) continue;
                System.out.println(">>> " + s);
                Activity a = stack.peek();
                if (s.startsWith("click:")) {
                    view(a, s.substring(6)).performClick();
                } else if (s.startsWith("type:")) {
                    String[] kv = s.substring(5).split("=", 2);
                    ((EditText) view(a, kv[0])).setText(kv[1]);
                } else if (s.startsWith("open:")) {
                    WebView web = find(a.getWindow().getDecorView(), WebView.class);
                    assertNotNull("no WebView on " + a.getClass().getSimpleName(), web);
                    String url = s.substring(5);
                    android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
                    if (client == null || !client.shouldOverrideUrlLoading(web, url)) web.loadUrl(url);
                } else if (s.equals("back")) {
                    a.onBackPressed();
                } else if (s.startsWith("wait:")) {
                    settle(Long.parseLong(s.substring(5)));
                }
                settle(500);
                print(++step);
            }
        } finally {
            server.stop();
        }
    }

    private void start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        stack.push(Robolectric.buildActivity(cls, intent).setup().get());
    }

    /** Runs the main looper and its timers for ms, following started and finished activities. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Activity top = stack.peek();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                continue;
            }
            if (top != null && top.isFinishing() && stack.size() > 1) {
                stack.pop();
                ShadowActivity finished = shadowOf(top);
                Activity below = stack.peek();
                ShadowActivity.IntentForResult req = shadowOf(below).getNextStartedActivityForResult();
                if (req != null) {
                    shadowOf(below).receiveResult(req.intent, finished.getResultCode(), finished.getResultIntent());
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** The view with that id name, else the shown view with that text (or its clickable ancestor). */
    private static View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) {
            v = byText(a.getWindow().getDecorView(), idName);
            // a text in a list row: the row takes the click
            while (v != null && !v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        }
        assertNotNull("no view @id/" + idName + " on " + a.getClass().getSimpleName(), v);
        return v;
    }

    private static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = byText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private void print(int step) throws Exception {
        Activity a = stack.peek();
        System.out.println("=== " + a.getClass().getName() + " (screen " + step + ") ===");
        View root = a.getWindow().getDecorView();
        dump(root);
        WebView web = find(root, WebView.class);
        if (web != null) System.out.println("WebView: " + web.getUrl());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/run-" + step + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot " + png.getPath());
    }

    private static void dump(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "";
            try {
                if (v.getId() != View.NO_ID) id = " @id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
            }
            System.out.println(v.getClass().getSimpleName() + id + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
        }
    }
}
