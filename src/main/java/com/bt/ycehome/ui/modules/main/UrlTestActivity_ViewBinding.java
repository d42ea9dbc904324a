/*
 * Binds UrlTestActivity's urlText field and submit click to the layout views in the ButterKnife
 * binding style, and undoes both on unbind.
 */
package com.bt.ycehome.ui.modules.main;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class UrlTestActivity_ViewBinding implements Unbinder {
  private UrlTestActivity target;

  private View submitView;

  public UrlTestActivity_ViewBinding(UrlTestActivity target) {
    // Uses the window's decor view as the root in which the views are searched.
    this(target, target.getWindow().getDecorView());
  }

  public UrlTestActivity_ViewBinding(final UrlTestActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw, quoting the given description, when the id is missing from the
    // layout.
    target.urlText = Utils.findRequiredViewAsType(source, R.id.url_text, "field 'urlText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    submitView = view;
    // Debouncing drops rapid repeat clicks so that submit does not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    UrlTestActivity target = this.target;
    // A second unbind fails at once because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.urlText = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}
