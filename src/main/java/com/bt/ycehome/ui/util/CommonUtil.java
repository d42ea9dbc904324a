/*
 * Static helpers for device info, image encoding, query-string parsing, email checks and a login
 * flag kept in SharedPreferences. The login helpers share two preference entries named in
 * PrefKeys. isLoggedIn reads the flag, and isLoginExpired compares the stored timestamp with now
 * and then overwrites it. logoutIfExpired chains the two and clears the flag when more than 168
 * hours separate two checks. The other methods stand alone and keep no state.
 */
package com.bt.ycehome.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.blankj.utilcode.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

	//获取系统version
	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceId(Context context) {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	//图片转换base64
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 40 trades detail for size; Base64.DEFAULT wraps its output, so the
		// returned string contains line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
		byte[] bytes = baos.toByteArray();
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/* 拆分字符串为键值对 */
	public static HashMap<String, String> splitToMap(String str, String sp) {
		// Null or empty input returns null rather than an empty map.
		if (StringUtils.isEmpty(str))
			return null;
		String[] urlParamsArr = null;
		HashMap<String, String> params = new HashMap<String, String>();
		// sp is a regular expression, so separators such as "|" or "." need escaping. With sp "&",
		// "a=1&b" gives {a=1, b=""}, "a=1=2" keeps only "1", and a repeated key keeps its last
		// value.
		urlParamsArr = str.split(sp);
		String[] pair = null;
		for (int i = 0; i < urlParamsArr.length; i++) {
			pair = urlParamsArr[i].split("=");
			if (pair.length > 1) {
				params.put(pair[0], pair[1]);
			} else {
				params.put(pair[0], "");
			}
		}
		return params;
	}

	//相关字符串的写入
	public static void putStringPref(SharedPreferences pref, String key, String value){
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * Fills params recursively. A trailing return_url or url parameter is taken whole, including
	 * any ? and & inside it, then cut off, and the rest is parsed again, so nested URLs are not
	 * split. Example: "h?x=1&return_url=r?a=b" puts return_url "r?a=b", recurses on "h?x=1", then
	 * puts x "1".
	 */
	public static void parseUrlParams(String url, HashMap<String, String> params) {
		if (url.contains("return_url")) {
			String urlSon = url.substring(url.indexOf("return_url=") + 11);
			params.put("return_url", urlSon);
			// The - 1 drops the separator character just before return_url.
			url = url.substring(0, url.indexOf("return_url=") - 1);
			parseUrlParams(url, params);
		} else if (url.contains("&url")) {
			String urlSon = url.substring(url.indexOf("url=") + 4);
			params.put("url", urlSon);
			url = url.substring(0, url.indexOf("&url="));
			parseUrlParams(url, params);
		} else {
			// With no '?', indexOf returns -1, so the whole string is parsed as the query.
			String suburl = url.substring(url.indexOf("?") + 1);
			String[] urls = suburl.split("&");
			String[] pair = null;
			for (int j = 0; j < urls.length; j++) {
				pair = urls[j].split("=");
				params.put(pair[0], pair.length > 1 ? pair[1] : "");
			}
		}
	}

	/* 判斷用戶是否登錄，如超過7日未登錄，標記為false */
	public static boolean logoutIfExpired(SharedPreferences sharedPreferences) {
		// Expiry is checked only for a logged-in user, so the stored login time is refreshed only
		// in that case.
		if (isLoggedIn(sharedPreferences)) {
			// 已登錄
			if (isLoginExpired(sharedPreferences)) {
				// 超過7日，記為未登錄狀態
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean(PrefKeys.isLoggedKey, false);
				editor.apply();
				// True only when this call cleared the flag.
				return true;
			}
		}
		return false;
	}

	public static boolean isLoginExpired(SharedPreferences sharedPreferences) {
		// Timestamps are stored and parsed as text in this one pattern, so both sides of the
		// comparison go through the same formatter.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date curDate = new Date();
		String currentTime = formatter.format(curDate);
		boolean isExpired = false;
		String lastLoginTime = sharedPreferences.getString(PrefKeys.loginTimeKey, "0");
		// The current time is saved before comparing, so every call restarts the window, and an
		// immediate second call reports not expired.
		putStringPref(sharedPreferences, PrefKeys.loginTimeKey, currentTime);
		// The default "0" means no earlier timestamp, so the first call never reports expiry.
		if (!"0".equals(lastLoginTime)) {
			// 非初次登陆
			try {
				// Re-parsing the formatted current time drops milliseconds. A stored value that
				// fails to parse is caught below and leaves the result false.
				Date now = formatter.parse(currentTime);
				Date lastDate = formatter.parse(lastLoginTime);
				// Integer division truncates to whole hours. For example, 169h30m apart gives 169,
				// which exceeds 168 (7×24) and expires, while exactly 168 does not.
				long duration = (now.getTime() - lastDate.getTime()) / (1000 * 60 * 60);// 小时
				if (duration > 168) {
					isExpired = true;
				}
			}catch (Exception e)  {
			}
		}
		return isExpired;
	}
	
	/**
	 * 邮箱地址合法验证
	 */
	public static boolean isValidEmail(String email) {
		Pattern pattern;  
		Matcher matcher;  
		boolean valid = false;  
		// The local part must end in a letter or digit before '@', and the final domain label
		// needs at least two letters.
		String regex =  "^([a-z0-9A-Z]+[-|_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		try{  
			pattern = Pattern.compile(regex);  
			// A null email makes matcher throw, and the catch turns that into false.
			matcher = pattern.matcher(email);   
			valid = matcher.matches();
		}catch(Exception e){  
		
		}  
		
		return valid;
	}

	public static byte[] bitmapToPngBytes(Bitmap bitmap,boolean recycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so compress ignores the quality value.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		// Recycling comes after compress because a recycled bitmap can no longer be read. When
		// recycle is true, the caller must not use the bitmap afterwards.
		if(recycle){
			bitmap.recycle();
		}
		byte[] bmArray = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmArray;
	}

	/**
	 * 获取手机的型号
	 */
	public static String getDeviceModel(){
		return Build.MODEL;
	}

	/**
	 * 获取手机的厂商
	 */
	public static String getDeviceBrand(){
		return Build.BRAND;
	}


	public static String decodeUnicode(String unicodeStr) {
		StringBuffer sb = new StringBuffer();
		String patternStr = "\\\\u([0-9a-fA-F]{4})";
		Pattern pat = Pattern.compile(patternStr);
		Matcher matcher = pat.matcher(unicodeStr);
		while (matcher.find()) {
			String group = matcher.group(1);
			// Four hex digits always fit in one char, so the cast loses nothing.
			int chara = Integer.parseInt(group, 16);
			sb.append((char) chara);
		}
		return sb.toString();
	}


	/**
	 * 判断微信客户端是否安装，true为安装，false为未安装
	 */
	public static boolean isWeChatInstalled(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Flag 0 asks for no extra package details, and the loop compares each package name with a
		// fixed one.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	//根据SharedPreferences判断是否已登录
	public static boolean isLoggedIn(SharedPreferences sharedPreferences) {
		// A missing key defaults to false, so a fresh install counts as logged out.
		return sharedPreferences.getBoolean(PrefKeys.isLoggedKey, false);
	}


}
