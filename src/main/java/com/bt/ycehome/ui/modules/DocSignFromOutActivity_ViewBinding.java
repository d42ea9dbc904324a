/*
 * Wires DocSignFromOutActivity's send button and text view from a view tree, and routes clicks on
 * send and cancel to sendDataToOut and cancel. unbind undoes this and may be called only once.
 */
package com.bt.ycehome.ui.modules;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bt.ycehome.ui.R;

public class DocSignFromOutActivity_ViewBinding implements Unbinder {
    private DocSignFromOutActivity target;

    private View sendView;
    private View cancelView;

    public DocSignFromOutActivity_ViewBinding(DocSignFromOutActivity target) {
        // With no explicit source, views are looked up in the activity window's decor view, so
        // setContentView must run before binding.
        this(target, target.getWindow().getDecorView());
    }

    public DocSignFromOutActivity_ViewBinding(final DocSignFromOutActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'sendDataToOut'");
        target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
        sendView = view;
        // DebouncingOnClickListener suppresses a second click that arrives before the first has
        // been processed, so a quick double tap does not start signing twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendDataToOut();
            }
        });
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
    }

    @Override
    public void unbind() {
        DocSignFromOutActivity target = this.target;
        // Clearing target first makes a second unbind fail here instead of touching views that
        // were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.send = null;
        target.text = null;

        // Listeners are removed so the views stop holding references back to the activity.
        sendView.setOnClickListener(null);
        sendView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
