/*
 * Streams the device position to a hybrid callback at a fixed interval until stopped. startLoc
 * starts the LocationClient and registers the GPS listener. The first success or failure callback
 * stores a location and calls sendLoc once, and from then on sendLoc reposts itself on the worker
 * handler every mInterval ms. Later callbacks only replace mLocation, so each tick sends the
 * newest fix. stopSendingLocation cancels pending posts, stops the client and sends a final result
 * that releases the callback.
 */
package com.iflytek.croods.cross.geo;

import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.iflytek.croods.geo.IGPSListener;
import com.iflytek.croods.geo.LocationClient;
import com.iflytek.logger.Logger;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.PluginResult;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.utils.JsonUtil;

public class SendLocTask {

	private static final String TAG = SendLocTask.class.getSimpleName();

	/**
	 * Double.MIN_VALUE is the smallest positive double, not a negative number, so failed fixes are
	 * reported as latitude and longitude just above zero.
	 */
	public static final double ERROR_LAT = Double.MIN_VALUE;
	public static final double ERROR_LNG = Double.MIN_VALUE;
	private CallbackContext mSendLocCallback;
	private LocationClient mLocationClient;
	private IFlyLocation mLocation;
	/**
	 * Starts true so that startLoc can run; startLoc sets it to false and stopSendingLocation sets
	 * it back to true. sendLoc and sleepMilliseconds check it before sending or reposting.
	 */
	private boolean mIsOver = true;
	private long mInterval = 0;
	/**
	 * One HandlerThread looper is shared by every instance and created on first construction under
	 * the class lock, so all tasks queue their sends on one background thread.
	 */
	private static Looper sLooper = null;
	private Handler mWorkerHandler = null;
	/**
	 * Makes only the first listener callback start the sendLoc loop; later callbacks would
	 * otherwise start extra loops at the same interval.
	 */
	private boolean mFirstLoc = true;

	public SendLocTask(CallbackContext callback, LocationClient client,
			long interval) {
		mSendLocCallback = callback;
		mLocationClient = client;
		mInterval = interval;
		synchronized (SendLocTask.class) {
			if (sLooper == null) {
				HandlerThread ht = new HandlerThread(SendLocTask.class
						.getSimpleName());
				ht.start();
				sLooper = ht.getLooper();
			}
		}
		mWorkerHandler = new Handler(sLooper);

	}

	/**
	 * 转换原生的Location对象为平台的Location对象
	 */
	private IFlyLocation convertLocation(Location location) {
		// A null fix keeps the previous location, which may still be null before the first
		// callback.
		if (location == null) {
			return mLocation;
		}

		IFlyLocation nb = new IFlyLocation(location.getProvider());
		// The time is the moment of conversion, not the fix time reported by the platform
		// Location.
		nb.setTime(System.currentTimeMillis());
		nb.setLatitude(location.getLatitude());
		nb.setLongitude(location.getLongitude());
		nb.setAltitude(location.getAltitude());
		nb.setAccuracy(location.getAccuracy());
		nb.setExtras(location.getExtras());
		return nb;
	}

	/**
	 * 释放定位监听
	 */
	private void releaseLocListener() {
		mLocationClient.stop();
		mLocationClient.removeGPSCallback(mGPSListener);
		if (mSendLocCallback != null) {
			// Sent without keep-callback and the reference is then dropped, so nothing more can
			// reach this callback.
			mSendLocCallback.sendPluginResult(new PluginResult(-2));
			mSendLocCallback = null;
		}

	}

	/**
	 * 发送位置信息
	 */
	private void sendLoc() {
		LocationParams params = new LocationParams();
		params.setAcc(mLocation.getAccuracy());
		params.setLng(mLocation.getLongitude());
		params.setLat(mLocation.getLatitude());
		params.setAlt(mLocation.getAltitude());
		params.setTime(mLocation.getTime());

		PluginResult result = new PluginResult(Result.SUCCESS,
				JsonUtil.toJson(params));
		// Keep-callback lets the same callback context receive every later tick.
		result.setKeepCallback(true);
		if (mSendLocCallback != null && !mIsOver) {
			mSendLocCallback.sendPluginResult(result);
		}
		// This schedules the next tick, which makes sendLoc loop through the worker handler. The
		// first call runs on the listener's thread and later calls run on sLooper.
		sleepMilliseconds(mInterval);
	}

	/**
	 * 等待指定时间
	 */
	private void sleepMilliseconds(long milliseconds) {
		if (!mIsOver) {
			mWorkerHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					sendLoc();
				}
			}, milliseconds);

		}
	}

	/**
	 * GPS定位监听
	 */
	private IGPSListener mGPSListener = new IGPSListener() {

		@Override
		public void onGPSFailed() {
			mLocation = new IFlyLocation("unknown");
			mLocation.setLatitude(ERROR_LAT);
			mLocation.setLongitude(ERROR_LNG);
			mLocation.setTime(System.currentTimeMillis());

			if (mFirstLoc) {
				sendLoc();
				mFirstLoc = false;
			}

		}

		@Override
		public void onGPSSuccess(Location location) {
			mLocation = convertLocation(location);
			Logger.info(TAG, "location=" + mLocation.toString());
			if (mFirstLoc) {
				sendLoc();
				mFirstLoc = false;
			}
		}

	};

	/**
	 * 判断是否定位结束
	 */
	public boolean isOver() {
		return mIsOver;
	}

	/**
	 * 开始发送位置消息
	 */
	public boolean startLoc() {
		if (!mIsOver) {
			Logger.info(TAG, "定位正在进行中..");
			return false;
		}
		mIsOver = false;

		mLocationClient.setTimeInterval(mInterval);
		mLocationClient.start();
		mLocationClient.setGPSCallback(mGPSListener);

		return true;
	}

	/**
	 * 终止并且tear下所有的动作
	 */
	public void tearDown(CallbackContext context) {
		stopSendingLocation();
		if (context != null) {
			context.success();
		}
	}

	/**
	 * 停止发送位置信息
	 */
	public void stopSendingLocation() {
		// Removing the queued runnables before setting mIsOver stops a pending tick from sending
		// or rescheduling.
		mWorkerHandler.removeCallbacksAndMessages(null);
		mIsOver = true;
		releaseLocListener();
	}
}
