/*
 * Wires RegisterActivity to its layout. The constructor finds the two password-visibility buttons
 * and the confirm-password box for the activity's fields, and attaches debounced click listeners
 * that call the toggle, code-request and registration methods. The five clicked views are kept so
 * unbind can remove their listeners. unbind clears the three fields and these references, and
 * throws if called again.
 */
package com.bt.ycehome.ui.modules.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View viewGetVerifiCode;

  private View viewPasswordVisibleO;

  private View viewGetVoiceVerifiCode;

  private View viewPasswordVisibleC;

  private View viewReg;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Looks up from the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Found once, then cast for the field and kept for unbind; a missing id or wrong class throws
    // with the quoted description.
    view = Utils.findRequiredView(source, R.id.password_visible_o, "field 'passwordVisibleO' and method 'changePasswordVisibleO'");
    target.passwordVisibleO = Utils.castView(view, R.id.password_visible_o, "field 'passwordVisibleO'", ImageButton.class);
    viewPasswordVisibleO = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePasswordVisibleO();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_visible_c, "field 'passwordVisibleC' and method 'changePasswordVisibleC'");
    target.passwordVisibleC = Utils.castView(view, R.id.password_visible_c, "field 'passwordVisibleC'", ImageButton.class);
    viewPasswordVisibleC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePasswordVisibleC();
      }
    });
    target.etPasswordC = Utils.findRequiredViewAsType(source, R.id.et_password_c, "field 'etPasswordC'", EditText.class);
    // Click-only targets. RegisterActivity.onCreate later sets its own listeners on these two
    // buttons, replacing the ones set here.
    view = Utils.findRequiredView(source, R.id.btn_getVoiceVerifiCode, "method 'doSendVoiceVerifiCode'");
    viewGetVoiceVerifiCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSendVoiceVerifiCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_getVerifiCode, "method 'doSendVerifiCode'");
    viewGetVerifiCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSendVerifiCode();
      }
    });
    // The reg view has no field; its click runs doReg.
    view = Utils.findRequiredView(source, R.id.reg, "method 'doReg'");
    viewReg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doReg();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit null view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordVisibleO = null;
    target.passwordVisibleC = null;
    target.etPasswordC = null;

    // Setting null removes whatever listener is present at that moment. For the two code buttons,
    // that is the lambda set in onCreate.
    viewPasswordVisibleO.setOnClickListener(null);
    viewPasswordVisibleO = null;
    viewPasswordVisibleC.setOnClickListener(null);
    viewPasswordVisibleC = null;
    viewGetVoiceVerifiCode.setOnClickListener(null);
    viewGetVoiceVerifiCode = null;
    viewGetVerifiCode.setOnClickListener(null);
    viewGetVerifiCode = null;
    viewReg.setOnClickListener(null);
    viewReg = null;
  }
}
