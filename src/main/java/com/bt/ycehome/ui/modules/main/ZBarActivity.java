/*
 * Runs a ZBar camera scanner and routes each decoded code by its content and by the "from" extra
 * the opening screen passed in. Web links open in NormalActivity (if they contain "scancode" and
 * the user is logged in) or in an external viewer. JSON payloads in the "main" flow are routed by
 * operType to a face check, identity-code login or a WeChat mini program. Any other operType first
 * goes through fetchUserLevel, whose response is stored in userLevel and then read by
 * dispatchOperation and its helpers. The "setForm" preferences supply login state and credentials,
 * and they receive "comeFrom" markers that tell later screens how they were entered.
 */
package com.bt.ycehome.ui.modules.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.ScanResult;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.orhanobut.logger.Logger;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.SMLoginModel;
import com.bt.ycehome.ui.model.certification.UserLevelModel;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;
import com.bt.ycehome.ui.modules.setting.certification.manager.ActivationActivity;
import com.bt.ycehome.ui.modules.setting.certification.middle.MiddleCertificationHomeActivity;
import com.bt.ycehome.ui.modules.setting.certification.senior.CertificateRequestActivity;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.service.SMLoginApi;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.cytalin.liveness.sample.SampleStartActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import es.dmoral.toasty.Toasty;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZBarActivity extends BaseActivity implements QRCodeView.Delegate {
    /**
     * Created in onCreate; the camera is started in onStart, stopped in onStop and the view
     * released in onDestroy, so scanning runs only while the screen is visible.
     */
    private ZBarView zbarView;
    /**
     * Chooses the branch in onScanQRCodeSuccess: "main", "webview" and "GSSM" are handled, and any
     * other value ignores non-link codes.
     */
    private String from;
    /**
     * Read for the login flag, id card number and password, and written with markers and ids that
     * later screens read.
     */
    private SharedPreferences prefs;
    private Context context;
    /**
     * Filled only by fetchUserLevel's response and may be null when the response has no body;
     * dispatchOperation and saveMsspId check it before use.
     */
    private UserLevelModel userLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbar);
        zbarView = findViewById(R.id.zbarview);
        zbarView.setDelegate(this);
        context = this;

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras with a "from" string; it is read once here and
        // applies to every scan in this activity.
        from = bundle.getString("from");        //对来自不同的页面做区分

        prefs = getSharedPreferences("setForm", MODE_PRIVATE);     //用于保存用户信息的存储空间
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view before the base class tears the activity down.
        zbarView.onDestroy();
        super.onDestroy();
    }

    /**
     * 摄像头打开失败
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e("ddd", "打开相机出错");
    }

    /**
     * 扫码成功时调用
     *
     * @param result ScanResult
     */
    @Override
    public void onScanQRCodeSuccess(ScanResult result) {
        Log.i("ddd", "result:" + result.getResult());
        Log.i("ddd", "type:" + result.getType());

        String codeStr = result.getResult();
        // Links are checked before "from" is consulted, so any code starting with "http" (which
        // includes "https") or "ftp" takes this path whatever screen opened the scanner.
        if (codeStr.startsWith("http") || codeStr.startsWith("ftp")) {
            // Links containing "scancode" open inside NormalActivity with a fixed title, and only
            // for a logged-in user; otherwise the user is sent to login and the scanned link is
            // not kept.
            if (codeStr.contains("scancode")) {             //是否是带 scancode 的链接
                Intent intentScanCode;
                if (prefs.getBoolean(PrefKeys.isLoggedKey, false)) {
                    intentScanCode = new Intent();
                    intentScanCode.setClass(context, NormalActivity.class);
                    intentScanCode.putExtra("url", codeStr);
                    intentScanCode.putExtra("title", "掌上医院");
                } else {
                    Toasty.info(context, "请先登录").show();
                    intentScanCode = new Intent();
                    intentScanCode.setClass(context, LoginActivity.class);
                }
                startActivity(intentScanCode);
            } else {
                // Any other link is handed to whichever app handles ACTION_VIEW for that URI.
                Uri uri = Uri.parse(codeStr);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            // The scanner closes after every link, so each launch handles a single link.
            finish();
            return;
        }
        //区分不同页面扫二维码的逻辑
        switch (from) {
            case "main":
                try {
                    // In the "main" flow the code must be JSON with an operType; plain text or a
                    // missing key throws and lands in the catch below.
                    JSONObject jsonObj = new JSONObject(codeStr);
                    String operType = jsonObj.getString("operType");


                    // The forgotten-password case stores a marker and the id card number from the
                    // code for the face-liveness screen, then starts it; login is not required
                    // here.
                    if (operType.equals("Password_retrieval")) {    //忘记密码，刷脸
                        String sfzhm = jsonObj.getString("sfzhm");

                        SharedPreferences.Editor editor = prefs.edit();        //标记是从忘记密码进入的
                        editor.putString("comeFrom", "forget_password");
                        editor.putString("sfz_fp", sfzhm);
                        editor.apply();

                        Intent intent = new Intent();
                        intent.setClass(context, SampleStartActivity.class);
                        startActivity(intent);

                    } else if (operType.equals("SMLogin")) {          //身份码登陆

                        // Identity-code login sends the stored id card number and password, so it
                        // runs only when the login flag is set.
                        if (prefs.getBoolean(PrefKeys.isLoggedKey, false)) {

                            String signData = jsonObj.getString("data");
                            String return_url = jsonObj.getString("url");
                            // Before any request is made, the return URL must begin with
                            // MyApplication.serverUrl; otherwise a warning is shown and the
                            // scanner closes.
                            if (!return_url.startsWith(MyApplication.serverUrl)) {     //身份信息只提交给本应用的服务器
                                Toasty.warning(context, "信息识别错误").show();
                                finish();
                                return;
                            }
                            String sfzhm = prefs.getString("sfzhm", "");
                            String pwd = prefs.getString("pwd", "");

                            // Two signatures are built: one over the code's data plus a fixed
                            // suffix, and one over id card plus password. Both are upper-cased
                            // before sending.
                            SignBuilder signBuilder = new SignBuilder(signData + "YOUR_SM_SIGN_SALT");
                            SignBuilder builderPublic = new SignBuilder(sfzhm + pwd);


                            String baseUrl = return_url.substring(0, (return_url.lastIndexOf("/") + 1));
                            RetrofitClient.createServiceWithUrl(SMLoginApi.class, baseUrl)
                                    .smLogin(return_url, "SMLogin", sfzhm, builderPublic.build().toUpperCase(), signBuilder.build().toUpperCase(), signData)
                                    .enqueue(new Callback<SMLoginModel>() {

                                        @Override
                                        public void onResponse(Call<SMLoginModel> call, Response<SMLoginModel> response) {
                                            // The outcome goes back to the caller as result code
                                            // 100 with loginSuccess, describe and code. An empty
                                            // body keeps the defaults false, "登录失败" and 1, and a
                                            // server code of 0 is reported as 1.
                                            SMLoginModel model = response.body();
                                            boolean isSuccess = false;
                                            int code = 1;
                                            String desc = "登录失败";
                                            if (model != null) {
                                                Log.i("ddd--", "" + model.getSuccess());
                                                Log.i("ddd-mode", "" + model.getCode());
                                                isSuccess = model.getSuccess();
                                                if (model.getCode() != 0) {
                                                    code = model.getCode();
                                                }
                                                // Whenever a body exists, the server message
                                                // replaces the default description.
                                                desc = model.getMsg();
                                            }

                                            Intent intent = new Intent();
                                            intent.putExtra("loginSuccess", isSuccess);
                                            intent.putExtra("describe", desc);
                                            intent.putExtra("code", code);

                                            setResult(100, intent);
                                            finish();
                                        }

                                        // A network failure returns the same extras as an empty
                                        // body, so callers cannot tell the two apart.
                                        @Override
                                        public void onFailure(Call<SMLoginModel> call, Throwable t) {
                                            Intent intent = new Intent();
                                            intent.putExtra("loginSuccess", false);
                                            intent.putExtra("describe", "登录失败");
                                            intent.putExtra("code", 1);

                                            setResult(100, intent);
                                            finish();
                                        }
                                    });
                            // Returning here skips the finish at the end of the "main" branch; the
                            // callback closes the scanner once the reply arrives.
                            return;
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            Toasty.info(context, "请先登录").show();
                            startActivity(intent);

                        }

                    } else if (operType.equals("Single_face_Compare")) {     //单独刷脸比对
                        // "login" is compared to "true" ignoring case; any other value lets the
                        // face comparison start without a logged-in user.
                        String isNeedLogin = jsonObj.getString("login");
                        boolean login = "true".equals(isNeedLogin.toLowerCase());
                        boolean alreadyLogged = prefs.getBoolean(PrefKeys.isLoggedKey, false);
                        if (login && !alreadyLogged) {
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            Toasty.info(context, "请先登录").show();
                            startActivity(intent);
                        } else {
                            Log.i("ddd", "start sample");
                            String return_url = jsonObj.getString("return_url");
                            String sfzhm = jsonObj.getString("SFZHM");
                            String type = jsonObj.getString("type");
                            // Stores the webview-face marker, return URL, id card and type so the
                            // liveness screen knows where to send its result.
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString(PrefKeys.comeFromKey, PrefKeys.webviewFaceKey);
                            editor.putString(PrefKeys.webviewFaceReturnUrlKey, return_url);
                            editor.putString(PrefKeys.webviewFaceIdCardKey, sfzhm);
                            editor.putString(PrefKeys.webviewFaceTypeKey, type);
                            editor.apply();
                            Intent intent = new Intent(context, SampleStartActivity.class);
                            startActivity(intent);
                        }
                    } else if (operType.equals("GSDZZZ")) {     //工商电子证照
                        // The code is parsed again and operType removed, so the mini program
                        // receives only the remaining fields as the parm value.
                        jsonObj = new JSONObject(codeStr);
                        jsonObj.remove("operType");
                        MyApplication.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                        if (MyApplication.wxApi != null) {
                            // The package check runs before launching; without WeChat the scanner
                            // closes with a warning.
                            if (isWeChatInstalled()) {      //看是否安装了微信
                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                                req.path = "pages/main-company/company/company?parm=" + jsonObj.toString();////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                                MyApplication.wxApi.sendReq(req);
                            } else {
                                Toasty.warning(context, "请先安装微信！").show();
                                finish();
                                return;
                            }
                        } else {
                            Toasty.warning(context, "请先安装微信！").show();
                            finish();
                            return;
                        }
                    } else {     //走到这里，说明是正常的签名刷脸
                        // Every remaining operType, known or not, needs a logged-in user. The
                        // return leaves the scanner open while fetchUserLevel waits for the level,
                        // and its callbacks decide what happens next.
                        if (prefs.getBoolean(PrefKeys.isLoggedKey, false)) {
                            fetchUserLevel(jsonObj);
                            return;
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            Toasty.info(context, "请先登录").show();
                            startActivity(intent);
                        }
                    }

                    // Reached after the forgotten-password, face comparison, mini program and
                    // not-logged-in paths; each of them closes the scanner here.
                    finish();
                } catch (JSONException e) {
                    Logger.e(e, "Json 错误");
                    Toasty.warning(context, "信息识别错误").show();
                    // On a JSON error a warning is shown and the activity is not finished.
                    return;
                }
                break;
            case "webview":
                Intent intent;
                // The webview flow needs the "url" extra from the launching intent; without it a
                // toast is shown and the activity stays open.
                Bundle extras = getIntent().getExtras();
                String url = extras.getString("url");
                if (url == null) {
                    ToastUtils.showShort("获取失败");
                    return;
                }
                url = url.substring(0, url.length() - 3);
                url += "type=" + (result.getType() == 64 ? 2 : 1) + "&code=" + codeStr;

                intent = new Intent(context, NormalActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                finish();

                break;
            // The whole code is read as JSON, operType is removed and the rest goes to the mini
            // program. The scanner closes either way, and a JSON error is only printed, leaving it
            // open.
            case "GSSM":
                try {
                    JSONObject jsonObj = new JSONObject(codeStr);
                    jsonObj.remove("operType");
                    MyApplication.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                    if (MyApplication.wxApi != null && isWeChatInstalled()) {
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                        req.path = "pages/main-company/company/company?parm=" + jsonObj.toString();////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        MyApplication.wxApi.sendReq(req);
                        finish();
                        return;
                    } else {
                        Toasty.warning(context, "请先安装微信！").show();
                        finish();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground, restarting the camera and detection with the
        // scan frame shown.
        zbarView.startCamera();
        zbarView.startSpotAndShowRect();
    }


    @Override
    protected void onStop() {
        // Stops the camera whenever the activity is no longer visible, before the base class
        // handles the stop.
        zbarView.stopCamera();
        super.onStop();
    }

    /*
     *判断是否安装了微信
     */
    private boolean isWeChatInstalled() {
        // Looks through the installed package list for the WeChat package name; it returns false
        // when the list is null or has no match.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }


    /**
     * @param model 对应ApiService的 getUserLevel 获取的用户信息
     * @param level 二维码中携带的级别，例如："2"标识中级
     */
    private void handleLevelAction(String level, UserLevelModel model) {
        // Acts only when sucessFlag is 1. Level 1 with code "2" opens middle certification, level
        // 2 with "3" opens the senior request, and level 3 always gets a warning. Other pairs only
        // warn or do nothing, and the scanner closes only when it navigates.
        if (model.getFlag().getSucessFlag() == 1) {
            int myLevel = model.getUserLevel().getUserlevel();     //当前用户级别
            switch (myLevel) {
                case 1:
                    switch (level) {
                        case "2":   //跳入中级实名认证
                            // The "scan_view" marker tells the middle certification flow it was
                            // entered from the scanner.
                            SharedPreferences.Editor editor = prefs.edit();    //用来区分从哪里进入的中级认证流程
                            editor.putString("comeFrom", "scan_view");
                            editor.apply();

                            Intent intent = new Intent();
                            intent.setClass(context, MiddleCertificationHomeActivity.class);
                            startActivity(intent);
                            finish();

                            break;
                        case "3":
                            Toasty.warning(context, "请先完成中级实名认证！").show();
                            break;
                        default:
                            break;
                    }
                    break;
                case 3:     //最高级认证
                    Toasty.warning(context, "您已经通过高级实名认证，无需再次认证！").show();
                    break;
                case 2:     //中级
                    switch (level) {
                        case "2":
                            Toasty.warning(context, "您已经通过了中级实名认证！").show();
                            break;
                        case "3":   //跳入高级实名认证申请
                            Intent intent = new Intent();
                            intent.setClass(context, CertificateRequestActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 把二维码中的操作分发到对应的方法
     *
     * @param jsonObj 通过扫码得到二维码的信息，转换成JSONObject
     */
    private void dispatchOperation(JSONObject jsonObj) {
        // Shared by the SignData and SignDocu cases, which set its target class and extras below.
        Intent intent = new Intent();
        try {
            String operType = jsonObj.getString("operType");
            switch (operType) {
                case "RZ":      //跳入实名认证
                    // USERLEVEL and SFZHM must both be present; a missing key throws and is only
                    // printed by the catch at the end.
                    String userLevel = jsonObj.getString("USERLEVEL");      //获得二维码中携带的用户级别信息
                    String sfzhm = jsonObj.getString("SFZHM");
                    if (this.userLevel != null) {       //用户级别由 fetchUserLevel 获取
                        handleLevelAction(userLevel, this.userLevel);
                    } else {
                        Toasty.warning(context, getString(R.string.operatorError)).show();
                    }
                    break;
                case "SignData":        //签名签章 + 刷脸
                case "SignDocu":
                    // saveMsspId returns null, and finishes the activity, when no level was
                    // fetched. A blank id also triggers its dialog, and the toast here adds to
                    // that.
                    String msspId = saveMsspId(this.userLevel);
                    if (StringUtils.isTrimEmpty(msspId)) {
                        Toasty.info(context, "当前用户获取失败").show();
                        return;
                    }
                    String signInfo = jsonObj.getString("data");
                    // SignData whose data starts with "DOCG" goes to DocSignatureActivity and
                    // other SignData goes to ScanLoginActivity; SignDocu always goes to
                    // DocSignatureActivity. Every target receives signData and msspId.
                    if (operType.equals("SignData")) {      //以 DOCG 开头的是文档签名
                        if (signInfo.startsWith("DOCG")) {
                            intent.setClass(this.context, DocSignatureActivity.class);
                        } else {
                            intent.setClass(this.context, ScanLoginActivity.class);
                        }

                    } else {
                        intent.setClass(this.context, DocSignatureActivity.class);
                    }
                    intent.putExtra("signData", signInfo);
                    intent.putExtra("msspId", msspId);
                    startActivity(intent);
                    finish();
                    break;
                case "ZS_jh":           // 证书激活
                    if (this.userLevel != null) {
                        openCertificationByLevel(this.userLevel);
                    } else {
                        Toasty.warning(context, getString(R.string.operatorError)).show();
                    }
                    break;

                // An unknown operType only shows a toast, and the scanner stays open.
                default:
                    Toasty.info(context, "当前无可用信息").show();
            }
        } catch (JSONException e) {
            // JSON errors after the level fetch are only printed, so the user sees no message.
            e.printStackTrace();
        }
    }


    /**
     * 根据当前登录用户的级别 打开相关认证模块
     *
     * @param model 当前用户的级别
     */
    private void openCertificationByLevel(UserLevelModel model) {
        // Level 3 opens certificate activation; any other level opens middle certification with
        // the scanner marker. When sucessFlag is not 1 nothing happens and the activity stays
        // open.
        if (model.getFlag().getSucessFlag() == 1) {     //确保API没有返回错误结果
            int myLevel = model.getUserLevel().getUserlevel();     //当前用户级别
            Intent intent = new Intent();
            if (myLevel == 3) {      //证书激活
                intent.setClass(context, ActivationActivity.class);
            } else {    //等级小于3，让其去做中级实名认证
                SharedPreferences.Editor editor = prefs.edit();    //用来区分从哪里进入的中级认证流程
                editor.putString("comeFrom", "scan_view");
                editor.apply();
                intent.setClass(context, MiddleCertificationHomeActivity.class);
            }
            startActivity(intent);
            finish();
        }

    }

    /**
     * 保存并返回当前用户的 msspId
     *
     * @param model 当前用户的级别信息
     */
    private String saveMsspId(UserLevelModel model) {
        // With no fetched level the user is warned and the activity closes; the null return makes
        // the caller's blank check stop the signing path.
        if (null == model) {
            Toasty.warning(context, getString(R.string.operatorError)).show();
            finish();
            return null;
        }
        // A model without user level data returns null without storing anything or showing a
        // message.
        if (model.getUserLevel() == null) {
            return null;
        }
        String id = model.getUserLevel().getUserid();        //获取msspId
        // The id is stored even when blank, so a blank value replaces any earlier saved msspId.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("msspId", id);
        editor.apply();
        // A blank id means the user has no certification yet, so they are offered the
        // certification home.
        if (StringUtils.isTrimEmpty(id)) {
            showConfirmDialog("请先完成实名认证！");
        }
        return id;
    }

    /*
     * 提示用户是否去完成实名认证
     */
    private void showConfirmDialog(String msg) {
        // The positive button, labelled "否", closes the scanner, and the negative button, labelled
        // "是", opens the certification home.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setPositiveButton("否", (dialog, id) -> onExitClicked(dialog, id))
                .setNegativeButton("是", (dialog, id) -> goToCertificationHome(dialog, id));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 点击"否"时关闭页面
     */
    private void onExitClicked(DialogInterface dialog, int id) {
        // Closes the scanner; the dialog arguments are ignored.
        ZBarActivity.this.finish();
    }

    /**
     * 去，实名认证首页
     */
    private void goToCertificationHome(DialogInterface dialog, int id) {
        // Opens the certification home and closes the scanner, so returning from certification
        // does not land back here.
        Intent intent = new Intent();
        intent.setClass(context, CertificationHomeActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * 获取当前用户级别后再分发二维码中的操作
     */
    private void fetchUserLevel(JSONObject object) {
        // The service targets the configured server IP, and the user's credentials come from the
        // stored preferences.
        ApiService service = RetrofitClient.createServiceWithIp(context, ApiService.class);
        String idCard = prefs.getString("sfzhm", "");
        String pwd = prefs.getString("pwd", "");
        String operType = "smej";
        // The signature covers the fixed operType "smej", the id card and a fixed suffix, but not
        // the password, which is sent as a separate parameter.
        String publicKey = operType + idCard + "YOUR_SIGN_SALT";       //签名原文，info_id是用户身份证号码
        SignBuilder signBuilder = new SignBuilder(publicKey);
        String sign = signBuilder.build();

        service.getUserLevel(operType, sign, idCard, pwd).enqueue(new Callback<UserLevelModel>() {

            @Override
            public void onResponse(Call<UserLevelModel> call, Response<UserLevelModel> response) {
                // Assigned before dispatching because dispatchOperation and its helpers read the
                // field rather than a parameter. An HTTP error with no body stores null, which
                // those helpers treat as an operator error.
                userLevel = response.body();
                dispatchOperation(object);
            }

            @Override
            public void onFailure(Call<UserLevelModel> call, Throwable t) {
                // A failed request logs the cause, shows the operator error and closes the scanner
                // without dispatching.
                Logger.e(t, "错误信息");
                Toasty.info(context, getString(R.string.operatorError)).show();
                finish();
            }
        });
    }
}
