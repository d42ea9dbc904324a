/*
 * Connects AccountSettingsActivity to its layout. The constructor looks up each required view by
 * id, assigns the activity's annotated fields, and installs click listeners that call the matching
 * handler methods, keeping each clicked view in a field. unbind reverses this by clearing the
 * fields and listeners, and may run only once. The one-argument constructor searches the
 * activity's window decor view, so it needs the content view to be set first.
 */
package com.bt.ycehome.ui.modules.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class AccountSettingsActivity_ViewBinding implements Unbinder {
    private AccountSettingsActivity target;

    /**
     * Each clicked view is held only so unbind can later remove its listener.
     */
    private View wxBandingView;
    private View userAgreementView;

    private View modifyPhoneView;
    private View modifyPasswordView;
    private View modifyEmailView;
    private View logoutView;
    private View smkBandingView;

    public AccountSettingsActivity_ViewBinding(AccountSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AccountSettingsActivity_ViewBinding(final AccountSettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has the wrong type. The
        // description string names the field in that error.
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.sfz = Utils.findRequiredViewAsType(source, R.id.sfz, "field 'sfz'", TextView.class);
        target.phoneNo = Utils.findRequiredViewAsType(source, R.id.phoneNo, "field 'phoneNo'", TextView.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
        // user_agreement is both a field and a click target, so it is looked up once as a plain
        // View, cast for the field, and kept for unbinding.
        view = Utils.findRequiredView(source, R.id.user_agreement, "field 'userAgreement' and method 'getAgreementUrl'");
        target.userAgreement = Utils.castView(view, R.id.user_agreement, "field 'userAgreement'", TextView.class);
        userAgreementView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap starts one screen
        // or request, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.getAgreementUrl();
            }
        });
        target.wxStatus = Utils.findRequiredViewAsType(source, R.id.wx_status, "field 'wxStatus'", TextView.class);
        target.smkStatus = Utils.findRequiredViewAsType(source, R.id.smk_status, "field 'smkStatus'", TextView.class);
        // These controls have handlers but no field, so only the view is kept.
        view = Utils.findRequiredView(source, R.id.account_setting_modify_phone_control, "method 'changeNO'");
        modifyPhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // changeNO is the only handler here that receives the clicked view.
                target.changeNO(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_setting_modify_password_control, "method 'changePassword'");
        modifyPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePassword(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_setting_modify_email_control, "method 'changeEmail'");
        modifyEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeEmail(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.logout, "method 'logoutUser'");
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.logoutUser();
            }
        });
        view = Utils.findRequiredView(source, R.id.wx_banding, "method 'wxJB'");
        wxBandingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wxJB();
            }
        });
        view = Utils.findRequiredView(source, R.id.smk_banding, "method 'smkClick'");
        smkBandingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.smkClick();
            }
        });
    }

    @Override
    public void unbind() {
        AccountSettingsActivity target = this.target;
        // A second call throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.name = null;
        target.sfz = null;
        target.phoneNo = null;
        target.email = null;
        target.userAgreement = null;
        target.wxStatus = null;
        target.smkStatus = null;

        // Listeners are removed before the references drop, since each anonymous listener holds
        // the activity through target.
        userAgreementView.setOnClickListener(null);
        userAgreementView = null;
        modifyPhoneView.setOnClickListener(null);
        modifyPhoneView = null;
        modifyPasswordView.setOnClickListener(null);
        modifyPasswordView = null;
        modifyEmailView.setOnClickListener(null);
        modifyEmailView = null;
        logoutView.setOnClickListener(null);
        logoutView = null;
        wxBandingView.setOnClickListener(null);
        wxBandingView = null;
        smkBandingView.setOnClickListener(null);
        smkBandingView = null;
    }
}
