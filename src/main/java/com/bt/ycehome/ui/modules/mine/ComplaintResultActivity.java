/*
 * Shows one complaint, fetched by the uuid passed in the launching intent, along with its
 * attachments, and lets the user rate how it was handled once it is concluded. onCreate resolves
 * the user id, binds views, fills the reason spinner and builds the service before it requests the
 * detail. The detail callback stores the business year and number, then starts the attachment and
 * rating-count requests, so both of those wait for the detail. The radio and spinner listeners
 * write the chosen rating and reason, and the submit listener reads, checks and posts them. A
 * rating already saved on the server sets evaluationLocked, which freezes the radio group.
 */
package com.bt.ycehome.ui.modules.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.PhotoActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.cg.FileModel;
import com.bt.ycehome.ui.model.cg.PingJiaRModel;
import com.bt.ycehome.ui.model.cg.RModel;
import com.bt.ycehome.ui.model.cg.ReportDetailModel;
import com.bt.ycehome.ui.service.ComplaintService;
import com.bt.ycehome.ui.service.NotificationHelper;
import com.bt.ycehome.ui.util.CommonImageView;
import com.bt.ycehome.ui.util.DeviceInfo;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 投诉结果页面
/*
 * 页面：投诉结果界面布局： R.layout.smt_complaint_result
 */
