/*
 * Reports whether the device shows an on-screen navigation bar. It returns true if the framework's
 * config_showNavigationBar resource exists and is true. Otherwise it returns true only when the
 * device has neither a permanent menu key nor a back key.
 */
package com.iflytek.croods.compatibility;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class NavigationUtils {

    /**
     * 系统配置声明了导航栏，或设备既无实体菜单键也无实体返回键
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the resource does not exist, and the check then falls
        // through to the key test.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0 && resources.getBoolean(id)) {
            return true;
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
