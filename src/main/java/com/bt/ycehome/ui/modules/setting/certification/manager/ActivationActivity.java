/*
 * Activates the signing SDK user for the current account. onCreate checks the stored sign app id
 * and, when migrating, clears an existing certificate. It then calls activate(), which asks the
 * server for an auth code and passes it to the SDK's register call. SDK results delivered to
 * onActivityResult are handed to MessageControler, and registerCallBack stores the returned MSSP
 * id and reports it to the server with saveMsspId. Each failure path finishes the activity; on
 * success it opens CertificationHomeActivity when comeFrom is set, SignChooseActivity when
 * migrating, or just closes.
 */
package com.bt.ycehome.ui.modules.setting.certification.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.org.bjca.signet.helper.bean.ActiveCodeBean;
import cn.org.bjca.signet.helper.bean.OCRInfoBean;
import cn.org.bjca.signet.sdk.MessageControler;
import cn.org.bjca.signet.sdk.OfflineSignResultEntity;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignetCallBack;
import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.signet.sdk.UserEntity;

import com.orhanobut.logger.Logger;
import com.blankj.utilcode.util.StringUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.model.certification.AuthCodeModel;
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.JsonUtil;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.dialog.ProgressDialogHelper;

/**
 * 功能：激活
 */
public class ActivationActivity extends BaseActivity implements SignetCallBack {

