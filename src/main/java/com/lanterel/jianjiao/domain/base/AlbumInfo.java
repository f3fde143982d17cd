/*
 * Serializable record for one image folder: an image id and absolute path, the folder path and
 * name, and the PhotoInfo entries it holds.
 */
package com.lanterel.jianjiao.domain.base;

import java.io.Serializable;
import java.util.List;

public class AlbumInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    // 文件代号
    public int image_id;
    // 绝对地址 /sdcard/DC006/IMG_20160222_123644.jpg
    public String path_absolute;
    // 文件夹地址 /sdcard/DC006
    public String path_file;
    // 文件夹名称 DC006
    public String name_album;
    /**
     * Null until assigned; toString prints it, which calls each PhotoInfo's own toString.
     */
    public List<PhotoInfo> list;

    @Override
    public String toString() {
        return "AlbumInfo [image_id=" + image_id + ", path_absolute="
                + path_absolute + ", path_file=" + path_file + ", name_album="
                + name_album + ", list=" + list + "]";
    }


}
