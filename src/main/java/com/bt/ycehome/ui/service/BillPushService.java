package com.bt.ycehome.ui.service;

import b.b.t;

import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.model.bill.BillModel;
import com.bt.ycehome.ui.model.info.InfoModel;

public interface BillPushService {

	/**
	 * 推送验证
	 */
	@b.b.f(a = "Push_num")
	b.b_2<InfoModel> getPushNum(@t(a = "loginID") String sfzhm, @t(a = "loginPWD") String loginPWD,
							  @t(a = "loginPhone") String loginPhone, @t(a = "pwd") String pwd,
							  @t(a = "sfzhm") String sfzhm_);

	/**
	 * 推送账单
	 */
	@b.b.f(a = "BillPushInfor_num")
	b.b_2<BillModel> getBillPushInfo(@t(a = "loginID") String sfzhm, @t(a = "loginPWD") String loginPWD,
								   @t(a = "loginPhone") String loginPhone, @t(a = "pwd") String pwd,
								   @t(a = "sfzhm") String sfzhm_);


	/**
	 * 检查token是否有效
	 */
	@b.b.f(a = "Chk_Login")
	b.b_2<BaseModel> checkToken(@t(a = "token") String token, @t(a = "sfzhm") String sfzhm);
}
