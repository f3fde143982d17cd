/*
 * Provides two media helpers: taking a frame from a video, and shrinking an image before upload.
 * Compression first picks a power-of-two decode sample from the image width and decodes through
 * BitmapUtil.reviewPicRotate. It then re-encodes as JPEG with falling quality until the result
 * fits a per-image budget derived from the batch size, and writes it to the photo cache directory.
 */
package com.lanterel.jianjiao.comm.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.galbefen.sdk.tool.MD5Tool;
import com.lanterel.jianjiao.comm.path.PathFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片、视频缩略图工具
 */
public class PhotoTool {

    /**
     * 一次上传的图片总大小上限（字节），按张数平分，每张不少于 MIN_IMAGE_BYTES
     */
    private static final int MAX_TOTAL_BYTES = 2 * 1024 * 1024;
    /**
     * Floor for the per-image budget, so large batches still allow a usable size: with 20 images,
     * 2 MB / 20 is about 102 KB, which is raised to 200 KB.
     */
    private static final int MIN_IMAGE_BYTES = 200 * 1024;

    /**
     * 视频第一帧，取不到时返回 null
     */
    public static Bitmap getVideoThumbnail(String videoPath) {
        if (TextUtils.isEmpty(videoPath))
            return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The retriever holds native resources, so it is released on success and on
                // failure alike, and a failing release is only logged.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 压缩待上传的图片：宽度缩到不超过 maxWidth，再降低 jpg 质量直到不超过每张的字节上限
     * （count 为本次上传张数），写到图片缓存目录。返回新文件路径，失败时返回原路径。
     */
    public static String imageCompressForBytes(int count, String path, int maxWidth) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads only the dimensions into options, without allocating pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // The sample doubles while one more halving would still leave the width at or above
            // maxWidth. For outWidth 4000 and maxWidth 1000: 4000/2 = 2000 gives sample 2, 4000/4
            // = 1000 gives 4, and 4000/8 = 500 stops, so the image decodes about 1000 wide. A
            // maxWidth of 0 or less turns scaling off.
            while (maxWidth > 0 && options.outWidth / (sample * 2) >= maxWidth)
                sample *= 2;
            Bitmap bitmap = BitmapUtil.reviewPicRotate(sample, path);
            if (bitmap == null)
                return path;
            // A count of 0 or less is treated as 1. With count 4 the budget is 2097152 / 4 =
            // 524288 bytes; with count 1 it is the full 2 MB.
            int maxBytes = Math.max(MIN_IMAGE_BYTES, MAX_TOTAL_BYTES / Math.max(1, count));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Quality steps down 90, 80, and so on, to 30 at most. If quality 30 still exceeds the
            // budget, those bytes are written anyway.
            while (baos.size() > maxBytes && quality > 30) {
                quality -= 10;
                baos.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            bitmap.recycle();
            File folder = new File(PathFile.PHOTOCACHEPIC);
            folder.mkdirs();
            // The name is the MD5 of the path plus its modification time. An unchanged source
            // always maps to the same cache file, which is overwritten, while an edited source
            // gets a new name.
            File file = new File(folder, MD5Tool.getMD5(path + new File(path).lastModified()) + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                baos.writeTo(out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a failed write, falls back to uploading the original file.
            return path;
        }
    }
}
