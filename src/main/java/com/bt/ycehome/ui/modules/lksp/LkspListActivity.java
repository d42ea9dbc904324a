/*
 * Shows a list of video entries and opens a player for the chosen one. onCreate splits a fixed
 * village id into a village number and a section number and requests the list through LkspService.
 * A success copies the items into LkspListAdapter. A click requests the stream address for that
 * item's camera from a separately built Retrofit client, and a valid address then launches
 * PLVideoPlayActivity with the title, URL and display time. The items list, the displayTime field
 * and two progress dialogs are shared between the click handler and the asynchronous callbacks.
 */
package com.bt.ycehome.ui.modules.lksp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.orhanobut.logger.Logger;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.model.lksp.LkspListItem;
import com.bt.ycehome.ui.model.lksp.LkspListModel;
import com.bt.ycehome.ui.model.lksp.VideoModel;
import com.bt.ycehome.ui.service.LkspService;
import com.bt.ycehome.ui.service.VideoService;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.dialog.ProgressDialogHelper;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class LkspListActivity extends BaseActivity {
    RecyclerView recyclerView;

    private Context context;

    private LkspListAdapter adapter;

    /**
     * This same list instance is handed to the adapter. After a load, the field points at the
     * response list while the adapter holds a copy of it in the same order, so click positions
     * still index correctly.
     */
    private List<LkspListItem> items = new ArrayList<LkspListItem>();

    private ProgressDialog progressDialog, loadingDialog;
    private String displayTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lksp_list);
        this.context = this;
        this.recyclerView = findViewById(R.id.lksp_list_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        this.adapter = new LkspListAdapter(context, items);
        // The listener must be set before setAdapter, because each view holder captures the
        // listener when it is created.
        this.adapter.setListener((view, position) -> onItemClicked(view, position));

        recyclerView.setAdapter(adapter);

        progressDialog = ProgressDialogHelper.showProgressDialog(context, "");

        // For "40045" the substrings give villageNo "4004" (characters 0 to 3) and sortNo "5"
        // (character 4), so the id needs at least five characters.
        String villageid = "40045";
        String villageNo = villageid.substring(0, 4);
        String sortNo = villageid.substring(4, 5);
        loadList(villageNo, sortNo);
    }

    private void onItemClicked(View view, int position) {
        String cameraId = items.get(position).getCameraid();
        String videoTitle = items.get(position).getTitle();
        // The display time is kept in a field because the video callback reads it later. A second
        // click before the first reply overwrites it.
        displayTime = items.get(position).getDisplay_time();
        loadingDialog = ProgressDialogHelper.showProgressDialog(context, "");
        loadVideo(videoTitle, cameraId);
    }

    /**
     * 获取栏目列表
     *
     * @param villageNo 小区号
     * @param sortNo    栏目号
     */

    private void loadList(String villageNo, String sortNo) {
        SignBuilder builder = new SignBuilder("");

        LkspService service = RetrofitClient.createServiceWithIp(context, LkspService.class);
        Call<LkspListModel> call = service.getLkspList(
                "", builder.getSign(), "", "", villageNo, "", sortNo, "", "", "", "", "");
        call.enqueue(new Callback<LkspListModel>() {
            @Override
            public void onResponse(Call<LkspListModel> call, Response<LkspListModel> response) {
                // The list dialog is dismissed on both the response and failure paths, so it never
                // stays on screen.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                LkspListModel responseModel = response.body();
                if (responseModel != null) {
                    // Only a success flag of 1 replaces the list. Any other flag shows the
                    // server's error text.
                    if (responseModel.getFlag().getSucessFlag() == 1) {
                        items = responseModel.getItems();
                        // A null or empty list leaves the adapter's current rows in place.
                        if (items != null && items.size() > 0) {
                            adapter.setItems(items);
                        }
                    } else {
                        Toasty.info(context, responseModel.getFlag().getError()).show();
                    }
                } else {
                    // Retrofit returns a null body for an unsuccessful HTTP status, and that case
                    // is only logged, with no toast.
                    Logger.d(getString(R.string.common_error_message));
                }
            }

            @Override
            public void onFailure(Call<LkspListModel> call, Throwable t) {
                Logger.e(t, getString(R.string.common_error_message));
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toasty.info(context, getString(R.string.operatorError)).show();
            }
        });
    }

    /**
     * Each call builds a new Retrofit client with body-level logging, separate from the
     * RetrofitClient used for the list.
     */
    private void loadVideo(String videoTitle, String cameraId) {
        // cVideoMonitor请求
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("http://203.0.113.4:5010/cVideoMonitor/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build());
        Retrofit retrofit = builder.build();

        VideoService service = retrofit.create(VideoService.class);
        Call<VideoModel> call = service.getVideoAddress("", "", cameraId, "", "4");
        call.enqueue(new Callback<VideoModel>() {
            @Override
            public void onResponse(Call<VideoModel> call, Response<VideoModel> response) {
                VideoModel videoModel = response.body();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The player opens only when an output address is present. Otherwise the server's
                // message is shown, or a generic error when there is no body at all.
                if (videoModel != null && videoModel.getOutputAddress() != null) {
                    Intent intent = new Intent();
                    intent.setClass(context, PLVideoPlayActivity.class);
                    intent.putExtra("video_title", videoTitle);
                    intent.putExtra("video_url", videoModel.getOutputAddress());
                    // PLVideoPlayActivity parses this value with Integer.valueOf, so it must be a
                    // numeric string.
                    intent.putExtra("video_duration_time", displayTime);
                    startActivity(intent);
                } else {
                    Toasty.info(context, videoModel != null
                            ? videoModel.getMsg() : getString(R.string.operatorError)).show();
                }
            }

            @Override
            public void onFailure(Call<VideoModel> call, Throwable t) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toasty.info(context, getString(R.string.operatorError)).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed so that they do not outlive the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
