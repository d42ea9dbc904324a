/*
 * Collects FaqDetail entries read by Simple XML with no wrapper element. Callers should allow for
 * a null list, since the list is not required.
 */
package com.bt.ycehome.ui.model.faq;

import com.bt.ycehome.ui.model.BaseModel;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class FaqDetailModel extends BaseModel{
	
	@ElementList(inline = true,required = false)
	private List<FaqDetail> faqDetails;

	public List<FaqDetail> getFaqDetails() {
		return faqDetails;
	}

	public void setFaqDetails(List<FaqDetail> faqDetails) {
		this.faqDetails = faqDetails;
	}

	
}
