/*
 * Lets the user set a new password by typing it twice, with an eye button beside each field that
 * switches it between masked and plain text. Confirm checks the input locally, then sends the
 * first password to AccountService.changePassword in the background. The request carries an
 * identifier read from the "setForm" preferences under "sfz_fp", so an earlier screen must have
 * stored it, or an empty string is sent. The progress dialog lives in a field so that both the
 * response callbacks and onDestroy can dismiss it. The screen closes only when the server returns
 * success flag 1.
 */
package com.bt.ycehome.ui.modules.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.service.AccountService;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.dialog.ProgressDialogHelper;

import es.dmoral.toasty.Toasty;

public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.password_1)
    EditText password1;
    @BindView(R.id.password_2)
    EditText password2;
    @BindView(R.id.confirmButton)
    Button confirmButton;
	@BindView(R.id.password_visible_o)
	ImageButton passwordVisibleO;
	@BindView(R.id.password_visible_c)
	ImageButton passwordVisibleC;

    private SharedPreferences prefs;
    private Context context;
    private ProgressDialog progressDialog;
    private boolean passwordOneVisible = false;
    private boolean passwordTwoVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_2);
        ButterKnife.bind(this);
        context = this;
        getApplicationContext();
        // Opened once here and read only in confirm, where it supplies the identifier for the
        // request.
        prefs = getSharedPreferences("setForm", MODE_PRIVATE);

        password1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field gets a 12sp font and typed text a 16sp font; only password1 has
                // this listener.
                if (s.length() == 0) {
                    isEmpty = true;

                    password1.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            12);
                } else {
                    isEmpty = false;
                    password1.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            16);
                }
            }

            boolean isEmpty;

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


	@OnClick(R.id.password_visible_c)
	public void changePasswordVisibleC() {

		// The flag starts false, so the first tap reveals the second field and the next tap masks
		// it again.
		if (passwordTwoVisible) {
			passwordTwoVisible = false;
			// Both bits are needed here because the password variation alone does not make an
			// input type that masks the text.
			password2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			passwordVisibleC.setBackgroundResource(R.mipmap.password_invisible);
		} else {
			passwordTwoVisible = true;
			password2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			passwordVisibleC.setBackgroundResource(R.mipmap.password_visible);
		}

	}

	@OnClick(R.id.password_visible_o)
	public void changePasswordVisibleO() {

		// Works like changePasswordVisibleC but uses its own flag and button, so the two fields
		// toggle independently.
		if (passwordOneVisible) {
			passwordOneVisible = false;
			password1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			passwordVisibleO.setBackgroundResource(R.mipmap.password_invisible);
		} else {
			passwordOneVisible = true;
			password1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			passwordVisibleO.setBackgroundResource(R.mipmap.password_visible);
		}

	}

    @OnClick(R.id.confirmButton)
    public void confirm(View view) {
        String password1Str = password1.getText().toString();
        String password2Str = password2.getText().toString();
        // Checks run in order and stop at the first failure, so the user sees one message at a
        // time; isTrimEmpty also rejects input made only of spaces.
        if (StringUtils.isTrimEmpty(password1Str)) {
            Toasty.info(context, getString(R.string.password_1)).show();
            return;
        }
        // The length check uses the untrimmed text and both ends are inclusive: 5 characters are
        // rejected, 6 and 18 are accepted, 19 is rejected.
        if (password1Str.length() < 6 || password1Str.length() > 18) {
            Toasty.info(context, "密码长度为6-18!").show();
            return;
        }
        // password2 is never checked alone; it only has to equal password1, which has already
        // passed the checks above.
        if (!password1Str.equals(password2Str)) {
            Toasty.info(context, getString(R.string.password_error)).show();
            return;
        }
        // The dialog is stored in the field so that the callbacks below and onDestroy can dismiss
        // it.
        progressDialog = ProgressDialogHelper.showProgressDialog(context, "正在提交。。。");
        AccountService accountService = RetrofitClient.createServiceWithIp(context, AccountService.class);
        // Defaults to an empty string when the key was never stored, and the request is still
        // sent.
        String sfzhm = prefs.getString("sfz_fp", "");
        // The signature covers the app id, the identifier and the key joined in that order, so the
        // server must join them in the same order; enqueue returns at once and one of the two
        // callbacks runs later.
        accountService.changePassword("YOUR_APP_ID", new SignBuilder("YOUR_APP_ID" + sfzhm + "YOUR_APP_KEY").build(), sfzhm, password1Str).enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                BaseModel baseModel = response.body();
                // The body is null when the server answers with a non-success HTTP status or an
                // empty body.
                if (baseModel == null) {
                    // 请求失败
                    Toasty.info(context, "修改密码失败！").show();
                } else {
                    // The server's message is shown in every case, but the screen closes only for
                    // flag 1, so the user can retry after any other flag.
                    Toasty.info(context, baseModel.getFlag().getError()).show();
                    if (baseModel.getFlag().getSucessFlag() == 1) {
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Runs on network or conversion errors, where no server message exists, so a
                // generic string is shown.
                Toasty.info(context, getString(R.string.operatorError)).show();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if the activity is destroyed while a request is still running, so
        // the dialog is not left attached to a dead window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
