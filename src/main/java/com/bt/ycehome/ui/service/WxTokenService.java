package com.bt.ycehome.ui.service;

import b.b.t;

import com.bt.ycehome.ui.model.login.WXAccessTokenModel;

public interface WxTokenService {

	/**
	 * 获取access token
	 */
	@b.b.f(a = "access_token")
	b.b_2<WXAccessTokenModel> getAccessToken(@t(a = "appid") String appid,
										   @t(a = "secret") String secret,
										   @t(a = "code") String code,
										   @t(a = "grant_type") String grant_type);
}
