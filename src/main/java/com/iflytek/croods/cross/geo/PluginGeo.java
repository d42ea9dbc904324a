/*
 * Exposes three front-end actions through execute: open starts continuous location reporting,
 * close stops it, and getLocation reverse-geocodes a latitude and longitude into an address. The
 * work runs in SendLocTask and SendAddrTask, which share the LocationClient created in
 * pluginInitialize, and at most one of each is tracked at a time. open may pause for a runtime
 * permission request, keeping its callback and interval in fields until onRequestPermissionResult
 * resumes it. The static block registers this plugin's error codes with Result before any call
 * uses them.
 */
package com.iflytek.croods.cross.geo;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.iflytek.croods.geo.LocationClient;
import com.iflytek.logger.Logger;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.Result;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.iflytek.mobilex.utils.GpsUtils;
import com.iflytek.mobilex.utils.NetworkUtils;

import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:PluginGeo ClassDescription: 定位及地址解析插件
 */
public class PluginGeo extends AbsPlugin {

	/** 插件名称 */
	private static final String PLUGIN_NAME = "GeoPlugin";

	/** 纬度 */
	private static final String PARAM_LAT = "lat";
	/** 经度 */
	private static final String PARAM_LNG = "lng";
	/** 时间间隔 */
	private static final String PARAM_INTERVAL = "interval";

	private static final String METHOD_GET_LOCATION = "getLocation";
	private static final String METHOD_OPEN = "open";
	private static final String METHOD_CLOSE = "close";

	/** 位置Client */
	private LocationClient mLocationClient = null;

	/** 定位任务 */
	private SendLocTask mSendLocTask = null;

	/** 地址解析任务 */
	private SendAddrTask mSendAddrTask = null;

	/** 开启定位服务回调 */
	private CallbackContext mOpenCallback;
	/**
	 * Kept alongside mOpenCallback so that a permission grant can start locating with the interval
	 * open was called with.
	 */
	private long mInterval;
	/** 待取消的地址解析任务 */
	private Future mAddressFuture;

	// 加载本插件的错误码
	static {
		// 代表网络不可用，设备也不可用
		Result.add(70016, new Result.ResultMessage("croods_gps_and_network_unavailable",
				"gps and network unavailable"));

		// 代表已经初始化了一个用于获取设备位置的服务，再次尝试获取设备位置时
		Result.add(70017, new Result.ResultMessage("croods_duplicate_location_task",
				"duplicate location task"));

		// 已有地址解析任务正在执行
		Result.add(70018, new Result.ResultMessage("croods_duplicate_geo_coder_task",
				"duplicate geocoder task"));

		// 终止一个不正常的定位服务时
		Result.add(70019, new Result.ResultMessage("croods_invalid_stop_location",
				"location has stopped"));

		// 通过经纬度获取地址时，解析不到地址
		Result.add(50006, new Result.ResultMessage("croods_get_no_address",
				"can not get address"));

		// 未开启设备定位服务，无法获取设备位置
		Result.add(70033, new Result.ResultMessage("croods_location_service_unavailable",
				"location service unavailable"));
	}

	/**
	 * Generated once when the class loads, and matched in onRequestPermissionResult to pick out
	 * this plugin's request.
	 */
	private static final int REQUEST_PERMISSIONS_LOCATION = generateRequestCode();

	/**
	 * 停止用于获取设备位置的服务
	 * 
	 * @param callback
	 *            调用此方法的回调，用来返回结果到前端层
	 */
	private void close(CallbackContext callback) {
		// With no task, or a finished one, close answers 70019 at once. Otherwise tearDown
		// receives the callback.
		if (null == mSendLocTask || mSendLocTask.isOver()) {
			callback.result(70019);
			return;
		}
		mSendLocTask.tearDown(callback);
	}

	/**
	 * 获取指定位置的地址信息
	 * 
	 * @param callback
	 *            调用此方法的回调，用来返回结果到前端层
	 * @param rawArgs
	 *            提供的参数对象，这里必须是一个json字符串，包含经纬度
	 * @throws JSONException
	 *             获取参数时有可能抛出的异常
	 */
	private void getLocation(CallbackContext callback, String rawArgs) throws JSONException {

		// Address lookup is refused with 70002 when getNetworkModel reports 0.
		if (NetworkUtils.getNetworkModel(activityInterface.getActivity()) == 0) {
			callback.result(70002);
			return;
		}

		Logger.info(PLUGIN_NAME, "rawArgs=" + rawArgs);
		JSONObject jsonParam = new JSONObject(rawArgs);

		// isNull is true both for a missing key and for a JSON null, and the reply names the
		// missing key. A present but non-numeric value makes getDouble throw a JSONException out
		// of execute.
		if (jsonParam.isNull(PARAM_LAT)) {
			callback.result(20004, PARAM_LAT);
			return;
		}
		if (jsonParam.isNull(PARAM_LNG)) {
			callback.result(20004, PARAM_LNG);
			return;
		}
		double lat = jsonParam.getDouble(PARAM_LAT);
		double lng = jsonParam.getDouble(PARAM_LNG);

		// Only one address lookup runs at a time. SendAddrTask counts as alive from construction
		// until its run finishes, so a task still waiting in the queue also blocks a new one.
		if (null != mSendAddrTask && mSendAddrTask.isAlive()) {
			callback.result(70018);
			return;
		}

		mSendAddrTask = new SendAddrTask(callback, mLocationClient, lat, lng);
		activityInterface.getThreadPool().submit(mSendAddrTask);
	}

