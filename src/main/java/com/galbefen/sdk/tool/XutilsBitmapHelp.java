/*
 * Builds the shared xUtils ImageOptions once, on the first call, and returns that same instance
 * afterwards. Every caller gets identical scaling, caching and gif settings.
 */
package com.galbefen.sdk.tool;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;

/**
 * xUtils 图片加载配置
 */
public class XutilsBitmapHelp {

    private static ImageOptions imageOptions;

    /**
     * 通用图片配置：居中裁剪、使用内存缓存、显示 gif
     */
    public static ImageOptions getImageOptions() {
        if (imageOptions == null) {
            imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setUseMemCache(true)
                    .setIgnoreGif(false)
                    .build();
        }
        return imageOptions;
    }
}
