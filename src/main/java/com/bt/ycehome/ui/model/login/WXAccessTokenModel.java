/*
 * Gson mapping of the WeChat access_token reply. errcode is an Integer rather than an int, so a
 * reply without that key reads as null instead of 0.
 */
package com.bt.ycehome.ui.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 微信 access_token 接口的返回；出错时只有 errcode 和 errmsg
 */
public class WXAccessTokenModel {

	@Expose
	@SerializedName("unionid")
	private String unionid;
	/**
	 * Null when the call succeeded.
	 */
	@Expose
	@SerializedName("errcode")
	private Integer errcode;
	@Expose
	@SerializedName("errmsg")
	private String errmsg;

	public String getUnionid() {
		return unionid;
	}

	public Integer getErrcode() {
		return errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}
}
