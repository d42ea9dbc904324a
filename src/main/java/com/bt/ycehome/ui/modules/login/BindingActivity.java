/*
 * Binds an existing account, entered as ID number and password, to a QQ or WeChat sign-in, then
 * logs the user in locally. doBinding checks the input, shows a progress dialog and disables the
 * button. It then calls bindWeChat with the unionid extra, or loginWithBinding with the stored
 * openid and a sign built from the ID number. Each callback first calls onAnswer to end the busy
 * state, and on a success flag passes the returned name and phone to saveLogin. saveLogin writes
 * the login to the setForm preferences and MyApplication.sharePreArea, flags the home page for
 * reload, and closes this screen and, except for a loan login, LoginActivity.
 */
package com.bt.ycehome.ui.modules.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.login.LoginInfo;
import com.bt.ycehome.ui.model.login.LoginInfoModel;
import com.bt.ycehome.ui.model.login.WXBangding;
import com.bt.ycehome.ui.model.login.WXBangdingModel;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.dialog.ProgressDialogHelper;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 绑定已有账号：QQ(type "qq"，openid 取自登录时保存的 "openid")或微信(type "wx"，extra "unionid")
 * 未绑定账号时由 LoginActivity / WXEntryActivity 打开，输入身份证号和密码绑定后直接登录
 */
public class BindingActivity extends BaseActivity {
    @BindView(R.id.binding_licence)
    EditText etLicence;
    @BindView(R.id.binding_password)
    EditText etPassword;
    @BindView(R.id.binding_confirm)
    Button btnConfirm;

