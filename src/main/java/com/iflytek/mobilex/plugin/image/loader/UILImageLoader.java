/*
 * Wraps one Universal Image Loader instance behind the picker's image-loading interface.
 * getImageLoaderInstance builds the library singleton once, from the app's cache directory and
 * memory class, and keeps it in sInstance; displayImage turns each picker path into a URI string
 * and hands it, with the target size, to that shared loader.
 */
package com.iflytek.mobilex.plugin.image.loader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.iflytek.mobilex.utils.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.a.b.a.c;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

/**
 * UIL选图的图片加载器
 */

public class UILImageLoader implements com.lzy.imagepicker.loader.ImageLoader {

    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";

    private static ImageLoader sInstance;

    /**
     * Any exception while building the options or configuration is swallowed, so this returns
     * null; sInstance then stays null and the next getImageLoaderInstance call tries again.
     */
    private static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = null;
        try {
            File cacheDir = StorageUtils.getOwnCacheDirectory(context);
            DisplayImageOptions options = new DisplayImageOptions.Builder().b(true)
                    .a(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .c(true)
                    .build();

            // Example: a memory class of 128 gives 128 / 4 = 32, then 32 * 1024 * 1024 = 33554432
            // bytes passed to c; the division is integer, so 30 gives 7, not 7.5.
            int memClass = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
            // memory cache gets a quarter of the app's memory class
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                    .b(3)
                    .a()
                    .a(5)
                    .defaultDisplayImageOptions(options)
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .a(new UnlimitedDiskCache(cacheDir))
                    .a(new c(memClass / 4 * 1024 * 1024))
                    .build();
            // init configures the library-wide singleton, so this configuration applies to every
            // caller of ImageLoader.getInstance().
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        } catch (Exception e) {
        }
        return imageLoader;
    }

    /**
     * The context given on the first successful call fixes the cache directory for all later
     * calls, since sInstance is static.
     */
    public static ImageLoader getImageLoaderInstance(Context context) {
        if (sInstance == null) {
            sInstance = getImageLoader(context);
        }
        return sInstance;
    }

    public void clearMemoryCache() {

    }

    /**
     * 根据路径加载图片
     *
     * @param mSelectPath 图片的路径，可能是网络路径，也可能是本地路径
     * @param mImageView  要加载图片的容器
     * @param width       宽
     * @param height      高
     */
    @Override
    public void displayImage(Activity activity, String mSelectPath, ImageView mImageView, int width, int height) {
        ImageSize imageSize = new ImageSize(width, height);
        Uri uri = Uri.parse(mSelectPath);
        String imageUri = null;
        ImageLoader imageLoader = null;
        // Uri.getScheme returns null for a bare path such as /sdcard/a.jpg, so only exact http and
        // https schemes take the first branch.
        String scheme = uri.getScheme();
        if (SCHEME_HTTP.equals(scheme) || SCHEME_HTTPS.equals(scheme)) {
            imageLoader = getImageLoaderInstance(activity);
            imageUri = uri.toString();
        } else {
            imageLoader = getImageLoaderInstance(activity);
            imageUri = Uri.fromFile(new File(mSelectPath)).toString();
        }
        imageLoader.displayImage(imageUri, mImageView, imageSize);
    }

}
