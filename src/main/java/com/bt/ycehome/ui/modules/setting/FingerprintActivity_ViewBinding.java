/*
 * Points FingerprintActivity's swirlView and result fields at the views with ids swirl and result
 * under the given root, failing if either is missing or of the wrong type. Both fields are set to
 * null on unbind.
 */
package com.bt.ycehome.ui.modules.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;
import com.mattprecious.swirl.SwirlView;

public class FingerprintActivity_ViewBinding implements Unbinder {
  private FingerprintActivity target;

  public FingerprintActivity_ViewBinding(FingerprintActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FingerprintActivity_ViewBinding(FingerprintActivity target, View source) {
    this.target = target;

    target.swirlView = Utils.findRequiredViewAsType(source, R.id.swirl, "field 'swirlView'", SwirlView.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
  }

  @Override
  public void unbind() {
    FingerprintActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind throws instead of nulling the fields twice.
    this.target = null;

    target.swirlView = null;
    target.result = null;
  }
}
