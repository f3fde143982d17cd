/*
 * Frees Glide's in-memory image cache on request, using the context saved by
 * CheckImageLoaderConfiguration.
 */
package com.galbefen.sdk.business.photo;

import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * 图片加载缓存管理
 */
public class UniversalImageLoadTool {

    /**
     * 释放图片内存缓存（大图预览关闭时调用）；未初始化或不在主线程时不处理
     */
    public static void clear() {
        // The main-thread test matters because Glide's clearMemory must run on the main thread.
        if (CheckImageLoaderConfiguration.appContext != null && Looper.myLooper() == Looper.getMainLooper())
            Glide.get(CheckImageLoaderConfiguration.appContext).clearMemory();
    }
}
