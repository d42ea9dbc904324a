/*
 * Runs the settings screen. ButterKnife binds the views and click handlers, onCreate reads the
 * private "setForm" preferences to set up the fingerprint and gesture-lock toggles, and onResume
 * re-syncs those toggles, carries out a pending logout and asks the server for WeChat binding
 * status. The user's choices (network, lock modes) are written back to the same preferences, and
 * choosing a network also rewrites server fields on MyApplication. The fingerprint and gesture
 * checkboxes are kept mutually exclusive by their listeners. Fingerprint permission handling goes
 * through EasyPermissions, and request code 101 ties checkFingerprint, the denial dialog and the
 * forwarded results together.
 */
package com.bt.ycehome.ui.modules.setting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.components.update.UpdateHelper;
import com.bt.ycehome.ui.components.update.config.UpdateConfig;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.model.UpdateStatusModel;
import com.bt.ycehome.ui.model.version.Version;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;
import com.bt.ycehome.ui.service.AccountService2;
import com.bt.ycehome.ui.service.SMLoginApi;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.dialog.LogoutDialog;
import com.github.ajalt.reprint.core.Reprint;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import es.dmoral.toasty.Toasty;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SettingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Static flag checked in onResume. When it is true there, the login preferences are cleared,
     * the flag is reset and the activity finishes.
     */
    public static boolean exitPending = false;

    private SharedPreferences preferences;
    private TextView nameText;
    private TextView idCardText;
    private TextView emailText;

    /**
     * Set to this activity in onCreate. Every handler and callback uses it as its Context, so none
     * of them may run before onCreate.
     */
    private Context context = null;
    /**
     * True only when onCreate finds fingerprint hardware with at least one enrolled fingerprint.
     * It decides whether fingerLoginSetting opens the settings screen or shows a toast.
     */
    private boolean fingerAvailable;

    @BindView(R.id.setting_current_version)
    TextView currentVersion;

    @BindView(R.id.locker_finger)
    CheckBox lockerFinger;

    @BindView(R.id.locker_shape)
    CheckBox lockerShape;

    @BindView(R.id.fingerCheck)
    SwitchCompat fingerCheck;

    @BindView(R.id.account_setting_finger_login)
    LinearLayout accountSettingFingerLogin;

    @BindView(R.id.finger_hardware_status)
    TextView fingerHardwareStatus;

    @BindView(R.id.wx_status)
    TextView wxStatus;

    /**
     * Result of the latest loadWxStatus response. It is true only when the server reported
     * success, stays false until a response arrives, and wxJB acts only while it is true.
     */
    private boolean wxBound;

    /**
     * Created in onCreate. The share listener reads its supported API level, and showWxShareDialog
     * sends requests through it.
     */
    private IWXAPI wxApi;
    private TextView statusText = null;

    /**
     * Builds a transaction id by appending the current epoch milliseconds to the prefix. For
     * example, "webpage" at 12345 ms becomes "webpage12345", and a null prefix yields just
     * "12345".
     */
    private String appendTimestamp(String s)
    {
        if (s == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return s + System.currentTimeMillis();
        }
    }

    /**
     * Attached to the share row in onCreate. It opens the share dialog only when the installed
     * client reports an API level of at least TIMELINE_SUPPORTED_VERSION; otherwise it shows the
     * wx_version_low toast.
     */
    private View.OnClickListener wxShareClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (wxApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
               showWxShareDialog();
            } else {
                Toasty.info(context, getString(R.string.wx_version_low)).show();
            }
        }
    };

    @OnClick(R.id.setting_user_info)
    public void userAccount(View view) {
        Intent intent = new Intent();
        intent.setClass(context, AccountSettingsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.setting_user_certification)
    public void nameAuthenticatio(View view) {
        Intent intent = new Intent();
        intent.setClass(context, CertificationHomeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.setting_social_binding)
    public void socialBingding() {
    }

    @OnClick(R.id.setting_account_binding)
    public void accountBinding() {
    }

    @OnClick(R.id.setting_network)
    public void netSet() {
        // "netid" is stored as a string and parsed into the index to preselect in the chooser. It
        // defaults to "0", the first item, when unset.
        int netId=Integer.parseInt(preferences.getString("netid","0"));
        showNetworkChooser(netId);
    }

    /**
     * Shows a three-item single-choice dialog. Picking an item switches MyApplication's server
     * fields in memory and stores the index in both sharePreArea and preferences, so the next
     * netSet preselects it. initSelect is the item shown as checked.
     */
    private void showNetworkChooser(int initSelect) {
        final String[] items = {"移动网络", "联通网络", "电信网络"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择网络:");
        builder.setSingleChoiceItems(items, initSelect, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // One editor per click, applied after the switch, so each choice makes exactly one
                // "netid" write to preferences.
                SharedPreferences.Editor netEditor = preferences.edit();
                switch (item) {
                    case 0:
                        MyApplication.serverUrl = "http://203.0.113.10:8002/";
                        MyApplication.sharePreArea.putValue("netid", "0");
                        MyApplication.userName = "203.0.113.10:8000";
                        // The per-network userId comes from that network's "ws_" preference and is
                        // empty when nothing is stored.
                        MyApplication.userId = preferences.getString("ws_yd", "");
                        // The fallback URL is replaced only when a non-empty per-network "html_"
                        // value is stored. Otherwise the previous fallbackServerUrl stays in
                        // place.
                        if (!preferences.getString("html_yd", "").equals("")) {
                            MyApplication.fallbackServerUrl = preferences.getString("html_yd", "");
                        }
                        netEditor.putString("netid", "0");
                        break;
                    case 1:
                        MyApplication.serverUrl = "http://203.0.113.11:8002/";
                        MyApplication.userName = "203.0.113.12:8000";
                        MyApplication.userId = preferences.getString("ws_lt", "");
                        if (!preferences.getString("html_lt", "").equals("")) {
                            MyApplication.fallbackServerUrl = preferences.getString("html_lt", "");
                        }
                        MyApplication.sharePreArea.putValue("netid", "1");
                        netEditor.putString("netid", "1");
                        break;
                    case 2:
                        MyApplication.serverUrl = "http://203.0.113.13:8002/";
                        MyApplication.userName = "203.0.113.14:8000";
                        MyApplication.userId = preferences.getString("ws_dx", "");
                        if (!preferences.getString("html_dx", "").equals("")) {
                            MyApplication.fallbackServerUrl = preferences.getString("html_dx", "");
                        }
                        MyApplication.sharePreArea.putValue("netid", "2");
                        netEditor.putString("netid", "2");
                        break;
                }
                // apply() persists asynchronously, but the MyApplication fields have already
                // changed in memory by this point.
                netEditor.apply();
                dialog.dismiss();
            }
        });
        // A null listener means Cancel just closes the dialog, and no field or preference changes.
        builder.setNegativeButton("取消",null);
        builder.show();
    }

    @OnClick(R.id.setting_notification)
    public void notificationCenter() {
        Intent intent = new Intent();
        intent.setClass(context, NormalActivity.class);
        // The page URL comes from the "html_infos" preference and is an empty string if it is not
        // stored.
        intent.putExtra("url", preferences.getString("html_infos", ""));
        intent.putExtra("title", "消息");
        startActivity(intent);
    }

    @OnClick(R.id.setting_operation)
    public void regularProblems() {
        Intent intent = new Intent();
        intent.setClass(context, NormalActivity.class);
        intent.putExtra("url", preferences.getString("html_Description", ""));
        intent.putExtra("title", "操作说明");
        startActivity(intent);
    }

    @OnClick(R.id.setting_version_info)
    public void update() {
        checkUpdate();
    }

    @OnClick(R.id.setting_logging_out)
    public void Exit() {
        LogoutDialog.showLogoutConfirm(context);
    }

    /**
     * Asks the server whether the stored identity is bound to WeChat. The request is signed with a
     * SignBuilder token built from the app code, the stored "sfzhm" value and the salt string. A
     * missing body, a success flag other than 1, or a network failure all count as unbound. It is
     * called from every onResume, so the label refreshes whenever the user returns to this screen.
     */
    private void loadWxStatus() {
        String sfzhm = preferences.getString("sfzhm", "");
        String pwd=preferences.getString("pwd","");
        String token=new SignBuilder("YOUR_APP_CODE"+sfzhm+"YOUR_SIGN_SALT").build();

        RetrofitClient.createServiceWithIp(context, AccountService2.class)
                .bindWeChatJc("YOUR_APP_CODE",token,sfzhm,pwd,"1")
                .enqueue(new Callback<BaseModel>() {
                    @Override
                    public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                        BaseModel baseModel = response.body();
                        if (baseModel != null && baseModel.getFlag().getSucessFlag() == 1) {
                            wxStatus.setText("已绑定");
                            wxBound = true;
                        } else {
                            wxStatus.setText("未绑定");
                            wxBound = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseModel> call, Throwable t) {
                        wxStatus.setText("未绑定");
                        wxBound = false;
                    }
                });
    }

    /**
     * Queries the update endpoint at the stored "user_ip" plus "/", sending the stored "sfzhm",
     * the app's version name and "android" followed by the system version. If the body's success
     * string equals "true", the update dialog opens with only the download URL set and updateMode
     * 1. Any other success value shows the wx_version_new toast. A null body does nothing, and a
     * network failure only logs.
     */
    private void checkUpdate() {
        String ip=preferences.getString("user_ip","");
        RetrofitClient.createServiceWithUrl(SMLoginApi.class, ip+"/")
                .checkUpdate(preferences.getString("sfzhm", ""), AppUtils.getAppVersionName(), "android" + CommonUtil.getSystemVersion())
                .enqueue(new Callback<UpdateStatusModel>() {
                    @Override
                    public void onResponse(Call<UpdateStatusModel> call, Response<UpdateStatusModel> response) {
                        UpdateStatusModel data = response.body();
                        Log.i("ddd--update", "");
                        if (data != null) {
                            if (data.getSuccess().equals("true")) {
                                Version version = new Version();
                                version.setDownloadurl(data.getUrl());
                                version.setEdition("");
                                UpdateConfig.updateMode = 1;
                                UpdateHelper.showUpdateDialog(context, version);
                            }else {
                                Toasty.info(context, getString(R.string.wx_version_new)).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UpdateStatusModel> call, Throwable t) {
                        Log.i("http__error", "http__error");
                    }
                });
    }

    @OnClick(R.id.account_setting_modify_qq_control)
    public void showBindQQ() {
        Intent intent = new Intent();
        intent.setClass(context, UnbindingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.account_setting_finger_login)
    public void fingerLoginSetting() {
        // fingerAvailable is decided once in onCreate from the hardware and enrollment checks.
        if (fingerAvailable) {
            Intent intent = new Intent();
            intent.setClass(context, FingerLoginSettingActivity.class);
            startActivity(intent);
        } else {
            Toasty.info(context, "当前设备未录入指纹，请先录入指纹！").show();
        }
    }

    @OnClick(R.id.wx_banding)
    public void wxJB(){
        // Clicks that arrive before loadWxStatus has answered, or while the account is unbound, do
        // nothing.
        if (wxBound) {
            Intent intent = new Intent();
            intent.setClass(context, WXDetailActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Minimum getWXAppSupportAPI() value that wxShareClickListener accepts before opening the
     * share dialog.
     */
    private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
    public void showWxShareDialog(){
        // Lists the entries of R.array.fx_list_ar with the first one preselected. A tap builds a
        // webpage message with title, description and the app icon as a PNG thumbnail, sends it
        // through wxApi and closes the dialog.
        AlertDialog status = new AlertDialog.Builder(SettingActivity.this)
                .setSingleChoiceItems(R.array.fx_list_ar, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String url = "http://www.city-portal.example/col/col36945/index.html";
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = getString(R.string.wx_title);
                        msg.description = getString(R.string.wx_description);
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_icon);
                        msg.thumbData = CommonUtil.bitmapToPngBytes(thumb, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // Each send gets a distinct, time-suffixed transaction id.
                        req.transaction = appendTimestamp("webpage");
                        req.message = msg;
                        // 第一项分享到朋友圈,其余分享到会话
                        req.scene = (which == 0 ? 1:0);
                        wxApi.sendReq(req);

                        dialog.cancel();
                    }
                })
                .create();

        status.show();
    }

    /**
     * Saves needEnable under "isFinger" only when USE_FINGERPRINT is already granted. Otherwise
     * nothing is saved and the permission is requested under code 101.
     */
    @AfterPermissionGranted(101)
    public void checkFingerprint(boolean needEnable) {
        // 检查指纹
        if (EasyPermissions.hasPermissions(this, Manifest.permission.USE_FINGERPRINT)) {
            // 一旦拥有权限,直接调用需要权限的代码
            SharedPreferences.Editor setEdit = preferences.edit();
            // "isFinger" is the key that onCreate and onResume read to set the fingerprint
            // toggles.
            setEdit.putBoolean("isFinger", needEnable);
            setEdit.apply();
        } else {
            // 没有权限,则申请权限,第一个参数是上下文,第二个是提示语,第三个是请求码,第四个是需要申请的权限,可多个
            EasyPermissions.requestPermissions(this, "需要请求指纹识别权限", 101, Manifest.permission.USE_FINGERPRINT);
        }
    }

    //处理权限的回调

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Acts only on permanent denial, offering a dialog that leads to the app settings under
        // request code 101. An ordinary denial shows nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("当前App需要申请指纹识别权限,需要打开设置页面么?")
                    .setTitle("权限申请")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消")
                    .setRequestCode(101)
                    .build()
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. ButterKnife.bind needs the layout set first, and context and
        // preferences must be assigned before the fingerprint and gesture blocks below use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        context = this;
        nameText=findViewById(R.id.name);
        idCardText=findViewById(R.id.sfz);
        emailText=findViewById(R.id.email);
        // This private preferences file holds every setting this screen reads or writes.
        preferences=this.getSharedPreferences("setForm",MODE_PRIVATE);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        findViewById(R.id.setting_share).setOnClickListener(wxShareClickListener);

        // 指纹识别检查
        if (Reprint.isHardwarePresent()) {
            // Hardware with no enrolled fingerprint falls into the else branch: the toggles are
            // disabled and fingerAvailable stays false.
            if (Reprint.hasFingerprintRegistered()) {
                fingerAvailable = true;
                boolean isOpen = preferences.getBoolean("isFinger", false);
                fingerCheck.setEnabled(true);
                fingerCheck.setChecked(isOpen);
                // Switch changes go straight to checkFingerprint, which saves only when the
                // permission is held.
                fingerCheck.setOnCheckedChangeListener((buttonView, isChecked) -> checkFingerprint(isChecked));
                lockerFinger.setEnabled(true);
                lockerFinger.setSelected(isOpen);
                // Checking the fingerprint box unchecks the gesture box, and the gesture listener
                // does the reverse, so at most one lock stays checked. Unchecking clears
                // "isFinger" directly.
                lockerFinger.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        if (lockerShape.isChecked()) {
                            // This setChecked(false) fires the gesture listener's unchecked
                            // branch, which shows its toast and clears shapeLockerKey.
                            lockerShape.setChecked(false);
                        }
                        checkFingerprint(true);
                    } else {
                        Toasty.info(SettingActivity.this.context, "指纹解锁已取消！").show();
                        SharedPreferences.Editor setEdit = preferences.edit();
                        setEdit.putBoolean("isFinger", false);
                        setEdit.apply();
                    }
                });
            } else {
                fingerHardwareStatus.setText("当前设备中还没有录入指纹");
                fingerCheck.setEnabled(false);
                lockerFinger.setEnabled(false);
            }
        } else {
            // Without fingerprint hardware, the fingerprint-login row is hidden entirely and both
            // fingerprint toggles are disabled.
            accountSettingFingerLogin.setVisibility(View.GONE);
            fingerHardwareStatus.setText("当前设备不支持指纹识别");
            fingerCheck.setEnabled(false);
            lockerFinger.setEnabled(false);
        }

        //手势锁屏检查
        boolean shapeOpen = preferences.getBoolean(PrefKeys.shapeLockerKey, false);
        lockerShape.setChecked(shapeOpen);
        // Checking opens ShapeLockerActivity with action_mode 0. This listener never writes
        // shapeLockerKey as true itself, and onResume re-syncs the box from that key.
        lockerShape.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (lockerFinger.isChecked()) {
                    // Unchecking the fingerprint box runs its listener's else branch, which clears
                    // "isFinger".
                    lockerFinger.setChecked(false);
                }
                Intent intent = new Intent();
                intent.setClass(context, ShapeLockerActivity.class);
                intent.putExtra("action_mode", 0);
                startActivity(intent);
            } else {
                Toasty.info(SettingActivity.this.context, "手势解锁已取消！").show();
                SharedPreferences.Editor setEdit = preferences.edit();
                setEdit.putBoolean(PrefKeys.shapeLockerKey, false);
                setEdit.apply();
            }
        });

        currentVersion.setText(AppUtils.getAppVersionName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so that EasyPermissions can dispatch onPermissionsGranted or
        // onPermissionsDenied and re-run the method annotated with code 101.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpdateHelper.onActivityResume(this);
        //检查指纹是否开启
        boolean isOpen = preferences.getBoolean("isFinger", false);
        // setChecked runs the listeners installed in onCreate whenever the state actually changes,
        // so this re-sync also triggers their side effects.
        lockerFinger.setChecked(isOpen);
        //检查手势是否开启
        boolean shapeOpen = preferences.getBoolean(PrefKeys.shapeLockerKey, false);
        lockerShape.setChecked(shapeOpen);

        // 判断是否需要退出
        if (exitPending) {
            exitPending = false;
            SharedPreferences.Editor edt = preferences.edit();
            edt.putBoolean(PrefKeys.isLoggedKey, false);
            edt.putString(PrefKeys.msspIdKey, "");
            edt.putInt(PrefKeys.faceCheckNumKey, 0);
            edt.apply();
            MyApplication.unreadBillCount = 0;
            ((MyApplication) getApplicationContext()).reloadHomePage = true;
            finish();
        }

        // finish() does not end this method, so the status request is still sent after a logout.
        loadWxStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the onActivityResume call made in onResume.
        UpdateHelper.onActivityStop(context);
    }
}
