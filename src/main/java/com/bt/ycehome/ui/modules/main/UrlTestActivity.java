/*
 * Lets the user edit a URL saved under "urlTest" in the "setForm" preferences, prefilled from the
 * last save. On submit it stores the URL and restarts SplashAirQualityActivity.
 */
package com.bt.ycehome.ui.modules.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;

public class UrlTestActivity extends BaseActivity {

    private Context context;
    private SharedPreferences prefs;

    @BindView(R.id.url_text)
    EditText urlText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_test);
        // Must come after setContentView so that urlText is found before setText below.
        ButterKnife.bind(this);
        context = UrlTestActivity.this;
        prefs = getSharedPreferences("setForm", Context.MODE_PRIVATE);
        String urlTest = prefs.getString("urlTest", "");
        urlText.setText(urlTest);
    }

    @OnClick(R.id.submit)
    public void submit() {
        String url = urlText.getText().toString();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("urlTest", url);
        // Saved asynchronously with apply; finish() below keeps back navigation from returning to
        // this screen.
        editor.apply();

        Intent intent = new Intent(context, SplashAirQualityActivity.class);
        startActivity(intent);
        finish();
    }
}
