/*
 * Chooses the cache directory for chat media, and builds paths and temporary files inside it.
 * RecorderUtil gets its recording files here.
 */
package com.lanterel.jianjiao.tencentim.utils;

import android.content.Context;

import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.comm.tools.LogHelper;

import java.io.File;
import java.io.IOException;

/**
 * 聊天文件的缓存目录和临时文件
 */
public class FileUtil {

    /**
     * 缓存目录: the app's external cache when present, else its internal cache.
     */
    private static File getCacheDir() {
        Context context = MyApplication.getContext();
        // The external cache is null when shared storage is unavailable, and the internal cache is
        // used instead. The directory is recreated on every call if it was deleted.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 缓存文件是否存在
     */
    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }

    /**
     * 缓存文件的完整路径
     */
    public static String getCacheFilePath(String fileName) {
        // fileName is relative to the cache directory; for example, "a.amr" resolves to a.amr
        // inside it.
        return new File(getCacheDir(), fileName).getAbsolutePath();
    }

    /**
     * 创建一个临时文件，类型决定文件名前后缀
     */
    public static File getTempFile(FileType type) {
        try {
            // The prefix is the constant's name, so AUDIO gives names beginning with AUDIO,
            // followed by random digits and ".amr". createTempFile rejects a prefix shorter than
            // three characters with IllegalArgumentException, which this catch does not handle.
            return File.createTempFile(type.toString(), type.suffix, getCacheDir());
        } catch (IOException e) {
            LogHelper.e("getTempFile:" + e.getMessage());
            // Falls back to a fresh name so callers always get a usable path.
            return new File(getCacheDir(), type.toString() + System.currentTimeMillis() + type.suffix);
        }
    }

    public enum FileType {
        AUDIO(".amr");

        private final String suffix;

        FileType(String suffix) {
            this.suffix = suffix;
        }
    }
}
