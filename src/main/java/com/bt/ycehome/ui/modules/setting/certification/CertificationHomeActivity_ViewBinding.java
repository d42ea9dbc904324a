/*
 * Connects a CertificationHomeActivity to its layout. The constructor assigns tvName and tvLevel
 * by id and attaches debounced click listeners from five views to middleCertification,
 * seniorCertification, activation, signReback and handWriting. Each lookup throws if its view is
 * missing, so all seven ids must be in the layout. unbind clears both fields, detaches all five
 * listeners and may run only once.
 */
package com.bt.ycehome.ui.modules.setting.certification;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class CertificationHomeActivity_ViewBinding implements Unbinder {
  private CertificationHomeActivity target;

  /**
   * The five clickable views are kept only so unbind can remove their listeners; the activity
   * itself holds no reference to them.
   */
  private View viewMiddle;

  private View viewSenior;

  private View viewActivation;

  private View viewReback;

  private View viewSign;

  public CertificationHomeActivity_ViewBinding(final CertificationHomeActivity target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.cert_name, "field 'tvName'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.cert_level, "field 'tvLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cert_middle, "method 'middleCertification'");
    viewMiddle = view;
    // DebouncingOnClickListener drops clicks that follow another in quick succession, so a double
    // tap triggers the action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.middleCertification();
      }
    });
    view = Utils.findRequiredView(source, R.id.cert_senior, "method 'seniorCertification'");
    viewSenior = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.seniorCertification();
      }
    });
    view = Utils.findRequiredView(source, R.id.cert_activation, "method 'activation'");
    viewActivation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activation();
      }
    });
    view = Utils.findRequiredView(source, R.id.cert_reback, "method 'signReback'");
    viewReback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signReback();
      }
    });
    view = Utils.findRequiredView(source, R.id.cert_sign, "method 'handWriting'");
    viewSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handWriting();
      }
    });
  }

  @Override
  public void unbind() {
    CertificationHomeActivity target = this.target;
    // A second unbind throws because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvLevel = null;

    // Each listener is removed before its view reference is dropped, so the views stop calling
    // into the activity.
    viewMiddle.setOnClickListener(null);
    viewMiddle = null;
    viewSenior.setOnClickListener(null);
    viewSenior = null;
    viewActivation.setOnClickListener(null);
    viewActivation = null;
    viewReback.setOnClickListener(null);
    viewReback = null;
    viewSign.setOnClickListener(null);
    viewSign = null;
  }
}
