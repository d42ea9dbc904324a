/*
 * Wraps the inherited Flag and an optional ds element parsed as SendSignData, which is null when
 * the response carries no ds.
 */
package com.bt.ycehome.ui.model.certification;

import com.bt.ycehome.ui.model.BaseModel;

import org.simpleframework.xml.Element;

public class SendSignDataModel extends BaseModel{

	@Element(name="ds",required=false)
	private SendSignData sendSignData;

	public SendSignData getSendSignData() {
		return sendSignData;
	}

	public void setSendSignData(SendSignData sendSignData) {
		this.sendSignData = sendSignData;
	}

}
