/*
 * Writes one boolean preference asynchronously through apply, like putStringPref.
 */
package com.bt.ycehome.ui.util;

import android.content.SharedPreferences;

public class PrefsUtil {
	public static void putBooleanPref(SharedPreferences pref, String key, boolean value){
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
}
