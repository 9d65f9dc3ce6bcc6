/*
 * Glide module that puts the image disk cache in AppConfig.imageDir with a size cap and registers
 * no extra components.
 */
package com.velriria.smartduty.config;

import android.content.Context;
import android.support.annotation.Keep;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide自定义磁盘缓存类
 */

@Keep
public class GlideCache implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //指定缓存路径
        //指定缓存文件的总大小
        int maxSize = 50 * 1000000;
        // maxSize is 50,000,000 bytes, a decimal 50 MB rather than 50 MiB.
        builder.setDiskCache(new DiskLruCacheFactory(AppConfig.imageDir, maxSize));
    }
}
