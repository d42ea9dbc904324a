/*
 * Gson mapping of the legal-person login reply. All three fields are strings, and Gson leaves any
 * field null when its key is absent.
 */
package com.bt.ycehome.ui.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 法人登录结果
 */
public class LegalLoginModel {

	/**
	 * "true" on success; result then holds the enciphered user data.
	 */
	@Expose
	@SerializedName("success")
	private String success;
	@Expose
	@SerializedName("result")
	private String result;
	@Expose
	@SerializedName("msg")
	private String msg;

	public String getSuccess() {
		return success;
	}

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
