/*
 * Carries one location fix (provider, time, coordinates, altitude, address, accuracy and extras)
 * as a mutable bean that can travel through a Parcel. writeToParcel and CREATOR must write and
 * read the same fields in the same order. reset returns an instance to its empty state so it can
 * be reused.
 */
package com.iflytek.croods.cross.geo;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * ClassName:IFlyLocation Description: 包含定位的详细信息
 */
public class IFlyLocation implements Parcelable {

	private String mProvider;
	private long mTime = 0;

	private double mLatitude = 0;
	private double mLongitude = 0;
	private double mAltitude = 0;
	private String mAddress;

	private float mAccuracy = 0;
	private Bundle mExtras = null;

	/**
	 * Only the provider is set here. Numeric fields start at 0, and address and extras start at
	 * null, until the setters fill them.
	 */
	public IFlyLocation(String provider) {
		mProvider = provider;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public float getAccuracy() {
		return mAccuracy;
	}

	public String getAddress() {
		return mAddress;
	}

	public double getAltitude() {
		return mAltitude;
	}

	/**
	 * 返回定位时location提供的附加信息
	 * 
	 * @return 附加信息
	 */
	public Bundle getExtras() {
		return mExtras;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * 返回定位provider
	 * 
	 * @return 定位provider
	 */
	public String getProvider() {
		return mProvider;
	}

	/**
	 * 返回定位时间
	 * 
	 * @return 定位时间
	 */
	public long getTime() {
		return mTime;
	}

	/**
	 * Unlike the constructor, this also clears the provider to null.
	 */
	public void reset() {
		mProvider = null;
		mTime = 0;
		mLatitude = 0;
		mLongitude = 0;
		mAltitude = 0;
		mAddress = null;
		mAccuracy = 0;
		mExtras = null;
	}

	public void setAccuracy(float accuracy) {
		this.mAccuracy = accuracy;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public void setAltitude(double altitude) {
		this.mAltitude = altitude;
	}

	public void setExtras(Bundle extras) {
		this.mExtras = extras;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	public void setProvider(String provider) {
		this.mProvider = provider;
	}

	public void setTime(long time) {
		this.mTime = time;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Latitude, longitude and altitude appear inside single quotes, while time and accuracy do
		// not.
		return "IFlyLocation{" +
			"mProvider='" + mProvider + '\'' +
			", mTime=" + mTime +
			", mLatitude='" + mLatitude + '\'' +
			", mLongitude='" + mLongitude + '\'' +
			", mAltitude='" + mAltitude + '\'' +
			", mAddress='" + mAddress + '\'' +
			", mAccuracy=" + mAccuracy +
			", mExtras=" + mExtras +
			'}';
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is a contract with createFromParcel: string, long, three doubles,
		// string, float, Bundle. Adding or moving a field on one side without the other shifts
		// every later read.
		dest.writeString(mProvider);
		dest.writeLong(mTime);

		dest.writeDouble(mLatitude);
		dest.writeDouble(mLongitude);
		dest.writeDouble(mAltitude);
		dest.writeString(mAddress);

		dest.writeFloat(mAccuracy);
		dest.writeBundle(mExtras);
	}

	/**
	 * Parcel rebuilds instances through this public static CREATOR field, which Parcelable
	 * requires.
	 */
	public static final Creator<IFlyLocation> CREATOR = new Creator<IFlyLocation>() {

		@Override
		public IFlyLocation[] newArray(int size) {
			return new IFlyLocation[size];
		}

		@Override
		public IFlyLocation createFromParcel(Parcel source) {
			// The provider is read first because the constructor needs it. The remaining reads
			// follow writeToParcel's order.
			String provider = source.readString();
			IFlyLocation flyLocation = new IFlyLocation(provider);
			flyLocation.setTime(source.readLong());

			flyLocation.setLatitude(source.readDouble());
			flyLocation.setLongitude(source.readDouble());
			flyLocation.setAltitude(source.readDouble());
			flyLocation.setAddress(source.readString());

			flyLocation.setAccuracy(source.readFloat());
			flyLocation.setExtras(source.readBundle());
			return flyLocation;
		}
	};
}
