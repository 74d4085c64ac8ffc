/*
 * Sets up the Universal Image Loader singleton at construction. It exposes the disk cache
 * directory and the default display options as singleton bindings. The constructor calls both
 * provider methods directly to build the configuration, so the loader and anything injected from
 * this module share the same settings.
 */
package com.mirotix.ynmessager.app.module;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import dagger.Provides;

import java.io.File;

import javax.inject.Singleton;

@dagger.Module
public class ImageLoaderModule {
    private Context mContext;

    public ImageLoaderModule(Context context) {
        this.mContext = context;
        // The memory cache is an LRU limited to 2 * 1024 * 1024 = 2,097,152 bytes, and each image
        // is kept at only one size. The disk cache lives in providerFile's directory and is capped
        // at 200 files. Load threads run at NORM_PRIORITY - 2, that is 5 - 2 = 3.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(mContext)
                .threadPoolSize(3) // 线程池内加载的数量
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCache(new UnlimitedDiskCache(providerFile()))
                .diskCacheFileCount(200)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(providerDisplayImageOptions())
                .build();
        ImageLoader.getInstance().init(configuration);
    }

    @Provides
    @Singleton
    File providerFile(){
        // The cache directory that StorageUtils resolves for this context; mContext must be set
        // before this is called.
        return StorageUtils.getCacheDirectory(mContext);
    }

    @Provides
    @Singleton
    DisplayImageOptions providerDisplayImageOptions(){
        // Every option built here becomes the loader default unless a display call passes its own
        // options.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)) //淡入动画，时长400毫秒
                .imageScaleType(ImageScaleType.EXACTLY) //按目标尺寸缩放图片
                .build();

        return options;
    }
}
