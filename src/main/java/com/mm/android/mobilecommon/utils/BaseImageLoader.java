package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseImageLoader {
    private static ImageLoader sImageLoader;

    private static void init(Context context) {
        sImageLoader = ImageLoader.getInstance();
        // 3145728 bytes is 3 × 1024 × 1024, a 3 MB memory cache. Disc cache files are named by an
        // MD5 hash of the URI, and queued loads run first in, first out.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).threadPriority(Thread.NORM_PRIORITY)
                .memoryCacheSize(3145728).tasksProcessingOrder(QueueProcessingType.FIFO).build();
        ImageLoader.getInstance().init(config);
    }

    public static void display(ImageView iv, String path) {
        if (sImageLoader == null) {
            init(iv.getContext());
        }
        sImageLoader.displayImage("file://" + path, iv);
    }

    public static void display(ImageView iv, String path, DisplayImageOptions options) {
        if (sImageLoader == null) {
            init(iv.getContext());
        }
        sImageLoader.displayImage("file://" + path, iv, options);
    }

    public static void displayAndClearMemory(ImageView iv, String path, DisplayImageOptions options) {
        if (sImageLoader == null) {
            init(iv.getContext());
        }
        sImageLoader.clearMemoryCache();
        sImageLoader.displayImage("file://" + path, iv, options);
    }

    public static void clearMemoryCache() {
        if (sImageLoader != null) {
            sImageLoader.clearMemoryCache();
        }
    }

    public static void pause() {
        if (sImageLoader != null && sImageLoader.isInited()) {
            sImageLoader.pause();
        }
    }

    public static void resume() {
        if (sImageLoader != null && sImageLoader.isInited()) {
            sImageLoader.resume();
        }
    }

}
