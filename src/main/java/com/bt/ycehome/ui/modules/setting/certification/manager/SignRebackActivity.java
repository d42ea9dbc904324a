/*
 * Runs the SDK's findBackUser flow for this account and records the MSSP id it returns. onCreate
 * needs a non-blank sign app id, then calls findBackUser and leaves the activity open until
 * findBackUserCallBack runs. On status "0000" that callback stores the MSSP id in the "setForm"
 * preferences, where SignChooseActivity and ActivationActivity read it, and sends it to the server
 * with saveMsspId. In either case it then finishes.
 */
package com.bt.ycehome.ui.modules.setting.certification.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.org.bjca.signet.helper.bean.OCRInfoBean;
import cn.org.bjca.signet.sdk.MessageControler;
import cn.org.bjca.signet.sdk.OfflineSignResultEntity;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignetCallBack;
import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.signet.sdk.UserEntity;

import com.blankj.utilcode.util.StringUtils;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;

/**
 * 功能：找回证书
 *
 */
public class SignRebackActivity extends BaseActivity implements SignetCallBack {


    private SharedPreferences preferences;
    private Context context;
    /**
     * Set only when a sign app id is stored; onActivityResult checks it before forwarding results.
     */
    public SignetSDKInstance signetSDK;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SDK results reach findBackUserCallBack through MessageControler.
        if (signetSDK != null && data != null) {
            MessageControler.messageHandle(context, data);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences=this.getSharedPreferences("setForm", MODE_PRIVATE);
        context = this;
        String signAppId = preferences.getString(AppPaths.signAppIdKey,"");
        if (StringUtils.isTrimEmpty(signAppId)) {
            es.dmoral.toasty.Toasty.info(context, "").show();
            finish();
        } else {
            signetSDK = SignetSDKInstance.getInstance(signAppId);
            String appkey = MyApplication.sharePreArea.getValue("","");
            String orgId = preferences.getString("","");
            // No finish() on this path: the activity waits for the SDK to answer through
            // findBackUserCallBack.
            signetSDK.findBackUser(context,appkey,orgId);
        }
    }

    /**
     * Only findBackUserCallBack and signDocuCallBack act in this class; the empty callbacks drop
     * whatever the SDK delivers.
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
        // A case-insensitive "0000" is success; any other status shows a toast and still reaches
        // the finish() below.
        if (resultEntity.getStatus().equalsIgnoreCase("0000")){
            es.dmoral.toasty.Toasty.info(context, "").show();
            SharedPreferences.Editor editor = preferences.edit();
            //保存MSSPId
            editor.putString(PrefKeys.msspIdKey,resultEntity.getMsspID());
            // Applied before the server call, so the MSSP id is kept locally whatever saveMsspId
            // returns.
            editor.apply();
            final String userId = preferences.getString("sfzhm","");
            final String orgId = preferences.getString("pwd","");
            // Same signing as in ActivationActivity: the signature is derived from userId alone.
            SignBuilder signBuilder = new SignBuilder("" + userId + "");
            String sign = signBuilder.getSign();
            // The service is built here on demand, since this callback is the only place in the
            // class that makes a network call.
            ApiService  apiService = RetrofitClient.createServiceWithIp(context,ApiService.class);
            // Same "|"-joined device description as in ActivationActivity:
            // android|deviceId|brand|model|systemVersion.
            String sysversion="android|"+ CommonUtil.getDeviceId(SignRebackActivity.this)+"|"
                    +CommonUtil.getDeviceBrand()+"|"
                    +CommonUtil.getDeviceModel()+"|"
                    +CommonUtil.getSystemVersion();
            // Both callbacks are empty, so neither the server's answer nor a failure changes
            // anything here; nothing cancels the call when finish() runs right after.
            apiService.saveMsspId("",sign,userId,orgId,resultEntity.getMsspID(),sysversion).enqueue(new Callback<BaseModel>(){
                @Override
                public void onFailure(Call<BaseModel> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                }
            });

        }else {
            es.dmoral.toasty.Toasty.info(context, "").show();
        }
        // Runs on success and failure alike, typically before the save request has completed.
        finish();
    }

    @Override
    public void setHandWritingCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void setFingerCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void signDocuCallBack(ResultEntity resultEntity) {
        // Both outcomes only show a toast; this callback does not finish the activity.
        if(resultEntity.getStatus().equalsIgnoreCase("0000")){
            es.dmoral.toasty.Toasty.info(context, "").show();
        }else {
            es.dmoral.toasty.Toasty.info(context, "").show();
        }
    }

    @Override
    public void getDocuInfoCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void qrSignDataCallBack(ResultEntity resultEntity) {

    }
}
