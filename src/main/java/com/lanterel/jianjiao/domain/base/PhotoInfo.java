/*
 * Serializable record for one picture: id, folder and file paths, a selection flag, a resource id,
 * deletable and empty flags, an x/y location with width and height, and a message id. Every
 * constructor sets isCanDelete to true; they differ in which paths or geometry they fill.
 */
package com.lanterel.jianjiao.domain.base;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    // 文件代号
    public int image_id;
    // 文件夹地址 /sdcard/DC006
    public String path_file;
    // 绝对地址 /sdcard/DC006/IMG_20160222_123644.jpg
    public String path_absolute;
    // 是否被选中
    public boolean choose;
    /**
     * -1 marks no resource id; no constructor changes it.
     */
    public int resId = -1;
    public boolean isCanDelete;
    public boolean isEmpty;
    public int mLocationX;
    public int mLocationY;
    public int mWidth;
    public int mHeight;
    public String MessageId;

    /**
     * choose and isEmpty are set to false explicitly, matching the field defaults.
     */
    public PhotoInfo() {
        this.choose = false;
        isCanDelete = true;
        isEmpty = false;
    }

    public PhotoInfo(String path_file) {
        this.choose = false;
        this.path_file = path_file;
        isCanDelete = true;
        isEmpty = false;
    }

    public PhotoInfo(String path_file, String path_absolute) {
        this.choose = false;
        this.path_file = path_file;
        this.path_absolute = path_absolute;
        isCanDelete = true;
        isEmpty = false;
    }

    public PhotoInfo(String path_absolute, int mLocationX, int mLocationY, int mWidth, int mHeight) {
        this.choose = false;
        this.path_absolute = path_absolute;
        this.mLocationX = mLocationX;
        this.mLocationY = mLocationY;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        isCanDelete = true;
        isEmpty = false;
    }

    /**
     * Sets only isEmpty and isCanDelete; choose keeps its default of false and both paths stay
     * null.
     */
    public PhotoInfo(boolean isEmpty) {
        this.isEmpty = isEmpty;
        isCanDelete = true;

    }

    /**
     * Prints only id, paths and choose; geometry, flags and MessageId are left out.
     */
    @Override
    public String toString() {
        return "PhotoInfo [image_id=" + image_id + ", path_file="
                + path_file + ", path_absolute=" + path_absolute
                + ", choose=" + choose + "]";
    }


}
