/*
 * Declares the Retrofit endpoints for the account flow: login check, registration, code requests
 * with voice variants, password reset codes, changes of password, phone and email, WeChat binding
 * and unbinding, account cancellation, a version check and FAQ lookups. Each method maps to one
 * GET whose path is the annotation string, resolved against the base URL of the Retrofit instance
 * that creates the interface. Every argument becomes one query parameter under its annotation
 * name, not its Java name. A returned Call does nothing until it is executed or enqueued, and a
 * null argument leaves its parameter out of the URL.
 */
package com.bt.ycehome.ui.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.model.faq.FaqDetailModel;
import com.bt.ycehome.ui.model.faq.FaqModel;
import com.bt.ycehome.ui.model.login.LoginInfoModel;
import com.bt.ycehome.ui.model.login.WXBangdingModel;

/**
 * Several methods send the same key set, so only the path tells them apart: sendRegisterCode,
 * sendRegisterIvrCode, sendResetPasswordCode, sendResetPasswordIvrCode and both Fr variants all
 * send loginID, loginPWD, sfzhm and phone. getFaq and getFaqDetail go to the same FAQ path with
 * the same keys, using loginPassword where the other methods use loginPWD. They differ only in
 * whether the reply is parsed as FaqModel or FaqDetailModel. register sends its last argument
 * under the key VerfiAccno, exactly as annotated.
 */
public interface AccountService2 {
	//登陆校验
	@GET("LoginCheck_new")
	Call<LoginInfoModel> checkLogin(@Query("loginID") String loginID,
			@Query("loginPWD") String loginPWD,
			@Query("sfzhm") String sfzhm,
			@Query("pwd") String pwd,
			@Query("phoneNO") String phoneNO,
			@Query("VerifiCode") String VerifiCode,
			@Query("system") String system,
			@Query("versions") String versions);

	//常用户注册
	@GET("Regis")
	Call<BaseModel> register(@Query("loginID") String loginID,
			@Query("loginPWD") String loginPWD,
			@Query("xm") String xm,
			@Query("sfzhm") String sfzhm,
			@Query("pwd") String pwd,
			@Query("phoneNO") String phoneNO,
			@Query("Email") String Email,
			@Query("VerifiCode") String VerifiCode,
			@Query("VerifiType") String VerifiType,
			@Query("VerfiAccno") String VerifiAccno);

	/*发送常用户注册验证码*/
	@GET("NewUserRegSendVerifiCode")
	Call<BaseModel> sendRegisterCode(@Query("loginID") String loginID,
							  @Query("loginPWD") String loginPWD,
							  @Query("sfzhm") String sfzhm,
							  @Query("phone") String phone);
	/*发送常用户注册验证码（语音）*/
	@GET("NewUserRegSendIVRVerifiCode")
	Call<BaseModel> sendRegisterIvrCode(@Query("loginID") String loginID,
								   @Query("loginPWD") String loginPWD,
								   @Query("sfzhm") String sfzhm,
								   @Query("phone") String phone);

	//重置密码
	@GET("GetPwdSendVerifiCode")
	Call<BaseModel> sendResetPasswordCode(@Query("loginID") String loginID,
								   @Query("loginPWD") String loginPWD,
								   @Query("sfzhm") String sfzhm,
								   @Query("phone") String phone);
	//重置密码（语音）
	@GET("GetPwdSendIVRVerifiCode")
	Call<BaseModel> sendResetPasswordIvrCode(@Query("loginID") String loginID,
									  @Query("loginPWD") String loginPWD,
									  @Query("sfzhm") String sfzhm,
									  @Query("phone") String phone);
	//修改登陆密码
	@GET("modifyPWD")
	Call<BaseModel> modifyPassword(@Query("loginID") String loginID,
								   @Query("loginPWD") String loginPWD,
								   @Query("sfzhm") String sfzhm,
								   @Query("pwd") String pwd,
								   @Query("npwd") String npwd);

