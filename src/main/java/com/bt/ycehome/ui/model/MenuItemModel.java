/*
 * One entry of the params list in the version response, giving a menu item's image, tab, title,
 * target url and a pwd value as plain strings taken from the same-named JSON keys.
 */
package com.bt.ycehome.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 版本params信息model
 * 包含每个模块的显示信息，如url,title
 */
public class MenuItemModel {

	@Expose
	@SerializedName("img")
	private String img;
	/**
	 * Copied as sent; this class neither checks nor transforms pwd, and it is null when the key is
	 * missing.
	 */
	@Expose
	@SerializedName("pwd")
	private String pwd;
	@Expose
	@SerializedName("tab")
	private String tab;
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("url")
	private String url;

	public String getImg() {
		return img;
	}

	public String getPwd() {
		return pwd;
	}

	public String getTab() {
		return tab;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setTab(String tab) {
		this.tab = tab;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
