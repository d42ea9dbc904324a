/*
 * A full-screen fingerprint prompt that the back key cannot close. It either verifies the user
 * ("verify") or logs in with the saved fingerprint account ("login"). Authentication through
 * Reprint's FingerprintAuthenticator starts in onCreate and again in onRestart, and it is
 * cancelled in onPause. The listening flag decides whether a tap on the swirl restarts it. On a
 * login success, the finger_ credentials saved by FingerLoginSettingActivity are copied back into
 * the active "setForm" keys, the logged-in flag is set, MyApplication's shared area is updated and
 * a login report is sent before the screen finishes.
 */
package com.bt.ycehome.ui.modules.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.FingerprintAuthenticator;
import com.mattprecious.swirl.SwirlView;

public class FingerprintActivity extends AppCompatActivity {
    @BindView(R.id.swirl) SwirlView swirlView;
    @BindView(R.id.result) TextView result;
    /**
     * True while a prompt is active, and false after success, cancel or a fatal failure; a tap
     * restarts only when it is false.
     */
    private boolean listening;
    private SharedPreferences preferences;
    private Context context;
    /**
     * Read from the "type" extra; it decides what a successful authentication does.
     */
    private String type;
    /**
     * Non-empty only when an "intent_flag" extra exists, and in that case a login success returns
     * result code 10002.
     */
    private String intentFlag;

    /**
     * Left empty so the back button does nothing, which forces the user to authenticate.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // swallow the back key, let every other key pass through
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint);
        ButterKnife.bind(this);
        context = this;
        preferences = getSharedPreferences("setForm", Context.MODE_PRIVATE);
        if (getIntent() != null && getIntent().getExtras() != null) {
            type = getIntent().getExtras().getString("type");
        }
        // Missing extras or a missing "intent_flag" throw inside this try and leave intentFlag
        // null.
        try{
            intentFlag = getIntent().getExtras().get("intent_flag").toString();
        }catch (Exception e) {
            e.printStackTrace();
        }
        if(!StringUtils.isEmpty(type)){
            //登陆
            if(type.equals("login")) {
                getSupportActionBar().setTitle("登录");
            }


        }
        // Set before the first attempt so a tap during it does not start a second one.
        listening = true;
        swirlView.setState(SwirlView.State.OFF);
        swirlView.setOnClickListener(v -> {
            if (!listening) startFingerprintAuth();
        });
        startFingerprintAuth();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause releases the sensor, and onRestart starts a fresh attempt.
        cancelAuthentication();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        startFingerprintAuth();
    }

    private void startFingerprintAuth() {
        listening = true;
        result.setText("点击进行指纹验证");
        authenticate();
    }

    /**
     * Shows the error text, and only a fatal failure clears listening; after a non-fatal one the
     * current attempt keeps waiting and taps are ignored.
     */
    private void handleAuthFailure(AuthenticationFailureReason failureReason, boolean fatal,
                                   CharSequence errorMessage, int errorCode) {
        Log.e("failureReason", failureReason.toString());
        Log.e("errorCode", errorCode+"");
        result.setText(errorMessage);
        if(failureReason == AuthenticationFailureReason.AUTHENTICATION_FAILED
                || failureReason == AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED
                || failureReason == AuthenticationFailureReason.SENSOR_FAILED
                || failureReason == AuthenticationFailureReason.LOCKED_OUT){

        }
        if (fatal) {
            listening = false;
        }
        // Replaces the ERROR state that onFailure set just before this call.
        swirlView.setState(SwirlView.State.ON);
    }
    private void authenticate() {
        swirlView.setState(SwirlView.State.ON);
        FingerprintAuthenticator.authenticate(new AuthenticationListener() {
            @Override
            public void onSuccess(int moduleTag) {
                swirlView.setState(SwirlView.State.OFF);
                showAuthSuccess();
                if(type.equals("verify")){
                    // The login screen is opened only when logoutIfExpired returns true; either
                    // way the activity finishes below.
                    if(CommonUtil.logoutIfExpired(preferences)){
                    Intent toIntent = new Intent();
                    toIntent.setClass(context, LoginActivity.class);
                    startActivity(toIntent);}
                }else if(type.equals("login")){
                    //点击登陆事件
                    reportLogin();
                    ((MyApplication)context.getApplicationContext()).reloadHomePage = true;
                    // reportLogin, called above, has already read sfzhm, so the report carries the
                    // sfzhm stored before this login; the puts below restore the fingerprint
                    // account, plus xm_1 and tel_1 copies.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(PrefKeys.isLoggedKey,true);
                    editor.putString("loginID",preferences.getString("finger_loginID",""));
                    editor.putString("loginPWD",preferences.getString("finger_loginPWD",""));
                    editor.putString("sfzhm",preferences.getString("finger_sfzhm",""));
                    editor.putString("pwd",preferences.getString("finger_pwd",""));
                    editor.putString("email",preferences.getString("finger_email",""));
                    editor.putString("phoneNO",preferences.getString("finger_phoneNO",""));
                    editor.putString("xm",preferences.getString("finger_xm",""));
                    editor.putString("xm_1",preferences.getString("finger_xm",""));
                    editor.putString("tel_1",preferences.getString("finger_phoneNO",""));
                    editor.apply();
                    // apply() updates the in-memory preferences at once, so phoneNO, sfzhm and
                    // email read here already return the finger_ values just copied.
                    MyApplication.sharePreArea.putValue("xm",preferences.getString("finger_xm",""));
                    MyApplication.sharePreArea.putValue("tel",preferences.getString("phoneNO",""));
                    MyApplication.sharePreArea.putValue("sfzh",preferences.getString("sfzhm",""));
                    MyApplication.sharePreArea.putValue("email",preferences.getString("email",""));
                    // Example: if the "intent_flag" extra was present, the caller receives 10002;
                    // otherwise no result is set.
                    if(!StringUtils.isEmpty(intentFlag)){
                        setResult(10002,null);
                    }
                }else{
                    // Any other type returns before finish, leaving the screen open.
                    return;
                }
                finish();
            }

            @Override
            public void onFailure(AuthenticationFailureReason authenticationFailureReason, boolean fatal, final CharSequence errorMessage, final int moduleTag, final int errorCode) {
                swirlView.setState(SwirlView.State.ERROR);
                handleAuthFailure(authenticationFailureReason, fatal, errorMessage, errorCode);
            }
        });
    }

    /**
     * Clears listening so a later tap on the swirl can restart authentication.
     */
    private void cancelAuthentication() {
        result.setText("验证已取消");
        listening = false;
        FingerprintAuthenticator.cancelAuthentication();
    }
    private void showAuthSuccess() {
        result.setText("验证成功");
        listening = false;
    }
    /**
     * Sends checkLoginVersion with sfzhm and the app version name, signed like the other requests;
     * both callbacks ignore the outcome.
     */
    private void reportLogin(){
        AccountService2 accountService = RetrofitClient.createServiceWithIp(context,AccountService2.class);
        String sfzhm = preferences.getString("sfzhm","");
        SignBuilder checkLoginVersionSignBuilder = new SignBuilder("APP_ID_PLACEHOLDER"+sfzhm+"APP_SECRET_PLACEHOLDER");
        Call<BaseModel> call = accountService.checkLoginVersion("APP_ID_PLACEHOLDER", checkLoginVersionSignBuilder.build(),sfzhm,AppUtils.getAppVersionName());
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

            }
        });
    }
}
