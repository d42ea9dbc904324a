/*
 * Holds the reply to a video request as read by Simple XML: camera, error id, message, output
 * address, play window and return code, each an optional text element. Unlike the list items, it
 * declares no @Root name.
 */
package com.bt.ycehome.ui.model.lksp;

import org.simpleframework.xml.Element;

public class VideoModel {
	@Element(name = "camera", required = false)
	private String camera;
	@Element(name = "errorid", required = false)
	private String errorid;
	@Element(name = "msg", required = false)
	private String msg;
	@Element(name = "outputAddress", required = false)
	private String outputAddress;
	@Element(name = "playwnd", required = false)
	private String playwnd;
	/**
	 * returnCode and errorid stay strings, so success checks compare text, and both are null when
	 * the reply omits them.
	 */
	@Element(name = "returnCode", required = false)
	private String returnCode;

	public String getCamera() {
		return camera;
	}

	public String getErrorid() {
		return errorid;
	}

	public String getMsg() {
		return msg;
	}

	public String getOutputAddress() {
		return outputAddress;
	}

	public String getPlaywnd() {
		return playwnd;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setCamera(String camera) {
		this.camera = camera;
	}

	public void setErrorid(String errorid) {
		this.errorid = errorid;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setOutputAddress(String outputAddress) {
		this.outputAddress = outputAddress;
	}

	public void setPlaywnd(String playwnd) {
		this.playwnd = playwnd;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

}
