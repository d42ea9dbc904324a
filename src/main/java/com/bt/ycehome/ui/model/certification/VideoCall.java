/*
 * Content of a ds element describing a video call: integer message, room and sending-org ids, two
 * user values, two password strings and an address. Every element is optional, so absent strings
 * stay null and absent ints stay 0.
 */
package com.bt.ycehome.ui.model.certification;

import org.simpleframework.xml.Element;

public class VideoCall {

	/**
	 * msgId, roomId and sendOrgId are ints, so non-numeric text in those elements makes parsing
	 * fail instead of leaving them unset.
	 */
	@Element(name="msg_id",required=false)
	private int msgId;
	@Element(name="password",required=false)
	private String password;
	@Element(name="room_id",required=false)
	private int roomId;
	@Element(name="send_org_id",required=false)
	private int sendOrgId;
	@Element(name="upassword",required=false)
	private String upassword;
	@Element(name="user1",required=false)
	private String user1;
	@Element(name="user2",required=false)
	private String user2;
	/**
	 * Address starts with a capital letter, unlike the other element names, and Simple XML matches
	 * names exactly, so the response must use that case.
	 */
	@Element(name="Address",required=false)
	private String address;
	
	public int getSendOrgId() {
		return sendOrgId;
	}
	public String getUpassword() {
		return upassword;
	}
	public String getUser1() {
		return user1;
	}
	public String getUser2() {
		return user2;
	}
	public void setSendOrgId(int sendOrgId) {
		this.sendOrgId = sendOrgId;
	}
	public void setUpassword(String upassword) {
		this.upassword = upassword;
	}
	public void setUser1(String user1) {
		this.user1 = user1;
	}
	public void setUser2(String user2) {
		this.user2 = user2;
	}
	public int getMsgId() {
		return msgId;
	}
	public String getPassword() {
		return password;
	}
	public int getRoomId() {
		return roomId;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	
}
