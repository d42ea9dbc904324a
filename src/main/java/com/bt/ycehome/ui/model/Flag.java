/*
 * Maps the Flag element of a response: an error text and an integer status read from SucessFlag.
 */
package com.bt.ycehome.ui.model;

import org.simpleframework.xml.Element;

public class Flag {
	/**
	 * Both elements use Simple XML's default required setting, so a Flag lacking either one fails
	 * to parse.
	 */
	@Element(name = "Error")
	private String error;
	@Element(name = "SucessFlag")
	private int sucessFlag;

	public String getError() {
		return error;
	}

	public int getSucessFlag() {
		return sucessFlag;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setSucessFlag(int sucessFlag) {
		this.sucessFlag = sucessFlag;
	}

}
