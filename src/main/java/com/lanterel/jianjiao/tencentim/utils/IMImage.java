/*
 * Turns a chat picture into a bubble-shaped bitmap, using nine-patch bubble images as masks.
 * getbitmap picks the receive or send bubble. getRoundCornerImage fits the picture to a fixed size
 * and keeps only the pixels inside the bubble, then getShowImage draws that result over the bubble
 * inset by 1 dp so the bubble's edge shows around it. Both bubble bitmaps are decoded once per
 * instance and shared through the lazily created hxi instance.
 */
package com.lanterel.jianjiao.tencentim.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.comm.tools.UiUtils;

/**
 * 把聊天图片裁成气泡形状
 */
public class IMImage {
    public static IMImage hxi;
    public final static int IMG_PIC = 1;
    public final static int IMG_MAP = 2;

    /**
     * Decoded once when the instance is built and reused as the mask for every picture.
     */
    final Bitmap receive = BitmapFactory.decodeResource(MyApplication.getInstance().getApplicationContext().getResources(),
            R.drawable.message_qipao1);
    final Bitmap send = BitmapFactory.decodeResource(MyApplication.getInstance().getApplicationContext().getResources(),
            R.drawable.message_qipao4);

    public static IMImage getInstance() {
        if (hxi == null) {
            hxi = new IMImage();
        }
        return hxi;
    }

    public IMImage() {
    }

    /**
     * Only message_qipao1 selects the receive bubble; any other resource id falls back to the send
     * bubble. The picture is masked first, then framed.
     */
    public Bitmap getbitmap(int resid, Bitmap bitmap, int type) {
        Bitmap bg;
        if (resid == R.drawable.message_qipao1)
            bg = receive;
        else
            bg = send;
        Bitmap img = getRoundCornerImage(bg, bitmap, type);
        img = getShowImage(bg, img);
        return img;
    }

    public static Bitmap getRoundCornerImage(Bitmap bgPic, Bitmap img, int type) {
        int w = img.getWidth(), h = img.getHeight();
        int realWidth = 0, realHeight = 0;
        // Target size in dp: IMG_PIC is 116 x 154 for portrait and 155 x 116 otherwise, square
        // pictures included; IMG_MAP is 213 x 116; any other type leaves both at 0.
        switch (type) {
            //发送图片
            case IMG_PIC:
                if (w < h) {
                    realWidth = UiUtils.dip2px(116);
                    realHeight = UiUtils.dip2px(154);
                } else {
                    realWidth = UiUtils.dip2px(155);
                    realHeight = UiUtils.dip2px(116);
                }
                break;

            case IMG_MAP:
                realWidth = UiUtils.dip2px(213);
                realHeight = UiUtils.dip2px(116);
                break;
            default:
                break;
        }

        float rateX = (float) realWidth / w;
        float rateY = (float) realHeight / h;
        Bitmap rateImg;
        // A picture at least as tall as the target but no wider is cropped from the top-left to
        // the target height and keeps its own width; the mirror case keeps its height. If both
        // sides are smaller, the picture is scaled up by the larger ratio so it covers the target;
        // if both are larger, it is cropped without scaling. Example: a 100 x 300 picture with a
        // 232 x 308 target scales by 2.32 to 232 x 696, and only its top 308 rows are drawn.
        if (w <= realWidth && h >= realHeight) {
            rateImg = Bitmap.createBitmap(img, 0, 0, w, realHeight);
            realWidth = w;
        } else if (w >= realWidth && h <= realHeight) {
            rateImg = Bitmap.createBitmap(img, 0, 0, realWidth, h);
            realHeight = h;
        } else if (realWidth > w && realHeight > h) {
            Matrix matrix = new Matrix();
            if (rateX > rateY) {
                matrix.postScale(rateX, rateX); //长和宽放大缩小的比例
            } else {
                matrix.postScale(rateY, rateY); //长和宽放大缩小的比例
            }
            rateImg = Bitmap.createBitmap(img, 0, 0, w, h, matrix, true);
        } else {
            rateImg = Bitmap.createBitmap(img, 0, 0, realWidth, realHeight);
        }
        Bitmap output = Bitmap.createBitmap(realWidth, realHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect dRect = new Rect(0, 0, realWidth, realHeight);
        final Rect sRect = new Rect(0, 0, realWidth, realHeight);
        paint.setAntiAlias(true);
        // The bubble is painted first and the picture is drawn with SRC_IN, so picture pixels
        // survive only where the bubble is opaque, which gives the output the bubble's outline.
        NinePatch np = new NinePatch(bgPic, bgPic.getNinePatchChunk(), null);
        np.draw(canvas, dRect);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(rateImg, sRect, dRect, paint);
        return output;
    }

    /**
     * Paints the bubble at the image's full size, then scales the whole masked image into a
     * rectangle 1 dp smaller on every side, leaving a 1 dp bubble rim visible.
     */
    public static Bitmap getShowImage(Bitmap bgPic, Bitmap img) {
        int w = img.getWidth(), h = img.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h,
                Bitmap.Config.ARGB_8888);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(output);
        final Rect rect = new Rect(0, 0, w, h);
        NinePatch np1 = new NinePatch(bgPic, bgPic.getNinePatchChunk(), null);
        np1.draw(canvas, rect);
        //图片的粘贴
        int pLeft = UiUtils.dip2px(1);
        int pRight = UiUtils.dip2px(1);
        int pTop = UiUtils.dip2px(1);
        int pBottom = UiUtils.dip2px(1);
        Rect rect2 = new Rect(pLeft, pTop, w - pRight, h - pBottom);
        //原图的大小
        Rect rect1 = new Rect(0, 0, w, h);

        canvas.drawBitmap(img, rect1, rect2, paint);
        return output;
    }

}
