/*
 * Wraps Glide. Each display overload only chooses RequestOptions and goes through with(), which
 * picks the request manager and skips loads for a finishing or destroyed Activity. The target
 * overload always uses the application context. getViewBitmap and getBitmapFromView draw a
 * drawable or a whole view into a new ARGB_8888 bitmap.
 */
package com.lanterel.jianjiao.comm.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 图片加载（Glide）
 */
public class BitmapHelp {

    /**
     * 圆角图的圆角半径（dp）
     */
    private static final int CORNER_DP = 8;

    /**
     * 界面已销毁时返回 null（此时 Glide 不能再开始加载）
     */
    private static RequestManager with(Context context) {
        // A null context falls back to the application context.
        if (context == null)
            context = UiUtils.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Returning null makes display skip the load silently instead of calling Glide with a
            // dead Activity.
            if (activity.isFinishing() || activity.isDestroyed())
                return null;
        }
        return Glide.with(context);
    }

    private static void display(Context context, ImageView imageView, String url, RequestOptions options) {
        RequestManager manager = with(context);
        // A dead screen or a null ImageView makes this do nothing.
        if (manager != null && imageView != null)
            manager.load(url).apply(options).into(imageView);
    }

    public static void display(Context context, ImageView imageView, String url) {
        display(context, imageView, url, new RequestOptions());
    }

    /**
     * @param resId 加载中、失败时显示的图片
     */
    public static void display(Context context, ImageView imageView, String url, int resId) {
        // The same resource is shown both while loading and on failure.
        display(context, imageView, url, new RequestOptions().placeholder(resId).error(resId));
    }

    /**
     * @param isCircle 是否裁成圆形（头像）
     */
    public static void display(Context context, ImageView imageView, String url, boolean isCircle) {
        display(context, imageView, url, isCircle ? RequestOptions.circleCropTransform() : new RequestOptions());
    }

    public static void display(Context context, ImageView imageView, String url, int resId, boolean isCircle) {
        RequestOptions options = new RequestOptions().placeholder(resId).error(resId);
        // The circle crop is added on top of the placeholder options instead of replacing them.
        display(context, imageView, url, isCircle ? options.circleCrop() : options);
    }

    /**
     * 加载为 BitmapDrawable 交给 target（背景图、地图标记等）
     */
    public static void display(String url, SimpleTarget<BitmapDrawable> target, boolean isCircle) {
        // Uses the application context, so the load is not tied to any screen's lifecycle.
        Glide.with(UiUtils.getContext()).as(BitmapDrawable.class).load(url)
                .apply(isCircle ? RequestOptions.circleCropTransform() : new RequestOptions()).into(target);
    }

    /**
     * 圆形头像
     */
    public static void displayBound(Context context, ImageView imageView, String url) {
        display(context, imageView, url, true);
    }

    /**
     * 居中裁剪后加圆角
     */
    public static void displayBoundCorner(Context context, ImageView imageView, String url) {
        // The 8 dp radius is converted to pixels with rounding: at density 3 it is 24 + 0.5,
        // truncated to 24.
        int radius = (int) (CORNER_DP * UiUtils.getResource().getDisplayMetrics().density + 0.5f);
        display(context, imageView, url, new RequestOptions().centerCrop().transform(new RoundedCorners(radius)));
    }

    /**
     * 图片或 gif（gif 会播放），缓存原始数据
     */
    public static void displayGif(Context context, ImageView imageView, String url) {
        // DATA caches the downloaded bytes, so gifs reload from disk still animated.
        display(context, imageView, url, new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA));
    }

    /**
     * ImageView 当前显示内容的副本；没有图片时为整个控件的截图
     */
    public static Bitmap getViewBitmap(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null)
            return getBitmapFromView(imageView);
        // Drawables with no intrinsic size report -1 and fall back to the view size. The size is
        // at least 1 because createBitmap rejects zero.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, imageView.getWidth());
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, imageView.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The original bounds are restored after drawing so the ImageView's own display is not
        // shifted.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        drawable.setBounds(bounds);
        return bitmap;
    }

    /**
     * 控件截图（新建的 Bitmap，调用方可回收）
     */
    public static Bitmap getBitmapFromView(View view) {
        // Clamped to 1 so a view not yet laid out still yields a valid 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
