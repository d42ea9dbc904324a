// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), not served here: a plain stand-in for
// the call the map SDK is started with. No map is drawn and no network is used.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /**
     * The body is empty and nothing is started, unlike Baidu's SDKInitializer, which starts the
     * map SDK.
     */
    public static void initialize(Context context) {
    }
}
