/*
 * Carries the version object of the version query as plain strings: a version label, an image
 * path, a group of html_ entries and three ws_ entries. Gson fills each field from the JSON key of
 * the same name and leaves a field null when its key is missing, so any getter here may return
 * null. The class does no parsing, conversion or validation of its own; callers decide how each
 * string is used.
 */
package com.bt.ycehome.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 初始化数据
 */
public class InitDataModel {

	/**
	 * This key keeps its capital D, and Gson matches serialized names case-sensitively, so the
	 * JSON has to spell html_Description exactly this way for the field to be filled.
	 */
	@Expose
	@SerializedName("html_Description")
	private String html_Description;
	@Expose
	@SerializedName("html_aqi")
	private String html_aqi;
	/**
	 * html_dx, html_lt and html_yd share their suffixes with ws_dx, ws_lt and ws_yd further down.
	 */
	@Expose
	@SerializedName("html_dx")
	private String html_dx;
	@Expose
	@SerializedName("html_first")
	private String html_first;
	@Expose
	@SerializedName("html_frpwd")
	private String html_frpwd;
	@Expose
	@SerializedName("html_infos")
	private String html_infos;
	@Expose
	@SerializedName("html_lt")
	private String html_lt;
	@Expose
	@SerializedName("html_pwd")
	private String html_pwd;
	@Expose
	@SerializedName("html_sgg")
	private String html_sgg;
	@Expose
	@SerializedName("html_smk")
	private String html_smk;
	@Expose
	@SerializedName("html_ssp")
	private String html_ssp;
	@Expose
	@SerializedName("html_xy")
	private String html_xy;
	@Expose
	@SerializedName("html_yd")
	private String html_yd;
	/**
	 * Stored exactly as the server sends it; no separator is added and the path is not checked
	 * here.
	 */
	@Expose
	@SerializedName("img_path")
	private String img_path;
	/**
	 * The version is a String, not a number, so Gson copies it unchanged and any ordering between
	 * two versions has to be worked out by the caller.
	 */
	@Expose
	@SerializedName("version")
	private String version;
	/**
	 * The ws_ fields follow the same rule as the html_ fields: a missing key leaves the field
	 * null.
	 */
	@Expose
	@SerializedName("ws_dx")
	private String ws_dx;
	@Expose
	@SerializedName("ws_lt")
	private String ws_lt;
	@Expose
	@SerializedName("ws_yd")
	private String ws_yd;

	/**
	 * Each getter and setter below only reads or writes its matching field; none of them trims,
	 * checks or converts the value.
	 */
	public String getHtml_Description() {
		return html_Description;
	}

	public String getHtml_aqi() {
		return html_aqi;
	}

	public String getHtml_dx() {
		return html_dx;
	}

	public String getHtml_first() {
		return html_first;
	}

	public String getHtml_frpwd() {
		return html_frpwd;
	}

	public String getHtml_infos() {
		return html_infos;
	}

	public String getHtml_lt() {
		return html_lt;
	}

	public String getHtml_pwd() {
		return html_pwd;
	}

	public String getHtml_sgg() {
		return html_sgg;
	}

	public String getHtml_smk() {
		return html_smk;
	}

	public String getHtml_ssp() {
		return html_ssp;
	}

	public String getHtml_xy() {
		return html_xy;
	}

	public String getHtml_yd() {
		return html_yd;
	}

	public String getImg_path() {
		return img_path;
	}

	public String getVersion() {
		return version;
	}

	public String getWs_dx() {
		return ws_dx;
	}

	public String getWs_lt() {
		return ws_lt;
	}

	public String getWs_yd() {
		return ws_yd;
	}

	public void setHtml_Description(String html_Description) {
		this.html_Description = html_Description;
	}

	public void setHtml_aqi(String html_aqi) {
		this.html_aqi = html_aqi;
	}

	public void setHtml_dx(String html_dx) {
		this.html_dx = html_dx;
	}

	public void setHtml_first(String html_first) {
		this.html_first = html_first;
	}

	public void setHtml_frpwd(String html_frpwd) {
		this.html_frpwd = html_frpwd;
	}

	public void setHtml_infos(String html_infos) {
		this.html_infos = html_infos;
	}

	public void setHtml_lt(String html_lt) {
		this.html_lt = html_lt;
	}

	public void setHtml_pwd(String html_pwd) {
		this.html_pwd = html_pwd;
	}

	public void setHtml_sgg(String html_sgg) {
		this.html_sgg = html_sgg;
	}

	public void setHtml_smk(String html_smk) {
		this.html_smk = html_smk;
	}

	public void setHtml_ssp(String html_ssp) {
		this.html_ssp = html_ssp;
	}

	public void setHtml_xy(String html_xy) {
		this.html_xy = html_xy;
	}

	public void setHtml_yd(String html_yd) {
		this.html_yd = html_yd;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setWs_dx(String ws_dx) {
		this.ws_dx = ws_dx;
	}

	public void setWs_lt(String ws_lt) {
		this.ws_lt = ws_lt;
	}

	public void setWs_yd(String ws_yd) {
		this.ws_yd = ws_yd;
	}
}
