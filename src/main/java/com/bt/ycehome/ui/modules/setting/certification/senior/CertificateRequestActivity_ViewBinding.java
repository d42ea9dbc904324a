/*
 * Binds CertificateRequestActivity's views: the constructor fills three required TextView fields
 * from source and routes clicks on the apply view to apply(). unbind nulls those fields and
 * detaches the listener. A second call to unbind throws.
 */
package com.bt.ycehome.ui.modules.setting.certification.senior;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class CertificateRequestActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as already cleared.
   */
  private CertificateRequestActivity target;

  /**
   * Kept so that unbind can detach the click listener.
   */
  private View viewApply;

  public CertificateRequestActivity_ViewBinding(final CertificateRequestActivity target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.request_name, "field 'tvName'", TextView.class);
    target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.request_idcard, "field 'tvIdCard'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.request_phone, "field 'tvPhone'", TextView.class);
    // Throws if the view is missing; the quoted text names the bound method in the error.
    view = Utils.findRequiredView(source, R.id.request_apply, "method 'apply'");
    viewApply = view;
    // Debouncing drops rapid repeated clicks, so apply is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.apply();
      }
    });
  }

  @Override
  public void unbind() {
    CertificateRequestActivity target = this.target;
    // Guards against a double unbind instead of silently nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvIdCard = null;
    target.tvPhone = null;

    // Detaching the listener releases the anonymous class's reference to the activity.
    viewApply.setOnClickListener(null);
    viewApply = null;
  }
}
