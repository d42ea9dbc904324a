/*
 * Holds FTP connection settings that Gson reads from JSON, with each field bound to an upper-case
 * key such as FTP_IP or FTP_PORT.
 */
package com.bt.ycehome.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * FTP属性
 */
public class FtpModel {

	@Expose
	@SerializedName("FTP_IP")
	private String ftp_ip;
	/**
	 * An int, so a missing FTP_PORT key leaves the port at 0 rather than null.
	 */
	@Expose
	@SerializedName("FTP_PORT")
	private int ftp_port;
	@Expose
	@SerializedName("FTP_PWD")
	private String ftp_pwd;
	@Expose
	@SerializedName("FTP_USER")
	private String ftp_user;

	public String getFtp_ip() {
		return ftp_ip;
	}

	public int getFtp_port() {
		return ftp_port;
	}

	public String getFtp_pwd() {
		return ftp_pwd;
	}

	public String getFtp_user() {
		return ftp_user;
	}

	public void setFtp_ip(String ftp_ip) {
		this.ftp_ip = ftp_ip;
	}

	public void setFtp_port(int ftp_port) {
		this.ftp_port = ftp_port;
	}

	public void setFtp_pwd(String ftp_pwd) {
		this.ftp_pwd = ftp_pwd;
	}

	public void setFtp_user(String ftp_user) {
		this.ftp_user = ftp_user;
	}
}
