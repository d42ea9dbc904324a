/*
 * Binds JSTestActivity's views. The constructor finds the WebView and the test button under the
 * given root and wires a debounced click to target.test(). unbind clears those references and the
 * listener. The one-argument constructor uses the window's decor view as the root, so it must run
 * after setContentView.
 */
package com.bt.ycehome.ui.modules.normal;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class JSTestActivity_ViewBinding implements Unbinder {
    private JSTestActivity target;

    private View testView;

    public JSTestActivity_ViewBinding(JSTestActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public JSTestActivity_ViewBinding(final JSTestActivity target, View source) {
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.wv_wv1, "field 'webView'", WebView.class);
        testView=Utils.findRequiredView(source,R.id.test,"method 'test'");
        testView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.test();
            }
        });

    }

    @Override
    public void unbind() {
        JSTestActivity target = this.target;
        // target is cleared last, so a second unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.webView = null;
        testView.setOnClickListener(null);
        testView = null;

        this.target = null;
    }
}
