/*
 * Background thread that downloads every resource archive into a temporary directory, unzips
 * everything found there into the destination directory, and reports progress to a Handler. run
 * fixes the order: download all, send DOWNLOAD_SUCCESS, decompress, then send DISPOSE_SUCCESS
 * carrying the last update time. Any exception ends the run with DISPOSE_FAILED. The temporary
 * directory is deleted in every case, so only the unzipped output remains.
 */
package com.iflytek.croods.cross.update.resource;

import android.os.Handler;
import android.text.TextUtils;

import com.iflytek.croods.cross.update.vo.ResourceVO;
import com.iflytek.logger.Logger;
import com.iflytek.mobilex.utils.FileUtils;
import com.iflytek.mobilex.utils.ZipUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ResourceHandler extends Thread {

    // Constants
    private static final String TAG = ResourceHandler.class.getSimpleName();

    /**
     * Message what codes sent to mHandler; they are delivered on the handler's own thread, not on
     * this one.
     */
    public static final int DISPOSE_FAILED = 112;
    public static final int DISPOSE_SUCCESS = 111;
    public static final int DOWNLOAD_SUCCESS = 110;

    // Resource
    private Handler mHandler = null;
    /**
     * Read between written chunks; when true, the current download aborts with DownloadFailed.
     */
    private boolean mIsCancelled = false;
    private ResourceDownloadInfo mDownloadInfo = null;

    /**
     * Instantiates a new resource handler. Progress messages are sent to the given handler.
     *
     * @param handler the handler that receives the messages.
     * @param downloadInfo the resources to download and where to put them.
     */
    public ResourceHandler(Handler handler, ResourceDownloadInfo downloadInfo) {
        this.mHandler = handler;
        this.mDownloadInfo = downloadInfo;
    }

    /**
     * <p>Close stream</p>
     *
     * @param stream The stream
     */
    public static void closeStream(Closeable stream) {
        // Null is ignored and close errors are only printed, so cleanup in finally never throws.
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * <p>Decompress resource file</p>
     *
     * @throws IOException While unzipping fails.
     * @throws DownloadFailed While the resource directory cannot be listed.
     */
    private void decompress() throws IOException, DownloadFailed {
        String resourceDir = mDownloadInfo.getResourceDir();
        File file = new File(resourceDir);
        // listFiles returns null when the path is not a directory or cannot be read, and that is
        // reported as a failure.
        File[] zips = file.listFiles();
        if (null == zips) {
            Logger.warn(TAG, "Decompress get null.");
            throw new DownloadFailed("No file in " + resourceDir);
        }
        String destinationDir = mDownloadInfo.getDestinationDir();
        // Every file in resourceDir is unzipped, whatever its name, so that directory must hold
        // only the archives this run downloaded.
        for (File f : zips) {
            // Decompress files.
            ZipUtil.unzip(f.getAbsolutePath(), destinationDir);
        }
    }

    /**
     * <p>Download resources from remote.</p>
     *
     * @throws IOException              Exception happened.
     * @throws DownloadFailed Download failed exception.
     */
    private void download() throws IOException, DownloadFailed {
        List<ResourceVO> resVos = mDownloadInfo.getResVos();
        URLConnection connection;

        if (null == resVos) {
            throw new DownloadFailed("Resouce is null");
        }
        // Traverse all resources.
        for (ResourceVO res : resVos) {
            // Null entries are skipped. An empty list downloads nothing and still reaches
            // decompress.
            if (null == res) {
                continue;
            }
            // Each resource opens its own connection. Its file is written under resourceDir, and a
            // file with the same name overwrites an earlier one.
            connection = prepareConnection(res.getUpdateAddr());
            download(connection);
        }
    }

    /**
     * <p>Download to local file system.</p>
     *
     * @param connection             The connection.
     * @throws DownloadFailed While the stream is empty or the task is cancelled.
     * @throws IOException While network communicates with exception{@link IOException}.
     */
    private void download(URLConnection connection) throws DownloadFailed, IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        String fileName = getDownloadFilePath(connection);

        try {
            is = connection.getInputStream();
            fos = new FileOutputStream(fileName);
            byte[] buffer = new byte[1024 * 128];
            // A stream that ends at once is treated as a failed download rather than an empty
            // file.
            int len = is.read(buffer);

            if (-1 == len) {
                throw new DownloadFailed("Cannot read from stream.");
            }
            // Cancellation is checked before each write. A partial file is left behind but is
            // removed by the finally block in run.
            do {
                if (mIsCancelled) {
                    throw new DownloadFailed("Task cancelled.");
                }
                fos.write(buffer, 0, len);
                len = is.read(buffer);
            } while (-1 != len);
        } finally {
            // Close the stream.
            closeStream(is);
            closeStream(fos);
        }
    }

    /**
     * <p>Get the path of file that should be saved.</p>
     *
     * @param connection The connection.
     * @return The absolute path.
     */
    private String getDownloadFilePath(URLConnection connection) {
        URL url = connection.getURL();
        // Try to get header decide file name.
        String disposition = connection.getHeaderField("Content-Disposition");
        String fileName;
        int idx;

        if (null == disposition || disposition.length() < 1) {
            if (null != url) {
                fileName = url.getFile();
            } else {
                fileName = null;
            }
        } else {
            fileName = disposition;
        }
        if (null != fileName && -1 != (idx = fileName.lastIndexOf("/"))) {
            fileName = fileName.substring(idx + 1, fileName.length());
        }
        if (TextUtils.isEmpty(fileName)) {
            // Fallback name at second resolution, for example 20240101120000, so two unnamed
            // downloads in the same second share one file.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            fileName = format.format(new Date());
        }
        return new File(mDownloadInfo.getResourceDir(), fileName).getAbsolutePath();
    }

    /**
     * <p>Create connection.</p>
     *
     * @param url            The url.
     * @return The connection.
     * @throws DownloadFailed While the resource directory cannot be created.
     * @throws IOException While network communicates with exception{@link IOException}.
     */
    private URLConnection prepareConnection(String url) throws DownloadFailed, IOException {
        String resourceDir = mDownloadInfo.getResourceDir();

        // Called before every resource, so a directory removed mid-run is recreated or fails the
        // run.
        if (!FileUtils.makeDirs(resourceDir)) {
            throw new DownloadFailed("Cannot make dir: " + resourceDir);
        }
        URLConnection connection = new URL(url).openConnection();
        // Both timeouts are 30 000 ms. A stalled connect or read throws an IOException, which run
        // turns into DISPOSE_FAILED.
        connection.setConnectTimeout(1000 * 30);
        connection.setReadTimeout(1000 * 30);
        return connection;
    }

    @Override
    public void run() {
        try {
            download();
            mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
            decompress();
            // The long time is autoboxed into the message obj, so receivers read it as a Long.
            mHandler.obtainMessage(DISPOSE_SUCCESS, mDownloadInfo.getLastUpdateTime()).sendToTarget();
        } catch (Exception e) {
            Logger.warnWithThrowable(TAG, e.getMessage(), e);
            mHandler.sendEmptyMessage(DISPOSE_FAILED);
        } finally {
            // Runs after both success and failure, removing the downloaded archives but not the
            // unzipped destination.
            FileUtils.deleteFile(mDownloadInfo.getResourceDir());
        }
    }

}
