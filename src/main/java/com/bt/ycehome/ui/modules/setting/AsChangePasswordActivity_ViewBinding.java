package com.bt.ycehome.ui.modules.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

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
    view = b_2.a(source, R.id.change_password, "method 'confirmChangePWD'");
    changePasswordView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickedView) {
        target.confirmChangePWD(clickedView);
      }
    });
  }
}
