/*
 * Decodes, rotates and saves JPEG images. reviewPicRotate decodes with subsampling, then uses the
 * EXIF angle from readPictureDegree to turn the image upright.
 */
package com.lanterel.jianjiao.comm.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具
 */
public class BitmapUtil {

    /**
     * 按 inSampleSize 读取图片，并按 EXIF 方向旋转为正；读取失败返回 null
     */
    public static Bitmap reviewPicRotate(int inSampleSize, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1 are raised to 1, which decodes at full size. A value of 4 keeps every
        // fourth pixel per side.
        options.inSampleSize = Math.max(1, inSampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        int degree = readPictureDegree(path);
        // An upright image is returned as decoded, with no copy.
        if (degree == 0)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return the source itself, so the source is recycled only when a new
        // bitmap was made.
        if (rotated != bitmap)
            bitmap.recycle();
        return rotated;
    }

    /**
     * 图片 EXIF 中记录的旋转角度
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Flipped or transposed orientations fall through to 0, as do files that cannot be
            // read.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 把图片以 jpg 保存为 dir/fileName，返回文件路径；bitmap 为 null 时返回 null
     */
    public static String saveToSD(Bitmap bitmap, String dir, String fileName) throws IOException {
        if (bitmap == null)
            return null;
        File folder = new File(dir);
        if (!folder.exists())
            folder.mkdirs();
        File file = new File(folder, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90. Write errors surface as IOException, and the path is returned only after
            // the stream closes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
