/*
 * Helpers for menu items whose action view is a FrameLayout holding a MaterialBadgeTextView
 * (R.id.menu_badge) and an ImageView (R.id.menu_badge_icon). setBadge applies a BadgeStyle to
 * those children and wires a click that goes first to an optional ItemClickHandler, then falls
 * back to the activity's menu dispatch. It also adds a long-press title toast and makes the item
 * visible. getBadgeView hands the badge to callers so they can set counts.
 */
package com.bt.ycehome.ui.components.badge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bt.ycehome.ui.R;

public class BadgeUtils {

    // Converts a dp value to pixels using the context's display metrics.
    public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * A null item yields null; a non-null item must have a FrameLayout action view, or the cast
     * fails.
     */
    public static MaterialBadgeTextView getBadgeView(MenuItem item) {
        if (item == null)
            return null;
        else {
            FrameLayout lay = (FrameLayout) item.getActionView();
            return lay.findViewById(R.id.menu_badge);
        }
    }

    public static void setBadge(Activity activity, MenuItem item, BadgeStyle style) {
        setBadge(activity, item, style, null);
    }

    public static void setBadge(Activity activity, MenuItem item, BadgeStyle style, ItemClickHandler itemClickHandler) {

        if (item == null)
            return;

        FrameLayout lay = (FrameLayout) item.getActionView();
        //根据资源ID手动寻找自定义subView
        MaterialBadgeTextView tv = lay.findViewById(R.id.menu_badge);

        ImageView icon = lay.findViewById(R.id.menu_badge_icon);

        // Zero in any color field means "leave unchanged", so a style can change only some
        // properties; a color whose value is 0 therefore can never be applied.
        if (icon != null && null != style) {
            if (null != style.iconDrawable) {
                icon.setImageDrawable(style.iconDrawable);
            }

            if (0 != style.iconColor) {
                icon.setColorFilter(style.iconColor);
            }
        }

        if (tv != null && null != style && 0 != style.backgroundColor) {
            tv.setBackgroundColor(style.backgroundColor);
        }

        if (tv != null && null != style && 0 != style.textColor) {
            tv.setTextColor(style.textColor);
        }

        // Without an activity the style is still applied, but no click or long-press handling is
        // attached.
        if (null != activity) {
            lay.setOnClickListener(v -> handleItemClick(itemClickHandler, item, activity, v));
            lay.setOnLongClickListener(v -> showTitleToast(activity, item, v));
        }

        item.setVisible(true);

    }

    private static void handleItemClick(ItemClickHandler itemClickHandler, MenuItem item, Activity activity, View v) {
        boolean handled = false;
        // The handler gets the first chance; returning true stops the fallback.
        if (null != itemClickHandler) {
            handled = itemClickHandler.handle(item);
        }
        if (!handled) {
            // Feature id 0 routes the item through the activity's normal options-menu selection
            // path, as if it had been tapped in an ordinary menu.
            activity.onMenuItemSelected(0, item);
        }
    }

    private static boolean showTitleToast(Activity activity, MenuItem item, View v) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int xPos = point.x;
        Toast toast = Toast.makeText(activity, item.getTitle(), Toast.LENGTH_SHORT);
        // The toast goes to the top of the screen, shifted right by a fifth of the screen width
        // and down by 48 dp; for example, a 1080 px wide display gives an x offset of 216.
        toast.setGravity(Gravity.TOP, (xPos / 5), dpToPx(activity, 48f));
        toast.show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * setBadge skips any field left at 0 or null.
     */
    public static class BadgeStyle {

        private Drawable iconDrawable;

        public int iconColor;

        public BadgeStyle setIcon(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
            return this;
        }

        public int backgroundColor;

        public int textColor;
    }

    public interface ItemClickHandler {
        boolean handle(MenuItem item);
    }

}
