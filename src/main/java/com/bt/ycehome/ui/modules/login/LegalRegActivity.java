/*
 * Collects a legal-entity registration form, checks it locally and sends it to the server through
 * AccountService2. The registration request and both verification-code requests are signed with a
 * SignBuilder built from the normalized credit code. Because of that signature, the credit code
 * and the phone number must be filled in before a code can be requested. The register and code
 * buttons reach doReg and sendCode through the click bindings. Every server reply is shown as a
 * toast, and only a registration reply with success flag 1 closes the screen.
 */
package com.bt.ycehome.ui.modules.login;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 法人注册：单位名称、统一社会信用代码、手机号、密码和法人注册验证码
 */
public class LegalRegActivity extends BaseActivity {
    @BindView(R.id.fr_name)
    EditText etName;
    @BindView(R.id.fr_credit_code)
    EditText etCreditCode;
    @BindView(R.id.fr_phone)
    EditText etPhone;
    @BindView(R.id.fr_password)
    EditText etPassword;
    @BindView(R.id.fr_password_c)
    EditText etPasswordC;
    @BindView(R.id.fr_verifyCode)
    EditText etVerifyCode;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_reg);
        ButterKnife.bind(this);
        context = this;
    }

    /**
     * Normalizes the credit code by trimming and upper-casing it, e.g. " 91ab " becomes "91AB".
     * Every use calls this afresh, so the signed value and the sent value always match.
     */
    private String creditCode() {
        return etCreditCode.getText().toString().trim().toUpperCase();
    }

    @OnClick(R.id.fr_reg)
    public void doReg() {
        // The password is taken untrimmed, so surrounding spaces count toward its length and must
        // match the confirmation exactly.
        final String pw = etPassword.getText().toString();
        if (etName.getText().toString().trim().length() == 0 || creditCode().length() == 0
                || etPhone.getText().toString().trim().length() == 0
                || etVerifyCode.getText().toString().trim().length() == 0) {
            Toasty.warning(context, "输入不能为空").show();
            return;
        }
        // Length is checked only after the empty-field check passes: 5 or 19 characters are
        // rejected, and 6 through 18 are accepted.
        if (pw.length() < 6 || pw.length() > 18) {
            Toasty.info(context, "密码长度为6-18!").show();
            return;
        }
        if (!pw.equals(etPasswordC.getText().toString())) {
            Toasty.info(context, "密码要保持一致！").show();
            return;
        }
        // The signature covers the credit code between a fixed prefix and suffix; the same prefix
        // is also sent as the first argument of the request.
        SignBuilder signBuilder = new SignBuilder("smej" + creditCode() + "dzzw321");
        AccountService2 accountService = RetrofitClient.createServiceWithIp(context, AccountService2.class);
        accountService.register("smej", signBuilder.build(),
                etName.getText().toString().trim(),
                creditCode(),
                pw,
                etPhone.getText().toString().trim(),
                "",
                etVerifyCode.getText().toString().trim(),
                "",
                "").enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                // Retrofit gives a null body for a non-2xx reply, and in that case nothing is
                // shown to the user.
                BaseModel model = response.body();
                if (model != null && model.getFlag() != null) {
                    Toasty.warning(context, model.getFlag().getError()).show();
                    // The server's message is shown on success and on refusal alike; only flag 1
                    // finishes the activity.
                    if (model.getFlag().getSucessFlag() == 1) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                Toasty.warning(context, getString(R.string.operatorError)).show();
            }
        });
    }

    @OnClick(R.id.fr_getVerifiCode)
    public void doSendVerifiCode() {
        sendCode(false);
    }

    @OnClick(R.id.fr_getVoiceVerifiCode)
    public void doSendVoiceVerifiCode() {
        sendCode(true);
    }

    // 验证码按信用代码签名，需先填写信用代码和手机号
    private void sendCode(boolean voice) {
        if (creditCode().length() == 0 || etPhone.getText().toString().trim().length() == 0) {
            Toasty.warning(context, "输入不能为空").show();
            return;
        }
        SignBuilder signBuilder = new SignBuilder("smej" + creditCode() + "dzzw321");
        AccountService2 accountService = RetrofitClient.createServiceWithIp(context, AccountService2.class);
        String phone = etPhone.getText().toString().trim();
        // voice chooses sendFrRegisterIvrCode over sendFrRegisterCode, and both receive the same
        // signed arguments.
        Call<BaseModel> call = voice
                ? accountService.sendFrRegisterIvrCode("smej", signBuilder.build(), creditCode(), phone)
                : accountService.sendFrRegisterCode("smej", signBuilder.build(), creditCode(), phone);
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel model = response.body();
                // The screen stays open after a code request so the user can type in the received
                // code.
                if (model != null) {
                    Toasty.warning(context, model.getFlag().getError()).show();
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                Toasty.warning(context, getString(R.string.operatorError)).show();
            }
        });
    }
}
