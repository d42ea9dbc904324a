/*
 * Wraps the private SharedPreferences file named ycehomes so callers can read, write and delete
 * string values by key.
 */
package com.bt.ycehome.ui.model;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * a template for saving info into the sharedpreferences area
 */
public class SharePreArea {

	public SharedPreferences pref = null;

	public SharePreArea(Application app) {
		// MODE_PRIVATE keeps the file to this app, and every instance built from the same
		// Application opens the same file.
		pref = app.getSharedPreferences("ycehomes", Context.MODE_PRIVATE);
	}

	public SharedPreferences getPref() {
		return pref;
	}

	public String getValue(String key, String defaultValue) {
		return pref.getString(key, defaultValue);
	}

	public void putValue(String key, String value) {
		// apply() writes to disk asynchronously; the new value is visible in memory at once, but
		// the disk write may finish later.
		Editor editor = pref.edit();
		editor.putString(key, value);
		editor.apply();
	}

	public void removeValue(String key) {
		Editor editor = pref.edit();
		editor.remove(key);
		editor.apply();
	}

	/**
	 * Replacing pref sends all later calls on this instance to the new preferences object.
	 */
	public void setPref(SharedPreferences pref) {
		this.pref = pref;
	}

}
