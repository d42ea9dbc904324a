/*
 * Simple XML mapping of one optional authCode element to a string.
 */
package com.bt.ycehome.ui.model.certification;

import org.simpleframework.xml.Element;

public class AuthCode {

	/**
	 * The activation code the certificate SDK registers with; null when the tag is missing.
	 */
	@Element(name="authCode",required=false)
	private String authCode;

	public String getAuthCode() {
		return authCode;
	}

}
