/*
 * Binds the three @BindView fields of SaaSResultActivity, searching the window's decor view when
 * it is given only the activity. Each lookup is required, so a layout lacking one of these ids
 * fails at bind time. unbind nulls the fields and may run once; a second call throws
 * IllegalStateException.
 */
package com.bt.ycehome.ui.modules.setting.certification.senior;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class SaaSResultActivity_ViewBinding implements Unbinder {
  private SaaSResultActivity target;

  public SaaSResultActivity_ViewBinding(SaaSResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SaaSResultActivity_ViewBinding(SaaSResultActivity target, View source) {
    this.target = target;

    target.step11 = Utils.findRequiredViewAsType(source, R.id.step11, "field 'step11'", TextView.class);
    target.step21 = Utils.findRequiredViewAsType(source, R.id.step21, "field 'step21'", TextView.class);
    target.step3Layout = Utils.findRequiredViewAsType(source, R.id.step3_layout, "field 'step3Layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SaaSResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.step11 = null;
    target.step21 = null;
    target.step3Layout = null;
  }
}
