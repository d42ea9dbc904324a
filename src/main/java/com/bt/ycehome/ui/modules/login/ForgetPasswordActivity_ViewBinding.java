/*
 * Connects ForgetPasswordActivity's fields and click handlers to its layout. The constructor looks
 * up each required view by id, stores it in the matching activity field and sets click listeners
 * that call confirm, changePasswordVisibleO or changePasswordVisibleC. unbind undoes all of this
 * exactly once.
 */
package com.bt.ycehome.ui.modules.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  private View confirmButtonView;

  private View passwordVisibleOView;

  private View passwordVisibleCView;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the root, so all views are searched in the activity's whole
    // content.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has a different type; the quoted text names the
    // field in that error.
    target.password1 = Utils.findRequiredViewAsType(source, R.id.password_1, "field 'password1'", EditText.class);
    target.password2 = Utils.findRequiredViewAsType(source, R.id.password_2, "field 'password2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirmButton, "field 'confirmButton' and method 'confirm'");
    target.confirmButton = Utils.castView(view, R.id.confirmButton, "field 'confirmButton'", Button.class);
    // The view is kept here so unbind can remove its listener later.
    confirmButtonView = view;
    // The debouncing listener ignores a further click that arrives before the previous click has
    // been processed, so a double tap does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_visible_o, "field 'passwordVisibleO' and method 'changePasswordVisibleO'");
    target.passwordVisibleO = Utils.castView(view, R.id.password_visible_o, "field 'passwordVisibleO'", ImageButton.class);
    passwordVisibleOView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePasswordVisibleO();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_visible_c, "field 'passwordVisibleC' and method 'changePasswordVisibleC'");
    target.passwordVisibleC = Utils.castView(view, R.id.password_visible_c, "field 'passwordVisibleC'", ImageButton.class);
    passwordVisibleCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changePasswordVisibleC();
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // Clearing target first makes a second call to unbind throw instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.password1 = null;
    target.password2 = null;
    target.confirmButton = null;
    target.passwordVisibleO = null;
    target.passwordVisibleC = null;

    // Removing the listeners drops their references to the activity, so the views no longer keep
    // it alive.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    passwordVisibleOView.setOnClickListener(null);
    passwordVisibleOView = null;
    passwordVisibleCView.setOnClickListener(null);
    passwordVisibleCView = null;
  }
}
