/*
 * Stand-in for the hybrid web framework's GPS helper (com.iflytek.mobilex.utils.GpsUtils), over
 * LocationManager.
 */
package com.iflytek.mobilex.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtils {

    public static boolean isGPSOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** GPS or network location is on. */
    public static boolean isOpenLocService(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
