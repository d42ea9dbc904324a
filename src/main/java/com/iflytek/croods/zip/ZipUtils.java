/*
 * Wraps zip4j to open, extract and password-check zip archives. getValidZipFile opens an archive
 * with GBK entry names and returns it only if zip4j accepts it. unZip extracts it on zip4j's own
 * thread and polls its ProgressMonitor through a Handler, reporting start, progress, success or
 * failure to an UnzipListener. verifyPassword checks a password by reading every entry in full.
 * The methods share the ZipFile object, so a password set on it by one call stays set for the
 * next.
 */
package com.iflytek.croods.zip;

import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.mobilex.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ZipUtils {

    // 进度轮询间隔（毫秒）
    private static final int PROGRESS_INTERVAL_MS = 20;

    public static ZipFile getValidZipFile(String path) {
        ZipFile zipModel = null;
        try {
            zipModel = new ZipFile(path);
            // The charset is set before validation reads the headers, so entry names stored in GBK
            // decode as such.
            zipModel.setFileNameCharset("GBK");

            // Returns null both for a path zip4j cannot open and for a file that is not a valid
            // archive.
            if (zipModel.isValidZipFile()) {
                return zipModel;
            } else {
                return null;
            }
        } catch (ZipException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void unZip(ZipFile zipModel, String password, String destPath,
                             UnzipListener unzipListener) throws ZipException {

        if (zipModel == null) {
            throw new ZipException("Zip Model is null");
        }

        File outputFile = new File(destPath);
        if (outputFile.isDirectory() && !outputFile.exists()) {
            outputFile.mkdir();
        }

        // A null or empty password leaves any password already set on the model unchanged.
        if (!TextUtils.isEmpty(password)) {
            zipModel.setPassword(password);
        }

        ProgressMonitor progressMonitor = zipModel.getProgressMonitor();
        // With run-in-thread on, extractAll returns at once while the work continues elsewhere, so
        // progress has to be polled.
        zipModel.setRunInThread(true);
        // 异步解压
        zipModel.extractAll(destPath);
        // Without a listener the extraction still runs, but nothing is notified when it ends.
        if (unzipListener == null) {
            return;
        }

        unzipListener.start();

        // The Handler binds to the calling thread's Looper, so unZip must run on a thread that has
        // one; all listener callbacks arrive on that thread.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {

            // Starts at -1 so that the first poll reports even 0%.
            private int prePercent = -1;

            @Override
            public void run() {
                // 失败或取消
                if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR || progressMonitor.getResult() == ProgressMonitor.RESULT_CANCELLED) {
                    unzipListener.fail();
                    // 删除已经解压一半的文件夹
                    FileUtils.deleteFile(destPath);
                    handler.removeCallbacks(this);
                    return;
                }

                // 成功（解压结束后状态回到READY）
                int percent = progressMonitor.getPercentDone();
                if (progressMonitor.getState() == ProgressMonitor.STATE_READY) {
                    unzipListener.success(destPath);
                    handler.removeCallbacks(this);
                    return;
                }

                // 只有百分比发生变化时才更新
                if (percent > prePercent) {
                    unzipListener.progress(percent);
                    prePercent = percent;
                }

                // 继续
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        };
        // start() has already been called synchronously; the first poll follows 20 ms later.
        handler.postDelayed(runnable, PROGRESS_INTERVAL_MS);
    }

    /**
     * 验证zip包的密码是否正确<br>
     * 正确返回true之前需要保证传入的zip model是有效的zip文件，即getValidZipFile方法的调用
     */
    public static boolean verifyPassword(ZipFile zipModel, String password) {

        // A null model or an empty password is rejected before the archive is touched.
        if (zipModel == null) {
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            return false;
        }

        try {
            // 为model指定解压密码
            zipModel.setPassword(password);

            // 读取每个文件的全部内容以校验密码
            List<FileHeader> headerList =
                    zipModel.getFileHeaders();
            // Each entry is read to the end so that any ZipException or IOException raised while
            // decrypting surfaces here and turns into false.
            for (FileHeader fileHeader : headerList) {
                InputStream is = zipModel.getInputStream(fileHeader);
                byte[] buff = new byte[1024 * 16];
                while (is.read(buff) != -1) {
                }
                is.close();
            }
            // An archive with no entries returns true for any non-empty password.
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            // 包括ZipException 和IOException
            return false;
        }
    }
}
