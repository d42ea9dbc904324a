/*
 * Declares two Retrofit GETs whose replies are read as String bodies: get_protocol with no
 * parameters, and load_face with the loginID, loginPWD, sfzhm and pwd keys.
 */
package com.bt.ycehome.ui.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProtocolService {


	/**
	 * 协议
	 */
	@GET("get_protocol")
	Call<String> getProtocol();

	/**
	 * 加载人脸
	 */
	@GET("load_face")
	Call<String> loadFace(@Query("loginID") String loginID, @Query("loginPWD") String loginPWD,
						 @Query("sfzhm") String sfzhm, @Query("pwd") String pwd);
}
