/*
 * Blurs a bitmap in two passes over one pixel array. doBlur picks the target bitmap (the source
 * itself if allowed and mutable, otherwise a mutable ARGB_8888 copy) and loads its pixels. It then
 * blurs along rows and then along columns and writes the result back. blurPass splits each row or
 * column into red, green and blue arrays and blurs each with blurLine. blurLine uses at to repeat
 * the edge pixels at both ends.
 */
package com.lanterel.jianjiao.ui.widgets.BlurImage;

import android.graphics.Bitmap;

/**
 * Stack blur of a bitmap (a fast approximation of a Gaussian blur): a horizontal and a vertical
 * pass, each a moving weighted sum over 2 * radius + 1 pixels.
 */
public class FastBlurUtil {

    /**
     * @param sentBitmap       source picture
     * @param radius           blur radius in pixels; below 1 returns null
     * @param canReuseInBitmap true to blur sentBitmap itself when it is mutable, false for a copy
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // Either condition returns null, so callers must handle a null result.
        if (sentBitmap == null || radius < 1) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            // The copy is mutable, so setPixels below can write to it. The source is left
            // unchanged.
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One int per pixel, holding the whole image in memory during the blur.
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blurPass(pix, w, h, radius, true);
        // The vertical pass reads the result of the horizontal one, because both work on pix in
        // place.
        blurPass(pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One stack-blur pass along rows (horizontal) or columns; alpha is kept. */
    private static void blurPass(int[] pix, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        // Allocated once per pass and reused for every row or column.
        int[][] channels = new int[3][len];
        int[][] out = new int[3][len];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                // Pixels are stored row by row: for example, x = 3, y = 2 in a 10-wide image is
                // index 23.
                int p = pix[horizontal ? line * w + i : i * w + line];
                channels[0][i] = (p >> 16) & 0xff;
                channels[1][i] = (p >> 8) & 0xff;
                channels[2][i] = p & 0xff;
            }
            for (int c = 0; c < 3; c++) {
                blurLine(channels[c], out[c], len, radius);
            }
            for (int i = 0; i < len; i++) {
                int idx = horizontal ? line * w + i : i * w + line;
                // The top byte (alpha) is kept from the input, and only red, green and blue are
                // replaced.
                pix[idx] = (pix[idx] & 0xff000000) | (out[0][i] << 16) | (out[1][i] << 8) | out[2][i];
            }
        }
    }

    /**
     * Weighted sum over i-radius..i+radius with weights rising from 1 at the window ends to
     * radius + 1 at the centre (edges repeat the end pixels). Moving one step adds the pixels
     * right of i (sumIn) and drops those up to i (sumOut), so each pixel costs O(1).
     */
    private static void blurLine(int[] v, int[] dst, int len, int radius) {
        // The weights add up to (radius + 1) squared. For radius 2 they are 1, 2, 3, 2, 1, which
        // sum to 9.
        long div = (long) (radius + 1) * (radius + 1);
        long sum = 0, sumIn = 0, sumOut = 0;
        // For i = 0, indices below 0 repeat v[0] because of the clamp in at.
        for (int k = -radius; k <= radius; k++) {
            sum += (long) (radius + 1 - Math.abs(k)) * at(v, k, len);
        }
        // At i = 0, sumIn covers indices 1 to radius + 1 and sumOut covers -radius to 0.
        for (int m = 1; m <= radius + 1; m++) {
            sumIn += at(v, m, len);
        }
        for (int m = -radius; m <= 0; m++) {
            sumOut += at(v, m, len);
        }
        for (int i = 0; i < len; i++) {
            // Integer division truncates. The result is at most 255, because a weighted sum of
            // values up to 255 divided by the total weight cannot exceed 255.
            dst[i] = (int) (sum / div);
            // Moving from i to i + 1 adds 1 to every weight right of i and removes 1 from every
            // weight up to i. That change is exactly sumIn - sumOut.
            sum += sumIn - sumOut;
            // Both windows shift one step. sumIn drops i + 1 and gains i + radius + 2, and sumOut
            // gains i + 1 and drops i - radius.
            sumIn += at(v, i + radius + 2, len) - at(v, i + 1, len);
            sumOut += at(v, i + 1, len) - at(v, i - radius, len);
        }
    }

    private static int at(int[] v, int i, int len) {
        // Clamps the index, so reads past either end return the first or last pixel.
        return v[i < 0 ? 0 : (i >= len ? len - 1 : i)];
    }
}
