/*
 * Changes the account password from three entries: the current password, the new password and the
 * new password repeated. Empty entries or a mismatch are rejected locally. Otherwise
 * modifyPassword is sent with the login ID, login password and sfzhm stored in "setForm". The
 * server's flag message is shown, and on success flag 1 the new password is stored under "pwd" and
 * the screen finishes. The button's click reaches confirmChangePWD through the binding that
 * ButterKnife.bind installs in onCreate.
 */
package com.bt.ycehome.ui.modules.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.util.RetrofitClient;

import es.dmoral.toasty.Toasty;

public class AsChangePasswordActivity extends BaseActivity {
    private Context context;
    /**
     * Kept as a field so the response callback can store the value that was sent; each click
     * overwrites it.
     */
    String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_as_change_password);
        // Must follow setContentView so the change_password view exists when the click binding
        // looks it up.
        ButterKnife.bind(this);
        this.context = this;
    }
    @OnClick public void confirmChangePWD(View view){//更改密码
        String verifyPassword;
        EditText verifyNewPWDInput,nPWDInput;
        String pwd;


        // Views are looked up on every click rather than bound once.
        verifyNewPWDInput = (EditText) findViewById(R.id.et_verifyNewPWD);
        nPWDInput = (EditText) findViewById(R.id.et_nPWD);
        pwd = ((EditText) findViewById(R.id.et_PWD)).getText().toString();
        // Emptiness is checked before equality, so a blank new password together with a blank
        // repeat reports empty input, not a mismatch.
        newPassword = nPWDInput.getText().toString();
        verifyPassword = verifyNewPWDInput.getText().toString();


        //判断输入是否为空
        if (pwd.length() == 0 || newPassword.length() == 0 || verifyPassword.length() == 0) {
            Toasty.warning(context, "输入不能为空").show();
        } else if (!newPassword.equals(verifyPassword)) {
            Toasty.warning(context, "您两次数输入不一致").show();
        } else {
            String userCode, password, carCode;
            SharedPreferences user = context.getSharedPreferences("setForm", Context.MODE_PRIVATE);
            userCode = user.getString("loginID", "");
            password = user.getString("loginPWD", "");
            carCode = user.getString("sfzhm", "");
            AccountService2 accountService = RetrofitClient.createServiceWithIp(context, AccountService2.class);
            // Arguments go in this order: login ID, login password, sfzhm, current password as
            // typed, new password.
            Call<BaseModel> call = accountService.modifyPassword(userCode, password, carCode, pwd,newPassword);
            call.enqueue(new Callback<BaseModel>() {
                @Override
                public void onFailure(Call<BaseModel> call, Throwable t) {
                    Toasty.warning(context,getString(R.string.operatorError)).show();
                }

                @Override
                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                    BaseModel changePasswordResult = response.body();

                    // A null body ends silently, unlike onFailure, which shows operatorError.
                    if (changePasswordResult == null) {
                        return;
                    }
                    Toasty.warning(context,changePasswordResult.getFlag().getError()).show();
                    if (changePasswordResult.getFlag().getSucessFlag() == 1) {
                        //修改成功
                        SharedPreferences set = context.getSharedPreferences("setForm", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editSet = set.edit();
                        // The remove and the put share one editor, so "pwd" ends up holding the
                        // new password.
                        editSet.remove("pwd");
                        editSet.putString("pwd", newPassword);
                        editSet.apply();
                        finish();
                    }

                }
            });
        }
    }
}
