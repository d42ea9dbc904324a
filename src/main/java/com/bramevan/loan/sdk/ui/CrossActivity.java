/*
 * Hosts the loan web pages in a hybrid web activity and relays native results back into them.
 * onCreate styles the status bar, starts PermissionActivity if phone-state or contacts access is
 * missing, stores the server URL and app key from the launching intent in LoanLauncher, and loads
 * the start page with the user's fields as query parameters. onActivityResult turns login and
 * real-name results into JavaScript calls on the page. It turns liveness and ID-photo results into
 * JSON sent through CallbackHolder.callback. onRequestPermissionsResult resumes CallbackHolder's
 * pending work after a permission prompt.
 */
package com.bramevan.loan.sdk.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.utils.JsonUtil;
import com.bramevan.loan.sdk.LoanLauncher;
import com.bramevan.loan.sdk.R;
import com.bramevan.loan.sdk.config.AppConfig;
import com.bramevan.loan.sdk.permission.PermissionActivity;
import com.bramevan.loan.sdk.permission.PermissionChecker;
import com.bramevan.loan.sdk.route.CallbackHolder;
import com.bt.ycehome.ui.core.AppPaths;
import com.bt.ycehome.ui.util.StringCipher;
import com.bramevan.loan.sdk.utils.TagLogger;
import com.bramevan.loan.sdk.view.LoadingDialog;

import java.io.File;

