/*
 * Connects WXDetailActivity's relieve button to its relieve() method through a debouncing click
 * listener, and removes that listener on unbind. No field is injected, so the binding keeps only
 * the clicked view for later cleanup.
 */
package com.bt.ycehome.ui.modules.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class WXDetailActivity_ViewBinding implements Unbinder {
  private WXDetailActivity target;

  private View view;

  public WXDetailActivity_ViewBinding(WXDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WXDetailActivity_ViewBinding(final WXDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no R.id.relieve view, so the activity's layout
    // must contain one.
    view = Utils.findRequiredView(source, R.id.relieve, "method 'relieve'");
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.relieve();
      }
    });
  }

  @Override
  public void unbind() {
    WXDetailActivity target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    view.setOnClickListener(null);
    view = null;
  }
}
