/*
 * Holds one report category pair, a big name and a small name, which Gson reads from JSON under
 * the upper-case keys REPORTBIGNAME and REPORTSMALLNAME.
 */
package com.bt.ycehome.ui.model.cg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CategoryModel {
	@Expose
	@SerializedName("REPORTBIGNAME")
	private String reportBigName;
	@Expose
	@SerializedName("REPORTSMALLNAME")
	private String reportSmallName;

	public String getReportBigName() {
		return reportBigName;
	}

	public String getReportSmallName() {
		return reportSmallName;
	}

	public void setReportBigName(String reportBigName) {
		this.reportBigName = reportBigName;
	}

	public void setReportSmallName(String reportSmallName) {
		this.reportSmallName = reportSmallName;
	}
}
