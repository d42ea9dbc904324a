package com.bt.ycehome.ui.modules.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.bt.ycehome.ui.R;
import com.mattprecious.swirl.SwirlView;

public class FingerprintActivity_ViewBinding implements Unbinder {
  private FingerprintActivity target;

  public FingerprintActivity_ViewBinding(FingerprintActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FingerprintActivity_ViewBinding(FingerprintActivity target, View source) {
    this.target = target;

    target.swirlView = b_2.a(source, R.id.swirl, "field 'swirlView'", SwirlView.class);
    target.result = b_2.a(source, R.id.result, "field 'result'", TextView.class);
  }
}
