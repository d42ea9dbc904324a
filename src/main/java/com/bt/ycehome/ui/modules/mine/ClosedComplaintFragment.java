/*
 * Shows a paged list of report records for one user id in a RecyclerView backed by
 * ComplaintListAdapter. When the view is created, the user id comes from the stored "tel"
 * preference if the "setForm" login flag is set. Otherwise it starts as the device phone number,
 * which is offered for editing in a dialog. loadReports fetches page 0 with request code 4 and
 * replaces the list. EndlessScrollListener then calls onLoadMore when the end of the list is
 * reached, and that fetches the next pageIndex with code 41 and appends it. Both requests share
 * userId, pageIndex and the reports list, so userId must be set before either request is sent.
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

public class ClosedComplaintFragment extends TouchBlockFragment {
    /**
     * Starts as the very list handed to the adapter. After the first non-null response it points
     * to the response list instead, and later pages are appended to that list before setReports
     * copies the result into the adapter's own list.
     */
    private List<ReportModel> reports;
    /**
     * Zero-based page sent to the server. loadReports resets it to 0, and each further page
     * request raises it by one before sending, so the second request asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * Rows per page, sent as the "pageCount" parameter in both kinds of request.
     */
    private int pageSize = 5;
    private Context context;
    private ComplaintService service;
    private ProgressDialog progressDialog;
    private TextView emptyView = null;
    private ComplaintListAdapter adapter;
    /**
     * Sent as "user_id". It stays empty until initializeUserId or the search dialog fills it in.
     */
    private String userId = "";

    public static ClosedComplaintFragment newInstance() {
        ClosedComplaintFragment closedComplaintFragment = new ClosedComplaintFragment();
        return closedComplaintFragment;
    }

    public ClosedComplaintFragment(){
        reports = new ArrayList<>();
    }

    /**
     * Handler for the dialog's cancel button. It does nothing, so cancelling only closes the
     * dialog and no request is sent.
     */
    private static void ignoreClick(DialogInterface dialog, int which){

    }

    /**
     * Reads the edited number into userId with surrounding spaces trimmed. A blank entry still
     * overwrites userId but sends no request.
     */
    private void onSearchConfirmed(EditText editSearchNumber, DialogInterface dialog, int which){
        try {
            userId = editSearchNumber.getText().toString().trim();
            if(userId.length() > 0){
                loadReports();
            }
        }catch (Exception err){
            err.getStackTrace();
        }
    }

    /**
     * Must run after context is set, since both branches use it. A logged-in user loads at once;
     * otherwise loading waits until the dialog's confirm button is pressed.
     */
    private void initializeUserId(){
        if (isLoggedIn()){
            userId = MyApplication.sharePreArea.getValue("tel", "");
            loadReports();
        }else {
            userId = DeviceInfo.getInstance(context).getPhoneNumber();
            showSearchDialog(userId);
        }
    }

    /**
     * Reads the login flag from the private "setForm" preferences; a missing key counts as not
     * logged in.
     */
    private boolean isLoggedIn() {
        SharedPreferences prefs = context.getSharedPreferences("setForm",Context.MODE_PRIVATE);
        boolean isLogged = prefs.getBoolean(PrefKeys.isLoggedKey, false);
        return isLogged;
    }

    /**
     * Inflates the dialog layout and pre-fills its number field with phoneNumber, which the user
     * may change before confirming.
     */
    public void showSearchDialog(String phoneNumber) {
        View customView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_login, null);
        final EditText editSearchNumber = customView.findViewById(R.id.search_num);
        editSearchNumber.setText(phoneNumber);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customView);
        builder.setTitle("请输入检索号码!");
        builder.setPositiveButton("确定", (dialog, which) -> {onSearchConfirmed(editSearchNumber, dialog, which);});
        builder.setNegativeButton("取消", (dialog,which) -> {ignoreClick(dialog, which);});
        builder.show();
    }

    /**
     * Replaces the whole list with the first page, and because pageIndex goes back to 0, later
     * scroll loads continue from page 1. Retrofit's enqueue runs the request asynchronously, and
     * its callbacks use adapter and emptyView, so both must be set before this is called.
     */
    public void loadReports(){
        pageIndex = 0;
        JSONObject params = new JSONObject();
        // A JSONException here only prints its trace, and the request is still sent with whichever
        // keys were already put.
        try {
            params.put("user_id", userId);
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageCount", String.valueOf(pageSize));
        } catch (JSONException err) {
            err.printStackTrace();
        }
        ComplaintService complaintService = RetrofitClient.createMainService(ComplaintService.class);
        Map<String, Object> body = new HashMap<>();
        // Request code 4 selects the first-page call; further pages use code 41 through
        // getComplaintRecords.
        body.put("f", 4);
        body.put("p", params);
        Call<List<ReportModel>> reportCall = complaintService.getComplaintList(body);
        reportCall.enqueue(new Callback<List<ReportModel>>() {
            @Override
            public void onResponse(Call<List<ReportModel>> call, Response<List<ReportModel>> response) {
                List<ReportModel> loadedReports = response.body();
                // A null body, as Retrofit gives for a non-success response, leaves both the list
                // and the empty message as they were.
                if(loadedReports != null){
                    reports = loadedReports;
                    if(reports.size() > 0){
                        adapter.setReports(reports);
                    }
                    else{
                        // An empty first page shows the empty message and does not touch the
                        // adapter.
                        emptyView.setText("暂无已办结工单!");
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ReportModel>> call, Throwable e) {
                // Network or conversion failures only show a warning toast, and the list is left
                // unchanged.
                Toasty.warning(context, context.getString(R.string.operatorError)).show();
            }

        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.smt_complaint_list, container, false);
        context = getContext();
        // A single spinner dialog, which neither back presses nor outside touches can close. It is
        // shown for each further page and dismissed in both of that request's callbacks.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在加载数据...");

        RecyclerView recyclerView = rootView.findViewById(R.id.smt_complaint_list_listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Service for further-page requests; loadReports builds its own service instance on every
        // call.
        service = RetrofitClient.createMainService(ComplaintService.class);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // The adapter keeps a reference to reports, so until the first load both share one list
        // object.
        adapter = new ComplaintListAdapter(context, reports);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // Takes its page number from pageIndex, which loadReports resets, rather than from
                // the listener's argument.
                progressDialog.show();
                // Raised before the request is sent, so it stays advanced even if the request
                // fails.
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
                body.put("f", 41);
                body.put("p", params);
                Call<List<ReportModel>> reportCall = service.getComplaintRecords(body);
                reportCall.enqueue(new Callback<List<ReportModel>>() {
                    @Override
                    public void onResponse(Call<List<ReportModel>> call, Response<List<ReportModel>> response) {
                        List<ReportModel> addReports = response.body();
                        // Dismissed before the result is checked, so the spinner also closes for
                        // null and empty pages.
                        progressDialog.dismiss();
                        // Appends the page to reports, then setReports copies the combined list
                        // into the adapter and redraws every row. A null or empty page only shows
                        // the no-more-data toast.
                        if(addReports != null && addReports.size() > 0){
                            reports.addAll(addReports);
                            adapter.setReports(reports);
                        }else{
                            Toasty.warning(context, context.getString(R.string.noMoreData)).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ReportModel>> call, Throwable e) {
                        progressDialog.dismiss();
                        Toasty.warning(context, context.getString(R.string.operatorError)).show();
                    }
                });
            }
        });
        // Looked up before initializeUserId, because a logged-in user triggers loadReports at once
        // and its callback may write to this view.
        emptyView = rootView.findViewById(R.id.smt_common_tip);
        initializeUserId();
        return rootView;
    }

}
