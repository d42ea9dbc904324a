/*
 * Asks the server for a pending sign request for the logged-in user and has the signing SDK sign
 * it with a certificate stored on the device. It then reopens NormalActivity at the hospital
 * return URL, with a flag query parameter for the outcome. onCreate reads the signing app id from
 * the "setForm" preferences and creates the SDK instance. It then reads the return URL and only
 * after that starts requestSignData. The response handler either closes the screen or hands
 * control to the SDK. The result comes back through signDataCallBack, the only SignetCallBack
 * method with a body.
 */
package com.bt.ycehome.ui.modules.normal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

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
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.model.certification.SendSignDataModel;
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

public class HospitalSignDataActivity extends BaseActivity implements SignetCallBack {
    private Context context;
    private SharedPreferences preferences;
    /**
     * Starts empty and is replaced by the hospital_sign_return_url extra when extras exist.
     * signDataCallBack later appends the flag parameter to it.
     */
    private String returnUrl = "";
    //实例对象
    public SignetSDKInstance signetInstance;

    /**
     * Sends the stored sfzhm and pwd with a SignBuilder signature. The callback either shows an
     * error and finishes, or starts SDK signing and leaves the activity open for signDataCallBack.
     */
    private void requestSignData() {
        String sfzhm = preferences.getString("sfzhm", "");
        String pwd = preferences.getString("pwd", "");
        // The signature source is the app id, then the id number, then the secret, concatenated in
        // that order. Changing the order changes the value sent.
        SignBuilder signBuilder = new SignBuilder("YOUR_APP_ID" + sfzhm + "YOUR_SIGN_SECRET");
        preferences.getString("msspId", "");
        RetrofitClient.createServiceWithIp(context, ApiService.class)
                .requestSignData("YOUR_APP_ID", signBuilder.build(), sfzhm, pwd)
                .enqueue(new Callback<SendSignDataModel>() {
                    @Override
                    public void onResponse(Call<SendSignDataModel> call, Response<SendSignDataModel> response) {
                        Toast toast = null;
                        SendSignDataModel signDataModel = response.body();
                        if (signDataModel != null) {
                            // A sucessFlag other than 1 or a missing payload both count as
                            // failure, and the server's error text is shown.
                            if (signDataModel.getFlag().getSucessFlag() != 1 || signDataModel.getSendSignData() == null) {
                                toast = Toasty.info(context, signDataModel.getFlag().getError());
                                toast.show();
                            } else {
                                signDataModel.getSendSignData().getUserId();
                                //查询本地数字证书列表
                                HashMap<String, String> map = signetInstance.getUserList(context);
                                if (map != null && map.size() > 0) {
                                    // The return skips the finish() below, so this activity stays
                                    // alive to receive signDataCallBack.
                                    signetInstance.signData(context, signDataModel.getSendSignData().getUserId(), signDataModel.getSendSignData().getSignId());
                                    return;
                                } else {
                                    Toasty.info(context, "本地无证书，请先找回证书").show();
                                    Intent intent = new Intent();
                                    intent.setClass(context, CertificationHomeActivity.class);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // Retrofit gives a null body for non-2xx responses, so HTTP errors end
                            // up here.
                            toast = Toasty.info(context, getString(R.string.operatorError));
                            toast.show();
                        }
                        // Reached on every path except the signing one: server failure, no local
                        // certificate (after starting CertificationHomeActivity) or an empty body.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<SendSignDataModel> call, Throwable t) {
                        // Network errors and response conversion errors both land here and close
                        // the screen.
                        Toast toast = null;
                        toast = Toasty.info(context, getString(R.string.operatorError));
                        toast.show();
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preferences = getSharedPreferences("setForm", Context.MODE_PRIVATE);
        String appId = preferences.getString(AppPaths.signAppIdKey, "");
        // isTrimEmpty treats null, empty and whitespace-only ids alike. The screen closes before
        // any SDK instance or request exists.
        if (StringUtils.isTrimEmpty(appId)) {
            Toasty.warning(context, "签名失败").show();
            finish();
            return;
        }
        //初始化实例对象
        signetInstance = SignetSDKInstance.getInstance(appId);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            returnUrl = data.getString("hospital_sign_return_url");
        }
        // Called last because the response handler uses both signetInstance and returnUrl.
        requestSignData();
    }

    /**
     * Only signData is used here, so the other callbacks stay empty and exist only to satisfy
     * SignetCallBack.
     */
    @Override
    public void getDocuInfoCallBack(ResultEntity resultEntity) {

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
    public void reqOfflineCertCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void offlineSignCallBack(OfflineSignResultEntity offlineSignResultEntity) {

    }

    @Override
    public void qrLoginCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void qrRegisterCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void qrSignDataCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void enterPriseSealCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void enterPriseSealSingleCallBack(ResultEntity resultEntity) {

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
    public void enterPriseSealImageSingleCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the returned Intent to the SDK's MessageControler. It is skipped when onCreate
        // returned before creating the instance or when no data came back.
        if (null != signetInstance && null != data) {
            MessageControler.messageHandle(context, data);
        }
    }

    @Override
    public void loginCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void registerCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void signDataCallBack(ResultEntity resultEntity) {
        // flag ends as 1 for a successful signature and 0 otherwise.
        int flag = 0;
        // Only the status "0000" counts as success, compared without regard to case.
        if (resultEntity.getStatus().equalsIgnoreCase("0000")) {
            Toasty.info(context, "签名成功").show();
            flag = 1;
        } else {
            Toasty.info(context, "签名失败").show();
        }

        // Picks the separator from whether a query already exists. For example, "page?a=1" becomes
        // "page?a=1&flag=1", and "page" becomes "page?flag=0".
        if (returnUrl.contains("?")) {
            returnUrl += "&flag=" + flag;
        } else {
            returnUrl += "?flag=" + flag;
        }

        Intent intent = new Intent(context, NormalActivity.class);
        intent.putExtra("url", returnUrl);
        startActivity(intent);
        // Finishing removes this screen, so Back from NormalActivity does not return to it.
        finish();
    }

    @Override
    public void signDocuCallBack(ResultEntity resultEntity) {

    }
}
