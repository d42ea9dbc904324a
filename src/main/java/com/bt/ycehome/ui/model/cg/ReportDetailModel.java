/*
 * Carries the full detail of one report as Gson reads it from JSON: identifiers, status flags,
 * dates, address, category names and evaluation fields. Every field is a String, and nothing here
 * parses or checks them. Turning them into numbers or dates, and handling null for keys absent
 * from the JSON, falls to the caller. Getters and setters only read and replace the fields.
 */
package com.bt.ycehome.ui.model.cg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportDetailModel {
	@Expose
	@SerializedName("biz_year")
	private String biz_year;
	@Expose
	@SerializedName("biz_num")
	private String biz_num;
	@Expose
	@SerializedName("uuid")
	private String uuid;
	@Expose
	@SerializedName("serial_num")
	private String serial_num;
	/**
	 * Status codes stay as raw strings, so comparisons must use the exact text the server sends.
	 */
	@Expose
	@SerializedName("examine_status")
	private String examine_status;
	@Expose
	@SerializedName("handle_status")
	private String handle_status;
	@Expose
	@SerializedName("callback")
	private String callback;
	@Expose
	@SerializedName("finish_result")
	private String finish_result;
	/**
	 * The date arrives as text, and this class imposes no format on it.
	 */
	@Expose
	@SerializedName("send_date")
	private String send_date;
	@Expose
	@SerializedName("address")
	private String address;
	@Expose
	@SerializedName("send_reason")
	private String send_reason;
	@Expose
	@SerializedName("nothandle_reason")
	private String nothandle_reason;
	/**
	 * These keys are lower-case, unlike the upper-case REPORTBIGNAME and REPORTSMALLNAME of
	 * CategoryModel. JSON keys match case-sensitively, so the two classes cannot read these names
	 * from the same payload.
	 */
	@Expose
	@SerializedName("reportbigname")
	private String reportbigname;
	@Expose
	@SerializedName("reportsmallname")
	private String reportsmallname;
	@Expose
	@SerializedName("evaluate_content")
	private String evaluate_content;
	/**
	 * Marks are a String as well: Gson's string reading still accepts a JSON number here, but any
	 * arithmetic needs an explicit parse.
	 */
	@Expose
	@SerializedName("evaluate_marks")
	private String evaluate_marks;
	@Expose
	@SerializedName("evaluate_othercontent")
	private String evaluate_othercontent;

	public String getAddress() {
		return address;
	}

	public String getBiz_num() {
		return biz_num;
	}

	public String getBiz_year() {
		return biz_year;
	}

	public String getCallback() {
		return callback;
	}

	public String getEvaluate_content() {
		return evaluate_content;
	}

	public String getEvaluate_marks() {
		return evaluate_marks;
	}

	public String getEvaluate_othercontent() {
		return evaluate_othercontent;
	}

	public String getExamine_status() {
		return examine_status;
	}

	public String getFinish_result() {
		return finish_result;
	}

	public String getHandle_status() {
		return handle_status;
	}

	public String getNothandle_reason() {
		return nothandle_reason;
	}

	public String getReportbigname() {
		return reportbigname;
	}

	public String getReportsmallname() {
		return reportsmallname;
	}

	public String getSend_date() {
		return send_date;
	}

	public String getSend_reason() {
		return send_reason;
	}

	public String getSerial_num() {
		return serial_num;
	}

	public String getUuid() {
		return uuid;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setBiz_num(String biz_num) {
		this.biz_num = biz_num;
	}

	public void setBiz_year(String biz_year) {
		this.biz_year = biz_year;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public void setEvaluate_content(String evaluate_content) {
		this.evaluate_content = evaluate_content;
	}

	public void setEvaluate_marks(String evaluate_marks) {
		this.evaluate_marks = evaluate_marks;
	}

	public void setEvaluate_othercontent(String evaluate_othercontent) {
		this.evaluate_othercontent = evaluate_othercontent;
	}

	public void setExamine_status(String examine_status) {
		this.examine_status = examine_status;
	}

	public void setFinish_result(String finish_result) {
		this.finish_result = finish_result;
	}

	public void setHandle_status(String handle_status) {
		this.handle_status = handle_status;
	}

	public void setNothandle_reason(String nothandle_reason) {
		this.nothandle_reason = nothandle_reason;
	}

	public void setReportbigname(String reportbigname) {
		this.reportbigname = reportbigname;
	}

	public void setReportsmallname(String reportsmallname) {
		this.reportsmallname = reportsmallname;
	}

	public void setSend_date(String send_date) {
		this.send_date = send_date;
	}

	public void setSend_reason(String send_reason) {
		this.send_reason = send_reason;
	}

	public void setSerial_num(String serial_num) {
		this.serial_num = serial_num;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
