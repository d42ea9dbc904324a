/*
 * Shows three stored values (xm from MyApplication.sharePreArea, and sfzhm and phoneNO from the
 * setForm preferences), and apply opens SeniorCertificationStepOneActivity. checkStarted links the
 * two halves. apply sets it, and the next onResume here, which runs when the user returns from
 * that screen, clears it and calls loadUserLevel. When queryUserLevel reports level 3, the
 * returned user id is saved under PrefKeys.msspIdKey, ActivationActivity opens and this screen
 * finishes. Any other level leaves the user here to try again.
 */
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
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.modules.setting.certification.manager.ActivationActivity;
import com.bt.ycehome.ui.util.PrefKeys;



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
    /**
     * True only between apply and the next onResume, so the first resume and other plain resumes
     * do not query the level.
     */
    private boolean checkStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_request);
        ButterKnife.bind(this);
        context = this;
        // The same preferences object is passed to queryUserLevel and is written by loadUserLevel.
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
            // Cleared before the query, so a result below level 3 needs another tap on apply
            // before the level is checked again.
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
        // The callback receives the level model. Only level 3 leads anywhere; other levels do
        // nothing.
        CertificationHomeActivity.queryUserLevel(context, preferences, level -> {
            if (level.getUserlevel() == 3) {
                SharedPreferences.Editor editor = preferences.edit();
                // The id is stored before ActivationActivity starts; apply updates the in-memory
                // preferences at once, so the next screen can already read it.
                editor.putString(PrefKeys.msspIdKey, level.getUserid());
                editor.apply();
                startActivity(new Intent(context, ActivationActivity.class));
                // Finishing removes this screen, so going back from activation does not return
                // here.
                finish();
            }
        });
    }
}
