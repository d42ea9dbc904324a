/*
 * Connects a BindingActivity to its layout. The constructor looks up the two EditText fields and
 * the confirm Button by id, stores them on the activity, and wires a debounced click on the button
 * to doBinding. unbind reverses all of this and may run only once.
 */
package com.bt.ycehome.ui.modules.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class BindingActivity_ViewBinding implements Unbinder {
  private BindingActivity target;

  /**
   * Kept so unbind can still detach the click listener after the activity's btnConfirm field has
   * been cleared.
   */
  private View viewBindingConfirm;

  public BindingActivity_ViewBinding(final BindingActivity target, View source) {
    this.target = target;

    View view;
    target.etLicence = Utils.findRequiredViewAsType(source, R.id.binding_licence, "field 'etLicence'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.binding_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.binding_confirm, "field 'btnConfirm' and method 'doBinding'");
    target.btnConfirm = Utils.castView(view, R.id.binding_confirm, "field 'btnConfirm'", Button.class);
    viewBindingConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doBinding();
      }
    });
  }

  @Override
  public void unbind() {
    BindingActivity target = this.target;
    // target doubles as the bound flag, so a second unbind finds it null and throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etLicence = null;
    target.etPassword = null;
    target.btnConfirm = null;

    viewBindingConfirm.setOnClickListener(null);
    viewBindingConfirm = null;
  }
}
