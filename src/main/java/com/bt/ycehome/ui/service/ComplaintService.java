/*
 * Declares Retrofit GET endpoints for complaints. All but the last go to the same
 * complaint/control.php path and take every query parameter from a caller-built map, so that map
 * alone must carry whatever tells the server which action to run. The methods differ only in the
 * type the reply is parsed into, so the caller must pair each map with the method whose type
 * matches that reply.
 */
package com.bt.ycehome.ui.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import com.bt.ycehome.ui.model.cg.CategoryModel;
import com.bt.ycehome.ui.model.cg.FileModel;
import com.bt.ycehome.ui.model.cg.PingJiaRModel;
import com.bt.ycehome.ui.model.cg.RModel;
import com.bt.ycehome.ui.model.cg.ReportDetailModel;
import com.bt.ycehome.ui.model.cg.ReportModel;
import com.bt.ycehome.ui.model.cg.ResultModel;
import com.bt.ycehome.ui.model.login.LogModel;

import java.util.List;
import java.util.Map;

public interface ComplaintService {

	/**
	 * Each map entry becomes one key=value query pair, with values turned into strings by
	 * Retrofit; a null key or value makes Retrofit reject the call.
	 */
	@GET("complaint/control.php")
	Call<List<CategoryModel>> getComplaintCategories(@QueryMap Map<String, Object> opt);

	@GET("complaint/control.php")
	Call<ResultModel> submitComplaint(@QueryMap Map<String, Object> opt);

	@GET("complaint/control.php")
	Call<List<ReportModel>> getComplaintList(@QueryMap Map<String, Object> opt);

	@GET("complaint/control.php")
	Call<List<ReportModel>> getComplaintRecords(@QueryMap Map<String, Object> opt);

	@GET("complaint/control.php")
	Call<ReportDetailModel> getComplaintDetail(@QueryMap Map<String, Object> opt);

	@GET("complaint/control.php")
	Call<List<FileModel>> getComplaintFiles(@QueryMap Map<String, Object> opt);

	@GET("complaint/control.php")
	Call<RModel> getComplaintReply(@QueryMap Map<String, Object> opt);

	@GET("complaint/control.php")
	Call<PingJiaRModel> rateComplaint(@QueryMap Map<String, Object> opt);

	@GET("complaint/control.php")
	Call<RModel> getComplaintStatus(@QueryMap Map<String, Object> opt);

	/**
	 * The only method on a different path, log/control.php, under the same map rules.
	 */
	@GET("log/control.php")
	Call<LogModel> getOperationLog(@QueryMap Map<String, Object> opt);
}
