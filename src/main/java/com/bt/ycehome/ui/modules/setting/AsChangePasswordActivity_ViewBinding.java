/*
 * Wires AsChangePasswordActivity's change_password view to its confirmChangePWD method and removes
 * that wiring on unbind. The one-argument constructor searches from the activity window's decor
 * view.
 */
package com.bt.ycehome.ui.modules.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class AsChangePasswordActivity_ViewBinding implements Unbinder {
  private AsChangePasswordActivity target;

  private View changePasswordView;

  public AsChangePasswordActivity_ViewBinding(AsChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AsChangePasswordActivity_ViewBinding(final AsChangePasswordActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the description names the method in the
    // error message.
    view = Utils.findRequiredView(source, R.id.change_password, "method 'confirmChangePWD'");
    changePasswordView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap sends one modifyPassword
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.confirmChangePWD(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    AsChangePasswordActivity target = this.target;
    // Clearing target makes unbind a one-time call; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Removing the listener drops the view's reference to the activity through the click callback.
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
  }
}
