/*
 * Content of a ds element giving a USERID, a HISCODE string and an integer USERLEVEL, all
 * optional.
 */
package com.bt.ycehome.ui.model.certification;

import org.simpleframework.xml.Element;

public class UserLevel {

	@Element(name="HISCODE",required=false)
	private String hiscode;
	@Element(name="USERID",required=false)
	private String userid;
	/**
	 * An absent USERLEVEL element leaves this at 0, so a level of 0 cannot be told apart from a
	 * missing one.
	 */
	@Element(name="USERLEVEL",required=false)
	private int userlevel;
	
	public String getHiscode() {
		return hiscode;
	}
	public String getUserid() {
		return userid;
	}
	public int getUserlevel() {
		return userlevel;
	}
	public void setHiscode(String hiscode) {
		this.hiscode = hiscode;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUserlevel(int userlevel) {
		this.userlevel = userlevel;
	}
	
}
