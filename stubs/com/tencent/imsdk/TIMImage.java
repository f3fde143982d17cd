/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk;

/** One stored image of a sent picture; its url is the local file. */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String url;

    TIMImage(TIMImageType type, String uuid, String url) {
        this.type = type;
        this.uuid = uuid;
        this.url = url;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    /** "Downloads" the image: copies the stored file to savePath, then answers on the main looper. */
    public void getImage(String savePath, TIMCallBack cb) {
        TIMManager.copy(url, savePath, cb);
    }
}
