/*
 * Lets the user set up a signature for the certificate whose MSSP id is stored in the "setForm"
 * preferences. onCreate needs both a non-blank sign app id and a stored MSSP id. With both it
 * shows a non-cancelable chooser and stays open; otherwise it shows a message and finishes. The
 * chooser starts the SDK's handwriting or picture signature setup, and setHandWritingCallBack
 * reports the outcome and closes the activity. Most other SignetCallBack methods only log what
 * they receive.
 */
package com.bt.ycehome.ui.modules.setting.certification.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import cn.org.bjca.signet.helper.bean.OCRInfoBean;
import cn.org.bjca.signet.sdk.MessageControler;
import cn.org.bjca.signet.sdk.OfflineSignResultEntity;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignetCallBack;
import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.signet.sdk.UserEntity;

import com.orhanobut.logger.Logger;
import com.blankj.utilcode.util.StringUtils;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.util.PrefKeys;

/**
 * 功能：选择签名方式
 *
 */
public class SignChooseActivity extends BaseActivity implements SignetCallBack {

    /**
     * Read once in onCreate and passed to both chooser actions; ActivationActivity and
     * SignRebackActivity write it under the same preference key.
     */
    private String msspId;
    private SharedPreferences preferences;
    private Context context;
    public SignetSDKInstance signetSDK;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands SDK results back to MessageControler so they can reach the callback methods of
        // this class.
        if (signetSDK != null && data != null) {
            MessageControler.messageHandle(context, data);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preferences=this.getSharedPreferences("setForm", MODE_PRIVATE);
        String signAppId = preferences.getString(AppPaths.signAppIdKey,"");
        if (StringUtils.isTrimEmpty(signAppId)) {
            es.dmoral.toasty.Toasty.info(context, "").show();
        } else {
            signetSDK = SignetSDKInstance.getInstance(signAppId);
            // 获取MSSPID
            msspId = preferences.getString(PrefKeys.msspIdKey,"");
            // The return skips the finish() below, so the activity stays open behind the chooser
            // dialog.
            if (!StringUtils.isTrimEmpty(msspId)){
                showSignChooser();
                return;
            }
            // Reached only when no MSSP id is stored; the message sends the user to certificate
            // retrieval before signature setup.
            es.dmoral.toasty.Toasty.warning(context, "系统检测需要您使用证书找回功能找回证书后，再设置签名。").show();
        }
        // Shared by both branches that cannot continue: a blank sign app id or a missing MSSP id.
        finish();
    }

    /**
     * 弹对话框
     */
    private void showSignChooser(){
        String[] items = {"手写签名", "图片签名", "取消"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择签名方式");
        builder.setItems(items,(dialogInterface, position) -> onSignChoice(dialogInterface,position));
        // Not cancelable, so neither back press nor an outside tap closes the chooser; the third
        // item, which finishes the activity, is the way out.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Positions follow the items array: 0 handwriting, 1 picture, 2 cancel. For 0 and 1 nothing is
     * finished here; setHandWritingCallBack is the callback in this class that closes the
     * activity.
     */
    private void onSignChoice(DialogInterface dialogInterface,int position){
        switch (position){
            case 0:
                signetSDK.setHandWriting(context,msspId);
                break;
            case 1:
                signetSDK.pictureHandWriting(context,msspId);
                break;
            case 2:
                this.finish();
                break;
        }
    }

    @Override
    public void loginCallBack(ResultEntity resultEntity) {
        // Like most callbacks here, this one only logs the result and changes no state.
        Logger.d("", resultEntity);
    }

    @Override
    public void selfRegInfoCallBack(UserEntity userEntity) {
        Logger.d("", userEntity);
    }

    @Override
    public void selfRegGetOcrCallBack(OCRInfoBean ocrInfoBean) {
        Logger.d("", ocrInfoBean);
    }

    @Override
    public void selfRegisterCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }

    @Override
    public void reqOfflineCertCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }

    @Override
    public void registerCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }

    @Override
    public void signDataCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }

    @Override
    public void qrLoginCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }

    @Override
    public void qrRegisterCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }

    @Override
    public void enterPriseSealCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }

    @Override
    public void enterPriseSealSingleCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }

    @Override
    public void enterPriseSealImageSingleCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }

    @Override
    public void offlineSignCallBack(OfflineSignResultEntity offlineSignResultEntity) {
        Logger.d("", offlineSignResultEntity);
    }

    @Override
    public void findBackUserCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }

    @Override
    public void setHandWritingCallBack(ResultEntity resultEntity) {
        // A case-insensitive "0000" counts as success; either way the activity finishes
        // afterwards.
        if(resultEntity.getStatus().equalsIgnoreCase("0000")){
            es.dmoral.toasty.Toasty.info(context, "签名设置成功").show();
        }else {
            es.dmoral.toasty.Toasty.info(context, "").show();
        }
        finish();
    }

    @Override
    public void setFingerCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }

    @Override
    public void signDocuCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
        // Both branches only show a toast and, unlike setHandWritingCallBack, leave the activity
        // open.
        if(resultEntity.getStatus().equalsIgnoreCase("0000")){
            es.dmoral.toasty.Toasty.info(context, "").show();
        }else {
            es.dmoral.toasty.Toasty.info(context, "").show();
        }
    }

    @Override
    public void getDocuInfoCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }

    @Override
    public void qrSignDataCallBack(ResultEntity resultEntity) {
        Logger.d("", resultEntity);
    }
}
