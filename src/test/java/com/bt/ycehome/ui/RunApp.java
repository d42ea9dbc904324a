/*
 * Drives the app's activities in one Robolectric test, the way a user on a phone would. run()
 * prepares the device, launches the first screen and passes each step string to step(). After
 * every step, settle() advances the main looper in 50 ms slices and calls follow(), which turns
 * started and finished activities into pushes and pops on the Screen stack. print() then dumps the
 * front screen and writes a PNG. A screen that waits on another app is held in asker/asked until a
 * pick, cancel or contact step answers it. The Page, Recorder, Places and Phone classes stand in
 * for WebView, MediaRecorder, Geocoder and the media and contacts stores, and read static fields
 * that steps set.
 */
package com.bt.ycehome.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import stub.server.StubServer;

/**
 * The start command: runs the app under Robolectric as a phone would. Starts the stand-in server, launches the
 * manifest's LAUNCHER activity, runs the main looper, keeps the app's screens on a back stack with their lifecycle,
 * prints the current screen (texts, dialog, action bar menu), new toasts, what leaves the app, finished screens and
 * the script the app runs in the page, saves a screenshot, and takes the user's steps from -Dsteps (comma separated)
 * or -Dstepsfile (one a line); README lists them.
 *
 * <pre>mvn -B test -Dtest=RunApp [-Dsteps=wait:3000,click:tiaozhuanbutton]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN", shadows = {RunApp.Page.class, RunApp.Recorder.class, RunApp.Places.class})
public class RunApp {

    /** A screen of the back stack: its controller, the request that started it, whether it is in front. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        /**
         * Kept so that, when this screen finishes, its result can go back to the screen below
         * under the same request intent. A requestCode below zero means no screen waits for a
         * result.
         */
        final ShadowActivity.IntentForResult started;
        /**
         * True while the screen is resumed. hide() and show() check it so that pause/stop and
         * restart/resume each run only once per change.
         */
        boolean shown = true;

        Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult started) {
            this.controller = controller;
            this.started = started;
        }
    }

    // The head is the front screen, because push and peek work on the head. follow() can remove
    // finished screens from anywhere in the deque.
    private final Deque<Screen> stack = new ArrayDeque<>();
    /** The screen waiting on another app (chooser, gallery, camera, contacts), and what it asked for. */
    private Screen asker;
    // The request asker sent out. answer() reads its action, data and EXTRA_OUTPUT to build the
    // result, and hands its intent back to receiveResult.
    private ShadowActivity.IntentForResult asked;
    private Context app;
    private StubServer server;
    // Counts how many of the application's shown toasts are already printed. settle() prints only
    // those past this index, so each toast appears once.
    private int toasts;
    // Started by the first js: step and reused for every later call.
    private static HandlerThread bridgeThread;
    /** What the camera records next (recording:). */
    static File recording;

    // The finally block stops the server even when a step throws or an assertion fails. Screen 0
    // is the launch screen, and step n prints screen n and writes run-n.png.
    @Test
    public void run() throws Exception {
        server = StubServer.start(StubServer.PORT);
        try {
            app = RuntimeEnvironment.getApplication();
            // Resolves the activity that has the MAIN/LAUNCHER filter. The result is null when the
            // manifest declares none, which the next assertion reports.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            assertNotNull("no LAUNCHER activity in AndroidManifest.xml", launch);
            // the user granted the app's permissions when it first asked
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            // the phone: the sign-in apps, a fingerprint sensor with one finger, its pictures and contacts
            for (String name : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.eg.android.AlipayGphone"}) {
                // A PackageInfo with only the package name set is enough for the shadow package
                // manager to list these packages as installed.
                PackageInfo installed = new PackageInfo();
                installed.packageName = name;
                shadowOf(app.getPackageManager()).installPackage(installed);
            }
            // Hardware present and one enrolled fingerprint, so finger: steps have a sensor to
            // answer through.
            fingerprints().setIsHardwareDetected(true);
            fingerprints().setDefaultFingerprints(1);
            // Phone serves both authorities. Its data lives in static fields, so the media store
            // and contacts see the same files and contact whichever instance answers.
            Robolectric.setupContentProvider(Phone.class, MediaStore.AUTHORITY);
            Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
            // the first screen is printed as soon as it is up (its own timers run on the wall clock), unless it is gone already
            start(new ShadowActivity.IntentForResult(launch, -1, null));
            while (follow()) shadowOf(Looper.getMainLooper()).idle();
            // Step numbers name both the printed screen and the screenshot file.
            int step = 0;
            print(step);
            // from here on the phone draws its frames: views animate as they are drawn
            ShadowView.setUseRealViewAnimations(true);
            ShadowView.setUseRealDrawTraversals(true);
            // A steps file takes precedence over -Dsteps. Entries are trimmed and blank ones
            // skipped, so an empty -Dsteps (split gives one empty string) runs no steps and only
            // screen 0 is printed.
            String file = System.getProperty("stepsfile");
            List<String> steps = file != null ? Files.readAllLines(Paths.get(file))
                    : Arrays.asList(System.getProperty("steps", "").split(","));
            for (String s : steps) {
                s = s.trim();
                if (s.isEmpty()) continue;
                System.out.println(">>> " + s);
                step(s);
                // Every step gets half a second of looper time and wall clock, so animations,
                // timers and screen changes happen before the screen is printed.
                settle(500);
                print(++step);
            }
        } finally {
            server.stop();
        }
    }

    // Parses a step as name:arg, and splits arg at its first '=' into kv. With no colon, indexOf
    // gives -1, so both the name and arg are the whole string. For example, type:name=abc gives
    // name type and kv {name, abc}. Every step acts on the activity that was in front when the
    // step began.
    private void step(String s) throws Exception {
        int colon = s.indexOf(':');
        String arg = s.substring(colon + 1);
        String[] kv = arg.split("=", 2);
        Activity a = top().controller.get();
        switch (colon < 0 ? s : s.substring(0, colon)) {
            case "click": tap(view(a, arg, false)); break;
            case "dialog": tap(view(a, arg, true)); break;
            // setText replaces the text in one call, so TextWatchers fire once, but no key events
            // are sent.
            case "type": ((EditText) view(a, kv[0], false)).setText(kv[1]); break;
            // code:id=x fills the field with whatever server.lastCode returns for x.
            case "code": ((EditText) view(a, kv[0], false)).setText(server.lastCode(kv[1])); break;
            case "select": {
                Spinner spinner = (Spinner) view(a, kv[0], false);
                // Compares each item's String.valueOf text with the value, and every match calls
                // setSelection. With duplicates the last match wins; with no match the selection
                // is unchanged.
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (kv[1].equals(String.valueOf(spinner.getItemAtPosition(i)))) spinner.setSelection(i);
                }
                break;
            }
            case "open": {
                WebView web = web(a);
                android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
                // The app's WebViewClient sees the URL first, as it would for a link tap. The
                // WebView loads it only when there is no client or the client returns false.
                if (client == null || !client.shouldOverrideUrlLoading(web, arg)) web.loadUrl(arg);
                break;
            }
            case "back": {
                // the back key, down and up, goes to the dialog in front, if any
                Dialog d = dialog(a);
                // Both halves are sent because Activity and Dialog handle back on the up event
                // that follows a tracked down.
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                    if (d != null) d.dispatchKeyEvent(key);
                    else a.dispatchKeyEvent(key);
                }
                break;
            }
            // For example, wait:3000 runs about 3 s, plus the 500 ms settle that follows every
            // step.
            case "wait": settle(Long.parseLong(arg)); break;
            case "menu": {
                // menu:home clicks the action bar's up item. Any other name is looked up as an id
                // of the app, and getIdentifier returns 0 when there is no such id.
                int id = "home".equals(arg) ? android.R.id.home : a.getResources().getIdentifier(arg, "id", a.getPackageName());
                shadowOf(a).clickMenuItem(id);
                break;
            }
            // pick answers the waiting screen with the file at that path. cancel answers with no
            // data.
            case "pick": answer(Activity.RESULT_OK, new File(arg)); break;
            case "cancel": answer(Activity.RESULT_CANCELED, null); break;
            // contact:name=number stores the pair for Phone.query and answers OK. answer() builds
            // the contact URI itself.
            case "contact": Phone.contact = kv; answer(Activity.RESULT_OK, null); break;
            case "fileinput": {
                WebView web = web(a);
                // Calls the chrome client's file chooser as WebView would for a file input. The
                // callback only prints the URIs the app passes back.
                shadowOf(web).getWebChromeClient().onShowFileChooser(web,
                        uris -> System.out.println("page file input: " + Arrays.toString(uris)), new Chooser());
                break;
            }
            case "finger": {
                // The shadow throws IllegalStateException when no authenticate call is pending.
                // That case is printed instead of ending the run.
                try {
                    if ("ok".equals(arg)) fingerprints().authenticationSucceeds();
                    else fingerprints().authenticationFails();
                } catch (IllegalStateException e) {
                    System.out.println("the sensor: nothing listens"); // no screen waits for a finger
                }
                break;
            }
            case "draw": {
                View lock = view(a, kv[0], false);
                String[] cells = kv[1].split("-");
                float[] xy = new float[cells.length * 2];
                // draw:id=0-4-8 strokes through the cells of a 3x3 grid, numbered 0 to 8 row by
                // row. Both axes use the view's width. On a 1100 px wide view, first is 150 and
                // step is 400, so cell 4 (column 1, row 1) is at (550, 550) and cell 8 is at (950,
                // 950).
                float step = lock.getWidth() * 4 / 11f, first = lock.getWidth() * 1.5f / 11f;
                for (int i = 0; i < cells.length; i++) {
                    int cell = Integer.parseInt(cells[i]);
                    xy[2 * i] = first + cell % 3 * step;
                    xy[2 * i + 1] = first + cell / 3 * step;
                }
                stroke(lock, xy);
                break;
            }
            case "scribble": {
                View pad = view(a, arg, false);
                int w = pad.getWidth(), h = pad.getHeight();
                // Four points at 20%, 40%, 60% and 80% of the width, at varying heights. On a
                // 400x200 view the stroke passes (80,100), (160,60), (240,140) and (320,80).
                stroke(pad, w * .2f, h * .5f, w * .4f, h * .3f, w * .6f, h * .7f, w * .8f, h * .4f);
                break;
            }
            case "pull": {
                View list = view(a, arg, false);
                float x = list.getWidth() / 2f, h = list.getHeight();
                // A drag down the middle of the view in five points, from 10% to 90% of its
                // height.
                stroke(list, x, h * .1f, x, h * .3f, x, h * .5f, x, h * .7f, x, h * .9f);
                break;
            }
            case "hold": {
                View v = view(a, kv[0], false);
                // hold:id=ms presses the centre of the view, runs the looper for ms so long-press
                // timers can fire, then releases at the same point.
                touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
                settle(Long.parseLong(kv[1]));
                touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
                break;
            }
            case "away": {
                // Stops the front screen and sends TRIM_MEMORY_UI_HIDDEN, as when the user leaves
                // the app. It then lets half a second pass and restarts and resumes the same
                // screen, with no result.
                hide(top());
                RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
                settle(500);
                show(top(), null);
                break;
            }
            case "location": {
                // location:lat;lng[;address] reports the same fix through both the GPS and network
                // providers. With only two parts, Places.place becomes null and the geocoder finds
                // no address.
                String[] latLng = arg.split(";");
                Places.place = latLng.length < 3 ? null : place(latLng);
                LocationManager manager = app.getSystemService(LocationManager.class);
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location location = new Location(provider);
                    location.setLatitude(Double.parseDouble(latLng[0]));
                    location.setLongitude(Double.parseDouble(latLng[1]));
                    // Both timestamps are set because Android treats a Location without them as
                    // incomplete.
                    location.setTime(System.currentTimeMillis());
                    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf(manager).simulateLocation(location);
                }
                break;
            }
            // frame feeds a picture file to the QR scanner's camera. recording names the file that
            // the next MediaRecorder.stop() copies into its output.
            case "frame": frame(a, new File(arg)); break;
            case "recording": recording = new File(arg); break;
            // deny and allow change one permission for the rest of the run. The permission dialog
            // in follow() answers each request from the current state.
            case "deny": shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(arg); break;
            case "allow": shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(arg); break;
            case "js": js(a, arg); break;
            case "launch": {
                String[] parts = arg.split("\\|");
                Intent intent = new Intent().setClassName(app, parts[0]);
                for (int i = 1; i < parts.length; i++) {
                    String[] extra = parts[i].split("=", 2);
                    // A value written {pref:key} is replaced by the stored preference. For
                    // example, {pref:token} gives substring(6, length-1), which is token, because
                    // "{pref:" is six characters. Other values go in as plain strings, and the
                    // class name in parts[0] is resolved against the app's package.
                    intent.putExtra(extra[0], extra[1].matches("\\{pref:.*}") ? pref(extra[1].substring(6, extra[1].length() - 1)) : extra[1]);
                }
                start(new ShadowActivity.IntentForResult(intent, -1, null));
                break;
            }
            case "office": {
                String uuid = server.newestOpenComplaint();
                // Passes arg to finishComplaint for the complaint uuid that newestOpenComplaint
                // returns, and prints what it returns.
                System.out.println("city office: complaint " + uuid + " finished: " + server.finishComplaint(uuid, arg));
                break;
            }
            case "bill": StubServer.addBill(arg); break;
            // An unknown name fails the run at once, so no later step runs.
            default: throw new IllegalArgumentException("no such step: " + s);
        }
    }

    /** The value the app has stored under that key in its preferences. */
    private String pref(String key) {
        // Searches every preferences file in the app's data directory, in the order File.list
        // gives, and returns the first value found. The .xml suffix is dropped to get the name
        // getSharedPreferences expects. A value of any type comes back as its String.valueOf text.
        for (String file : new File(app.getDataDir(), "shared_prefs").list()) {
            Object value = app.getSharedPreferences(file.replace(".xml", ""), Context.MODE_PRIVATE).getAll().get(key);
            if (value != null) return String.valueOf(value);
        }
        return null;
    }

    /** The place at lat;lng;address, the address's parts separated by spaces (country province city district street number). */
    private static Address place(String[] latLng) {
        Address place = new Address(Locale.CHINA);
        place.setLatitude(Double.parseDouble(latLng[0]));
        place.setLongitude(Double.parseDouble(latLng[1]));
        String[] parts = latLng[2].split(" ");
        // The address line joins the parts with no spaces. For example, "A B C" gives line ABC,
        // country A, admin area B and locality C, and leaves the rest unset.
        place.setAddressLine(0, String.join("", parts));
        place.setCountryName(parts[0]);
        if (parts.length > 1) place.setAdminArea(parts[1]);
        if (parts.length > 2) place.setLocality(parts[2]);
        if (parts.length > 3) place.setSubLocality(parts[3]);
        if (parts.length > 4) place.setThoroughfare(parts[4]);
        if (parts.length > 5) place.setSubThoroughfare(parts[5]);
        return place;
    }

    // Extracts the shadow of the application's fingerprint service on each call, so run() and
    // finger: steps work on the same shadow.
    private static ShadowFingerprintManager fingerprints() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
    }

    private Screen top() {
        // Fails with "the app is closed" once every screen has finished, so any step after that
        // stops with that message.
        assertNotNull("the app is closed", stack.peek());
        return stack.peek();
    }

    /** Starts a screen of the app over the current one, which is paused, then stopped. */
    private void start(ShadowActivity.IntentForResult request) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName());
        Screen below = stack.peek();
        // The screen below is paused before the new one is created, and stopped only after the new
        // one is set up, as Android orders it when one activity opens another. A screen already
        // hidden is left alone.
        if (below != null && below.shown) below.controller.pause();
        stack.push(new Screen(Robolectric.buildActivity(cls, request.intent), request));
        stack.peek().controller.setup();
        if (below != null && below.shown) {
            below.controller.stop();
            below.shown = false;
        }
    }

    private static void hide(Screen screen) {
        // Only a shown screen is paused and stopped, so hiding twice runs the lifecycle once.
        if (screen.shown) screen.controller.pause().stop();
        screen.shown = false;
    }

    /** Brings the screen back to the front; a result it waits for comes before it resumes. */
    private static void show(Screen screen, Runnable result) {
        // A screen already in front still gets the result, but no lifecycle calls.
        if (!screen.shown) screen.controller.restart();
        if (result != null) result.run();
        if (!screen.shown) screen.controller.resume();
        screen.shown = true;
    }

    /** Runs the main looper and its timers for ms, following started and finished screens. */
    private void settle(long ms) throws Exception {
        // Works in 50 ms slices of looper time, each followed by 20 ms of real sleep. This way
        // main-looper timers advance and code that reads the wall clock also sees time pass. The
        // do-while runs one slice even when ms is 0.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // screens that start or close at once are followed until none is pending
            while (follow()) shadowOf(Looper.getMainLooper()).idle();
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                // a toast with its own view (LeakCanary's) shows the view's text
                String text = ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text");
                View custom = shown.get(toasts).getView();
                // Falls back to the first TextView in the toast's view, found depth first. If
                // there is neither text nor a TextView, "toast: null" is printed.
                TextView label = text == null && custom != null ? find(custom, TextView.class) : null;
                System.out.println("toast: " + (label == null ? text : label.getText()));
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Takes the next screen start or finish the app asked for; false if none is pending. */
    private boolean follow() throws Exception {
        // Handles at most one started activity per call, and looks only at the front screen's
        // shadow. When nothing was started, it pops every finishing screen. Callers idle and call
        // again until it returns false, so a screen that starts another and then finishes is fully
        // followed.
        Screen top = stack.peek();
        if (top == null) return false;
        ShadowActivity.IntentForResult next = shadowOf(top.controller.get()).getNextStartedActivityForResult();
        if (next != null) {
            // Only an explicit intent for the app's own package becomes a new Screen. Implicit
            // intents and intents for other packages never start an activity here.
            if (next.intent.getComponent() != null && app.getPackageName().equals(next.intent.getComponent().getPackageName())) {
                System.out.println("opens: " + describe(next.intent));
                start(next);
            } else if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                // the system's permission dialog over the screen answers: the user allows all but the denied ones
                String[] names = next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                int[] grants = new int[names.length];
                for (int i = 0; i < grants.length; i++) {
                    grants[i] = app.checkSelfPermission(names[i]);
                    System.out.println("permission dialog: " + names[i] + (grants[i] == PackageManager.PERMISSION_GRANTED ? " allowed" : " denied"));
                }
                // The result carries the names and grant codes under the platform's permission
                // extras.
                Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants);
                // Pausing before and resuming after mirrors the system dialog covering the screen,
                // so the app handles the result between onPause and onResume.
                top.controller.pause();
                shadowOf(top.controller.get()).receiveResult(next.intent, Activity.RESULT_OK, answer);
                top.controller.resume();
            } else {
                System.out.println("leaves the app: " + describe(next.intent));
                // Only a request with requestCode >= 0 waits for an answer. That screen is hidden
                // behind the other app until pick, cancel or contact calls answer(). After a plain
                // startActivity, the screen stays in front.
                if (next.requestCode >= 0) {
                    asker = top;
                    asked = next;
                    hide(top);
                }
            }
            // True for any started intent, so the caller idles and asks again for the next one.
            return true;
        }
        boolean finished = false;
        // Iterates over a copy because screens are removed inside the loop. Several screens that
        // finish together are all popped in one call.
        for (Screen s : new ArrayList<>(stack)) {
            Activity a = s.controller.get();
            if (!a.isFinishing()) continue;
            finished = true;
            // The screen below comes forward and gets the result only when the finishing screen
            // was in front. A finished screen lower in the stack is destroyed without bringing
            // anything forward.
            boolean wasTop = s == stack.peek();
            stack.remove(s);
            System.out.println("finished: " + a.getClass().getName() + " result " + shadowOf(a).getResultCode()
                    + (shadowOf(a).getResultIntent() == null ? "" : " " + describe(shadowOf(a).getResultIntent())));
            // Hidden first, so a finishing front screen still gets onPause and onStop before
            // onDestroy.
            hide(s);
            s.controller.destroy();
            Screen below = stack.peek();
            if (wasTop && below != null) {
                // A result is delivered only when the finished screen was started for one, and it
                // carries the code and intent that screen set.
                show(below, s.started.requestCode < 0 ? null : () -> shadowOf(below.controller.get())
                        .receiveResult(s.started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent()));
            }
        }
        return finished;
    }

    private static String describe(Intent intent) {
        // Builds one line: the action, data, type, short component name, then key=value for each
        // extra. Missing parts are skipped, and trim removes the leading space when there is no
        // action.
        StringBuilder s = new StringBuilder(intent.getAction() == null ? "" : intent.getAction());
        if (intent.getData() != null) s.append(' ').append(intent.getData());
        if (intent.getType() != null) s.append(' ').append(intent.getType());
        if (intent.getComponent() != null) s.append(' ').append(intent.getComponent().flattenToShortString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // an array prints its contents
                String value = Arrays.deepToString(new Object[]{extras.get(key)});
                // Wrapping the value in a one-element array and cutting off the outer brackets
                // turns a String[] {a, b} into [a, b] and a plain 5 into 5.
                s.append(' ').append(key).append('=').append(value, 1, value.length() - 1);
            }
        }
        return s.toString().trim();
    }

    /** The other app the screen waits on answers: RESULT_OK with the picked file or contact, or RESULT_CANCELED. */
    private void answer(int code, File file) throws Exception {
        // Fails unless a screen is waiting on another app. A PICK on the contacts URI is checked
        // first and always answers with contact 1, the row Phone.query builds.
        assertNotNull("no chooser, gallery, camera or contacts open", asker);
        Intent data = null;
        if (asked.intent.getAction().equals(Intent.ACTION_PICK) && String.valueOf(asked.intent.getData()).startsWith(ContactsContract.Contacts.CONTENT_URI.toString())) {
            data = new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "1"));
        } else if (file != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())) {
            // the camera writes the picture where the app asked (a file, or the media store entry it made)
            Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Without EXTRA_OUTPUT, the decoded picture goes back in the "data" extra. With it,
            // the picture is copied to the file path, or to the file behind a Phone media entry,
            // and the result has no data.
            if (output == null) {
                data = new Intent().putExtra("data", BitmapFactory.decodeFile(file.getPath()));
            } else {
                Files.copy(file.toPath(), ("file".equals(output.getScheme()) ? new File(output.getPath()) : Phone.file(output)).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        } else if (file != null) {
            String kind = file.getName().matches("(?i).*\\.(png|jpe?g|gif|bmp|webp)") ? "images/media" : "file";
            data = new Intent().setData(Phone.add(Uri.parse("content://media/external/" + kind), file.getAbsoluteFile()));
        }
        Screen screen = asker;
        ShadowActivity.IntentForResult request = asked;
        Intent result = data;
        // Cleared before the screen comes back, so a later pick, cancel or contact fails its
        // assertion until the screen asks again. The locals let the lambda keep the request.
        asker = null;
        show(screen, () -> shadowOf(screen.controller.get()).receiveResult(request.intent, code, result));
    }

    /** A stroke through the given points of the view. */
    private void stroke(View v, float... xy) throws Exception {
        // Points are x,y pairs. The first is the down and the rest are moves, and the up repeats
        // the last point, so at least one pair is needed.
        for (int i = 0; i < xy.length; i += 2) {
            touch(v, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(v, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    private static void touch(View v, int action, float x, float y) {
        // Coordinates are relative to the view because the event goes straight to it. The looper
        // is idled after each event so that work posted by the touch runs before the next one.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scanner's camera sees the picture: one preview frame (NV21) of its size. */
    private static void frame(Activity a, File png) throws Exception {
        QRCodeView scanner = find(a.getWindow().getDecorView(), QRCodeView.class);
        assertNotNull("no scanner on " + a.getClass().getSimpleName(), scanner);
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        BufferedImage image = ImageIO.read(png);
        // Width and height are rounded down to even, because NV21 shares one chroma pair per 2x2
        // block. The frame is a luma plane of w*h bytes followed by w*h/2 chroma bytes. For
        // example, 101x80 becomes 100x80 and 12000 bytes.
        int w = image.getWidth() & ~1, h = image.getHeight() & ~1;
        byte[] frame = new byte[w * h * 3 / 2];
        // 128 leaves the chroma neutral, so only brightness carries the picture, which is all a QR
        // decoder reads.
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < w * h; i++) {
            int rgb = image.getRGB(i % w, i / w);
            // Luma uses the weights 299, 587 and 114 in thousandths. Pure white gives 255 and pure
            // red gives 76.
            frame[i] = (byte) ((299 * (rgb >> 16 & 255) + 587 * (rgb >> 8 & 255) + 114 * (rgb & 255)) / 1000);
        }
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to the frame's size so the scanner reads the bytes with matching
        // dimensions.
        parameters.setPreviewSize(w, h);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The page calls a method of the JS interface the app added under that name (with string arguments). */
    private static void js(Activity a, String call) throws Exception {
        String[] kv = call.split("=", 2);
        String[] name = kv[0].split("\\.", 2);
        Object bridge = shadowOf(web(a)).getJavascriptInterface(name[0]);
        assertNotNull("no JS interface " + name[0], bridge);
        // The format is js:name.method=a|b. Splitting with -1 keeps empty arguments, so =a| passes
        // a and an empty string. With no '=', no arguments are passed.
        Object[] args = kv.length < 2 ? new Object[0] : kv[1].split("\\|", -1);
        // Calls the first public method with that name and argument count. Overloads with the same
        // count are not told apart.
        for (Method m : bridge.getClass().getMethods()) {
            if (!m.getName().equals(name[1]) || m.getParameterCount() != args.length) continue;
            m.setAccessible(true);
            // the call arrives on the WebView's bridge thread, which has a Looper
            if (bridgeThread == null) {
                bridgeThread = new HandlerThread("JavaBridge");
                bridgeThread.start();
            }
            // get() blocks until the call finishes on the bridge thread and rethrows any failure
            // as ExecutionException. The step therefore sees errors and return values at once.
            FutureTask<Object> pageCall = new FutureTask<>(() -> m.invoke(bridge, args));
            new Handler(bridgeThread.getLooper()).post(pageCall);
            Object answer = pageCall.get();
            if (m.getReturnType() != void.class) System.out.println("page gets: " + answer);
            return;
        }
        throw new IllegalArgumentException("no method " + kv[0] + " with " + args.length + " arguments");
    }

    private static WebView web(Activity a) {
        // The first WebView found depth first in the window, the decor view included.
        WebView web = find(a.getWindow().getDecorView(), WebView.class);
        assertNotNull("no WebView on " + a.getClass().getSimpleName(), web);
        return web;
    }

    /** The screen's dialog in front, or null. */
    private static Dialog dialog(Activity a) {
        // Searches the newest dialog first. Each dialog's ContextWrapper chain is unwrapped down
        // to the activity, because a dialog may be built on a wrapper around it. Dialogs of other
        // screens, and dialogs no longer showing, are skipped.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (owner instanceof ContextWrapper && owner != a) owner = ((ContextWrapper) owner).getBaseContext();
            if (owner == a && dialogs.get(i).isShowing()) return dialogs.get(i);
        }
        return null;
    }

    /** A tap: on the view, the clickable view around it, or the list row it is in; a control that is off takes none. */
    private static void tap(View v) {
        // At each level up from the view, a clickable view is checked before a row of an
        // AdapterView. The first clickable ancestor decides, even when it is disabled. If no level
        // qualifies, the view itself gets performClick.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable()) {
                if (c.isEnabled()) {
                    c.performClick();
                } else {
                    String name = idName(c.getResources(), c.getId());
                    System.out.println("not enabled:" + (name.isEmpty() ? " " + c.getClass().getSimpleName() : name));
                }
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }

    /** The view with that id name, text or class name: in the screen's dialog in front, else (unless only there) on the screen. */
    private static View view(Activity a, String name, boolean dialogOnly) {
        // getIdentifier gives 0 for a name that is not an id, and find() then ignores ids and
        // matches only by class name or text.
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        Dialog d = dialog(a);
        View v = d == null ? null : find(d.getWindow().getDecorView(), name, id);
        if (v == null && !dialogOnly) v = find(a.getWindow().getDecorView(), name, id);
        assertNotNull("no view @id/" + name + (dialogOnly ? " in a dialog" : "") + " on " + a.getClass().getSimpleName(), v);
        return v;
    }

    private static View find(View v, String name, int id) {
        // Depth first, parent before children. An invisible or gone view is skipped along with
        // everything under it. A match is by id, by simple class name, or by exact text, so
        // click:Button hits the first visible Button.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (id != 0 && v.getId() == id || v.getClass().getSimpleName().equals(name)
                || v instanceof TextView && name.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), name, id);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static <T> T find(View v, Class<T> type) {
        // Depth first from the root itself. Unlike the name search, this one does not check
        // visibility.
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
        if (stack.isEmpty()) {
            System.out.println("=== the app is closed (screen " + step + ") ===");
            return;
        }
        // Fails if every screen finished during this step's call; an empty stack was printed
        // above.
        Activity a = top().controller.get();
        System.out.println("=== " + a.getClass().getName() + " (screen " + step + ") ===");
        View root = a.getWindow().getDecorView();
        dump(root);
        WebView web = find(root, WebView.class);
        if (web != null) System.out.println("WebView: " + web.getUrl());
        // A throwaway PopupMenu supplies an empty Menu that the activity fills through its own
        // callbacks. Items are listed only if both callbacks return true, and only the visible
        // ones.
        Menu menu = new PopupMenu(a, root).getMenu();
        if (a.onCreateOptionsMenu(menu) && a.onPrepareOptionsMenu(menu)) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible()) System.out.println("menu" + idName(a.getResources(), item.getItemId()) + ": " + item.getTitle());
            }
        }
        Dialog d = dialog(a);
        if (d != null) {
            System.out.println("--- dialog ---");
            dump(d.getWindow().getDecorView());
        }
        // At least 1x1 because a bitmap cannot have a zero side, as before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (d != null) {
            // the dialog in front, in the middle over the dimmed screen
            View window = d.getWindow().getDecorView();
            // Black at alpha 0x99 (153 of 255) over the whole screen before the dialog is drawn.
            canvas.drawColor(0x99000000);
            // Centres the dialog. For example, a 1080x1920 screen and a 900x600 dialog give a
            // translation of (90, 660).
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File png = new File("target/screenshots/run-" + step + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== screenshot " + png.getPath());
    }

    private static void dump(View v) {
        // A skipped view takes its whole subtree with it. With a parent width of 1080 and scrollX
        // 1080, a page spanning 0 to 1080 is skipped, because its right edge is at most 1080. The
        // page spanning 1080 to 2160 is printed.
        View parent = v.getParent() instanceof View ? (View) v.getParent() : null;
        // not shown: hidden, or beside the screen (a ViewPager's other pages)
        if (v.getVisibility() != View.VISIBLE || parent != null && parent.getWidth() > 0
                && (v.getRight() <= parent.getScrollX() || v.getLeft() >= parent.getScrollX() + parent.getWidth())) return;
        // A TextView prints when it is a field, has text, is a row of an AdapterView or is
        // checkable. Any other view prints only when it is clickable and has an id. An empty field
        // shows its hint in parentheses.
        TextView t = v instanceof TextView ? (TextView) v : null;
        // texts, fields (with their hint) and the controls that take a tap
        if (t != null ? t instanceof EditText || t.length() > 0 || v.getParent() instanceof AdapterView || v instanceof Checkable
                : v.isClickable() && v.getId() != View.NO_ID) {
            System.out.println(v.getClass().getSimpleName() + idName(v.getResources(), v.getId())
                    + (t == null ? "" : ": " + (t.length() > 0 || t.getHint() == null ? t.getText() : "(" + t.getHint() + ")"))
                    + (v instanceof Checkable ? ((Checkable) v).isChecked() ? " [x]" : " [ ]" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
        }
    }

    private static String idName(Resources resources, int id) {
        try {
            // Only ids above 0xffffff are looked up, so NO_ID (-1) and small generated ids give an
            // empty string. A name comes back with a leading space, as " @id/submit", which
            // callers append directly.
            return id > 0xffffff ? " @id/" + resources.getResourceEntryName(id) : "";
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    /** The page's file input as WebView hands it to the app: any file. */
    private static class Chooser extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"*/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        /**
         * If the app starts this intent for a result, follow() sees it leave the app, and a pick
         * or cancel step answers it.
         */
        @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"); }
    }

    /** The phone's media store (the picked files by number: their path and bytes) and its one picked contact. */
    public static class Phone extends ContentProvider {
        /**
         * Index i holds entry number i+1. Entries are only ever added, so numbers stay valid for
         * the whole run.
         */
        static final List<File> files = new ArrayList<>();
        /**
         * The name and number from the last contact: step. Until then it is null, and contact
         * queries return no rows.
         */
        static String[] contact;

        /** The file of an entry's address, or null for a table's. */
        private static File file(Uri uri) {
            String number = uri.getLastPathSegment();
            // Entry numbers start at 1, so .../3 is files.get(2). A last segment that is not all
            // digits, such as a table URI, gives null.
            return number != null && number.matches("\\d+") ? files.get(Integer.parseInt(number) - 1) : null;
        }

        /** A new entry for the file; its bytes are what the app reads from its address. */
        static Uri add(Uri table, File file) {
            files.add(file);
            Uri uri = Uri.withAppendedPath(table, String.valueOf(files.size()));
            // Opening this URI through the content resolver gets a fresh stream of the file each
            // time. A missing file shows up as IllegalStateException.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
                try {
                    return new java.io.FileInputStream(file);
                } catch (java.io.FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return uri;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Any contacts URI gets the same single row, with _ID 1 and the stored name and
            // number. Projection, selection and sort order are ignored for both kinds of URI.
            if (ContactsContract.AUTHORITY.equals(uri.getAuthority())) {
                MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
                if (contact != null) cursor.addRow(new Object[]{1, contact[0], contact[1]});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE});
            // A known media entry gets one row with its path, name and length in bytes. A table
            // URI gives an empty cursor.
            File file = file(uri);
            if (file != null) cursor.addRow(new Object[]{file.getPath(), file.getName(), file.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            File file = file(uri);
            // Any contacts URI gets the contacts directory type. Otherwise the type is guessed
            // from the file name, so a.png gives image/png; unknown names and table URIs give
            // null.
            return ContactsContract.AUTHORITY.equals(uri.getAuthority()) ? ContactsContract.Contacts.CONTENT_TYPE
                    : file == null ? null : java.net.URLConnection.guessContentTypeFromName(file.getName());
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The DATA column names the file. The returned entry maps to it, so answer() can copy
            // a camera picture to that path.
            return add(uri, new File(values.getAsString(MediaStore.MediaColumns.DATA)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is deleted or updated, and both methods report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The WebView here runs no script: what the app runs in the page is printed. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        @Implementation
        @Override
        protected void loadUrl(String url) {
            // a script runs in the page, which stays; a page loads, and the client hears it started and finished
            if (url.startsWith("javascript:")) {
                // A javascript: URL never reaches super, so getUrl() keeps the page's URL.
                System.out.println("page script: " + url);
            } else {
                performSuccessfulPageLoadClientCallbacks();
                super.loadUrl(url);
            }
        }

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Printed before the shadow handles it, so the output lists every script in call
            // order.
            System.out.println("page script: " + script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** The phone's geocoder: the place location: named has its address. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Replaced by every location: step. When it is null, getFromLocation returns an empty
         * list.
         */
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns the same single place for any coordinates, whatever maxResults is.
            return place == null ? Collections.emptyList() : Collections.singletonList(place);
        }
    }

    /** The camera's recorder writes what recording: named into its output file. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // After the shadow's own stop, the file named by recording: is copied over the
            // recorder's output path, then cleared. With no recording: step or no output path,
            // nothing is copied.
            super.stop();
            if (recording != null && getOutputPath() != null) {
                try {
                    Files.copy(recording.toPath(), Paths.get(getOutputPath()), StandardCopyOption.REPLACE_EXISTING);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                recording = null;
            }
        }
    }
}
