/*
 * Declares Retrofit GET endpoints for push data: getPushNum and getBillPushInfo send the same five
 * query keys (loginID, loginPWD, loginPhone, pwd, sfzhm) and differ only in path and in parsing
 * the reply as InfoModel or BillModel. checkToken sends just token and sfzhm to Chk_Login and
 * parses a BaseModel.
 */
package com.bt.ycehome.ui.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.bt.ycehome.ui.model.BaseModel;
import com.bt.ycehome.ui.model.bill.BillModel;
import com.bt.ycehome.ui.model.info.InfoModel;

public interface BillPushService {

	/**
	 * 推送验证
	 */
	@GET("Push_num")
	Call<InfoModel> getPushNum(@Query("loginID") String loginID, @Query("loginPWD") String loginPWD,
							  @Query("loginPhone") String loginPhone, @Query("pwd") String pwd,
							  @Query("sfzhm") String sfzhm);

	/**
	 * 推送账单
	 */
	@GET("BillPushInfor_num")
	Call<BillModel> getBillPushInfo(@Query("loginID") String loginID, @Query("loginPWD") String loginPWD,
								   @Query("loginPhone") String loginPhone, @Query("pwd") String pwd,
								   @Query("sfzhm") String sfzhm);


	/**
	 * 检查token是否有效
	 */
	@GET("Chk_Login")
	Call<BaseModel> checkToken(@Query("token") String token, @Query("sfzhm") String sfzhm);
}
