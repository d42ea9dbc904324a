/*
 * Base class for the app's activities: it sets up an up-arrow action bar, listens for screen on,
 * off and unlock broadcasts, and re-prompts for fingerprint or pattern verification when an
 * activity returns to the foreground. The receiver registered in onCreate sets the shared
 * MyApplication.screenTurnedOn flag the first time the screen comes on after being off. onRestart
 * consumes that flag (or MyApplication.lowMemory), clears both, and launches whichever verifier
 * screens are enabled. onRestart also runs resetLockFlag, which clears the stored logged-in flag
 * once more than 168 hours separate two checks. All of this state lives in the "setForm"
 * preferences file.
 */
package com.bt.ycehome.ui.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.modules.setting.FingerprintActivity;
import com.bt.ycehome.ui.modules.setting.ShapeLockerActivity;
import com.bt.ycehome.ui.util.AlarmService;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.PrefKeys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * When this is true at onPause, a warning toast is shown and AlarmService is started; a first
     * press of Back or Home resets it to false.
     */
    boolean screenCovered;
    private BroadcastReceiver screenReceiver;
    private Context activityContext;
    private SharedPreferences prefs;
    /**
     * Starts true so the first ACTION_SCREEN_ON after creation raises the shared flag; SCREEN_OFF
     * re-arms it and USER_PRESENT disarms it.
     */
    private boolean screenWasOff = true;

    private void resetLockFlag() {
    	// The order of the && matters: isReminderDue also records the current time, so that write
    	// happens only while the logged-in flag is set.
    	if (isLockFlagSet() && isReminderDue()) {
            SharedPreferences.Editor editor = getSharedPreferences("setForm", Context.MODE_PRIVATE).edit();
            editor.putBoolean(PrefKeys.isLoggedKey, false);
            editor.apply();
        }
    }

    private boolean isLockFlagSet() {
        SharedPreferences prefs = getSharedPreferences("setForm", MODE_PRIVATE);
        return prefs.getBoolean(PrefKeys.isLoggedKey, false);
    }

    // More than 168 hours have passed
    private boolean isReminderDue() {
        // The stored time is always overwritten with now before the decision, so the window counts
        // from the previous check, not from the first login. For example, a stored time 170 hours
        // ago gives hours = 170 and true, while 168 h 59 min truncates to 168 by integer division
        // and gives false. The "0" default means there is no earlier record and returns false; an
        // unparsable stored string is swallowed and also returns false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String currentTime = sdf.format(new Date());
        String loginTime = prefs.getString(PrefKeys.loginTimeKey, "0");
        CommonUtil.putStringPref(prefs, PrefKeys.loginTimeKey, currentTime);
        if ("0".equals(loginTime))
            return false;

        boolean isExpired = false;
        long hours = 0;
        try {
            hours = (sdf.parse(currentTime).getTime() - sdf.parse(loginTime).getTime()) / (1000 * 60 * 60);
            isExpired = hours > 168;
        } catch (Exception ignored) {
        }
        return isExpired;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        // This must be assigned before any onRestart, because isReminderDue reads prefs.
        prefs = getSharedPreferences("setForm", MODE_PRIVATE);
        
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                	if(screenWasOff){
                		MyApplication.screenTurnedOn = true;
                		screenWasOff = false;
                	}
                }
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                	screenWasOff = true;
                }
                if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                	screenWasOff = false;
                }
            }
        };
        // The same receiver object is registered once per action, and the single
        // unregisterReceiver in onDestroy removes all three registrations.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

    }

    @Override
    protected void onDestroy() {
        if (screenReceiver != null)
            unregisterReceiver(screenReceiver);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the initial press counts; auto-repeat events, whose repeat count is above zero,
        // leave screenCovered unchanged.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
                && event.getRepeatCount() == 0) {
            screenCovered = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate finishes this activity instead of navigating to a
        // parent screen.
        if (item.getItemId() == android.R.id.home) {
            //back button selected
        	finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (screenCovered) {
            Toast.makeText(getApplicationContext(), "您的界面被覆盖，请确认环境是否安全", Toast.LENGTH_SHORT).show();
            //启动报警
            Intent intent = new Intent(this, AlarmService.class);
            
            startService(intent);
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resetLockFlag();
        // Both flags are cleared before anything is launched, so one screen-on or low-memory event
        // triggers at most one verification round. If fingerprint (API 23 and up) and pattern lock
        // are both enabled, both activities are started, the pattern one last.
        if (MyApplication.lowMemory || MyApplication.screenTurnedOn) {
        	MyApplication.lowMemory = false;
        	MyApplication.screenTurnedOn = false;
            SharedPreferences prefs = getSharedPreferences("setForm", MODE_PRIVATE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prefs.getBoolean("isFinger", false)) {
                Intent intent1 = new Intent(this, FingerprintActivity.class);
                intent1.putExtra("isToMain", false);
                intent1.putExtra("type", "verify");
                startActivity(intent1);
            }
            if (prefs.getBoolean(PrefKeys.shapeLockerKey, false)) {
                Intent intent1 = new Intent(this, ShapeLockerActivity.class);
                intent1.putExtra("action_mode", 1);
                startActivity(intent1);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
