/*
 * Lets the user enter a new email and submits it together with the stored login id and password,
 * ID number and account password. On a success flag of 1 it writes the new address to both the
 * "setForm" preferences and MyApplication.sharePreArea and closes, so AccountSettingsActivity
 * shows it when it resumes.
 */
package com.bt.ycehome.ui.modules.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.util.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AsChangeEmailActivity extends BaseActivity {


    private Context context;
    private EditText emailInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_as_change_email);

        context = this;
        emailInput = (EditText) findViewById(R.id.et_nEmail);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only an empty string is rejected; whitespace or any other text is sent as typed.
     */
    public void confirmChangeEmail(View view) {
        String newEmail = emailInput.getText().toString();
        if (newEmail.length() == 0) {
            es.dmoral.toasty.Toasty.warning(this, "输入不能为空").show();
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences("setForm", MODE_PRIVATE);
        // Unlike the account requests in AccountSettingsActivity, this one sends the stored
        // loginID and loginPWD instead of a SignBuilder signature.
        String appId = preferences.getString("loginID", "");
        String appPSW = preferences.getString("loginPWD","");

        String userIdentify = preferences.getString("sfzhm", "");
        String pwd = preferences.getString("pwd", "");

        AccountService2 accountService = RetrofitClient.createServiceWithIp(context, AccountService2.class);
        Call<BaseModel> call = accountService.modifyEmail(appId, appPSW, userIdentify, pwd, newEmail);
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel baseModel = response.body();
                // A null body or null flag is ignored with no message. Otherwise the server
                // message is shown whatever the outcome.
                if (baseModel != null && baseModel.getFlag() != null) {
                    es.dmoral.toasty.Toasty.warning(context, baseModel.getFlag().getError()).show();
                    if (baseModel.getFlag().getSucessFlag() == 1) {

                        // The address is re-read from the input when the reply arrives, so any
                        // edit made while waiting is what gets saved. remove then put on one
                        // editor leaves just the new value.
                        SharedPreferences prefs1 = context.getSharedPreferences("setForm", MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs1.edit();
                        editor.remove("email");
                        editor.putString("email",emailInput.getText().toString());
                        editor.apply();
                        MyApplication.sharePreArea.putValue("email",emailInput.getText().toString());
                        finish();
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                //提示连接失败
                es.dmoral.toasty.Toasty.warning(context, getString(R.string.operatorError)).show();
            }

        });

    }
}
