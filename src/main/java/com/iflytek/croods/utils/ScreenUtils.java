/*
 * Screen helpers for an Activity or Context. One method switches the status and navigation bars
 * between a dimmed fullscreen mode and normal display, combining window flags with system UI
 * visibility flags chosen by API level and by what AndroidDevices reports about the bars. Others
 * convert between dp and px using the display density, and measure the full screen size and the
 * status bar height. The measuring methods fall back to a smaller measurement or to 0 when the
 * platform call fails.
 */
package com.iflytek.croods.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.croods.compatibility.AndroidDevices;
import com.iflytek.mobilex.utils.AndroidVersion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtils {

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void dimStatusAndNavBar(Activity act, boolean dim) {
        final boolean hasNavBar = AndroidDevices.hasNavBar(act);
        int systemUi = 0;
        int naviTint = 0;
        // The layout flags let content draw beneath the bars. With a navigation bar, LAYOUT_STABLE
        // is left out. Below Jelly Bean both masks start at 0.
        if (AndroidVersion.isJellyBeanOrHigher()) {
            systemUi = hasNavBar ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            naviTint = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        // Dimmed means the fullscreen window flag plus low profile. When hasCombBar is false, the
        // navigation bar is also hidden, and on KitKat immersive mode keeps it hidden until the
        // user swipes.
        if (dim) {
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            naviTint |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
            if (!AndroidDevices.hasCombBar(act)) {
                naviTint |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (AndroidVersion.isKitKatOrHigher()) {
                    systemUi |= View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
                if (AndroidVersion.isJellyBeanOrHigher()) {
                    systemUi |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                }
            }
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so the visible case keeps only the layout flags chosen
            // above.
            act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            systemUi |= View.SYSTEM_UI_FLAG_VISIBLE;
        }

        // 导航栏相关标志只在有导航栏时生效
        if (hasNavBar) {
            systemUi |= naviTint;
        }
        act.getWindow().getDecorView().setSystemUiVisibility(systemUi);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPxInt(Context context, float dpValue) {
        // Adds 0.5 before truncating so positive values round to nearest: 10 dp at density 2.75 is
        // 27.5 px, giving 28. A null context gives -1 from dpToPx, which becomes (int)(-0.5) = 0.
        return (int) (dpToPx(context, dpValue) + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static float dpToPx(Context context, float dpValue) {
        // A null context returns -1 instead of throwing.
        if (context == null) {
            return -1;
        }
        return dpValue * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static float pxToDp(Context context, float pxValue) {
        if (context == null) {
            return -1;
        }
        return pxValue / context.getResources().getDisplayMetrics().density;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDpCeilInt(Context context, float pxValue) {
        // Rounds to nearest, not up: 40 px at density 3 is 13.33 dp, giving 13.
        return (int) (pxToDp(context, pxValue) + 0.5f);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int[] getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth;
        int screenHeight;
        DisplayMetrics metric = new DisplayMetrics();
        // getRealMetrics includes the navigation bar area. The getMetrics fallback excludes system
        // decorations, so it can report a smaller height.
        if (AndroidVersion.isJellyBeanMr1OrHigher()) {
            //获取包括虚拟按键的在内的屏幕高度
            display.getRealMetrics(metric);
        } else {
            //通过反射调用getRealMetrics
            try {
                // Reflection reaches getRealMetrics on releases where it is not in the public SDK.
                // Any failure falls back to getMetrics.
                Class<?> c = Class.forName("android.view.Display");
                Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, metric);
            } catch (Exception e) {
                //获取分辨率
                display.getMetrics(metric);
            }


        }
        //宽
        screenWidth = metric.widthPixels;
        //高
        screenHeight = metric.heightPixels;
        // The result is {width, height} in pixels for the current orientation.
        return new int[]{screenWidth, screenHeight};
    }

    public static int getStatusBarHeight(Context context){
        int statusBarHeight = 0;
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0;
        try {
            // Reads the status_bar_height resource id from the framework's internal R$dimen class
            // by reflection and resolves it with this context's resources. Any failure is printed
            // and leaves the height at 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
