/*
 * Gson mapping of the single R key of a write reply, kept as a string.
 */
package com.bt.ycehome.ui.model.cg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the complaint API's write operations; R is "1" on success.
 */
public class RModel {

	@Expose
	@SerializedName("R")
	private String r;

	public String getR() {
		return r;
	}
}
