/*
 * Runs the camera scanner screen and routes each decoded code by its content and by the "from"
 * extra. CaptureManager drives the preview and torch, decodes camera frames or a gallery image,
 * and reports through onDecodeSuccess or onDecodeError. handleScanResult opens http/ftp text as a
 * page. For other text it acts by source: "main" parses JSON and branches on operType, "webview"
 * rewrites the caller's url with the code, and "GSSM" launches a WeChat mini program. Unlisted
 * operTypes first fetch the user level over the network, then dispatchOperation picks the next
 * screen. The steps share state through the "setForm" preferences and the userLevel field.
 */
package com.bt.ycehome.ui.modules.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.components.qrcode.zxing.CaptureManager;
import com.bt.ycehome.ui.components.qrcode.zxing.DecodeCallback;
import com.bt.ycehome.ui.components.qrcode.zxing.util.DecodeFormatUtils;
import com.bt.ycehome.ui.components.qrcode.zxing.util.ImagePathUtils;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.model.certification.UserLevelModel;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;
import com.bt.ycehome.ui.modules.setting.certification.manager.ActivationActivity;
import com.bt.ycehome.ui.modules.setting.certification.middle.MiddleCertificationHomeActivity;
import com.bt.ycehome.ui.modules.setting.certification.senior.CertificateRequestActivity;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.service.BillPushService;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cytalin.liveness.sample.SampleStartActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import es.dmoral.toasty.Toasty;

/**
 * 用户扫码页面
 */
public final class ScanViewActivity extends Activity implements View.OnClickListener, DecodeCallback {
    /**
     * Bound by ButterKnife in onCreate, which runs before initViews writes the hint text into it.
     */
    @BindView(R.id.scan_hint)
    TextView scan_hint;

    /**
     * Read from the "ScanMode" extra, with 768 as the default. initViews uses it to pick the hint
     * text and also passes it to CaptureManager.
     */
    private int scanMode;
    private Context context;
    /**
     * Set only from the body of the loadUserLevel response, so it can be null. dispatchOperation
     * and saveMsspId each handle null.
     */
    private UserLevelModel userLevel;
    /**
     * Taken from the "from" extra. For non-URL codes, any value other than main, webview or GSSM
     * gets no handling, and the scanner stays open.
     */
    private String fromSource;
    private SharedPreferences preferences;

    /**
     * 相册选图请求码
     */
    final int pickImageRequestCode =  1111;

    View captureContainer;
    View coverView;
    SurfaceView previewView = null;
    TextView lightButton;
    TextView galleryButton;
    TextView backButton;
    /**
     * Created in initViews during onCreate; onPause and onResume then pause and resume it, so it
     * must exist before the first onResume.
     */
    CaptureManager captureManager;

