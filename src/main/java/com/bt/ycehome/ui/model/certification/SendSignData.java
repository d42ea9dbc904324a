/*
 * Content of a ds element holding a signId and a userId as strings; both elements are optional, so
 * either may be null after parsing.
 */
package com.bt.ycehome.ui.model.certification;

import org.simpleframework.xml.Element;

public class SendSignData {

	@Element(name="signId",required=false)
	private String signId;
	@Element(name="userId",required=false)
	private String userId;
	
	public String getSignId() {
		return signId;
	}
	public String getUserId() {
		return userId;
	}
	public void setSignId(String signId) {
		this.signId = signId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
