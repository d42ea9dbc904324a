/*
 * Stand-in for the hybrid web framework's web container (com.iflytek.mobilex.hybrid.base.BaseWebActivity),
 * which can't be had. It creates the registered plugins, puts a WebView into the subclass's container
 * on the first loadUrl, and bridges the page to the plugins:
 *   page -> native: window.CrossBridge.exec(service, action, callbackId, rawArgs), or the injected
 *                   helper cross.exec(service, action, args, onSuccess, onError);
 *   native -> page: javascript:cross.callback(callbackId, code, message, keepCallback), code 10000 = success.
 */
package com.iflytek.mobilex.hybrid.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.logger.Logger;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.hybrid.plugin.CrossWhiteList;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseWebActivity extends Activity {

    private static final String TAG = "BaseWebActivity";
    public static final String BRIDGE_NAME = "CrossBridge";
    private static final String BRIDGE_JS = "(function(){if(window.cross)return;var cbs={},n=0;window.cross={"
            + "exec:function(s,a,args,ok,fail){var id=s+(n++);cbs[id]={ok:ok,fail:fail};"
            + "CrossBridge.exec(s,a,id,typeof args==='string'?args:JSON.stringify(args||{}));},"
            + "callback:function(id,code,msg,keep){var c=cbs[id];if(!c)return;if(!keep)delete cbs[id];"
            + "var f=code==10000?c.ok:c.fail;if(f)f(msg,code);}};})()";

    protected WebView appView;
    private final Map<String, AbsPlugin> plugins = new LinkedHashMap<>();
    private final Map<Integer, AbsPlugin> resultPlugins = new ConcurrentHashMap<>();
    private final Map<Integer, AbsPlugin> permissionPlugins = new ConcurrentHashMap<>();
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("cross_preferences", MODE_PRIVATE);
        for (Map.Entry<String, String> entry : ConfigParser.getPlugins().entrySet()) {
            AbsPlugin plugin;
            try {
                plugin = (AbsPlugin) Class.forName(entry.getValue()).newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                Logger.warn(TAG, "no plugin class for " + entry.getKey() + ": " + entry.getValue());
                continue;
            }
            plugins.put(entry.getKey(), plugin);
            plugin.initialize(this, preferences);
        }
    }

    /** The view the WebView goes into. */
    protected abstract ViewGroup buildWebContainer();

    public Activity getActivity() {
        return this;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }

    public void startActivityForResult(AbsPlugin plugin, Intent intent, int requestCode) {
        resultPlugins.put(requestCode, plugin);
        startActivityForResult(intent, requestCode);
    }

    public void requestPermissions(AbsPlugin plugin, int requestCode, String[] permissions) {
        permissionPlugins.put(requestCode, plugin);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /** Loads a page, or runs a "javascript:" URL in the current page; from any thread. */
    public void loadUrl(final String url) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadUrl(url);
                }
            });
            return;
        }
        if (appView == null) {
            if (url.startsWith("javascript:") || isDestroyed()) {
                return;
            }
            appView = new WebView(this);
            appView.getSettings().setJavaScriptEnabled(true);
            appView.getSettings().setDomStorageEnabled(true);
            appView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
            appView.setWebViewClient(new CrossWebViewClient());
            ViewGroup container = buildWebContainer();
            if (container != null) {
                container.addView(appView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                setContentView(appView);
            }
        }
        appView.loadUrl(url);
    }

    /** Delivers a plugin's answer into the page. */
    public void sendResult(String callbackId, PluginResult result) {
        loadUrl("javascript:cross.callback(" + JSONObject.quote(callbackId) + "," + result.getCode() + ","
                + JSONObject.quote(result.getMessage()).replace("%", "\\u0025") + "," + result.getKeepCallback() + ")");
    }

    protected void onPageFinished(String url) {
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
        displayError("Error " + errorCode, description + " (" + failingUrl + ")", "OK", true);
    }

    public void displayError(String title, String message, String button, final boolean exit) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (exit) {
                            finish();
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AbsPlugin plugin = resultPlugins.remove(requestCode);
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AbsPlugin plugin = permissionPlugins.remove(requestCode);
        if (plugin != null) {
            plugin.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        for (AbsPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
        threadPool.shutdownNow();
        if (appView != null) {
            if (appView.getParent() instanceof ViewGroup) {
                ((ViewGroup) appView.getParent()).removeView(appView);
            }
            appView.destroy();
            appView = null;
        }
        super.onDestroy();
    }

    private void execute(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callback = new CallbackContext(callbackId, this);
        AbsPlugin plugin = plugins.get(service);
        if (plugin == null) {
            callback.result(Result.NO_SERVICE, service);
            return;
        }
        try {
            if (!plugin.execute(action, rawArgs, callback)) {
                callback.result(Result.NO_ACTION, action);
            }
        } catch (JSONException e) {
            callback.result(20003, e.getMessage());
        }
    }

    /** The page's side of the bridge. */
    public class Bridge {
        @JavascriptInterface
        public void exec(final String service, final String action, final String callbackId, final String rawArgs) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    execute(service, action, callbackId, rawArgs);
                }
            });
        }
    }

    private class CrossWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean external = false;
            for (AbsPlugin plugin : plugins.values()) {
                if (plugin instanceof CrossWhiteList) {
                    if (Boolean.TRUE.equals(((CrossWhiteList) plugin).shouldAllowNavigation(url))) {
                        return false;
                    }
                    external |= Boolean.TRUE.equals(((CrossWhiteList) plugin).shouldOpenExternalUrl(url));
                }
            }
            if (external) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return external;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.loadUrl("javascript:" + BRIDGE_JS);
            BaseWebActivity.this.onPageFinished(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            BaseWebActivity.this.onReceivedError(errorCode, description, failingUrl);
        }
    }
}
