/*
 * Maps one ds XML element, read by Simple XML, to a type label and a numeric id.
 */
package com.bt.ycehome.ui.model.faq;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ds")
public class Faq {

	@Element(name = "Type", required = false)
	private String type;
	/**
	 * Stays 0 when TypeId is absent; when it is present, its text must parse as an int.
	 */
	@Element(name = "TypeId", required = false)
	private int typeId;

	public String getType() {
		return type;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

}
