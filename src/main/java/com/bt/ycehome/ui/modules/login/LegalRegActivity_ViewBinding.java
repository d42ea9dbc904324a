/*
 * Connects a LegalRegActivity to its layout. The constructor assigns the six EditText fields by id
 * and attaches debounced click listeners that call doSendVerifiCode, doSendVoiceVerifiCode and
 * doReg. Each lookup throws when its view is missing, so the layout must contain all nine views.
 * unbind clears the fields, detaches the three listeners and may run only once.
 */
package com.bt.ycehome.ui.modules.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class LegalRegActivity_ViewBinding implements Unbinder {
  private LegalRegActivity target;

  /**
   * The three click targets are held here because the activity keeps no field for them, and unbind
   * needs them to remove the listeners.
   */
  private View viewGetVerifiCode;

  private View viewGetVoiceVerifiCode;

  private View viewReg;

  public LegalRegActivity_ViewBinding(final LegalRegActivity target, View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.fr_name, "field 'etName'", EditText.class);
    target.etCreditCode = Utils.findRequiredViewAsType(source, R.id.fr_credit_code, "field 'etCreditCode'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.fr_phone, "field 'etPhone'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.fr_password, "field 'etPassword'", EditText.class);
    target.etPasswordC = Utils.findRequiredViewAsType(source, R.id.fr_password_c, "field 'etPasswordC'", EditText.class);
    target.etVerifyCode = Utils.findRequiredViewAsType(source, R.id.fr_verifyCode, "field 'etVerifyCode'", EditText.class);
    // The same local view variable is reused for each clickable view, so each value is saved to
    // its field before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.fr_getVerifiCode, "method 'doSendVerifiCode'");
    viewGetVerifiCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSendVerifiCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.fr_getVoiceVerifiCode, "method 'doSendVoiceVerifiCode'");
    viewGetVoiceVerifiCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSendVoiceVerifiCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.fr_reg, "method 'doReg'");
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
    LegalRegActivity target = this.target;
    // target doubles as the bound flag: once it is nulled, a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etCreditCode = null;
    target.etPhone = null;
    target.etPassword = null;
    target.etPasswordC = null;
    target.etVerifyCode = null;

    // Listeners are removed so the views stop holding the activity through the anonymous
    // listeners.
    viewGetVerifiCode.setOnClickListener(null);
    viewGetVerifiCode = null;
    viewGetVoiceVerifiCode.setOnClickListener(null);
    viewGetVoiceVerifiCode = null;
    viewReg.setOnClickListener(null);
    viewReg = null;
  }
}
