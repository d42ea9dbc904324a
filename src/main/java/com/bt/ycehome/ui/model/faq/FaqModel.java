/*
 * Simple XML model that adds a list of Faq entries to BaseModel; the list has no getter.
 */
package com.bt.ycehome.ui.model.faq;

import com.bt.ycehome.ui.model.BaseModel;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class FaqModel extends BaseModel{

	/**
	 * Inline, so the question types are the repeated ds elements directly here; none leaves null.
	 */
	@ElementList(inline = true,required = false)
	private List<Faq> faqs;

}
