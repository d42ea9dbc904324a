/*
 * Runs a one-shot background check that first unpacks the bundled offline web package when the
 * app's version code has grown past the stored one. It then asks Renovator for updates made since
 * the last stored upgrade time. upgrade starts a new CheckVersion task unless the previous one is
 * still pending or running. The task's result is handed, on the main thread, to the injected
 * IVersionHandler. The preference keys declared here are shared with CrossVersionHandler, which
 * writes the upgrade time back after updates.
 */
package com.iflytek.croods.cross.foundation;

import android.content.Context;
import android.os.AsyncTask;

import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.croods.cross.update.Renovator;
import com.iflytek.croods.cross.update.vo.UpgradeVO;
import com.iflytek.logger.Logger;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.utils.PackageUtils;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.mobilex.utils.ZipUtil;
import com.bramevan.loan.sdk.EnvConfig;

import java.io.IOException;

/**
 * ClassName:CrossLadder ClassDescription: 离线包解压及版本检查
 */
public class CrossLadder {

	private static final String TAG = "CrossLadder";

	/** 上一次版本号 */
	public static final String LAST_VERSION = "last_version_code";
	/** 最近升级时间 */
	public static final String LAST_UPGRADE_TIME = "last_upgrade_time";
	/** 离线包资源压缩文件*/
	private static final String ASSETS_NAME = "cross_web.zip";

	/** 检查更新任务 */
	private CheckVersion mVersionTask = null;

	/**
	 * 升级
	 * 
	 * @param ctx
	 *            上下文
	 * @param versionHandler
	 *            处理升级信息
	 */
	public void upgrade(Context ctx, IVersionHandler versionHandler) {
		Logger.info(TAG, "Current mode:" + EnvConfig.EnvNames.nameOf(0));
		// An AsyncTask instance can execute only once, so a fresh CheckVersion is built for each
		// call. A task counts as busy until its status reaches FINISHED, which happens after
		// onPostExecute.
		if (null != mVersionTask && mVersionTask.getStatus() != AsyncTask.Status.FINISHED) {
			Logger.info(TAG, "Task is executing...");
			return;
		}
		mVersionTask = new CheckVersion(ctx, versionHandler);
		mVersionTask.execute();
	}

	/**
	 * Description: 检查更新任务
	 */
	private static class CheckVersion extends AsyncTask<Void, Void, UpgradeVO> {
		/** 应用的上下文 */
		private Context mContext;
		/** 声明更新处理器 */
		private IVersionHandler mVersionHandler;

		/**
		 * <默认构造函数>
		 * 
		 * @param ctx
		 *            Context 应用的上下文
		 * @param versionHandler
		 *            处理升级信息
		 */
		public CheckVersion(Context ctx, IVersionHandler versionHandler) {
			mContext = ctx;
			mVersionHandler = versionHandler;
		}

		/**
		 * 检测离线包版本并解压包到目标目录
		 * 
		 * @param ctx
		 *            Context 应用的上下文
		 */
		private void checkAndUnzip(Context ctx) {
			// The default of 0 means a first install always unzips. For example, stored 3 and app
			// version 4 unzips, while stored 4 and app version 4 returns at once.
			int lastVersion = PreferencesUtils.getInt(ctx, LAST_VERSION, 0);
			int currentVersion = PackageUtils.getAppVersionCode(ctx);
			if (lastVersion >= currentVersion) {
				return;
			}
			String destDir = ConfigParser.getDestinationDir();
			try {
				ZipUtil.unzipAssets(ctx, ASSETS_NAME, destDir);
				// The version is recorded only after a successful unzip, so an IOException leaves
				// the old value in place and the next run tries again.
				PreferencesUtils.putInt(ctx, LAST_VERSION, currentVersion);
			} catch (IOException e) {
				Logger.warnWithThrowable(TAG, e.getMessage(), e);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected UpgradeVO doInBackground(Void... params) {
			// 检查并执行离线包的解压
			checkAndUnzip(mContext);
			long lastUpdateAt = PreferencesUtils.getLong(mContext, LAST_UPGRADE_TIME);
			return new Renovator().checkFromServer(mContext, lastUpdateAt, 10);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(UpgradeVO upgradeVO) {
			// Without a handler the server result is dropped after logging.
			if (null == mVersionHandler) {
				Logger.error(TAG, "Version Handler is not injected, please check it.");
				return;
			}
			// 处理升级信息
			mVersionHandler.handleVersion(upgradeVO);
		}
	}
}
