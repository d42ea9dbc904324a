/*
 * Signs a rental-housing application document. onCreate reads the signing app id and the
 * return_url and doc_signId extras, then loadUserLevel asks the server for the user's signing id.
 * A blank id prompts activation, and no local certificate sends the user to
 * CertificationHomeActivity. Otherwise the SDK signs docSignId as that user. Both signDataCallBack
 * and signDocuCallBack open NormalActivity at the return URL on success and close this screen
 * either way.
 */
package com.bt.ycehome.ui.modules.normal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.orhanobut.logger.Logger;
import com.blankj.utilcode.util.StringUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.model.certification.UserLevelModel;
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;

/**
 * 租房申请签名页面
 */
public class RentalHousingActivity extends BaseActivity implements SignetCallBack {
    private Context context;
    private SharedPreferences preferences;
    //实例对象
    public SignetSDKInstance signetInstance;
    //文档id
    String docSignId;
    //返回链接
    String returnUrl;

    /**
     * Uses the same credential-signing scheme as HospitalSignDataActivity: the app id, then sfzhm,
     * then the secret, concatenated in that order. Every outcome either closes the screen, shows
     * the activation dialog, or starts SDK signing.
     */
    private void loadUserLevel() {
        ApiService apiService = RetrofitClient.createServiceWithIp(context, ApiService.class);
        String sfzhm = preferences.getString("sfzhm", "");
        String pwd = preferences.getString("pwd", "");
        String signSource = "YOUR_APP_ID" + sfzhm + "YOUR_SIGN_SECRET";
        SignBuilder signBuilder = new SignBuilder(signSource);
        apiService.getUserLevel("YOUR_APP_ID", signBuilder.build(), sfzhm, pwd)
                .enqueue(new Callback<UserLevelModel>() {
                    @Override
                    public void onResponse(Call<UserLevelModel> call, Response<UserLevelModel> response) {
                        UserLevelModel body = response.body();

                        String userId = null;
                        if (body != null) {
                            userId = body.getUserLevel().getUserid();
                            // The id is stored even when blank, so an empty result overwrites any
                            // earlier msspId.
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putString("msspId", userId);
                            edit.apply();
                            // Null, empty and whitespace-only ids all lead to the dialog. The
                            // activity stays open until a button is pressed.
                            if (StringUtils.isTrimEmpty(userId)) {
                                showActivateDialog("请先完成激活！");
                            } else {
                                //查询本地数字证书列表
                                HashMap<String, String> map = signetInstance.getUserList(context);
                                // Any non-empty certificate map is accepted, without matching it
                                // against userId.
                                if (map != null && map.size() > 0) {
                                    // No finish() here: the screen must stay alive for the SDK's
                                    // result callback.
                                    signetInstance.signData(context, userId, docSignId);
                                } else {
                                    Toasty.info(context, "本地无证书，请先找回证书").show();
                                    Intent intent = new Intent();
                                    intent.setClass(context, CertificationHomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else {
                            // Retrofit leaves the body null for non-2xx responses, so HTTP errors
                            // end up here.
                            Toasty.warning(context, getString(R.string.operatorError)).show();
                            finish();
                        }

                    }

                    @Override
                    public void onFailure(Call<UserLevelModel> call, Throwable t) {
                        // Only this path logs the throwable. The user sees the same generic error
                        // as for an empty body.
                        Logger.e(t, "错误信息");
                        Toasty.warning(context, getString(R.string.operatorError)).show();
                        finish();

                    }
                });
    }

    /**
     * Its signature matches DialogInterface.OnClickListener so a dialog lambda can delegate to it.
     * dialog and which are unused.
     */
    private void openCertification(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(context, CertificationHomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The positive button, labelled "否", calls closeActivity. The negative button, labelled "是",
     * calls openCertification. Swapping the setters changes which label does what.
     */
    private void showActivateDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton("否", (dialog, which) -> closeActivity(dialog, which))
                .setNegativeButton("是", (dialog, which) -> openCertification(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Same listener-shaped signature as openCertification, so the dialog lambda can delegate to
     * it.
     */
    private void closeActivity(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        preferences = getSharedPreferences("setForm", Context.MODE_PRIVATE);
        String appId = preferences.getString(AppPaths.signAppIdKey, "");
        // Without an app id the screen closes before creating the SDK instance or sending any
        // request.
        if (StringUtils.isTrimEmpty(appId)) {
            Toasty.warning(context, "签名失败").show();
            finish();
            return;
        }
        //初始化实例对象
        signetInstance = SignetSDKInstance.getInstance(appId);
        // Without extras, only a failure toast is shown and no request is sent.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            returnUrl = extras.getString("return_url");
            docSignId = extras.getString("doc_signId");
            //申请数据
            loadUserLevel();
        } else {
            Toasty.warning(context, "签名失败").show();
        }
    }

    /**
     * Every callback except signDataCallBack and signDocuCallBack stays empty, kept only to
     * satisfy SignetCallBack.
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
        // Hands the returned Intent to MessageControler. It is skipped when onCreate returned
        // before creating the instance or when no data came back.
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
        // Only status "0000", compared without regard to case, counts as success. On success
        // NormalActivity gets the return URL plus a title extra.
        if (resultEntity.getStatus().equalsIgnoreCase("0000")) {
            Toasty.info(context, "签名成功").show();
            Intent intent = new Intent(context, NormalActivity.class);
            intent.putExtra("url", returnUrl);
            intent.putExtra("title", "申请结果");
            startActivity(intent);
            finish();
        } else {
            Toasty.info(context, "签名失败").show();
        }
        // Reached on both branches, so the screen closes whatever the outcome.
        finish();
    }

    /**
     * Handles a document-signing result exactly as signDataCallBack does, so either SDK path ends
     * at the same return URL.
     */
    @Override
    public void signDocuCallBack(ResultEntity resultEntity) {
        if (resultEntity.getStatus().equalsIgnoreCase("0000")) {
            Toasty.info(context, "签名成功").show();
            Intent intent = new Intent(context, NormalActivity.class);
            intent.putExtra("url", returnUrl);
            intent.putExtra("title", "申请结果");
            startActivity(intent);
            finish();
        } else {
            Toasty.info(context, "签名失败").show();
        }
        finish();
    }
}
