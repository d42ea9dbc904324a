/*
 * startUpload checks and sets mUploading under mLocker, so each instance queues at most one pass
 * at a time. upload then posts that pass to a Handler bound to a static Looper, which the first
 * constructor creates under the class lock. The pass reads all pending logs, uploads each one, and
 * removes those the uploader accepts. An UploadError skips that log, leaving it stored for a later
 * pass. stopUpload clears the flag and any queued task, and shutdown also quits the shared looper.
 */
package com.iflytek.croods.daq.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.iflytek.croods.daq.IDataSource;
import com.iflytek.croods.daq.ILogUploader;
import com.iflytek.croods.daq.IUploadStrategy;
import com.iflytek.croods.daq.exception.UploadError;
import com.iflytek.croods.daq.model.ExpLog;
import com.iflytek.logger.Logger;

import java.util.List;

/**
 * Uploads every pending log one at a time on a background thread shared by all instances. Logs the
 * uploader reports as sent are deleted, then the pass stops and startUpload can run another.
 */
public class SingleUploadStrategy implements IUploadStrategy {
    private static final String TAG = "SingleUploadStrategy";
    /**
     * Shared by every instance; it is null until the first constructor runs and again after
     * shutdown.
     */
    private static Looper sLooper;
    private IDataSource mDataSource;
    private ILogUploader mUploader;
    private boolean mUploading = false;
    private Object mLocker = new Object();
    private Handler mWorkerThreadHandler = null;

    public SingleUploadStrategy(IDataSource dataSource, ILogUploader logUploader) {
        mDataSource = dataSource;
        mUploader = logUploader;

        // The class lock keeps two constructors on different threads from each starting a thread.
        synchronized (SingleUploadStrategy.class) {
            if (sLooper == null) {
                HandlerThread handlerThread = new HandlerThread("SimpleUploadStrategy");
                handlerThread.start();
                sLooper = handlerThread.getLooper();
            }
        }

        // Each instance has its own Handler, so the removal in stopUpload drops only this
        // instance's queued tasks.
        mWorkerThreadHandler = new Handler(sLooper);
    }

    private void upload() {
        mWorkerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                List<ExpLog> logs = mDataSource.getAllPendingLog();
                if (logs != null && !logs.isEmpty()) {
                    for (ExpLog log : logs) {
                        try {
                            boolean uploaded = mUploader.upload(log);
                            if (uploaded) {
                                mDataSource.removeLog(log);
                            }
                        } catch (UploadError ignored) {
                        }
                    }
                }
                // After a single pass only this instance stops; the shared looper keeps running
                // for later passes and other instances.
                stopUpload();
            }
        });
    }

    @Override
    public void shutdown() {
        stopUpload();
        // 关闭looper
        if (sLooper != null) {
            // Quitting ends the shared thread, and clearing sLooper makes the next constructor
            // create a new one.
            sLooper.quit();
            sLooper = null;
            Logger.info(TAG, "Shutdown completely...");
        }
    }

    @Override
    public void startUpload() {
        // Testing and setting mUploading in one synchronized block means only one of two
        // concurrent callers goes on to post a pass.
        synchronized (mLocker) {
            if (mUploading) {
                Logger.info(TAG, "Logger is uploading...");
                return;
            }

            mUploading = true;
        }

        upload();
    }

    @Override
    public void stopUpload() {
        if (mWorkerThreadHandler != null) {
            mUploading = false;
            // A null token removes every callback and message posted through this handler; a task
            // that is already running is not interrupted.
            mWorkerThreadHandler.removeCallbacksAndMessages(null);
            Logger.info(TAG, "Upload stopped, but you still can startUpload.");
        }
    }
}
