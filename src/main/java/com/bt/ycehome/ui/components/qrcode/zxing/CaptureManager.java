/*
 * Scans barcodes and QR codes from the camera preview or from a picture file, and reports results
 * to a DecodeCallback on the main thread. The camera opens only once resume has been called and
 * the preview surface exists, whichever comes second. It closes on pause or when the surface is
 * lost. Frames are requested one at a time: each one-shot frame is cropped and decoded on a
 * dedicated handler thread. The answer posted back either reports a hit and waits before the next
 * frame, or asks again at once.
 */
package com.bt.ycehome.ui.components.qrcode.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bt.ycehome.ui.components.qrcode.zxing.util.DecodeFormatUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 扫码：打开相机预览，用zxing识别预览帧（取景框区域）或相册图片，结果交给DecodeCallback
 */
public class CaptureManager implements SurfaceHolder.Callback, Camera.PreviewCallback {
    // 扫码模式：条形码
    private static final int BARCODE_MODE = 256;
    // 扫码模式：二维码（768为全部）
    private static final int QRCODE_MODE = 512;
    // 识别成功后再次扫码的间隔
    private static final long RESCAN_DELAY_MS = 2000;
    // 相册图片的最大边长
    private static final int MAX_IMAGE_SIDE = 1024;

    private final Activity activity;
    private final SurfaceView previewView;
    private final View captureContainer;
    private final View cropView;
    private final DecodeCallback callback;
    /**
     * Format and charset hints chosen in the constructor; used by the frame reader and copied for
     * picture decoding.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Used only from the single decode thread, one frame at a time, and reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Asks for exactly one more preview frame, but only while a camera is open and the manager is
     * resumed, so a delayed post after pause or close does nothing.
     */
    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (camera != null && resumed) {
                camera.setOneShotPreviewCallback(CaptureManager.this);
            }
        }
    };

    private Camera camera;
    /**
     * Rotation applied to the preview in degrees; 90 or 270 means frames must be turned before
     * decoding.
     */
    private int displayOrientation;
    /**
     * Tracked so resume knows whether it may open the camera right away.
     */
    private boolean hasSurface;
    private boolean resumed;
    private boolean torchOn;
    private HandlerThread decodeThread;
    /**
     * Created on each resume and cleared on pause; null tells onPreviewFrame that the manager is
     * paused.
     */
    private Handler decodeHandler;

    public CaptureManager(Activity activity, SurfaceView previewView, View captureContainer, View cropView,
                          int scanMode, DecodeCallback callback) {
        this.activity = activity;
        this.previewView = previewView;
        this.captureContainer = captureContainer;
        this.cropView = cropView;
        this.callback = callback;

        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        // scanMode 256 gives only the 1D formats, 512 only QR, and any other value such as 768
        // gives both.
        if (scanMode != QRCODE_MODE) {
            formats.addAll(DecodeFormatUtils.getBarcodeFormats());
        }
        if (scanMode != BARCODE_MODE) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        // Registering here lets surfaceCreated open the camera if resume has already run.
        previewView.getHolder().addCallback(this);
    }

    public void resume() {
        resumed = true;
        // A fresh thread on every resume, since pause quits the previous one and a quit
        // HandlerThread cannot be restarted.
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // If the surface does not exist yet, surfaceCreated opens the camera later.
        if (hasSurface) {
            openCamera(previewView.getHolder());
        }
    }

    public void pause() {
        // Cleared first so frames and results still in flight are dropped by their resumed checks.
        resumed = false;
        closeCamera();
        if (decodeThread != null) {
            // quit discards queued decode tasks; one already running still posts its result, which
            // the resumed checks then ignore.
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
    }

    /** 打开或关闭闪光灯 */
    public void toggleTorch() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // Without torch support, torchOn stays unchanged and nothing happens.
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        // closeCamera resets this flag, so the first toggle after reopening asks for the torch on.
        torchOn = !torchOn;
        parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /** 识别相册图片 */
    public void decodeImage(final String path) {
        // Runs on its own short-lived thread rather than the decode thread, so it works while
        // paused; the callback still arrives on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null path skips decoding and reports the not-found error.
                final Result result = path == null ? null : decodeFile(path);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            // Picture results carry an empty Bundle, as frame results do.
                            callback.onDecodeSuccess(result, new Bundle());
                        } else {
                            callback.onDecodeError(new Exception("未识别到二维码或条形码"));
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (resumed) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released together with the surface; a new surface reopens it only if still
        // resumed.
        hasSurface = false;
        closeCamera();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // A frame can arrive after pause has cleared decodeHandler; it is dropped and no further
        // frame is requested.
        if (decodeHandler == null || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // In portrait the rotated buffer is as wide as the preview is tall: a 1280x720 preview at
        // orientation 90 is decoded as 720x1280, and the crop is computed in that space.
        boolean portrait = displayOrientation == 90 || displayOrientation == 270;
        final int width = portrait ? size.height : size.width;
        final int height = portrait ? size.width : size.height;
        // Crop and sizes are computed here on the main thread because they read view sizes and
        // camera parameters; the decode thread gets only final copies.
        final Rect crop = cropRect(width, height);
        final int frameWidth = size.width;
        final int frameHeight = size.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                byte[] yuv = rotate(data, frameWidth, frameHeight);
                final Result result = decodeFrame(yuv, width, height, crop);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On a hit the next frame waits RESCAN_DELAY_MS; without the delay a code
                        // held in view would be reported on every frame. A miss requests the next
                        // frame at once.
                        if (result != null && resumed) {
                            callback.onDecodeSuccess(result, new Bundle());
                            mainHandler.postDelayed(requestFrame, RESCAN_DELAY_MS);
                        } else {
                            requestFrame.run();
                        }
                    }
                });
            }
        });
    }

    private void openCamera(SurfaceHolder holder) {
        // Reached from both resume and surfaceCreated; the guard stops a second open when both
        // run.
        if (camera != null) {
            return;
        }
        try {
            // Picks the first back-facing camera; when there is none, camera 0 is used.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            // Reloads info for the chosen id, since the loop's last call may describe a different
            // camera.
            Camera.getCameraInfo(cameraId, info);
            camera = Camera.open(cameraId);
            if (camera == null) {
                throw new IllegalStateException("no camera");
            }
            // Mounting angle minus screen rotation: a sensor at 90 with the screen at 0 gives 90
            // (portrait), and with the screen at 90 gives 0.
            displayOrientation = (info.orientation - screenDegrees() + 360) % 360;
            camera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus only where supported; other devices keep their default mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Starts the frame loop; each frame handled in onPreviewFrame requests the next
            // through requestFrame.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Any failure, including a missing permission, releases what was opened and is
            // reported through the callback instead of thrown.
            closeCamera();
            callback.onDecodeError(new Exception("相机打开失败，请检查相机权限"));
        }
    }

    private void closeCamera() {
        // Removing the pending request stops a delayed rescan from reaching a released or reopened
        // camera.
        mainHandler.removeCallbacks(requestFrame);
        if (camera != null) {
            // Clears the one-shot callback before release so no frame is delivered for the
            // released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        torchOn = false;
    }

    private int screenDegrees() {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    // 取景框在容器中的位置换算到（转正后的）预览帧上，取不到时用整帧
    private Rect cropRect(int width, int height) {
        // Both views' window positions are subtracted, so the crop is relative to the container
        // and then scaled to frame pixels. Example: container 1080x1920, crop view 600x600 at
        // offset 240,560, frame 720x1280 gives left 160, top 373, right 560, bottom 773.
        int containerWidth = captureContainer.getWidth();
        int containerHeight = captureContainer.getHeight();
        if (containerWidth > 0 && containerHeight > 0 && cropView.getWidth() > 0 && cropView.getHeight() > 0) {
            int[] container = new int[2];
            int[] crop = new int[2];
            captureContainer.getLocationInWindow(container);
            cropView.getLocationInWindow(crop);
            int left = (crop[0] - container[0]) * width / containerWidth;
            int top = (crop[1] - container[1]) * height / containerHeight;
            Rect rect = new Rect(left, top, left + cropView.getWidth() * width / containerWidth,
                    top + cropView.getHeight() * height / containerHeight);
            // intersect clips the rectangle to the frame in place; no overlap or a zero-size
            // result falls back to the whole frame.
            if (rect.intersect(0, 0, width, height) && rect.width() > 0 && rect.height() > 0) {
                return rect;
            }
        }
        return new Rect(0, 0, width, height);
    }

    // 竖屏时把横向的预览帧（亮度部分）顺时针转90度
    private byte[] rotate(byte[] data, int width, int height) {
        // Orientations 90 and 270 both get the same clockwise turn; others pass through unchanged.
        if (displayOrientation != 90 && displayOrientation != 270) {
            return data;
        }
        // Only the width*height luminance bytes are copied; the chroma part is dropped, which the
        // luminance source below does not read.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) lands in row x, column height-1-y: with width 4 and height
                // 2, pixel (0,0) goes to index 1 and (3,1) to index 6.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        return rotated;
    }

    private Result decodeFrame(byte[] yuv, int width, int height, Rect crop) {
        // The source reads only the crop rectangle; the final false means no horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuv, width, height,
                crop.left, crop.top, crop.width(), crop.height(), false);
        try {
            // decodeWithState reuses the hints set in the constructor; a miss throws
            // ReaderException and becomes null.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Resets the reader after every attempt, hit or miss, so the next frame starts fresh.
            reader.reset();
        }
    }

    private Result decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // First pass reads only the dimensions without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits MAX_IMAGE_SIDE: 4000x3000 tries 4000,
        // 2000, then 1000, so sampleSize is 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Unreadable or non-image files give null and are reported as not found.
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Copies the shared hints and adds TRY_HARDER for a still picture; a separate reader keeps
        // this thread apart from the decode thread's reader.
        Map<DecodeHintType, Object> imageHints = new EnumMap<>(hints);
        imageHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), imageHints);
        } catch (ReaderException e) {
            return null;
        }
    }
}
