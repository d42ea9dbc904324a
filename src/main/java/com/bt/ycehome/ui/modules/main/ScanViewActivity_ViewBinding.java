/*
 * Binds the scan_hint TextView of ScanViewActivity by id; the view must exist and be a TextView.
 * unbind clears that field again. The one-argument constructor searches from the window's decor
 * view. unbind works once, and a second call throws IllegalStateException.
 */
package com.bt.ycehome.ui.modules.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.bt.ycehome.ui.R;

/**
 * Description   :解析绑定ui
 */
public final class ScanViewActivity_ViewBinding implements Unbinder {
  private ScanViewActivity target;

  public ScanViewActivity_ViewBinding(ScanViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanViewActivity_ViewBinding(ScanViewActivity target, View source) {
    this.target = target;

    target.scan_hint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scan_hint, "field 'scan_hint'", TextView.class);
  }

  @Override
  public void unbind() {
    ScanViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scan_hint = null;
  }
}
