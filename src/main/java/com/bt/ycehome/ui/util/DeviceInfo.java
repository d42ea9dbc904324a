/*
 * Reads phone identifiers and network details once, at construction, and hands out one shared
 * instance. getInstance creates that instance lazily under the class lock and keeps the first
 * Context it receives, ignoring contexts passed on later calls. The identifier fields are filled
 * only if READ_PHONE_STATE is already granted at construction; otherwise they stay null even if
 * the permission is granted afterwards. getPhoneNumber, by contrast, checks its permissions on
 * every call.
 */
package com.bt.ycehome.ui.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息读取
 */
public class DeviceInfo {

    private static DeviceInfo instance;
    private TelephonyManager telephonyManager;
    private Context context;
    private String deviceId;
    private String model;
    private String softwareVersion;
    private String networkCountry;
    private String simSerial;
    private String androidId;
    private String networkType;

    public DeviceInfo(Context context) {
        model = Build.MODEL;
        this.context = context;
        telephonyManager = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        loadDeviceInfo();
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    private void loadDeviceInfo() {
        final boolean havePermission = android.support.v4.app.ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (havePermission) {
            this.deviceId = telephonyManager.getDeviceId();
            this.softwareVersion = telephonyManager.getDeviceSoftwareVersion();
            this.networkCountry = telephonyManager.getNetworkCountryIso();
            this.simSerial = telephonyManager.getSimSerialNumber();
            this.androidId = readAndroidId();
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active; the resulting
                // NullPointerException is caught below, and networkType stays null.
                this.networkType = connectivityManager.getActiveNetworkInfo().getTypeName();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private String readAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public String getPhoneNumber() {
        String phoneNumber = "";
        // Both READ_SMS and READ_PHONE_STATE must be granted; if either is missing, the telephony
        // manager is not queried and the empty string is returned.
        final boolean havePermission =
                android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED &&
                        android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                                == PackageManager.PERMISSION_GRANTED;
        if (havePermission) {
            // getLine1Number may return null, which the check maps to the empty string. For
            // example, "+86" followed by eleven digits returns just those eleven digits.
            String line1Number = telephonyManager.getLine1Number();
            // 去掉 +86 前缀，其他号码返回空串
            phoneNumber = line1Number != null && line1Number.startsWith("+86") ? line1Number.substring(3) : "";
        }
        return phoneNumber;
    }
}
