/*
 * Two location callbacks: a failure with no detail, or a success with the Location.
 */
package com.iflytek.croods.geo;

import android.location.Location;

/**
 * 定位结果监听
 */
public interface IGPSListener {
	void onGPSFailed();

	void onGPSSuccess(Location location);
}
