/*
 * Sends a request to remove the account's third-party binding, with "qq" as the last argument,
 * when the unbind button is pressed. The ID number, password and openid come from the "setForm"
 * preferences, and a SignBuilder signature is computed over the ID number. The Retrofit call runs
 * asynchronously while a progress dialog is shown. Both callbacks dismiss the dialog, and the
 * activity finishes only when the server flags success.
 */
package com.bt.ycehome.ui.modules.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.dialog.ProgressDialogHelper;

import es.dmoral.toasty.Toasty;

//解除第三方账号绑定
public class UnbindingActivity extends AppCompatActivity {
    @BindView(R.id.unbind)
    Button unbind;

    private Context context;
    private SharedPreferences preferences;
    private AccountService2 accountService;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbinding);
        ButterKnife.bind(this);

        context=this;
        preferences=getSharedPreferences("setForm",MODE_PRIVATE);
        // Built once per activity against the configured IP, so every click reuses the same
        // service.
        accountService=RetrofitClient.createServiceWithIp(context,AccountService2.class);
    }


    @OnClick(R.id.unbind)
    public void unbind(){

        // Missing keys fall back to empty strings, so the request is still sent, with empty
        // values.
        String sfzhm=preferences.getString("sfzhm","");
        String pwd=preferences.getString("pwd","");

        // The signed text is the ID number placed between the two constant strings; the first
        // constant is also sent as the first request argument.
        SignBuilder signBuilder =new SignBuilder("YOUR_APP_ID"+sfzhm+"YOUR_SIGN_SECRET");

        String openId=preferences.getString("openid","");
        progressDialog= ProgressDialogHelper.showProgressDialog(context,"正在解除绑定...");
        Call<BaseModel> call=accountService.unbindWeChat("YOUR_APP_ID",signBuilder.build(),sfzhm,pwd,openId,"qq");

        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {

                ProgressDialogHelper.dismissProgressDialog(progressDialog);
                BaseModel baseModel=response.body();
                if(baseModel==null){
                    Toasty.info(context, getString(R.string.operatorError)).show();
                    return;
                }
                // The server's message is shown whatever the outcome; only a sucessFlag of 1 then
                // closes the screen, and any other value keeps it open for another try.
                Toasty.info(context,baseModel.getFlag().getError()).show();
                if(baseModel.getFlag().getSucessFlag()==1){

                    finish();

                }


            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                ProgressDialogHelper.dismissProgressDialog(progressDialog);
                Toasty.info(context, getString(R.string.operatorError)).show();
            }
        });
    }

}
