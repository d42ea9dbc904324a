package com.bt.ycehome.ui.service;

import b.b.t;

import com.bt.ycehome.ui.model.lksp.VideoModel;

public interface VideoService {

	/**
	 * 获取摄像头视频地址
	 */
	@b.b.f(a = "mobileAddressAjax.action")
	b.b_2<VideoModel> getVideoAddress(@t(a = "userAccount") String userAccount,
									@t(a = "userPassword") String userPassword,
									@t(a = "cameraId") String cameraId,
									@t(a = "decodeType") String decodeType,
									@t(a = "isPublic") String isPublic);
}
