/*
 * Holds the Flag element of an XML NewDataSet response, which each certification response model
 * inherits alongside its own ds payload.
 */
package com.bt.ycehome.ui.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "NewDataSet")
public class BaseModel {

	@Element(name = "Flag")
	private Flag flag;

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}
}
