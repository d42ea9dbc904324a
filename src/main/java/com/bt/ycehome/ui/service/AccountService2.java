package com.bt.ycehome.ui.service;

import b.b.t;

import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.model.faq.FaqDetailModel;
import com.bt.ycehome.ui.model.faq.FaqModel;
import com.bt.ycehome.ui.model.login.LoginInfoModel;
import com.bt.ycehome.ui.model.login.WXBangdingModel;

public interface AccountService2 {
	//登陆校验
	@b.b.f(a = "LoginCheck_new")
	b.b_2<LoginInfoModel> checkLogin(@t(a = "loginID") String loginID,
			@t(a = "loginPWD") String loginPWD,
			@t(a = "sfzhm") String sfzhm,
			@t(a = "pwd") String pwd,
			@t(a = "phoneNO") String phoneNO,
			@t(a = "VerifiCode") String VerifiCode,
			@t(a = "system") String system,
			@t(a = "versions") String versions);

	//常用户注册
	@b.b.f(a = "Regis")
	b.b_2<BaseModel> register(@t(a = "loginID") String loginID,
			@t(a = "loginPWD") String loginPWD,
			@t(a = "xm") String xm,
			@t(a = "sfzhm") String sfzhm,
			@t(a = "pwd") String pwd,
			@t(a = "phoneNO") String phoneNO,
			@t(a = "Email") String Email,
			@t(a = "VerifiCode") String VerifiCode,
			@t(a = "VerifiType") String VerifiType,
			@t(a = "VerfiAccno") String VerifiAccno);

	/*发送常用户注册验证码*/
	@b.b.f(a = "NewUserRegSendVerifiCode")
	b.b_2<BaseModel> sendRegisterCode(@t(a = "loginID") String loginID,
							  @t(a = "loginPWD") String loginPWD,
							  @t(a = "sfzhm") String sfzhm,
							  @t(a = "phone") String phone);
	/*发送常用户注册验证码（语音）*/
	@b.b.f(a = "NewUserRegSendIVRVerifiCode")
	b.b_2<BaseModel> sendRegisterIvrCode(@t(a = "loginID") String loginID,
								   @t(a = "loginPWD") String loginPWD,
								   @t(a = "sfzhm") String sfzhm,
								   @t(a = "phone") String phone);

	//重置密码
	@b.b.f(a = "GetPwdSendVerifiCode")
	b.b_2<BaseModel> sendResetPasswordCode(@t(a = "loginID") String loginID,
								   @t(a = "loginPWD") String loginPWD,
								   @t(a = "sfzhm") String sfzhm,
								   @t(a = "phone") String phone);
	//重置密码（语音）
	@b.b.f(a = "GetPwdSendIVRVerifiCode")
	b.b_2<BaseModel> sendResetPasswordIvrCode(@t(a = "loginID") String loginID,
									  @t(a = "loginPWD") String loginPWD,
									  @t(a = "sfzhm") String sfzhm,
									  @t(a = "phone") String phone);
	//修改登陆密码
	@b.b.f(a = "modifyPWD")
	b.b_2<BaseModel> modifyPassword(@t(a = "loginID") String loginID,
								   @t(a = "loginPWD") String loginPWD,
								   @t(a = "sfzhm") String sfzhm,
								   @t(a = "pwd") String pwd,
								   @t(a = "npwd") String npwd);

	/*发送注册验证码*/
	@b.b.f(a = "FrNewUserRegSendVerifiCode")
	b.b_2<BaseModel> sendFrRegisterCode(@t(a = "loginID") String loginID,
									@t(a = "loginPWD") String loginPWD,
									@t(a = "sfzhm") String sfzhm,
									@t(a = "phone") String phone);
	/*发送注册验证码（语音）*/
	@b.b.f(a = "FrNewUserRegSendIVRVerifiCode")
	b.b_2<BaseModel> sendFrRegisterIvrCode(@t(a = "loginID") String loginID,
										 @t(a = "loginPWD") String loginPWD,
										 @t(a = "sfzhm") String sfzhm,
										 @t(a = "phone") String phone);

