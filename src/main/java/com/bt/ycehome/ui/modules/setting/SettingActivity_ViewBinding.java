/*
 * Connects SettingActivity's layout to its fields and click handlers. The constructor looks up
 * each required view under a root, assigns the activity's annotated fields and attaches debouncing
 * click listeners that call the matching handler methods. Every view that receives a listener is
 * also kept here so unbind can detach it. unbind may run only once; it nulls the activity's bound
 * fields and this object's view references.
 */
package com.bt.ycehome.ui.modules.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It becomes null after unbind, which is how a second unbind call is
     * detected.
     */
    private SettingActivity target;

    /**
     * Views that received click listeners, stored only so unbind can remove those listeners.
     */
    private View fingerLoginView;
    private View userInfoView;
    private View certificationView;
    private View socialBindingView;
    private View accountBindingView;
    private View notificationView;
    private View operationView;
    private View versionInfoView;
    private View loggingOutView;
    private View networkView;
    private View modifyQqView;
    private View wxBindingView;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is absent or the view has the wrong type. The
        // quoted description names the field in that error.
        target.fingerHardwareStatus = Utils.findRequiredViewAsType(source, R.id.finger_hardware_status, "field 'fingerHardwareStatus'", TextView.class);
        target.fingerCheck = Utils.findRequiredViewAsType(source, R.id.fingerCheck, "field 'fingerCheck'", SwitchCompat.class);
        target.currentVersion = Utils.findRequiredViewAsType(source, R.id.setting_current_version, "field 'currentVersion'", TextView.class);
        target.lockerFinger = Utils.findRequiredViewAsType(source, R.id.locker_finger, "field 'lockerFinger'", CheckBox.class);
        target.lockerShape = Utils.findRequiredViewAsType(source, R.id.locker_shape, "field 'lockerShape'", CheckBox.class);
        // This view is both a field and a click target. It is looked up once, cast to LinearLayout
        // for the field and also given the listener.
        view = Utils.findRequiredView(source, R.id.account_setting_finger_login, "field 'accountSettingFingerLogin' and method 'fingerLoginSetting'");
        target.accountSettingFingerLogin = Utils.castView(view, R.id.account_setting_finger_login, "field 'accountSettingFingerLogin'", LinearLayout.class);
        fingerLoginView = view;
        // The debouncing listener suppresses rapid repeat clicks, so one tap cannot launch the
        // same handler twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fingerLoginSetting();
            }
        });
        target.wxStatus = Utils.findRequiredViewAsType(source, R.id.wx_status, "field 'wxStatus'", TextView.class);
        view = Utils.findRequiredView(source, R.id.setting_user_info, "method 'userAccount'");
        userInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Only userAccount and nameAuthenticatio take the clicked View. The other handlers
                // are called without arguments to match their signatures.
                target.userAccount(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_user_certification, "method 'nameAuthenticatio'");
        certificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nameAuthenticatio(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_social_binding, "method 'socialBingding'");
        socialBindingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.socialBingding();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_account_binding, "method 'accountBinding'");
        accountBindingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.accountBinding();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_notification, "method 'notificationCenter'");
        notificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.notificationCenter();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_operation, "method 'regularProblems'");
        operationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.regularProblems();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_version_info, "method 'update'");
        versionInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.update();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_logging_out, "method 'Exit'");
        loggingOutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.Exit();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_network, "method 'netSet'");
        networkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.netSet();
            }
        });
        view = Utils.findRequiredView(source, R.id.account_setting_modify_qq_control, "method 'showBindQQ'");
        modifyQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showBindQQ();
            }
        });
        view = Utils.findRequiredView(source, R.id.wx_banding, "method 'wxJB'");
        wxBindingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wxJB();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingActivity target = this.target;
        // A second call fails here because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Activity code that reads these fields after unbind will get null.
        target.fingerHardwareStatus = null;
        target.fingerCheck = null;
        target.currentVersion = null;
        target.lockerFinger = null;
        target.lockerShape = null;
        target.accountSettingFingerLogin = null;
        target.wxStatus = null;

        // Each listener is removed before its reference is dropped, so these views stop calling
        // into the activity.
        fingerLoginView.setOnClickListener(null);
        fingerLoginView = null;
        userInfoView.setOnClickListener(null);
        userInfoView = null;
        certificationView.setOnClickListener(null);
        certificationView = null;
        socialBindingView.setOnClickListener(null);
        socialBindingView = null;
        accountBindingView.setOnClickListener(null);
        accountBindingView = null;
        notificationView.setOnClickListener(null);
        notificationView = null;
        operationView.setOnClickListener(null);
        operationView = null;
        versionInfoView.setOnClickListener(null);
        versionInfoView = null;
        loggingOutView.setOnClickListener(null);
        loggingOutView = null;
        networkView.setOnClickListener(null);
        networkView = null;
        modifyQqView.setOnClickListener(null);
        modifyQqView = null;
        wxBindingView.setOnClickListener(null);
        wxBindingView = null;
    }
}
