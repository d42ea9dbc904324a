/*
 * Holds the SharedPreferences key names shared across the app as public static fields. They are
 * not final, so reassigning one changes the key for every later reader and writer. CommonUtil
 * reads and writes isLoggedKey and loginTimeKey to track login state and its expiry.
 */
package com.bt.ycehome.ui.util;

public class PrefKeys {
	public static String msspIdKey = "msspId";
	/**
	 * Boolean read by isLoggedIn and set to false by logoutIfExpired.
	 */
	public static String isLoggedKey = "isLogged";
	/**
	 * Holds the last check time as "yyyy-MM-dd HH:mm:ss" text, written on every isLoginExpired
	 * call.
	 */
	public static String loginTimeKey = "login_time";
	public static String loginTypeKey = "login_type";
	public static String normalPeopleKey = "normal_people";
	public static String legalPeopleKey = "legal_people";
	public static String deviceIdKey = "deviceId";
	public static String errorCodeKey = "errcode";
	public static String signBackKey = "signBack";
	public static String webviewFaceTypeKey = "webview_face_type";
	public static String webviewFaceReturnUrlKey = "webview_face_return_url";
	public static String webviewFaceIdCardKey = "webview_face_sfzhm";
	public static String interfaceVersionKey = "jiekouversion";
	public static String webviewFaceKey = "webview_face";
	public static String comeFromKey = "comeFrom";
	public static String faceCheckNumKey = "FACE_CHECK_NUM";
	public static String isLoanKey = "is_loan";
	public static String fingerLoginKey = "finger_login";
	public static String forgetPasswordKey = "forget_password";
	public static String loanLoginKey = "loan_login";
	public static String shapeLockerKey = "shape_locker";
	public static String locationLonKey = "location_lon";
	public static String locationLatKey = "location_lat";
	public static String legalKey = "legal_key";


}
