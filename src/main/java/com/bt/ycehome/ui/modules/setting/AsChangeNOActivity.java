/*
 * Lets the user change the account's phone number in two steps: request a verification code by SMS
 * or by voice call for the number typed in, then submit that number together with the code. The
 * code requests and the final change all go through AccountService2, built by RetrofitClient, and
 * run asynchronously. Each result is shown as a toast carrying the server's flag message. The
 * "setForm" preferences supply the stored login ID, passwords and sfzhm that identify and sign the
 * requests. When the success flag is 1, the new number is written to the "phoneNO" preferences, to
 * "setForm" and to MyApplication.sharePreArea under "tel", and then the screen closes.
 */
package com.bt.ycehome.ui.modules.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.blankj.utilcode.util.StringUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.dialog.ProgressDialogHelper;

import es.dmoral.toasty.Toasty;

public class AsChangeNOActivity extends BaseActivity {
    /**
     * Holds this activity so the anonymous listeners and Retrofit callbacks can build toasts and
     * dialogs.
     */
    private Context context;
    private TextView sendCodeButton,sendVoiceCodeButton;
    /**
     * The "setForm" file, read by both code-sending methods for sfzhm.
     */
    private SharedPreferences preferences;
    /**
     * Assigned only in confirmChangeNO just before its request is enqueued, so it is set whenever
     * that request's callbacks dismiss it.
     */
    private ProgressDialog progressDialog;
    private EditText verifyCodeInput,newPhoneInput;
    /**
     * Taken from the "newPhoneNo" extra and used only to prefill the new-number field.
     */
    private String newPhoneNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_as_change_no);
        this.context = this;
        // Loaded before the click listeners are attached, because both send methods read sfzhm
        // from it.
        preferences = getSharedPreferences("setForm", Context.MODE_PRIVATE);
        sendCodeButton = (TextView) findViewById(R.id.sendCode);
        sendVoiceCodeButton = (TextView) findViewById(R.id.sendVoiceCode);
        newPhoneInput = (EditText) findViewById(R.id.et_nPhone);
        verifyCodeInput = (EditText) findViewById(R.id.et_verifyCode);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {//重发验证码
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        sendVoiceCodeButton.setOnClickListener(new View.OnClickListener() {//重发语音验证码
            @Override
            public void onClick(View v) {
                sendVoiceCode();
            }
        });
        // Prefills the field only when the launching intent carries a non-blank "newPhoneNo";
        // otherwise the field stays empty for the user to type.
        if(getIntent().getExtras()!= null){
            newPhoneNo = getIntent().getExtras().getString("newPhoneNo");
            if(!StringUtils.isTrimEmpty(newPhoneNo)){
                newPhoneInput.setText(newPhoneNo);
            }
        }
    }

    //发送语音验证码
    private void sendVoiceCode() {
        // Only an exactly empty string is rejected, so input made only of spaces still goes to the
        // server.
        String newPhone = newPhoneInput.getText().toString();
        if (newPhone.equals("")) {
            Toasty.warning(context, "请输入新手机号！").show();
            return;
        }
        // A missing sfzhm becomes "", so the request is still signed and sent with an empty id
        // instead of failing locally.
        String str_sfzhm = preferences.getString("sfzhm", "");
        // The signature input is the app id, sfzhm and secret concatenated in that order, and
        // build() yields the value sent as the second argument next to the same app id.
        SignBuilder signBuilder = new SignBuilder("APP_ID_PLACEHOLDER" + str_sfzhm + "APP_SECRET_PLACEHOLDER");
        AccountService2 accountService = RetrofitClient.createServiceWithIp(context, AccountService2.class);
        // Takes the same arguments as sendSmsCode but calls the IVR endpoint, so the code is
        // delivered by voice call.
        Call<BaseModel> call = accountService.sendResetPasswordIvrCode("APP_ID_PLACEHOLDER", signBuilder.build(), str_sfzhm, newPhone);
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                Toasty.warning(context, getString(R.string.operatorError)).show();
            }

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                Toast toast;
                // body() is null for a non-2xx response or an empty body, and that case falls back
                // to the generic operatorError text.
                BaseModel resultModel = response.body();
                if (resultModel != null) {
                    // The server's flag text is shown whether or not sending succeeded, because
                    // the success flag is never checked here.
                    toast = Toasty.warning(context, resultModel.getFlag().getError());
                } else {
                    toast = Toasty.warning(context, getString(R.string.operatorError));
                }
                toast.show();
                return;
            }
        });
    }


    //发送短信验证码
    private void sendSmsCode() {
        // Validates, signs and reports exactly like sendVoiceCode; only the endpoint differs.
        final String newPhone = newPhoneInput.getText().toString();
        if (newPhone.equals("")) {
            Toasty.warning(context, "请输入新手机号！").show();
            return;
        }
        final String str_sfzhm = preferences.getString("sfzhm", "");
        SignBuilder sendResetPasswordCodeSignBuilder = new SignBuilder("APP_ID_PLACEHOLDER" + str_sfzhm + "APP_SECRET_PLACEHOLDER");
        AccountService2 accountService = RetrofitClient.createServiceWithIp(context, AccountService2.class);
        // The SMS endpoint takes the arguments in the same order: app id, signature, sfzhm, new
        // number.
        Call<BaseModel> call = accountService.sendResetPasswordCode("APP_ID_PLACEHOLDER", sendResetPasswordCodeSignBuilder.build(), str_sfzhm, newPhone);
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                Toasty.warning(context, getString(R.string.operatorError)).show();
            }

            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                Toast toast;
                BaseModel sendResetPasswordCodeResultModel = response.body();
                if (sendResetPasswordCodeResultModel != null) {
                    toast = Toasty.warning(context, sendResetPasswordCodeResultModel.getFlag().getError());
                } else {
                    toast = Toasty.warning(context, getString(R.string.operatorError));
                }
                toast.show();
            }
        });
    }

    /**
     * Checks the number first and then the code, so only the first missing field is reported, and
     * it sends the request only when both are non-empty.
     */
    public void confirmChangeNO(View view) {
        //判断是否有输入
        if (newPhoneInput.getText().toString().length() == 0) {
            Toasty.warning(this, "输入不能为空").show();
        }else if(verifyCodeInput.getText().toString().equals("")) {
            Toasty.warning(context, "请输入验证码！").show();
        } else {
            // The dialog is shown before enqueueing and dismissed at the top of both callbacks, so
            // every outcome hides it.
            progressDialog=ProgressDialogHelper.showProgressDialog(context,"正在修改手机号....");
            String userCode, password, carCode, pwd,target;
            // Reads the same "setForm" file that is held in preferences; any missing credential is
            // sent as "".
            SharedPreferences user = context.getSharedPreferences("setForm", Context.MODE_PRIVATE);
            userCode = user.getString("loginID", "");
            password = user.getString("loginPWD", "");
            carCode = user.getString("sfzhm", "");
            pwd = user.getString("pwd", "");
            target=newPhoneInput.getText().toString();
            AccountService2 accountService = RetrofitClient.createServiceWithIp(context, AccountService2.class);
            // Arguments go in this order: login ID, login password, sfzhm, pwd, new number,
            // verification code.
            Call<BaseModel> call = accountService.modifyPhone(userCode, password, carCode, pwd, target,verifyCodeInput.getText().toString());
            call.enqueue(new Callback<BaseModel>() {
                @Override
                public void onFailure(Call<BaseModel> call, Throwable t) {
                    progressDialog.dismiss();
                    Toasty.warning(context, getString(R.string.operatorError)).show();
                }

                @Override
                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                    progressDialog.dismiss();
                    BaseModel changePhoneNO = response.body();

                    if (changePhoneNO == null) {
                        Toasty.warning(context, getString(R.string.operatorError)).show();
                        return;
                    }
                    // The server's message is shown before success is checked, so a rejected
                    // change shows the server's reason while the screen stays open for another
                    // try.
                    Toasty.warning(context, changePhoneNO.getFlag().getError()).show();
                    // Only a flag of exactly 1 counts as success; any other value leaves every
                    // store untouched.
                    if (changePhoneNO.getFlag().getSucessFlag() == 1) {
                        //修改成功
                        SharedPreferences preferences = context.getSharedPreferences("phoneNO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Clearing first leaves the "phoneNO" file holding nothing but the new
                        // number.
                        editor.clear();
                        editor.putString("phoneNO", newPhoneInput.getText().toString());
                        editor.apply();

                        SharedPreferences set = context.getSharedPreferences("setForm", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editSet = set.edit();
                        // The remove and the put sit in one editor, and the put decides the final
                        // value of "phoneNO".
                        editSet.remove("phoneNO");
                        editSet.putString("phoneNO", newPhoneInput.getText().toString());
                        editSet.apply();
                        // Keeps the in-memory shared area's "tel" matching the newly stored
                        // number.
                        MyApplication.sharePreArea.putValue("tel", newPhoneInput.getText().toString());
                        finish();
                    }
                }
            });
        }
    }
}
