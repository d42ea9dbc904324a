/*
 * Helpers that move data between JSON text and Java objects: Gson serialization, reading one key,
 * turning the menu list into a JSON array, filtering that array by tab, and a lenient parse into a
 * list of string maps. None of them throws a JSON error. Each returns a fallback ("{}" or null) or
 * a partial result instead, so callers must check for null. menuItemsToJson and filterMenuByTab
 * use the same five keys, so both must change together.
 */
package com.bt.ycehome.ui.util;

import com.bt.ycehome.ui.model.MenuItemModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static String toJsonString(Object obj) {
		// Returned if Gson throws while serializing.
		String string = "{}";
		try {
			string = new Gson().toJson(obj);
		} catch (Exception e) {
		}
		return string;
	}

	public static String getJsonValue(String jsonstr, String key) {
		String datarr = null;
		// Null or empty input returns null without parsing.
		if (jsonstr != null && !"".equals(jsonstr)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonstr);
				// get throws JSONException for a missing key; it is caught below, so a missing key
				// also returns null.
				Object result1 = jsonObject.get(key);
				// A JSON null (whose text form is "null") and the string "null" both give null.
				if (result1 != null && !result1.toString().equals("null")) {
					datarr = String.valueOf(result1);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return datarr;
	}

	// 把菜单转换为Json数据
	public static String menuItemsToJson(List<MenuItemModel> list) {
		try {
			JSONArray jsonArr = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				MenuItemModel menuItemModel = list.get(i);
				JSONObject jsonObj = new JSONObject();
				// Each menu item becomes an object with the five keys img, pwd, tab, title and
				// url.
				jsonObj.put("img", menuItemModel.getImg());
				jsonObj.put("pwd", menuItemModel.getPwd());
				jsonObj.put("tab", menuItemModel.getTab());
				jsonObj.put("title", menuItemModel.getTitle());
				jsonObj.put("url", menuItemModel.getUrl());
				jsonArr.put(jsonObj);
			}
			return jsonArr.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<HashMap<String, String>> parseJsonToMapList(
			String jsonString) {
		try {
			// toJsonArray first normalizes the text, and any failure there gives null.
			JSONArray jsonArray = toJsonArray(jsonString);
			if (jsonArray == null) {
				return null;
			}
			return convertToMapList(jsonArray);
		} catch (Exception localException) {
		}
		return null;

	}

	// 解析出错时返回已解析的部分
	private static List<HashMap<String, String>> convertToMapList(
			JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// An element that is not an object ends the loop, and the maps built before it are still
		// returned.
		try {
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator it = jsonObject.keys();
				while (it.hasNext()) {
					String key = it.next().toString();
					// Every value is stored as text: nested objects become their JSON text, and
					// numbers become their decimal form.
					String value = jsonObject.get(key).toString();
					map.put(key, value);
				}
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 提取菜单的指定TAB标志号的菜单
	 */
	public static List<HashMap<String, Object>> filterMenuByTab(
			String jsonString, String tab) {
		try {
			JSONArray data = new JSONArray(jsonString);
			List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The two sides are compared as text, so a numeric tab 2 matches "2". A null tab
				// is compared as the text "null".
				if (item.get("tab").toString().equals("" + tab)) {
					map.put("title", item.get("title"));
					map.put("img", item.get("img"));
					map.put("tab", item.get("tab"));
					map.put("pwd", item.get("pwd"));
					map.put("url", item.get("url"));
					result.add(map);
				}
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static JSONArray toJsonArray(String str) {
		// A null str passes this check and then throws on contains; the catch below turns that
		// into null.
		if ("".equals(str)) {
			return null;
		}
		try {
			// Text with no "{", or of five characters or fewer, is not treated as a list.
			if (!str.contains("{") || str.length() <= 5) {
				return null;
			}
			// Anything before the first "{" is dropped and "[" is prepended. For example,
			// {"a":1},{"b":2} becomes [{"a":1},{"b":2} here and gets its closing "]" at the next
			// step.
			if (!"[".equals(str.substring(0, 1))) {
				str = "[" + str.substring(str.indexOf("{"));
			}
			if (!"[".equals(str.substring(str.length() - 1, str.length()))) {
				str = str + "]";
			}
			if ("".equals(str)) {
				return null;
			}
			return new JSONArray(str);
		} catch (Exception localException) {
			localException.printStackTrace();
			return null;
		}
	}
}
