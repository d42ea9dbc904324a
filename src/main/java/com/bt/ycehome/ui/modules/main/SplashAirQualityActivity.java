/*
 * Prepares the web home screen in several steps. After the runtime permission request, it picks a
 * config server from the stored netid and fetches version data with Retrofit. It saves the page
 * and socket addresses into the "setForm" preferences, then sets the server fields on
 * MyApplication. It then loads fallbackServerUrl plus the stored html_aqi path into the WebView,
 * with remembered login data encoded in the query. A failed fetch rotates to the next server, up
 * to three tries, before the process exits. The WebViewClient sends tel/sms links to the system
 * and opens MainActivity once on a "jump" URL.
 */
package com.bt.ycehome.ui.modules.main;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.orhanobut.logger.Logger;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.GetVersionModel;
import com.bt.ycehome.ui.model.InitDataModel;
import com.bt.ycehome.ui.model.MenuItemModel;
import com.bt.ycehome.ui.service.SMLoginApi;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.JsonUtil;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.StringCipher;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SplashAirQualityActivity extends BaseActivity {

    private Context context;
    private String currentUrl;
    private ProgressDialog progressDialog;
    private WebView webView;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Set by the first main-frame load error and never reset, so the 404 fallback is loaded at
     * most once per activity.
     */
    private boolean errorShown;
    private RelativeLayout rootLayout;
    private SharedPreferences prefs;
    /**
     * Guards shouldOverrideUrlLoading so MainActivity is started only for the first URL containing
     * "jump".
     */
    private boolean firstJump = true;
    /**
     * Counts failed version fetches across the recursive retries made in onFailure.
     */
    private int retryCount = 0;
    private String baseUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_air_quality);

        context = SplashAirQualityActivity.this;
        webView = findViewById(R.id.wv_wv1);
        rootLayout = findViewById(R.id.total_layout);
        prefs = context.getSharedPreferences("setForm", Activity.MODE_PRIVATE);

        // Before API 23, permissions are granted at install, so loading starts directly.
        // Otherwise, if any of the nine is denied, loading waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int PERMISSION_REQUEST_CODE = 0;
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED ||
                    checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_CONTACTS
                }, PERMISSION_REQUEST_CODE);
            } else {
                selectBaseUrl();
            }
        } else {
            selectBaseUrl();
        }

    }

    /**
     * 选择根url，联通，移动，电信
     */
    private void selectBaseUrl() {
        // netid "0", "1" and "2" select the three config URLs; any other number keeps the
        // configUrlYd default set just before the switch.
        String netid = prefs.getString("netid", "0");
        baseUrl = MyApplication.configUrlYd;
        switch (Integer.valueOf(netid)) {
            case 0:
                baseUrl = MyApplication.configUrlYd;
                break;
            case 1:
                baseUrl = MyApplication.configUrlLt;
                break;
            case 2:
                baseUrl = MyApplication.configUrlDx;
                break;
        }
        // Runs against whichever baseUrl was chosen; onFailure may change baseUrl and netid before
        // calling fetchVersion again.
        fetchVersion();
    }

    /**
     * 获取接口版本
     */
    private void fetchVersion() {
        try {
            SMLoginApi apiStoreService = RetrofitClient.createServiceWithUrl(SMLoginApi.class, baseUrl);
            String verifyToken = MyApplication.buildVersionToken();
            // Asynchronous; the results arrive in the callbacks below, which drive all further
            // loading.
            apiStoreService.getVersion(verifyToken, "364").enqueue(new Callback<GetVersionModel>() {
                @Override
                public void onResponse(Call<GetVersionModel> call, Response<GetVersionModel> response) {
                    GetVersionModel getVersionModel = response.body();
                    // A missing body, which Retrofit also gives for a non-2xx status, shows the
                    // bundled 404 page instead.
                    if (getVersionModel == null) {
                        currentUrl = "file:///android_asset/404.html";
                        initWebView();
                    } else {
                        InitDataModel initDataModel = getVersionModel.getVersion();
                        // Every page and socket address is stored before applyServerConfig runs,
                        // because it reads the html_* and ws_* keys back from these preferences.
                        SharedPreferences.Editor editor4 = prefs.edit();
                        editor4.putString("ws_dx", initDataModel.getWs_dx());
                        editor4.putString("ws_yd", initDataModel.getWs_yd());
                        editor4.putString("ws_lt", initDataModel.getWs_lt());
                        editor4.putString("html_dx", initDataModel.getHtml_dx());
                        editor4.putString("html_lt", initDataModel.getHtml_lt());
                        editor4.putString("html_yd", initDataModel.getHtml_yd());
                        editor4.putString("html_first", initDataModel.getHtml_first());
                        editor4.putString("html_infos", initDataModel.getHtml_infos());
                        editor4.putString("html_aqi", initDataModel.getHtml_aqi());
                        editor4.putString("html_pwd", initDataModel.getHtml_pwd());
                        editor4.putString("html_sgg", initDataModel.getHtml_sgg());
                        editor4.putString("html_xy", initDataModel.getHtml_xy());
                        editor4.putString("html_smk", initDataModel.getHtml_smk());
                        editor4.putString("img_path", initDataModel.getImg_path());
                        editor4.putString("html_Description", initDataModel.getHtml_Description());
                        editor4.putString("html_frpwd", initDataModel.getHtml_frpwd());
                        editor4.apply();

                        String newVersion = initDataModel.getVersion();
                        // A changed version is recorded with isUpdate true; for example, stored
                        // "1" and new "2" writes version "2".
                        if (!prefs.getString("version", "").equals(newVersion)) {
                            editor4.putString("version", newVersion);
                            editor4.putBoolean("isUpdate", true);
                            editor4.apply();
                        }

                        List<MenuItemModel> menuItemList = getVersionModel.getParams();

                        // A non-empty menu list resets isUpdate to false and is cached both as
                        // JSON under tabInfo and in MyApplication.menuItems. So isUpdate stays
                        // true only when the version changed and no menu items came back.
                        if (menuItemList != null && menuItemList.size() > 0) {
                            editor4.putString("tabInfo", JsonUtil.menuItemsToJson(menuItemList));
                            editor4.putBoolean("isUpdate", false);
                            editor4.apply();
                            MyApplication.menuItems = menuItemList;
                        }
                        applyServerConfig();
                    }
                }

                @Override
                public void onFailure(Call<GetVersionModel> call, Throwable t) {
                    // Rotation order: a base containing "yd" moves to configUrlLt, one containing
                    // "lt" moves to configUrlDx, and any other goes back to configUrlYd. Since
                    // retryCount starts at 0, failures one and two retry, and the third (count 3)
                    // gives up.
                    ++retryCount;
                    if (retryCount < 3) {
                        SharedPreferences.Editor editor = prefs.edit();
                        if (baseUrl.contains("yd")) {
                            // netid is persisted as well, so a later launch starts from the server
                            // tried last.
                            editor.putString("netid", "1");
                            baseUrl = MyApplication.configUrlLt;
                        } else if (baseUrl.contains("lt")) {
                            editor.putString("netid", "2");
                            baseUrl = MyApplication.configUrlDx;
                        } else {
                            editor.putString("netid", "0");
                            baseUrl = MyApplication.configUrlYd;
                        }
                        fetchVersion();
                        editor.apply();
                    } else {
                        Toasty.warning(context, getString(R.string.operatorError)).show();
                        // The one-second delay lets the warning toast show before the process is
                        // killed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        }, 1000);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the call fall back to the page address cached by an earlier
            // run.
            e.printStackTrace();
            loadCachedUrl();
        }
    }

    private void loadCachedUrl() {
        currentUrl = MyApplication.fallbackServerUrl + prefs.getString("html_aqi", "");
        initWebView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from the layout before it is destroyed below.
        rootLayout.removeView(webView);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        webView.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loading proceeds whether or not permissions were granted; only the first result decides
        // whether the warning toast appears.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            selectBaseUrl();
            Toasty.warning(context, "您拒绝了权限访问会造成功能无法正常使用！").show();
        } else {
            selectBaseUrl();
        }
    }

    /**
     * Handles fullscreen video, progress, page title and geolocation prompts for the WebView.
     */
    private class CustomWebChromeClient extends WebChromeClient {
        private Bitmap defaultPoster;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            webView.setVisibility(View.GONE);
            // Only one custom view is allowed at a time; a second request is declined at once
            // through its callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            rootLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        @Override
        public void onHideCustomView() {
            if (customView == null)
                return;
            customView.setVisibility(View.GONE);
            rootLayout.removeView(customView);
            customView = null;
            // Tells the WebView that the fullscreen view is gone so it can leave fullscreen mode.
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Decoded once on first request and reused for every later one.
            if (defaultPoster == null) {
                defaultPoster = BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
            }
            return defaultPoster;

        }

        /**
         * newProgress runs from 0 to 100 and the window progress scale runs from 0 to 10000, so
         * multiplying by 100 maps, for example, 50 to 5000.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ((Activity) context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) context).setTitle(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location to any origin for this request only; retain false means the choice
            // is not remembered.
            callback.invoke(origin, true, false);
        }
    }

    public void applyServerConfig() {
        try {
            // A non-numeric netid throws NumberFormatException, which is logged; loadCachedUrl is
            // then skipped, so no page is loaded.
            switch (Integer.parseInt(prefs.getString("netid", "0"))) {
                case 0:
                    MyApplication.serverUrl = "http://203.0.113.10:8002/";
                    MyApplication.userName = "203.0.113.10:8000";
                    CommonUtil.putStringPref(prefs, "user_ip", prefs.getString("ws_yd", ""));
                    // A server-sent html_* address replaces fallbackServerUrl only when it is
                    // non-empty; otherwise the previous value is kept.
                    if (!prefs.getString("html_yd", "").equals("")) {
                        MyApplication.fallbackServerUrl = prefs.getString("html_yd", "");
                    }
                    break;
                case 1:
                    MyApplication.serverUrl = "http://203.0.113.20:8002/";
                    MyApplication.userName = "203.0.113.21:8000";
                    CommonUtil.putStringPref(prefs, "user_ip", prefs.getString("ws_lt", ""));
                    if (!prefs.getString("html_lt", "").equals("")) {
                        MyApplication.fallbackServerUrl = prefs.getString("html_lt", "");
                    }
                    break;
                case 2:
                    MyApplication.serverUrl = "http://203.0.113.30:8002/";
                    MyApplication.userName = "203.0.113.31:8000";
                    CommonUtil.putStringPref(prefs, "user_ip", prefs.getString("ws_dx", ""));

                    if (!prefs.getString("html_dx", "").equals("")) {
                        MyApplication.fallbackServerUrl = prefs.getString("html_dx", "");
                    }
                    break;
            }
            String user_ip = prefs.getString("user_ip", "");
            String interface_version = user_ip.substring(7);

            int indexTemp = interface_version.indexOf("/");
            MyApplication.minVersion = interface_version.substring(indexTemp + 5, indexTemp + 8);//最低版本号

            SharedPreferences.Editor editor = prefs.edit();
            // Persists the same three characters as minVersion under interfaceVersionKey.
            editor.putString(PrefKeys.interfaceVersionKey, interface_version.substring(indexTemp + 5, indexTemp + 8));
            editor.apply();
            // Runs after fallbackServerUrl may have been updated above, so the page uses the
            // chosen server's address.
            loadCachedUrl();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger.e(e, "错误");
        }
    }

    public void initWebView() {

        // Called from the fetch callbacks only after currentUrl has been set.
        webView.setWebChromeClient(new CustomWebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadWithOverviewMode(true);//设置网页自适应屏幕大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置网页自适应屏幕大小
        settings.setSavePassword(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(context.getFilesDir().getPath() + "/databases/");
        // Always fetches from the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Fourteen digits, from year down to second, in local time.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());

        String sfzhm = "";
        String pwd = "";
        String xm = "";
        String tel = "";
        // Credentials are filled in only when the login-remembered flag is set; otherwise the
        // fields are empty but their keys are still sent.
        if (isLoginRemembered()) {
            sfzhm = prefs.getString("sfzhm", "");
            pwd = prefs.getString("pwd", "");
            xm = prefs.getString("xm_1", "");
            tel = prefs.getString("tel_1", "");
        }
        String user = "sfzhm=" + sfzhm + "&password=" + pwd + "&t=" + timeStamp + "&name=" + xm +
                "&tel=" + tel;
        user += "&ver=364";
        // The whole query is encoded with StringCipher and appended after "?" as a single value.
        user = StringCipher.encode(user, "YOUR_CIPHER_KEY");
        // Asset pages such as the 404 page are loaded without the query.
        if (!currentUrl.contains("file:///android_asset")) {
            currentUrl += "?" + user;
        }
        // If the device is offline at start, the bundled 404 page is shown instead of currentUrl.
        if (!isNetworkAvailable()) {
            webView.loadUrl("file:///android_asset/404.html");
        } else {
            webView.loadUrl(currentUrl);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // A new dialog is created for every page start; onPageFinished dismisses the most
                // recent one.
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage("正在加载页面...");
                progressDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog != null)
                    progressDialog.dismiss();

                // Once an error page has been shown, the offline check is skipped so the 404 page
                // is not loaded again.
                if (!errorShown) {
                    //  在网络中断时进行定义页面显示
                    if (!isNetworkAvailable()) {
                        webView.loadUrl("file:///android_asset/404.html");
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("tel:") || url.contains("sms:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else if (url.contains("jump")) {
                    if (firstJump) {
                        Log.i("dddd", "jump");
                        startMainActivity();
                        firstJump = false;
                    }
                } else if (url.equals(currentUrl) || isNetworkAvailable()) {
                    view.loadUrl(url);
                } else {
                    webView.loadUrl("file:///android_asset/404.html");
                }
                // Always returns true, so the WebView never navigates on its own; every allowed
                // URL is loaded explicitly above.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count; failed images or scripts do not replace the
                // page.
                if (!errorShown && request.isForMainFrame()) {
                    errorShown = true;
                    webView.loadUrl("file:///android_asset/404.html");
                }
            }

        });

    }


    private void startMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private boolean isLoginRemembered() {
        // Reads the same "setForm" file as prefs.
        SharedPreferences prefs = getSharedPreferences("setForm",
                Context.MODE_PRIVATE);
        return prefs.getBoolean(PrefKeys.isLoggedKey, false);
    }

    /**
     * 判断有无网络的方法
     */
    public boolean isNetworkAvailable() {
        // CONNECTING counts as available; for example, no mobile interface with Wi-Fi CONNECTING
        // returns true.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {

            // 设备可能没有移动网络或WiFi
            NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wiFiInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo.State mobileNetwork = mobileInfo == null ? null : mobileInfo.getState();
            NetworkInfo.State wiFiNetwork = wiFiInfo == null ? null : wiFiInfo.getState();

            // The first two branches each cover one missing interface; when both exist, either one
            // connected or connecting is enough.
            if (mobileNetwork == null) {
                if (wiFiNetwork == NetworkInfo.State.CONNECTED || wiFiNetwork == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            } else if (wiFiNetwork == null) {
                if (mobileNetwork == NetworkInfo.State.CONNECTED || mobileNetwork == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            } else if (mobileNetwork != null && wiFiNetwork != null) {
                if (mobileNetwork == NetworkInfo.State.CONNECTED || mobileNetwork == NetworkInfo.State.CONNECTING || wiFiNetwork == NetworkInfo.State.CONNECTED || wiFiNetwork == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        }
        return false;
    }
}
