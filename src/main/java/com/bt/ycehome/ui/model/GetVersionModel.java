/*
 * Top-level JSON result of a version query: Gson turns the params array into a list of menu
 * entries and the version object into an InitDataModel.
 */
package com.bt.ycehome.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 版本params信息model
 * 包含两部分：一部分是每个模块的显示信息，如url,title
 * 另一部分是信息库信息
 */
public class GetVersionModel {

	/**
	 * Gson leaves this list null when the params key is absent, so it may be null as well as
	 * empty.
	 */
	@Expose
	@SerializedName("params")
	private List<MenuItemModel> params;
	@Expose
	@SerializedName("version")
	private InitDataModel version;

	public List<MenuItemModel> getParams() {
		return params;
	}

	public InitDataModel getVersion() {
		return version;
	}

	public void setParams(List<MenuItemModel> params) {
		this.params = params;
	}

	public void setVersion(InitDataModel version) {
		this.version = version;
	}
}
