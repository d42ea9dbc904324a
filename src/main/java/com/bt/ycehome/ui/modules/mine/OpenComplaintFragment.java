/*
 * Shows a paged list of report records for one user id with ComplaintAdapter, using request codes
 * 5 for the first page and 51 for later pages. When logged in, the user id comes from the stored
 * "tel" preference. Otherwise it is a phone number the hosting ComplaintHomeTab hands over once,
 * or failing that, a dialog pre-filled with the device number. loadReports replaces the list with
 * page 0. Scrolling to the end calls onLoadMore, which ignores its first trigger and after that
 * appends the next page. userId, pageIndex and the reports list are shared by both paths.
 */
package com.bt.ycehome.ui.modules.mine;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.fragment.TouchBlockFragment;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.cg.ReportModel;
import com.bt.ycehome.ui.modules.complaint.ComplaintHomeTab;
import com.bt.ycehome.ui.service.ComplaintService;
import com.bt.ycehome.ui.util.DeviceInfo;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OpenComplaintFragment extends TouchBlockFragment {
    private LinearLayoutManager layoutManager;
    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    private ProgressDialog progressDialog;
    /**
     * Zero-based page for requests. loadReports sets it to 0, and each real onLoadMore raises it
     * by one before sending.
     */
    private int pageIndex = 0;
    private int pageSize = 5;
    private List<Map<String, String>> extraRows = new ArrayList<>();
    private ComplaintService service;
    private ComplaintAdapter adapter;
    /**
     * Shared with the adapter at creation. After the first non-null response it refers to the
     * response list, to which later pages are appended before being copied into the adapter.
     */
    private List<ReportModel> reports;
    private TextView emptyView = null;
    /**
     * Sent as "user_id"; initializeUserId or the dialog sets it before any request.
     */
    private String userId = "";
    /**
     * The hosting activity, read in initializeUserId for a number handed over from elsewhere.
     */
    private ComplaintHomeTab tab = null;
    private boolean pendingRefresh = false;
    private boolean initialized = true;
    /**
     * True until the first onLoadMore call, which this flag causes to be skipped.
     */
    private boolean skipNextLoad = true;


    public static OpenComplaintFragment newInstance() {
        OpenComplaintFragment openComplaintFragment = new OpenComplaintFragment();
        return openComplaintFragment;
    }

    public OpenComplaintFragment(){
        reports = new ArrayList<>();
    }

    /**
     * 根据登录状态决定加载工单还是弹出手机号输入框。
     */
    private void initializeUserId(){
        // Logged-in users always load with the stored number, even if the tab holds a handed-over
        // one.
        if(isLoggedIn()){
            userId = MyApplication.sharePreArea.getValue("tel", "");
        } else{
            // Without a handed-over number the dialog decides, so returning here means nothing
            // loads until the dialog is confirmed.
            if(!tab.phoneProvided) {
                userId = DeviceInfo.getInstance(context).getPhoneNumber();
                showSearchDialog(userId);
                return;
            } else{
                // The handed-over number is used once. The tab's flag and value are reset, so a
                // later view creation falls back to the dialog.
                tab.phoneProvided = false;
                userId = tab.providedPhone;
                tab.providedPhone = "";
            }
        }
        // Reached only on the logged-in path and the handed-over path.
        loadReports();
    }

    /**
     * 检查用户是否已登录。
     */
    private boolean isLoggedIn() {
        // A missing key counts as not logged in.
        SharedPreferences prefs = context.getSharedPreferences("setForm",Context.MODE_PRIVATE);
        boolean isLogged = prefs.getBoolean(PrefKeys.isLoggedKey, false);
        if(isLogged) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示输入手机号的搜索弹窗。
     */
    public void showSearchDialog(String phoneNumber) {
        View customView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_login, null);
        final EditText editSearchNumber = customView.findViewById(R.id.search_num);
        // Pre-fills the number, which the user may edit before confirming.
        editSearchNumber.setText(phoneNumber);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customView);
        builder.setTitle("请输入检索号码!");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // A blank entry still overwrites userId but sends no request. Cancelling
                    // leaves userId as the pre-filled device number.
                    userId = editSearchNumber.getText().toString().trim();
                    if(userId.length() > 0){
                        loadReports();
                    }
                }catch (Exception err){}
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 从接口加载未办结工单。
     */
    public void loadReports(){
        extraRows.clear();
        // Reset so that the first real scroll load after this asks for page 1.
        pageIndex = 0;
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", userId);
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageCount", String.valueOf(pageSize));
        } catch (JSONException err) {
            err.printStackTrace();
        }
        Map<String, Object> body = new HashMap<>();
        // Request code 5 fetches the first page, and further pages use code 51.
        body.put("f", 5);
        body.put("p", params);
        // Uses the service built in onCreateView, so this must not run before that field is set.
        Call<List<ReportModel>> reportCall = service.getComplaintList(body);
        reportCall.enqueue(new Callback<List<ReportModel>>() {
            @Override
            public void onResponse(Call<List<ReportModel>> call, Response<List<ReportModel>> response) {
                List<ReportModel> loadedReports = response.body();
                // A null body leaves reports as it was but still falls through to the empty
                // message, the same as an empty page does.
                if(loadedReports != null)
                    reports = loadedReports;
                if(loadedReports != null && reports.size() > 0){
                    adapter.setReports(reports);
                }else {
                    emptyView.setText("暂无未办结工单!");
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<ReportModel>> call, Throwable e) {
                // Failures only show a toast; the list and the empty message stay as they were.
                Toasty.warning(context, context.getString(R.string.operatorError)).show();
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.smt_complaint_list, container, false);
        context = getContext();
        // The hosting activity must be a ComplaintHomeTab, otherwise this cast throws;
        // initializeUserId reads tab.
        tab = (ComplaintHomeTab) this.getActivity();
        // Spinner shown only for further pages; neither back presses nor outside touches can close
        // it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载数据...");

        layoutManager = new LinearLayoutManager(context);
        service = RetrofitClient.createMainService(ComplaintService.class);

        recyclerView = rootView.findViewById(R.id.smt_complaint_list_listview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The first time the end of the list is reached, no request is sent. Clearing the
                // inherited loading flag lets the next scroll event that still meets the threshold
                // call onLoadMore again, this time for real. pageIndex is not raised on the
                // skipped call, so the first real load asks for page 1.
                if(skipNextLoad){
                    skipNextLoad = false;
                    loading = false;
                    return;
                }
                progressDialog.show();
                // Raised before sending, so it stays advanced when the request fails or returns
                // nothing.
                pageIndex ++;

                JSONObject params = new JSONObject();
                try {
                    params.put("user_id", userId);
                    params.put("pageIndex", String.valueOf(pageIndex));
                    params.put("pageCount", String.valueOf(pageSize));
                } catch (JSONException err) {
                    err.printStackTrace();
                }

                Map<String, Object> body = new HashMap<>();
                body.put("f", 51);
                body.put("p", params);

                Call<List<ReportModel>> reportCall = service.getComplaintRecords(body);
                reportCall.enqueue(new Callback<List<ReportModel>>() {
                    @Override
                    public void onResponse(Call<List<ReportModel>> call, Response<List<ReportModel>> response) {
                        List<ReportModel> addReports = response.body();
                        // Dismissed first, so a null or empty page also closes the spinner.
                        progressDialog.dismiss();
                        // A non-empty page is appended and the whole list copied into the adapter.
                        // Otherwise an info toast reports there is no more data, and because the
                        // item count does not grow, the listener stops calling onLoadMore.
                        if(addReports != null && addReports.size() > 0){
                            reports.addAll(addReports);
                            adapter.setReports(reports);
                        }else{
                            Toasty.info(context, context.getString(R.string.noMoreData)).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ReportModel>> call, Throwable e) {
                        if(progressDialog != null) progressDialog.dismiss();
                        Toasty.warning(context, context.getString(R.string.operatorError)).show();
                    }
                });
            }
        });
        // Created after the scroll listener but before initializeUserId, because a load started
        // there reaches a callback that uses adapter.
        adapter = new ComplaintAdapter(context, reports);
        recyclerView.setAdapter(adapter);
        // Looked up before initializeUserId, whose load callback may show this view with the empty
        // message.
        emptyView = rootView.findViewById(R.id.smt_common_tip);
        initializeUserId();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(pendingRefresh){
            pendingRefresh = false;
        }
    }

}
