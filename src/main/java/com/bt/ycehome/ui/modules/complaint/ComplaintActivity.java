/*
 * Runs a complaint report form: the user fills in personal details, picks a big and a small
 * category from a list fetched from the server, sets an address (optionally from a map screen),
 * and attaches pictures from the gallery or camera. onCreate binds the views, prefills a saved
 * user and starts a ComplaintSubmitTask with code 11, whose reply comes back through
 * reportCallback and fills both spinners. Attachment picks come back into onActivityResult, which
 * resolves photoPath and stores a downsampled copy with a thumbnail whose view id is its slot in
 * attachmentPaths. submitReport validates the form and sends a JSON report with code 1. On
 * success, reportCallback resets the form and moves the parent tab's pager.
 */
package com.bt.ycehome.ui.modules.complaint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.service.NotificationHelper;
import com.bt.ycehome.ui.util.AttachAdapter;
import com.bt.ycehome.ui.util.ImagePicker;
import com.bt.ycehome.ui.util.ImageUtils;
import com.bt.ycehome.ui.util.JsonUtil;
import com.bt.ycehome.ui.util.PrefKeys;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintActivity extends BaseActivity{
	/**
	 * Total attachment size in whole megabytes, recomputed by updateAttachmentSummary;
	 * submitReport refuses the report when this is above 50.
	 */
	private Context context;	private double attachmentSizeMb;

	private EditText nameEdit;
	private RadioGroup genderGroup;
	private Spinner bigCategorySpinner;
	private Spinner smallCategorySpinner;
	private EditText reasonEdit;
	private EditText addressEdit;
	private TextView locationView;
	private EditText telEdit;
	private RadioGroup callbackGroup;
	private ImageView attachmentAddView;
	private Button submitButton;
	// 附件图
	private String[] attachmentPaths = new String[10];
	/**
	 * Number of paths stored in attachmentPaths, which is also the next free slot; each
	 * thumbnail's view id is the slot of its path.
	 */
	private int attachmentCount = 0;
	private LinearLayout attachmentLayout;
	private TextView attachmentTextView;
		/**
		 * Current spinner selections, kept as display strings; they stay empty until the code 11
		 * reply fills the spinners, and submitReport rejects empty or placeholder values.
		 */
		private String bigCategory = "";
	private String smallCategory = "";
	/**
	 * Coordinates as strings, replaced only by the map screen's result (request code 1) and set
	 * back to "0.0" by resetForm.
	 */
	private String latitude = "0.0";
	private String longitude = "0.0";
	/**
	 * Parent activity, cast in onCreate; after a successful submit the callback writes userTel and
	 * shows page 2 of its viewPager.
	 */
	private ComplaintHomeTab homeTab = null;

	/**
	 * Category rows from the server, each holding REPORTBIGNAME and REPORTSMALLNAME; null until
	 * the code 11 reply is parsed.
	 */
	private List<HashMap<String, String>> reportCategories;
	private ArrayAdapter<String> bigCategoryAdapter;
	private ArrayAdapter<String> smallCategoryAdapter;
	/**
	 * submittedTel keeps the phone number sent with the last report, because resetForm runs before
	 * the callback hands it to the home tab. requestUuid is sent as "uuid"; a failed submit reuses
	 * it, and only resetForm replaces it.
	 */
	private String submittedTel = "";	private String requestUuid;
	/**
	 * Files counted for the size total and for the at-least-one-attachment rule; request codes 102
	 * and 104 add to it without a thumbnail or a path slot.
	 */
	private List<File> attachmentFiles;
	private int attachmentIndex = 0;
	/**
	 * Created on the first tap of the add button and reused for later dialogs.
	 */
	private AttachAdapter attachmentAdapter;
	/**
	 * Path of the camera output or of the gallery file resolved in onActivityResult;
	 * addAttachmentPath decodes from this field, not from its argument.
	 */
	private String photoPath;
	/**
	 * Reassigned on every submit attempt from the typed phone number, whether or not validation
	 * passes.
	 */
	private static String uploadDir; 	//上传附件路径
    /**
     * The request id and the file list are created here, so both exist before onCreate and before
     * any attachment arrives.
     */
    public ComplaintActivity()
    {
    	requestUuid = UUID.randomUUID().toString().toUpperCase(Locale.CHINA);
		attachmentFiles = new ArrayList<File>();
    }

    /** 打开图片 */
    private void openImageSource(int resultCode) {
    		// The argument is the option code from AttachAdapter: 100 opens the gallery picker and
    		// 101 the camera. Both reuse that number as the request code that onActivityResult
    		// switches on, and any other code does nothing.
    		switch(resultCode) {
    		case 100:
    			ImagePicker.openImagePicker(this, 100);
    			break;

    		case 101:
    			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    			// 用相机拍照的path 放在自己的目录
    			File tempFile = new File(AppPaths.complaintPhotoDir + "temp");
    			// Ensures the temp directory exists before the camera is told to write into it.
    			if(!tempFile.exists()) {
    				tempFile.mkdirs();
    			}
    			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssms", Locale.CHINA);
    			String fileName = formatter.format(new Date()) + ".jpg";
    			// Stored in the field because the camera writes to EXTRA_OUTPUT, so case 101 in
    			// onActivityResult reads the picture from this path and not from the result
    			// intent.
    			photoPath = AppPaths.complaintPhotoDir + "temp/" + fileName;
    			File photoFile = new File(photoPath);
    			// 将File对象转换为Uri并启动照相程序
    			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
    			// 照片质量
                cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

    			// 进入系统的照相程序 请求码将会返回给 onActivityResult()
    			startActivityForResult(cameraIntent, 101);
    			break;

    		}
    }

    /** 匿名类，监听按钮的click事件*/
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// A thumbnail is any ImageView other than the add button; its id is the slot index, so
			// the stored path is looked up and handed to the viewer screen.
			if(v.toString().indexOf("ImageView") > 0 && v.getId() != R.id.smt_complaint_attachment_add) {
				Intent it = new Intent(context, com.bt.ycehome.ui.modules.complaint.ComplaintImageView.class);
				it.putExtra("file_path", attachmentPaths[v.getId()]);
				it.putExtra("operatorType", "complaint");
				startActivity(it);
			}
			switch(v.getId())
			{
				case R.id.smt_complaint_attachment_add://添加附件事件
					final AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setIcon(R.drawable.ic_dialog_attach);
					builder.setTitle(R.string.attach_title);
					if(attachmentAdapter == null) {
						attachmentAdapter = new AttachAdapter(context, 0);
					}
					DialogInterface.OnClickListener attachmentListener =
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// getOptionCode turns the tapped dialog row into the code that
								// openImageSource switches on.
								openImageSource(attachmentAdapter.getOptionCode(which));
							}
						};
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

                    builder.setAdapter(attachmentAdapter, attachmentListener);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    break;
				case R.id.smt_complaint_textview_location:
					// Request code 1 is answered in onActivityResult, which copies the picked
					// address and coordinates into the form.
					Intent intent  = new Intent(context, MyLocationMap.class);
					startActivityForResult(intent,1);
					break;
				case R.id.smt_complaint_edittext_send_otherreason:
					// The reason field is not focusable (see bindViews), so a tap lands here and
					// opens the larger multi-line editor instead of the keyboard.
					showEditDialog("填写报送事由", reasonEdit);
					break;

				case R.id.smt_complaint_button_submit:
					submitReport();
					break;
			}
		}
	};

	// 弹出编辑对话框
	private void showEditDialog(final String title, final EditText source) {
		// The dialog edits a copy of the source text; only the confirm button writes it back and
		// puts the cursor at the end, while cancel leaves the source unchanged.
		final EditText editText = new EditText(this);
		editText.setWidth(LayoutParams.MATCH_PARENT);
		editText.setHeight(LayoutParams.MATCH_PARENT);
		editText.setMinHeight(300);
		editText.setGravity(Gravity.TOP|Gravity.START);
		editText.setSingleLine(false);
		editText.setText(source.getText().toString());
		editText.setSelection(source.getText().length());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title)
						.setView(editText)
						.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new  DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				source.setText(editText.getText().toString());
				source.setSelection(editText.getText().length());
				List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				if("填写详细地址".equals(title)) {
					map.put("name", "txtAddress");

					map.put("value", editText.getText().toString());
				}
				else if("填写问题描述".equals(title))
				{
					map.put("name", "txtContent");
					map.put("value", editText.getText().toString());
				}

				list.add(map);
			}

		});

		builder.show();

	}

	/** 返回小类数组 */
	private String[] getSmallCategories(String bigCategory) {
		// Scans every row, matches the big name ignoring case, and keeps each small name once in
		// first-seen order. For example, rows (A,x), (A,y), (B,z), (A,x) with "a" give [x, y]; a
		// null or unmatched name gives an empty array.
		ArrayList<String> list = new ArrayList<String>();
		if(bigCategory != null) {
			for(int i = 0; i < reportCategories.size(); i++) {
				if(bigCategory.equalsIgnoreCase(reportCategories.get(i).get("REPORTBIGNAME").toString())) {
					if(!list.contains(reportCategories.get(i).get("REPORTSMALLNAME").toString()))
						list.add(reportCategories.get(i).get("REPORTSMALLNAME").toString());
				}
			}
		}
		if(list.size() == 0)
			return new String[]{};
		else
			return list.toArray(new String[]{});
	}

	/** 提交报送 */
	private void submitReport() {
		String username = nameEdit.getText().toString().trim();
		String gender = "";
		if(genderGroup.getCheckedRadioButtonId() != -1)
		{
			RadioButton genderButton = findViewById(genderGroup.getCheckedRadioButtonId());
			gender = genderButton.getText().toString();
		}
		String reportReason = reasonEdit.getText().toString().trim();
		String address = addressEdit.getText().toString().trim();
		String mobile = telEdit.getText().toString().trim();
		// No checked button leaves callbackButton null, which the next guard turns into an empty
		// callback.
		RadioButton callbackButton = findViewById(callbackGroup.getCheckedRadioButtonId());
		String callback="";
		if(callbackButton != null)			callback = callbackButton.getText().toString();

		// The checks run in order and only the first failure is shown; an empty info means every
		// rule passed. The phone is required only when the callback choice equals the accept
		// option's text, and the size check compares whole megabytes.
		String info = "";
		if(username.equals("")) {
			info = "请填写您的姓名";
			nameEdit.requestFocus();
		}
		else if("".equalsIgnoreCase(bigCategory) || bigCategory.equals("请选择")){
			info = "请选择报送大类";
			bigCategorySpinner.requestFocus();
		}
		else if("".equalsIgnoreCase(smallCategory) || smallCategory.equals("请选择")){
			info = "请选择报送小类";
			smallCategorySpinner.requestFocus();
		}
		else if(address.equals("")) {
			info = "请填写具体地址";
			addressEdit.requestFocus();
		}
		else if(callback.equals("接受") && mobile.equals("")) {
			info = "请填写手机号码!";
			telEdit.requestFocus();
		}
		else if(attachmentSizeMb > 50) {
			info = "附件超出50M";
		}
		else if(attachmentFiles == null || attachmentFiles.size() <= 0) {
			info = "请添加附件";
		}

		uploadDir = "YCEHOME/COMPLAINT/" + mobile +"/";	//上传附件路径
		if(!info.equals("")) {

			Toasty.warning(context, info).show();
		} else {

			// The notification is posted before the task starts, so it appears even if the upload
			// later fails.
			NotificationHelper.showNotification(this, "12319城管热线", "我要报送","报送了"+reportReason+"相关问题");//发送通知
			for(File f : attachmentFiles) {

			}
			JSONObject subject = new JSONObject();
			try {
				subject.put("uuid", requestUuid);
				// The phone number is sent both as user_id and as telephone, and it is remembered
				// for the home tab.
				subject.put("user_id", mobile);
				submittedTel = mobile;
				subject.put("name", username);
				subject.put("gender", gender);
				subject.put("reportbigname", bigCategory);
				subject.put("reportsmallname", smallCategory);
				subject.put("send_reason", reportReason);
				subject.put("lon", longitude);
				subject.put("lat", latitude);
				subject.put("address", address);
				subject.put("telephone", mobile);
				subject.put("callback", callback);
				subject.put("network", NetworkUtils.getNetworkType().toString());

				// Code 1 marks this as a submit; its reply arrives in reportCallback under case 1.
				ComplaintSubmitTask task = new ComplaintSubmitTask(context, reportCallback, "正在报送，请稍等...");

				task.execute("complaint", Integer.valueOf(1), subject);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接口回调，处理提交报送异步提交返回数据。
	 */
	private ReportCallback reportCallback = new ReportCallback(){
		@Override
		public void onResult(int code, String result) {
			// Code 1 is a submit reply and code 11 is the category list; other codes are ignored.
			// Any break out of the switch ends in a warning toast with info.
			Context infoContext = null;
			String info = "";
			switch(code) {
				case 1: //提交报送返回
					if (result == null) {
						return;
					}
					String flag = JsonUtil.getJsonValue(result, "result");
					// A "result" value of "0" counts as failure; any other value counts as
					// success.
					if (flag.equals("0")) {
						infoContext = context;
						info = "报送失败，请尝试重新提交";
					} else {
						infoContext = context;
						info = "报送成功，请随时关注您的报送情况";
						Toasty.success(infoContext, info).show();
						// The form is cleared before submittedTel is read, which is fine because
						// resetForm does not touch that field.
						resetForm(); //提交以后清空所有的信息。

						homeTab.userTel = submittedTel;
	 					homeTab.viewPager.setCurrentItem(2);
	 					return ;
					}
					break;
				case 11: //加载报送大小类
					if (result != null)
						reportCategories = JsonUtil.parseJsonToMapList(result);
					if (result == null || reportCategories== null  || reportCategories.size() <= 0) {
						infoContext = context;
						info = "网络异常,加载报送大小类失败!";
					} else {
						// 大类
						String[] bigCategories = getBigCategories();
						// At least one row exists here and every row has a big name, so index 0 is
						// present and becomes the default selection.
						bigCategory = bigCategories[0];
						bigCategoryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, bigCategories);
						bigCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						bigCategorySpinner.setAdapter(bigCategoryAdapter);
						bigCategorySpinner.setPrompt("请选择报送类别");
						// Each big-category selection rebuilds the small spinner's adapter from
						// getSmallCategories; smallCategory is updated when the small spinner's
						// own listener fires for the new list.
						bigCategorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								bigCategory = bigCategoryAdapter.getItem(position);
								String[] smallCategories = getSmallCategories(bigCategory);
								smallCategoryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, smallCategories);
								smallCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								smallCategorySpinner.setAdapter(smallCategoryAdapter);
							}
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});

						// 小类
						String[] smallCategories = getSmallCategories(bigCategories[0]);
						// The rows matched for the first big category each carry a small name, so
						// this array also has an element at index 0.
						smallCategory = smallCategories[0];
						smallCategoryAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, smallCategories);
						smallCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						smallCategorySpinner.setAdapter(smallCategoryAdapter);
						smallCategorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								smallCategory = smallCategoryAdapter.getItem(position);
							}
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
						return;
					}
					break;
				default:
					return;
			}
			Toasty.warning(infoContext, info).show();
		}
	};

	/**
	 * Collects the distinct big names in the order they first appear in reportCategories, which
	 * must already be loaded.
	 */
	private String[] getBigCategories() {
		ArrayList<String> list = new ArrayList<String>();
		for(int i = 0; i < reportCategories.size(); i++) {
			if(!list.contains(reportCategories.get(i).get("REPORTBIGNAME").toString())) {
				list.add(reportCategories.get(i).get("REPORTBIGNAME").toString());
			}
		}
		return list.toArray(new String[]{});
	}

	// 重置表单
	private void resetForm() {
		nameEdit.setText("");
		genderGroup.check(-1);
		reasonEdit.setText("");
		addressEdit.setText("");
		attachmentLayout.removeAllViews();
		attachmentTextView.setText("请确保附件大小在50M之内。");
		attachmentFiles.clear();
		attachmentPaths = new String[10];
		attachmentCount = 0;
		attachmentIndex = 0;
		photoPath = null;
		requestUuid = UUID.randomUUID().toString().toUpperCase(Locale.CHINA);
		latitude = "0.0";
		longitude = "0.0";
	}

	/**
	 * 加载保存的用户信息
	 */
	private void loadSavedUser() {

		// Any stored gender other than the exact male option string, including an empty one,
		// checks the smt_complaint_radio_mrs button.
		if (hasSavedUser()) {
			String name = MyApplication.sharePreArea.getValue("xm", "");
			String isMrsStr = MyApplication.sharePreArea.getValue("xb", "");
			boolean isMrs = false;
			if (!isMrsStr.equals("男")) {
				isMrs = true;
			}
			String telStr = MyApplication.sharePreArea.getValue("tel", "");
			nameEdit.setText(name);

        	    RadioButton genderButton = findViewById(isMrs ? R.id.smt_complaint_radio_mrs
						: R.id.smt_complaint_radio_mr);
				genderGroup.check(genderButton.getId());
				telEdit.setText(telStr);
		} else {
			nameEdit.setText("");
		}
	}

	/**
	 * 查询设备是否存储了用户
	 */
	private boolean hasSavedUser()
	{
		// Preferences file "setForm" opened with mode 0 (private); a missing flag counts as no
		// saved user.
		SharedPreferences setting = getSharedPreferences("setForm", 0);
		boolean flag = setting.getBoolean(PrefKeys.isLoggedKey, false);
		if(flag) {
			return true;
		}
		return false;
	}

	/**
	 * Must run after setContentView, since every lookup reads the inflated layout; click handlers
	 * are attached only to the reason field, the location text, the add button and submit.
	 */
	protected void bindViews() {
            //绑定控件
			nameEdit = findViewById(R.id.smt_complaint_edittext_name);
			genderGroup = findViewById(R.id.smt_complaint_radiogroup_gender);
			bigCategorySpinner = findViewById(R.id.smt_complaint_spinner_bigcategory);
			smallCategorySpinner = findViewById(R.id.smt_complaint_spinner_smallcategory);
			reasonEdit = findViewById(R.id.smt_complaint_edittext_send_otherreason);
			reasonEdit.setFocusable(false);
			reasonEdit.setOnClickListener(clickListener);
			addressEdit = findViewById(R.id.smt_complaint_edittext_address);
			locationView = findViewById(R.id.smt_complaint_textview_location);
			locationView.setOnClickListener(clickListener);
			attachmentLayout = findViewById(R.id.smt_complaint_attachment_layout);
			telEdit = findViewById(R.id.smt_complaint_edittext_contact_tel);
			callbackGroup = findViewById(R.id.smt_complaint_radiogroup_callback);
			attachmentAddView = findViewById(R.id.smt_complaint_attachment_add);
			attachmentAddView.setOnClickListener(clickListener);
			submitButton = findViewById(R.id.smt_complaint_button_submit);
			submitButton.setOnClickListener(clickListener);
			attachmentTextView = findViewById(R.id.smt_complaint_attachment_text);

	}

	/**
	 * Handles a path passed in at start-up. It saves a half-size copy (inSampleSize 2 halves width
	 * and height) and uses it for the thumbnail, but records and counts the original file. If
	 * decoding throws, the thumbnail stays empty.
	 */
	public void addAttachment(String photopath) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssms", Locale.CHINA);
		String  file_name = formatter.format(new Date())+"_temp.jpg";
		File destDir = new File(AppPaths.complaintPhotoDir);
		if(!destDir.exists()) {
			destDir.mkdirs();
		}
		String newPath = AppPaths.complaintPhotoDir+file_name;

		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(photopath, opts);
			bitmap = ImageUtils.saveBitmap(bitmap, newPath);

		} catch (Exception e)
		{
			e.printStackTrace();
		}

		//处理缩略图
		recordAttachmentPath(photopath);
		File f = new File(photopath);
		attachmentFiles.add(f);
		//添加缩略图预览
		ImageView image = new ImageView(context);
		LinearLayout.LayoutParams para =new LinearLayout.LayoutParams(60, 80);
		para.setMargins(0, 0, 10, 0);
		image.setLayoutParams(para);
		// recordAttachmentPath has already advanced the count, so count minus one is this path's
		// slot; for the first attachment the count goes 0 to 1 and the id is 0.
		image.setId(attachmentCount-1);
		image.setImageBitmap(bitmap);
		image.setScaleType(ScaleType.CENTER_CROP);
		image.setOnClickListener(clickListener);
		// Index 0 puts the newest thumbnail first in the row.
		attachmentLayout.addView(image,0);

		//更新说明信息
		updateAttachmentSummary();
	}
	/** Puts the path in the next attachmentPaths slot, growing the array when it is full. */
	private void recordAttachmentPath(String path) {
		// When the array is full its length doubles, so the eleventh path grows it from 10 to 20
		// slots.
		if (attachmentCount == attachmentPaths.length)
			attachmentPaths = Arrays.copyOf(attachmentPaths, attachmentCount * 2);
		attachmentPaths[attachmentCount] = path;
		attachmentCount++;
	}
	/**
	 * Builds a time-stamped target name in the complaint photo directory, then copies the image at
	 * photoPath there.
	 */
	public void finishPhotoPick() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssms", Locale.CHINA);
		String  file_name = formatter.format(new Date())+"_temp.jpg";
		File destDir = new File(AppPaths.complaintPhotoDir);
		if(!destDir.exists()){
			destDir.mkdirs();
		}
		String newPath = AppPaths.complaintPhotoDir + file_name;
		addAttachmentPath(newPath);
	}
	/**
	 * Decodes from the photoPath field, writes the half-size copy to newPath, and records the
	 * copy, so its smaller length is what the size total counts.
	 */
	public void addAttachmentPath(String newPath) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, opts);
		bitmap = ImageUtils.saveBitmap(bitmap, newPath);

		//处理缩略图
		recordAttachmentPath(newPath);
		File f = new File(newPath);
		attachmentFiles.add(f);
		//添加缩略图预览
		ImageView image = new ImageView(context);
		LinearLayout.LayoutParams para =new LinearLayout.LayoutParams(60, 80);
		para.setMargins(0, 0, 10, 0);
		image.setLayoutParams(para);
		image.setId(attachmentCount-1);
		image.setImageBitmap(bitmap);
		image.setScaleType(ScaleType.CENTER_CROP);
		image.setOnClickListener(clickListener);
		attachmentLayout.addView(image,0);

		//更新说明信息
		updateAttachmentSummary();

	}
	//更新附件说明
	public void updateAttachmentSummary() {
		long attachmentFileSize = 0;
		// The sum is in bytes, and dividing two longs drops the fraction; for example 3,500,000
		// bytes / 1,048,576 gives 3.
		for(File f : attachmentFiles) {
			attachmentFileSize += f.length();
		}
		attachmentSizeMb = attachmentFileSize/(1024*1024);
		attachmentTextView.setText("已上传" + attachmentFiles.size() +
																					"个文件，共记" + attachmentSizeMb + "M。");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped before any request code is read.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 100:
				if(data != null) {
					// The content Uri is resolved to a file path through the media DATA column.
					Uri imagePath = data.getData();
					Cursor cursor = getContentResolver().query(imagePath, null, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					}
				}
				// Gallery picks resolve to a file path through the DATA column, and finishPhotoPick
				// then copies a downsampled version. If no row is found, photoPath keeps its
				// earlier value.
				finishPhotoPick();
				break;
			case 101:
				finishPhotoPick();

				break;
			case 102:
				if(data != null) {
					Uri imagePath = data.getData();
					Cursor cursor = getContentResolver().query(imagePath, null, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					}
				}
				// Codes 102 and 104 add the resolved file directly, with no copy, thumbnail or
				// path slot.
				attachmentFiles.add(new File(photoPath));
				updateAttachmentSummary();
				break;

			case 1://定位返回位置
				// The map screen returns address, lat and lon as extras; only the address is
				// shown, and the coordinates are stored for submit.
				Bundle locaBundle = data.getExtras();
				if (locaBundle != null) {
					String addressStr= locaBundle.getString("address");
					latitude = locaBundle.getString("lat");
					longitude = locaBundle.getString("lon");
					addressEdit.setText(addressStr);
				}
				break;
			case 104:
				if(data != null) {
					Uri imagePath = data.getData();
					Cursor cursor = getContentResolver().query(imagePath, null, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					}
				}
				attachmentFiles.add(new File(photoPath));
				updateAttachmentSummary();
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smt_complaint_activity);

		context = this;
		// The activity is expected to run inside a ComplaintHomeTab, since the cast here and the
		// success path both depend on it.
		homeTab = (ComplaintHomeTab) getParent();
		bindViews();
		loadSavedUser();

		// Category loading starts at once; the spinners stay empty until code 11 returns through
		// reportCallback.
		ComplaintSubmitTask task = new ComplaintSubmitTask(context, reportCallback);
		task.execute("complaint", Integer.valueOf(11));
		if(getIntent().getExtras() != null) {
			// A non-empty fileNewPath extra attaches that picture as soon as the form opens.
			String fileNewPath = getIntent().getExtras().getString("fileNewPath");
			if (fileNewPath != null && !fileNewPath.equals("")) {
				addAttachment(fileNewPath);
			}
		}
	}
}
