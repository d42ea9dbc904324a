/*
 * Base fragment whose root view swallows all touch events, so taps on an overlaid fragment never
 * reach the views beneath it.
 */
package com.bt.ycehome.ui.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchBlockFragment extends Fragment implements View.OnTouchListener {

    // Consume every touch so it does not fall through to the views underneath
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached after the view is created; subclasses that override
        // onViewCreated must call super to keep touches blocked.
        view.setOnTouchListener(this);
    }
}
