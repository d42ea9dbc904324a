/*
 * Removes the account's WeChat binding when the relieve button is pressed. A click shows a
 * progress dialog, reads the ID number and password from the "setForm" preferences, signs them
 * with a SignBuilder and sends an asynchronous Retrofit request. The dialog is kept in a field so
 * that both callbacks and onDestroy can dismiss it. A success flag of 1 shows a success toast and
 * closes the screen; anything else shows the server's message or the generic error.
 */
package com.bt.ycehome.ui.modules.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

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
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.dialog.ProgressDialogHelper;

import es.dmoral.toasty.Toasty;

//解除微信绑定
public class WXDetailActivity extends BaseActivity {
    private Context context;
    private SharedPreferences preferences;

    /**
     * Holds the progress dialog from the latest click; it is read by the callbacks and by
     * onDestroy.
     */
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxdetail);

        // This binding is what connects the relieve button's click to relieve().
        ButterKnife.bind(this);
        context=this;


        preferences=context.getSharedPreferences("setForm",MODE_PRIVATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps an open dialog from outliving its window when the screen is
        // destroyed while a request is still running.
        if(dialog!=null) {
            dialog.dismiss();
        }

    }

    @OnClick(R.id.relieve)
    public void relieve(){
        dialog=ProgressDialogHelper.showProgressDialog(context,"正在解除。。。");
        String sfzhm=preferences.getString("sfzhm","");
        String pwd=preferences.getString("pwd","");

        SignBuilder signBuilder =new SignBuilder("YOUR_APP_ID"+sfzhm+"YOUR_SIGN_SECRET");
        // The service is created anew on every click rather than kept in a field.
        AccountService2 accountService2=RetrofitClient.createServiceWithIp(context,AccountService2.class);
        // The final argument "2" is sent as a literal, and unlike UnbindingActivity no openid is
        // included.
        Call<BaseModel> call=accountService2.bindWeChatJc("YOUR_APP_ID",signBuilder.build(),sfzhm,pwd,"2");
        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                if(dialog!=null) {
                    dialog.dismiss();
                }
                BaseModel baseModel=response.body();
                // A null body, as Retrofit gives for a non-success HTTP response, gets the generic
                // error text; a body with a failure flag shows the server's own message.
                if(baseModel!=null){
                    if(baseModel.getFlag().getSucessFlag()==1){
                        Toasty.info(context,"解除绑定成功！").show();
                        WXDetailActivity.this.finish();

                    }else {
                        Toasty.info(context,baseModel.getFlag().getError()).show();
                    }

                }else {
                    Toasty.info(context,getString(R.string.operatorError)).show();
                }
            }

            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {

                if(dialog!=null) {
                    dialog.dismiss();
                }
                Toasty.info(context,getString(R.string.operatorError)).show();

            }
        });
    }

}
