/*
 * Gson mapping of an update check reply. success arrives as a string rather than a boolean, and
 * url is null when its key is absent.
 */
package com.bt.ycehome.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 检查更新结果
 */
public class UpdateStatusModel {

	/**
	 * "true" when a newer version can be downloaded from url.
	 */
	@Expose
	@SerializedName("success")
	private String success;
	@Expose
	@SerializedName("url")
	private String url;

	public String getSuccess() {
		return success;
	}

	public String getUrl() {
		return url;
	}
}