	/*修改手机号*/
	@b.b.f(a = "modifyPhone")
	b.b_2<BaseModel> modifyPhone(@t(a = "loginID") String loginID,
								  @t(a = "loginPWD") String loginPWD,
								  @t(a = "sfzhm") String sfzhm,
								  @t(a = "pwd") String pwd,
								  @t(a = "nPhone") String nPhone,
								  @t(a = "VerifiCode") String VerifiCode);

	/*修改邮箱*/
	@b.b.f(a = "modifyEmail")
	b.b_2<BaseModel> modifyEmail(@t(a = "loginID") String loginID,
							   @t(a = "loginPWD") String loginPWD,
							   @t(a = "sfzhm") String sfzhm,
							   @t(a = "pwd") String pwd,
							   @t(a = "nEmail") String nEmail);

	/*是否绑定微信*/
	@b.b.f(a="isBangding")
	b.b_2<LoginInfoModel> isBound(@t(a = "loginID") String loginID,
								@t(a = "loginPWD") String loginPWD,
								@t(a = "openid") String openid,
								@t(a = "types") String types);
	/*绑定微信登陆*/
	@b.b.f(a="LoginBD")
	b.b_2<LoginInfoModel> loginWithBinding(@t(a = "loginID") String loginID,
								@t(a = "loginPWD") String loginPWD,
								@t(a = "sfzhm") String sfzhm,
								@t(a = "pwd") String pwd,
								@t(a = "openid") String openid,
								@t(a = "types") String types);
	//微信绑定
	@b.b.f(a="WX_Bangding")
	b.b_2<WXBangdingModel> bindWeChat(@t(a = "sfzhm") String sfzhm,
							  		@t(a = "pwd") String pwd,
							  		@t(a = "unionid") String unionid);
	@b.b.f(a="WX_JCBangding")
	b.b_2<BaseModel> bindWeChatJc(@t(a = "loginID") String loginID,
									@t(a = "loginPWD") String loginPWD,
									@t(a = "sfzhm") String sfzhm,
									@t(a = "pwd") String pwd,
									@t(a = "type") String type);
	//微信解除绑定
	@b.b.f(a="relieveBD")
	b.b_2<BaseModel> unbindWeChat(	@t(a = "loginID") String loginID,
							   		@t(a = "loginPWD") String loginPWD,
							   		@t(a = "sfzhm") String sfzhm,
							   		@t(a = "pwd") String pwd,
							   		@t(a = "openid") String openid,
							   		@t(a = "types") String types);

	/*用户注销*/
	@b.b.f(a = "Cancellation")
	b.b_2<BaseModel> cancelAccount(@t(a = "loginID") String loginID,
							   @t(a = "loginPWD") String loginPWD,
							   @t(a = "sfzhm") String sfzhm,
							   @t(a = "pwd") String pwd,
							   @t(a = "password") String password);

	/*检测登陆版本*/
	@b.b.f(a = "Login_version")
	b.b_2<BaseModel> checkLoginVersion(@t(a = "loginID") String loginID,
								@t(a = "loginPWD") String loginPWD,
								@t(a = "sfzhm") String sfzhm,
								@t(a = "version") String version);

	//获取常见问题
	@b.b.f(a = "FAQ")
	b.b_2<FaqModel> getFaq(@t(a = "loginID") String loginID,
						   @t(a = "loginPassword") String loginPassword,
						   @t(a = "faqType") String faqType);
	//获取常见问题详情
	@b.b.f(a = "FAQ")
	b.b_2<FaqDetailModel> getFaqDetail(@t(a = "loginID") String loginID,
						 @t(a = "loginPassword") String loginPassword,
						 @t(a = "faqType") String faqType);
}
