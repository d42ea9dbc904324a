/*
 * Pairs a count with a value keyed R, both kept as strings that Gson reads from the keys countNum
 * and R.
 */
package com.bt.ycehome.ui.model.cg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PingJiaRModel {

	@Expose
	@SerializedName("countNum")
	private String countNum;
	@Expose
	@SerializedName("R")
	private String r;

	public String getCountNum() {
		return countNum;
	}

	public String getR() {
		return r;
	}

	public void setCountNum(String countNum) {
		this.countNum = countNum;
	}

	public void setR(String r) {
		this.r = r;
	}

}
