/*
 * Shows the activity_normal layout and binds ButterKnife views to this activity, with no further
 * behaviour.
 */
package com.bt.ycehome.ui.modules.normal;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.bt.ycehome.ui.R;

public class JSBridgeTestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal);
        ButterKnife.bind(this);

    }
}
