/*
 * A holder for address parts, from nation down to street number. It has setters and no getters, so
 * its values can only be read through field reflection, as Gson does.
 */
package com.iflytek.croods.cross.geo;

/**
 * 返回给前端的地址信息
 */
public class AddressParams {
	private String nation;
	private String province;
	private String city;
	private String district;
	private String street;
	private String streetNum;

	public void setNation(String nation) {
		this.nation = nation;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setStreetNum(String streetNum) {
		this.streetNum = streetNum;
	}
}