	/*发送注册验证码*/
	@GET("FrNewUserRegSendVerifiCode")
	Call<BaseModel> sendFrRegisterCode(@Query("loginID") String loginID,
									@Query("loginPWD") String loginPWD,
									@Query("sfzhm") String sfzhm,
									@Query("phone") String phone);
	/*发送注册验证码（语音）*/
	@GET("FrNewUserRegSendIVRVerifiCode")
	Call<BaseModel> sendFrRegisterIvrCode(@Query("loginID") String loginID,
										 @Query("loginPWD") String loginPWD,
										 @Query("sfzhm") String sfzhm,
										 @Query("phone") String phone);

	/*修改手机号*/
	@GET("modifyPhone")
	Call<BaseModel> modifyPhone(@Query("loginID") String loginID,
								  @Query("loginPWD") String loginPWD,
								  @Query("sfzhm") String sfzhm,
								  @Query("pwd") String pwd,
								  @Query("nPhone") String nPhone,
								  @Query("VerifiCode") String VerifiCode);

	/*修改邮箱*/
	@GET("modifyEmail")
	Call<BaseModel> modifyEmail(@Query("loginID") String loginID,
							   @Query("loginPWD") String loginPWD,
							   @Query("sfzhm") String sfzhm,
							   @Query("pwd") String pwd,
							   @Query("nEmail") String nEmail);

	/*是否绑定微信*/
	@GET("isBangding")
	Call<LoginInfoModel> isBound(@Query("loginID") String loginID,
								@Query("loginPWD") String loginPWD,
								@Query("openid") String openid,
								@Query("types") String types);
	/*绑定微信登陆*/
	@GET("LoginBD")
	Call<LoginInfoModel> loginWithBinding(@Query("loginID") String loginID,
								@Query("loginPWD") String loginPWD,
								@Query("sfzhm") String sfzhm,
								@Query("pwd") String pwd,
								@Query("openid") String openid,
								@Query("types") String types);
	//微信绑定
	@GET("WX_Bangding")
	Call<WXBangdingModel> bindWeChat(@Query("sfzhm") String sfzhm,
							  		@Query("pwd") String pwd,
							  		@Query("unionid") String unionid);
	/**
	 * Sends loginID, loginPWD, sfzhm, pwd and type to WX_JCBangding and parses the reply as a
	 * BaseModel. Unlike unbindWeChat it passes no openid, and it uses the key "type" where
	 * isBound, loginWithBinding and unbindWeChat use "types".
	 */
	@GET("WX_JCBangding")
	Call<BaseModel> bindWeChatJc(@Query("loginID") String loginID,
									@Query("loginPWD") String loginPWD,
									@Query("sfzhm") String sfzhm,
									@Query("pwd") String pwd,
									@Query("type") String type);
	//微信解除绑定
	@GET("relieveBD")
	Call<BaseModel> unbindWeChat(	@Query("loginID") String loginID,
							   		@Query("loginPWD") String loginPWD,
							   		@Query("sfzhm") String sfzhm,
							   		@Query("pwd") String pwd,
							   		@Query("openid") String openid,
							   		@Query("types") String types);

	/*用户注销*/
	@GET("Cancellation")
	Call<BaseModel> cancelAccount(@Query("loginID") String loginID,
							   @Query("loginPWD") String loginPWD,
							   @Query("sfzhm") String sfzhm,
							   @Query("pwd") String pwd,
							   @Query("password") String password);

	/*检测登陆版本*/
	@GET("Login_version")
	Call<BaseModel> checkLoginVersion(@Query("loginID") String loginID,
								@Query("loginPWD") String loginPWD,
								@Query("sfzhm") String sfzhm,
								@Query("version") String version);

	//获取常见问题
	@GET("FAQ")
	Call<FaqModel> getFaq(@Query("loginID") String loginID,
						   @Query("loginPassword") String loginPassword,
						   @Query("faqType") String faqType);
	//获取常见问题详情
	@GET("FAQ")
	Call<FaqDetailModel> getFaqDetail(@Query("loginID") String loginID,
						 @Query("loginPassword") String loginPassword,
						 @Query("faqType") String faqType);
}
