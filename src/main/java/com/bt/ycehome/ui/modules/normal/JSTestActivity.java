/*
 * A test screen that loads a bundled HTML page into a WebView and exposes a small Java object to
 * its scripts under the name Location. On a button press it pushes the stored latitude and
 * longitude into the page through its show function. ButterKnife binds the WebView and the click
 * handler in onCreate, so webView can only be used after bind. The coordinates come from the
 * "setForm" preferences.
 */
package com.bt.ycehome.ui.modules.normal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.util.PrefKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class JSTestActivity extends AppCompatActivity {

    @BindView(R.id.wv_wv1)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jstest);

        ButterKnife.bind(this);

        // Scripts are enabled before loadUrl so the page's script runs on its first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/ceshijs.html");
        webView.addJavascriptInterface(new LocationJsInterface(this), "Location");


    }

    public class LocationJsInterface {
        private Context context;

        public LocationJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getLocation() {
            return "ddddd";
        }

        @JavascriptInterface
        public void showToast() {
            Toast.makeText(context, "hello", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.test)
    public void test() {
        // Both coordinates are read as strings with an empty default, so the JSON always has both
        // keys.
        SharedPreferences preferences = getSharedPreferences("setForm", Context.MODE_PRIVATE);
        String lat = preferences.getString(PrefKeys.locationLatKey, "");
        String lon = preferences.getString(PrefKeys.locationLonKey, "");


        JSONObject object = new JSONObject();
        try {
            object.put("lat", lat);
            object.put("lon", lon);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String param = object.toString();

        Log.i("ddd", param);
        // The JSON text is inlined as an object literal. For example, lat "30.1" and lon "120.2"
        // give javascript:show({"lat":"30.1","lon":"120.2"}).
        String url = "javascript:show(" + param + ")";
        webView.evaluateJavascript(url, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                // evaluateJavascript delivers the script's result to the callback as a String.
                // logResult ignores it.
                logResult((String) value);
            }

            public void logResult(String s) {
            }
        });
    }
}
