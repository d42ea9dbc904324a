/*
 * Registration screen where the user enters a name, licence number, phone number, the password
 * twice and a verification code, can request the code by text or voice, and submits. Each request
 * builds a signature from the trimmed licence number, creates an AccountService2 through
 * RetrofitClient, enqueues the call and shows the server's error text as a toast. Views arrive two
 * ways: ButterKnife.bind fills the annotated fields and wires the @OnClick methods, while onCreate
 * looks up the rest with findViewById. A successful registration stores the phone number in the
 * "setForm" preferences and closes the screen.
 */
package com.bt.ycehome.ui.modules.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.RetrofitClient;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {
    /**
     * These five fields are assigned by findViewById in onCreate, not by the binding, so unbind
     * does not clear them; doReg and both code requests read them.
     */
    private EditText etName;
    private EditText etLicence;
    private EditText etPhone;
    private EditText etPassword;
    private EditText etVerifyCode;
    /**
     * Set to this in onCreate; every toast in the click handlers and network callbacks uses it.
     */
    private Context context;
    /**
     * Each flag records whether its password box currently shows plain text. A toggle flips the
     * flag, input type and icon together, so the three stay in step.
     */
    private boolean passwordOVisible = false;
    private boolean passwordCVisible = false;
    @BindView(R.id.password_visible_o)
    ImageButton passwordVisibleO;
   @BindView(R.id.et_password_c)
    EditText etPasswordC;
    @BindView(R.id.password_visible_c)
    ImageButton passwordVisibleC;

    /**
     * No id is given here; RegisterActivity_ViewBinding attaches this method to the
     * password_visible_c button.
     */
    @OnClick
    public void changePasswordVisibleC() {
        if (passwordCVisible) {
            passwordCVisible = false;
            // Text class plus the password variation masks the input; the visible branch sets the
            // visible-password variation alone.
            etPasswordC.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisibleC.setBackgroundResource(R.mipmap.password_invisible);
        } else {
            passwordCVisible = true;
            etPasswordC.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisibleC.setBackgroundResource(R.mipmap.password_visible);
        }
    }

    @OnClick
    public void changePasswordVisibleO() {
        if (passwordOVisible) {
            passwordOVisible = false;
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisibleO.setBackgroundResource(R.mipmap.password_invisible);
        } else {
            passwordOVisible = true;
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisibleO.setBackgroundResource(R.mipmap.password_visible);
        }
    }

    /**
     * Validates locally before any network work. Length must be 6 to 18 inclusive, so a
     * 5-character "abc12" or a 19-character password stops here with a toast; then both entries
     * must match exactly.
     */
    @OnClick
    public void doReg() {
        final String pw = etPassword.getText().toString();
        final String pwc = etPasswordC.getText().toString();
        if (pw.length() < 6 || pw.length() > 18) {
            Toasty.info(context, "密码长度为6-18!").show();
            return;
        }
        if (!pw.equals(pwc)) {
            Toasty.info(context, "密码要保持一致！").show();
            return;
        }
        // request signature derived from the licence number
        final SignBuilder signBuilder = new SignBuilder("APP_ID_PLACEHOLDER" + etLicence.getText().toString().trim() + "SIGN_SECRET_PLACEHOLDER");
        // Stores the name under the licence number as key before the request goes out, so the
        // entry remains even if registration is rejected.
        saveValue(etLicence.getText().toString(), etName.getText().toString());
        AccountService2 accountService = RetrofitClient.createServiceWithIp(context, AccountService2.class);
        // Arguments are positional; the three empty strings fill parameters this form does not
        // collect.
        Call<BaseModel> call = accountService.register("APP_ID_PLACEHOLDER",
                signBuilder.build(),
                etName.getText().toString(),
                etLicence.getText().toString(),
                etPassword.getText().toString(),
                etPhone.getText().toString(),
                "",
                etVerifyCode.getText().toString(),
                "",
                "");
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel model = response.body();
                // With a missing body or flag nothing is shown; otherwise the server's error text
                // is shown as a warning whether or not registration succeeded.
                if (model != null && model.getFlag() != null) {
                    Toasty.warning(context, model.getFlag().getError()).show();
                    // Only a success flag of 1 saves the phone number and closes the screen; any
                    // other value leaves the form open for correction.
                    if (model.getFlag().getSucessFlag() == 1) {
                        SharedPreferences sp = getSharedPreferences("setForm", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("phoneNO", etPhone.getText().toString());
                        // apply writes in the background, so finish does not wait for the disk.
                        editor.apply();
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                // onFailure covers transport errors and exceptions; rejections the server returns
                // still arrive in onResponse.
                Toasty.warning(context, getString(R.string.operatorError)).show();
            }
        });
    }

    /**
     * The first argument is the key; doReg passes the licence as key and the name as value.
     */
    private void saveValue(String key, String value) {
        MyApplication.sharePreArea.putValue(key, value);
    }


    /**
     * Requests a code for the licence and phone entered; unlike doReg it performs no password
     * checks.
     */
    @OnClick
    public void doSendVerifiCode() {
        final SignBuilder signBuilder = new SignBuilder("APP_ID_PLACEHOLDER" + etLicence.getText().toString().trim() + "SIGN_SECRET_PLACEHOLDER");
        AccountService2 accountService = RetrofitClient.createServiceWithIp(context, AccountService2.class);

        Call<BaseModel> call = accountService.sendRegisterCode("APP_ID_PLACEHOLDER",
                signBuilder.build(),
                etLicence.getText().toString(),
                etPhone.getText().toString());
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel model = response.body();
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
    /**
     * Same request shape as doSendVerifiCode, but it calls sendRegisterIvrCode.
     */
    @OnClick
    public void doSendVoiceVerifiCode() {
        final SignBuilder signBuilder = new SignBuilder("APP_ID_PLACEHOLDER" + etLicence.getText().toString().trim() + "SIGN_SECRET_PLACEHOLDER");
        AccountService2 accountService = RetrofitClient.createServiceWithIp(context, AccountService2.class);

        Call<BaseModel> call = accountService.sendRegisterIvrCode("APP_ID_PLACEHOLDER",
                signBuilder.build(),
                etLicence.getText().toString(),
                etPhone.getText().toString());
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel model = response.body();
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
    public static ArrayList<String> pendingMessages = new ArrayList<>();

        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_reg_new);
            // Binding runs first so the annotated fields and click handlers exist. It also sets
            // listeners on the two code buttons, which the lines below replace.
            ButterKnife.bind(this);
            this.context = this;
            ImageButton btnGetVerifiCode = findViewById(R.id.btn_getVerifiCode);
            ImageButton btnGetVoiceVerifyCode = findViewById(R.id.btn_getVoiceVerifiCode);
            ((MyApplication)getApplicationContext()).setLoggedIn(true);
            etLicence = findViewById(R.id.et_licence);
            etName = findViewById(R.id.et_name);
            etPhone = findViewById(R.id.et_phone);
            etPassword = findViewById(R.id.et_password);
            etVerifyCode = findViewById(R.id.et_verifyCode);

        // These lambdas replace the debounced listeners the binding installed on the same buttons.
        // They reach the same request methods through onVerifyCodeClick and onVoiceCodeClick,
        // without debouncing.
        btnGetVerifiCode.setOnClickListener(view -> {
            onVerifyCodeClick(view);
        });
        btnGetVoiceVerifyCode.setOnClickListener(view -> {
            onVoiceCodeClick(view);
        });

            etPassword.addTextChangedListener(new TextWatcher() {
                boolean empty;

                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // An empty box uses 12sp and any text 16sp; for example, deleting the last
                    // character drops the size back to 12sp.
                    if (charSequence.length() == 0) {
                        empty = true;
                        etPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    } else {
                        empty = false;
                        etPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

        }

        private void onVerifyCodeClick (View btnView){
        doSendVerifiCode();
    }
    private void onVoiceCodeClick (View btnView){
        doSendVoiceVerifiCode();
    }
        @Override
        protected void onResume () {
            super.onResume();
        }

        @Override
        protected void onDestroy () {
            super.onDestroy();
            ((MyApplication)getApplicationContext()).setLoggedIn(false);
        }

        /**
         * Delegates to doReg, so the same validation applies; the View argument is not read.
         */
        public void register (View v){

            doReg();
        }
    }
