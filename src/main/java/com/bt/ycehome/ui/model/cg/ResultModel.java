/*
 * Gson mapping of the single result key of a submission reply, as a string that is null when the
 * key is absent.
 */
package com.bt.ycehome.ui.model.cg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of a complaint submission; result is "0" when it failed.
 */
public class ResultModel {

	@Expose
	@SerializedName("result")
	private String result;

	public String getResult() {
		return result;
	}
}
