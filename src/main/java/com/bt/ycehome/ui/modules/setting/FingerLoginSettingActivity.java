/*
 * A switch that turns fingerprint login on or off. Turning it on copies the current account's
 * credentials from "setForm" into parallel "finger_" keys. FingerprintActivity later copies those
 * keys back when it performs a fingerprint login. The switch starts checked only when the stored
 * flag is on and the saved finger_sfzhm matches the current sfzhm. Enabling is refused while a
 * different account's sfzhm is saved, so the device holds at most one fingerprint account.
 */
package com.bt.ycehome.ui.modules.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.StringUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.util.PrefKeys;

import es.dmoral.toasty.Toasty;

public class FingerLoginSettingActivity extends BaseActivity {
    private SharedPreferences preferences ;
    private Context context;
    @BindView(R.id.fingerCheck) SwitchCompat fingerCheck;
    private final int defaultState;

    public FingerLoginSettingActivity() {
        this.defaultState = 0;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finger_login_setting);
        this.context = this;
        ButterKnife.bind(this);
        preferences= getSharedPreferences("setForm", Context.MODE_PRIVATE);

        // The flag lives under PrefKeys.fingerLoginKey and defaults to false, which leaves the
        // switch unchecked.
        boolean fingerLoginOn = preferences.getBoolean(PrefKeys.fingerLoginKey,false);
        if(fingerLoginOn){
            String sfzhm = preferences.getString("finger_sfzhm","");
            String defaultSfzhm = preferences.getString("sfzhm","");
            // Example: with finger_sfzhm "A" and sfzhm "B", the switch shows unchecked even though
            // the stored flag stays true.
            if(defaultSfzhm.equals(sfzhm)){
                fingerCheck.setChecked(fingerLoginOn);
            }else{
                fingerCheck.setChecked(false);
            }
        }
        // The listener is attached after the initial setChecked, so restoring the state triggers
        // no save and no dialog.
        fingerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    String sfzhm = preferences.getString("finger_sfzhm","");
                    // An empty finger_sfzhm means no account is bound yet, so enabling goes ahead.
                    if(!StringUtils.isEmpty(sfzhm)){
                        String defaultSfzhm = preferences.getString("sfzhm","");
                        if(!defaultSfzhm.equals(sfzhm)){
                            Toasty.info(context,"此设备已绑定过用户！").show();
                            // Unchecking calls this listener again with false, which stores false
                            // and skips the save and the dialog.
                            fingerCheck.setChecked(false);
                            return;
                        }
                    }
                }
                SharedPreferences.Editor editor= preferences.edit();
                // Also runs when the switch turns off; turning off only stores false and leaves
                // the finger_ keys in place.
                editor.putBoolean(PrefKeys.fingerLoginKey,isChecked);
                editor.apply();
                if(isChecked){
                    // Overwrites any previously saved fingerprint account with the current one.
                    saveFingerLoginAccount();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View dialog_view = inflater.inflate(R.layout.finger_login_tip, null);
                    TextView dialog_btn = (TextView)dialog_view.findViewById(R.id.finger_login_submit);
                    // The custom view is set on the window after show(), because showing builds
                    // the dialog's default content, which would otherwise replace it.
                    final Dialog dialog = builder.create();
                    dialog.show();
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setContentView(dialog_view);
                    //点击事件
                    dialog_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                 dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies seven keys from their plain names to their finger_ names, and any missing value is
     * stored as "".
     */
    private void saveFingerLoginAccount() {
        SharedPreferences.Editor editor= preferences.edit();
        editor.putString("finger_loginID",preferences.getString("loginID",""));
        editor.putString("finger_loginPWD",preferences.getString("loginPWD",""));
        editor.putString("finger_sfzhm",preferences.getString("sfzhm",""));
        editor.putString("finger_pwd",preferences.getString("pwd",""));
        editor.putString("finger_email",preferences.getString("email",""));
        editor.putString("finger_phoneNO",preferences.getString("phoneNO",""));
        editor.putString("finger_xm",preferences.getString("xm",""));
        editor.apply();
    }

}
