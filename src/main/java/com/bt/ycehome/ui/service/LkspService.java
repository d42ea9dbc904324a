/*
 * Retrofit declaration of one paged list query for road videos. All twelve query values, including
 * the dates and the page index, are strings, so callers format numbers and dates themselves.
 */
package com.bt.ycehome.ui.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.bt.ycehome.ui.model.lksp.LkspListModel;

/**
 * Retrofit leaves a query parameter out of the URL when its value is null, so unused filters can
 * be passed as null.
 */
public interface LkspService {

	/**
	 * 路况视频栏目列表
	 */
	@GET("Lksp_List")
	Call<LkspListModel> getLkspList(@Query("loginID") String loginID,
			@Query("loginPWD") String sign,
			@Query("sfzhm") String sfzhm,
			@Query("pwd") String pwd,
			@Query("villageNo") String villageNo,
			@Query("buildingNo") String buildingNo,
			@Query("sortNo") String sortNo,
			@Query("cameraId") String cameraId,
			@Query("keyword") String keyword,
			@Query("startDate") String startDate,
			@Query("endDate") String endDate,
			@Query("pageIndex") String pageIndex);
}
