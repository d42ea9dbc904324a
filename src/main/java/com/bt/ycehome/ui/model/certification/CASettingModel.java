/*
 * Response model holding the inherited Flag plus an optional ds element mapped to CASetting;
 * without ds the getter returns null.
 */
package com.bt.ycehome.ui.model.certification;

import com.bt.ycehome.ui.model.BaseModel;

import org.simpleframework.xml.Element;

public class CASettingModel extends BaseModel{

	@Element(name="ds",required=false)
	private CASetting caSetting;

	public CASetting getCaSetting() {
		return caSetting;
	}

	public void setCaSetting(CASetting caSetting) {
		this.caSetting = caSetting;
	}
	
	
}
