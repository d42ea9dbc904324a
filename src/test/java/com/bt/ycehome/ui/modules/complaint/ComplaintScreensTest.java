/*
 * Exercises the complaint screens against the stub server on its fixed port, which is started and
 * stopped around every test. Tests either seed data by calling the complaint service directly
 * through Retrofit, or drive the real activities by clicks. They then wait for background work
 * with polling loops that also drain the main looper. Helpers do the recurring steps: picture
 * writes a 30×40 PNG, pick walks the attachment dialog and feeds a gallery result back, and the
 * two openList variants reach the open-complaints list by position or by fragment type.
 */
package com.bt.ycehome.ui.modules.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.components.file.FileUploader;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.cg.CategoryModel;
import com.bt.ycehome.ui.modules.mine.OpenComplaintFragment;
import com.bt.ycehome.ui.service.ComplaintService;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The complaint screens: the host's pages, the attachment view, a picked picture, the location picker. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintScreensTest {

    /**
     * Started before and stopped after each test, so the fixed port is free again for the next
     * one; one test stops it early to take the port itself.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** After a submit the form hands the reporter's number over and turns to page 2: the open list of that number. */
    @Test
    public void submittedComplaintShowsInTheOpenList() throws Exception {
        String phone = "13900000002";
        ComplaintService service = RetrofitClient.createMainService(ComplaintService.class);
        Map<String, Object> query = new HashMap<>();
        query.put("f", 11);
        query.put("p", "");
        // The query map is reused: f 11 with an empty p asks for categories, and the first one
        // returned supplies the names, so the submitted complaint carries a category the server
        // knows.
        CategoryModel category = service.getComplaintCategories(query).execute().body().get(0);
        JSONObject complaint = new JSONObject().put("uuid", UUID.randomUUID().toString()).put("user_id", phone)
                .put("name", "张三").put("address", "城东路1号").put("telephone", phone)
                .put("reportbigname", category.getReportBigName()).put("reportsmallname", category.getReportSmallName());
        // Same map, now f 1 with the complaint JSON as p, which submits it; a result of "1" means
        // the server accepted it.
        query.put("f", 1);
        query.put("p", complaint);
        assertEquals("1", service.submitComplaint(query).execute().body().getResult());

        ComplaintHomeTab tab = Robolectric.buildActivity(ComplaintHomeTab.class).setup().get();
        RecyclerView list = openList(tab, phone);
        // Polls like await does, up to 400 rounds of 50 ms, draining the main looper so the list's
        // load callback can fill the adapter.
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // The number reached the list through complaintUserId set directly, not through the form,
        // and phoneProvided must still read false.
        assertFalse(tab.phoneProvided);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decoded as on a phone (and the start command)
    public void attachmentIsShownFromItsFile() throws Exception {
        File file = picture();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintImageView.class)
                .putExtra("file_path", file.getPath()).putExtra("operatorType", "complaint");
        Activity activity = Robolectric.buildActivity(ComplaintImageView.class, intent).setup().get();
        ImageView image = activity.findViewById(R.id.complaint_image);
        // The picture is 40 pixels high, so a height of 40 means the viewer shows the file at full
        // size rather than scaled down.
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }

    /** Pictures picked from the gallery (Android 4.4+, not a document URI), eleven of them, join the form as thumbnails. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureJoinsTheForm() throws Exception {
        Uri picked = Uri.fromFile(picture());
        ComplaintHomeTab tab = Robolectric.buildActivity(ComplaintHomeTab.class).setup().get();
        LinearLayout attachments = tab.findViewById(R.id.smt_complaint_attachment_layout);
        // Eleven picks in a row; each one must go through a GET_CONTENT intent, and none may be
        // refused.
        for (int i = 0; i < 11; i++) {
            assertEquals(Intent.ACTION_GET_CONTENT, pick(tab, picked).getAction());
        }
        // One thumbnail per pick, so the count equals the number of picks: 11.
        assertEquals(11, attachments.getChildCount());
        ImageView thumbnail = (ImageView) attachments.getChildAt(0);
        assertEquals(20, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight()); // decoded at half size
    }

    /** A picture from the downloads, whose document id names its file (raw:), joins the form too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureFromTheDownloadsJoinsTheForm() throws Exception {
        // Registers a documents provider for the downloads authority, so the platform treats the
        // URI built below as a document URI of that provider.
        String authority = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = authority;
        provider.providerInfo.packageName = "com.android.providers.downloads";
        provider.providerInfo.name = "DownloadStorageProvider";
        provider.providerInfo.exported = true;
        provider.providerInfo.grantUriPermissions = true;
        provider.providerInfo.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        // The document id is "raw:" followed by the file's absolute path, so the screen can read
        // the path from the id without querying the provider.
        Uri picked = DocumentsContract.buildDocumentUri(authority, "raw:" + picture().getPath());
        ComplaintHomeTab tab = Robolectric.buildActivity(ComplaintHomeTab.class).setup().get();
        pick(tab, picked);
        LinearLayout attachments = tab.findViewById(R.id.smt_complaint_attachment_layout);
        ImageView thumbnail = (ImageView) attachments.getChildAt(0);
        assertEquals(20, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight());
    }

    /** The user taps the attachment button, picks 相册图片 and the gallery answers with the picture; gives the gallery's intent. */
    private static Intent pick(ComplaintHomeTab tab, Uri picked) {
        // Index 0 of the dialog is the gallery choice; the dialog's latest instance is used, so
        // each pick must open a new one.
        tab.findViewById(R.id.smt_complaint_attachment_add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(tab).getNextStartedActivityForResult();
        shadowOf(tab).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return pick.intent;
    }

    /**
     * Waits up to 400 rounds of 50 ms (about 20 s), idling the main looper each round so results
     * posted from background threads are handled. It returns silently on timeout, so callers
     * assert afterwards to get a failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A logged-in reporter sends three complaints one after the other from the form, each with its picture; each time the open list shows them all. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void complaintsSentOneAfterTheOtherAreEachSent() throws Exception {
        String phone = "13900000004";
        // commit writes synchronously, so the logged-in flag is in place before the activity below
        // is created and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("setForm", Context.MODE_PRIVATE).edit()
                .putBoolean(PrefKeys.isLoggedKey, true).commit();
        MyApplication.sharePreArea.putValue("xm", "张三");
        MyApplication.sharePreArea.putValue("tel", phone);
        Uri picked = Uri.fromFile(picture());
        ComplaintHomeTab tab = Robolectric.buildActivity(ComplaintHomeTab.class).setup().get();
        String[] addresses = {"城东路1号", "城东路2号", "城东路3号"};
        // Each round first clicks the form tab, because the previous successful submit leaves the
        // tab on another page.
        for (int sent = 1; sent <= addresses.length; sent++) {
            String address = addresses[sent - 1];
            tab.findViewById(R.id.complaint_tab_form).performClick();
            Spinner categories = tab.findViewById(R.id.smt_complaint_spinner_bigcategory);
            await(() -> categories.getAdapter() != null);
            pick(tab, picked);
            ((EditText) tab.findViewById(R.id.smt_complaint_edittext_address)).setText(address);
            // Clears earlier toasts so the success toast of the previous round cannot satisfy this
            // round's wait.
            ShadowToast.reset();
            tab.findViewById(R.id.smt_complaint_button_submit).performClick();
            await(() -> ShadowToast.showedToast("报送成功，请随时关注您的报送情况"));
            // await only times out, so this assertion, with the address as its message, tells
            // which round failed.
            assertTrue(address, ShadowToast.showedToast("报送成功，请随时关注您的报送情况"));
            // Copies the loop counter into a local the lambda can capture. After round n the list
            // must hold exactly n items: the third round expects 3.
            int count = sent;
            await(() -> openList(tab).getAdapter().getItemCount() == count);
            assertEquals(address, sent, openList(tab).getAdapter().getItemCount());
        }
    }

    private static RecyclerView openList(ComplaintHomeTab tab) {
        // Finds the list by fragment type instead of position; the page's view must already be
        // created, or getView returns null.
        for (Fragment page : tab.getSupportFragmentManager().getFragments()) {
            if (page instanceof OpenComplaintFragment) {
                return page.getView().findViewById(R.id.smt_complaint_list_listview);
            }
        }
        throw new AssertionError("no open list");
    }

    /** An upload names its folder and file in UTF-8, the charset it declares (here seen as the server receives it). */
    @Test
    public void uploadSendsChineseNamesInUtf8() throws Exception {
        // Frees the fixed port so a plain HttpServer can take it and record the raw request body
        // the uploader sends.
        server.stop();
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        HttpServer office = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), StubServer.PORT), 0);
        office.createContext("/", exchange -> {
            exchange.getRequestBody().transferTo(received);
            // The length 3 matches the three bytes of "OK\n" written next.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("OK\n".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        office.start();
        try {
            assertTrue(FileUploader.upload("张三", "照片.png", picture().getPath()));
        } finally {
            office.stop(0);
        }
        String body = new String(received.toByteArray(), StandardCharsets.UTF_8);
        // In a multipart body a plain field's value sits between a blank line and the next CRLF.
        // Decoding the whole body as UTF-8 finds the Chinese names only if they were sent as
        // UTF-8.
        assertTrue(body.contains("\r\n\r\n张三\r\n"));
        assertTrue(body.contains("\r\n\r\n照片.png\r\n"));
    }

    /** An attachment the server refuses (no phone number to file it under) says so; with the number the complaint goes. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refusedUploadIsShownAndTheNextTrySends() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("setForm", Context.MODE_PRIVATE).edit()
                .putBoolean(PrefKeys.isLoggedKey, true).commit();
        MyApplication.sharePreArea.putValue("xm", "张三");
        // An empty phone number is what makes the server refuse the attachment, which the screen
        // must report as a failure toast.
        MyApplication.sharePreArea.putValue("tel", "");
        ComplaintHomeTab tab = Robolectric.buildActivity(ComplaintHomeTab.class).setup().get();
        Spinner categories = tab.findViewById(R.id.smt_complaint_spinner_bigcategory);
        await(() -> categories.getAdapter() != null);
        pick(tab, Uri.fromFile(picture()));
        ((EditText) tab.findViewById(R.id.smt_complaint_edittext_address)).setText("城东路1号");
        tab.findViewById(R.id.smt_complaint_button_submit).performClick();
        // Waits for any toast, since the refusal toast's text is what gets checked next.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());

        ((EditText) tab.findViewById(R.id.smt_complaint_edittext_contact_tel)).setText("13900000005");
        tab.findViewById(R.id.smt_complaint_button_submit).performClick();
        await(() -> ShadowToast.showedToast("报送成功，请随时关注您的报送情况"));
        assertTrue(ShadowToast.showedToast("报送成功，请随时关注您的报送情况"));
    }

    /** The one-screen form: eleven pictures from the gallery join it, and a pick the media store has no row for leaves it open. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void complaintScreenTakesElevenPicturesAndAnUnknownPick() throws Exception {
        ComplaintActivity form = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        String path = picture().getPath();
        // Runs twelve picks. The first eleven have a media-store row mapping the URI to the
        // picture's path; the twelfth (i = 11) has none and is the unknown pick.
        for (int i = 0; i <= 11; i++) {
            Uri picked = Uri.parse("content://media/external/images/media/" + i);
            if (i < 11) {
                RoboCursor row = new RoboCursor();
                row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
                row.setResults(new Object[][]{{path}});
                shadowOf(form.getContentResolver()).setCursor(picked, row);
            }
            form.findViewById(R.id.smt_complaint_attachment_add).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
            shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
            // Checks after the eleventh pick (i = 10) that each known pick added one thumbnail,
            // before the unknown pick is tried.
            if (i == 10) {
                assertEquals(11, ((LinearLayout) form.findViewById(R.id.smt_complaint_attachment_layout)).getChildCount());
            }
        }
        // After the unknown pick the screen must still be open rather than finishing.
        assertFalse(form.isFinishing());
    }

    /** The open list loads its next page when the reporter scrolls to its end. */
    @Test
    public void openListLoadsTheNextPageAtItsEnd() throws Exception {
        String phone = "13900000006";
        ComplaintService service = RetrofitClient.createMainService(ComplaintService.class);
        Map<String, Object> query = new HashMap<>();
        // Seeds seven complaints under one number, so the list's first page cannot hold them all.
        for (int i = 0; i < 7; i++) {
            query.put("f", 1);
            query.put("p", new JSONObject().put("uuid", UUID.randomUUID().toString()).put("user_id", phone)
                    .put("name", "张三").put("address", "城东路" + i + "号").put("telephone", phone)
                    .put("reportbigname", "市政设施").put("reportsmallname", "路灯不亮"));
            assertEquals("1", service.submitComplaint(query).execute().body().getResult());
        }
        RecyclerView list = openList(Robolectric.buildActivity(ComplaintHomeTab.class).setup().get(), phone);
        await(() -> list.getAdapter().getItemCount() > 0);
        // The first page shows 5 of the 7.
        assertEquals(5, list.getAdapter().getItemCount());
        // Scrolls by 100 pixels, up to 40 times, sleeping and idling between steps, until the end
        // of the list triggers a new page load and the count moves past 5.
        for (int i = 0; i < 40 && list.getAdapter().getItemCount() == 5; i++) {
            list.scrollBy(0, 100);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        await(() -> list.getAdapter().getItemCount() > 5);
        // The second page brings the remaining 2, so the total is 5 + 2 = 7.
        assertEquals(7, list.getAdapter().getItemCount());
    }

    /** The reporter's open complaints, as the tab shows them after a submit. */
    private static RecyclerView openList(ComplaintHomeTab tab, String phone) {
        // The user id and refresh flag are set before the page switch, so the page at index 2
        // loads this number's complaints. The fragment at index 2 of the manager's list is taken
        // as that page.
        tab.complaintUserId = phone;
        tab.needRefresh = true;
        tab.viewPager.setCurrentItem(2);
        return tab.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.smt_complaint_list_listview);
    }

    private static File picture() throws Exception {
        // Always the same file in the cache directory, overwritten on every call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 30 wide and 40 high: the full-size checks expect 40 and the half-size thumbnails 20.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pickerReturnsTheLocatedAddress() {
        Context context = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, so it may ask for location
        // updates during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GdMapActivity activity = Robolectric.buildActivity(GdMapActivity.class).setup().get();
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "湖北省宜昌市西陵区");
        // The shadow geocoder answers any lookup with this one address, so the confirmed address
        // is exactly its first line.
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.7);
        location.setLongitude(111.3);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling runs the location callback and the geocoding it starts before the confirm click.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.location_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("湖北省宜昌市西陵区", result.getStringExtra("address"));
        // Latitude and longitude come back as strings of the doubles, so 30.7 is returned as
        // "30.7".
        assertEquals("30.7", result.getStringExtra("lat"));
        assertEquals("111.3", result.getStringExtra("lon"));
    }
}
