/*
 * Receives callbacks from the WeChat SDK and turns a successful WeChat authorization into an app
 * login. onCreate and onNewIntent pass the launching intent to the shared MyApplication.wxApi,
 * which calls back onReq or onResp. For an authorization result, onResp exchanges the code for an
 * access token, loginWithUnionId sends the unionid to the account service, and on success the
 * login fields are written to the "setForm" preferences and to MyApplication.sharePreArea. When
 * the loan flag is set, checkUserLevel and onActivityResult decide whether to go through
 * certification before returning a user JSON through LoginActivity.instance. Almost every path
 * ends in finish(), so the activity lives only for one callback chain.
 */
package com.bt.ycehome.ui.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.blankj.utilcode.util.AppUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.model.certification.UserLevelModel;
import com.bt.ycehome.ui.model.login.WXAccessTokenModel;
import com.bt.ycehome.ui.model.login.WXBangdingModel;
import com.bt.ycehome.ui.modules.login.BindingActivity;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.modules.setting.certification.middle.MiddleCertificationHomeActivity;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.service.WxTokenService;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.StringCipher;
import com.bt.ycehome.ui.util.dialog.ProgressDialogHelper;
import com.bt.ycehome.ui.modules.main.MainActivity;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 微信回调：处理登录授权与小程序返回
 **/
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set to this activity in onCreate and used as the Context for dialogs, toasts and Retrofit
     * services inside the async callbacks.
     */
    private Context context;
    /**
     * Filled in onResp from the current intent so the SendAuth.Resp can be rebuilt from it.
     */
    private Bundle extras;

    /**
     * The "setForm" preferences opened in onCreate; saveLoginTime, checkUserLevel and
     * onActivityResult all read or write through it, so they depend on onCreate having run.
     */
    private SharedPreferences prefs;
    /**
     * Progress dialogs are dismissed in their callbacks and again in onDestroy, so a dialog still
     * showing when the activity dies is closed.
     */
    private Dialog infoDialog;
    private Dialog loginDialog;


    //保存登录时间信息
    private void saveLoginTime(){
        // The pattern gives a local time string with seconds, stored under PrefKeys.loginTimeKey
        // in the same "setForm" file that the login editor writes.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.CHINA);
        Date curDate = new Date();
        String dateStr = formatter.format(curDate);
        CommonUtil.putStringPref(prefs, PrefKeys.loginTimeKey, dateStr);
    }

    /**
     * Sends only the unionid from the token response to bindWeChat; the returned flag decides
     * between the binding screen, an error toast or a full login.
     */
    private void loginWithUnionId(final WXAccessTokenModel accessTokenModel){
        loginDialog = ProgressDialogHelper.showProgressDialog(context, "正在登录。。。");
        AccountService2 service = RetrofitClient.createServiceWithIp(
                context, AccountService2.class);
        // The first two arguments are sent empty, so the server can only match the account by
        // unionid.
        Call<WXBangdingModel> call = service.bindWeChat("", "", accessTokenModel.getUnionid());
        call.enqueue(new Callback<WXBangdingModel>() {

            @Override
            public void onResponse(Call<WXBangdingModel> call, Response<WXBangdingModel> response) {
                // The dialog is dismissed first so it closes whatever the outcome below.
                if (loginDialog != null){
                    loginDialog.dismiss();
                }
                Log.i("wxddd","WXBangdingModel");
                WXBangdingModel bangdingModel = response.body();
                SharedPreferences prefs = context.getSharedPreferences("setForm", Context.MODE_PRIVATE);
                // 为true时登录后需检查用户认证情况，否则登录成功后直接关闭登录界面
                boolean isFromLoan = prefs.getBoolean(PrefKeys.loanLoginKey, false);
                // A null body, as for a non-2xx response, skips the switch and falls through to
                // finish().
                if (bangdingModel != null) {
                    // -1 means no account is bound yet, 0 is an error, 1 is success; any other
                    // value just reaches finish() below.
                    switch (bangdingModel.getFlag().getSucessFlag()) {
                        case -1:
                            Toasty.warning(context,bangdingModel.getFlag().getError()).show();
                            // The binding screen gets type "wx" and the unionid so it can link
                            // this WeChat account to an app account.
                            Intent intent = new Intent();
                            intent.setClass(context, BindingActivity.class);
                            intent.putExtra("type", "wx");
                            intent.putExtra("unionid", accessTokenModel.getUnionid());
                            startActivity(intent);
                            finish();
                            break;

                        case 0://等于0时是错误
                            Toasty.info(context,
                                    bangdingModel.getFlag().getError()).show();
                            break;

                        case 1:
                            // reportLogin reads "sfzhm" synchronously here, before the editor
                            // below is applied, so it sends the value stored by an earlier login,
                            // or "" if there is none.
                            reportLogin();
                            Log.i("wxddd","login");
                            SharedPreferences.Editor editor = prefs.edit();
                            // Id number and password arrive encoded and are decoded with the same
                            // AppPaths.fallbackCode key that checkUserLevel later uses to encode
                            // them.
                            String sfzhm = StringCipher.decode(bangdingModel.getWxBangding().getNewIdCard(), AppPaths.fallbackCode);
                            String pwd = StringCipher.decode(bangdingModel.getWxBangding().getPwd(), AppPaths.fallbackCode);
                            saveLoginTime();
                            // The login signature wraps the id number between the fixed "smej"
                            // prefix and suffix; reportLogin and checkUserLevel build the same
                            // string, so all three must change together.
                            String loginPWD = new SignBuilder(
                                    "smej" + sfzhm + "dzzw321")
                                    .build();
                            // checkUserLevel and onActivityResult later read "xm", "phoneNO",
                            // "sfzhm" and "pwd" from these keys.
                            editor.putBoolean(PrefKeys.isLoggedKey, true);
                            editor.putString("loginID", "smej");
                            editor.putString("loginPWD", loginPWD);
                            editor.putString("sfzhm", sfzhm);
                            editor.putString("pwd", pwd);
                            editor.putString("phoneNO",  bangdingModel.getWxBangding().getPhone());
                            editor.putBoolean("isRememberPWD", true);
                            editor.putString("xm",  bangdingModel.getWxBangding().getUsername());
                            editor.putString("xm_1",  bangdingModel.getWxBangding().getUsername());
                            editor.putString("tel_1",  bangdingModel.getWxBangding().getPhone());

                            // apply() writes to disk asynchronously, but the in-memory values are
                            // visible at once, so checkUserLevel below already sees them.
                            editor.apply();
                            // The same user data is mirrored into MyApplication.sharePreArea, with
                            // "sbfirst" and "gjjirst" reset to "0" on every login.
                            MyApplication.sharePreArea.putValue("sbfirst", "0");
                            MyApplication.sharePreArea.putValue("gjjirst", "0");
                            MyApplication.sharePreArea.putValue("xm",  bangdingModel.getWxBangding().getUsername());
                            // A null decoded id becomes "" here, while the editor above stores it
                            // as given.
                            MyApplication.sharePreArea.putValue("sfzh", sfzhm == null? "": sfzhm);
                            MyApplication.sharePreArea.putValue("tel",  bangdingModel.getWxBangding().getPhone());

                            MyApplication app = (MyApplication) context.getApplicationContext();
                            app.reloadHomePage = true;
                            // The loan path returns early to skip finish() below; checkUserLevel
                            // closes this activity itself or opens certification first.
                            if (isFromLoan) {
                                checkUserLevel();       //认证级别查询后再关闭本页面
                                return;
                            } else {
                                // LoginActivity.instance is static and must be non-null here,
                                // which holds when that screen started the WeChat login.
                                LoginActivity.instance.finish();
                            }
                    }
                }
                // Reached after flag 0, unknown flags, a null body, and a success without the loan
                // flag.
                finish();
            }

            @Override
            public void onFailure(Call<WXBangdingModel> call, Throwable t) {
                if (loginDialog != null){
                    loginDialog.dismiss();
                }
                // Network or conversion failures end the flow with a generic error toast.
                Toasty.warning(context, getString(R.string.operatorError)).show();
                finish();
            }
        });
    }

    /**
     * Reports the login and the app version to the server; both callbacks are empty, so the result
     * and any failure are ignored.
     */
    private void reportLogin() {
        AccountService2 service = RetrofitClient
                .createServiceWithIp(context, AccountService2.class) ;
        SharedPreferences appForm = context.getSharedPreferences("setForm", Context.MODE_PRIVATE);
        String idCardNO = appForm.getString("sfzhm", "");
        String sign = new SignBuilder("smej"+idCardNO+"dzzw321").build();
        Call<BaseModel> call = service.checkLoginVersion
                ("smej", sign,idCardNO, AppUtils.getAppVersionName());
        call.enqueue(new Callback<BaseModel>() {

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {

            }
        });
    }


    /**
     * Queries the user's certification level with the credentials just stored; level 1 goes to
     * certification, any other level returns the user data to LoginActivity.
     */
    private void checkUserLevel() {
        ApiService apiService = RetrofitClient
                .createServiceWithIp(context, ApiService.class);
        // These values come from the editor applied in loginWithUnionId, which must have run
        // first.
        String idCard = prefs.getString("sfzhm", "");
        String loginSign = new SignBuilder("smej" + idCard + "dzzw321").build();
        String pwd = prefs.getString("pwd","");
        Call<UserLevelModel> call = apiService.getUserLevel(
				"smej", loginSign,idCard,pwd);

        call.enqueue(new Callback<UserLevelModel >() {
            @Override
            public void onResponse(Call<UserLevelModel> call, Response<UserLevelModel> response) {
                UserLevelModel model = response.body();

                if (model != null) {

                    int level =  model.getUserLevel().getUserlevel();
                    if (level == 1) {
                        SharedPreferences.Editor editor = prefs.edit();
                        // "comeFrom" is stored as "loan" before the certification screen is
                        // opened.
                        editor.putString("comeFrom", "loan");
                        editor.apply();

                        Intent intent = new Intent();
                        intent.setClass(context, MiddleCertificationHomeActivity.class);
                        intent.putExtra("intent_flag", "login");
                        // Request code 10003; the certification screen's result comes back to
                        // onActivityResult.
                        startActivityForResult(intent, 10003);

                    } else{
                        try {
                            String name = prefs.getString("xm", "");
                            String tel = prefs.getString("phoneNO", "");
                            String idCardNO = prefs.getString("sfzhm", "");
                            // The level becomes its decimal text, so level 2 gives "2".
                            String authStatus = model.getUserLevel().getUserlevel() + "";
                            // uId is the same id number, encoded separately.
                            String uId = idCardNO;
                            JSONObject json = new JSONObject();
                            json.put("name", StringCipher.encode(name, AppPaths.fallbackCode));
                            json.put("phone", StringCipher.encode(tel, AppPaths.fallbackCode));
                            json.put("idCard", StringCipher.encode(idCardNO, AppPaths.fallbackCode));
                            json.put("uId", StringCipher.encode(uId, AppPaths.fallbackCode));
                            json.put("authStatus", StringCipher.encode(authStatus, AppPaths.fallbackCode));
                            Intent intent = new Intent();
                            intent.putExtra("user", json.toString());
                            Log.i("ddd--login-call", json.toString());
                            // The result is set on LoginActivity, so whatever started that screen
                            // for a result receives the "user" JSON.
                            LoginActivity.instance.setResult(RESULT_OK, intent);
                            LoginActivity.instance.finish();
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A null body closes this screen without giving LoginActivity a result.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<UserLevelModel> call, Throwable t) {
                Logger.e(t, "错误信息");
                Toasty.info(context,
                        getString(R.string.operatorError)).show();
                finish();
            }
        });

    }

    /**
     * Only a result code of 10003 builds the user JSON, with authStatus fixed to "2"; any other
     * result skips it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 10003) {
            try {
                JSONObject json = new JSONObject();
                String name = prefs.getString("xm", "");
                String tel = prefs.getString("phoneNO", "");
                String idCardNO = prefs.getString("sfzhm", "");
                json.put("name", StringCipher.encode(name, AppPaths.fallbackCode));
                json.put("phone", StringCipher.encode(tel, AppPaths.fallbackCode));
                json.put("idCard", StringCipher.encode(idCardNO, AppPaths.fallbackCode));
                json.put("uId", StringCipher.encode(idCardNO, AppPaths.fallbackCode));
                // authStatus is fixed to "2" here, unlike checkUserLevel, which uses the level
                // from the server.
                json.put("authStatus", StringCipher.encode("2", AppPaths.fallbackCode));
                Intent intent = new Intent();
                intent.putExtra("user", json.toString());
                Log.i("ddd--login-activityre", json.toString());
                LoginActivity.instance.setResult(RESULT_OK, intent);
                LoginActivity.instance.finish();
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs in every case, so a result other than 10003 closes this screen without setting a
        // result on LoginActivity.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // context must be set before handleIntent, because the callbacks it triggers use it.
        context = this;
        prefs = getSharedPreferences("setForm", Context.MODE_PRIVATE);
        // The shared API is created lazily if nothing else has registered it.
        if (MyApplication.wxApi == null){
            MyApplication.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        }
        // The SDK parses the intent and calls onReq or onResp on this handler.
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs still attached when the activity is destroyed are dismissed so their windows do
        // not outlive it.
        if(infoDialog != null){
            infoDialog.dismiss();
        }
        if(loginDialog != null){
            loginDialog.dismiss();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() in onResp read this new intent's extras instead of the
        // original ones.
        setIntent(intent);
        if (MyApplication.wxApi == null){
            MyApplication.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        }
        MyApplication.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // A message opened from WeChat sends the user to MainActivity and closes this screen.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX){
            Intent intent = new Intent();
            intent.setClass(context, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("wxddd","sssssss_resp");
        // Returning from a mini program only logs extMsg and closes; no login follows.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            Log.i("wxddd","sssssss_resp.minprogram");
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProgramResp.extMsg;

            Log.i("wxddd","" + extraData);
            finish();
        }else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Log.i("wxddd","sssssss_resp.errok");
            extras = getIntent().getExtras();
            // The authorization code is rebuilt from the intent extras that handleIntent parsed.
            SendAuth.Resp res = new SendAuth.Resp(extras);
            String wxCode = res.code;
            infoDialog = ProgressDialogHelper.showProgressDialog(context, "正在获取用户信息。。。");

            // 获取access_token
            Call<WXAccessTokenModel> call = RetrofitClient
                    .createWeixinService(WxTokenService.class)
                    .getAccessToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET",
                            wxCode, "authorization_code");
            // Exchanges the authorization code for an access token using grant type
            // "authorization_code"; the token model carries the unionid used for login.
            call.enqueue(new Callback<WXAccessTokenModel>() {

                @Override
                public void onResponse(Call<WXAccessTokenModel> call, Response<WXAccessTokenModel> response) {
                    if (infoDialog != null){
                        infoDialog.dismiss();
                    }
                    Log.i("wxddd","response");
                    WXAccessTokenModel accessTokenModel = response.body();

                    if (accessTokenModel != null) {
                        // A null errcode marks success; otherwise the server's errmsg is shown and
                        // the screen closes.
                        if (accessTokenModel.getErrcode() == null) {
                            Log.i("wxddd","model");
                            loginWithUnionId(accessTokenModel);
                        } else {
                            Toasty.info(
                                    context,
                                    accessTokenModel
                                            .getErrmsg()).show();
                            finish();

                        }
                    } else {
                        Toasty.info(
                                context,
                                getString(R.string.operatorError)).show();
                        finish();
                    }

                }

                @Override
                public void onFailure(Call<WXAccessTokenModel> call, Throwable t) {
                    if (infoDialog != null){
                        infoDialog.dismiss();
                    }
                    Toasty.info(context,
                            getString(R.string.operatorError)).show();
                    finish();
                }
            });
        } else {
            // Every non-OK errCode, whether cancelled, denied or failed, shows the same cancel
            // message.
            Toasty.warning(context, "取消微信登录").show();
            finish();
        }

    }

}
