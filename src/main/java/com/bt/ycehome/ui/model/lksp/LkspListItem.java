/*
 * Describes one list entry that Simple XML reads from a ds element: camera id, creation date,
 * display time, picture, recording file address and title. Every element is optional text, so a
 * missing one leaves its field null. LkspListModel gathers these items.
 */
package com.bt.ycehome.ui.model.lksp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "ds")
public class LkspListItem {

	@Element(name = "cameraid", required = false)
	private String cameraid;
	@Element(name = "createdate", required = false)
	private String createdate;
	@Element(name = "display_time", required = false)
	private String display_time;
	@Element(name = "pic", required = false)
	private String pic;
	/**
	 * Kept as the raw text from the response; nothing here checks it or builds a location from it.
	 */
	@Element(name = "recfileAddress", required = false)
	private String recfileAddress;
	@Element(name = "title", required = false)
	private String title;

	public String getCameraid() {
		return cameraid;
	}

	public String getCreatedate() {
		return createdate;
	}

	public String getDisplay_time() {
		return display_time;
	}

	public String getPic() {
		return pic;
	}

	public String getRecfileAddress() {
		return recfileAddress;
	}

	public String getTitle() {
		return title;
	}

	public void setCameraid(String cameraid) {
		this.cameraid = cameraid;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public void setDisplay_time(String display_time) {
		this.display_time = display_time;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setRecfileAddress(String recfileAddress) {
		this.recfileAddress = recfileAddress;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
