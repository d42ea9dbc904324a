/*
 * Wires UnbindingActivity's unbind button to its field and to its click method, and releases both
 * later. The constructor looks up the required view, casts it into target.unbind and installs a
 * debouncing listener. The Unbinder's own unbind() clears all of these and may be called only
 * once.
 */
package com.bt.ycehome.ui.modules.setting;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class UnbindingActivity_ViewBinding implements Unbinder {
  private UnbindingActivity target;

  private View view;

  public UnbindingActivity_ViewBinding(UnbindingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UnbindingActivity_ViewBinding(final UnbindingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.unbind, "field 'unbind' and method 'unbind'");
    target.unbind = Utils.castView(view, R.id.unbind, "field 'unbind'", Button.class);
    this.view = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This calls the activity's unbind() request method, not this binding's Unbinder.unbind().
        target.unbind();
      }
    });
  }

  @Override
  public void unbind() {
    UnbindingActivity target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unbind = null;

    view.setOnClickListener(null);
    view = null;
  }
}
