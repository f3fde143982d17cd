/*
 * File helpers for recursive delete, existence checks, a streamed MD5 of a file's contents, and
 * saving a Bitmap as a JPEG named by the current time. The MD5 helper calls isExist first, so a
 * missing or empty path gives null rather than an exception.
 */
package com.galbefen.sdk.tool;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具
 */
public class FileTool {

    /**
     * 删除文件；目录则连同其中内容一起删除
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists())
            return;
        // Children are removed first because File.delete only removes an empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles gives null when the directory cannot be read; then only the final delete
            // is tried.
            if (files != null)
                for (File f : files)
                    deleteFile(f);
        }
        file.delete();
    }

    public static boolean isExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 文件内容的 MD5（32 位大写十六进制，与 MD5Tool 一致）；文件不存在返回 null
     */
    public static String getFileMD5(String path) throws IOException {
        if (!isExist(path))
            return null;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Wrapped so callers handle a single exception type.
            throw new IOException(e);
        }
        InputStream in = new FileInputStream(path);
        try {
            // Reading in 8192-byte chunks keeps memory flat for large files.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1)
                digest.update(buffer, 0, len);
        } finally {
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        // b & 0xFF turns the signed byte into 0 to 255 before formatting, so byte -1 prints as
        // "FF". The 16 digest bytes give 32 characters.
        for (byte b : digest.digest())
            sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    /**
     * 把图片以 jpg 保存到 dir 目录下（文件名为当前时间），成功返回 true
     */
    public static boolean saveMyBitmap(Bitmap bitmap, String dir) throws IOException {
        if (bitmap == null || TextUtils.isEmpty(dir))
            return false;
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs())
            return false;
        // The file name is the current time in milliseconds followed by ".jpg".
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 100 is the highest JPEG setting, and the result is whatever compress
            // reports.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.flush();
            out.close();
        }
    }
}
