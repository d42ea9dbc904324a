/*
 * Response model adding an optional ds element, read as AuthCode, to the inherited Flag; without
 * ds it stays null.
 */
package com.bt.ycehome.ui.model.certification;

import com.bt.ycehome.ui.model.BaseModel;

import org.simpleframework.xml.Element;

public class AuthCodeModel extends BaseModel {

	@Element(name="ds",required=false)
	private AuthCode authCode;

	public AuthCode getAuthCode() {
		return authCode;
	}

	public void setAuthCode(AuthCode authCode) {
		this.authCode = authCode;
	}

}
