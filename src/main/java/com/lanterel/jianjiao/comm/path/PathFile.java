/*
 * Builds every cache path once, at class load, from a single base directory.
 */
package com.lanterel.jianjiao.comm.path;

import android.content.Context;

import com.lanterel.jianjiao.comm.tools.UiUtils;

import java.io.File;

/**
 * 缓存文件路径：都在应用的外部私有目录（不可用时为内部 files 目录）下，启动页创建这些目录
 */
public class PathFile {

    /**
     * Static fields initialize in textual order, so this must stay first; otherwise the paths
     * below would start with "null". Loading the class calls UiUtils.getContext(), which must
     * already return a context by then.
     */
    public static String cacheMainPath = getMainPath();

    public static String PHOTOCACHEPIC = cacheMainPath + "/photo";                  // 图片缓存
    public static String CACHEWEBVIEW = cacheMainPath + "/webview";                 // 网页缓存
    public static String CACHEVIDEO = cacheMainPath + "/video/";                    // 视频、语音缓存（直接拼文件名）
    public static String CACHELOG = cacheMainPath + "/log";                         // 日志目录
    public static String XUTILS_CACHE = cacheMainPath + "/xutils";
    public static String GIF_TEST = cacheMainPath + "/gif";

    public static String FILE_PATH_CACHELOG = CACHELOG + "/log.txt";                // 日志文件
    public static String FILE_PATH_CACHEEXCEPTION = CACHELOG + "/exception.txt";    // 异常日志文件

    private static String getMainPath() {
        Context context = UiUtils.getContext();
        File dir = context.getExternalFilesDir(null);
        // Falls back to internal storage when external storage is missing or the directory cannot
        // be created.
        if (dir == null || (!dir.exists() && !dir.mkdirs()))
            dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }
}
