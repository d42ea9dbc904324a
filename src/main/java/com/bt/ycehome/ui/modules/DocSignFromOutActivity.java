/*
 * Screen that signs data for another caller through the signet SDK. onCreate loads the signing app
 * id from private preferences and, if one is present, gets the SDK instance and reads the ids and
 * description passed in the launching intent. Tapping send starts signing with those ids. The SDK
 * reports back through onActivityResult, which hands the result to MessageControler so that
 * signDataCallBack runs. That callback shows the outcome and closes the screen; every other SDK
 * callback is left empty.
 */
package com.bt.ycehome.ui.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.bjca.signet.helper.bean.OCRInfoBean;
import cn.org.bjca.signet.sdk.MessageControler;
import cn.org.bjca.signet.sdk.OfflineSignResultEntity;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignetCallBack;
import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.signet.sdk.UserEntity;

import com.blankj.utilcode.util.StringUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.core.AppPaths;

import es.dmoral.toasty.Toasty;

/**
 * 名应外调用到该类中进行签名
 * 该类接收从外界传递过来的数据，
 * 在接收时按照规则进行接收
 */
public class DocSignFromOutActivity extends AppCompatActivity implements SignetCallBack {


    @BindView(R.id.send)
    Button send;
    @BindView(R.id.text)
    TextView text;
    /**
     * msspId and docSignId are filled from intent extras in onCreate and only read when send is
     * tapped.
     */
    private String msspId;

    private Context context;
    public SignetSDKInstance signetInstance;
    private SharedPreferences preferences;
    private String docSignId;

    @OnClick(R.id.cancel)
    public void cancel() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_sign_from_out);

        ButterKnife.bind(this);
        context = this;

        // The preferences file setForm must already hold a non-blank signing app id under
        // AppPaths.signAppIdKey. A blank or whitespace-only value ends the screen before any SDK
        // setup, so signetInstance stays null.
        preferences = getSharedPreferences("setForm", Context.MODE_PRIVATE);
        String signAppId = preferences.getString(AppPaths.signAppIdKey, "");
        if (StringUtils.isTrimEmpty(signAppId)) {
            Toasty.warning(context, "签名失败").show();
            finish();
        } else {
            signetInstance = SignetSDKInstance.getInstance(signAppId);
            // Extras read here: msspId and doc_signId are later passed to signData, and describe
            // is shown in the text view.
            Bundle bundle = getIntent().getExtras();
            msspId = bundle.getString("msspId");
            docSignId = bundle.getString("doc_signId");
            String des = bundle.getString("describe");
            text.setText(des);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only after SDK setup and only when an intent came back. The null
        // check on signetInstance keeps a screen that failed setup from passing anything to
        // MessageControler.
        if (signetInstance != null && data != null) {
            MessageControler.messageHandle(context, data);
        }
    }

    @OnClick(R.id.send)
    public void sendDataToOut() {
        // Uses the ids captured in onCreate. The outcome arrives later through signDataCallBack
        // rather than as a return value.
        signetInstance.signData(context, msspId, docSignId);
    }

    @Override
    public void selfRegInfoCallBack(UserEntity entity) {

    }

    @Override
    public void selfRegisterCallBack(ResultEntity entity) {

    }

    @Override
    public void setHandWritingCallBack(ResultEntity entity) {

    }

    @Override
    public void loginCallBack(ResultEntity entity) {

    }



    @Override
    public void setFingerCallBack(ResultEntity entity) {

    }

    @Override
    public void selfRegGetOcrCallBack(OCRInfoBean entity) {

    }

    /**
     * 该接口用于最终返回数据给调用者
     * 配合"MessageControler.messageHandle(context, data)"将签名后的字符串传递给调用者
     */
    @Override
    public void signDataCallBack(ResultEntity entity) {

        String message = "";
        // Status 0000, compared ignoring case, counts as success. Any other status shows the
        // failure message, and both paths finish the screen.
        if (entity.getStatus().equalsIgnoreCase("0000")) {
            message = "签名成功";
        } else {
            message = "签名失败";
        }
        Toasty.info(context, message).show();

        finish();
        Log.i("tag", "回传给调用者的数据");
    }

    @Override
    public void getDocuInfoCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void signDocuCallBack(ResultEntity resultEntity) {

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
    public void offlineSignCallBack(OfflineSignResultEntity offlineSignResultEntity) {

    }

    @Override
    public void findBackUserCallBack(ResultEntity resultEntity) {

    }

    @Override
    public void reqOfflineCertCallBack(ResultEntity resultEntity) {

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


}
