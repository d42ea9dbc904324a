/*
 * Static helpers that report device traits: joystick axis filtering, active-network type, storage
 * state, touchscreen, TV and navigation-bar features, phone radio and installed packages. Three
 * traits are read once from PackageManager or the navigation check and kept in static Boolean
 * fields, where null means not yet computed. Later calls return the cached value and ignore the
 * Context they are given. Two flags are fixed at class load from Build values, so they stay the
 * same for the life of the process.
 */
package com.iflytek.croods.compatibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.iflytek.mobilex.utils.AndroidVersion;

import java.util.Locale;

public class AndroidDevices {
    /**
     * Null until the first isAndroidTV call. Once set, the value is shared by every caller in the
     * process, like the two fields below.
     */
    private static Boolean isTV;
    private static Boolean hasTSP;
    private static Boolean hasNavBar;
    // Internal storage is not shown on these devices
    private static boolean showInternalStorage =
            !TextUtils.equals(android.os.Build.BRAND, "Swisscom")
            && !TextUtils.equals(android.os.Build.BOARD, "sprint");
    /**
     * Manufacturers that do not get MediaStyle notifications.
     */
    final static String[] noMediaStyleManufacturers = {"huawei"	, "symphony teleca"};
    /**
     * This field must stay declared after noMediaStyleManufacturers. Static initializers run in
     * text order, so moving it above would make the check loop over a null array.
     */
    public static final boolean showMediaStyle = !isManufacturerBannedForMediastyleNotifications();

    @TargetApi(value = Build.VERSION_CODES.HONEYCOMB_MR1)
    public static float getCenteredAxis(final MotionEvent event,
                                        final InputDevice device, final int axis) {
        // The range is looked up for the event's own source only. A null range means the device
        // reports nothing for that axis on that source, and the method returns 0.
        final InputDevice.MotionRange range =
                device.getMotionRange(axis, event.getSource());

        // A joystick at rest does not always report an absolute position Of
        // (0, 0). Use the getFlat() method to determine the range of values
        // bounding the joystick center.
        if (range != null) {
            final float flat = range.getFlat();
            final float value = event.getAxisValue(axis);

            // Ignore axis values that are within the 'flat' region of the
            // joystick axis center.
            if (Math.abs(value) > flat) {
                // Example: with flat 0.1, a value of -0.35 is returned unchanged, while 0.08 falls
                // inside the dead zone and the method returns 0.
                return value;
            }
        }
        return 0;
    }

    @SuppressWarnings("ConstantConditions")
    public static boolean hasCombBar(Context context) {
        // True only for devices without a phone radio on API levels 11 through 16 inclusive. A
        // tablet on API 14 gives true; the same tablet on API 17 gives false.
        return !isPhone(context)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as no connection.
        // The LAN and mobile checks below follow the same pattern.
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isConnected();
            }
        }
        return false;
    }

    public static boolean hasExternalStorage() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean hasLANConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                // Any connected network whose type is not TYPE_MOBILE counts as LAN, for example
                // Wi-Fi or Ethernet.
                return ni.isConnected() && ni.getType() != ConnectivityManager.TYPE_MOBILE;
            }
        }
        return false;
    }

    public static boolean hasMobileConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE;
            }
        }
        return false;
    }

    public static boolean hasNavBar(Context context) {
        if (hasNavBar != null) {
            return hasNavBar;
        }
        // Versions before Ice Cream Sandwich short-circuit to false without running the navigation
        // check. That false is cached like any other result.
        hasNavBar = AndroidVersion.isIceCreamSandwichOrHigher()
                && NavigationUtils.checkDeviceHasNavigationBar(context);
        return hasNavBar;
    }

    /**
     *检测手机上是否安装了Google Play服务
     */
    public static boolean hasPlayServices(Context context) {
        try {
            // The lookup succeeds only if the named package is installed. NameNotFoundException is
            // the one outcome mapped to false.
            context.getPackageManager()
                    .getPackageInfo("com.google.android.gsf",
                            PackageManager.GET_SERVICES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //是否有触摸屏
    public static boolean hasTsp(Context context) {
        if (hasTSP != null) {
            return hasTSP;
        }
        hasTSP = context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_TOUCHSCREEN);
        return hasTSP;
    }

    /**
     * 判断是否是“盒子”
     */
    public static boolean isAndroidTV(Context context) {
        if (isTV != null) {
            return isTV;
        }
        isTV = context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_LEANBACK);
        return isTV;
    }

    /**
     * 设备是否属于不使用MediaStyle的制造商
     * @return boolean 是否是不能使用MediaStyle的设备
     */

    private static boolean isManufacturerBannedForMediastyleNotifications() {
        for (String manufacturer : noMediaStyleManufacturers) {
            // The manufacturer is lowercased with the default locale and matched by substring, so
            // any name that contains a listed entry is excluded.
            if (android.os.Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains(manufacturer)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPhone(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);

        // Any phone type other than PHONE_TYPE_NONE, such as GSM or CDMA, counts as a phone.
        return telephonyManager.getPhoneType()
                != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean showInternalStorage() {
        return showInternalStorage;
    }
}
