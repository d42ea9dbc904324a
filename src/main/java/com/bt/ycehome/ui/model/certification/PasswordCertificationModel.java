/*
 * Response model for password certification: the inherited Flag reports the status, and the
 * optional ds element maps to PasswordCertification, which is left null when the server sends no
 * ds.
 */
package com.bt.ycehome.ui.model.certification;

import com.bt.ycehome.ui.model.BaseModel;

import org.simpleframework.xml.Element;

public class PasswordCertificationModel extends BaseModel {
	
	@Element(name="ds",required=false)
	private PasswordCertification passwordCertification;

	public PasswordCertification getPasswordCertification() {
		return passwordCertification;
	}

	public void setPasswordCertification(
			PasswordCertification passwordCertification) {
		this.passwordCertification = passwordCertification;
	}

}
