/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.UUID;

/** A picture: the local path it is sent from; once sent, its Thumb and Original images. */
public class TIMImageElem extends TIMElem {
    private final ArrayList<TIMImage> images = new ArrayList<>();
    private String path;
    private int level;

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** 0 = send the original, 1 = compressed; kept only (the file is served as it is). */
    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    /** The "upload" at send time: both images are served from the local file. */
    void upload() {
        images.clear();
        String uuid = UUID.nameUUIDFromBytes(String.valueOf(path).getBytes()).toString();
        images.add(new TIMImage(TIMImageType.Thumb, uuid, path));
        images.add(new TIMImage(TIMImageType.Original, uuid, path));
    }
}
