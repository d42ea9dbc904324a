/*
 * Runs the middle-level face check in one of two modes, chosen once in onCreate from comeFromKey.
 * In the logged-in mode the level is queried at once through
 * CertificationHomeActivity.queryUserLevel, and again on each return from the face check. Reaching
 * level 2 ends the screen through returnResult. In the forget-password mode only the ID card field
 * is shown, and starting the check saves the number and closes this screen.
 */
package com.bt.ycehome.ui.modules.setting.certification.middle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.StringCipher;
import com.cytalin.liveness.sample.SampleStartActivity;

import es.dmoral.toasty.Toasty;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * 中级实名认证(人脸比对)
 * 已登录用户：人脸比对(SampleStartActivity -> SaaSResultActivity)后重新查询级别，达到中级即返回：
 * 带 intent_flag 打开的(登录流程)返回 10003，否则返回 RESULT_OK 与 "user"(含 authStatus，贷款页面使用)
 * 忘记密码(comeFrom = forget_password)：输入身份证号后做人脸比对，通过后由 SaaSResultActivity 进入重置密码
 */
public class MiddleCertificationHomeActivity extends BaseActivity {
    @BindView(R.id.middle_name)
    TextView tvName;
    @BindView(R.id.middle_level)
    TextView tvLevel;
    @BindView(R.id.middle_idcard)
    EditText etIdCard;

    private Context context;
    private SharedPreferences preferences;
    private String intentFlag;
    private boolean forgetPassword;
    /**
     * Set only when the logged-in face check is launched, so onResume re-queries after that return
     * and not on the first resume, which onCreate already covers.
     */
    private boolean checkStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_middle_certification_home);
        ButterKnife.bind(this);
        context = this;
        preferences = getSharedPreferences("setForm", MODE_PRIVATE);
        intentFlag = getIntent().getStringExtra("intent_flag");
        forgetPassword = PrefKeys.forgetPasswordKey.equals(preferences.getString(PrefKeys.comeFromKey, ""));
        if (forgetPassword) {
            tvName.setVisibility(View.GONE);
            tvLevel.setVisibility(View.GONE);
        } else {
            etIdCard.setVisibility(View.GONE);
            tvName.setText(MyApplication.sharePreArea.getValue("xm", ""));
            loadUserLevel();
        }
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

    @OnClick(R.id.middle_start)
    public void startCheck() {
        if (forgetPassword) {
            // The number is trimmed and upper-cased, e.g. a trailing x becomes X, and is saved
            // under sfz_fp for the screens that follow.
            String idCard = etIdCard.getText().toString().trim().toUpperCase();
            if (idCard.length() == 0) {
                Toasty.warning(context, "输入不能为空").show();
                return;
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("sfz_fp", idCard);
            editor.apply();
            startActivity(new Intent(context, SampleStartActivity.class));
            // Finishing here means the face check never returns to this screen in this mode.
            finish();
        } else {
            checkStarted = true;
            startActivity(new Intent(context, SampleStartActivity.class));
        }
    }

    private void loadUserLevel() {
        CertificationHomeActivity.queryUserLevel(context, preferences, userLevel -> {
            int level = userLevel.getUserlevel();
            String[] names = getResources().getStringArray(R.array.certification_levels);
            tvLevel.setText(names[level >= 0 && level < names.length ? level : 0]);
            // Level 2 or above ends the screen at once, so opening it as a user who already has
            // the middle level closes it right after the reply.
            if (level >= 2) {
                Toasty.success(context, "您已经通过了中级实名认证！").show();
                returnResult(level);
            }
        });
    }

    private void returnResult(int level) {
        if (!StringUtils.isEmpty(intentFlag)) {
            setResult(10003, null);
        } else {
            try {
                String idCard = preferences.getString("sfzhm", "");
                JSONObject json = new JSONObject();
                // Every value is encoded with StringCipher under AppPaths.fallbackCode before
                // going into the JSON, and the ID number fills both idCard and uId.
                json.put("name", StringCipher.encode(preferences.getString("xm", ""), AppPaths.fallbackCode));
                json.put("phone", StringCipher.encode(preferences.getString("phoneNO", ""), AppPaths.fallbackCode));
                json.put("idCard", StringCipher.encode(idCard, AppPaths.fallbackCode));
                json.put("uId", StringCipher.encode(idCard, AppPaths.fallbackCode));
                // The level is sent as text, e.g. 2 becomes "2" before encoding.
                json.put("authStatus", StringCipher.encode(level + "", AppPaths.fallbackCode));
                Intent intent = new Intent();
                intent.putExtra("user", json.toString());
                setResult(RESULT_OK, intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
