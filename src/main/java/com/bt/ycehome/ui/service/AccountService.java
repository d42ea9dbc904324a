/*
 * Retrofit declarations for two account calls: a GET that sends four query values to reset a
 * password, and a POST of a prebuilt form body for face certification. Nothing is sent until the
 * returned Call is executed or enqueued.
 */
package com.bt.ycehome.ui.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.model.certification.PasswordCertificationModel;

import okhttp3.FormBody;

public interface AccountService {

	//找回密码：人脸比对通过后设置新密码
	@GET("Reset_PWD")
	Call<BaseModel> changePassword(@Query("loginID") String loginID,
			@Query("loginPWD") String sign,
			@Query("sfzhm") String sfzhm,
			@Query("npwd") String newPassword);

	//人脸比对认证
	@POST("Face_Certification")
	Call<PasswordCertificationModel> faceCertification(@Body FormBody body);
}
