/*
 * Retrofit interface for certification, card-binding, lock and activation calls, each on a path
 * relative to the Retrofit base URL. Most are GETs that send loginID plus the value the Java code
 * calls sign under the name loginPWD, along with identifiers for that call. The two face-check
 * calls POST a prebuilt FormBody instead. Calls that only report an outcome parse into BaseModel,
 * and the others parse into their own models. Nothing is sent until the Call is executed or
 * enqueued.
 */
package com.bt.ycehome.ui.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.model.certification.AuthCodeModel;
import com.bt.ycehome.ui.model.certification.SendSignDataModel;
import com.bt.ycehome.ui.model.certification.UserLevelModel;

import okhttp3.FormBody;

public interface ApiService {

	//获取用户认证级别和证书用户ID
	@GET("Get_UserLevel")
	Call<UserLevelModel> getUserLevel(@Query("loginID") String loginID,
			@Query("loginPWD") String sign,
			@Query("sfzhm") String sfzhm,
			@Query("pwd") String pwd);

	//获取待签名数据
	@GET("Send_SignData")
	Call<SendSignDataModel> requestSignData(@Query("loginID") String loginID,
			@Query("loginPWD") String sign,
			@Query("sfzhm") String sfzhm,
			@Query("pwd") String pwd);

	//查询市民卡绑定
	@GET("Chk_SmkBangding")
	Call<BaseModel> checkSmkBinding(@Query("loginID") String loginID,
			@Query("loginPWD") String sign,
			@Query("sfzhm") String sfzhm);

	//解除市民卡绑定
	@GET("relieveSmkBD")
	Call<BaseModel> cancelSmkBinding(@Query("loginID") String loginID,
			@Query("loginPWD") String sign,
			@Query("sfzhm") String sfzhm,
			@Query("pwd") String pwd);

	//保存证书用户ID
	@GET("Save_MsspId")
	Call<BaseModel> saveMsspId(@Query("loginID") String loginID,
			@Query("loginPWD") String sign,
			@Query("userId") String userId,
			@Query("orgId") String orgId,
			@Query("msspId") String msspId,
			@Query("sysversion") String sysversion);

	//重置手势锁
	@GET("Reset_Lock")
	Call<BaseModel> resetLock(@Query("loginID") String loginID,
			@Query("loginPWD") String sign,
			@Query("sfzhm") String sfzhm);

	//获取证书激活码
	@GET("Get_AuthCode")
	Call<AuthCodeModel> getAuthCode(@Query("loginID") String loginID,
			@Query("loginPWD") String sign,
			@Query("userId") String userId,
			@Query("orgId") String orgId,
			@Query("phoneNO") String phoneNO,
			@Query("terminal") String terminal);

	//网页发起的人脸比对
	@POST("Webview_FaceCheck")
	Call<BaseModel> webviewFaceCheck(@Body FormBody body);

	//高级认证人脸比对
	@POST("Senior_FaceCheck")
	Call<BaseModel> seniorFaceCheck(@Body FormBody body);
}