public class ComplaintResultActivity extends PhotoActivity {
    /**
     * Set to the activity itself in onCreate and used for toasts, image loading and intents,
     * including inside network callbacks.
     */
    private Context context;
    /**
     * Stays empty until initUserId runs; it is sent as user_id when a rating is submitted.
     */
    private String userId = "";
    private TextView bigCategoryText;
    /**
     * Read from the intent extra "uuid"; it keys the detail, rating-count and submit requests.
     */
    private String uuid;
    private LinearLayout evaluatedLayout;
    private LinearLayout finishResultLayout;
    private TextView smallCategoryText, reasonText, addressText, callbackText, statusText, finishResultText, attachNumText, serialNumText;
    private Button submitButton;
    private ComplaintService service;
    private LinearLayout unsatisfactionLayout;
    private LinearLayout otherUnsatisfactionLayout;
    private RadioGroup satisfactionGroup;
    private Spinner opinionSpinner;
    private EditText opinionEditText;
    /**
     * Text of the checked radio button, or null until the user checks one; submit refuses to send
     * while it is null.
     */
    private String selectedEvaluation;
    /**
     * Text of the chosen spinner item, compared with the "其他" entry to decide whether free text is
     * required.
     */
    private String selectedReason;
    /**
     * bizYear and bizNum stay null until the detail response arrives; the attachment request and
     * the submit payload both read them.
     */
    private String bizYear;
    private String bizNum;
    /**
     * Set true only when the detail already carries a saved rating; after that, the radio listener
     * disables every button instead of recording a choice.
     */
    private boolean evaluationLocked = false;

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores clicks from any view other than the submit button, since the listener checks
            // the id itself.
            if (v.getId() != R.id.smt_complaint_result_button) {
                return;
            }
            // Three checks run in order: a rating must exist, a dissatisfied rating needs a
            // reason, and the reason "其他" needs non-blank text. For example, dissatisfied plus
            // "其他" with "  " fails, because the trimmed length is 0.
            boolean validationFailed = false;
            if (selectedEvaluation == null) {
                Toasty.info(context, "请您对本次问题进行评分").show();
                validationFailed = true;
            } else if ("不满意".equals(selectedEvaluation)) {
                if (selectedReason == null) {
                    Toasty.info(context, "请选择您对本次问题不满意的理由").show();
                    validationFailed = true;
                } else if ("其他".equals(selectedReason)) {
                    Editable text = opinionEditText.getText();
                    if (text == null || text.toString().trim().length() <= 0) {
                        Toasty.info(context, "请填写您对本次问题不满意的其他理由").show();
                        validationFailed = true;
                    }
                }
            }
            if (!validationFailed) {
                JSONObject param = new JSONObject();
                String otherContent = "";
                try {
                    // evaluate_content carries the reason only for a dissatisfied rating and is
                    // empty otherwise. Free text is sent only when the reason is "其他", so text
                    // left in the box after switching reasons is dropped.
                    if ("不满意".equals(selectedEvaluation)) {
                        if ("其他".equals(selectedReason)) {
                            param.put("evaluate_content", selectedReason);
                            otherContent = opinionEditText.getText().toString();
                        } else {
                            param.put("evaluate_content", selectedReason);
                            otherContent = "";
                        }
                    } else {
                        param.put("evaluate_content", "");
                        otherContent = "";
                    }
                    param.put("evaluate_othercontent", otherContent);
                    param.put("uuid", uuid);
                    param.put("biz_year", bizYear);
                    param.put("biz_num", bizNum);
                    param.put("evaluate_marks", selectedEvaluation);
                    param.put("user_id", userId);
                    param.put("biz_year", bizYear);
                    param.put("biz_num", bizNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every request in this class wraps its JSON parameters as "p" next to an integer
                // "f" in one map body.
                Map<String, Object> body = new HashMap<>();
                body.put("f", 8);
                body.put("p", param);
                service.getComplaintStatus(body).enqueue(new Callback<RModel>() {
                    @Override
                    public void onResponse(Call<RModel> call, Response<RModel> response) {
                        RModel rModel = response.body();
                        // Success means a non-null body whose r equals "1"; the activity then
                        // closes. Any other reply only shows a warning, so the user can submit
                        // again.
                        if (rModel != null && rModel.getR().equals("1")) {
                            Toasty.info(context, "评论成功").show();
                            finish();
                        } else {
                            Toasty.warning(context, "评论失败，请重新再试").show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RModel> call, Throwable t) {
                    }
                });
            }
        }
    };

    private RadioGroup.OnCheckedChangeListener satisfactionChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The detail code sets the lock before it checks the saved rating, so that
            // programmatic check lands here. It disables all buttons and returns without touching
            // selectedEvaluation or the reason layouts.
            if (evaluationLocked) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    ((RadioButton) group.getChildAt(i)).setEnabled(false);
                }
                return;
            }
            RadioButton selected = group.findViewById(checkedId);
            selectedEvaluation = selected.getText().toString();
            // The reason area appears only for a dissatisfied rating. Whether the free-text box
            // shows depends on the reason chosen earlier, so switching away from dissatisfied and
            // back restores the box for "其他".
            if (selected != null && "不满意".equals(selectedEvaluation)) {
                unsatisfactionLayout.setVisibility(View.VISIBLE);
                if ("其他".equals(selectedReason)) {
                    otherUnsatisfactionLayout.setVisibility(View.VISIBLE);
                } else {
                    otherUnsatisfactionLayout.setVisibility(View.GONE);
                }
            } else {
                unsatisfactionLayout.setVisibility(View.GONE);
                otherUnsatisfactionLayout.setVisibility(View.GONE);
            }
        }
    };

    private AdapterView.OnItemSelectedListener opinionSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Stores the item's text rather than its position, so the checks elsewhere compare
            // against the literal strings from setupOpinionSpinner.
            selectedReason = parent.getItemAtPosition(position).toString();
            if ("其他".equals(selectedReason)) {
                otherUnsatisfactionLayout.setVisibility(View.VISIBLE);
            } else {
                otherUnsatisfactionLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Must run after bizYear and bizNum are set, since it sends them with the owning complaint's
     * uuid.
     */
    private void loadAttachments(String uuid) {
        JSONObject param = new JSONObject();
        try {
            param.put("file_belong", "complaint");
            param.put("file_belong_uuid", uuid);
            param.put("biz_year", bizYear);
            param.put("biz_num", bizNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> body = new HashMap<>();
        body.put("f", 6);
        body.put("p", param);
        service.getComplaintFiles(body).enqueue(new Callback<List<FileModel>>() {
            @Override
            public void onResponse(Call<List<FileModel>> call, Response<List<FileModel>> response) {
                List<FileModel> attachments = response.body();
                // An empty or missing list changes nothing, so the count text keeps whatever the
                // layout shows.
                if (attachments != null && attachments.size() > 0) {
                    attachmentCount = attachments.size();
                    attachNumText.setText("您上报了" + attachmentCount + "个附件");
                    if (attachmentCount > 0) {
                        // Resets the inherited clickMode to 0, as onResume also does, before the
                        // thumbnails are built.
                        clickMode = 0;
                        placeholderView.setVisibility(View.VISIBLE);
                        showAttachments(attachments);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<FileModel>> call, Throwable t) {
                Toasty.warning(context, getString(R.string.operatorError)).show();
            }
        });
    }

    /**
     * Any text other than "满意" or "一般", including "不满意" or an unknown value, maps to the level-3
     * button; for example "一般" gives level2.
     */
    private int mapSatisfactionToViewId(String marks) {
        if ("满意".equals(marks)) {
            return R.id.complaint_result_satisfaction_level1;
        }
        if ("一般".equals(marks)) {
            return R.id.complaint_result_satisfaction_level2;
        }
        return R.id.complaint_result_satisfaction_level3;
    }

    /**
     * Searches the adapter linearly by item text and selects the first match. With no match, the
     * spinner keeps its current item. A match fires opinionSelectedListener, which updates
     * selectedReason.
     */
    private void selectOpinion(String reason) {
        SpinnerAdapter adapter = opinionSpinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (reason.equals(adapter.getItem(i).toString())) {
                opinionSpinner.setSelection(i, true);
                return;
            }
        }
    }

    private void loadComplaintDetail() {
        JSONObject param = new JSONObject();
        try {
            param.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> body = new HashMap<>();
        body.put("f", 7);
        body.put("p", param);
        service.getComplaintDetail(body).enqueue(new Callback<ReportDetailModel>() {
            @Override
            public void onResponse(Call<ReportDetailModel> call, Response<ReportDetailModel> response) {
                ReportDetailModel detail = response.body();
                // A null body returns quietly and leaves every field at its layout default.
                if (detail == null) {
                    return;
                }
                try {
                    String serialNumber = detail.getSerial_num();
                    serialNumText.setText(serialNumber);
                    String bigName = detail.getReportbigname();
                    bigCategoryText.setText(bigName);
                    String smallName = detail.getReportsmallname();
                    smallCategoryText.setText(smallName);
                    String reason = detail.getSend_reason();
                    reasonText.setText(reason);
                    String address = detail.getAddress();
                    addressText.setText(address);
                    String callback = detail.getCallback();
                    callbackText.setText(callback);
                    String handleStatus = detail.getHandle_status();
                    String examineStatus = detail.getExamine_status();
                    statusText.setText(handleStatus);
                    // A not-handled reason, when present, is shown in place of the finish result.
                    String finishResult = detail.getNothandle_reason() != null ? detail.getNothandle_reason() : detail.getFinish_result();
                    finishResultText.setText(finishResult);
                    // These values are stored before loadAttachments is called on the next lines,
                    // because that request reads them.
                    bizYear = detail.getBiz_year();
                    bizNum = detail.getBiz_num();
                    loadAttachments(detail.getUuid());
                    String evaluateContent = detail.getEvaluate_content();
                    String evaluateOther = detail.getEvaluate_othercontent();
                    String savedEvaluation = detail.getEvaluate_marks();
                    // Examine status "0" hides the result, the rating area and submit, and "2"
                    // shows only the result. Any status containing "1", such as "1" or "12", goes
                    // on to the handling check. Null or any other value leaves visibility as the
                    // layout defines it.
                    if (examineStatus != null && examineStatus.equals("0")) {
                        finishResultLayout.setVisibility(View.GONE);
                        evaluatedLayout.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                    } else if (examineStatus != null && examineStatus.equals("2")) {
                        finishResultLayout.setVisibility(View.VISIBLE);
                        evaluatedLayout.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                    } else if (examineStatus != null && examineStatus.contains("1")) {
                        // Within the "1" branch, only a handling status of "已办结" allows rating;
                        // any other status hides all three views.
                        if (handleStatus != null && handleStatus.equals("已办结")) {
                            if (savedEvaluation != null && savedEvaluation.length() > 0) {
                                // The lock must be set before check() so the listener disables the
                                // buttons instead of recording the saved rating as a new choice.
                                evaluationLocked = true;
                                satisfactionGroup.check(mapSatisfactionToViewId(savedEvaluation));
                                if ("不满意".equals(savedEvaluation)) {
                                    // Restores the saved reason into the spinner. The layouts are
                                    // then set explicitly below, so the result does not depend on
                                    // what the spinner listener chose.
                                    selectOpinion(evaluateContent);
                                    if ("其他".equals(evaluateContent)) {
                                        unsatisfactionLayout.setVisibility(View.VISIBLE);
                                        otherUnsatisfactionLayout.setVisibility(View.VISIBLE);
                                        opinionEditText.setText(evaluateOther);
                                    } else {
                                        unsatisfactionLayout.setVisibility(View.VISIBLE);
                                        otherUnsatisfactionLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    unsatisfactionLayout.setVisibility(View.GONE);
                                    otherUnsatisfactionLayout.setVisibility(View.GONE);
                                }
                                // Disables the spinner and the text box and hides submit, so a
                                // saved rating is shown read-only.
                                opinionSpinner.setEnabled(false);
                                opinionSpinner.setSelected(false);
                                opinionEditText.setEnabled(false);
                                submitButton.setVisibility(View.GONE);
                            } else {
                                // No saved rating yet: shows the result and the rating area and
                                // enables submit for a first rating.
                                finishResultLayout.setVisibility(View.VISIBLE);
                                evaluatedLayout.setVisibility(View.VISIBLE);
                                satisfactionGroup.setEnabled(true);
                                submitButton.setVisibility(View.VISIBLE);
                                submitButton.setEnabled(true);
                            }
                        } else {
                            finishResultLayout.setVisibility(View.GONE);
                            evaluatedLayout.setVisibility(View.GONE);
                            submitButton.setVisibility(View.GONE);
                        }
                    }
                    // Starts the count request after the branches above have set visibility. Its
                    // reply arrives later and can hide the three views again whichever branch ran.
                    refreshEvaluationVisibility();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ReportDetailModel> call, Throwable t) {
                Toasty.warning(context, getString(R.string.operatorError)).show();
            }
        });
    }

    private void setupOpinionSpinner() {
        // The last entry must match the "其他" literal used by the listeners and validation, or the
        // free-text path can never be reached.
        String[] reasons = {"人员未到现场", "到达现场未进行有效处置", "对处置效果不满意", "其他"};
        ArrayAdapter<String> reasonAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, reasons);
        reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        opinionSpinner.setAdapter(reasonAdapter);
    }

    private void initUserId() {
        // A logged-in user is identified by the stored "tel" value, and anyone else by the
        // device's phone number.
        userId = isLoggedIn()
                ? MyApplication.sharePreArea.getValue("tel", "")
                : DeviceInfo.getInstance(context).getPhoneNumber();
    }

    private boolean isLoggedIn() {
        // The login flag is read from the private "setForm" preferences and defaults to false when
        // absent.
        SharedPreferences prefs = getSharedPreferences("setForm", Context.MODE_PRIVATE);
        if (prefs.getBoolean(PrefKeys.isLoggedKey, false)) {
            return true;
        }
        return false;
    }

    private void refreshEvaluationVisibility() {
        JSONObject param = new JSONObject();
        try {
            param.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> body = new HashMap<>();
        body.put("f", 13);
        body.put("p", param);
        service.rateComplaint(body).enqueue(new Callback<PingJiaRModel>() {
            @Override
            public void onResponse(Call<PingJiaRModel> call, Response<PingJiaRModel> response) {
                PingJiaRModel result = response.body();
                if (result != null && result.getR().equals("1")) {
                    // countNum arrives as text and is parsed to an int. A count below 1, for
                    // example "0", hides the result, the rating area and submit, while "3" leaves
                    // them as they are.
                    int count = Integer.parseInt(result.getCountNum());
                    if (count < 1) {
                        finishResultLayout.setVisibility(View.GONE);
                        evaluatedLayout.setVisibility(View.GONE);
                        submitButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<PingJiaRModel> call, Throwable t) {
            }
        });
    }

    /*
     * 函数：附件展示 参数：List<FileModel> list
     */
    public void showAttachments(List<FileModel> list) {
        // The URL is built by cutting the path through its first slash, then through the next one,
        // and appending the rest to a fixed base. For example, "a/b/c/x.jpg" becomes "b/c/x.jpg",
        // then "c/x.jpg".
        for (int i = 0; i < list.size(); i++) {
            String filePath = list.get(i).getFile_path();
            String imagePath = filePath.substring(filePath.indexOf("/") + 1);

            imagePath = "http://203.0.113.10:8000/COMPLAINT/" + imagePath.substring(imagePath.indexOf("/") + 1);
            ImageView imageView = new ImageView(context);
            // Each thumbnail is 160 by 200 pixels with a 10-pixel right margin and is cropped to
            // fill.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(160, 200);
            layoutParams.setMargins(0, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The click reads the URL back from the view's tag rather than a captured variable and
            // opens it in CommonImageView.
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String filePath = v.getTag().toString();
                    Intent intent = new Intent(context, CommonImageView.class);
                    intent.putExtra("file_path", filePath);
                    startActivity(intent);
                }
            });
            imageView.setTag(imagePath);
            Picasso.with(context).load(imagePath).into(imageView);
            // Inserting at index 0 puts each later attachment before the earlier ones, so the
            // strip shows the list in reverse order.
            layout.addView(imageView, 0);
        }
    }

    /*
     * 函数：初始化布局界面控件 参数：暂无
     */
    public void bindViews() {
        bigCategoryText = findViewById(R.id.smt_complaint_result_send_bigcategory);
        smallCategoryText = findViewById(R.id.smt_complaint_result_send_smallcategory);
        reasonText = findViewById(R.id.smt_complaint_result_reason);
        addressText = findViewById(R.id.smt_complaint_result_address);
        callbackText = findViewById(R.id.smt_complaint_result_callback);
        statusText = findViewById(R.id.smt_complaint_result_status);
        finishResultText = findViewById(R.id.smt_complaint_finish_result);
        attachNumText = findViewById(R.id.smt_complaint_result_attach_num);
        serialNumText = findViewById(R.id.smt_serial_num);
        evaluatedLayout = findViewById(R.id.smt_complaint_result_evaluated_ll);
        finishResultLayout = findViewById(R.id.smt_complaint_finish_result_ll);
        unsatisfactionLayout = findViewById(R.id.unsatisfaction_layout);
        otherUnsatisfactionLayout = findViewById(R.id.otherunsatisfaction_layout);
        satisfactionGroup = findViewById(R.id.satisfaction_radiogroup);
        opinionSpinner = findViewById(R.id.unsatisfaction_opinion_spinner);
        opinionEditText = findViewById(R.id.unsatisfaction_opinion);
        submitButton = findViewById(R.id.smt_complaint_result_button);
        // Listeners are attached here, so bindViews must run before any code checks the radio
        // group or sets the spinner adapter.
        submitButton.setOnClickListener(submitClickListener);
        satisfactionGroup.setOnCheckedChangeListener(satisfactionChangeListener);
        opinionSpinner.setOnItemSelectedListener(opinionSelectedListener);
        // layout and placeholderView are inherited fields that showAttachments and loadAttachments
        // use for the thumbnail strip.
        layout = findViewById(R.id.hsvl);
        placeholderView = findViewById(R.id.hsv);

    }

    /*
     * 函数：Activity初始化 参数：Bundle savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before bindViews, or findViewById finds nothing.
        setContentView(R.layout.smt_complaint_result);
        this.context = this;
        uuid = getIntent().getStringExtra("uuid");
        String sendReason = getIntent().getStringExtra("send_reason");
        String listType = getIntent().getStringExtra("FTYPE");
        // A notification that names the complaint's send reason is posted only for the "F" and "U"
        // list types; any other value posts none.
        if ("F".equals(listType)) {
            NotificationHelper.showNotification(this, "12319城管热线", "完成工单", "查看了" + sendReason + "完成工单");
        } else if ("U".equals(listType)) {
            NotificationHelper.showNotification(this, "12319城管热线", "未完成工单", "查看了" + sendReason + "未完成工单");
        }
        // Order matters here: views and the spinner adapter must exist, and the service must be
        // created, before loadComplaintDetail starts its request.
        initUserId();
        bindViews();
        setupOpinionSpinner();
        service = RetrofitClient.createMainService(ComplaintService.class);
        loadComplaintDetail();
    }

    @Override
    protected void onResume() {
        // Resets clickMode before the inherited resume logic runs, each time the screen returns to
        // the foreground.
        clickMode = 0;
        super.onResume();
    }

    /**
     * Set only when the attachment list is non-empty, and used to build the attachment count text.
     */
    private int attachmentCount;
}
