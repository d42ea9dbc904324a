/*
 * A holder for one location fix (accuracy, longitude, latitude, altitude and time), set one field
 * at a time and without getters.
 */
package com.iflytek.croods.cross.geo;

/**
 * 返回给前端的位置信息
 */
public class LocationParams {
	private float acc;
	private double lng;
	private double lat;
	private double alt;
	private long time;

	public void setAcc(float acc) {
		this.acc = acc;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setAlt(double alt) {
		this.alt = alt;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
