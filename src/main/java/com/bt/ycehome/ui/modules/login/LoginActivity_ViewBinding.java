/*
 * Connects LoginActivity to its layout. The constructor looks up each required view under a source
 * view, stores it in the activity's fields, and attaches debounced click listeners that call the
 * activity's layout-switch, login and register methods. Four clicked views are also kept here so
 * that unbind can detach their listeners. unbind may run once; afterwards the activity fields and
 * these references are all null.
 */
package com.bt.ycehome.ui.modules.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views. unbind sets this to null and uses that null to detect
   * a second call.
   */
  private LoginActivity target;

  /**
   * Held only so unbind can remove the listener attached in the constructor; the three view fields
   * below serve the same purpose.
   */
  private View viewNormalPeopleButton;

  private View viewLegalPeopleButton;

  private View viewLoginBtnLogin;

  private View viewLoginBtnRegister;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the lookup root, so every id must already be in the
    // activity's content, which means setContentView has to run first.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the member in that error.
    target.zwlogin = Utils.findRequiredViewAsType(source, R.id.zwlogin, "field 'zwlogin'", ImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    // This view is both a field and a click target. It is found once, cast for the field, and then
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.normal_people_button, "field 'normalPeopleButton' and method 'setNormalPeopleLayout'");
    target.normalPeopleButton = Utils.castView(view, R.id.normal_people_button, "field 'normalPeopleButton'", Button.class);
    viewNormalPeopleButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setNormalPeopleLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.legal_people_button, "field 'legalPeopleButton' and method 'setLegalPeopleLayout'");
    target.legalPeopleButton = Utils.castView(view, R.id.legal_people_button, "field 'legalPeopleButton'", Button.class);
    viewLegalPeopleButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setLegalPeopleLayout();
      }
    });
    target.normalPeopleLayout = Utils.findRequiredViewAsType(source, R.id.normal_people_layout, "field 'normalPeopleLayout'", LinearLayout.class);
    target.creditCode = Utils.findRequiredViewAsType(source, R.id.credit_code, "field 'creditCode'", EditText.class);
    target.creditPassword = Utils.findRequiredViewAsType(source, R.id.credit_password, "field 'creditPassword'", EditText.class);
    target.legalPeopleLayout = Utils.findRequiredViewAsType(source, R.id.legal_people_layout, "field 'legalPeopleLayout'", LinearLayout.class);
    target.fastLogin = Utils.findRequiredViewAsType(source, R.id.fast_login, "field 'fastLogin'", LinearLayout.class);
    // Click-only target: no activity field is set here, only the reference that unbind needs.
    view = Utils.findRequiredView(source, R.id.login_btn_login, "method 'doLogin'");
    viewLoginBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn_register, "method 'register'");
    viewLoginBtnRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here rather than reaching the already-null view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these lets the activity drop its views after unbind; any later use of these fields
    // sees null.
    target.zwlogin = null;
    target.tvVersion = null;
    target.normalPeopleButton = null;
    target.legalPeopleButton = null;
    target.normalPeopleLayout = null;
    target.creditCode = null;
    target.creditPassword = null;
    target.legalPeopleLayout = null;
    target.fastLogin = null;

    // Removing each listener releases the anonymous class, which still holds the activity.
    viewNormalPeopleButton.setOnClickListener(null);
    viewNormalPeopleButton = null;
    viewLegalPeopleButton.setOnClickListener(null);
    viewLegalPeopleButton = null;
    viewLoginBtnLogin.setOnClickListener(null);
    viewLoginBtnLogin = null;
    viewLoginBtnRegister.setOnClickListener(null);
    viewLoginBtnRegister = null;
  }
}
