/*
 * Acts on the result of an update check on the UI thread. With no app update it goes straight to
 * resource updates: an empty list just records the server time, and otherwise a ResourceHandler
 * downloads the resources and reports back through mHandler. With an app update it shows a
 * non-cancelable dialog. OK enqueues the APK with the system DownloadManager, while Cancel either
 * finishes the activity (update mode 1) or continues with resources. Status codes sent to mHandler
 * reach the caller's Handler.Callback, and a successful resource update saves its time under
 * CrossLadder.LAST_UPGRADE_TIME.
 */
package com.iflytek.croods.cross.foundation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.croods.cross.update.resource.DownloadFailed;
import com.iflytek.croods.cross.update.resource.ResourceDownloadInfo;
import com.iflytek.croods.cross.update.resource.ResourceHandler;
import com.iflytek.croods.cross.update.vo.AppVO;
import com.iflytek.croods.cross.update.vo.ResourceVO;
import com.iflytek.croods.cross.update.vo.UpgradeVO;
import com.iflytek.logger.Logger;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.constants.CrossConstants;
import com.iflytek.mobilex.utils.MD5Util;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.bramevan.loan.sdk.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class CrossVersionHandler implements IVersionHandler {

	private static final String TAG = "CrossVersionHandler";
	/** 下载ID */
	public static final String DOWNLOAD_ID = "croods.upgrade.download.id";
	/** 保存APP的目录名称 */
	private static final String APK_DOWNLOAD_DIR = "download";
	/** APP文件名称后缀*/
	private static final String APK_SUFFIX = ".apk";
	/** 下载资源文件到此 */
	private static final String RES_DOWNLOAD_DIR = CrossConstants.ROOT_PATH + "resources/";
	/** 不需要升级 */
	public static final int DISPOSE_EMPTY = 113;
	/** APP正在下载 */
	public static final int APK_DOWNLOADING = 114;
	/** APP下载失败 */
	public static final int APK_DOWN_FAILED = 115;

	/** Activity */
	private Activity mActivity;
	/** 升级任务处理 */
	private Handler mHandler = null;

	/**
	 * The Handler binds to the calling thread's Looper, so build this on a looper thread such as
	 * the UI thread. Android gives each message to the callback first, and MyHandler.handleMessage
	 * runs only when the callback returns false.
	 */
	public CrossVersionHandler(Activity activity, Handler.Callback callback) {
		this.mActivity = activity;
		mHandler = new MyHandler(this, callback);
	}

	private static class MyHandler extends Handler {
		/**
		 * Held weakly so that queued messages do not keep this object and its Activity reachable.
		 * Messages arriving after it is collected are ignored.
		 */
		private WeakReference<CrossVersionHandler> mVersionHandler = null;

		public MyHandler(CrossVersionHandler handler, Callback callback) {
			super(callback);
			mVersionHandler = new WeakReference<CrossVersionHandler>(handler);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public void handleMessage(Message msg) {
			final CrossVersionHandler weakRef = mVersionHandler.get();
			if (null == weakRef) {
				return;
			}

			// The cast is unchecked for other message types, but unboxing happens only for
			// DISPOSE_SUCCESS, so empty messages with a null obj pass through without error. A
			// value of -1 is never stored.
			Long upgradeAt = (Long) msg.obj;
			// 资源更新完成后保存更新时间
			if (ResourceHandler.DISPOSE_SUCCESS == msg.what) {
				if (-1 != upgradeAt.longValue()) {
					PreferencesUtils.putLong(weakRef.mActivity, CrossLadder.LAST_UPGRADE_TIME, upgradeAt);
				}
			}
		}
	}

	/**
	 * 下载App
	 * 
	 * @param appInfo
	 *            App的信息
	 */
	private void downloadAPK(final AppVO appInfo) throws DownloadFailed {
		// setDestination runs before enqueue, so any DownloadFailed it throws leaves nothing
		// queued and no ID saved.
		DownloadManager downloadManager = (DownloadManager) mActivity
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(appInfo.getUpdateAddr());
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// 设置下载文件存放的位置
		setDestination(request, appInfo);
		// 设置通知栏显示文字
		request.setDescription(appInfo.getUpdateDesc());
		// 下载中及下载完成后都显示通知条
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setTitle(appInfo.getUpdateName());
		// 设置文件类型
		request.setMimeType("application/vnd.android.package-archive");
		// 设置此次下载被MediaScanner扫描
		request.allowScanningByMediaScanner();
		// 设置下载进度显示在系统的 下载管理中显示
		request.setVisibleInDownloadsUi(true);
		// 开始下载
		long downloadId = downloadManager.enqueue(request);
		// 保存下载ID，以备后面获取当前进度使用
		PreferencesUtils.putLong(mActivity, DOWNLOAD_ID, downloadId);
	}

	/**
	 * 处理资源更新
	 * 
	 * @param resources
	 *            资源更新列表
	 * @param upgradeAt
	 *            更新时间戳
	 */
	private void handleResUpdate(final List<ResourceVO> resources, long upgradeAt) {
		// Even with nothing to download, the server time is stored so that the next check in
		// CrossLadder starts from it. The callback then receives DISPOSE_EMPTY.
		if (null == resources || resources.isEmpty()) {
			Logger.info(TAG, "Resource is null, last update time:" + upgradeAt);
			if (-1 != upgradeAt) {
				PreferencesUtils.putLong(mActivity, CrossLadder.LAST_UPGRADE_TIME, upgradeAt);
			}
			mHandler.sendEmptyMessage(CrossVersionHandler.DISPOSE_EMPTY);
			return;
		}

		// 执行资源下载
		ResourceDownloadInfo rdi = new ResourceDownloadInfo(
			resources,
			upgradeAt,
			RES_DOWNLOAD_DIR,
			ConfigParser.getDestinationDir());
		// ResourceHandler reports to mHandler. A DISPOSE_SUCCESS message is expected to carry the
		// Long update time that MyHandler saves.
		new ResourceHandler(mHandler, rdi).start();
	}

	/**
	 * 设置App下载存放路径
	 * @param request 下载请求
	 * @param appInfo App信息
	 */
	private void setDestination(DownloadManager.Request request, final AppVO appInfo)
		throws DownloadFailed {

		// Each check below throws DownloadFailed, which the dialog turns into APK_DOWN_FAILED. The
		// cases are: no directory, a directory that cannot be created, or a path that is a plain
		// file.
		File file = Environment.getExternalStoragePublicDirectory(APK_DOWNLOAD_DIR);
		if (null == file) {
			throw new DownloadFailed("file is null");
		}
		if (!file.exists() && !file.mkdirs()) {
			throw new DownloadFailed("cannot mkdirs");
		}
		if (file.exists() && !file.isDirectory()) {
			throw new DownloadFailed("file is not directory");
		}

		// 根据应用的名称和版本的MD5生成文件名
		String saveFile = MD5Util.encode(appInfo.getUpdateName() + appInfo.getUpdateVer())
				+ APK_SUFFIX;

		// The file name is the MD5 of the update name plus the version; for example, name App and
		// version 2.1 hash the string App2.1. The same version therefore always maps to the same
		// file in the public download directory.
		Uri uri = Uri.withAppendedPath(Uri.fromFile(file), saveFile);
		request.setDestinationUri(uri);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.iflytek.croods.cross.update.IVersionHandler#handleVersion(com.iflytek
	 * .croods.cross.update.vo.UpgradeVO)
	 */
	@Override
	public void handleVersion(final UpgradeVO vo) {
		// A null result sends DISPOSE_EMPTY without touching the stored upgrade time.
		if (null == vo) {
			Logger.error(TAG, "Null from server.");
			mHandler.sendEmptyMessage(DISPOSE_EMPTY);
			return;
		}

		final AppVO appVO = vo.getAppVO();
		final List<ResourceVO> resVOs = vo.getResVOs();
		final long upgradeAt = vo.getLatestUpdateTime();

		// Resources are processed here only when there is no app update. With an app update they
		// wait for the user's choice, and choosing OK never processes them.
		if (null == appVO) {
			handleResUpdate(resVOs, upgradeAt);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		String updateDesc = appVO.getUpdateDesc();
		if (TextUtils.isEmpty(updateDesc)) {
			updateDesc = mActivity.getString(R.string.version_content);
		}
		builder.setMessage(updateDesc);
		builder.setTitle(mActivity.getString(R.string.version_title, appVO.getUpdateVer()));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					downloadAPK(appVO);
					// Sent only after enqueue has succeeded. Failures send APK_DOWN_FAILED
					// instead, and the dialog closes either way.
					mHandler.sendEmptyMessage(APK_DOWNLOADING);
				} catch (DownloadFailed e) {
					Logger.warnWithThrowable(TAG, e.getMessage(), e);
					mHandler.sendEmptyMessage(APK_DOWN_FAILED);
				}

				dialog.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// 更新模式为1时取消即退出
				if (appVO.getUpdateMode() == 1) {
					// In update mode 1, cancelling closes the activity and skips the resource
					// update entirely.
					dialog.dismiss();
					mActivity.finish();
					return;
				}

				handleResUpdate(resVOs, upgradeAt);
				dialog.dismiss();
			}
		});

		// Back presses cannot dismiss the dialog, so one of the two buttons always decides what
		// happens next.
		builder.setCancelable(false);
		builder.show();
	}
}
