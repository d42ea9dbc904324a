package com.bt.ycehome.ui.modules.setting;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.bt.ycehome.ui.R;

public class FingerLoginSettingActivity_ViewBinding implements Unbinder {
  private FingerLoginSettingActivity target;

  public FingerLoginSettingActivity_ViewBinding(FingerLoginSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FingerLoginSettingActivity_ViewBinding(FingerLoginSettingActivity target, View source) {
    this.target = target;

    target.fingerCheck = b_2.a(source, R.id.fingerCheck, "field 'fingerCheck'", SwitchCompat.class);
  }
}
