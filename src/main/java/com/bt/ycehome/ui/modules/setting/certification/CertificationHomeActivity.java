/*
 * Shows the logged-in user's name and certification level, and gates five actions on that level.
 * onResume asks the server through queryUserLevel, whose listener stores the level in userLevel,
 * saves the returned user id under msspIdKey and shows the level's name. Until that reply arrives,
 * userLevel stays 0 and every action answers with a warning. queryUserLevel is static and is also
 * used by MiddleCertificationHomeActivity, so both screens share its error handling. Some actions
 * first write comeFromKey to the setForm preferences, which later screens read.
 */
package com.bt.ycehome.ui.modules.setting.certification;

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
import com.bt.ycehome.ui.model.certification.UserLevel;
import com.bt.ycehome.ui.model.certification.UserLevelModel;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.modules.setting.certification.manager.ActivationActivity;
import com.bt.ycehome.ui.modules.setting.certification.manager.SignChooseActivity;
import com.bt.ycehome.ui.modules.setting.certification.middle.MiddleCertificationHomeActivity;
import com.bt.ycehome.ui.modules.setting.certification.senior.CertificateRequestActivity;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.cytalin.liveness.sample.SampleStartActivity;
import com.orhanobut.logger.Logger;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 实名认证首页：显示当前用户的认证级别(1 初级、2 中级、3 高级)，
 * 并进入中级认证、高级认证(申请证书)、证书激活、证书找回和手写签名
 */
public class CertificationHomeActivity extends BaseActivity {
    @BindView(R.id.cert_name)
    TextView tvName;
    @BindView(R.id.cert_level)
    TextView tvLevel;

    private Context context;
    private SharedPreferences preferences;
    // 0 表示尚未取得级别
    private int userLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preferences = getSharedPreferences("setForm", MODE_PRIVATE);
        // A logged-out user is sent to login, and this screen finishes before the layout is set or
        // the views are bound, so nothing below may run.
        if (!CommonUtil.isLoggedIn(preferences)) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_certification_home);
        ButterKnife.bind(this);
        tvName.setText(MyApplication.sharePreArea.getValue("xm", ""));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFinishing skips the query when onCreate redirected to login, since tvLevel was never
        // bound then. Otherwise the level is re-queried on every return from the screens opened
        // here.
        if (!isFinishing()) {
            loadUserLevel();
        }
    }

    private void loadUserLevel() {
        queryUserLevel(context, preferences, level -> {
            userLevel = level.getUserlevel();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PrefKeys.msspIdKey, level.getUserid());
            editor.apply();
            String[] names = getResources().getStringArray(R.array.certification_levels);
            // A level outside the array falls back to the name at index 0, e.g. with four names a
            // level of 5 shows the first one.
            tvLevel.setText(names[userLevel >= 0 && userLevel < names.length ? userLevel : 0]);
        });
    }

    /** What a screen does with the logged-in user's level once the server has told it. */
    public interface LevelListener {
        /**
         * Called only when the reply succeeded with flag 1 and carried a non-null level.
         */
        void onLevel(UserLevel level);
    }

    /** Asks the server for the logged-in user's level; a failure or a refusal is shown to the user. */
    public static void queryUserLevel(final Context context, SharedPreferences preferences, final LevelListener listener) {
        ApiService apiService = RetrofitClient.createServiceWithIp(context, ApiService.class);
        apiService.getUserLevel(preferences.getString("loginID", ""), preferences.getString("loginPWD", ""),
                preferences.getString("sfzhm", ""), preferences.getString("pwd", ""))
                .enqueue(new Callback<UserLevelModel>() {
                    @Override
                    public void onResponse(Call<UserLevelModel> call, Response<UserLevelModel> response) {
                        UserLevelModel model = response.body();
                        // There are three outcomes: no body gives the generic error text, a
                        // refusal or a missing level gives the server's message, and only a usable
                        // level reaches the listener.
                        if (model == null) {
                            Toasty.info(context, context.getString(R.string.operatorError)).show();
                        } else if (model.getFlag().getSucessFlag() != 1 || model.getUserLevel() == null) {
                            Toasty.info(context, model.getFlag().getError()).show();
                        } else {
                            listener.onLevel(model.getUserLevel());
                        }
                    }

                    @Override
                    public void onFailure(Call<UserLevelModel> call, Throwable t) {
                        Logger.e(t, "错误信息");
                        Toasty.info(context, context.getString(R.string.operatorError)).show();
                    }
                });
    }

    @OnClick(R.id.cert_middle)
    public void middleCertification() {
        // Levels 2 and 3 already include the middle level.
        if (userLevel >= 2) {
            Toasty.warning(context, "您已经通过了中级实名认证！").show();
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Clearing comeFromKey makes the middle screen open in its logged-in mode rather than the
        // forget-password mode it selects from that key.
        editor.remove(PrefKeys.comeFromKey);
        editor.apply();
        startActivity(new Intent(context, MiddleCertificationHomeActivity.class));
    }

    @OnClick(R.id.cert_senior)
    public void seniorCertification() {
        // Level 2 is the only level allowed to request a certificate; levels 0 and 1 are told to
        // finish the middle level first.
        if (userLevel == 3) {
            Toasty.warning(context, "您已经通过高级实名认证，无需再次认证！").show();
        } else if (userLevel == 2) {
            startActivity(new Intent(context, CertificateRequestActivity.class));
        } else {
            Toasty.warning(context, "请先完成中级实名认证！").show();
        }
    }

    @OnClick(R.id.cert_activation)
    public void activation() {
        // Activation, certificate recovery and handwriting all require level 3.
        if (userLevel == 3) {
            startActivity(new Intent(context, ActivationActivity.class));
        } else {
            Toasty.warning(context, "请先完成实名认证！").show();
        }
    }

    // 证书找回：先做人脸比对，通过后进入 SignRebackActivity
    @OnClick(R.id.cert_reback)
    public void signReback() {
        if (userLevel == 3) {
            SharedPreferences.Editor editor = preferences.edit();
            // comeFromKey marks this face check as the recovery flow before it starts.
            editor.putString(PrefKeys.comeFromKey, PrefKeys.signBackKey);
            editor.apply();
            startActivity(new Intent(context, SampleStartActivity.class));
        } else {
            Toasty.warning(context, "请先完成实名认证！").show();
        }
    }

    @OnClick(R.id.cert_sign)
    public void handWriting() {
        if (userLevel == 3) {
            startActivity(new Intent(context, SignChooseActivity.class));
        } else {
            Toasty.warning(context, "请先完成实名认证！").show();
        }
    }
}
