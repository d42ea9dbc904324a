/*
 * Shows the signed-in user's account details with the ID and phone numbers partly masked. It also
 * offers entry points to change phone, password and email, read the user agreement, close the
 * account, and manage the WeChat and smk bindings. onCreate binds the views and opens the
 * "setForm" preferences, which every later method reads for the ID number, password, server
 * address and binding page. onResume then refreshes the details and fires two asynchronous status
 * checks each time the screen comes back. Those callbacks store their outcome in wxBound and
 * smkBound, which the click handlers read to pick between bound-state actions and starting a
 * binding flow.
 */
package com.bt.ycehome.ui.modules.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.StringUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.service.ProtocolService;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.dialog.ProgressDialogHelper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AccountSettingsActivity extends BaseActivity {
    /**
     * These views are filled when ButterKnife.bind runs in onCreate and are null before that.
     */
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.sfz)
    TextView sfz;
    @BindView(R.id.phoneNo)
    TextView phoneNo;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.user_agreement)
    TextView userAgreement;
    @BindView(R.id.wx_status)
    TextView wxStatus;
    @BindView(R.id.smk_status)
    TextView smkStatus;

    /**
     * Holds this activity itself, set in onCreate, and is used as the Context for dialogs, toasts
     * and service creation.
     */
    private Context context;
    /**
     * Opened in onCreate and read by nearly every method below, so none of them may run before
     * onCreate.
     */
    private SharedPreferences preferences;
    /**
     * Progress dialog for an in-flight close-account request, kept in a field so both callbacks
     * and onDestroy can dismiss it.
     */
    private Dialog logoutDialog;
    /**
     * Holds the last known smk binding result. It stays false until the first check answers, so a
     * click before then opens the binding page.
     */
    private boolean smkBound;
    /**
     * The "already bound" dialog from smkClick, held so onUnbindConfirm can dismiss it.
     */
    private Dialog unbindDialog;
    /**
     * Set only by loadWxStatus; wxJB does nothing while it is false.
     */
    private boolean wxBound;

    /**
     * Opens the phone change screen; the number shown here is re-read from preferences in onResume
     * when that screen returns.
     */
    @OnClick(R.id.account_setting_modify_phone_control)
    public void changeNO(View view) {
        Intent intent = new Intent();
        intent.setClass(this, AsChangeNOActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.account_setting_modify_password_control)
    public void changePassword(View view) {
        Intent intent = new Intent();
        intent.setClass(this, AsChangePasswordActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.account_setting_modify_email_control)
    public void changeEmail(View view) {
        Intent intent = new Intent();
        intent.setClass(this, AsChangeEmailActivity.class);
        startActivity(intent);
    }


    /**
     * Builds a one-off Retrofit client with the scalars converter, so the body arrives as a raw
     * String that is itself the agreement page address. That address is then opened in
     * NormalActivity with a fixed title.
     */
    @OnClick(R.id.user_agreement)
    public void getAgreementUrl() {
        //拦截器
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level BODY logs the full request and response bodies of this call.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);

        // Retrofit requires a base URL that ends in "/", so one is appended when the stored
        // "user_ip" value lacks it.
        String baseUrl = preferences.getString("user_ip", "");
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }

        Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(httpClient.build())
                .build();
        ProtocolService protocolService = retrofit.create(ProtocolService.class);
        Call<String> call = protocolService.getProtocol();
        call.enqueue(new Callback<String>() {
                   @Override
                   public void onResponse(Call<String> call, Response<String> response) {
                       // A null body, which Retrofit gives for a non-2xx reply, and an empty
                       // string both fall through to the warning toast.
                       String url = response.body();
                       if (url != null && !url.equals("")) {
                           Intent intent = new Intent();
                           intent.setClass(AccountSettingsActivity.this, NormalActivity.class);
                           intent.putExtra("url", url);
                           intent.putExtra("title", "用户协议");
                           startActivity(intent);
                       } else {
                           es.dmoral.toasty.Toasty.warning(AccountSettingsActivity.this, AccountSettingsActivity.this.getString(R.string.operatorError)).show();
                       }
                   }

                   @Override
                   public void onFailure(Call<String> call, Throwable throwable) {
                       es.dmoral.toasty.Toasty.warning(AccountSettingsActivity.this, AccountSettingsActivity.this.getString(R.string.operatorError)).show();
                   }
               }

        );
    }


    /**
     * Asks for a password before closing the account, using the layout's own Submit and Cancel
     * buttons instead of builder buttons. Submit dismisses the dialog first and then passes the
     * inflated view on, because logoutWithPassword reads the typed password from that view.
     */
    @OnClick(R.id.logout)
    public void logoutUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);


        View view = getLayoutInflater().inflate(R.layout.logout_user_password, null);
        builder.setView(view);
        builder.setTitle(R.string.logout_input_password);
        final AlertDialog dialog = builder.create();
        Button submit = (Button) view.findViewById(R.id.submit);
        Button cancel = (Button) view.findViewById(R.id.cancel);
        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        submit.setOnClickListener(v -> {
            dialog.dismiss();

            logoutWithPassword(view);
        });
        dialog.show();

    }

    /**
     * ButterKnife.bind must follow setContentView so the bound views exist. context and
     * preferences are set here because onResume, which always runs after onCreate, depends on
     * both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account);
        ButterKnife.bind(this);

        context = this;
        preferences = context.getSharedPreferences("setForm", Context.MODE_PRIVATE);
    }

    /**
     * Dismisses a progress dialog still showing so it is not left attached to a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
    }

    /**
     * Runs on every return to this screen, so changes made in the phone, email or binding screens
     * show up. The two status loads run in parallel and update their own labels independently.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showUserInfo();
        loadWxStatus();
        loadSmkStatus();
    }

    /**
     * Name and ID number come from MyApplication.sharePreArea, while phone and email come from the
     * "setForm" preferences. A missing value shows as empty text.
     */
    private void showUserInfo() {
        String name = MyApplication.sharePreArea.getValue("xm", "");
        String sfz = MyApplication.sharePreArea.getValue("sfzh", "");
        SharedPreferences sp = context.getSharedPreferences("setForm", Context.MODE_PRIVATE);
        String phone = sp.getString("phoneNO", "");
        String email = sp.getString("email", "");
        this.name.setText(name);
        // Mask the ID number and phone number before showing them
        if (!StringUtils.isTrimEmpty(sfz)) {
            // Keeps the first six characters and appends twelve asterisks, so an 18-character ID
            // shows its first 6 followed by 12 stars.
            sfz = sfz.substring(0, 6) + "************";
        }

        // Only an 11-character phone number is masked, so 12345678901 becomes 123********; any
        // other length is shown unchanged.
        if (!StringUtils.isTrimEmpty(phone) && phone.length() == 11) {
            phone = phone.substring(0, 3) + "********";
        }
        this.sfz.setText(sfz);
        this.phoneNo.setText(phone);
        this.email.setText(email);
    }

    /**
     * Sends a close-account request while a progress dialog shows. The request carries the app id,
     * a SignBuilder signature over a fixed prefix, the ID number and a fixed suffix, the stored ID
     * number and password, and the text typed in the dialog.
     */
    private void logoutWithPassword(View view) {
        logoutDialog = ProgressDialogHelper.showProgressDialog(context, "正在注销。。。");
        String appId = "APP_ID_PLACEHOLDER";
        // The text is read from the R.id.password input of the dialog view passed in.
        EditText idNumber = (EditText) view.findViewById(R.id.password);
        AccountService2 accountService = RetrofitClient.createServiceWithIp(context, AccountService2.class);
        String sfzhm = preferences.getString("sfzhm", "");
        String pass = preferences.getString("pwd", "");
        SignBuilder signBuilder = new SignBuilder("APP_ID_PLACEHOLDER" + sfzhm + "SIGN_SALT_PLACEHOLDER");
        Call<BaseModel> call = accountService.cancelAccount(appId, signBuilder.build(), sfzhm, pass, idNumber.getText().toString());
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                // The progress dialog is dismissed first on every path, success or failure.
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
                BaseModel baseModel = response.body();
                if (baseModel == null) {
                    es.dmoral.toasty.Toasty.info(context, getString(R.string.operatorError)).show();
                } else {
                    // The server's message is shown whatever the outcome. Only a success flag of 1
                    // sets SettingActivity.exitPending and closes this screen.
                    es.dmoral.toasty.Toasty.info(context, baseModel.getFlag().getError()).show();
                    if (baseModel.getFlag().getSucessFlag() == 1) {
                        SettingActivity.exitPending = true;
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable throwable) {
                if (logoutDialog != null) {
                    logoutDialog.dismiss();
                }
                es.dmoral.toasty.Toasty.info(context, getString(R.string.operatorError)).show();
            }
        });

    }

    /**
     * Queries the binding through bindWeChatJc with the stored ID number, password and the fixed
     * argument "1". Only a body whose success flag is 1 counts as bound; a null body, any other
     * flag and a network failure all show not bound.
     */
    private void loadWxStatus() {
        String sfzhm = preferences.getString("sfzhm", "");
        String pass = preferences.getString("pwd", "");
        SignBuilder signBuilder = new SignBuilder("APP_ID_PLACEHOLDER" + sfzhm + "SIGN_SALT_PLACEHOLDER");
        AccountService2 accountService = RetrofitClient.createServiceWithIp(context, AccountService2.class);
        Call<BaseModel> call = accountService.bindWeChatJc("APP_ID_PLACEHOLDER", signBuilder.build(), sfzhm, pass, "1");
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel baseModel = response.body();
                if (baseModel != null && baseModel.getFlag().getSucessFlag() == 1) {
                    wxStatus.setText("已绑定");
                    wxBound = true;
                } else {
                    wxStatus.setText("未绑定");
                    wxBound = false;
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable throwable) {
                wxStatus.setText("未绑定");
                wxBound = false;
            }
        });
    }

    /**
     * Follows the same pattern as loadWxStatus, but sends no password. A null body, a flag other
     * than 1 and a failure all leave smkBound false.
     */
    private void loadSmkStatus() {
        String sfzhm = preferences.getString("sfzhm", "");
        SignBuilder signBuilder = new SignBuilder("APP_ID_PLACEHOLDER" + sfzhm + "SIGN_SALT_PLACEHOLDER");
        ApiService apiService = RetrofitClient.createServiceWithIp(context, ApiService.class);
        Call<BaseModel> call = apiService.checkSmkBinding("APP_ID_PLACEHOLDER", signBuilder.build(), sfzhm);
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model != null) {
                    if (model.getFlag().getSucessFlag() == 1) {
                        smkStatus.setText("已绑定");
                        smkBound = true;
                    } else {
                        smkStatus.setText("未绑定");
                        smkBound = false;
                    }
                } else {
                    smkStatus.setText("未绑定");
                    smkBound = false;
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable throwable) {
                smkStatus.setText("未绑定");
                smkBound = false;
            }
        });
    }

    /**
     * When bound, shows a dialog whose only button, 解绑, starts the unbind. Otherwise it opens the
     * page stored under "html_smk" in NormalActivity to bind.
     */
    @OnClick(R.id.smk_banding)
    public void smkClick() {
        if (smkBound) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示");
            builder.setMessage("你已经绑定了市民卡！");
            builder.setNegativeButton("解绑", (dialog, which) -> {
                onUnbindConfirm(dialog, which);
            });
            // builder.show() creates, shows and returns the dialog, which is kept for
            // onUnbindConfirm to dismiss.
            unbindDialog = builder.show();
        } else {
            Intent intent = new Intent();
            intent.setClass(context, NormalActivity.class);
            intent.putExtra("url", preferences.getString("html_smk", ""));
            intent.putExtra("title", getString(R.string.smk_banding));
            startActivity(intent);
        }
    }

    private void onUnbindConfirm(DialogInterface dialog, int which) {
        unbindDialog.dismiss();
        unbindSmk();
    }

    /**
     * Only a success flag of 1 changes state, flipping the label and smkBound to unbound. A null
     * body or another flag leaves both as they were with no message, while a network failure shows
     * the generic error toast.
     */
    private void unbindSmk() {
        String sfzhm = preferences.getString("sfzhm", "");
        String pass = preferences.getString("pwd", "");
        SignBuilder signBuilder = new SignBuilder("APP_ID_PLACEHOLDER" + sfzhm + "SIGN_SALT_PLACEHOLDER");
        ApiService apiService = RetrofitClient.createServiceWithIp(context, ApiService.class);
        Call<BaseModel> call = apiService.cancelSmkBinding("APP_ID_PLACEHOLDER", signBuilder.build(), sfzhm,
                pass
        );
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel model = response.body();
                if (model != null) {
                    if (model.getFlag().getSucessFlag() == 1) {
                        smkStatus.setText("未绑定");
                        smkBound = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable throwable) {
                es.dmoral.toasty.Toasty.info(context, getString(R.string.operatorError)).show();
            }
        });

    }

    /**
     * Opens WXDetailActivity only when wxBound is true; while unbound or still loading, the click
     * does nothing.
     */
    @OnClick(R.id.wx_banding)
    public void wxJB() {
        if (wxBound) {
            Intent intent = new Intent();
            intent.setClass(context, WXDetailActivity.class);
            startActivity(intent);
        }
    }
}
