/*
 * Binds MiddleCertificationHomeActivity's views: the constructor looks up three required views by
 * id in source, writes them into the activity's fields, and routes clicks on the start view to
 * startCheck. unbind undoes all of this and can run only once, because it clears target and throws
 * on a second call.
 */
package com.bt.ycehome.ui.modules.setting.certification.middle;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class MiddleCertificationHomeActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how unbind knows the bindings are
   * already cleared.
   */
  private MiddleCertificationHomeActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View viewStart;

  public MiddleCertificationHomeActivity_ViewBinding(final MiddleCertificationHomeActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.middle_name, "field 'tvName'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.middle_level, "field 'tvLevel'", TextView.class);
    target.etIdCard = Utils.findRequiredViewAsType(source, R.id.middle_idcard, "field 'etIdCard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.middle_start, "method 'startCheck'");
    viewStart = view;
    // The debouncing listener drops rapid repeated clicks, so startCheck is not run twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startCheck();
      }
    });
  }

  @Override
  public void unbind() {
    MiddleCertificationHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvLevel = null;
    target.etIdCard = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    viewStart.setOnClickListener(null);
    viewStart = null;
  }
}