import motion.MotionLivenessActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrossActivity extends BaseWebActivity {

	/**
	 * Assigned in onCreate to the most recently created activity. Nothing in this class clears it.
	 */
	public static CrossActivity instance = null;

	private static TagLogger logger = TagLogger.create(CrossActivity.class.getName());

	/**
	 * Request code passed to PermissionActivity.start. onActivityResult has no branch for 0, so
	 * that result falls to the switch's default case.
	 */
	private final int permissionRequestCode = 0;

	private static final String simpleName = CrossActivity.class
			.getSimpleName();

	/**
	 * Checked in onCreate and requested through PermissionActivity when any of them is denied.
	 */
	private final String permissions[] = new String[] {
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.READ_CONTACTS };

	private PermissionChecker permissionChecker;

	private LoadingDialog loadingDialog;

	private BroadcastReceiver receiver = null;

	/**
	 * Runs each present, non-empty field through StringCipher.decode with AppPaths.fallbackCode,
	 * then rebuilds an object with exactly the five fields name, phone, idCard, uId and
	 * authStatus, dropping any others. A missing uId becomes "0" and other missing fields become
	 * empty strings. If the input is not JSON or decoding throws, the input is returned unchanged;
	 * an empty string comes back as an empty string, and null comes back as null.
	 */
	private String encryptUserInfo(String result) {

		try {
			final JSONObject json = new JSONObject(result);
			JSONObject outContent = new JSONObject();

			String name = json.has("name") ? json.optString("name") : "";
			String phone = json.has("phone") ? json.optString("phone") : "";
			String idCard = json.has("idCard") ? json.optString("idCard") : "";
			String uId = json.has("uId") ? json.optString("uId") : "0";
			String authStatus = json.has("authStatus") ? json
					.optString("authStatus") : "";

			if (!TextUtils.isEmpty(name))
				name = StringCipher.decode(name, AppPaths.fallbackCode);
			if (!TextUtils.isEmpty(phone))
				phone = StringCipher.decode(phone, AppPaths.fallbackCode);
			if (!TextUtils.isEmpty(idCard))
				idCard = StringCipher.decode(idCard,
						AppPaths.fallbackCode);
			if (!TextUtils.isEmpty(uId))
				uId = StringCipher.decode(uId, AppPaths.fallbackCode);
			if (!TextUtils.isEmpty(authStatus))
				authStatus = StringCipher.decode(authStatus,
						AppPaths.fallbackCode);

			outContent.putOpt("name", name);
			outContent.putOpt("phone", phone);
			outContent.putOpt("idCard", idCard);
			outContent.putOpt("uId", uId);
			outContent.putOpt("authStatus", authStatus);

			return outContent.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String jsStringLiteral(String value) {
		String text = (value == null) ? "" : value;
		StringBuilder sb = new StringBuilder(text.length() + 2);
		sb.append('\'');
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '\'' || c == '"') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<'
					|| c == '>' || c == '%') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * Subclasses may override this. onCreate passes the result to setStatusBarColorRes.
	 */
	protected int getStatusBarColorRes() {
		return android.R.color.transparent;
	}

	@TargetApi(19)
	private void setStatusBarColorRes(int colorRes) {
		applyStatusBarTint(getResources().getColor(colorRes));
	}

	@TargetApi(19)
	private void applyStatusBarTint(Integer color) {
		// Tinting needs useStatusBarTint to return true, API 19 or higher, and a model other than
		// the one isRedmiNote2 matches. Otherwise the window only drops its title bar. onCreate
		// calls this before setContentView, which requestWindowFeature requires.
		if (useStatusBarTint() && Build.VERSION.SDK_INT >= 19
				&& !isRedmiNote2()) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintColor(color);
			tintManager.setStatusBarTintEnabled(true);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}

	protected boolean useStatusBarTint() {
		return false;
	}

	private void requestLoanPermissions() {
		PermissionActivity.start(this, permissionRequestCode, permissions);
	}

	private boolean isRedmiNote2() {
		if ("Redmi Note 2".equals(Build.MODEL.trim()))
			return true;

		return false;
	}

	@Override
	protected ViewGroup buildWebContainer() {
		// The web content goes into cross_container from the ut_activity_cross layout that
		// onCreate sets.
		return findViewById(R.id.cross_container);
	}

	@Override
	public void displayError(final String title, final String error,
			final String quitButtonLabel, final boolean terminate) {

		// runOnUiThread lets callers on any thread use this. If building or showing the dialog
		// throws, the activity finishes. The terminate flag is not read, so OK only dismisses the
		// dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					AlertDialog.Builder dialog = new AlertDialog.Builder(CrossActivity.this);
					dialog.setMessage(error);
					dialog.setTitle(title);

					dialog.setCancelable(false);
					dialog.setPositiveButton(quitButtonLabel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialog.create();
					dialog.show();
				} catch (Exception e) {
					finish();
				}
			}
		});
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		try {
			// Whenever the system font scale differs from 1.0, applies a Configuration reset by
			// setToDefaults, whose scale is 1.0. This runs on every call while the scale differs,
			// and the same Resources object is returned either way.
			if (res.getConfiguration().fontScale != 1.0f) {
				Configuration config = new Configuration();
				config.setToDefaults();
				res.updateConfiguration(config, res.getDisplayMetrics());
			}
		} catch (Exception e) {
			logger.debug("哈哈哈异常了吧");
			logger.debug(e.getMessage());
		}

		return res;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		logger.debug("requestCode:" + requestCode + "|resultCode:" + resultCode);
		// login result
		if (requestCode == 10002) {

			if (resultCode == RESULT_OK) {

				String user = (data == null) ? "" : data
						.getStringExtra("user");
				logger.debug("登录后用户信息：" + user);
				loadUrl("javascript:loginSuccess(" + jsStringLiteral(encryptUserInfo(user))
						+ ")");
			}
		// real-name authentication result
		} else if (requestCode == 10003) {
			if (resultCode == RESULT_OK) {
				String user = (data == null) ? "" : data
						.getStringExtra("user");
				logger.debug("实名认证后用户信息：" + user);
				// 10003 carries the real-name result. An absent or empty user extra sends nothing
				// to the page.
				if (!TextUtils.isEmpty(user)) {
					// 告诉前端更新状态
					String noticeRealState = encryptUserInfo(user);
					JSONObject json = null;
					try {
						json = new JSONObject(noticeRealState);
					
						String authStatus = json.has("authStatus") ? json
								.optString("authStatus") : "";
						// An empty authStatus after decoding ends the activity with a toast. The
						// values 1, 2 and 3 only choose the log line and toast. Any non-empty
						// value, including others, still reaches realAuthSuccess.
						if(TextUtils.isEmpty(authStatus)){
							Toast.makeText(this, "实名认证异常，请重试！", Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						if(authStatus.equals("1")){
							logger.debug("初级认证");
						}else if(authStatus.equals("2")){
							logger.debug("中级认证");
							Toast.makeText(this, "您已完成认证！", Toast.LENGTH_SHORT).show();
						}else if(authStatus.equals("3")){
							logger.debug("未认证");
							Toast.makeText(this, "您已完成认证！", Toast.LENGTH_SHORT).show();
						}

						loadUrl("javascript:realAuthSuccess(" + jsStringLiteral(noticeRealState)
								+ ")");
					} catch (JSONException e) {
						logger.error(e.getMessage());
					}
				}
			}
		}
		else {

			switch (requestCode) {
			// liveness detection, images saved to a folder
			case 1118482:

				logger.debug("resultCode=" + resultCode + " data=" + data);

				if (resultCode != RESULT_OK) {
					return;
				}
				// Frames are read from the folder that MotionLivenessActivity.framesFolder names.
				// File.list returns null when the path is not a readable directory, and then no
				// reply is sent.
				File path = new File(MotionLivenessActivity.framesFolder);
				if (!path.exists() || path.list() == null) {
					return;
				}
				String[] list = path.list();
				logger.debug("活体检测获取第一张图片=" + list[1]);

				JSONObject jsonImg = new JSONObject();
				try {
					jsonImg.put("imgUrl",
							path.getAbsolutePath() + "/" + list[1]);
					// In every liveness and ID-photo reply, flag 00000000 means success, while
					// 22222222 and 33333333 mark failure or cancellation. All of these are
					// delivered through success, with a msg text.
					jsonImg.put("flag", "00000000");
					jsonImg.put("msg", "活体检测通过");

					CallbackHolder.callback.success(JsonUtil.toJson(jsonImg));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			// liveness detection, image returned in the result extra
			case 1118483:
				logger.debug("回调成功");
				if (data != null) {

					// A result without the "result" extra is reported as a failure. A null intent
					// is reported as a cancellation.
					if (!data.hasExtra("result")) {

						JSONObject joson = new JSONObject();
						try {
							joson.put("flag", "22222222");
							joson.put("msg", "活体检测异常");
							CallbackHolder.callback.success(joson.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return;
					}
					String motionResult = data.getStringExtra("result");

					try {
						// The image is the first entry of query_image_contents inside
						// query_image_package_result. A missing key or a non-string entry throws,
						// and then no reply is sent.
						JSONObject jsonResult = new JSONObject(motionResult);
						jsonResult = jsonResult
								.getJSONObject("query_image_package_result");
						JSONArray resultArray = jsonResult
								.getJSONArray("query_image_contents");
						String resultJson = (String) resultArray.get(0);

						JSONObject ob = new JSONObject();
						ob.put("img", resultJson);
						ob.put("flag", "00000000");
						ob.put("msg", "活体检测通过");

						CallbackHolder.callback.success(ob.toString());

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					JSONObject joson = new JSONObject();
					try {
						joson.put("flag", "22222222");
						joson.put("msg", "活体检测取消");
						CallbackHolder.callback.success(joson.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			// ID card photo
			case 1118485:

				logger.debug("身份证拍照回调成功");
				if (data != null) {

					// A result without image_content gets flag 33333333. A null intent gets
					// 22222222 with the same message.
					if (!data.hasExtra("image_content")) {
						JSONObject joson = new JSONObject();
						try {
							joson.put("flag", "33333333");
							joson.put("msg", "身份证拍照失败");
							CallbackHolder.callback.success(joson.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return;
					}
					try {
						
						// The picture itself is kept in the static AppConfig.ocrBigContent. The
						// page receives only the flag and capture_mode, which defaults to 0.
						AppConfig.ocrBigContent=data.getStringExtra("image_content");

						JSONObject imageFileNew = new JSONObject();
						imageFileNew.put("flag", "00000000");
						imageFileNew.put("capture_mode", data.getIntExtra("capture_mode", 0));
						CallbackHolder.callback.success(imageFileNew.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					JSONObject joson = new JSONObject();
					try {
						joson.put("flag", "22222222");
						joson.put("msg", "身份证拍照失败");
						CallbackHolder.callback.success(joson.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Reapplies the default font scale before the base class handles the change.
		if (newConfig.fontScale != 1.0f) {
			getResources();
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// 设置status_bar变颜色
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(
					R.color.ut_color_top_status));
		}
		CrossActivity.instance = this;
		setStatusBarColorRes(getStatusBarColorRes());

		setContentView(R.layout.ut_activity_cross);

		permissionChecker = new PermissionChecker(this);

		// Installs a VM policy built with no detections, replacing the current one. The later
		// detectFileUriExposure call changes only the builder, not the installed policy.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		if (Build.VERSION.SDK_INT >= 18) {
			builder.detectFileUriExposure();
		}

		// PermissionActivity opens over this activity while the page below it keeps loading.
		if (permissionChecker.anyDenied(permissions))
			requestLoanPermissions();

		try {
			loadingDialog = LoadingDialog.create(this);
			loadingDialog.show();
			
			// The extras named loginClassName and realAuthClassName are read as the server URL and
			// app key, and stored in LoanLauncher's static defaults before param is parsed.
			String param = getIntent().getStringExtra("param");
			String serverUrl = getIntent().getStringExtra("loginClassName");
			String appKey = getIntent().getStringExtra("realAuthClassName");
			LoanLauncher.defaultServerUrl = serverUrl;
			LoanLauncher.defaultAppKey = appKey;
			
			// If param is null or not JSON, the catch only logs. The loading dialog then stays up
			// and no page is loaded.
			final JSONObject json = new JSONObject(param);
			String name = json.has("name") ? json.optString("name") : "";
			String phone = json.has("phone") ? json.optString("phone") : "";
			String idCard = json.has("idCard") ? json.optString("idCard") : "";
			String uId = json.has("uId") ? json.optString("uId") : "0";
			String authStatus = json.has("authStatus") ? json
					.optString("authStatus") : "";
					
			
			String serverUrlPage = json.has("serverUrl") ? json
					.optString("serverUrl") : "";
			// The current time in milliseconds makes every launch URL different.
			String refreshTime = System.currentTimeMillis()+"";
			
			logger.debug("当前时间"+refreshTime);

			if(TextUtils.isEmpty(serverUrlPage)){
				serverUrlPage ="http://203.0.113.10:8083/yichang/views/mine.html";
			}
			// uId defaults to "0", as in encryptUserInfo. Other missing fields are sent as empty
			// values.
			String urlRequestByGet = serverUrlPage+ "?" + "name=" + name
					+ "&" + "phone=" + phone + "&" + "idCard=" + idCard + "&"
					+ "uId=" + uId + "&" + "authStatus=" + authStatus + "&"
					+ "refreshTime=" + refreshTime;
			
			this.loadUrl(urlRequestByGet);

		} catch (Exception e) {
			logger.error(e.getMessage());
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}

		logger.debug("用户退出onDestroy");
	}

	@Override
	protected void onPageFinished(String url) {
		super.onPageFinished(url);

		logger.debug("****onStart");
		// loadingDialog is still null if LoadingDialog.create threw in onCreate, and the catch
		// absorbs that case.
		try {
			// 关闭动画
			loadingDialog.dismiss();
		} catch (Exception e) {
			logger.debug("***onPageFinished:" + e.getMessage());
		}

	}

	@Override
	public void onReceivedError(int errorCode, String description,
			String failingUrl) {

		// terminate is false only for error code -2, and displayError shows the same dialog either
		// way.
		boolean terminate = (errorCode != -2);
		displayError("Application Error", description + " (" + failingUrl
				+ ")", "OK", terminate);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Each code resumes a different CallbackHolder notification: 1118488 passes
		// AppConfig.keyVersion and 1118487 passes AppConfig.token. Only the first grant result is
		// checked, so a request for several permissions counts as granted when the first one is.
		switch (requestCode) {
		case 1118481:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				CallbackHolder.notifyGranted();
			else
				Toast.makeText(this, R.string.txt_error_permission,
						Toast.LENGTH_SHORT).show();

			break;

		case 1118488:

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				CallbackHolder.notifyGrantedWithKey(AppConfig.keyVersion);
			else
				Toast.makeText(this, R.string.txt_error_permission,
						Toast.LENGTH_SHORT).show();

			break;

		case 1118487:

			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				CallbackHolder.notifyGrantedWithToken(AppConfig.token);
			else
				Toast.makeText(this, R.string.txt_error_permission,
						Toast.LENGTH_SHORT).show();

			break;

		default:
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		logger.debug("***onStart");
		// Calls loanOnStart on every start and loanOnStop on every stop, so the page can follow
		// whether the activity is visible.
		loadUrl("javascript:loanOnStart()");
	}

	@Override
	protected void onStop() {
		super.onStop();
		logger.debug("***onStop");
		loadUrl("javascript:loanOnStop()");
	}

}
