/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk;

/** A voice clip: the local file it was recorded to and its length in seconds. */
public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long seconds) {
        duration = seconds;
    }

    public long getDuration() {
        return duration;
    }

    /** "Downloads" the clip: copies the stored file to savePath, then answers on the main looper. */
    public void getSoundToFile(String savePath, TIMCallBack cb) {
        TIMManager.copy(path, savePath, cb);
    }
}
