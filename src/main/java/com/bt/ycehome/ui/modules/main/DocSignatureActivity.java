/*
 * Signs a data string from the launching intent through the Signet SDK, using a certificate
 * already installed on the device. onCreate reads the SDK app id from the "setForm" preferences,
 * creates the SDK instance and, if the device holds at least one certificate, starts signing with
 * the intent's msspId and signData extras. Otherwise it shows a message (and opens
 * CertificationHomeActivity when no certificate exists) and closes. Data returned to
 * onActivityResult goes to MessageControler, and signDataCallBack or signDocuCallBack report the
 * outcome and finish.
 */
package com.bt.ycehome.ui.modules.main;

import android.app.Activity;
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

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class DocSignatureActivity extends BaseActivity implements SignetCallBack {

    /**
     * Stays null when no app id is stored, which is why onActivityResult checks it before handing
     * data to the SDK.
     */
    public SignetSDKInstance signetSdk;
    private SharedPreferences preferences;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) { // 文档签名
        super.onCreate(savedInstanceState);
        context = this;
        preferences = getSharedPreferences("setForm", Activity.MODE_PRIVATE);
        // A missing key yields the empty default, so a never-saved app id takes the blank-id
        // branch and shows the failure toast.
        String appId = preferences.getString(AppPaths.signAppIdKey, "");
        if (!StringUtils.isTrimEmpty(appId)) {
            signetSdk = SignetSDKInstance.getInstance(appId);
            // The launching intent must carry extras, since getExtras() is dereferenced directly
            // here and on the next line.
            String msspID = getIntent().getExtras().getString("msspId");
            String signDocuString = getIntent().getExtras().getString("signData");
            // 获取设备已安装的证书列表
            HashMap<String, String> certs = signetSdk.getUserList(context);
            // 判断本地是否有证书数据
            if (certs!=null && certs.size()>0) {
                signetSdk.signData(context,msspID,signDocuString);
                // the activity stays open until the signing callback arrives
                return;
            } else {
                Toasty.info(context, "本地无证书，请先找回证书").show();
                Intent intent = new Intent();
                intent.setClass(context, CertificationHomeActivity.class);
                startActivity(intent);
            }
        } else {
            Toasty.info(context, "签名失败").show();
        }
        // Reached on both failure paths, so after CertificationHomeActivity is started this screen
        // is removed and the user does not come back to it.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that arrive with no intent, or before the SDK was created, are ignored, so no
        // callback runs and the activity stays open.
        if (signetSdk!=null && data != null) {
            MessageControler.messageHandle(context, data);
        }
    }

    @Override
    public void loginCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void signDocuCallBack(ResultEntity data) {
        // Only the status "0000" counts as success; every other status shows the failure toast,
        // and both branches close the activity.
        if (data.getStatus().equalsIgnoreCase("0000")) { // 签名成功
            Toasty.info(context, "签名成功").show();
        } else { // 签名失败
            Toasty.info(context, "签名失败").show();
        }
        finish();
    }

    @Override
    public void signDataCallBack(ResultEntity data) {
        // Same handling as signDocuCallBack: one toast, then finish, so a second result cannot
        // reach this screen after it closes.
        if (data.getStatus().equalsIgnoreCase("0000")) { // 签名成功
            Toasty.info(context, "签名成功").show();
        } else { // 签名失败
            Toasty.info(context, "签名失败").show();
        }
        finish();
    }

    /**
     * This and the remaining empty callbacks exist only to satisfy SignetCallBack; among the
     * callbacks, only the two signing ones call finish.
     */
    @Override
    public void getDocuInfoCallBack(ResultEntity resultEntity) {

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
    public void registerCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void reqOfflineCertCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void offlineSignCallBack(OfflineSignResultEntity data) {

    }

    @Override
    public void findBackUserCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void selfRegisterCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void selfRegGetOcrCallBack(OCRInfoBean data) {

    }

    @Override
    public void selfRegInfoCallBack(UserEntity data) {

    }

    @Override
    public void setFingerCallBack(ResultEntity data) {

    }

    @Override
    public void setHandWritingCallBack(ResultEntity data) {

    }

    @Override
    public void qrLoginCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void qrSignDataCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void qrRegisterCallBack(ResultEntity resultEntity) {

    }
}
