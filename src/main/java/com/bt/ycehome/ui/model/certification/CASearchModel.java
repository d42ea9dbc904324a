/*
 * Pairs the inherited Flag with an optional ds element parsed as CASearch, which stays null when
 * the response omits it.
 */
package com.bt.ycehome.ui.model.certification;

import com.bt.ycehome.ui.model.BaseModel;

import org.simpleframework.xml.Element;

public class CASearchModel extends BaseModel{

	@Element(name="ds",required=false)
	private CASearch caSearch;

	public CASearch getCaSearch() {
		return caSearch;
	}

	public void setCaSearch(CASearch caSearch) {
		this.caSearch = caSearch;
	}
	
	
}
