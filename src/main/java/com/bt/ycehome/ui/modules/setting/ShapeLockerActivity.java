/*
 * Lets the user set or check a gesture lock on an ExpandLockView, whose mode comes from the
 * launching intent's action_mode extra. The activity registers itself as every listener of the
 * lock view, so the view drives the flow: the drawn trace is mirrored into the IndicatorLockView,
 * prompt text is coloured and shown in the message TextView, and haptic feedback goes through
 * onVibrate. A finished setup lands in onPasswordSet, which records the lock as enabled in the
 * "setForm" preferences. A correct pattern lands in onPasswordVerified, which may open login
 * first; both paths then close the screen.
 */
package com.bt.ycehome.ui.modules.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.modules.login.LoginActivity;
import com.bt.ycehome.ui.util.CommonUtil;
import com.bt.ycehome.ui.util.PrefKeys;
import com.ixnebex.ExpandLockView;
import com.ixnebex.IndicatorLockView;

//设置手势锁密码
public class ShapeLockerActivity extends AppCompatActivity implements ExpandLockView.OnLockPanelListener,
        ExpandLockView.OnUpdateIndicatorListener, ExpandLockView.OnUpdateMessageListener,
        ExpandLockView.OnFinishDrawPasswordListener{
    private Context context;
    private SharedPreferences preferences;
    private ExpandLockView lockView;
    private TextView messageView;
    private IndicatorLockView indicatorView;
    private Vibrator vibrator;
    private Animation shakeAnimation;
    /**
     * Read once in onCreate and handed to the lock view; 0 is the only value that also shows the
     * action-bar up arrow.
     */
    private int actionMode;

    /**
     * Known normal prompts joined with commas; onUpdateMessage treats any message that is a
     * substring of this text as normal, so for example "密码正确" matches and stays grey.
     */
    private String messages = "再次输入密码,密码已设置,密码正确,密码正确,请输入新密码";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_locker);

        context=this;
        preferences=getSharedPreferences("setForm",MODE_PRIVATE);
        lockView = (ExpandLockView) findViewById(R.id.lockviewExpand);
        messageView = (TextView) findViewById(R.id.tvMessage);
        indicatorView = (IndicatorLockView) findViewById(R.id.lockviewIndicator);
        vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);

        // getInt returns 0 when the key is absent, which selects the mode with the up arrow; the
        // intent must carry an extras bundle for this line to run.
        actionMode = getIntent().getExtras().getInt("action_mode");

        if(actionMode == 0){
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }


        // The listeners are registered last, after every view, the vibrator and the animation are
        // looked up, because the callbacks use those fields.
        lockView.setActionMode(actionMode);
        lockView.setShowError(true);
        lockView.setOnLockPanelListener(this);
        lockView.setOnUpdateIndicatorListener(this);
        lockView.setOnUpdateMessageListener(this);
        lockView.setOnFinishDrawPasswordListener(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //屏蔽返回键
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){

            return true;
            }
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStartDrawing() {

    }

    @Override
    public void onPasswordVerified() {
        // When logoutIfExpired returns true, the login screen is started before this one finishes;
        // otherwise the screen just closes after a correct pattern.
        if(CommonUtil.logoutIfExpired(preferences)){

            Intent intent=new Intent();
            intent.setClass(context,LoginActivity.class);
            startActivity(intent);
        }
        finish();

    }

    //按类型振动，"long"为长振动
    @Override
    public void onVibrate(String type) {
        if ("long".equals(type)) {
            // Vibration patterns are a delay followed by an on-time in milliseconds, so this waits
            // 50 ms and then vibrates for 200 ms; -1 means no repeat.
            vibrator.vibrate(new long[]{50, 200}, -1);
        } else {
            vibrator.vibrate(new long[]{50, 50}, -1);
        }
    }

    //用已画的轨迹更新指示器
    @Override
    public void onUpdateIndicator() {
        // Skipped for an empty trace, so the indicator keeps the last path it was given instead of
        // being reset.
        if (lockView.getPointTrace().size() > 0)
            indicatorView.setPath(lockView.getPointTrace());
    }

    @Override
    public void onPasswordSet() {
        Toast.makeText(context,"密码设置成功",Toast.LENGTH_SHORT).show();

        SharedPreferences.Editor editor=preferences.edit();
        // Marks the gesture lock as enabled; apply writes in the background, so finish does not
        // wait for the disk.
        editor.putBoolean(PrefKeys.shapeLockerKey,true);
        editor.apply();
        finish();
    }

    //显示提示信息，非正常提示时变红并抖动
    @Override
    public void onUpdateMessage(String message) {
        if (messages.contains(message)) {
            messageView.setTextColor(0xFF434242);
        } else {
            messageView.setTextColor(0xFFE44D4D);
            messageView.startAnimation(shakeAnimation);
        }
        messageView.setText(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId()) {
            case android.R.id.home:

                SharedPreferences.Editor editor=preferences.edit();
                // Leaving through the up arrow marks the lock as disabled, so a setup abandoned
                // halfway is not recorded as enabled.
                editor.putBoolean(PrefKeys.shapeLockerKey,false);
                editor.apply();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
