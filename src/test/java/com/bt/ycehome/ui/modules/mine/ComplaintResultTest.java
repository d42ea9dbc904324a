/*
 * Covers a reporter's finished complaints end to end against a stub server. Setup sends a
 * complaint with a random uuid through ComplaintService, uploads a PNG, links the file to the
 * complaint and has the server finish it, so every test starts with exactly one finished complaint
 * for PHONE. Tests then drive ComplaintHomeTab's finished list, ComplaintResultActivity's detail,
 * file strip and evaluation form, and CommonImageView. Replies arrive on other threads, so await
 * sleeps and also moves the main looper's clock until its condition holds. The paging test steps
 * the main looper one task at a time instead, so the list can be destroyed at a chosen moment.
 */
package com.bt.ycehome.ui.modules.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.components.file.FileUploader;
import com.bt.ycehome.ui.modules.complaint.ComplaintHomeTab;
import com.bt.ycehome.ui.service.ComplaintService;
import com.bt.ycehome.ui.util.CommonImageView;
import com.bt.ycehome.ui.util.RetrofitClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** A reporter's finished complaints: the list for a phone number, the result with its files, the evaluation. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintResultTest {

    /**
     * Serves as the complaint's user ID and telephone, as the number typed into the search dialog
     * and as a folder in the uploaded file's path.
     */
    private static final String PHONE = "13900000003";
    private StubServer server;
    private Application app;
    private String uuid;

    /** A complaint with one picture, sent as the complaint form sends them, then finished by the city office. */
    @Before
    public void finishedComplaint() throws Exception {
        server = StubServer.start(StubServer.PORT);
        app = RuntimeEnvironment.getApplication();
        // The uuid ties together the complaint, its file record and its finishing, and the result
        // screen is opened with it.
        uuid = UUID.randomUUID().toString();
        ComplaintService service = RetrofitClient.createMainService(ComplaintService.class);
        Map<String, Object> query = new HashMap<>();
        // The same map is reused for the second call, with f and p replaced.
        query.put("f", 1);
        query.put("p", new JSONObject().put("uuid", uuid).put("user_id", PHONE).put("name", "张三")
                .put("address", "城东路1号").put("telephone", PHONE).put("send_reason", "路灯不亮三天了")
                .put("reportbigname", "市政设施").put("reportsmallname", "路灯不亮"));
        assertEquals("1", service.submitComplaint(query).execute().body().getResult());
        File picture = new File(app.getCacheDir(), "lamp.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 30 × 40 picture; its height of 40 is checked again when the file is shown.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The uploaded name must match the last part of the file_path sent below, or the record
        // would point at no file.
        assertTrue(FileUploader.upload(PHONE, "20240101120000.png", picture.getPath()));
        query.put("f", 2);
        query.put("p", new JSONObject().put("file_belong", "complaint").put("file_belong_uuid", uuid)
                .put("file_name", "lamp").put("file_path", "YCEHOME/COMPLAINT/" + PHONE + "/20240101120000.png"));
        // Records the uploaded file against the complaint; the response is not checked.
        service.getComplaintReply(query).execute();
        // The text given here is what the result screen later shows as the finish result.
        assertTrue(server.finishComplaint(uuid, "已修复"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits up to 400 × 50 ms, about 20 s, and returns quietly on timeout, so the next assertion
     * reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // the clock moves too: Picasso's dispatcher thread hands on its results after a delay
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void finishedListAsksForTheNumberAndOpensTheResult() throws Exception {
        ComplaintHomeTab tab = Robolectric.buildActivity(ComplaintHomeTab.class).setup().get();
        // The tab asks for a phone number in a dialog as soon as it is set up. The list it shows
        // follows that number.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.search_num)).setText(PHONE);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tab.findViewById(R.id.complaint_tab_closed).performClick();
        // Index 1 of the fragment list is expected to be the finished list once its tab is
        // clicked.
        RecyclerView list = tab.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.smt_complaint_list_listview);
        // Waits for the first rows, then requires exactly the one complaint from setup.
        await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());

        // Lays out the list by hand so the row's view holder exists.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("已办结", ((TextView) row.findViewById(R.id.complaint_item_status)).getText().toString());
        // The click goes to the row's inner layout, which starts the result screen with the
        // complaint's uuid.
        row.findViewById(R.id.linearLayout).performClick();
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ComplaintResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(uuid, result.getStringExtra("uuid"));
    }

    /** The reporter leaves while the finished list asks for its next page; the answer comes after the list is gone. */
    @Test
    public void finishedListLeftBeforeItsNextPageArrives() throws Exception {
        ActivityController<ComplaintHomeTab> controller = Robolectric.buildActivity(ComplaintHomeTab.class).setup();
        ComplaintHomeTab tab = controller.get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.search_num)).setText(PHONE);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tab.findViewById(R.id.complaint_tab_closed).performClick();
        // task by task, until the list shows its one row, its end, and asks for the next page
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs one main-thread task at a time and sleeps 5 ms when the queue is idle so background
        // replies can post, for up to 4000 rounds. It stops as soon as a ProgressDialog shows,
        // which the test takes as the next-page request being under way.
        for (int i = 0; i < 4000 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog); i++) {
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        // Destroys the list while that request is in flight.
        controller.pause().stop().destroy();
        // Clears earlier toasts so the awaited toast is one shown after the list is gone.
        ShadowToast.reset();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    private ComplaintResultActivity openResult() throws Exception {
        Intent intent = new Intent(app, ComplaintResultActivity.class).putExtra("uuid", uuid).putExtra("FTYPE", "F");
        ComplaintResultActivity activity = Robolectric.buildActivity(ComplaintResultActivity.class, intent).setup().get();
        LinearLayout files = activity.findViewById(R.id.hsvl);
        // Waits until the file strip has a child, which means the file list reply has been shown.
        await(() -> files.getChildCount() > 0);
        return activity;
    }

    @Test
    public void resultShowsTheDetailAndTheFilesAndTakesOneEvaluation() throws Exception {
        ComplaintResultActivity activity = openResult();
        assertEquals("路灯不亮三天了", text(activity, R.id.smt_complaint_result_reason));
        assertEquals("已办结", text(activity, R.id.smt_complaint_result_status));
        assertEquals("已修复", text(activity, R.id.smt_complaint_finish_result));
        assertEquals("您上报了1个附件", text(activity, R.id.smt_complaint_result_attach_num));
        LinearLayout files = activity.findViewById(R.id.hsvl);
        files.getChildAt(0).performClick();
        Intent picture = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonImageView.class.getName(), picture.getComponent().getClassName());
        ImageView shown = Robolectric.buildActivity(CommonImageView.class, picture).setup().get().findViewById(R.id.img_view);
        // The picture loads asynchronously; its intrinsic height of 40 matches the uploaded
        // bitmap.
        await(() -> shown.getDrawable() != null);
        Drawable drawable = shown.getDrawable();
        assertEquals(40, drawable.getIntrinsicHeight());

        View submit = activity.findViewById(R.id.smt_complaint_result_button);
        assertEquals(View.VISIBLE, submit.getVisibility());
        // Submitting with no rating only shows a prompt and leaves the form open.
        submit.performClick();
        assertEquals("请您对本次问题进行评分", ShadowToast.getTextOfLatestToast());
        ((RadioButton) activity.findViewById(R.id.complaint_result_satisfaction_level3)).setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unsatisfaction_layout).getVisibility());
        ((Spinner) activity.findViewById(R.id.unsatisfaction_opinion_spinner)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.otherunsatisfaction_layout).getVisibility());
        submit.performClick();
        assertEquals("请填写您对本次问题不满意的其他理由", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.unsatisfaction_opinion)).setText("灯又坏了");
        // With a rating, a spinner choice and a reason, the submit goes through and the screen
        // finishes with a success toast.
        submit.performClick();
        await(activity::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // Reopening the result shows the stored evaluation read-only and hides the submit button,
        // so a complaint takes only one evaluation.
        ComplaintResultActivity again = openResult();
        RadioButton unsatisfied = again.findViewById(R.id.complaint_result_satisfaction_level3);
        assertTrue(unsatisfied.isChecked());
        assertFalse(unsatisfied.isEnabled());
        assertEquals("灯又坏了", text(again, R.id.unsatisfaction_opinion));
        assertEquals(View.GONE, again.findViewById(R.id.smt_complaint_result_button).getVisibility());
    }
}
