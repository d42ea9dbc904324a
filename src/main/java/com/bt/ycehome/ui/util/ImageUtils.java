/*
 * Shrinks a bitmap so that its longer side is at most MAX_SIDE pixels, writes the result as a JPEG
 * at quality 50 to the given path, and returns the shrunk bitmap. A null input returns null and
 * writes nothing.
 */
package com.bt.ycehome.ui.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    // 长边最大像素
    private static final int MAX_SIDE = 1024;

    /**
     * 图片调整大小并压缩一半后保存到path，返回调整后的图片
     */
    public static Bitmap saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The scale is capped at 1, so small images are never enlarged. For example, 4000x3000
        // gives 1024/4000 = 0.256 and an output of 1024x768, while 800x600 keeps a scale of 1.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));
        // Math.max keeps each side at least one pixel. For example, 5000x2 scales the 2 to 0.41,
        // which rounds to 0 and is raised to 1.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            scaled.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return scaled;
    }
}
