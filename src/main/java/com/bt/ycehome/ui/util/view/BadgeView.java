/*
 * A red, rounded TextView badge laid over one corner of a target view. show() wraps the target in
 * a private FrameLayout subclass placed at the target's old index with its old layout params, then
 * adds this badge to that container with a gravity chosen from badgePosition. Once a target is
 * wrapped, later show calls reuse the container and first remove any badge already in it, so a
 * target carries at most one badge. setBadgePosition has to be called before show, because the
 * gravity is read only there. The badge starts out GONE.
 */
package com.bt.ycehome.ui.util.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：显示在目标控件一角的红底白字数字
 */
public class BadgeView extends TextView {
    private View target;
    // 1：左上 2：右上 3：左下 4：右下 5：居中
    private int badgePosition = 2;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        // Sizes are given in dp and converted to pixels. At density 2, the padding is 10 px and
        // the corner radius is 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(8 * density);
        setBackgroundDrawable(background);
        setVisibility(View.GONE);
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    public void show() {
        // Null means the target has no ViewGroup parent, for example when it is not yet attached,
        // and then nothing is shown.
        FrameLayout container = wrapTarget();
        if (container == null) {
            return;
        }
        // 列表复用时去掉旧角标
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i) instanceof BadgeView) {
                container.removeViewAt(i);
            }
        }
        int gravity;
        switch (badgePosition) {
            case 1:
                gravity = Gravity.START | Gravity.TOP;
                break;
            case 3:
                gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case 4:
                gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case 5:
                gravity = Gravity.CENTER;
                break;
            // Position 2 and any value outside 1 to 5 place the badge at the top end corner.
            default:
                gravity = Gravity.END | Gravity.TOP;
                break;
        }
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        setVisibility(View.VISIBLE);
    }

    // 把目标控件放进一个FrameLayout，角标叠在其上
    private FrameLayout wrapTarget() {
        ViewParent parent = target.getParent();
        // The private container type marks a target that is already wrapped, so each target is
        // wrapped only once.
        if (parent instanceof BadgeContainer) {
            return (FrameLayout) parent;
        }
        if (!(parent instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        // The target's original params are moved to the container so that it takes the target's
        // place; inside the container, the target is laid out at wrap_content.
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The target must leave its parent first, because a view can have only one parent.
        group.removeView(target);
        BadgeContainer container = new BadgeContainer(getContext());
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adding at the old index keeps the order of the siblings.
        group.addView(container, index, params);
        return container;
    }

    /**
     * Has no behavior of its own and serves only as the marker tested in wrapTarget.
     */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
