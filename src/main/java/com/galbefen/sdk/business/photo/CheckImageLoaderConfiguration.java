/*
 * Records the application context and makes Glide build its singleton early.
 * UniversalImageLoadTool reads that stored context, so clear() does nothing until this has run.
 */
package com.galbefen.sdk.business.photo;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * 图片加载器初始化检查：图片由 Glide 加载，首次使用时按应用上下文初始化
 */
public class CheckImageLoaderConfiguration {

    /**
     * 已初始化的应用上下文，供 UniversalImageLoadTool 使用
     */
    static Context appContext;

    public static void checkImageLoaderConfiguration(Context context) {
        appContext = context.getApplicationContext();
        Glide.get(appContext);
    }
}
