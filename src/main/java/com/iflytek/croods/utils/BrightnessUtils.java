/*
 * Adjusts the brightness of one Activity window rather than the system setting, by writing
 * WindowManager.LayoutParams.screenBrightness on a 0 to 1 scale. setBrightness converts an
 * absolute 0-255 value, and changeBrightness applies a relative step. When the window still
 * follows the system (a negative value), changeBrightness starts from getSystemBrightness instead.
 */
package com.iflytek.croods.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightnessUtils {

    /**
     * 设置到当前界面
     * @param act 设置亮度值的界面
     * @param brightness 0-255 -1重置到初始的值
     */
    public static void setBrightness(Activity act, float brightness) {
        Window window = act.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 hands control back to the system brightness. Any other value is read as 0-255: 128
        // gives 128/255, about 0.502, and 0 or any negative becomes 1, about 0.004.
        if (brightness == -1) {
            //重置到初始的值
            lp.screenBrightness = -1;
        } else {
            // 如果变暗超过100%则更改为最小
            brightness = brightness <= 0 ? 1 : brightness;
            //0-255映射到0-1
            lp.screenBrightness = brightness / 255;
        }
        // The attributes object is changed in place; only setAttributes makes the window apply it.
        window.setAttributes(lp);
    }

    /**
     * 变化屏幕亮度
     * @param activity 当前需要变化屏幕亮度的界面
     * @param deltaBrightness 变化的比例
     * @return 最终的亮度比例
     */
    public static float changeBrightness(Activity activity, float deltaBrightness) {
        //为了改变单个屏幕的亮度
        WindowManager.LayoutParams lp = activity
                .getWindow().getAttributes();
        float brightnessValues = lp.screenBrightness;
        //窗口未设置亮度(-1)时从系统亮度开始
        if (brightnessValues < 0) {
            // Example: a system value of 128 gives 0.502 as the starting point before the delta is
            // added.
            brightnessValues = getSystemBrightness(activity) / 255f;
        }
        brightnessValues += deltaBrightness;
        //亮度范围在0.01-1
        brightnessValues = Math.min(Math.max(brightnessValues, 0.01f), 1.0f);
        //更新当前Window亮度
        lp.screenBrightness = brightnessValues;
        activity.getWindow().setAttributes(lp);
        return brightnessValues;
    }

    /**
     * 获取系统屏幕亮度
     * @return 0-255
     */
    public static int getSystemBrightness(Context context) {
        int brightness = 0;
        try {
            // A missing setting leaves 0, which callers then treat as the darkest value.
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
        }
        return brightness;
    }
}
