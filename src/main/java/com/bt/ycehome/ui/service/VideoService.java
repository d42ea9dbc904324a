/*
 * Declares one Retrofit GET to mobileAddressAjax.action that sends userAccount, userPassword,
 * cameraId, decodeType and isPublic as query parameters and parses the reply into a VideoModel.
 */
package com.bt.ycehome.ui.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.bt.ycehome.ui.model.lksp.VideoModel;

public interface VideoService {

	/**
	 * 获取摄像头视频地址
	 */
	@GET("mobileAddressAjax.action")
	Call<VideoModel> getVideoAddress(@Query("userAccount") String userAccount,
									@Query("userPassword") String userPassword,
									@Query("cameraId") String cameraId,
									@Query("decodeType") String decodeType,
									@Query("isPublic") String isPublic);
}
