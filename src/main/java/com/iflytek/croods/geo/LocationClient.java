/*
 * Wraps the system LocationManager. start posts work to the main thread that requests updates from
 * each enabled provider (GPS, then network), picks the newest last-known fix, and dispatches it
 * and every later update to all registered listeners. stop removes the updates, and release also
 * drops the listeners. mStarted blocks a second start and cancels a start that is stopped before
 * its posted work runs. Because the listener list is copy-on-write, listeners can be added or
 * removed during a dispatch.
 */
package com.iflytek.croods.geo;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.logger.Logger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * ClassName:LocationClient ClassDescription: 通过系统LocationManager定位（GPS及网络），通过Geocoder解析地址
 */
public class LocationClient {

	private static final String TAG = LocationClient.class.getSimpleName();

	private final Context mContext;
	private final LocationManager mLocationManager;
	/**
	 * Requests and callbacks both run on the main thread, whichever thread calls start.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final List<IGPSListener> mListeners = new CopyOnWriteArrayList<>();
	/**
	 * The minimum time between updates, in milliseconds, with a minimum distance of 0. It is read
	 * when the posted work runs, so setTimeInterval must come before that.
	 */
	private long mInterval = 5000;
	private boolean mStarted = false;
	private Geocoder mGeocoder;

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (IGPSListener listener : mListeners) {
				listener.onGPSSuccess(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		// Using the application context keeps this client from holding on to an activity.
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setTimeInterval(long interval) {
		mInterval = interval;
	}

	public void setGPSCallback(IGPSListener listener) {
		// Null and duplicate listeners are ignored, so each listener is notified once per fix.
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeGPSCallback(IGPSListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * 开始定位；结果在主线程回调，无可用定位源或无权限时回调onGPSFailed
	 */
	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// If stop ran between the post and this run, nothing is requested.
				if (!mStarted) {
					return;
				}
				boolean requested = false;
				Location last = null;
				try {
					for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
						if (mLocationManager != null && mLocationManager.isProviderEnabled(provider)) {
							mLocationManager.requestLocationUpdates(provider, mInterval, 0, mLocationListener, Looper.getMainLooper());
							requested = true;
							Location known = mLocationManager.getLastKnownLocation(provider);
							// The newest fix across providers wins. For example, a GPS fix at time
							// 100 and a network fix at time 200 give the network fix.
							if (known != null && (last == null || known.getTime() > last.getTime())) {
								last = known;
							}
						}
					}
				} catch (SecurityException e) {
					Logger.error(TAG, e.getMessage());
					// A missing permission resets requested, so listeners get onGPSFailed even if
					// an earlier provider was already registered.
					requested = false;
				}
				// No enabled provider also counts as a failure. mStarted stays true, so a later
				// start is ignored until stop is called.
				if (!requested) {
					for (IGPSListener listener : mListeners) {
						listener.onGPSFailed();
					}
				} else if (last != null) {
					// The newest known fix is sent at once, so listeners get a position before the
					// first live update arrives.
					mLocationListener.onLocationChanged(last);
				}
			}
		});
	}

	public void stop() {
		// Clearing the flag lets start run again, and it also cancels posted work that has not run
		// yet.
		mStarted = false;
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
	}

	public Geocoder getGeoCoder() {
		if (mGeocoder == null) {
			// Created on first use with the default locale and reused afterwards.
			mGeocoder = new Geocoder(mContext, Locale.getDefault());
		}
		return mGeocoder;
	}

	public void release() {
		stop();
		// After release, start still works but has no listeners to notify until new ones are
		// added.
		mListeners.clear();
	}
}
