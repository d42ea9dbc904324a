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
    this(target, target.getWindow().getDecorView());
  }

  public UrlTestActivity_ViewBinding(final UrlTestActivity target, View source) {
    this.target = target;

    View view;
    target.urlText = Utils.a(source, R.id.url_text, "field 'urlText'", EditText.class);
    view = Utils.a(source, R.id.submit, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }
}
