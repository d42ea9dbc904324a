// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), not served here: a plain stand-in that
// keeps the application context the map SDK is started with. No map is drawn and no network is used.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
