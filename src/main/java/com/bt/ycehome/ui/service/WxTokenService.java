/*
 * Declares one Retrofit GET to access_token that sends appid, secret, code and grant_type as query
 * parameters and parses the reply into a WXAccessTokenModel.
 */
package com.bt.ycehome.ui.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.bt.ycehome.ui.model.login.WXAccessTokenModel;

public interface WxTokenService {

	/**
	 * 获取access token
	 */
	@GET("access_token")
	Call<WXAccessTokenModel> getAccessToken(@Query("appid") String appid,
										   @Query("secret") String secret,
										   @Query("code") String code,
										   @Query("grant_type") String grant_type);
}
