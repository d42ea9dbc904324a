/*
 * Storage paths under the external storage root, built once when the class loads, together with
 * non-final service settings that any code can reassign while the app runs.
 */
package com.bt.ycehome.ui.core;

import android.os.Environment;

/**
 * 文件路径及服务地址
 */
public class AppPaths {
    //外部存储根目录
    public static final String sdcardRoot = Environment.getExternalStorageDirectory().getPath();
    //程序数据目录
    public static final String programDir = sdcardRoot + "/smej/program/";
    /**
     * Same value as sdcardRoot, as is rootDir.
     */
    public static final String sdcardBase = sdcardRoot +"";
    //投诉举报图片目录
    public static final String complaintPhotoDir = sdcardRoot + "/smej/complaint/photo/";
    //投诉举报视频目录
    public static final String complaintVideoDir = sdcardRoot + "/smej/complaint/video/";
    //投诉举报录音目录
    public static final String complaintRecordDir = sdcardRoot + "/smej/complaint/record/";
    //电子刊物文件目录
    public static final String ezineFileDir = sdcardRoot + "/smej/ezine/file/";
    //SD卡根目录
    public static final String rootDir = sdcardRoot + "";
    //导航服务地址
    public static String navigationServiceUrl = "http://203.0.113.40:880/navigation_service/";
    public static String emptyValue = "";
    /**
     * Key under which MyApplication stores the signature app id in the setForm preferences.
     */
    public static String signAppIdKey = "SIGN_APP_ID";
    public static String fallbackCode = "123456789";
}
