/*
 * Lets two optional views start TakePhoto captures or gallery picks, applying compression,
 * orientation correction and optional square cropping to each request. The factory method of
 * builds the helper and wires the click listeners at once, so any listener already set on those
 * views is replaced. doPhoto, reached from those listeners or called directly, creates a
 * timestamped target file under the cache path and reapplies the settings. It then picks one of
 * six TakePhoto calls from isPick, pageSize and isCrop. Results come back through whatever
 * TakePhoto callback the caller has registered.
 */
package com.lanterel.jianjiao.business.photo;

import android.net.Uri;
import android.view.View;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lanterel.jianjiao.comm.path.PathFile;

import java.io.File;

/**
 * 拍照操作辅助类
 */
public class PhotoCustomHelper {
    private View takePhotoView;
    private View pickPhotoView;
    private TakePhoto takePhoto;
    private boolean isCrop = false;
    /**
     * A value above 1 switches gallery picks to multiple selection; camera capture ignores it.
     */
    private int pageSize = 1;//一次拍几张

    private PhotoCustomHelper(TakePhoto takePhoto, View pickPhotoView, View takePhotoView, boolean isCrop, int pageSize) {
        this.pickPhotoView = pickPhotoView;
        this.takePhotoView = takePhotoView;
        this.takePhoto = takePhoto;
        this.isCrop = isCrop;
        this.pageSize = pageSize;
        // init runs last, so the listeners it installs see fully assigned fields.
        init();
    }

    public static PhotoCustomHelper of(TakePhoto takePhoto, View pickPhotoView, View takePhotoView, boolean isCrop, int pageSize) {
        return new PhotoCustomHelper(takePhoto, pickPhotoView, takePhotoView, isCrop, pageSize);
    }

    /**
     * 初始化事件
     */
    private void init() {
        // A null view means that entry point is not offered, though doPhoto can still be called
        // directly.
        if (takePhotoView != null) {
            takePhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPhoto(false);
                }
            });
        }
        if (pickPhotoView != null) {
            pickPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doPhoto(true);
                }
            });
        }
    }

    /**
     * 拍照
     */
    public void doPhoto(boolean isPick) {
        // A millisecond timestamp gives each request its own file name.
        String imagePath = "/Image/" + System.currentTimeMillis() + ".jpg";
        File file = new File(PathFile.cacheMainPath, imagePath);
        // The Image folder is created on first use so that the capture and crop calls have a
        // directory to write the file into.
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        // Settings are reapplied on every call, so edits to configCompress take effect on the next
        // photo.
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        if (isPick) {
            // Example: with isPick true, pageSize 3 and isCrop false, the result is
            // onPickMultiple(3); multiple picks never receive imageUri.
            if (pageSize > 1) {
                if (isCrop)
                    takePhoto.onPickMultipleWithCrop(pageSize, getCropOptions());
                else
                    takePhoto.onPickMultiple(pageSize);
            } else {
                // A single gallery pick without cropping does not use imageUri.
                if (isCrop)
                    takePhoto.onPickFromGalleryWithCrop(imageUri, getCropOptions());
                else
                    takePhoto.onPickFromGallery();
            }
        } else {
            // Camera capture always writes to imageUri, whether or not it crops.
            if (isCrop)
                takePhoto.onPickFromCaptureWithCrop(imageUri, getCropOptions());
            else
                takePhoto.onPickFromCapture(imageUri);
        }
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 配置压缩参数
     */
    private void configCompress(TakePhoto takePhoto) {
        // Only pixel scaling is enabled, and it caps the longer side at the larger of width and
        // height, here 1200. For example, a 4000x3000 photo comes out near 1200x900.
        int maxSize = 256000;
        int width = 1200;
        int height = 1200;
        boolean showProgressBar = false;//是否显示压缩进度条
        // With raw reservation off, only the compressed file is kept.
        boolean enableRawFile = false;//拍照保存原始文件
        CompressConfig config;
        config = new CompressConfig.Builder()
                .setMaxSize(maxSize)//最大值
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(enableRawFile)
                .enableQualityCompress(false)
                .enablePixelCompress(true)
                .create();
        takePhoto.onEnableCompress(config, showProgressBar);
    }

    /**
     * 图片裁剪配置
     */
    private CropOptions getCropOptions() {
        // doPhoto calls this only when isCrop is true, so the null branch is not reached from
        // there.
        if (!isCrop)
            return null;
        int height = 1200;
        int width = 1200;
        boolean withWonCrop = false;   //是否使用TakePhoto自带裁剪工具
        CropOptions.Builder builder = new CropOptions.Builder();
        // With a 1200:1200 aspect pair the crop is a 1:1 square; these numbers set the ratio, not
        // the output size.
        builder.setAspectX(width).setAspectY(height);
        // Passing false sends cropping to the system crop app rather than TakePhoto's built-in
        // cropper.
        builder.setWithOwnCrop(withWonCrop);
        return builder.create();
    }

}
