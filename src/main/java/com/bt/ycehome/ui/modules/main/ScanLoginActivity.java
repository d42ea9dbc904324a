/*
 * Signs a scanned login challenge with the local certificate SDK. It reads the SDK app id from the
 * "setForm" preferences and takes msspId and signData from the launching intent. When at least one
 * local user exists, it asks the SignetSDK instance to sign the data. The answer arrives later in
 * signDataCallBack, which toasts the outcome and closes the screen; all other SignetCallBack
 * methods are left empty. Intents returned from screens the SDK opens are passed on to
 * MessageControler.messageHandle in onActivityResult.
 */
package com.bt.ycehome.ui.modules.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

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
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;

import java.util.HashMap;

import es.dmoral.toasty.Toasty;

/**
 * 扫描登陆页面
 */
public class ScanLoginActivity extends BaseActivity implements SignetCallBack {
    private Context context;
    private SharedPreferences preferences;

    /**
     * Stays null when no app id is stored, and onActivityResult checks for that before forwarding
     * anything to the SDK.
     */
    public SignetSDKInstance signetSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preferences = getSharedPreferences("setForm", MODE_PRIVATE);

        // The empty default makes a missing key take the same failure branch as a blank value.
        String signAppId = preferences.getString(AppPaths.signAppIdKey,"");
        if (StringUtils.isTrimEmpty(signAppId)) {
            Toasty.info(context, "登录失败").show();
        }else {
            signetSDK = SignetSDKInstance.getInstance(signAppId);

            // Returning here skips the finish call at the end of the method, so only the warning
            // toast is shown.
            if (this.getIntent().getExtras() == null) {
                Toasty.warning(context, "登录失败").show();
                return;
            }

            String msspId = this.getIntent().getExtras().getString("msspId");
            String signData = this.getIntent().getExtras().getString("signData");

            // A null or empty map means no local certificate user. In that case the user is sent
            // to CertificationHomeActivity, and this screen finishes below.
            HashMap<String, String> userList = signetSDK.getUserList(context);
            if (userList != null && userList.size()>0) {
                // 签名结果在 signDataCallBack 中处理，页面在那里关闭
                signetSDK.signData(context, msspId, signData);
                // Returning skips the finish below, so the activity stays alive until the SDK
                // reports the signing result.
                return;
            }else {
                Toasty.info(context, "本地无证书，请先找回证书").show();
                Intent intent = new Intent();
                intent.setClass(context, CertificationHomeActivity.class);
                startActivity(intent);
            }
        }
        // Reached only on the missing-app-id path and the no-local-certificate path; the signing
        // path has already returned.
        finish();
    }

    @Override
    public void loginCallBack(ResultEntity signetResult) {

    }

    @Override
    public void registerCallBack(ResultEntity signetResult) {

    }

    /**
     * 扫码登录回调
     */
    @Override
    public void qrLoginCallBack(ResultEntity signetResult) {

    }

    /**
     * 扫码注册回调
     */
    @Override
    public void qrRegisterCallBack(ResultEntity signetResult) {

    }

    /**
     * 服务中心登陆回调
     */
    @Override
    public void signDataCallBack(ResultEntity signetResult) {
        // A status equal to "0000", ignoring case, counts as success; every other status is shown
        // as a failure. The screen closes either way.
        if(signetResult.getStatus().equalsIgnoreCase("0000")) {
            Toasty.info(context , "登录成功").show();
        } else {
            Toasty.info(context , "登录失败").show();
        }
        finish();
    }

    /**
     * 企业盖章界面回调
     */
    @Override
    public void enterPriseSealCallBack(ResultEntity signetResult) {

    }

    @Override
    public void enterPriseSealSingleCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void enterPriseSealImageSingleCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void getDocuInfoCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding only happens once the SDK instance was created and an intent actually came
        // back; a null intent is ignored.
        if (null != signetSDK) {
            if (null != data) {
                MessageControler.messageHandle(context, data);
            }
        }
    }

    @Override
    public void findBackUserCallBack(ResultEntity entity) {

    }

    /**
     * 服务中心签名回调，无实际作用
     */
    @Override
    public void qrSignDataCallBack(ResultEntity signetResult) {

    }

    /**
     * 服务中心签名回调
     */
    @Override
    public void signDocuCallBack(ResultEntity signetResult) {

    }

    @Override
    public void offlineSignCallBack(OfflineSignResultEntity offlineSignResultEntity) {

    }

    /************************* 注册接口 *************************/

    @Override
    public void selfRegGetOcrCallBack(OCRInfoBean ocrInfoBean) {

    }

    @Override
    public void selfRegInfoCallBack(UserEntity entity) {

    }

    /**
     * 用户自注册回调
     */
    @Override
    public void selfRegisterCallBack(ResultEntity entity) {

    }

    /**
     * 设置手写签名回调
     */
    @Override
    public void setHandWritingCallBack(ResultEntity entity) {

    }

    /**
     * 指纹签名回调
     */
    @Override
    public void setFingerCallBack(ResultEntity entity) {

    }

    @Override
    public void reqOfflineCertCallBack(ResultEntity entity) {

    }
}
