/*
 * Gson mapping of a scan-login reply with a boolean success, a numeric code and a message string.
 * Gson leaves absent keys at their defaults, so success reads as false and msg as null.
 */
package com.bt.ycehome.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 扫码登录结果
 */
public class SMLoginModel {

	@Expose
	@SerializedName("success")
	private boolean success;
	/**
	 * 0 when the key is absent.
	 */
	@Expose
	@SerializedName("code")
	private int code;
	@Expose
	@SerializedName("msg")
	private String msg;

	public boolean getSuccess() {
		return success;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
