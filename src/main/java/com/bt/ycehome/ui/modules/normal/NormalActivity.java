/*
 * Hosts a single web page in a WebView and bridges it to native screens, device features and
 * external apps. onCreate reads the url, type and title extras, checks connectivity, prepares a
 * photo folder and calls initWebView. initWebView configures the WebView, builds the final address
 * (adding an encoded credential or query string), loads it, and installs a client whose
 * shouldOverrideUrlLoading maps URL patterns to native activities, external intents, WeChat mini
 * programs or the loan SDK. File uploads run from onShowFileChooser through a permission check and
 * a camera-or-files dialog to onActivityResult, which answers the stored WebView callback. The
 * "setForm" preferences carry login state, user identity and the last saved location between these
 * paths.
 */
package com.bt.ycehome.ui.modules.normal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.baidu.location.LocationClient;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.model.certification.UserLevelModel;
import com.bt.ycehome.ui.modules.lksp.LkspListActivity;
import com.bt.ycehome.ui.modules.lksp.PLVideoPlayActivity;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.modules.main.ZBarActivity;
import com.bt.ycehome.ui.modules.setting.certification.CertificationHomeActivity;
import com.bt.ycehome.ui.modules.setting.certification.manager.ActivationActivity;
import com.bt.ycehome.ui.modules.setting.certification.middle.MiddleCertificationHomeActivity;
import com.bt.ycehome.ui.service.ApiService;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.ImageUtils;
import com.bt.ycehome.ui.util.PrefKeys;
import com.bt.ycehome.ui.util.RetrofitClient;
import com.bt.ycehome.ui.util.SignBuilder;
import com.bt.ycehome.ui.util.StringCipher;
import com.bramevan.loan.sdk.LoanLauncher;
import com.cytalin.liveness.sample.SampleStartActivity;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NormalActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Set to this activity in onCreate and used wherever a Context is needed, including the inner
     * WebView clients.
     */
    private Context context;

    //WebView控件
    public WebView webView;

    //url和标题
    private String url,title;

    //类型
    private String type;

    //文件选择请求码
    int fileChooserRequestCode = 0;

    /**
     * Single-Uri upload callback; onActivityResult only answers it below API 21, and nothing here
     * assigns it, so it stays null unless set elsewhere.
     */
    ValueCallback<Uri> uploadMessage;

    /**
     * Multi-Uri upload callback stored by onShowFileChooser; onActivityResult must answer it
     * exactly once, with the chosen Uri or with null.
     */
    ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * The "setForm" preferences, shared with isLoggedIn, which reopens the same file; they hold
     * the login flag, identity fields and the lat/lon written by saveLocation.
     */
    private SharedPreferences preferences;

    //存放图片的路径
    private String saveDir, imageFileName, cameraImagePath;
    /**
     * Root layout of the screen; onCreate also uses it as the full-screen container, so custom
     * video views are added beside the WebView.
     */
    private LinearLayout normalLayout;

    /**
     * The full-screen view the page is showing, or null; onShowCustomView refuses a second one
     * while this is set.
     */
    private View customView;
    private LinearLayout fullscreenContainer;
    /**
     * Kept from onShowCustomView and called back in onHideCustomView so the WebView knows the
     * full-screen view has gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    //加载url
    private String loadUrl="";

    /**
     * 管理实例调用生命周期
     */
    public AMapLocationClient amapLocationClient = null;
    /**
     * Neither location client is created in this class; onDestroy only stops whichever one is
     * non-null.
     */
    public LocationClient baiduLocationClient  = null;

    private boolean isOperation = false;
    /**
     * Set by onReceivedError and never cleared, so after any reported load error the next
     * onPageFinished closes the activity.
     */
    private boolean loadError = false;

    /**
     * Reads the launch extras, so the starting intent must carry a bundle with a "url" string;
     * "type" and "title" may be missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);


        context = this;
        // Same preference file that isLoggedIn and the login-related branches read.
        preferences = context.getSharedPreferences("setForm", Context.MODE_PRIVATE);
        webView = findViewById(R.id.wv_wv1);

        normalLayout = findViewById(R.id.normal_layout);
        // The container is the root layout itself, so showing a full-screen view only adds a child
        // next to the hidden WebView.
        fullscreenContainer = normalLayout;

        url = getIntent().getExtras().getString("url");
        type = getIntent().getExtras().getString("type");
        title = getIntent().getExtras().getString("title");
        getSupportActionBar().setTitle(title);
        // A url without a scheme is treated as a path on the fallback server, e.g. "/a/b.htm"
        // becomes fallbackServerUrl + "/a/b.htm"; for absolute urls loadUrl stays empty until
        // initWebView sets it.
        if(!url.contains("http:") && !url.contains("https:")){
            loadUrl = MyApplication.fallbackServerUrl + url;
        }

        // finish() only schedules the close, so the folder setup and initWebView below still run
        // on this call.
        if (!isNetworkConnected()) {
            Toasty.warning(context, "连接失败，请检查网络连接!").show();
            finish();
        }

        // Folder for camera photos; showImageSourceDialog names the file and openCamera and
        // onActivityResult build the full path from this prefix.
        saveDir = Environment.getExternalStorageDirectory().toString() + "/ycehome/menu_login/";
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Must run after url, type and loadUrl are set above, because it builds the final address
        // from them.
        initWebView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_normal, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Calls super first, then stops any location client and destroys the WebView so it no longer
     * holds this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != amapLocationClient) {
            amapLocationClient.stopAssistantLocation();
        }

        if (null != baiduLocationClient) {
            baiduLocationClient.disableAssistantLocation();

        }

        if(webView != null) {
            // 退出时调用此方法
            webView.destroy();
        }
    }

    /**
     * Back first walks the WebView history; only when there is none is the key passed on to the
     * default handling, which closes the screen.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Always reports the item as handled, including ids that match neither branch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if(id == android.R.id.home) {
            // The toolbar up arrow behaves like Back: go back in page history, otherwise close.
            if (webView.canGoBack()) {
                webView.goBack();// 返回前一个页面
                return true;
            } else {
                finish();
                return true;
            }
        } else if(id == R.id.menu_normal_close) {
            finish();
            return true;
        }

        return true;
    }



    /**
     * Dialog button handler that ignores its arguments and opens the system file picker.
     */
    private void onFileChooserClicked(DialogInterface dialog,int which) {
        openFileChooser();
    }

    /**
     * Dialog button handler that ignores its arguments and starts the camera.
     */
    private void onCameraClicked(DialogInterface dialog,int which) {
        openCamera();
    }

    //选择文件
    private void openFileChooser() {
        Intent intent;
        // From KitKat the document picker is used; older versions fall back to GET_CONTENT limited
        // to openable items. Both accept any MIME type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, null);
            intent.setType("*/*");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        // Request code 0; onActivityResult matches on this field to route the picked Uri to the
        // upload callback.
        startActivityForResult(intent, fileChooserRequestCode);
    }
    //选择拍照或文件管理
    public void showImageSourceDialog() {
        // In this pattern "ms" means minutes then seconds again, so at 10:34:56 the name ends in
        // "1034563456" rather than milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssms", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String timestamp = formatter.format(curDate);
        // The name is chosen here, before the user picks a source, because openCamera and
        // onActivityResult both rebuild the path from it.
        imageFileName = timestamp + "_temp.jpg";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.xz));
        // The negative button opens the camera and the positive one the file manager; both go
        // through the handlers above.
        builder.setNegativeButton(getString(R.string.from_camera), (dialog, which) -> this.onCameraClicked(dialog, which));
        builder.setPositiveButton("文件管理", (dialog, which) -> this.onFileChooserClicked(dialog, which));
        builder.show();
    }

    /**
     * 申请权限
     */

    private void requestStoragePermission() {
        // Only write access is checked; when it is missing the grant arrives through
        // onPermissionsGranted, which then shows the same dialog.
        String perm = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (EasyPermissions.hasPermissions(context, perm)) {
            showImageSourceDialog();
        } else {
            // Request code 0 here belongs to EasyPermissions and is separate from the activity
            // request code with the same value.
            EasyPermissions.requestPermissions(this, "需要请求读写文件权限", 0, perm);
        }
    }

    //拍照
    private void openCamera() {
        //调用android的相机

        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // Full photo path, also read back by onActivityResult; it depends on imageFileName set in
        // showImageSourceDialog.
        cameraImagePath = saveDir + imageFileName;
        File file = new File(cameraImagePath);
        Uri cameraUri = null;
        if (Build.VERSION.SDK_INT < 24) {
            cameraUri = Uri.fromFile(file);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            cameraUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        }
        // Request code 2 is the camera branch in onActivityResult.
        startActivityForResult(getImageByCamera, 2);
    }

    /**
     * Chrome client for this page: progress, title, video poster, geolocation prompts, full-screen
     * video and file chooser requests.
     */
    private class CustomWebChromeClient extends WebChromeClient {

        /**
         * Decoded lazily on first request and then reused.
         */
        private Bitmap defaultVideoPoster;

        /**
         * WebView reports 0..100 while window progress runs 0..10000, hence the factor 100 (45%
         * becomes 4500).
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ((Activity) context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100); //设置进度条的进度  新进度*100
            super.onProgressChanged(view, newProgress);
        }

        //获得网页的标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            ((Activity) context).setTitle(title);
        }

        /**
         * Supplies the poster for video elements that have none, decoding it only once.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            if (defaultVideoPoster == null) {
                defaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
            }
            return defaultVideoPoster;
        }

        /**
         * Every origin is allowed location access for this session without asking the user.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        /**
         * The WebView is hidden first, even when a second request is refused below.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            webView.setVisibility(View.GONE);

            // if a view already exists then immediately terminate the new one
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // Adds the full-screen view to the shared container and keeps it and its callback for
            // onHideCustomView.
            fullscreenContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            fullscreenContainer.setVisibility(View.VISIBLE);
        }

        /**
         * Does nothing when no full-screen view is showing, so an extra call is harmless.
         */
        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }
            // Removes the view, clears the field, then tells the WebView via the saved callback
            // and shows the page again.
            customView.setVisibility(View.GONE);
            fullscreenContainer.removeView(customView);
            customView = null;
            fullscreenContainer.setVisibility(View.GONE);
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
        }

        /**
         * Returning true takes ownership of filePathCallback; it must later be answered with a
         * result or null or the page's file input stays pending.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Saved for onActivityResult; the actual picking starts only after the storage
            // permission check.
            uploadMessageAboveL = filePathCallback;
            requestStoragePermission();
            return true;
        }
    }

    /**
     * Exposed to page scripts under the name "Location" by initWebView; its methods run on a
     * WebView background thread.
     */
    class LocationJsInterface {
        private Context context;

        public LocationJsInterface(Context context) {
            this.context = context;
        }

        /**
         * Refreshes the stored position first, then returns a JSON string like
         * {"lat":"31.2","lon":"121.4"}; both values are strings and stay "" when nothing was ever
         * saved.
         */
        @JavascriptInterface
        public String getLocation() {
            // When location permission is missing this stores nothing, so previously stored
            // values, if any, are returned.
            saveLocation();
            String lat = preferences.getString(PrefKeys.locationLatKey, "");
            String lon = preferences.getString(PrefKeys.locationLonKey, "");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("lat", lat);
                jsonObject.put("lon", lon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        /**
         * Shows a fixed toast using the context given at construction.
         */
        @JavascriptInterface
        public void showToast() {
            Toast.makeText(context, "hello", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Downloads are not fetched here; the URL is handed to whatever app handles ACTION_VIEW for
     * it.
     */
    private class FileDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Starts the viewer without catching ActivityNotFoundException.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
    /**
     * Configures the WebView, builds the final address from url, type, login state and
     * preferences, loads it, then adds the script bridge and navigation rules.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Available only from API 26, so the call is guarded.
            webView.getSettings().setSafeBrowsingEnabled(false);
        }
        //WebView加载web资源
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setDownloadListener(new FileDownloadListener());

        WebSettings settings = webView.getSettings();

        /* 设置编码 */
        settings.setDefaultTextEncodingName("UTF-8");
        /* 可以弹出js的警告框 */
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        /* 缩放至屏幕的大小 */
        settings.setLoadWithOverviewMode(true);
        /* 设置适应屏幕 */
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Setters here are applied to the same settings object in order, so a repeated setter such
        // as setLoadWithOverviewMode simply sets the same value again.
        settings.setSavePassword(true);

        settings.setJavaScriptEnabled(true);
        /* 支持多窗口。如果设置为true，主程序要实现onCreateWindow(WebView, boolean,
       boolean, Message)，在js中通过window.open()打开新窗口时会调用此方法 */
        settings.setSupportMultipleWindows(true);

        /* 启用或禁用 DOM 缓存API, 由于js要用所以开启 */
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        /* 表单数据是否保存 */
        settings.setSaveFormData(true);

        /* 启用数据库存储API */
        settings.setDatabaseEnabled(true);
        // Private app folder used as the geolocation database path below.
        String dir = this.getApplicationContext().
                getDir("database", Context.MODE_PRIVATE).getPath();

        // 开启 Application 持有的 geolocation 权限并且提供数据库实际路径
        settings.setGeolocationEnabled(true);
        // Geolocation prompts are then answered by onGeolocationPermissionsShowPrompt in
        // CustomWebChromeClient.
        settings.setGeolocationDatabasePath(dir);


        //设置WebView缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Debugging is process-wide for all WebViews and needs KitKat.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);


        //date格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        // 14-digit local timestamp embedded in the encoded query as t.
        String timestamp = sdf.format(new Date());
        String content64 = "";
        String sfzhm="", password ="", xm="", tel="";

        // Chooses between the stored legal-person credential and a query built from personal
        // fields.
        String loginTypeStr = preferences.getString(PrefKeys.loginTypeKey, "");

        // For legal-person logins the stored value is used as is and is empty when not logged in.
        if (loginTypeStr.equals(PrefKeys.legalPeopleKey)) {
            if(isLoggedIn()) {
                content64 = preferences.getString(PrefKeys.legalKey, "");
            }
        } else {
            if(isLoggedIn()) {
                sfzhm = preferences.getString("sfzhm", "");
                password = preferences.getString("pwd", "");
                xm = preferences.getString("xm_1", "");
                tel = preferences.getString("tel_1", "");
            } else {
                sfzhm="";
                password = "";
                xm="";
                tel = "";
            }

            // When logged out every field is empty, giving "sfzhm=&password=&t=<14
            // digits>&name=&tel=&ver=364" before encoding.
            String content = "sfzhm=" + sfzhm + "&" +
                    "password=" + password + "&" +
                    "t=" + timestamp +
                    "&name=" + xm + "&tel=" + tel;
            content += "&ver=364";
            // StringCipher.encode turns the whole query into one string, appended to the address
            // later as content64.
            content64 = StringCipher.encode(content, "YOUR_ENCODE_KEY");

        }

        String operParam = "";
        String query = "";


        // Absolute urls: scan-code pages get a key and the encoded credential, fallback-server
        // urls load unchanged, and any other site gets an encoded query without the password.
        if(url.contains("http:") || url.contains("https:")){

            if(url.contains("scancode")){
                // Joined with "&", so the scan-code url is expected to carry a query already.
                this.loadUrl = url + "&m=YOUR_SCAN_CODE_KEY&info=" + content64;
            }else if(url.startsWith(MyApplication.fallbackServerUrl)) {
                this.loadUrl = url;
            } else {
                // Unlike content above, the password is left empty here.
                query = "sfzhm="+sfzhm+"&password=&t="+timestamp+"&name=" + xm + "&tel=" + tel;
                query += "&ver=364";

                // Picks "&" or "?" so the encoded query joins the url correctly; loadUrl is still
                // "" for absolute urls, so the result is url plus separator plus encoded query.
                if(url.contains("?")) {
                    this.loadUrl = this.loadUrl + url + "&" + StringCipher.encode(query, "YOUR_ENCODE_KEY");
                } else {
                    this.loadUrl += url + "?" + StringCipher.encode(query, "YOUR_ENCODE_KEY");
                }
            }

        }else{
            // Relative urls get the encoded credential as their whole query string, e.g. server +
            // "/a/b.htm?" + content64.
            this.loadUrl = this.loadUrl + "?" + content64;

            // The "ssp" type adds the caller's result_ssp extra, encoded, as a further "&"
            // segment.
            if(type !=null && type.equals("ssp")){
                operParam = getIntent().getExtras().getString("result_ssp");
                this.loadUrl = this.loadUrl + "&" + StringCipher.encode(operParam, "YOUR_ENCODE_KEY");
            }
        }

        // Loads the composed address; the WebViewClient below is installed in the same call right
        // after.
        webView.loadUrl(this.loadUrl);

        /* 设置Web视图 */
        webView.addJavascriptInterface(new LocationJsInterface(context), "Location");

        // Client that turns load errors into closing the screen and routes navigations to native
        // screens or other apps.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Checks after every finished page; a recorded error or no network closes the
                // activity with a warning.
                if (loadError || !isNetworkConnected()) {
                    Toasty.warning(context, "连接失败，请检查网络连接!").show();
                    finish();
                }
            }

            // This overload reports failures for any resource of the page, so a failed subresource
            // also sets the flag.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadError = true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The load is stopped whenever the certificate check fails.
                handler.cancel();// 证书无效时拒绝加载
            }


            // Always returns true, so the WebView never navigates on its own; allowed urls are
            // reloaded with loadUrl at the end.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("dddd", url);
                // Payment app schemes go to an external app; if none is installed the exception is
                // printed and the navigation is still consumed.
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Any other non-http scheme goes to ACTION_VIEW in the same way.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Remaining urls are http(s); the checks below use contains(), so the first
                    // match in this order wins.
                    return true;
                } else {
                    // tel和sms的跳转
                    if (url.contains("tel:") || url.contains("sms:")) {
                        // Dialer and SMS links inside an http url are opened externally without
                        // catching a missing handler.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    } else if (url.contains("sao")) {
                        // 扫一扫
                        Intent intent = new Intent();
                        // Any url containing "sao" anywhere reaches the scanner before the later
                        // checks, passing the url so ZBarActivity knows it came from the page.
                        intent.setClass(NormalActivity.this.context, ZBarActivity.class);
                        intent.putExtra("from", "webview");
                        intent.putExtra("url", url);
                        startActivity(intent);
                        return true;
                    } else if (url.contains("download")) {
                        // 下载
                        Uri uri = Uri.parse(url);
                        // Urls containing "download" go to an external viewer instead of loading
                        // here.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    } else if (url.contains("Traffic_video")) {
                        // 交通视频
                        Intent intent = new Intent();
                        // Opens the video list screen and keeps this page open.
                        intent.setClass(NormalActivity.this.context, LkspListActivity.class);
                        startActivity(intent);
                        return true;
                    } else if (url.contains("type=doc_signid") || url.contains("type=doc_signId")) {
                        // 租房合同电子签名
                        HashMap<String, String> params = new HashMap<>();
                        // parseUrlParams fills params from the query; keys are case-sensitive, so
                        // the id is read as doc_signId even when the type is written doc_signid.
                        CommonUtil.parseUrlParams(url, params);
                        String signId = params.get("doc_signId");
                        String returnUrl = params.get("return_url");


                        // Passes the signing id and return address to RentalHousingActivity, then
                        // closes this page.
                        Intent intent = new Intent(NormalActivity.this.context, RentalHousingActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("return_url", returnUrl);
                        bundle.putString("doc_signId", signId);

                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        return true;
                    } else if (url.contains("ZS_jh.htm")) {
                        // 证书激活
                        Intent intent = new Intent(NormalActivity.this.context, ActivationActivity.class);
                        // Marks the start as coming from the page, then closes this page.
                        intent.putExtra("comeFrom", "webview");
                        startActivity(intent);
                        finish();
                        return true;
                    } else if (url.contains("type=renzheng")) {
                        // 用户认证
                        Intent intent = new Intent(NormalActivity.this.context, CertificationHomeActivity.class);
                        // Opens the certification home and closes this page.
                        startActivity(intent);
                        finish();
                        return true;
                    } else if (url.contains("operType=face_recognition")) {
                        // 用户认证(人脸识别)

                        String returnUrl = url.substring(url.indexOf("return_url=") + "return_url=".length());

                        // Fields are cut between fixed markers, so the url must keep the order
                        // sfzhm, type, login, return_url; e.g.
                        // "...&sfzhm=X&type=Y&login=true&return_url=Z" gives idCard X, type Y,
                        // login true and return address Z.
                        String type = url.substring(url.indexOf("type=")+"type=".length(), url.indexOf("&login"));
                        String idCard = url.substring(url.indexOf("sfzhm=")+"sfzhm=".length(), url.indexOf("&type"));
                        // Compared after lower-casing, so "True" and "TRUE" also count as true.
                        boolean userCanLogin = "true".equals(url.substring(url.indexOf("login=")+"login=".length(),
                                        url.indexOf("&return_url")).toLowerCase());

                        boolean isLogin = isLoggedIn();

                        Intent intent;
                        // Login is shown only when the page allows login and the user is logged
                        // out; otherwise face recognition starts directly.
                        if(userCanLogin && !isLogin) {
                            intent = new Intent(NormalActivity.this.context, LoginActivity.class);
                        } else {
                            // The face flow reads its origin, return address, id card and type
                            // from these preference keys, so they are written before
                            // SampleStartActivity starts.
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString(PrefKeys.comeFromKey, PrefKeys.webviewFaceKey);
                            editor.putString(PrefKeys.webviewFaceReturnUrlKey, returnUrl);
                            editor.putString(PrefKeys.webviewFaceIdCardKey, idCard);
                            editor.putString(PrefKeys.webviewFaceTypeKey, type);

                            editor.apply();
                            intent = new Intent(NormalActivity.this.context, SampleStartActivity.class);
                        }
                        startActivity(intent);
                        finish();
                        return true;
                    } else if (url.contains("operType=SendSignData")) {
                        // The hospital screen gets everything after "return_url=" as its return
                        // address; logged-out users are sent to login instead.
                        if(isLoggedIn()) {
                            String returnUrl = url.substring(url.indexOf("return_url=")
                                    + "return_url=".length());

                            Intent intent = new Intent(NormalActivity.this.context, HospitalSignDataActivity.class);
                            intent.putExtra("hospital_sign_return_url", returnUrl);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(NormalActivity.this.context, LoginActivity.class);
                            startActivity(intent);
                        }
                        finish();
                        return true;


                    } else if(url.contains("tishi.htm?type=login")) {
                        // 登录
                        Intent intent = new Intent(NormalActivity.this.context, LoginActivity.class);
                        startActivity(intent);
                        // This branch closes the screen but has no return, so execution continues
                        // to the header load at the end of the method.
                        finish();
                    } else if (url.contains("type=password_retrieval_new")) {
                        //人脸识别找回密码
                        String returnUrl = url.substring(url.indexOf("return_url=") + "return_url=".length());

                        // The id card is taken as exactly 18 characters after "sfzhm=": if the
                        // marker is at index 40, characters 46 to 63 are used.
                        int start = url.indexOf("sfzhm=") + "sfzhm=".length();
                        String idCard = url.substring(start, start + 18);

                        // The face flow reads its origin, the id card and the return address from
                        // preferences, so they are saved before starting it.
                        SharedPreferences.Editor editor = preferences.edit();

                        // Checked before "type=password_retrieval" because that text is a prefix
                        // of this one; reversing the order would send this flow to the other
                        // screen.
                        editor.putString(PrefKeys.comeFromKey, PrefKeys.forgetPasswordKey);

                        editor.putString("sfz_fp", idCard);
                        editor.putString("return_url", returnUrl);
                        editor.apply();

                        Intent intent = new Intent();
                        intent.setClass(NormalActivity.this.context, SampleStartActivity.class);

                        startActivity(intent);
                        finish();
                        return true;
                    } else if (url.contains("type=password_retrieval")) {
                        // 忘记密码
                        SharedPreferences.Editor editor = preferences.edit();
                        // Origin flag for the password-recovery flow, written under the plain key
                        // "comeFrom".
                        editor.putString("comeFrom", "forget_password");
                        editor.apply();

                        Intent intent = new Intent();
                        intent.setClass(NormalActivity.this.context, MiddleCertificationHomeActivity.class);
                        startActivity(intent);
                        finish();
                        return true;
                    } else if (url.contains("type=GSDZZZ")) {
                        // Mini program launches close this page whether or not WeChat was found.
                        launchMiniProgram("YOUR_GSDZZZ_MINI_PROGRAM_ID", "");
                        finish();
                        return true;
                    } else if (url.contains("type=GSSM")) {
                        // 扫一扫
                        Intent intent = new Intent();
                        intent.setClass(NormalActivity.this.context, ZBarActivity.class);
                        intent.putExtra("from", "GSSM");
                        startActivity(intent);
                        finish();
                        return true;

                    } else if (url.contains("type=YJT")) {
                        if(isLoggedIn()) {
                            String userId = preferences.getString("sfzhm", "");

                            // The logged-in user's stored id number is passed as idcard in the
                            // mini program path.
                            String pagePath = "pages/index?idcard=" + userId + "&from=smej";

                            launchMiniProgram("YOUR_YJT_MINI_PROGRAM_ID", pagePath);
                        } else {
                            Toasty.info(context, "请先登录").show();
                            Intent intent = new Intent(NormalActivity.this.context, LoginActivity.class);
                            startActivity(intent);
                        }
                        finish();
                        return true;
                    } else if (url.contains("type=SHCE")) {
                        launchMiniProgram("YOUR_SHCE_MINI_PROGRAM_ID", "");
                        finish();
                        return true;
                    } else if (url.contains("type=mini")) {
                        // 小程序
                        if (url.contains("sfzhm")) {
                            if(isLoggedIn()) {
                                // Every occurrence of the text "sfzhm" in the url is replaced by
                                // the stored id number before the parameters are parsed.
                                url = url.replace("sfzhm", preferences.getString("sfzhm", ""));
                            } else {
                                Toasty.info(context, "请先登录").show();
                                Intent intent = new Intent(NormalActivity.this.context, LoginActivity.class);
                                startActivity(intent);
                                finish();
                                return true;
                            }
                        }

                        // The mini program id comes from "un" and the page path from "path", which
                        // defaults to "" so the program's home page opens.
                        HashMap<String, String> params = new HashMap<>();
                        CommonUtil.parseUrlParams(url, params);

                        String path = params.get("path");
                        if (path == null) {
                            path = "";
                        }
                        String userName = params.get("un");

                        launchMiniProgram(userName, path);
                        finish();
                        return true;
                    } else if (url.contains("type=video")) {
                        // 视频播放
                        HashMap<String, String> params = new HashMap<>();
                        // Plays the url and display_time query values in PLVideoPlayActivity; this
                        // page stays open.
                        CommonUtil.parseUrlParams(url, params);

                        String playUrl = params.get("url");
                        String displayTime = params.get("display_time");


                        Intent intent = new Intent();
                        intent.setClass(NormalActivity.this.context, PLVideoPlayActivity.class);
                        intent.putExtra("video_title", "视频播放");
                        intent.putExtra("video_url", playUrl);
                        intent.putExtra("video_duration_time", displayTime);

                        startActivity(intent);
                        return true;
                    } else if (url.contains("type=daikuan")) {
                        // 贷款

                        if(!isLoggedIn()) {
                            // Logged-out users start the loan SDK with every encoded field empty;
                            // logged-in users go through loadUserLevel to get their level first.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                // Each field is encoded with AppPaths.fallbackCode, the same key
                                // loadUserLevel uses.
                                jsonObject.put("name", StringCipher.encode("", AppPaths.fallbackCode));
                                jsonObject.put("phone", StringCipher.encode("", AppPaths.fallbackCode));
                                jsonObject.put("idCard", StringCipher.encode("", AppPaths.fallbackCode));
                                jsonObject.put("uId", StringCipher.encode("", AppPaths.fallbackCode));
                                jsonObject.put("serverUrl", "http://203.0.113.10:8083/portal/views/mine.html");
                                jsonObject.put("authStatus", StringCipher.encode("", AppPaths.fallbackCode));

                                LoanLauncher.launchCrossActivity(NormalActivity.this, jsonObject, LoginActivity.class.getName(), MiddleCertificationHomeActivity.class.getName());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Asynchronous; the loan SDK starts later from the network callback.
                            loadUserLevel();
                        }
                    } else if(url.contains("type=Location")) {
                        //位置信息
                        saveLocation();
                        // Refreshes the stored position and passes it to the page function showaa
                        // as a JSON object literal.
                        String lat = preferences.getString(PrefKeys.locationLatKey, "");
                        String lon = preferences.getString(PrefKeys.locationLonKey, "");

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("lat", lat);
                            jsonObject.put("lon", lon);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        // The call result is ignored; the page then loads as well through the
                        // shared code below.
                        webView.evaluateJavascript("javascript:showaa(" + jsonObject.toString() + ")",
                                new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });

                    } else {
                        // Urls matching none of the patterns are checked for connectivity before
                        // loading.
                        if (!isNetworkConnected()) {
                            Toasty.warning(context, "连接失败，请检查网络连接!").show();
                            finish();
                        }
                    }

                    // Every http(s) url that reaches this point, including the login, loan and
                    // location cases above, is loaded with a fixed Referer header.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://gov-portal.example");
                    view.loadUrl(url, extraHeaders);

                    // 继续处理其他类型的url
                    return true;
                }
            }

        });
    }

    /**
     * Creates a fresh WeChat API object on each call and stores it in MyApplication.wxApi; the
     * request is sent only when WeChat is installed, otherwise a warning toast is shown.
     */
    private void launchMiniProgram(String userName, String path) {
        MyApplication.wxApi = WXAPIFactory.createWXAPI(this.context, "YOUR_WECHAT_APP_ID");

        if (MyApplication.wxApi != null && CommonUtil.isWeChatInstalled(context)) {

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            // Opens the release build of the mini program given by userName at path.
            MyApplication.wxApi.sendReq(req);
        } else {
            Toasty.warning(context, "请先安装微信！").show();
        }
    }

    /**
     *判断网络是否是连接状态，wifi或者mobile已连接或正在连接时返回true
     */
    public boolean isNetworkConnected() {
        // Looks only at the mobile and Wi-Fi NetworkInfo entries; other network types are not
        // considered.
        boolean state = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Missing entries become null states so each side can be tested separately.
            NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
            NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();

            // With neither entry present the result stays false; e.g. mobile DISCONNECTED and
            // Wi-Fi CONNECTING returns true.
            if(mobile != null || wifi != null) {
                if (mobile == null) {
                    state = wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING;
                } else if(wifi == null) {
                    state = mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING;
                } else {
                    state = mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING
                            || wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING;
                }
            }
        }


        return state;
    }

    /**
     * EasyPermissions reports the storage grant here, which continues to the image source dialog.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showImageSourceDialog();
    }

    /**
     * Denial leaves the pending upload callback unanswered.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    /**
     * 利用响应结果进行图片选择
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every path here must answer the pending upload callback, either with a Uri or with null.
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, such as cancelling the camera or picker, answers null and clears both
        // callbacks.
        if (resultCode == RESULT_OK) {
            // Request code 2 comes from openCamera.
            if (requestCode == 2) {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // Decodes at half width and height, a quarter of the pixels, e.g. 4000x3000
                // becomes 2000x1500.
                opt.inSampleSize = 2;
                // If the file cannot be decoded this returns without answering the callback.
                Bitmap bitmap = BitmapFactory.decodeFile(cameraImagePath, opt);
                if (bitmap == null) {
                    return;
                }

                // Overwrites the original photo with the smaller bitmap, then passes its file Uri
                // to the page.
                ImageUtils.saveBitmap(bitmap, saveDir + imageFileName);
                Uri uri = Uri.fromFile(new File(saveDir + imageFileName));
                if (uri != null) {
                    // From API 21 the array callback is used, otherwise the single-Uri one.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Uri[] results = new Uri[]{uri};
                        uploadMessageAboveL.onReceiveValue(results);
                    } else {
                        uploadMessage.onReceiveValue(uri);
                    }
                } else {
                    if(uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    if(uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
                }
            } else if (requestCode == fileChooserRequestCode) {
                // With no intent data the pick counts as failed, and null is sent so the page's
                // file input is released.
                if (data == null) {
                    Toasty.warning(context, "选择图片失败！").show();

                    if(uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    if(uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
                } else {
                    // A single Uri from the picker is passed through; multiple selections are not
                    // read.
                    Uri result = data.getData();
                    if (result != null) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Uri[] results = new Uri[]{result};
                            uploadMessageAboveL.onReceiveValue(results);
                        } else {
                            uploadMessage.onReceiveValue(result);
                        }
                    } else {
                        Toasty.warning(context, "选择图片失败！").show();

                        if(uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }

                        if(uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }
                    }
                }
            } else {
                // Unknown request codes with an OK result also release any pending upload
                // callback.
                if(uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                if(uploadMessageAboveL != null) {
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        } else {
            if(uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            if(uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
        }
    }

    // 设备的位置（各定位源最近一次中最新的），存为页面取位置时读的 locationLatKey/locationLonKey
    @SuppressLint("MissingPermission")
    private void saveLocation() {
        // Without fine location permission nothing is stored and earlier values remain.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        // Goes through every enabled provider and keeps the last known fix with the newest
        // timestamp.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        // Coordinates are stored as decimal strings and read back by getLocation and the
        // type=Location branch.
        if (location != null) {
            preferences.edit().putString(PrefKeys.locationLatKey, String.valueOf(location.getLatitude()))
                    .putString(PrefKeys.locationLonKey, String.valueOf(location.getLongitude())).apply();
        }
    }

    /**
     * Reads the login flag from the "setForm" preferences, defaulting to false.
     */
    private boolean isLoggedIn() {
        SharedPreferences pref = this.getSharedPreferences("setForm", Context.MODE_PRIVATE);

        return pref.getBoolean(PrefKeys.isLoggedKey, false);
    }

    /**
     * Fetches the logged-in user's level and, on success, starts the loan SDK with encoded
     * identity fields and that level.
     */
    private void loadUserLevel() {
        ApiService apiService = RetrofitClient.createServiceWithIp(this.context, ApiService.class);

        String sfzhm = preferences.getString("sfzhm", "");
        String pwd = preferences.getString("pwd","");

        // The request is signed with a digest SignBuilder makes from a fixed prefix, the id number
        // and a salt.
        String signSource = "smej"+sfzhm+"YOUR_SIGN_SALT";
        String sign = new SignBuilder(signSource).build();

        // Sends the fixed source "smej", the signature and the stored id number and password.
        Call<UserLevelModel> call = apiService.getUserLevel("smej", sign, sfzhm, pwd);
        // enqueue runs the request off the main thread and returns the result through these
        // callbacks.
        call.enqueue(new Callback<UserLevelModel>() {
            @Override
            public void onResponse(Call<UserLevelModel> call, Response<UserLevelModel> response) {
                // A null body, such as for an error status, ends silently with no toast and no
                // launch.
                UserLevelModel levelModel = response.body();
                if(levelModel != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();

                        String xm = preferences.getString("xm","");
                        String tel = preferences.getString("phoneNO","");
                        String sfzhm = preferences.getString("sfzhm","");
                        // The numeric level is turned into a string and encoded as authStatus.
                        String userLevel = "" + levelModel.getUserLevel().getUserlevel();

                        jsonObject.put("name", StringCipher.encode(xm, AppPaths.fallbackCode));
                        jsonObject.put("phone", StringCipher.encode(tel, AppPaths.fallbackCode));
                        jsonObject.put("idCard", StringCipher.encode(sfzhm, AppPaths.fallbackCode));
                        jsonObject.put("uId", StringCipher.encode(sfzhm, AppPaths.fallbackCode));


                        // Values here come from the "xm" and "phoneNO" keys, not the "xm_1" and
                        // "tel_1" keys used for the page query.
                        jsonObject.put("serverUrl", "http://203.0.113.10:8083/portal/views/mine.html");
                        jsonObject.put("authStatus", StringCipher.encode(userLevel, AppPaths.fallbackCode));

                        // Starts the loan SDK, passing the login and certification screen class
                        // names for it to open when needed.
                        LoanLauncher.launchCrossActivity(NormalActivity.this, jsonObject, LoginActivity.class.getName(), MiddleCertificationHomeActivity.class.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are logged, a toast is shown and this page is closed.
            @Override
            public void onFailure(Call<UserLevelModel> call, Throwable t) {
                Logger.e(t,"错误信息");

                Toasty.info(context, getString(R.string.operatorError)).show();
                finish();
            }
        });
    }
}
