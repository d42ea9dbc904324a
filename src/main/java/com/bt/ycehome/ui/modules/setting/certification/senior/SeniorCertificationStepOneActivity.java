/*
 * Entry screen for senior certification. It greets the user with the stored name "xm" and sends a
 * resetLock request for the stored sfzhm as soon as it opens. The start button then writes
 * comeFrom "senior" and opens the liveness check. SaaSResultActivity later reads comeFrom from the
 * same "setForm" preferences to choose its comparison request. The third-step row is hidden here,
 * as on the result screen.
 */
package com.bt.ycehome.ui.modules.setting.certification.senior;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.cytalin.liveness.sample.SampleStartActivity;

public class SeniorCertificationStepOneActivity extends BaseActivity {
    private Context context;
    private SharedPreferences preferences;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.startCheck)
    Button startCheck;
    @BindView(R.id.step3_layout)
    LinearLayout step3Layout;
    private ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seniro_certification_step_one);
        ButterKnife.bind(this);
        context = this;
        String userName = MyApplication.sharePreArea.getValue("xm", "");
        // The stored name fills the format placeholder of senior_certification_home_info_1; an
        // unset name yields an empty string in the text.
        String tipsTemp = String.format(getResources().getString(R.string.senior_certification_home_info_1),
                userName);
        tips.setText(tipsTemp);
        apiService = RetrofitClient.createServiceWithIp(context, ApiService.class);
        preferences = this.getSharedPreferences("setForm", Context.MODE_PRIVATE);
        // Sent without waiting: the response is ignored and a failure is only logged, so the
        // screen works the same whether or not the reset succeeds.
        resetLockFlag();
        step3Layout.setVisibility(View.GONE);
    }

    public void resetLockFlag() {
        final String sfzhm = preferences.getString("sfzhm", "");
        // Signed like the result screen's senior request: login id, card number and a fixed string
        // go into SignBuilder, and build() supplies the second argument.
        SignBuilder builder = new SignBuilder("YOUR_LOGIN_ID" + sfzhm + "YOUR_SIGN_SALT");
        apiService.resetLock("YOUR_LOGIN_ID", builder.build(), sfzhm).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                Logger.e(t, "错误信息");
            }
        });
    }

    @OnClick(R.id.startCheck)
    public void startCheck(View view) {
        // apply updates the in-memory preferences at once, so the liveness flow and result screen
        // see the new comeFrom even before the disk write finishes.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("comeFrom", "senior");
        editor.apply();
        Intent intent = new Intent();
        intent.setClass(context, SampleStartActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack; the result screen closes into
        // whatever lies beneath it.
        finish();
    }
}
