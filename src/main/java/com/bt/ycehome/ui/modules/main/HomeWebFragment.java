/*
 * Shows the app's home page in a WebView and turns links that the page opens into native actions.
 * onCreateView inflates the layout, reads the "setForm" preferences and calls initWebView, which
 * sets up the WebView, loads the URL built by getHomeUrl (or the bundled 404 page when offline)
 * and installs a WebViewClient. That client's shouldOverrideUrlLoading checks each URL in a fixed
 * order and starts dialers, WeChat mini-programs, login, certification, face checks, video or loan
 * screens. The homeUrl field ties these together: getHomeUrl writes it and the URL router compares
 * against it to decide whether a link stays in this WebView. The application's reloadHomePage flag
 * links a loan launch to onResume, which rebuilds the home URL once on return.
 */
package com.bt.ycehome.ui.modules.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.bramevan.loan.sdk.LoanLauncher;
import com.blankj.utilcode.util.NetworkUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.fragment.TouchBlockFragment;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.certification.UserLevelModel;
import com.bt.ycehome.ui.modules.lksp.PLVideoPlayActivity;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.modules.normal.NormalActivity;
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;
import com.bt.ycehome.ui.modules.setting.certification.middle.MiddleCertificationHomeActivity;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.StringCipher;
import com.cytalin.liveness.sample.SampleStartActivity;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeWebFragment extends TouchBlockFragment {

    /**
     * The one WebView for the home page; the router, error handlers and onResume all load URLs
     * into it.
     */
    private WebView mWv;

    private Context mContext;
    private SharedPreferences sharedPreferences;

    /**
     * The full-screen video view from onShowCustomView; null when none is shown. It guards against
     * adding a second view.
     */
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallback = null;
    /**
     * Set when the main frame fails to load, so onPageFinished does not act on the 404 page;
     * loadHomePage clears it before each reload.
     */
    private boolean hasError = false;
    /**
     * Filled only by getHomeUrl; shouldOverrideUrlLoading keeps a URL in this WebView only when it
     * equals this exact string.
     */
    private String homeUrl; //主页Url
    private Activity mActivity;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the shared reloadHomePage flag, set by the loan route and read and cleared in
     * onResume.
     */
    private MyApplication myApplication;

    public static HomeWebFragment newInstance() {
        return new HomeWebFragment();
    }

    /**
     * Caches the host activity. The loan launcher and the full-screen video code use it to reach
     * the window's decor view.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The context, preferences and application are all read from the inflated view, so they
        // exist only after this point; initWebView depends on them.
        final View view = inflater.inflate(R.layout.activity_home, container, false);
        mContext = view.getContext();
        sharedPreferences = mContext.getSharedPreferences("setForm", Context.MODE_PRIVATE);
        myApplication = (MyApplication) mContext.getApplicationContext();
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mWv = view.findViewById(R.id.wv_wv1);
        // Pull-to-refresh rebuilds the home URL, so a new timestamp and the current login state
        // are used each time.
        mSwipeRefreshLayout.setOnRefreshListener(this::loadHomePage);
        //初始化视图并加载数据
        initWebView();
        return view;
    }

    /**
     * 跳转到微信小程序页面
     * @param userName 小程序的原始 ID
     * @param path     拉起小程序页面的可带参路径
     */
    private void jumpWx(String userName, String path) {
        // A new API object is created on every jump and stored in the static field, replacing any
        // earlier one.
        MyApplication.wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        // When WeChat is missing, or the API could not be created, only a warning toast is shown
        // and nothing is sent.
        if (MyApplication.wxApi != null && CommonUtil.isWeChatInstalled(mContext)) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;        //拉起小程序页面的可带参路径
            // Always opens the release build of the mini-program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
            MyApplication.wxApi.sendReq(req);
        } else {
            Toasty.warning(mContext, "请先安装微信！").show();
        }
    }

    /**
     * 获取主页加密链接
     *
     * @return 主页链接
     */
    private String getHomeUrl() {
        String homeUrl = "";
        // Prefix of every home URL: server root plus the "html_first" page from preferences, then
        // "?"; the query or encoded query follows it.
        String baseUrl = MyApplication.fallbackServerUrl + sharedPreferences.getString("html_first", "")
                + "?";
        //获取当前时间字符串
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        // A 14-digit local timestamp (year to seconds) sent as the t parameter, so each call
        // builds a different query.
        String time = formatter.format(curDate);
        String query = "", pwd = "", name = "", tel = "";
        // Legal-person logins take a separate path; every other login type, or no saved type, uses
        // the personal-user branch below.
        if (sharedPreferences.getString(PrefKeys.loginTypeKey, "").equals(PrefKeys.legalPeopleKey)) {
            if (isLoggedIn()) {
                // A logged-in legal person gets the stored query string appended as it is, with no
                // encoding here.
                query = sharedPreferences.getString(PrefKeys.legalKey, "");
                homeUrl = baseUrl + query;
            } else {
                // The fields are all still empty here, so the query is
                // "sfzhm=&password=&t=<time>&name=&tel=&ver=364" before encoding.
                query = "sfzhm=" + query + "&password=" + pwd + "&t=" + time
                        + "&name=" + name + "&tel=" + tel;
                query += "&ver=364";
                //加密
                homeUrl = StringCipher.encode(query, "YOUR_ENCRYPT_KEY");
                homeUrl = baseUrl + homeUrl;
            }
        } else {
            if (isLoggedIn()) {
                query = sharedPreferences.getString("sfzhm", "");
                pwd = sharedPreferences.getString("pwd", "");
                name = sharedPreferences.getString("xm_1", "");
                tel = sharedPreferences.getString("tel_1", "");
            }
            // When logged out, the four values keep their empty defaults, so only t changes from
            // one call to the next.
            query = "sfzhm=" + query + "&password=" + pwd + "&t=" + time + "&name=" + name + "&tel=" + tel;
            query += "&ver=364";
            //加密
            homeUrl = StringCipher.encode(query, "YOUR_ENCRYPT_KEY");
            homeUrl = baseUrl + homeUrl;
        }
        // Caching the result is needed: the URL router compares each request against this field.
        this.homeUrl = homeUrl;//主页Url赋值
        return homeUrl;
    }

    /**
     * 判断是否已经登陆
     * @return true表示已经登陆,false表示未登陆
     */
    private boolean isLoggedIn(){
        // Reads the same "setForm" file as the field, through getContext(), so it needs the
        // fragment to be attached.
        return  getContext().getSharedPreferences("setForm", Context.MODE_PRIVATE).getBoolean(PrefKeys.isLoggedKey, false);
    }

    /**
     * 请求用户认证等级和id
     */
    private void requestUserLevel(){
        // Fetches the user's certification level, then starts the loan module with encoded profile
        // data. Only the logged-in loan route calls it.
        final ApiService userLevelService = RetrofitClient.createServiceWithIp(mContext, ApiService.class);
        String id = sharedPreferences.getString("sfzhm", "");
        String pwd = sharedPreferences.getString("pwd", "");
        // The signature covers the fixed "smej" tag and the ID number; the request also sends the
        // stored ID number and password.
        Call<UserLevelModel> levelCall = userLevelService.getUserLevel(
                "smej",
                new SignBuilder("smej" + id + "YOUR_SIGN_SALT").build(),
                id,
                pwd);
        levelCall.enqueue(new Callback<UserLevelModel>() {
            @Override
            public void onResponse(Call<UserLevelModel> call, Response<UserLevelModel> response) {
                // A null body, for example from a non-success response, is silently ignored, so no
                // loan screen opens.
                UserLevelModel userLevelModel = response.body();
                if(userLevelModel != null){
                    try {
                        JSONObject object = new JSONObject();
                        String name = sharedPreferences.getString("xm", "");
                        String phone = sharedPreferences.getString("phoneNO", "");
                        String idCard = sharedPreferences.getString("sfzhm", "");
                        // Adding "" turns the numeric level into text so it can be encoded like
                        // the other fields.
                        String authStatus = userLevelModel.getUserLevel().getUserlevel() + "";
                        object.put("name", StringCipher.encode(name, AppPaths.fallbackCode));
                        object.put("phone", StringCipher.encode(phone, AppPaths.fallbackCode));
                        object.put("idCard", StringCipher.encode(idCard, AppPaths.fallbackCode));
                        object.put("uId", StringCipher.encode(idCard, AppPaths.fallbackCode));
                        object.put("serverUrl", "http://203.0.113.10:8083/yichang/views/mine.html");
                        object.put("authStatus", StringCipher.encode(authStatus, AppPaths.fallbackCode));
                        Log.i("ddd--loan", object.toString());
                        // Login and mid-level certification activities are passed by class name so
                        // the loan module can send the user to them.
                        LoanLauncher.launchCrossActivity(mActivity, object, LoginActivity.class.getName(), MiddleCertificationHomeActivity.class.getName());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<UserLevelModel> call, Throwable t) {
                Logger.e(t, "错误信息");
                // Only transport failures show this toast; server errors with no body fall into
                // the null check above.
                Toasty.info(mContext, getString(R.string.operatorError)).show();
            }
        });
    }

    /**
     * 加载主页，无网络时加载错误页
     */
    private void loadHomePage() {
        // Clearing the flag first lets onPageFinished run its offline check for this new load.
        hasError = false;
        // Checked before loading so an offline refresh shows the bundled error page rather than a
        // WebView error.
        if (!NetworkUtils.isConnected()) {
            mWv.loadUrl("file:///android_asset/404.html");
        } else {
            mWv.loadUrl(getHomeUrl());
        }
    }

    /**
     * 处理 WebView 交互
     * 初始化视图并加载数据
     */
    public void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWv.getSettings().setSafeBrowsingEnabled(false);
        }
        mWv.setWebChromeClient(new CustomWebChromeClient());
        WebSettings settings = mWv.getSettings();
        //设置默认编码
        settings.setDefaultTextEncodingName("UTF-8");
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        // 支持内容重新布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        // 滚动条覆盖在内容内部
        mWv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //使页面获得焦点
        mWv.requestFocus();

        settings.setSavePassword(true); //密码保存
        //启用DOM storage API功能
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true); // 保存表单数据

        //启用数据库
        settings.setDatabaseEnabled(true);
        //启用地理定位
        settings.setGeolocationEnabled(true);
        // Geolocation data is kept under the app's private files directory, in a "databases"
        // subfolder.
        settings.setGeolocationDatabasePath(mContext.getFilesDir().getPath() + "/databases/");
        //设置缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The first load happens here, before the WebViewClient below is set; getHomeUrl also
        // fills homeUrl for the router.
        if (NetworkUtils.isConnected()) {
            mWv.loadUrl(getHomeUrl());
        } else {
            mWv.loadUrl("file:///android_asset/404.html");
        }

        // Routes every navigation. Each branch tests with contains(), so order matters: a URL
        // holding both "download" and "type=GSSM" goes to the external viewer.
        mWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone and SMS links are given to the system as ACTION_VIEW intents; the WebView
                // does not load them.
                if (url.contains("tel:") || url.contains("sms:")) {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                    return true;
                } else if (url.contains("download")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                } else if (url.contains("type=renzheng")) {   //原生导航到认证
                    Intent intent;
                    if (isLoggedIn()) {
                        intent = new Intent(mContext, CertificationHomeActivity.class);
                    } else {
                        intent = new Intent(mContext, LoginActivity.class);
                    }
                    startActivity(intent);
                    return true;
                } else if (url.contains("operType=face_recognition")) {
                    Intent faceIntent;

                    // Expects the order "sfzhm=…&type=…&login=…&return_url=…"; each value runs to
                    // the next marker, and return_url takes the rest. For
                    // "…&sfzhm=42&type=A&login=True&return_url=r" this gives "r", "A", "42" and
                    // "true". "type=" is lowercase, so it does not match the "Type=" in operType.
                    String returnUrl = url.substring(url.indexOf("return_url=") + 11);
                    String webViewFaceType = url.substring(url.indexOf("type=") + 5, url.indexOf("&login"));
                    String webViewFaceIdCard = url.substring(url.indexOf("sfzhm=") + 6, url.indexOf("&type"));
                    String loginTmp = url.substring(url.indexOf("login=") + 6, url.indexOf("&return_url")).toLowerCase();
                    boolean webViewFaceLogin = "true".equals(loginTmp);

                    boolean isLoggedIn = isLoggedIn();
                    // Login is forced only when the page asks for it (login=true) and the user is
                    // logged out; otherwise the face check runs.
                    if (webViewFaceLogin && !isLoggedIn) {
                        faceIntent = new Intent(mContext, LoginActivity.class);
                    } else {
                        // The return URL, ID number and type are stored for the face-check flow,
                        // with comeFromKey marking the WebView as the caller.
                        SharedPreferences.Editor e = sharedPreferences.edit();
                        e.putString(PrefKeys.comeFromKey, PrefKeys.webviewFaceKey);
                        e.putString(PrefKeys.webviewFaceReturnUrlKey, returnUrl);
                        e.putString(PrefKeys.webviewFaceIdCardKey, webViewFaceIdCard);
                        e.putString(PrefKeys.webviewFaceTypeKey, webViewFaceType);
                        e.apply();
                        faceIntent = new Intent(mContext, SampleStartActivity.class);
                    }
                    startActivity(faceIntent);
                    // The face-recognition URL is also loaded in this WebView while the new
                    // activity starts.
                    view.loadUrl(url);
                } else if (url.contains("type=GSDZZZ")) {
                    jumpWx("gh_ecb804db5fef", "");
                    return true;
                } else if (url.contains("type=GSSM")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ZBarActivity.class);
                    intent.putExtra("from", "GSSM");
                    startActivity(intent);
                    return true;
                } else if (url.contains("type=YJT")) {
                    if (isLoggedIn()) {
                        // The logged-in user's stored ID number is passed to the mini-program in
                        // its page path.
                        String path = "pages/index?idcard=" + sharedPreferences.getString("sfzhm", "") + "&from=smej";
                        jumpWx("gh_ba040190ed76", path);
                        return true;
                    } else {
                        Toasty.info(mContext, "请先登录").show();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        return true;
                    }
                } else if (url.contains("type=SHCE")) {
                    jumpWx("gh_627ec1a6c212", "");
                    return true;
                } else if (url.contains("type=mini")) {   //跳转微信
                    // Every literal "sfzhm" in the URL is replaced with the stored ID number, so
                    // the page marks where the ID goes with that word.
                    if (url.contains("sfzhm")) {
                        if (isLoggedIn()) {
                            //替换身份证号
                            url = url.replace("sfzhm", sharedPreferences.getString("sfzhm", ""));
                        } else {
                            Toasty.info(mContext, "请先登录").show();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                            return true;
                        }
                    }
                    // The mini-program ID comes from the "un" parameter and the page from "path";
                    // a missing path becomes "" so the request never carries null.
                    HashMap<String, String> params = new HashMap<>();
                    CommonUtil.parseUrlParams(url, params);
                    String path = params.get("path");
                    if (path == null) {
                        path = "";
                    }
                    jumpWx(params.get("un"), path);
                    return true;
                } else if (url.contains("type=daikuan")) {
                    // Makes onResume rebuild the home page once the user comes back from the loan
                    // flow.
                    myApplication.reloadHomePage = true;
                    SharedPreferences.Editor e = sharedPreferences.edit();
                    e.putString(PrefKeys.comeFromKey, "loan");
                    e.apply();
                    // Logged-out users start the loan module at once with every profile field
                    // encoded from ""; logged-in users wait for requestUserLevel's async reply.
                    if (!isLoggedIn()) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("name", StringCipher.encode("", AppPaths.fallbackCode));
                            object.put("phone", StringCipher.encode("", AppPaths.fallbackCode));
                            object.put("idCard", StringCipher.encode("", AppPaths.fallbackCode));
                            object.put("uId", StringCipher.encode("", AppPaths.fallbackCode));
                            object.put("serverUrl", "http://203.0.113.10:8083/yichang/views/mine.html");
                            object.put("authStatus", StringCipher.encode("", AppPaths.fallbackCode));
                            Log.i("ddd--loan", object.toString());
                            LoanLauncher.launchCrossActivity(mActivity, object, LoginActivity.class.getName(), MiddleCertificationHomeActivity.class.getName());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        requestUserLevel();
                    }
                    // The loan URL is also loaded here, after the native launch has started.
                    view.loadUrl(url);
                } else if (url.contains("type=video")) {
                    HashMap<String, String> params = new HashMap<>();
                    CommonUtil.parseUrlParams(url, params);
                    // Video address and display time come from the "url" and "display_time" query
                    // parameters; a missing one is passed on as null.
                    String src = params.get("url");
                    String duration = params.get("display_time");
                    Intent mIntent = new Intent();
                    mIntent.setClass(mContext, PLVideoPlayActivity.class);
                    mIntent.putExtra("video_title", "视频播放");
                    mIntent.putExtra("video_url", src);
                    mIntent.putExtra("video_duration_time", duration);
                    startActivity(mIntent);
                    return true;
                }else if (!homeUrl.equals(url)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, NormalActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                } else {
                    // 主页链接在当前 WebView 中加载
                    view.loadUrl(url);

                }
                // Every path ends with true, so the WebView never loads a URL by itself; all
                // in-place loads are the explicit loadUrl calls above.
                return true;
            }

            @Override
            public void onReceivedError(WebView paramWebView, WebResourceRequest paramWebResourceRequest,
                                        WebResourceError paramWebResourceError) {
                super.onReceivedError(paramWebView, paramWebResourceRequest, paramWebResourceError);
                // Sub-resource errors are ignored; only a failed main page is replaced by the 404
                // page.
                if (paramWebResourceRequest.isForMainFrame()) {
                    hasError = true;
                    mWv.loadUrl("file:///android_asset/404.html");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // When the page finishes without an error but the network is gone, the 404 page is
                // loaded instead.
                if(!hasError) {
                    if (NetworkUtils.isConnected()) {
                    } else {
                        mWv.loadUrl("file:///android_asset/404.html");
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

    }

    /**
     * 判断网络是否连接
     *
     * @return true表示连接，false表示未连接
     */
    public boolean isNetworkAvailable() {
        // A network counts as available when mobile or Wi-Fi is connected or still connecting. A
        // device without one of those radios gets null for it and is judged on the other.
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // 设备可能没有移动网络或WiFi
        android.net.NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        android.net.NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        android.net.NetworkInfo.State gprs = gprsInfo == null ? null : gprsInfo.getState();
        android.net.NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        return gprs == android.net.NetworkInfo.State.CONNECTED || gprs == android.net.NetworkInfo.State.CONNECTING
                || wifi == android.net.NetworkInfo.State.CONNECTED || wifi == android.net.NetworkInfo.State.CONNECTING;
    }

    /**
     * WebChromeClient
     */
    private class CustomWebChromeClient extends WebChromeClient {
        //默认视频封面
        private Bitmap defaultVideoPoster;

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Decoded once on first request and reused after that.
            if (defaultVideoPoster == null) {
                defaultVideoPoster = BitmapFactory.decodeResource(
                        getResources(), R.drawable.default_video_poster);
            }
            return defaultVideoPoster;
        }

        /**
         * Grants location to every origin that asks; the last argument is false, so the grant is
         * not kept.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // geolocation permissions prompts
            callback.invoke(origin, true, false);
        }
        // 视频播放回调
        @Override
        public void onHideCustomView() {
            // A hide request with no custom view showing is a no-op, which keeps myCallback from
            // being used while null.
            if (myView == null)
                return;
            myView.setVisibility(View.GONE);
            ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(myView);
            myView = null;
            // Tells the WebView the full-screen view is gone, after it is removed from the window
            // and the field is cleared.
            myCallback.onCustomViewHidden();
            mWv.setVisibility(View.VISIBLE);
        }
        //根据加载进度设置刷新状态
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Keeps the refresh spinner tied to page loading: shown while progress is under 100,
            // hidden at 100.
            if (newProgress == 100) {
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
        //设置程序的Title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) mContext).setTitle(title);
        }
        // 视频播放回调
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The WebView is hidden before the check below, even when a second custom view is
            // refused.
            mWv.setVisibility(View.GONE);
            // Only one full-screen view at a time; a second request is ended at once through its
            // own callback.
            if (myView != null) {
                callback.onCustomViewHidden();
                return;
            }
            myView = view;
            myCallback = callback;
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when the loan route set the flag; every other resume leaves the page as it
        // is.
        if (myApplication.reloadHomePage){
            if (!isNetworkAvailable()) {
                mWv.loadUrl("file:///android_asset/404.html");
            } else {
                mWv.loadUrl(getHomeUrl());
            }
            // Cleared after the reload so later resumes do not reload again.
            myApplication.reloadHomePage = false;
        }
    }
}
