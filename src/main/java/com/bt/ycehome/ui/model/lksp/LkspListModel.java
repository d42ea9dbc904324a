/*
 * Gathers LkspListItem entries that appear directly under the root with no wrapper element; the
 * list may be null when none appear.
 */
package com.bt.ycehome.ui.model.lksp;

import com.bt.ycehome.ui.model.BaseModel;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class LkspListModel extends BaseModel{
	
	
	@ElementList(inline = true,required = false)
	private List<LkspListItem> items;

	public List<LkspListItem> getItems() {
		return items;
	}

	public void setItems(List<LkspListItem> items) {
		this.items = items;
	}
	
}
