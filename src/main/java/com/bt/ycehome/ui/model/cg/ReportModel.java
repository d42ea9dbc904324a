/*
 * Represents one submitted report as exchanged through Gson. It combines string fields such as
 * address, send type, date and status with a list of FileModel attachments read from the files
 * JSON array. None of the string values is parsed or checked here.
 */
package com.bt.ycehome.ui.model.cg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportModel {

	@Expose
	@SerializedName("uuid")
	private String uuid;
	@Expose
	@SerializedName("address")
	private String address;
	@Expose
	@SerializedName("send_type")
	private String send_type;
	@Expose
	@SerializedName("send_date")
	private String send_date;
	@Expose
	@SerializedName("serial_num")
	private String serial_num;
	@Expose
	@SerializedName("callback")
	private String callback;
	@Expose
	@SerializedName("reason")
	private String reason;
	@Expose
	@SerializedName("network")
	private String network;
	@Expose
	@SerializedName("handle_status")
	private String handle_status;
	/**
	 * Gson builds this list from a JSON array of objects. If the key is absent the field stays
	 * null rather than empty, so callers must check before iterating.
	 */
	@Expose
	@SerializedName("files")
	private List<FileModel> files;

	public String getAddress() {
		return address;
	}

	public String getCallback() {
		return callback;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this model.
	 */
	public List<FileModel> getFiles() {
		return files;
	}

	public String getHandle_status() {
		return handle_status;
	}

	public String getNetwork() {
		return network;
	}

	public String getReason() {
		return reason;
	}

	public String getSend_date() {
		return send_date;
	}

	public String getSend_type() {
		return send_type;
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

	public void setCallback(String callback) {
		this.callback = callback;
	}

	/**
	 * Stores the given reference as it is, without copying.
	 */
	public void setFiles(List<FileModel> files) {
		this.files = files;
	}

	public void setHandle_status(String handle_status) {
		this.handle_status = handle_status;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setSend_date(String send_date) {
		this.send_date = send_date;
	}

	public void setSend_type(String send_type) {
		this.send_type = send_type;
	}

	public void setSerial_num(String serial_num) {
		this.serial_num = serial_num;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
