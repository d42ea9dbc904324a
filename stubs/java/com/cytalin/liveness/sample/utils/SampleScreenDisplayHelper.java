// Stand-in for the face-liveness SDK's sample helper (com.cytalin.liveness.sample.utils): which way its screens are
// fixed, and whether the device is a phone (screen size smaller than "large").
package com.cytalin.liveness.sample.utils;

import android.content.Context;
import android.content.res.Configuration;

public class SampleScreenDisplayHelper {

    public enum FixedOrientation {
        PORTRAIT, LANDSCAPE
    }

    /** Phones are held upright; a larger device keeps the way it is turned. */
    public static FixedOrientation getFixedOrientation(Context context) {
        if (ifThisIsPhone(context)) {
            return FixedOrientation.PORTRAIT;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? FixedOrientation.LANDSCAPE : FixedOrientation.PORTRAIT;
    }

    public static boolean ifThisIsPhone(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
