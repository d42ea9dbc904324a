/*
 * Response model joining the inherited Flag with an optional ds element parsed as VideoCall;
 * getVideoCall returns null when the response has no ds.
 */
package com.bt.ycehome.ui.model.certification;

import com.bt.ycehome.ui.model.BaseModel;

import org.simpleframework.xml.Element;

public class VideoCallModel extends BaseModel {
	
	@Element(name="ds",required=false)
	private VideoCall videoCall;

	public VideoCall getVideoCall() {
		return videoCall;
	}

	public void setVideoCall(VideoCall videoCall) {
		this.videoCall = videoCall;
	}

}