    @Override
    public void onClick(View v) {
        // Click ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.iv_light:
                captureManager.toggleTorch();
                break;
            case R.id.qrcode_g_gallery:
                pickImage(pickImageRequestCode);
                break;
            case R.id.qrcode_ic_back:
                finish();
                break;
        }

    }

    /**
     * 提示重新认证
     */
    private void openCertificationHome (DialogInterface dialog, int which){
        Intent intent = new Intent();
        intent.setClass(context, CertificationHomeActivity.class);
        startActivity(intent);
        finish();
    }
    /**
     * 处理是否认证
     * @param userLevel
     */
    private void navigateByUserLevel(UserLevelModel userLevel) {
        Intent selectIntent = new Intent();
        if(userLevel.getFlag().getSucessFlag() ==1) {
            int level = userLevel.getUserLevel().getUserlevel();
            if(level == 3){
                selectIntent.setClass(context, ActivationActivity.class);
            }else {
                SharedPreferences.Editor editor = preferences.edit();
                // apply writes to disk in the background, but the new value can be read from these
                // preferences at once, before the next screen starts.
                editor.putString("comeFrom","scan_view");
                editor.apply();
                selectIntent.setClass(context, MiddleCertificationHomeActivity.class);
            }
            startActivity(selectIntent);
            finish();
        }
    }

    /**
     * 凭据验证
     * @param code
     */
    private void submitUserQuery(String code){
        // Sends the scanned data together with the stored sfzhm to checkToken. On a response it
        // toasts the server's flag error text, or a generic error when the body is null. Every
        // outcome closes the screen, which is why handleScanResult returns without finishing.
        BillPushService apiService = RetrofitClient.createServiceWithIp(context, BillPushService.class);

        Call<BaseModel> call = apiService.checkToken(code,preferences.getString("sfzhm", ""));

        call.enqueue(new Callback<BaseModel>() {
            @Override
            public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                BaseModel baseModel = response.body();
                if(baseModel == null) {
                    Toasty.info(context, getString(R.string.operatorError)).show();
                }else {
                    Toasty.info(context,baseModel.getFlag().getError()).show();
                }
                finish();
            }
            @Override
            public void onFailure(Call<BaseModel> call, Throwable t) {
                Toasty.info(context, getString(R.string.operatorError)).show();
                finish();
            }
        });

    }


    /**
     * 根据用户认证情况跳转
     */
    private void checkLevelForOperation(String code, UserLevelModel userLevel) {
        if(userLevel.getFlag().getSucessFlag() ==1) {
            int level = userLevel.getUserLevel().getUserlevel();
            Intent selectIntent = new Intent();
            switch (level) {
                case 1://初级认证
                    if(code.equals("2")) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("comeFrom","scan_view");
                        editor.apply();

                        selectIntent.setClass(context, MiddleCertificationHomeActivity.class);
                        startActivity(selectIntent);
                        finish();
                    }else if(code.equals("3")){
                        Toasty.warning(context, "请先完成中级实名认证！").show();
                    }
                    break;
                case 2://中级认证
                    if(code.equals("2")) {
                        Toasty.warning(context, "您已经通过了中级实名认证！").show();
                    }else if(code.equals("3")){//申请证书
                        //申请证书页面
                        selectIntent.setClass(context, CertificateRequestActivity.class);
                        startActivity(selectIntent);
                        finish();
                    }

                    break;
                case 3:
                    Toasty.warning(context, "您已经通过高级实名认证，无需再次认证！").show();
                    break;
            }
        }
    }

    /**
     * 获取用户信息
     * @param qrJson
     */
    private void loadUserLevel(final JSONObject qrJson) {
        ApiService apiService =  RetrofitClient.createServiceWithIp(this, ApiService.class);
        String sfzhm = preferences.getString("sfzhm", "");
        String pwd = preferences.getString("pwd", "");
        // The signature input is the app id string, then the stored sfzhm, then the key string.
        // For sfzhm "123" it is the app id followed by "123" and then the key, and SignBuilder
        // turns that into the sign parameter.
        String plaintext = "YOUR_APP_ID"+sfzhm+"YOUR_APP_KEY";
        String sign = new SignBuilder(plaintext).build();
        Call<UserLevelModel> call = apiService.getUserLevel("YOUR_APP_ID",sign,sfzhm, pwd);

        call.enqueue(new Callback<UserLevelModel>() {
            @Override
            public void onResponse(Call<UserLevelModel> call, Response<UserLevelModel> response) {
                // The body is null for a response without a parsable model. dispatchOperation
                // still runs and each branch checks userLevel itself.
                userLevel = response.body();
                dispatchOperation(qrJson);
            }

            @Override
            public void onFailure(Call<UserLevelModel> call, Throwable t) {
                // On a transport failure the screen closes without calling dispatchOperation.
                Logger.e(t, "错误信息");
                Toasty.info(context, getString(R.string.operatorError)).show();
                finish();
            }
        });
    }


    /**
     * Has three outcomes. A null model toasts, finishes and returns null. A model without a user
     * level returns null silently. Otherwise the userid is stored under "msspId", even when it is
     * blank, and a blank id also opens the confirm dialog. Callers treat any blank return as
     * failure.
     */
    private String saveMsspId(UserLevelModel userLevel) {
        if(userLevel == null) {
          Toasty.warning(context, getString(R.string.operatorError)).show();
          finish();
          return null;
        }
        if(userLevel.getUserLevel() == null) {
            return null;
        }

        String msspId = userLevel.getUserLevel().getUserid();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("msspId", msspId);
        editor.apply();
        if(StringUtils.isTrimEmpty(msspId)) {
            showConfirmDialog("请先完成实名认证！");
        }
        return msspId;
    }

    private void finishOnDialogClick(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * The positive button carries the "否" (no) label and only closes the screen. The negative
     * button carries "是" (yes) and opens certification home.
     */
    private void showConfirmDialog(String content){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(content)
                .setPositiveButton("否", (dialog, which) -> finishOnDialogClick(dialog, which))
                .setNegativeButton("是", (dialog, which) -> openCertificationHome(dialog, which));
        builder.create().show();
    }

    /**
     * 根据已上传的用户认证情况和指令操作跳转相应的页面
     * @param object
     */
    private void dispatchOperation(final JSONObject object)  {
        Intent selectIntent = new Intent();
        try {
            String operType = object.getString("operType");
            if(operType.equals("RZ")) {
                // Compared with "2" or "3" in checkLevelForOperation. SFZHM is read only so that a
                // QR code without it fails here.
                String level = object.getString("USERLEVEL");
                final String sfzhm = object.getString("SFZHM");
                if(userLevel != null) {
                    checkLevelForOperation(level, userLevel);
                }else{
                    Toasty.warning(context, getString(R.string.operatorError)).show();
                }
            }else if(operType.equals("SignDocu")) {
                String msspId = saveMsspId(userLevel);
                if(StringUtils.isTrimEmpty(msspId)) {
                    Toasty.info(context, "当前用户获取失败").show();
                }else{
                    String signData = object.getString("data");
                    selectIntent.setClass(context, DocSignatureActivity.class);
                    selectIntent.putExtra("signData", signData);
                    selectIntent.putExtra("msspId", msspId);
                    startActivity(selectIntent);
                    finish();
                }
            }else if(operType.equals("SignData")) {
                String msspId = saveMsspId(userLevel);
                if(StringUtils.isTrimEmpty(msspId)) {
                    Toasty.info(context, "当前用户获取失败").show();
                }else{
                    String signData = object.getString("data");
                    // Data beginning with "DOCG", for example "DOCG123", goes to
                    // DocSignatureActivity; everything else goes to ScanLoginActivity. Both
                    // receive the signData and msspId extras that ScanLoginActivity reads.
                    if(signData.startsWith("DOCG")){
                        selectIntent.setClass(context, DocSignatureActivity.class);
                    }else{
                        selectIntent.setClass(context, ScanLoginActivity.class);
                    }
                    selectIntent.putExtra("signData", signData);
                    selectIntent.putExtra("msspId", msspId);
                    startActivity(selectIntent);
                    finish();
                }
            }else if(operType.equals("ZS_jh")) {
                if(userLevel != null) {
                    // The level-based choice of screen happens inside navigateByUserLevel, which
                    // may leave the scanner open.
                    navigateByUserLevel(userLevel);
                }else {
                    Toasty.warning(context, getString(R.string.operatorError)).show();
                }
            }else {
                Toasty.info(context, "当前无可用信息").show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    void initViews() {

        // Values other than these three keep whatever hint text the layout defines.
        switch (scanMode) {
            case 256:
                scan_hint.setText(R.string.scan_barcode_hint);
                break;
            case 512:
                scan_hint.setText(R.string.scan_qrcode_hint);
                break;
            case 768:
                scan_hint.setText(R.string.scan_allcode_hint);
                break;
        }

        previewView = findViewById(R.id.capture_preview);
        captureContainer = findViewById(R.id.capture_container);
        coverView = findViewById(R.id.cover_view);

        galleryButton = findViewById(R.id.qrcode_g_gallery);
        galleryButton.setOnClickListener(this);
        backButton = findViewById(R.id.qrcode_ic_back);
        backButton.setOnClickListener(this);
        lightButton = findViewById(R.id.iv_light);
        lightButton.setOnClickListener(this);

        // This activity is passed in as the DecodeCallback, so camera and gallery decodes both
        // come back through onDecodeSuccess and onDecodeError.
        captureManager = new CaptureManager(this, previewView, captureContainer, coverView, scanMode, this);

    }

    /**
     * The picked image comes back to onActivityResult with the same request code.
     */
    public void pickImage(int requestCode) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, requestCode);
    }

    public void handleScanResult(Result rawResult) {
        String result = rawResult.getText();
        Log.i("ddd", result);

        Intent normalIntent;
        if ((result.startsWith("http") || result.startsWith("ftp"))) {
            if(result.contains("scancode")){
                if(preferences.getBoolean(PrefKeys.isLoggedKey, false)) {
                    normalIntent = new Intent();
                    normalIntent.setClass(context, NormalActivity.class);
                    normalIntent.putExtra("url", result);
                    normalIntent.putExtra("title", "掌上医院");
                }else{
                    Toasty.info(context, "请先登录").show();
                    normalIntent = new Intent();
                    normalIntent.setClass(context, LoginActivity.class);
                }
                startActivity(normalIntent);
            }else {
                // Any other URL is handed to an ACTION_VIEW intent for whichever app handles it.
                Uri uri = Uri.parse(result);
                normalIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(normalIntent);
            }
            finish();
        }else {
            if(fromSource.equals("main")) {
                try {
                    // Text that is not JSON, or has no operType, lands in the catch below. There
                    // it toasts a recognition error and leaves the scanner open.
                    JSONObject jsonNode = new JSONObject(result);
                    String operType = jsonNode.getString("operType");
                    // Needs no login: it stores comeFrom as forget_password and the scanned sfzhm
                    // under sfz_fp, then starts SampleStartActivity.
                    if (operType.equals("Password_retrieval")) {
                        String sfzhm = jsonNode.getString("sfzhm");
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("comeFrom","forget_password");
                        editor.putString("sfz_fp", sfzhm);
                        editor.apply();
                        normalIntent = new Intent();
                        normalIntent.setClass(context, SampleStartActivity.class);
                        startActivity(normalIntent);
                    }else if (operType.equals("SMLogin")) {
                        if(preferences.getBoolean(PrefKeys.isLoggedKey, false)) {
                            String data = jsonNode.getString("data");
                            // 页面在请求回调中关闭
                            submitUserQuery(data);
                            return;
                        }else{
                            normalIntent = new Intent();
                            normalIntent.setClass(context, LoginActivity.class);
                            Toasty.info(context, "请先登录").show();
                            startActivity(normalIntent);
                        }

                    }  else if (operType.equals("Single_face_Compare")){
                        String needLogin = jsonNode.getString("login");
                        // Lower-casing first makes "TRUE" and "True" require login. Any other
                        // value skips the login check.
                        boolean loginRequired = "true".equals(needLogin.toLowerCase());
                        boolean loggedIn = preferences.getBoolean(PrefKeys.isLoggedKey, false);
                        if(loginRequired){//需要登陆 判断是否登陆 没登陆去登陆，登陆进入人脸识别
                            if(loggedIn){
                                Log.i("ddd","start sample");
                                //从二维码获取参数return_url type SFZHM
                                String returnUrl = jsonNode.getString("return_url");
                                String idCardNo = jsonNode.getString("SFZHM");
                                String faceCheckType = jsonNode.getString("type");

                                SharedPreferences.Editor editor = preferences.edit();
                                // All four face-check keys are written together before
                                // SampleStartActivity starts.
                                editor.putString(PrefKeys.comeFromKey,PrefKeys.webviewFaceKey);
                                editor.putString(PrefKeys.webviewFaceReturnUrlKey, returnUrl);
                                editor.putString(PrefKeys.webviewFaceIdCardKey, idCardNo);
                                editor.putString(PrefKeys.webviewFaceTypeKey,faceCheckType);
                                editor.apply();

                                Intent it = new Intent(context, SampleStartActivity.class);
                                startActivity(it);
                            }else{
                                normalIntent = new Intent();
                                normalIntent.setClass(context, LoginActivity.class);
                                Toasty.info(context, "请先登录").show();
                                startActivity(normalIntent);
                            }
                        }else{//不需要登陆，直接进入人脸识别
                            Log.i("ddd","start sample");
                            //从二维码获取参数return_url type SFZHM
                            String returnUrl = jsonNode.getString("return_url");
                            String idCardNo = jsonNode.getString("SFZHM");
                            String faceCheckType = jsonNode.getString("type");

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(PrefKeys.comeFromKey,PrefKeys.webviewFaceKey);
                            editor.putString(PrefKeys.webviewFaceReturnUrlKey, returnUrl);
                            editor.putString(PrefKeys.webviewFaceIdCardKey, idCardNo);
                            editor.putString(PrefKeys.webviewFaceTypeKey,faceCheckType);
                            editor.apply();

                            Intent it = new Intent(context, SampleStartActivity.class);
                            startActivity(it);
                        }
                    }else if(operType.equals("GSDZZZ")) {
                        // The text is parsed again and operType is removed, so the mini program
                        // gets only the remaining fields. For example
                        // {"operType":"GSDZZZ","a":"1"} gives the path ending "?parm={"a":"1"}".
                        JSONObject jsonObject = new JSONObject(result);
                        jsonObject.remove("operType");

                        // Replaces the application-wide wxApi on every scan before sending the
                        // launch request.
                        MyApplication.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序 原始ID
                        req.path = "pages/main-company/company/company" + "?parm="+jsonObject.toString();////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。

                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        MyApplication.wxApi.sendReq(req);
                    }else {
                        // Unlisted operTypes require login. loadUserLevel's callbacks close the
                        // screen, so the method returns here.
                        if(preferences.getBoolean(PrefKeys.isLoggedKey, false)) {
                            // 页面在请求回调中关闭
                            loadUserLevel(jsonNode);
                            return;
                        }else{
                            normalIntent = new Intent();
                            normalIntent.setClass(context, LoginActivity.class);
                            Toasty.info(context, "请先登录").show();
                            startActivity(normalIntent);
                        }
                    }
                    // Reached by every main-source branch that did not return. A JSON error skips
                    // it.
                    finish();
                } catch (JSONException e) {
                    Logger.e(e, "Json 错误");
                    Toasty.warning(context, "信息识别错误").show();
                }
            }else if(fromSource.equals("webview")){//调到 webview
                // Needs the launching extras. A missing url toasts and returns, leaving the
                // scanner running.
                String url = this.getIntent().getExtras().getString("url");
                if (url == null) {
                    ToastUtils.showShort("获取失败");
                    return;
                }
                String finalUrl = url.substring(0, url.length() - 3) + "type="
                        + ((rawResult.getBarcodeFormat() != BarcodeFormat.QR_CODE && DecodeFormatUtils.getBarcodeFormats()
                        .contains(rawResult.getBarcodeFormat())) ? 1 : 2) + "&code=" + result;
                Intent intent = new Intent(this, NormalActivity.class);
                intent.putExtra("url", finalUrl);
                startActivity(intent);
                finish();
            }else if(fromSource.equals("GSSM")) {
                try {
                    // Works like the GSDZZZ branch but does not check operType. Non-JSON text only
                    // prints the exception and keeps the scanner open.
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject.remove("operType");
                    MyApplication.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序 原始ID
                    req.path = "pages/main-company/company/company" + "?parm="+jsonObject.toString();////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                    MyApplication.wxApi.sendReq(req);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }


    @Override
    public void onDecodeSuccess(Result rawResult, Bundle bundle) {
        handleScanResult(rawResult);
    }

    @Override
    public void onDecodeError(Exception e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        // Every error message is toasted. The preview is hidden only when the message starts with
        // "相机" (camera).
        if(e.getMessage() != null) {
            if (e.getMessage().startsWith("相机")) {
                previewView.setVisibility(View.INVISIBLE);
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only a successful gallery pick is handled. The DATA column is read first, ImagePathUtils
        // is the fallback when it is null, and captureManager decodes the file through the same
        // callbacks.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickImageRequestCode) {
                String photoPath;
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(intent.getData(), proj, null, null, null);
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    photoPath = cursor.getString(columnIndex);
                    if (photoPath == null) {
                        photoPath = ImagePathUtils.getPath(getApplicationContext(), intent.getData());
                    }
                    captureManager.decodeImage(photoPath);
                }

            }
        }

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_scan_code);
        ButterKnife.bind(this);

        context = this;
        //获取跳转来源
        fromSource = this.getIntent().getExtras().getString("from");

        preferences = getSharedPreferences("setForm", MODE_PRIVATE);

        scanMode = getIntent().getIntExtra("ScanMode", 768);
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming the capture manager with the activity ties camera use to the
        // visible lifecycle.
        captureManager.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.resume();
    }
}
