/*
 * Content of the ds element for a CA search: the sfzhm string and an integer states, both
 * optional.
 */
package com.bt.ycehome.ui.model.certification;

import org.simpleframework.xml.Element;

public class CASearch {

	@Element(name="sfzhm",required=false)
	private String sfzhm;
	/**
	 * Being an int, states reads as 0 when its element is absent.
	 */
	@Element(name="states",required=false)
	private int states;
	
	public String getSfzhm() {
		return sfzhm;
	}
	public int getStates() {
		return states;
	}
	public void setSfzhm(String sfzhm) {
		this.sfzhm = sfzhm;
	}
	public void setStates(int states) {
		this.states = states;
	}
	
}