    /**
     * The "setForm" preferences file is also opened by the other certification activities: it
     * supplies the sign app id and account values sent to the server, and receives the MSSP id.
     */
    private SharedPreferences preferences;
    private Context context;
    /**
     * Null until onCreate finds a non-blank sign app id; onActivityResult checks it before
     * forwarding anything to MessageControler.
     */
    public SignetSDKInstance signetSDK;
    /**
     * Spinner for the getAuthCode request; both Retrofit callbacks dismiss it, and onDestroy
     * dismisses it again if the activity closes first.
     */
    private Dialog authDialog;
    /**
     * Created only inside registerCallBack, so it can still be null when the save callbacks or
     * onDestroy run, which is why they check it.
     */
    private Dialog registerDialog;
    /**
     * Read from the "oldToNew" extra and false when the extra is absent; when true, an existing
     * SDK certificate is cleared first and success may lead on to SignChooseActivity.
     */
    private boolean oldToNew;
    private ApiService apiService;
    /**
     * Null when no extras are passed; any non-blank value makes a successful save open
     * CertificationHomeActivity.
     */
    private String  comeFrom;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without the SDK instance there is nothing to dispatch to, and a null Intent carries no
        // SDK result.
        if (signetSDK != null && data != null) {
            MessageControler.messageHandle(context, data);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preferences=this.getSharedPreferences("setForm", MODE_PRIVATE);
        apiService = RetrofitClient.createServiceWithIp(context, ApiService.class);
        // Missing extras leave comeFrom null and oldToNew false, so success simply closes the
        // activity.
        if (getIntent() != null&&getIntent().getExtras()!=null) {
            comeFrom = getIntent().getExtras().getString("comeFrom");
            oldToNew = getIntent().getExtras().getBoolean("oldToNew");
        }
        String signAppId = preferences.getString(AppPaths.signAppIdKey,"");
        // isTrimEmpty treats null and whitespace-only alike, so a blank id ends the flow before
        // any network call.
        if (StringUtils.isTrimEmpty(signAppId)) {
            es.dmoral.toasty.Toasty.info(context, "").show();
            finish();
        } else {
            signetSDK = SignetSDKInstance.getInstance(signAppId);
            //升级且签名SDK中已有用户，则先逻辑删除老用户
            if (oldToNew&&signetSDK.getUserList(context)!=null){
                String msspId = preferences.getString(PrefKeys.msspIdKey ,"");
                signetSDK.clearCert(context,msspId);
            }
            // Must be shown before activate(), because its callbacks call authDialog.dismiss()
            // without a null check.
            authDialog = ProgressDialogHelper.showProgressDialog(context,"");
            activate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving its window when the activity closes while
        // a request is pending.
        if (authDialog!=null){
            authDialog.dismiss();
        }
        if (registerDialog!=null){
            registerDialog.dismiss();
        }
    }

    /**
     * 激活
     */
    public void activate(){
        final String userId = preferences.getString("sfzhm","");
        final String orgId = preferences.getString("pwd","");
        // The empty-string concatenation leaves userId unchanged, so the signature depends on
        // userId alone.
        SignBuilder signBuilder = new SignBuilder("" + userId + "");
        String sign = signBuilder.getSign();
        final String terminal=MyApplication.sharePreArea.getValue("","");
        final String phoneNO = preferences.getString("phoneNO","");
        // Asynchronous; Retrofit delivers these callbacks on the Android main thread, so the
        // dialog and toasts are used directly inside them.
        apiService.getAuthCode("",sign,userId,orgId,phoneNO, terminal).enqueue(new Callback<AuthCodeModel>() {
            @Override
            public void onFailure(Call<AuthCodeModel> call, Throwable t) {
                authDialog.dismiss();
                es.dmoral.toasty.Toasty.warning(context, getString(R.string.operatorError)).show();
                finish();
            }

            @Override
            public void onResponse(Call<AuthCodeModel> call, Response<AuthCodeModel> response) {
                AuthCodeModel model =response.body();
                authDialog.dismiss();
                // Retrofit gives a null body for non-2xx responses, so those are handled the same
                // way as a network failure.
                if (model!=null){
                    // Only a flag of 0 is rejected; any other value, for example 1 or 2, continues
                    // to registration.
                    if (model.getFlag().getSucessFlag()==0){
                        es.dmoral.toasty.Toasty.warning(context, model.getFlag().getError()).show();
                        finish();
                    }else {
                        // The JSON built here is the only input register receives; its outcome
                        // comes back later through registerCallBack, not as a return value.
                        ActiveCodeBean activeCodeBean = new ActiveCodeBean();
                        activeCodeBean.setVersion("2.0");
                        activeCodeBean.setOperType("ActiveUser");
                        activeCodeBean.setData(model.getAuthCode().getAuthCode());
                        String  jsonInFor = JsonUtil.toJsonString(activeCodeBean);
                        signetSDK.register(context,jsonInFor);
                    }
                }else {
                    es.dmoral.toasty.Toasty.warning(context, getString(R.string.operatorError)).show();
                    finish();
                }
            }
        });
    }

    /**
     * Only registerCallBack acts in this activity; this and the other empty SignetCallBack methods
     * ignore results of SDK operations this class does not start.
     */
    @Override
    public void loginCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void selfRegInfoCallBack(UserEntity userEntity) {

    }

    @Override
    public void selfRegGetOcrCallBack(OCRInfoBean ocrInfoBean) {

    }

    @Override
    public void selfRegisterCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void reqOfflineCertCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void registerCallBack(ResultEntity resultEntity) {
        // Any status other than "0000" (compared case-insensitively) closes the activity without a
        // message.
        if (resultEntity.getStatus().equalsIgnoreCase("0000")){
            //保存MSSPId
            SharedPreferences.Editor editor = preferences.edit();
            // Saved with apply() before the server call, so the MSSP id stays stored locally even
            // if saveMsspId later fails; SignChooseActivity reads it from this key.
            editor.putString(PrefKeys.msspIdKey,resultEntity.getMsspID());
            editor.apply();
            final String userId = preferences.getString("sfzhm","");
            final String orgId = preferences.getString("pwd","");
            SignBuilder signBuilder = new SignBuilder("" + userId + "");
            String sign = signBuilder.getSign();
            registerDialog = ProgressDialogHelper.showProgressDialog(context,"");
            // Yields a "|"-joined description of the form
            // android|deviceId|brand|model|systemVersion.
            String sysversion="android|"+ CommonUtil.getDeviceId(context)+"|"
                    +CommonUtil.getDeviceBrand()+"|"
                    +CommonUtil.getDeviceModel()+"|"
                    +CommonUtil.getSystemVersion();
            apiService.saveMsspId("",sign,userId,orgId,resultEntity.getMsspID(),sysversion).enqueue(new Callback<BaseModel>(){
                @Override
                public void onFailure(Call<BaseModel> call, Throwable t) {
                    Logger.e(t,"接口调用失败");
                    if (registerDialog!=null){
                        registerDialog.dismiss();
                    }
                    es.dmoral.toasty.Toasty.info(context, "").show();
                    finish();
                }

                @Override
                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                    if (registerDialog!=null){
                        registerDialog.dismiss();
                    }
                    BaseModel model =response.body();
                    // Here success needs the flag to be exactly 1, unlike activate(), which only
                    // rejects 0; a null body counts as failure.
                    if (model!=null&&model.getFlag().getSucessFlag()==1){
                        es.dmoral.toasty.Toasty.info(context, "").show();

                        // comeFrom takes priority over oldToNew; with neither set, no activity is
                        // started.
                        if (!StringUtils.isTrimEmpty(comeFrom)){
                            Intent intent = new Intent();
                            intent.setClass(context, CertificationHomeActivity.class);
                            ActivationActivity.this.startActivity(intent);
                        }else {
                            if (oldToNew){
                                Intent intent = new Intent();
                                intent.setClass(context, SignChooseActivity.class);
                                ActivationActivity.this.startActivity(intent);
                            }
                        }
                    }else {
                        es.dmoral.toasty.Toasty.info(context, "").show();
                    }
                    // Runs after every response, so the activity closes whether the save succeeded
                    // or not.
                    finish();
                }
            });
        }else {
            finish();
        }
    }

    @Override
    public void signDataCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void qrLoginCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void qrRegisterCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void enterPriseSealCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void enterPriseSealSingleCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void enterPriseSealImageSingleCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void offlineSignCallBack(OfflineSignResultEntity offlineSignResultEntity) {

    }

    @Override
    public void findBackUserCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void setHandWritingCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void setFingerCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void signDocuCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void getDocuInfoCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void qrSignDataCallBack(ResultEntity resultEntity) {

    }
}
