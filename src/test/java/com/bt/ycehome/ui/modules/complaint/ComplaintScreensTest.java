package com.bt.ycehome.ui.modules.complaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.model.cg.CategoryModel;
import com.bt.ycehome.ui.service.ComplaintService;
import com.bt.ycehome.ui.util.RetrofitClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StubServer;

/** The complaint screens: the host's pages, the attachment view, a picked picture, the location picker. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintScreensTest {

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
        CategoryModel category = service.getComplaintCategories(query).execute().body().get(0);
        JSONObject complaint = new JSONObject().put("uuid", UUID.randomUUID().toString()).put("user_id", phone)
                .put("name", "张三").put("address", "城东路1号").put("telephone", phone)
                .put("reportbigname", category.getReportBigName()).put("reportsmallname", category.getReportSmallName());
        query.put("f", 1);
        query.put("p", complaint);
        assertEquals("1", service.submitComplaint(query).execute().body().getResult());

        ComplaintHomeTab tab = Robolectric.buildActivity(ComplaintHomeTab.class).setup().get();
        tab.complaintUserId = phone;
        tab.needRefresh = true;
        tab.viewPager.setCurrentItem(2);
        RecyclerView list = tab.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.smt_complaint_list_listview);
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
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
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
    }

    /** A picture picked from the gallery (Android 4.4+, not a document URI) joins the form as a thumbnail. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureJoinsTheForm() throws Exception {
        Uri picked = Uri.fromFile(picture());
        ComplaintHomeTab tab = Robolectric.buildActivity(ComplaintHomeTab.class).setup().get();
        LinearLayout attachments = tab.findViewById(R.id.smt_complaint_attachment_layout);
        tab.findViewById(R.id.smt_complaint_attachment_add).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(tab).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        shadowOf(tab).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ImageView thumbnail = (ImageView) attachments.getChildAt(0);
        assertEquals(20, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getHeight()); // decoded at half size
    }

    private static File picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void pickerReturnsTheLocatedAddress() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GdMapActivity activity = Robolectric.buildActivity(GdMapActivity.class).setup().get();
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "湖北省宜昌市西陵区");
        shadowOf(activity.geocoder).setFromLocation(Collections.singletonList(address));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.7);
        location.setLongitude(111.3);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.location_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("湖北省宜昌市西陵区", result.getStringExtra("address"));
        assertEquals("30.7", result.getStringExtra("lat"));
        assertEquals("111.3", result.getStringExtra("lon"));
    }
}
