/*
 * Wraps Glide request building for one ImageView and reports the start, success or failure of a
 * URL's load to a listener. requestBuilder reports the start at once and attaches a
 * RequestListener for the two outcomes. notifyProgress forwards only events for the URL set with
 * setOnGlideImageViewListener, or for every URL when that URL is null. No intermediate percentages
 * are ever reported.
 */
package com.lanterel.jianjiao.comm.tools.glide;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 给一个 ImageView 加载图片并报告加载状态：开始时 (0, false)，完成时 (100, true)，失败时 (0, true, 异常)
 */
public class GlideImageLoader {

    /**
     * Only its context is used, to get the Glide request manager; the caller decides the target
     * with into.
     */
    private final ImageView imageView;
    private String url;
    private OnGlideImageViewListener listener;

    private GlideImageLoader(ImageView imageView) {
        this.imageView = imageView;
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    /**
     * 监听 url 的加载状态
     */
    public void setOnGlideImageViewListener(String url, OnGlideImageViewListener listener) {
        // Must be called before requestBuilder, because the start event is sent while the request
        // is being built and a listener set later misses it.
        this.url = url;
        this.listener = listener;
    }

    /**
     * 构建 url 的加载请求（调用方再 into）
     */
    public RequestBuilder<Drawable> requestBuilder(final String url, RequestOptions options) {
        // The start is reported when the request is built, not when loading begins, so it fires
        // even if the caller never calls into.
        notifyProgress(url, 0, false, null);
        return Glide.with(imageView.getContext()).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                notifyProgress(url, 0, true, e);
                // Returning false lets Glide go on with its normal handling of the target, such as
                // showing an error placeholder or the image.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                notifyProgress(url, 100, true, null);
                return false;
            }
        });
    }

    private void notifyProgress(String url, int percent, boolean isDone, GlideException exception) {
        // With a listener registered for a.jpg, events from a b.jpg request built by the same
        // loader are ignored.
        if (listener != null && (this.url == null || this.url.equals(url)))
            listener.onProgress(percent, isDone, exception);
    }
}
