/*
 * Callback reporting image load progress as a percentage, a completion flag and any failure
 * exception.
 */
package com.lanterel.jianjiao.comm.tools.glide;

import com.bumptech.glide.load.engine.GlideException;

/**
 * 用来监听图片加载进度
 */
public interface OnGlideImageViewListener {
    void onProgress(int percent, boolean isDone, GlideException exception);
}
