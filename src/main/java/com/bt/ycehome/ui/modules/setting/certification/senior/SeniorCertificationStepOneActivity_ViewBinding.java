/*
 * Binds tips, startCheck and step3Layout of SeniorCertificationStepOneActivity and routes clicks
 * on the start button to its startCheck method. The click goes through ButterKnife's
 * DebouncingOnClickListener, which ignores rapid repeat taps. unbind may run only once: it nulls
 * the fields and removes the click listener, and a second call throws IllegalStateException.
 */
package com.bt.ycehome.ui.modules.setting.certification.senior;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class SeniorCertificationStepOneActivity_ViewBinding implements Unbinder {
  private SeniorCertificationStepOneActivity target;

  /**
   * Kept so that unbind can detach the listener; the target's own field is nulled first.
   */
  private View startCheckView;

  public SeniorCertificationStepOneActivity_ViewBinding(SeniorCertificationStepOneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SeniorCertificationStepOneActivity_ViewBinding(final SeniorCertificationStepOneActivity target,
      View source) {
    this.target = target;

    View view;
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    // One required lookup serves both the field and the click binding, so a missing startCheck id
    // fails here, before the cast.
    view = Utils.findRequiredView(source, R.id.startCheck, "field 'startCheck' and method 'startCheck'");
    target.startCheck = Utils.castView(view, R.id.startCheck, "field 'startCheck'", Button.class);
    startCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.startCheck(clicked);
      }
    });
    target.step3Layout = Utils.findRequiredViewAsType(source, R.id.step3_layout, "field 'step3Layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SeniorCertificationStepOneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tips = null;
    target.startCheck = null;
    target.step3Layout = null;

    // Removing the listener drops the anonymous class's reference to the activity, so a stale view
    // cannot call startCheck after unbind.
    startCheckView.setOnClickListener(null);
    startCheckView = null;
  }
}
