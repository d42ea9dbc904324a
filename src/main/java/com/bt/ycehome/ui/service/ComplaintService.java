package com.bt.ycehome.ui.service;

import b.b.u;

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

	@b.b.f(a = "complaint/control.php")
	b.b_2<List<CategoryModel>> getComplaintCategories(@u Map<String, Object> opt);

	@b.b.f(a = "complaint/control.php")
	b.b_2<ResultModel> submitComplaint(@u Map<String, Object> opt);

	@b.b.f(a = "complaint/control.php")
	b.b_2<List<ReportModel>> getComplaintList(@u Map<String, Object> opt);

	@b.b.f(a = "complaint/control.php")
	b.b_2<List<ReportModel>> getComplaintRecords(@u Map<String, Object> opt);

	@b.b.f(a = "complaint/control.php")
	b.b_2<ReportDetailModel> getComplaintDetail(@u Map<String, Object> opt);

	@b.b.f(a = "complaint/control.php")
	b.b_2<List<FileModel>> getComplaintFiles(@u Map<String, Object> opt);

	@b.b.f(a = "complaint/control.php")
	b.b_2<RModel> getComplaintReply(@u Map<String, Object> opt);

	@b.b.f(a = "complaint/control.php")
	b.b_2<PingJiaRModel> rateComplaint(@u Map<String, Object> opt);

	@b.b.f(a = "complaint/control.php")
	b.b_2<RModel> getComplaintStatus(@u Map<String, Object> opt);

	@b.b.f(a = "log/control.php")
	b.b_2<LogModel> getOperationLog(@u Map<String, Object> opt);
}
