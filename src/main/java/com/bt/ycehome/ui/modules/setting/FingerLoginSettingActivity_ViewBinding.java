/*
 * Points FingerLoginSettingActivity's fingerCheck field at the SwitchCompat with id fingerCheck
 * under the given root, and clears the field on unbind. findRequiredViewAsType fails when the view
 * is missing or of another type.
 */
package com.bt.ycehome.ui.modules.setting;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class FingerLoginSettingActivity_ViewBinding implements Unbinder {
  private FingerLoginSettingActivity target;

  public FingerLoginSettingActivity_ViewBinding(FingerLoginSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FingerLoginSettingActivity_ViewBinding(FingerLoginSettingActivity target, View source) {
    this.target = target;

    target.fingerCheck = Utils.findRequiredViewAsType(source, R.id.fingerCheck, "field 'fingerCheck'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    FingerLoginSettingActivity target = this.target;
    // Clearing target first means a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fingerCheck = null;
  }
}
