/*
 * Runs the login screen for two account kinds: a personal login (licence number, password, phone)
 * and a legal-entity login (credit code, password), plus QQ, WeChat, Alipay and fingerprint entry
 * points. Personal and QQ logins go through AccountService2 and meet in handleLoginResult. Legal
 * login decodes the server's result and stores it through saveLegalLoginData. Both paths write the
 * profile into MyApplication.sharePreArea and the "setForm" SharedPreferences, whose "sfzhm" and
 * "pwd" values checkUserLevel and returnUserInfoResult later read back. Without an "intent_flag"
 * extra a successful login simply finishes the screen. With one, the screen checks the user level
 * and either opens middle certification or returns an encoded user JSON with RESULT_OK.
 */
package com.bt.ycehome.ui.modules.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.AuthTask;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.alipay.PayResult;
import com.bt.ycehome.ui.alipay.SignUtil;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.certification.UserLevelModel;
import com.bt.ycehome.ui.model.login.LegalLoginModel;
import com.bt.ycehome.ui.model.login.LoginInfo;
import com.bt.ycehome.ui.model.login.LoginInfoModel;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.modules.setting.AsChangeNOActivity;
import com.bt.ycehome.ui.modules.setting.FingerprintActivity;
import com.bt.ycehome.ui.modules.setting.certification.middle.MiddleCertificationHomeActivity;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.service.SMLoginApi;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.PrefsUtil;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.StringCipher;
import com.bt.ycehome.ui.util.dialog.ProgressDialogHelper;
import com.github.ajalt.reprint.core.Reprint;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {
    /**
     * Quick-login row for personal accounts; setLegalPeopleLayout hides it and
     * setNormalPeopleLayout shows it again.
     */
    @BindView(R.id.isRemember_normal_layout)
    LinearLayout fastLogin;

    /**
     * Used as the personal-mode tab: its background and text colour are swapped with
     * legalPeopleButton to mark which mode is active.
     */
    @BindView(R.id.btn_login)
    Button normalPeopleButton;
    @BindView(R.id.legalPeopleRegisterButton)
    Button legalPeopleButton;
    @BindView(R.id.layout_normal_people)
    LinearLayout normalPeopleLayout;
    @BindView(R.id.creditCode)
    EditText creditCode;
    @BindView(R.id.creditPassword)
    EditText creditPassword;
    /**
     * Filled in onCreate with the app's version name.
     */
    @BindView(R.id.tv_public_versionname)
    TextView tvVersion;
    /**
     * Tapping this image starts fingerprintLogin.
     */
    @BindView(R.id.zhiwen)
    ImageView zwlogin;

    /**
     * Static handle to the current login screen, assigned in onCreate.
     */
    public static LoginActivity instance = null;
    /**
     * Static flag that other code can raise; onResume resets it to false and runs checkUserLevel
     * once for each time it was set.
     */
    public static boolean needsLoginRefresh = false;

    /**
     * Set to this activity in onCreate; the network callbacks use it for toasts, dialogs and
     * intents, so it must be assigned before any login starts.
     */
    private Context context = null;
    private EditText licenceEdit;
    private EditText passwordEdit;
    /**
     * Holds the phone number sent with a personal login when no SIM number was read;
     * fillPhoneNumberFromSim may prefill it.
     */
    private EditText phoneEdit;


    private ImageView qqLoginImage;// qq登录
    private ImageView wechatLoginImage;
    private ImageView alipayLoginImage;


    // 是否通过QQ登录
    private boolean qqLoggedIn;
    /**
     * Shared by the personal and legal logins: each attempt replaces it, and that attempt's
     * callback dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Built in onCreate; serves both the password login (checkLogin) and the QQ binding lookup
     * (isBound).
     */
    AccountService2 loginService;
    /**
     * Built in onCreate against the URL stored under "user_ip" plus a trailing slash; used only
     * for legal-entity login.
     */
    SMLoginApi legalService;
    private Tencent tencentAuth;
    /**
     * A new listener is made on each qqLogin call, and onActivityResult hands the same listener to
     * the Tencent SDK so the result reaches it.
     */
    private QqLoginListener qqListener;


    /**
     * Receives the outcome of the Tencent QQ login. Cancel and error only show a warning; success
     * stores the openid and continues with loginByOpenId.
     */
    private class QqLoginListener implements IUiListener {
        @Override
        public void onCancel() {
            Toasty.warning(LoginActivity.this, "").show();
        }

        @Override
        public void onError(UiError error) {
            Toasty.warning(LoginActivity.this, "").show();
        }

        @Override
        public void onComplete(final Object response) {
            // Set before parsing, so handleLoginResult later takes the credentials from the
            // server's LoginInfo instead of the edit fields and skips the flag-1 toast; it stays
            // true even if parsing below fails.
            qqLoggedIn = true;
            // Assumes the SDK hands back a JSONObject; any other type throws ClassCastException
            // here.
            JSONObject obj = (JSONObject) response;
            try {
                // getString throws JSONException if any of the three keys is missing, which aborts
                // before the openid is stored or sent.
                String accessToken = obj.getString("access_token");
                String expiresIn = obj.getString("expires_in");

                String openID = obj.getString("openid");
                // The openid is saved in "setForm" under "openid" before the server lookup,
                // whatever its outcome.
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("openid",openID);
                edit.apply();
                loginByOpenId(openID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Asks the server whether this QQ openid is bound to an account; the request is signed from
     * the openid alone.
     */
    private void loginByOpenId(final String openID) {
        SignBuilder sb = new SignBuilder("" + openID + "");
        loginService.isBound("", sb.build(),
                openID, "qq").enqueue(new Callback<LoginInfoModel>() {
            @Override
            public void onFailure(Call<LoginInfoModel> call, Throwable t) {

                Toasty.info(context,getString(R.string.operatorError)).show();


            }

            @Override
            public void onResponse(Call<LoginInfoModel> call, Response<LoginInfoModel> response) {
                LoginInfoModel loginInfo = response.body();
                // Retrofit gives a null body for a non-2xx reply or an unreadable payload; either
                // case only shows the generic error.
                if (loginInfo == null) {
                    Toasty.info(context,getString(R.string.operatorError)).show();
                } else if (loginInfo.getFlag().getSucessFlag() == 0) {

                    // Flag 0 means the openid is not bound: the server's message is shown,
                    // BindingActivity opens with type "qq", and this screen closes.
                    Toasty.info(context,loginInfo.getFlag().getError()).show();
                    Intent bindIntent = new Intent();
                    bindIntent.setClass(context, BindingActivity.class);
                    bindIntent.putExtra("type", "qq");
                    startActivity(bindIntent);
                    finish();

                } else {
                    // Any flag other than 0, including failure codes, goes to handleLoginResult,
                    // whose default branch shows the server message.
                    handleLoginResult(loginInfo);
                }
            }
        });
    }

    /**
     * Sends the login button to the personal or the legal flow, depending on the mode chosen with
     * the two tab buttons.
     */
    @OnClick
    public void doLogin() {
        if (isNormalPeople) {
            normalLogin();
        } else {
            legalLogin();
        }
    }
    /**
     * Branches on resultCode, not requestCode, so the value the child screen passed to setResult
     * decides the path: 10002 (fingerprint login started with an intent flag) rechecks the user
     * level, 10003 (middle certification) returns the user info, and 10004 passes RESULT_OK
     * straight back to the caller.
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Must run first so a QQ authorisation result reaches qqListener; the codes below belong
        // to the app's own child screens.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        if (resultCode == 10002) {
            checkUserLevel();
        } else
        if (resultCode == 10003) {
           returnUserInfoResult();
        } else
        if (resultCode == 10004){
             setResult(RESULT_OK, null);
            finish();
        }
        return;
    }
    /**
     * Starts in personal mode, matching the loginTypeKey value that onCreate writes.
     */
    private boolean isNormalPeople = true;


    private SharedPreferences preferences;
    /**
     * Emptied at the start of each sendNormalLogin so a previous attempt's records cannot carry
     * over.
     */
    List<HashMap<String, String>> loginRecords = new ArrayList<HashMap<String, String>>();

    private String savedFieldS = "";
    private String savedFieldT = "";
    private String savedFieldU = "";

    // 标记是否已经登陆
    private boolean loginSucceeded = false;

    // 是否选择记住密码
    private boolean rememberPassword = false;
    /**
     * Phone number sent with the latest checkLogin request: the SIM number when one was read, else
     * the phone field.
     */
    private String phoneNumber;
    /**
     * Stays empty until a SIM line number of at least 11 characters is read; it then holds that
     * number's last 11 characters.
     */
    private String simPhoneNumber = "";
    /**
     * True only for server flag 1; handleLoginResult then navigates at once, while for flag 11 the
     * change-phone dialog does it.
     */
    private boolean needsBinding = false;


    /**
     * Taken from the "intent_flag" extra in onCreate and stays null when the extra is absent. Null
     * or empty means a standalone login that just finishes; otherwise the caller expects a result
     * from the user-level check.
     */
    public String intentFlag;
    @BindView(R.id.layout_legal_people_register)
    LinearLayout legalPeopleLayout;
    /**
     * Overwritten by isExitIntent and isDelSpIntent with the launching intent.
     */
    private Intent intent;

    // 指纹登录
    private void fingerprintLogin() {
        // Checks in order: fingerprint hardware present, a fingerprint enrolled on the device,
        // then fingerLoginKey, which is only true once the user has turned fingerprint login on in
        // settings after logging in.
        if (!Reprint.isHardwarePresent()) {
            Toasty.info(context,"当前设备不支持指纹登录！").show();
        } else {
            if (Reprint.hasFingerprintRegistered())
            {
                if (preferences.getBoolean(PrefKeys.fingerLoginKey,false)) {
                    Intent fingerIntent = new Intent();
                    fingerIntent.setClass(context, FingerprintActivity.class);
                    fingerIntent.putExtra("type","login");
                    // A standalone login hands over to FingerprintActivity and closes; with an
                    // intent flag the flag is forwarded and the result comes back as 10002 to
                    // onActivityResult.
                    if (StringUtils.isEmpty(intentFlag)) {
                        startActivity(fingerIntent);
                        finish();
                    }
                    else
                    {
                        fingerIntent.putExtra("intent_flag",intentFlag);
                        startActivityForResult(fingerIntent,10002);
                    }
                }
                else
                {
                    Toasty.info(context,"请登录后在系统设置中开启指纹(面容)登录").show();
                }
            }
            else
            {
                Toasty.info(context,"").show();
            }
        }
    }

    @OnClick
    public void setLegalPeopleLayout() {
        // Switches to legal mode: swaps the two buttons' styles, shows the credit-code form, saves
        // the mode under loginTypeKey and hides quick login, which is for personal accounts only.
        isNormalPeople = false;
        normalPeopleButton.setBackground(getDrawable(R.drawable.blue_border_bg));
        normalPeopleButton.setTextColor(getColor(R.color.colorPrimary));
        normalPeopleLayout.setVisibility(View.GONE);
        legalPeopleButton.setBackground(getDrawable(R.drawable.login_register_button));
        legalPeopleButton.setTextColor(getColor(R.color.common_white));
        legalPeopleLayout.setVisibility(View.VISIBLE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PrefKeys.loginTypeKey, PrefKeys.legalPeopleKey);
        editor.apply();
        fastLogin.setVisibility(View.GONE);
    }

    @OnClick
    public void setNormalPeopleLayout() {
        // Reverse of setLegalPeopleLayout: restores the personal form and quick-login row and
        // saves normalPeopleKey as the login type.
        isNormalPeople = true;
        normalPeopleButton.setBackground(getDrawable(R.drawable.login_register_button));
        normalPeopleButton.setTextColor(getColor(R.color.common_white));
        normalPeopleLayout.setVisibility(View.VISIBLE);
        legalPeopleButton.setBackground(getDrawable(R.drawable.blue_border_bg));
        legalPeopleButton.setTextColor(getColor(R.color.colorPrimary));
        legalPeopleLayout.setVisibility(View.GONE);


        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PrefKeys.loginTypeKey, PrefKeys.normalPeopleKey);
        editor.apply();
        fastLogin.setVisibility(View.VISIBLE);
    }

    //QQ登录
    private void qqLogin()
    {
        // The QQ SDK is only called when the mobile QQ package is installed; otherwise only a
        // warning is shown.
        if (!isQqInstalled()) {
            Toasty.warning(context,"").show();
        } else {
                    qqListener = new QqLoginListener();
                    tencentAuth = Tencent.createInstance(AppPaths.emptyValue, getApplicationContext());
                    // Requests the "all" scope; the SDK reports back through qqListener, which
                    // onActivityResult feeds.
                    tencentAuth.login(LoginActivity.this, "all", qqListener);
        }
    }
    //微信登录
    private void wechatLogin() {
        // When a caller is waiting for a result, loanLoginKey is set to true before the request
        // leaves for WeChat, so the flow that receives the WeChat reply can tell this login was
        // started by a caller.
        if (!StringUtils.isEmpty(intentFlag))
        {
            PrefsUtil.putBooleanPref(preferences, PrefKeys.loanLoginKey, true);
        }
        // The API object is kept in the static MyApplication.wxApi and registered before the
        // install check, so it is set up even when the request is not sent.
        MyApplication.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        MyApplication.wxApi.registerApp("YOUR_WECHAT_APP_ID");
        if (MyApplication.wxApi != null
                && isWechatInstalled()) {
            // Asks WeChat for an authorisation with the snsapi_userinfo scope; the reply is not
            // delivered to this activity.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "";
            MyApplication.wxApi.sendReq(req);
        } else {
            Toasty.warning(context,"").show();
        }
    }

    /**
     * Sets the "sbfirst" and "gjjirst" values in sharePreArea back to "0" after every successful
     * personal or legal login.
     */
    private void resetFirstLaunchFlags(String newLicence) {
        // 重置相关信息
    MyApplication.sharePreArea.putValue("sbfirst", "0");

    MyApplication.sharePreArea.putValue("gjjirst",
            "0");
    }


    /**
     * Reads the gender digit of a Chinese ID number: index 16 of an 18-character number or index
     * 14 of a 15-character one. An odd digit returns "男"; an even digit or any other length
     * returns an empty string. Example: an 18-character number with '7' at index 16 gives 7 % 2 =
     * 1, so "男"; with '4' it gives "". A non-digit at that position makes parseInt throw
     * NumberFormatException.
     */
    public String getSexFromIdCard(String idcard) {
        String sexCode;
        if (idcard.length() == 18) {
            sexCode = idcard.substring(16, 17);
            return (Integer.parseInt(sexCode) % 2) != 0 ? "男" : "";

        } else if (idcard.length() == 15) {
            sexCode = idcard.substring(14, 15);
            return (Integer.parseInt(sexCode) % 2) != 0 ? "男" : "";
        }
        return "";
    }

    // 支付宝授权登录
    private void startAlipayLogin() {
        // Builds the parameter map for an Alipay authorisation and signs it with SignUtil.
        Map<String, String> params = SignUtil.buildSignMap("", "", "", true);
        String orderParam = SignUtil.toQueryString(params);
        String sign = SignUtil.signParams(params, "", true);

        // The auth string is the query-encoded parameters, then "&", then the signature part.
        final String queryString = orderParam + "&" + sign;
        // AuthTask.authV2 blocks until the user finishes in Alipay, so it runs on a new thread and
        // only posts its result map to loginHandler as message 1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask alipay = new AuthTask(LoginActivity.this);
                Map<String, String> result = alipay.authV2(queryString, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                loginHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * Created on the main thread during construction, so the Alipay result posted from the worker
     * thread is handled on the UI thread where the toast may be shown.
     */
    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // Builds a PayResult from the returned map so its status, result code and auth
                    // code can be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj, true);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(payResult.getResultCode(), "200")) {
                    } else {
                        // 其他状态值则为授权失败
                        Toasty.info(context, String.format("authCode:%s", payResult.getAuthCode())).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Scans every installed package for the WeChat package name and returns true on the first
     * match; false if the list is null or has no match.
     */
    private boolean isWechatInstalled() {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same linear scan as isWechatInstalled, looking for the mobile QQ package.
     */
    private boolean isQqInstalled() {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }

        return false;
    }

    /* 法人登录 */
    private void legalLogin() {
        // Both credit code and password must be non-empty; otherwise only a warning is shown and
        // no request is sent.
        String unifiedSocialCode = creditCode.getText().toString();
        String etPassword = creditPassword.getText().toString();

        if (!StringUtils.isEmpty(unifiedSocialCode) && !StringUtils.isEmpty(etPassword)) {
            SignBuilder sb = new SignBuilder(etPassword);
            // Only the SignBuilder form of the password goes to the server, never the typed text.
            String password = sb.build();
            progressDialog = ProgressDialogHelper.
                    showProgressDialog(context, "");
            //登录成功后需要存储登录成功后返回的数据
            legalService.legalLogin(unifiedSocialCode, password).enqueue(new Callback<LegalLoginModel>() {
                @Override
                public void onFailure(Call<LegalLoginModel> call, Throwable t) {
                    Log.i("fr_login", "fail");
                    ProgressDialogHelper.dismissProgressDialog(progressDialog);
                    Toasty.info(context, "").show();
                }

                @Override
                public void onResponse(Call<LegalLoginModel> call, Response<LegalLoginModel> response) {
                    Log.i("fr_login", "success");
                    ProgressDialogHelper.dismissProgressDialog(progressDialog);
                    LegalLoginModel frLogin = response.body();
                    if (frLogin == null) {
                        Toasty.info(context, getString(R.string.operatorError)).show();
                    } else if (frLogin.getSuccess().equals("true")) {
                        String loginDataLocal = frLogin.getResult();
                        SharedPreferences.Editor edit = preferences.edit();
                        //顺带啥这里进行一次存储法人登录的数据
                        edit.putString(PrefKeys.legalKey,loginDataLocal);
                        edit.apply();
                        //解密loginDataLocal 然后进行操作
                        String loginData = StringCipher.decode(loginDataLocal, "123456789");

                        // The decoded text is split on "&" into a map; saveLegalLoginData reads
                        // the keys sfzhm, name, tel, password and errcode from it.
                        HashMap<String, String> loginRecord = CommonUtil.splitToMap(loginData,
                                "&");
                        saveLegalLoginData(loginRecord);
                        // Same rule as the personal login: a standalone login closes the screen, a
                        // login started by a caller goes on to checkUserLevel.
                        if (StringUtils.isEmpty(intentFlag))
                        {
                            finish();
                        }
                        else
                        {
                            checkUserLevel();
                        }
                    } else {//  不成功的解决方案
                        Toasty.info(context, frLogin.getMsg()).show();
                    }
                }
            });
        } else {
            Toasty.warning(this, "输入不能为空").show();
        }

    }

    @OnClick
    public void register() {
        // Opens personal or legal registration depending on the mode chosen on the tabs.
        Intent intent = new Intent();
        intent.setClass(this, isNormalPeople ? RegisterActivity.class : LegalRegActivity.class);
        startActivity(intent);
    }
    /* 普通登录 */
    private void normalLogin() {
        {
            // Both licence and password must be non-empty before anything is read or sent.
            if (licenceEdit.getText().toString().length() == 0
                    ||
                    passwordEdit.getText().toString().length() == 0)
            {
                Toasty.warning(this, "输入不能为空").show();
            } else {
                MyApplication app = (MyApplication) this.getApplicationContext();
                getApplicationContext();
                // Reads isRememberPWD from the same "setForm" file that preferences points to.
                rememberPassword = getSharedPreferences("setForm",
                        MODE_PRIVATE).getBoolean("isRememberPWD", false);
                Log.d("menu_login", "is it rememebered?" + rememberPassword);

                // 准备添加一条缓存记录到配置中
                SignBuilder sb1 = new SignBuilder("" + licenceEdit.getText().toString().toUpperCase() + "");

                HashMap<String, String> newhm = new HashMap<String, String>();
                newhm.put("loginID", "");
                newhm.put("loginPWD", sb1.build());
                // The licence is upper-cased, so a trailing lowercase x in an ID number is handled
                // as X; sendNormalLogin and handleLoginResult do the same.
                String licenceContent = licenceEdit.getText().toString().toUpperCase();
                newhm.put("", licenceContent);
                String passwordContent = passwordEdit.getText().toString();
                newhm.put("", passwordContent);


                HashMap<String, String> loginRecord = new HashMap<String, String>();
                // 保存当前有效的Simphone
                String savedSimPhoneNumber = simPhoneNumber;
                if (savedSimPhoneNumber == "") {
                    loginRecord.put("phoneNO", phoneEdit.getText().toString());
                } else {
                    loginRecord.put("phoneNO", savedSimPhoneNumber);
                }
                // The request itself rereads the edit fields; this method only validates them and
                // reads the preference.
                sendNormalLogin();
            }
        }
    }

    /**
     * Refreshes rememberPassword and locks the licence field (not focusable) when the screen was
     * opened with isExit true and isDelSP false.
     */
    private void restoreLoginState() {
        getApplicationContext();
        rememberPassword = getSharedPreferences("setForm",
                MODE_PRIVATE).getBoolean("isRememberPWD", false);

        // 不从登陆界面过来的就不判断
        if (isExitIntent() && !isDelSpIntent()) {
            licenceEdit.setFocusable(false);
        }
    }

    /**
     * 利用已存在的Sim卡信息填充号码
     */
    private void fillPhoneNumberFromSim() {

        // Without READ_PHONE_STATE the permission is requested with code 0, which
        // onRequestPermissionsResult handles. With it, a line number of at least 11 characters
        // keeps only its last 11: a 14-character number gives substring(3, 14), the final 11
        // characters.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission
                .READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        } else {
            TelephonyManager tManager = (TelephonyManager) this.getSystemService(Context
                    .TELEPHONY_SERVICE);
            if (tManager.getLine1Number() != null && tManager.getLine1Number().length() != 0
                    && tManager.getLine1Number().length() >= 11) {
                simPhoneNumber = (tManager.getLine1Number().length() == 11) ? tManager.getLine1Number
                        ().toString() : tManager.getLine1Number().toString().substring(tManager
                        .getLine1Number().length() - 11, tManager.getLine1Number().length());
                // 拿到号码后给填写框赋值
                phoneEdit.setText(simPhoneNumber);
            }

        }

    }

    /**
     * Reads the boolean "isExit" extra, false when absent, and caches the launching intent in the
     * intent field.
     */
    private boolean isExitIntent() {
        intent = getIntent();
        boolean isExit = intent.getBooleanExtra("isExit", false);
        return isExit;
    }

    private boolean isDelSpIntent() {
        intent = getIntent();
        boolean isDelSP = intent.getBooleanExtra("isDelSP", false);
        return isDelSP;
    }

    /**
     * Picks the ID to store: the new ID if it has exactly 18 characters, else the old ID if it has
     * exactly 15, else an empty string, for which getSexFromIdCard returns "". Name, ID, gender,
     * phone and email go to sharePreArea with nulls stored as "". Name and phone are also copied
     * to "xm_1" and "tel_1" in "setForm".
     */
    private void saveLoginInfo(LoginInfo loginInfo) {
        String userName = loginInfo.getUserName();
        String newIdCardNo = loginInfo.getNewIdCard();
        String oldIdCardNo = loginInfo.getOldIdCard();
        String phoneNO = loginInfo.getPhone();
        String email = loginInfo.getEmail();
        String convertedId = "";
        if (newIdCardNo != null && newIdCardNo.length() == 18)
        {
            convertedId = newIdCardNo;
        }
        else if (oldIdCardNo != null && oldIdCardNo.length() == 15)
        {
            convertedId = oldIdCardNo;
        }

        MyApplication.sharePreArea.putValue("xm", (userName == null) ? "" :
                userName);
        MyApplication.sharePreArea.putValue("sfzh", (convertedId == null) ?
                "" : convertedId);
        MyApplication.sharePreArea.putValue("xb",
                (getSexFromIdCard(convertedId) == null) ? "" : getSexFromIdCard
                        (convertedId));
        MyApplication.sharePreArea.putValue("tel", (phoneNO == null) ? "" :
                phoneNO);
        MyApplication.sharePreArea.putValue("email", (email == null) ? "" :
                email);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString("xm_1", (userName == null) ? "" : userName);
        edit.putString("tel_1", (phoneNO == null) ? "" : phoneNO);
        edit.apply();
    }

    /**
     * Stores the decoded legal-login map: the profile goes to sharePreArea with an empty email,
     * and the login keys go to "setForm" so checkUserLevel and later screens can read sfzhm and
     * pwd back.
     */
    private void saveLegalLoginData(HashMap<String, String> map) {
        /* 保存登录成功的用户数据 */
        MyApplication app = (MyApplication) this.getApplicationContext();
        //保证不进行强制更新
        app.reloadHomePage = true;
        String userNumber = map.get("sfzhm");
        // The name arrives escaped and is turned back into text with CommonUtil.decodeUnicode.
        String userName = CommonUtil.decodeUnicode(map.get("name"));

        String ownPhone = map.get("tel");
        String ownPassword = map.get("password");
        String errorCode = map.get("errcode");

                MyApplication.sharePreArea.putValue("xm", (userName == null) ? "" :
                userName);
        MyApplication.sharePreArea.putValue("sfzh", (userNumber == null) ?
                "" : userNumber);
        MyApplication.sharePreArea.putValue("xb",
                (getSexFromIdCard(userNumber) == null) ? "" : getSexFromIdCard
                        (userNumber));
        MyApplication.sharePreArea.putValue("tel", (ownPhone == null) ? "" :
                ownPhone);
        MyApplication.sharePreArea.putValue("email", "");

        SharedPreferences.Editor edit = preferences.edit();

        // 加密密码
        SignBuilder sb = new SignBuilder("" + userNumber + "");
        // loginPWD is the SignBuilder form of the ID number, the same value the personal login
        // stores.
        String securityCode = sb.build();
        // 保存所需的跟登陆有关的信息
        edit.putBoolean(PrefKeys.isLoggedKey,
                true);
        edit.putString("loginID", "");
        edit.putString("loginPWD", securityCode);
        edit.putString("sfzhm", userNumber);
        edit.putString("pwd", ownPassword);
        edit.putString("email", "");
        edit.putString("phoneNO", ownPhone);
        resetFirstLaunchFlags(userNumber);
        edit.putBoolean("isRememberPWD", true);
        edit.putString("xm", userName);


        //保存错误码
        edit.putInt(PrefKeys.errorCodeKey, Integer.valueOf(errorCode));

        edit.apply();

        // A second editor writes the "xm_1"/"tel_1" copies that saveLoginInfo also keeps for
        // personal logins.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("xm_1", (userName == null) ? "" : userName);
        editor.putString("tel_1", (ownPhone == null) ? "" : ownPhone);
        editor.apply();

    }

    /**
     * Flag 1 is a plain success and shows the server message only for password logins. Flag 11 is
     * also a success: app.imei gets the account's phone and a dialog offers to change the
     * registered phone to the one entered. Any other flag shows the message and changes no state.
     */
    private void handleLoginResult(LoginInfoModel loginInfoModel) {
        int successFlag = loginInfoModel.getFlag().getSucessFlag();
        String resultString = loginInfoModel.getFlag().getError();
        MyApplication app = (MyApplication) context.getApplicationContext();
        switch (successFlag) {
            case 1:
                app.reloadHomePage = true;// 普通登录不进行强制更新
                loginSucceeded = true;
                needsBinding = true;
                if (!qqLoggedIn) {
                    Toasty.warning(context, resultString).show();
                }
                break;
            case 11:
                app.reloadHomePage = true;// 普通登录不进行强制更新

                loginSucceeded = true;
                needsBinding = false;

                app.imei = loginInfoModel.getLoginInfo().getPhone();// 此时imei为当前登陆用户的手机号码
                showChangePhoneDialog(context, resultString + " 是否更改注册手机号码为当前登陆手机号码？", phoneEdit.getText().toString());
                break;
            default:
                Toasty.warning(context, resultString).show();
                break;
        }
        // Profile and credentials are saved only after a success that includes LoginInfo. A QQ
        // login takes the ID and password from the server's LoginInfo; a password login takes them
        // from the fields, with the licence upper-cased.
        if (loginSucceeded && loginInfoModel.getLoginInfo() != null) {
            saveLoginInfo(loginInfoModel.getLoginInfo());
            // 保存登陆时间
            saveLoginTime();
            SharedPreferences sharedPreferences = context.getSharedPreferences("setForm",
                    MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            String licenceAddress = qqLoggedIn ? loginInfoModel.getLoginInfo().getNewIdCard() : licenceEdit.getText().toString().toUpperCase();
            String psw = qqLoggedIn ? loginInfoModel.getLoginInfo().getPwd() : passwordEdit.getText().toString();

            // loginPWD is signed from the licence, matching how sendNormalLogin signs its request.
            SignBuilder sb1 = new SignBuilder("" + licenceAddress + "");

            edit.putBoolean(PrefKeys.isLoggedKey, true);
            edit.putString("loginID", "");
            edit.putString("loginPWD", sb1.build());
            edit.putString("sfzhm", licenceAddress);
            edit.putString("pwd", psw);
            edit.putString("email", loginInfoModel.getLoginInfo().getEmail());
            edit.putString("phoneNO", loginInfoModel.getLoginInfo().getPhone());
            resetFirstLaunchFlags(licenceAddress);
            edit.putBoolean("isRememberPWD",
                    true);
            edit.putString("xm", loginInfoModel.getLoginInfo().getUserName());
            edit.apply();

            // Only flag 1 navigates here; for flag 11 the dialog's buttons decide what comes next.
            if (needsBinding) {
                if (StringUtils.isEmpty(intentFlag))
                {
                   finish();
                }
                else
                {
                     checkUserLevel();
                }
            }
            // Cleared and set on every stored success, whichever branch navigated.
            app.autoLogin = false;
            app.pushEnabled = true;
        }
    }

    /**
     * Opens AsChangeNOActivity with the new phone number, then finishes the given context, which
     * must be an Activity or the cast throws ClassCastException.
     */
    private static void startChangePhoneActivity(Context context, String newPhoneNO, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(context, AsChangeNOActivity.class);
        intent.putExtra("newPhoneNo", newPhoneNO);

        context.startActivity(intent);
        ((Activity)context).finish();
    }

    // 保存登陆时间
    private void saveLoginTime() {
        // Saves the login time under loginTimeKey as "yyyy-MM-dd HH:mm:ss" with the China locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        String currentTime = sdf.format(new Date());
        CommonUtil.putStringPref(preferences, PrefKeys.loginTimeKey, currentTime);
    }

    /**
     * Runs when the user keeps the registered phone: a standalone login closes, a caller's login
     * goes on to checkUserLevel.
     */
    private void onDialogConfirm(DialogInterface dialog, int which) {
        if (StringUtils.isEmpty(intentFlag))
        {
            finish();
        }
        else
        {
             checkUserLevel();
        }
    }

    public void showChangePhoneDialog(Context context, String msg, String newPhoneNO) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The positive button, labelled "否" (no), keeps the current phone and continues; the
        // negative one, "是" (yes), goes to the phone-change screen.
        builder.setMessage(msg).setPositiveButton("否", (dialog, which) -> onDialogConfirm(dialog, which)).setNegativeButton("是", ((dialog, which) -> startChangePhoneActivity(context,newPhoneNO,dialog,which)));
        builder.create().show();
    }

    //发送登陆请求
    private void sendNormalLogin() {
        // The upper-cased licence is both sent and signed, so the server sees the same form that
        // handleLoginResult stores.
        final String id = licenceEdit.getText().toString().toUpperCase();
        String psw = passwordEdit.getText().toString();
        SignBuilder sb1 = new SignBuilder("" + id + "");

        // Prefers the number read from the SIM; the typed phone is used only when no SIM number
        // was found.
        phoneNumber = simPhoneNumber != "" ? simPhoneNumber : phoneEdit.getText().toString
                ();

        // 发送登陆请求时清空一次，以免上次登陆信息影响本次登陆
        loginRecords.clear();
        progressDialog = ProgressDialogHelper.
                showProgressDialog(context, "");
        String interfaceVersion = preferences.getString(PrefKeys.interfaceVersionKey, "");
        // Sends licence, plain password, phone, "android" plus the OS version, and the app version
        // name; the progress dialog is dismissed on both outcomes.
        loginService.checkLogin("", sb1.build(), id,
                psw, phoneNumber, "",
                "android"+CommonUtil.getSystemVersion(), AppUtils.getAppVersionName
                        ()).enqueue(new Callback<LoginInfoModel>() {

            @Override
            public void onFailure(Call<LoginInfoModel> call, Throwable t) {
                ProgressDialogHelper.dismissProgressDialog(progressDialog);
                Toasty.warning(context,getString(R.string.operatorError)).show();
                Logger.e(t, "");
            }

            @Override
            public void onResponse(Call<LoginInfoModel> call, Response<LoginInfoModel> response) {
                LoginInfoModel model = response.body();
                if (model != null) {
                    // handleLoginResult runs before the dialog is dismissed, so its own dialog or
                    // navigation happens while the progress dialog is still showing.
                    handleLoginResult(model);
                } else {
                    Toasty.warning(context, "").show();
                }
                ProgressDialogHelper.dismissProgressDialog(progressDialog);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before the check so it triggers at most once per time it is set.
        if (needsLoginRefresh) {
            needsLoginRefresh = false;
            checkUserLevel();
        }//需要登录操作 这里执行
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // 菜单部分，服务器切换
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_login_network:

                // The saved "netid" is a string index, "0" by default, that preselects the current
                // carrier; a non-numeric value makes Integer.valueOf throw.
                int currentIndex = Integer.valueOf(preferences.getString("netid", "0"));
                new AlertDialog.Builder(context)
                        .setTitle("")
                        .setSingleChoiceItems(new String[]{"移动网络", "联通网络", "电信网络"}, currentIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SharedPreferences.Editor edit = preferences.edit();
                                // Each choice sets MyApplication.serverUrl, clears the user name
                                // and loads the matching stored user id. The fallback URL is
                                // replaced only when that carrier's stored page is non-empty, and
                                // the chosen index is saved as "netid".
                                switch (which) {
                                    case 0:
                                        MyApplication.serverUrl = "http://111.47.64.145:8002/";
                                        MyApplication.userName = "";
                                        MyApplication.userId = preferences.getString("ws_yd",
                                                "");
                                        if (!preferences.getString("html_yd", "").equals("")) {// 如果存在则赋值
                                            MyApplication.fallbackServerUrl = preferences.getString("html_yd",
                                                    "");
                                        }
                                        edit.putString("netid", "0");
                                        break;
                                    case 1:
                                        MyApplication.serverUrl = "http://158.19.178.113:8002/";
                                        MyApplication.userName = "";
                                        MyApplication.userId = preferences.getString("ws_lt",
                                                "");
                                        if (!preferences.getString("html_lt", "").equals("")) {// 如果存在则赋值
                                            MyApplication.fallbackServerUrl = preferences.getString("html_lt",
                                                    "");
                                        }
                                        edit.putString("netid", "1");
                                        break;
                                    case 2:
                                        MyApplication.serverUrl = "http://219.139.130.121:8002/";
                                        MyApplication.userName = "";
                                        MyApplication.userId = preferences.getString("ws_dx",
                                                "");
                                        if (!preferences.getString("html_dx", "").equals("")) {// 如果存在则赋值
                                            MyApplication.fallbackServerUrl = preferences.getString("html_dx",
                                                    "");
                                        }
                                        edit.putString("netid", "2");
                                        break;
                                    default:
                                        break;
                                }
                                edit.apply();
                                dialog.dismiss();

                            }
                        }).setNegativeButton("", null).show();
                break;
            case R.id.menu_login_operation:

                // The help item opens NormalActivity on the page stored under "html_Description".
                Intent intent = new Intent();
                intent.setClass(context,
                        NormalActivity.class);
                intent.putExtra("url", preferences.getString("html_Description", ""));
                intent.putExtra("title", "");
                startActivity(intent);

                break;


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a fresh ApiService and asks for the user level with the "sfzhm" and "pwd" saved at
     * login, signed from the licence. Level 1 sets comeFrom to "loan" and opens middle
     * certification, whose 10003 result leads to returnUserInfoResult. Any other level returns the
     * user info at once. A network failure shows an error and closes; a null body does nothing and
     * leaves the screen open.
     */
    private void checkUserLevel() {
        ApiService apiService = RetrofitClient.createServiceWithIp(context, ApiService.class);
        String licence = preferences.getString("sfzhm", "");
        String pwd = preferences.getString("pwd", "");

        String sign = new SignBuilder("" + licence + "").build();

        apiService.getUserLevel("", sign, licence, pwd).enqueue(new Callback<UserLevelModel>() {

            @Override
            public void onFailure(Call<UserLevelModel> call, Throwable t) {
                Logger.e(t, "");
                Toasty.info(context, getString(R.string.operatorError)).show();
                finish();
            }

            @Override
            public void onResponse(Call<UserLevelModel> call, Response<UserLevelModel> response) {
                UserLevelModel model = response.body();
                if (model != null) {
                    if (model.getUserLevel().getUserlevel() == 1) {
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putString("comeFrom","loan");
                        edit.apply();
                        Intent intent = new Intent();
                        intent.setClass(context, MiddleCertificationHomeActivity.class);
                        intent.putExtra("intent_flag","login");
                        startActivityForResult(intent,10003);
                    } else {
                        try {
                            String name = preferences.getString("xm", "");
                            String phoneNo = preferences.getString("phoneNO", "");
                            String idCard = preferences.getString("sfzhm", "");
                            String useLevel = model.getUserLevel().getUserlevel() + "";
                            JSONObject jsonObject = new JSONObject();
                            // Each field is encoded with StringCipher and AppPaths.fallbackCode;
                            // "uId" carries the same ID number as "idCard".
                            jsonObject.put("name", StringCipher.encode(name, AppPaths.fallbackCode));
                            jsonObject.put("phone", StringCipher.encode(phoneNo, AppPaths.fallbackCode));
                            jsonObject.put("idCard", StringCipher.encode(idCard, AppPaths.fallbackCode));
                            jsonObject.put("uId", StringCipher.encode(idCard, AppPaths.fallbackCode));
                            jsonObject.put("authStatus", StringCipher.encode(useLevel, AppPaths.fallbackCode));

                            Intent intent=new Intent();
                            intent.putExtra("user", jsonObject.toString());
                            // The caller receives the JSON under the "user" extra with RESULT_OK,
                            // then this screen closes.
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same request as checkUserLevel, but any non-null reply returns the encoded user JSON
     * whatever the level, since certification has just finished.
     */
    private void returnUserInfoResult() {
        ApiService apiService = RetrofitClient.createServiceWithIp(context, ApiService.class);
        String licence = preferences.getString("sfzhm", "");
        String pwd = preferences.getString("pwd", "");

        String sign = new SignBuilder("" + licence + "").build();

        apiService.getUserLevel("", sign, licence, pwd).enqueue(new Callback<UserLevelModel>() {

            @Override
            public void onFailure(Call<UserLevelModel> call, Throwable t) {
                Logger.e(t, "");
                Toasty.info(context, getString(R.string.operatorError)).show();
                finish();
            }

            @Override
            public void onResponse(Call<UserLevelModel> call, Response<UserLevelModel> response) {
                UserLevelModel model = response.body();
                if (model != null) {
                        try {
                            String name = preferences.getString("xm", "");
                            String phoneNo = preferences.getString("phoneNO", "");
                            String idCard = preferences.getString("sfzhm", "");
                            String useLevel = model.getUserLevel().getUserlevel() + "";
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("name", StringCipher.encode(name, AppPaths.fallbackCode));
                            jsonObject.put("phone", StringCipher.encode(phoneNo, AppPaths.fallbackCode));
                            jsonObject.put("idCard", StringCipher.encode(idCard, AppPaths.fallbackCode));
                            jsonObject.put("uId", StringCipher.encode(idCard, AppPaths.fallbackCode));
                            jsonObject.put("authStatus", StringCipher.encode(useLevel, AppPaths.fallbackCode));

                            Intent intent=new Intent();
                            intent.putExtra("user", jsonObject.toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            }
        });
    }

    /**
     * 相应权限申请的后续处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {


        // Handles request code 0 from fillPhoneNumberFromSim; only a single granted result goes on
        // to read the SIM number.
        switch (requestCode) {
            case 0:
                if ((grantResults.length == 1)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    TelephonyManager tManager = (TelephonyManager) this.getSystemService(Context
                            .TELEPHONY_SERVICE);
                    // 已经读取到了SIM卡的号码，直接利用它
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                            != PackageManager.PERMISSION_GRANTED && ActivityCompat
                            .checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                            PackageManager.PERMISSION_GRANTED && tManager.getLine1Number() != null && tManager.getLine1Number().length() != 0
                            && tManager.getLine1Number().length() >= 11) {
                        // Same trimming as fillPhoneNumberFromSim: keeps the last 11 characters of
                        // a longer line number.
                        simPhoneNumber = (tManager.getLine1Number().length() == 11)
                                ? tManager.getLine1Number().toString() : tManager.getLine1Number()
                                .toString().substring(tManager.getLine1Number().length() - 11,
                                        tManager.getLine1Number().length());
                        // 拿到号码后给填写框赋值
                        phoneEdit.setText(simPhoneNumber);
                    }
                }
                break;
            default:
                break;
        }

        return;
    }


    /* 登录界面的处理（有关按钮和登录相关） */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the content view and ButterKnife binding come before any view is
        // used, and context is set before any callback can run.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        this.context = LoginActivity.this;
        instance = this;
        ButterKnife.bind(this);
        try {
            // Inside try because getExtras() or the "intent_flag" value may be null; the exception
            // is caught and intentFlag stays null, which means a standalone login.
            intentFlag = getIntent().getExtras().get("intent_flag").toString();
        } catch(Exception e){
           e.printStackTrace();
        }

        //获取控件
        licenceEdit = findViewById(R.id.edit_licenceNO_login);
        passwordEdit = findViewById(R.id.edit_password_login);
        phoneEdit = findViewById(R.id.edit_phoneNO_login);
        qqLoginImage = findViewById(R.id.qq_login_imageview);
        wechatLoginImage = findViewById(R.id.wc_login_imageview);
        alipayLoginImage = findViewById(R.id.zfb_imageview);
        TextView btnGetPWD = findViewById(R.id.btn_getPWD);
        getApplicationContext();
        // Every launch resets the saved login type to personal, matching the default of
        // isNormalPeople.
        preferences = getSharedPreferences("setForm", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(PrefKeys.loginTypeKey, PrefKeys.normalPeopleKey);
        edit.apply();

        // Both services are created once here, so their base URLs are those in effect when the
        // screen opens.
        loginService = RetrofitClient.createServiceWithIp(context, AccountService2.class);

        String fallbackServerUrl = preferences.getString("user_ip", "");
        legalService = RetrofitClient.createServiceWithUrl(SMLoginApi.class, fallbackServerUrl + "/");

        tvVersion.setText("" + AppUtils.getAppVersionName());

        // restoreLoginState runs before fillPhoneNumberFromSim, and both need the edit fields
        // found above.
        restoreLoginState();
        fillPhoneNumberFromSim();
        btnGetPWD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;

                // The forgotten-password page depends on the active mode: "html_pwd" for personal
                // accounts, "html_frpwd" for legal ones.
                if (isNormalPeople)
                {
                    url = preferences.getString("html_pwd", "");
                }
                else
                {
                    url = preferences.getString("html_frpwd", "");
                }

                Intent intent = new Intent();
                intent.setClass(LoginActivity.this,
                        NormalActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });
        //qq登录的点击事件
        qqLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                qqLogin();
            }
        });
        wechatLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wechatLogin();
            }
        });
        alipayLoginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAlipayLogin();
            }
        });
        zwlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fingerprintLogin();
                }
            });

    }
}
