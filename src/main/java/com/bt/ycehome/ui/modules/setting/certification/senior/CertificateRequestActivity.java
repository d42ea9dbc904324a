package com.bt.ycehome.ui.modules.setting.certification.senior;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.certification.UserLevelModel;
import com.bt.ycehome.ui.modules.setting.certification.manager.ActivationActivity;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.orhanobut.logger.Logger;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 申请证书(高级实名认证)：中级用户确认信息后做人脸比对(SeniorCertificationStepOneActivity)，
 * 回到本页后查询级别，达到高级即进入证书激活(ActivationActivity)
 */
public class CertificateRequestActivity extends BaseActivity {
    @BindView(R.id.request_name)
    TextView tvName;
    @BindView(R.id.request_idcard)
    TextView tvIdCard;
    @BindView(R.id.request_phone)
    TextView tvPhone;

    private Context context;
    private SharedPreferences preferences;
    private boolean checkStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_request);
        ButterKnife.bind(this);
        context = this;
        preferences = getSharedPreferences("setForm", MODE_PRIVATE);
        tvName.setText(MyApplication.sharePreArea.getValue("xm", ""));
        tvIdCard.setText(preferences.getString("sfzhm", ""));
        tvPhone.setText(preferences.getString("phoneNO", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 人脸比对结束后回到这里
        if (checkStarted) {
            checkStarted = false;
            loadUserLevel();
        }
    }

    @OnClick(R.id.request_apply)
    public void apply() {
        checkStarted = true;
        startActivity(new Intent(context, SeniorCertificationStepOneActivity.class));
    }

    private void loadUserLevel() {
        ApiService apiService = RetrofitClient.createServiceWithIp(context, ApiService.class);
        apiService.getUserLevel(preferences.getString("loginID", ""), preferences.getString("loginPWD", ""),
                preferences.getString("sfzhm", ""), preferences.getString("pwd", ""))
                .enqueue(new Callback<UserLevelModel>() {
                    @Override
                    public void onResponse(Call<UserLevelModel> call, Response<UserLevelModel> response) {
                        UserLevelModel model = response.body();
                        if (model == null) {
                            Toasty.c(context, getString(R.string.operatorError)).show();
                        } else if (model.getFlag().getSucessFlag() != 1 || model.getUserLevel() == null) {
                            Toasty.c(context, model.getFlag().getError()).show();
                        } else if (model.getUserLevel().getUserlevel() == 3) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(PrefKeys.msspIdKey, model.getUserLevel().getUserid());
                            editor.apply();
                            startActivity(new Intent(context, ActivationActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserLevelModel> call, Throwable t) {
                        Logger.e(t, "错误信息");
                        Toasty.c(context, getString(R.string.operatorError)).show();
                    }
                });
    }
}