	/**
	 * 开启用于获取设备位置的服务
	 * 
	 * @param callback
	 *            调用此方法的回调，用来返回结果到前端层
	 * @param rawArgs
	 *            提供的参数对象，这里必须是一个json字符串
	 * @throws JSONException
	 *             获取参数时有可能抛出的异常
	 */
	private void open(CallbackContext callback, String rawArgs) throws JSONException {

		// 从参数中获取时间间隔,
		JSONObject jsonParam = new JSONObject(rawArgs);
		// Falls back to 5000 when the key is absent or null. For example, {} gives 5000 and
		// {"interval":2000} gives 2000.
		mInterval = (jsonParam.isNull(PARAM_INTERVAL) ? 5000 : jsonParam.getLong(PARAM_INTERVAL));

		// Every branch that reaches the final result call assigns a code, so -1 is never sent.
		int errCode = -1;
		// GPS未打开且网络不可用时无法定位
		if (!GpsUtils.isGPSOpen(activityInterface.getActivity())
			&& NetworkUtils.getNetworkModel(activityInterface.getActivity()) == 0) {
			// Fails only when GPS is off and the network model is 0; either one being available
			// lets the check pass.
			errCode = 70016;
		} else {

			// 判断设备是否已打开位置服务
			if (!GpsUtils.isOpenLocService(activityInterface.getActivity())) {
				errCode = 70033;
			} else {
				// Without the permission, the callback is parked in a field and the reply comes
				// later through onRequestPermissionResult.
				if (!hasPermission()) {
					mOpenCallback = callback;
					requestPermissions(REQUEST_PERMISSIONS_LOCATION);
					return;
				}
				startLoc(callback,mInterval);
				return;
			}
		}

		callback.result(errCode);
	}

	private void startLoc(CallbackContext callback, long interval) {
		// A still-running task is stopped before it is replaced, so only one location task reports
		// at a time.
		if (null != mSendLocTask && !mSendLocTask.isOver()) {
			mSendLocTask.stopSendingLocation();
			mSendLocTask = null;
		}

		mSendLocTask = new SendLocTask(callback, mLocationClient, interval);
		mSendLocTask.startLoc();
	}

	/**
	 * 执行本插件的具体操作;本插件支持的操作有：获取地址信息，终止一个异常的服务,初始化用于获取设备所在地信息；
	 * 
	 * @param action
	 *            要执行的方法，这个方法必须是本插件支持的项
	 * @param rawArgs
	 *            要执行的方法所需要的参数，这里的值必须是符合json格式的字符串
	 * @param callback
	 *            用来返回执行结果到前端层
	 * @return 本插件是否支持该操作;
	 * @throws JSONException
	 *             执行方法时有可能抛出的异常
	 */
	@Override
	public boolean execute(String action, String rawArgs, CallbackContext callback)
		throws JSONException {
		// Unknown actions return false and leave the callback unanswered.
		if (METHOD_GET_LOCATION.equals(action)) {
			this.getLocation(callback, rawArgs);
			return true;
		}
		if (METHOD_OPEN.equals(action)) {
			this.open(callback, rawArgs);
			return true;
		}
		if (METHOD_CLOSE.equals(action)) {
			this.close(callback);
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.iflytek.mobilex.hybrid.plugin.AbsPlugin#hasPermission()
	 */
	@Override
	public boolean hasPermission() {
		// Only fine location is checked, which matches what requestPermissions asks for.
		int result = ActivityCompat.checkSelfPermission(activityInterface.getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
		Logger.info(PLUGIN_NAME, "Request permission result:" + result);
		return result == PackageManager.PERMISSION_GRANTED;
	}

	/* (non-Javadoc)
	 * @see com.iflytek.mobilex.hybrid.plugin.AbsPlugin#onDestroy()
	 */
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		// tearDown gets null because no front-end call is waiting for a reply during destruction.
		if (null != mSendLocTask) {
			mSendLocTask.tearDown(null);
		}

		if(mAddressFuture != null){
			mAddressFuture.cancel(true);
		}

		// The shared client is released last, after the location task has been torn down.
		if (null != mLocationClient) {
			mLocationClient.release();
		}
	}

	/* (non-Javadoc)
	 * @see com.iflytek.mobilex.hybrid.plugin.AbsPlugin#onRequestPermissionResult(int, java.lang.String[], int[])
	 */
	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionResult(requestCode, permissions, grantResults);

		if (REQUEST_PERMISSIONS_LOCATION == requestCode) {
			// 如果获取到权限，开启定位
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startLoc(mOpenCallback, mInterval);
			} else {
				mOpenCallback.result(60002);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.mobilex.hybrid.plugin.AbsPlugin#pluginInitialize()
	 */
	@Override
	protected void pluginInitialize() {
		// The client must exist before execute runs, since open and getLocation hand it to their
		// tasks.
		mLocationClient = new LocationClient(activityInterface.getActivity());
	}

	/* (non-Javadoc)
	 * @see com.iflytek.mobilex.hybrid.plugin.AbsPlugin#requestPermissions(int)
	 */
	@Override
	public void requestPermissions(int requestCode) {
		activityInterface.requestPermissions(this, requestCode, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION});
	}
}
