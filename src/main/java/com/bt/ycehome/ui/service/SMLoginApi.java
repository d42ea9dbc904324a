/*
 * Retrofit calls for the version and menu lookup, legal-person login, QR-code login and the update
 * check. smLogin takes its URL when called, through @Url: an absolute URL replaces the base URL,
 * so a host read from a QR code can be reached. The other calls use paths relative to the base
 * URL.
 */
package com.bt.ycehome.ui.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import com.bt.ycehome.ui.model.GetVersionModel;
import com.bt.ycehome.ui.model.SMLoginModel;
import com.bt.ycehome.ui.model.UpdateStatusModel;
import com.bt.ycehome.ui.model.login.LegalLoginModel;

public interface SMLoginApi {

	/**
	 * 获取接口版本、服务地址和菜单
	 */
	@GET("getVersion")
	Call<GetVersionModel> getVersion(@Query("verify_token") String verifyToken,
			@Query("ver") String ver);

	/**
	 * 法人登录
	 */
	@GET("FrLogin")
	Call<LegalLoginModel> legalLogin(@Query("code") String code,
			@Query("sign") String sign);

	/**
	 * 扫码登录，地址取自二维码
	 */
	@GET
	Call<SMLoginModel> smLogin(@Url String url,
			@Query("operType") String operType,
			@Query("sfzhm") String sfzhm,
			@Query("publicKey") String publicKey,
			@Query("sign") String sign,
			@Query("data") String data);

	/**
	 * 检查更新
	 */
	@GET("checkUpdate")
	Call<UpdateStatusModel> checkUpdate(@Query("sfzhm") String sfzhm,
			@Query("version") String version,
			@Query("os") String os);
}