    private Context context;
    /**
     * The setForm file supplies openid and loanLoginKey and receives the saved login.
     */
    private SharedPreferences preferences;
    private ProgressDialog progressDialog;
    /**
     * Any type other than "wx", including null, takes the QQ path.
     */
    private String type;
    private String unionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        ButterKnife.bind(this);
        context = this;
        preferences = getSharedPreferences("setForm", MODE_PRIVATE);
        type = getIntent().getStringExtra("type");
        unionid = getIntent().getStringExtra("unionid");
    }

    @OnClick(R.id.binding_confirm)
    public void doBinding() {
        // Trimmed and upper-cased, so a trailing lowercase x is sent and saved as X; the password
        // is sent exactly as typed.
        final String sfzhm = etLicence.getText().toString().trim().toUpperCase();
        final String pwd = etPassword.getText().toString();
        // Only the ID is trimmed, so a password of spaces alone passes this check.
        if (sfzhm.length() == 0 || pwd.length() == 0) {
            Toasty.warning(context, "输入不能为空").show();
            return;
        }
        AccountService2 service = RetrofitClient.createServiceWithIp(context, AccountService2.class);
        // The dialog and disabled button last until onAnswer runs in either callback, which blocks
        // a second submission in the meantime.
        progressDialog = ProgressDialogHelper.showProgressDialog(context, "正在登录。。。");
        btnConfirm.setEnabled(false);
        if ("wx".equals(type)) {
            service.bindWeChat(sfzhm, pwd, unionid).enqueue(new Callback<WXBangdingModel>() {
                @Override
                public void onResponse(Call<WXBangdingModel> call, Response<WXBangdingModel> response) {
                    // onAnswer comes first in every branch, so the busy state ends even when the
                    // body is null.
                    onAnswer();
                    WXBangdingModel model = response.body();
                    // Retrofit gives a null body for a non-2xx reply; this is reported the same
                    // way as a network failure.
                    if (model == null) {
                        Toasty.warning(context, getString(R.string.operatorError)).show();
                    } else if (model.getFlag().getSucessFlag() == 1) {
                        // WeChat binding succeeds only on flag 1. The user info is optional,
                        // missing values become empty strings, and no email is passed on.
                        WXBangding info = model.getWxBangding();
                        saveLogin(sfzhm, pwd, info == null ? "" : info.getUsername(),
                                info == null ? "" : info.getPhone(), "");
                    } else {
                        Toasty.info(context, model.getFlag().getError()).show();
                    }
                }

                @Override
                public void onFailure(Call<WXBangdingModel> call, Throwable t) {
                    onAnswer();
                    Toasty.warning(context, getString(R.string.operatorError)).show();
                }
            });
        } else {
            String openid = preferences.getString("openid", "");
            // saveLogin stores this same sign as loginPWD.
            String sign = new SignBuilder("smej" + sfzhm + "dzzw321").build();
            service.loginWithBinding("smej", sign, sfzhm, pwd, openid, type).enqueue(new Callback<LoginInfoModel>() {
                @Override
                public void onResponse(Call<LoginInfoModel> call, Response<LoginInfoModel> response) {
                    onAnswer();
                    LoginInfoModel model = response.body();
                    if (model == null) {
                        Toasty.warning(context, getString(R.string.operatorError)).show();
                    } else if ((model.getFlag().getSucessFlag() == 1 || model.getFlag().getSucessFlag() == 11)
                            && model.getLoginInfo() != null) {
                        // The QQ path accepts flag 1 or 11 and also needs the ds user info,
                        // because name, phone and email come from it.
                        LoginInfo info = model.getLoginInfo();
                        saveLogin(sfzhm, pwd, info.getUserName(), info.getPhone(), info.getEmail());
                    } else {
                        Toasty.info(context, model.getFlag().getError()).show();
                    }
                }

                @Override
                public void onFailure(Call<LoginInfoModel> call, Throwable t) {
                    onAnswer();
                    Toasty.warning(context, getString(R.string.operatorError)).show();
                }
            });
        }
    }

    private void onAnswer() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        btnConfirm.setEnabled(true);
    }

    // 保存登录信息(与登录成功时相同)，然后关闭登录界面
    private void saveLogin(String sfzhm, String pwd, String name, String phone, String email) {
        // A null name or phone from the reply is written as an empty string.
        name = name == null ? "" : name;
        phone = phone == null ? "" : phone;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // The login time goes through CommonUtil.putStringPref, separately from the editor batch
        // below.
        CommonUtil.putStringPref(preferences, PrefKeys.loginTimeKey, sdf.format(new Date()));
        SharedPreferences.Editor editor = preferences.edit();
        // Stores the ID number and the typed password, with isRememberPWD set to true.
        editor.putBoolean(PrefKeys.isLoggedKey, true);
        editor.putString("loginID", "smej");
        editor.putString("loginPWD", new SignBuilder("smej" + sfzhm + "dzzw321").build());
        editor.putString("sfzhm", sfzhm);
        editor.putString("pwd", pwd);
        editor.putString("phoneNO", phone);
        editor.putString("email", email == null ? "" : email);
        editor.putBoolean("isRememberPWD", true);
        editor.putString("xm", name);
        // Name and phone are written a second time under the _1 keys.
        editor.putString("xm_1", name);
        editor.putString("tel_1", phone);
        // apply writes to disk in the background, but readers of these preferences see the new
        // values at once.
        editor.apply();
        // Resets sbfirst and gjjirst to "0", then copies the name, ID number and phone into
        // sharePreArea.
        MyApplication.sharePreArea.putValue("sbfirst", "0");
        MyApplication.sharePreArea.putValue("gjjirst", "0");
        MyApplication.sharePreArea.putValue("xm", name);
        MyApplication.sharePreArea.putValue("sfzh", sfzhm);
        MyApplication.sharePreArea.putValue("tel", phone);
        ((MyApplication) getApplicationContext()).reloadHomePage = true;
        Toasty.success(context, "绑定成功").show();
        if (preferences.getBoolean(PrefKeys.loanLoginKey, false)) {
            // 贷款登录：回到登录界面后检查认证级别并返回用户信息
            LoginActivity.needsLoginRefresh = true;
        } else if (LoginActivity.instance != null) {
            // Otherwise the login screen is closed as well; the null check skips this when no
            // instance is set.
            LoginActivity.instance.finish();
        }
        finish();
    }
}
