/*
 * Runs on the plugin's thread pool to turn one latitude and longitude into an address through the
 * LocationClient's Geocoder. It answers the callback with a JSON AddressParams or an error code.
 * PluginGeo polls isAlive to refuse overlapping lookups.
 */
package com.iflytek.croods.cross.geo;

import android.location.Address;
import android.location.Geocoder;

import com.iflytek.croods.geo.LocationClient;
import com.iflytek.logger.Logger;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.utils.JsonUtil;

import java.io.IOException;
import java.util.List;

/**
 * ClassName:SendAddrTask ClassDescription: 该类代表一个发送地址的任务;
 * 封装好用户提供的位置信息，通过Android的Geocoder类获取地址信息，并进行返回;
 */
public class SendAddrTask implements Runnable {

	private static final String TAG = SendAddrTask.class.getSimpleName();

	/**
	 * Starts true at construction rather than when run begins.
	 */
	private boolean mIsAlive = true;
	private double mLat = 0;
	private double mLnt = 0;

	private CallbackContext mSendAddrCallback;

	private LocationClient mLocationClient;

	public SendAddrTask(CallbackContext callback, LocationClient client, double lat, double lnt) {
		mSendAddrCallback = callback;
		mLocationClient = client;
		mLat = lat;
		mLnt = lnt;
	}

	public boolean isAlive() {
		return mIsAlive;
	}

	/**
	 * 根据用户提供的经纬度通过Geocoder获取地址信息并返回;只会返回一条信息
	 */
	@Override
	public void run() {

		Geocoder mer = mLocationClient.getGeoCoder();

		try {
			// Asks for at most one match, so only the first address is ever used.
			List<Address> addrs = mer.getFromLocation(mLat, mLnt, 1);

			Logger.info(TAG, "addrs=" + addrs);

			// No match gives 50006, and a Geocoder IOException gives 30001.
			if (addrs == null || addrs.isEmpty()) {
				mSendAddrCallback.result(50006);
			} else {
				Address addr = addrs.get(0);
				AddressParams addrPara = new AddressParams();

				addrPara.setNation(addr.getCountryName());
				addrPara.setProvince(addr.getAdminArea());
				addrPara.setCity(addr.getLocality());
				addrPara.setDistrict(addr.getSubLocality());
				addrPara.setStreet(addr.getThoroughfare());
				addrPara.setStreetNum(addr.getSubThoroughfare());

				mSendAddrCallback.success(JsonUtil.toJson(addrPara));
			}
		} catch (IOException e) {
			Logger.info(TAG, "IO Error.");
			mSendAddrCallback.result(30001);
		} finally {
			// Runs on every exit, including uncaught runtime exceptions, so the flag is always
			// cleared and the callback reference dropped.
			mSendAddrCallback = null;
			mIsAlive = false;
		}
	}
}
