/*
 * An Application subclass that installs MultiDex, registers the hybrid-page plugins in a static
 * block, and in onCreate sets up leak detection, crash reporting, Reprint, the map SDK, logging
 * and the network module. It keeps process-wide state in static fields: server addresses, screen
 * metrics, user identity, config URLs from string resources and an activity list that
 * finishAllActivities tears down. onCreate returns early in the leak-analysis process, so
 * everything after that check, including instance and the statics it fills, is set only in other
 * processes.
 */
package com.bt.ycehome.ui.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.Utils;
import com.bt.ycehome.ui.model.MenuItemModel;
import com.bt.ycehome.ui.model.SharePreArea;
import com.github.ajalt.reprint.core.Reprint;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.bramevan.loan.sdk.route.CallbackHolder;
import com.bramevan.loan.sdk.route.CustomHttpPlugin;
import com.bramevan.loan.sdk.route.EncryptedRequestPlugin;
import com.bramevan.loan.sdk.route.JsonRequestPlugin;
import com.bramevan.loan.sdk.route.RoutePlugin;
import com.bramevan.loan.sdk.route.UploadFilePlugin;
import com.bramevan.loan.sdk.route.UserKeyRequestPlugin;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {
    public static int screenRotation;
    public static int screenOrientation;
    //网络地址
    public static String serverUrl = "http://203.0.113.10:8002/";
    //日志打印开关
    public static boolean logEnabled = true;

    public static SharePreArea sharePreArea; //SharedPreferences存储辅助类

    public static List<MenuItemModel> menuItems;

    //登陆时间在SharedPreferences中的键值
    public static String loginTimeKey = "LOGIN_TIME";

    /**
     * Filled in onCreate from getStorageDir; null until then.
     */
    public static String storageDir;

    /**
     * Replaced in onCreate with the package versionName.
     */
    public static String appVersion = "1.0";

    /**
     * Only onTrimMemory writes this in this class, and it only ever sets it to true.
     */
    public static boolean lowMemory = false;

    public static String userId = ""; //用户ID
    public static String userName = ""; //用户名
    public static String configUrlYd = "";

    public static String configUrlDx = "";
    public static String configUrlLt = "";
    public static String fallbackServerUrl = "http://203.0.113.20";//备用服务器地址
    public static boolean screenTurnedOn = false;

    public static boolean networkReady = false;

    public static String minVersion = "1.0";
    /**
     * Holds strong references; addActivity appends to it, and only finishAllActivities empties it.
     */
    public static List<Activity> activityStack = new ArrayList<Activity>(); //Activity列表
    public List<HashMap<String, Object>> headerList = new ArrayList<HashMap<String, Object>>();
    public String channelId = "";
    public String deviceId = "";
    public String imei = "";
    public String appKey = "";
    public boolean firstLaunch = false;
    public boolean pushEnabled = true;
    public boolean autoLogin = true;
    public String cachedToken = "";
    public List<String> pendingUrls = new ArrayList<>();
    public Boolean debugMode = false;
    public String  ticket = "";
    public String  nonce = "";
    public String  signature = "";
    public Boolean loggedIn = false; //是否已登录
    public boolean reloadHomePage = false;
    public static IWXAPI wxApi;//微信
    /**
     * Assigned in onCreate after the leak-analysis check, so it stays null in the analyzer
     * process.
     */
    private static MyApplication instance;
    private boolean debuggable = false; //是否为调试构建

    /**
     * Screen width in pixels divided by 480, set by computeDensity.
     */
    public static double density;
    public static int screenWidth;
    public static int unreadBillCount;

    /**
     * MultiDex has to be installed here, before onCreate, so classes in secondary dex files can be
     * loaded.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    // 注册混合开发插件
    static {
        // Runs once when the class loads, before onCreate, so every name is registered before
        // initServer calls ConfigParser.openPublish.
        ConfigParser.registerPlugins("PluginWhiteList", "com.iflytek.mobilex.plugin.whitelist.PluginWhiteList");
        ConfigParser.registerPlugins("BasePlugin", "com.iflytek.mobilex.hybrid.plugin.PluginAndroid");
        ConfigParser.registerPlugins("RoutePlugin", "com.iflytek.mobilex.plugin.uniform.PluginUniform");
        ConfigParser.registerPlugins("UTPublicPlugin", RoutePlugin.class.getName());
        ConfigParser.registerPlugins("ImagePlugin", "com.iflytek.mobilex.plugin.image.PluginImage");
        ConfigParser.registerPlugins("StoragePlugin", "com.iflytek.mobilex.hybrid.prefer.PluginPrefer");
        ConfigParser.registerPlugins("GeoPlugin", "com.iflytek.croods.cross.geo.PluginGeo");
        ConfigParser.registerPlugins("UploadPlugin", "com.iflytek.croods.cross.upload.PluginUpload");
        ConfigParser.registerPlugins("ThirdAppPlugin", CallbackHolder.class.getName());
        ConfigParser.registerPlugins("ContactsPlugin", "com.iflytek.croods.cross.contacts.PluginContacts");
        ConfigParser.registerPlugins("UTHttpPlugin", JsonRequestPlugin.class.getName());
        ConfigParser.registerPlugins("UTGatewayPlugin", EncryptedRequestPlugin.class.getName());
        ConfigParser.registerPlugins("IBFileGatewayPlugin", UploadFilePlugin.class.getName());
        ConfigParser.registerPlugins("UTGatewayPublicPlugin", UserKeyRequestPlugin.class.getName());
        ConfigParser.registerPlugins("UTFaceAuthPlugin", CustomHttpPlugin.class.getName());
    }

    /**
     * Stores the width and density as statics, e.g. a 1080 px wide display gives 1080 / 480 =
     * 2.25. It needs an activity that already has a window.
     */
    public static double computeDensity(Activity activity) {
        DisplayMetrics disp = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(disp);
        int currwidth = disp.widthPixels;
        screenWidth = currwidth;
        density = (double) currwidth / 480;
        return density;
    }

    /**
     * 生成Version值
     */
    public static String buildVersionToken() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHH", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        String dateVersion = formatter.format(curDate);
        Log.i("ddd--getVersion-api", dateVersion);

        dateVersion = Base64.encodeToString(dateVersion.getBytes(), Base64.NO_WRAP);

        Log.i("ddd--getVersion-api", dateVersion);
        return dateVersion;
    }

    /**
     * Reads /proc/<pid>/cmdline and returns null if the read fails or there is no line. trim()
     * strips the trailing NUL padding, since it removes end characters up to U+0020. Any Throwable
     * is printed, and the reader is closed in finally.
     */
    private static String readProcessName(int pid) {
        String processName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        return processName;
    }

    /**
     * 判断当前应用是否为调试构建
     */
    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception ex) {
            com.orhanobut.logger.Logger.e(ex, "获取应用信息异常");
        }

        return debuggable;
    }

    /**
     * 添加一个Activity
     */
    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 完全退出应用
     */
    public static void finishAllActivities() {
        for (int index = activityStack.size() - 1; index >= 0; --index) {
            Log.i("ddd---activityName", index + "----" + activityStack.get(index).getLocalClassName());
            if (index == 0) {
                activityStack.get(index).setResult(10003, null);
            }
            activityStack.get(index).finish();
        }
        activityStack.clear();
    }

    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Uses external storage when it is mounted and the app's private files directory otherwise;
     * both paths end in /ycehome/. Nothing is created on disk.
     */
    public String getStorageDir() {
        String cacheDir;

        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            cacheDir = Environment.getExternalStorageDirectory().toString() + "/ycehome/";
        } else {
            cacheDir = getFilesDir().getPath() + "/ycehome/";
        }

        return cacheDir;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before the analyzer check, so it is set in every process.
        debuggable = isDebuggable(this);

        // 当前为leakcanary的堆分析进程时直接返回
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }

        // 安装内存泄漏检测
        LeakCanary.install(this);

        initCrashReport();

        Reprint.initialize(this, new Reprint.Logger() {
            @Override
            public void log(String message) {
                Log.d("Reprint", message);
            }

            @Override
            public void logException(Throwable throwable, String module) {
                Log.e("Reprint", module, throwable);
            }
        });

        // Set only past the analyzer check, so code that reads it in that process gets null.
        instance = this;
        // The three config URLs come from string resources and replace the empty defaults.
        configUrlYd = getString(com.bt.ycehome.ui.R.string.config_url_yd);
        configUrlLt = getString(com.bt.ycehome.ui.R.string.config_url_lt);
        configUrlDx = getString(com.bt.ycehome.ui.R.string.config_url_dx);
        // the e-signature SDK's app id, which the signing screens read from setForm
        getSharedPreferences("setForm", MODE_PRIVATE).edit()
                .putString(AppPaths.signAppIdKey, getString(com.bt.ycehome.ui.R.string.sign_app_id)).apply();
        sharePreArea = new SharePreArea(this);
        // The path is fixed at this point, so mounting or unmounting storage later does not change
        // storageDir.
        storageDir = getStorageDir();
        appVersion = getVersionName();

        Utils.init(this);
        SDKInitializer.initialize(getApplicationContext());
        com.orhanobut.logger.Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter());

        //初始化网络模块
        initServer();
    }

    /**
     * Any trim level, even a mild one, sets the flag.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        lowMemory = true; // 当前设备内存紧张
    }

    /**
     * Initialises ServerAPI with a fixed gateway address and false as its third argument, then
     * opens ConfigParser publishing for the plugins registered in the static block.
     */
    private void initServer() {
        ServerAPI.getInstance().init(this, "http://203.0.113.30:28083/mserver", false);
        ConfigParser.openPublish(this);
    }

    /**
     * 初始化错误日志上报组件
     */
    private void initCrashReport() {
        //获取Context
        Context context = getApplicationContext();
        //获取当前包名
        String packageName = context.getPackageName();
        //获取当前进程名
        String processName = readProcessName(android.os.Process.myPid());
        //设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads only from the process whose name equals the package name, or from any process
        // whose name could not be read.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        //初始化Bugly
        CrashReport.initCrashReport(context, "", false, strategy);
    }

    private String getVersionName() {
        String versionName;

        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception ex) {
            // If package info cannot be read, the version becomes the literal 10000.
            versionName = "10000";
        }

        return versionName;
    }

}
