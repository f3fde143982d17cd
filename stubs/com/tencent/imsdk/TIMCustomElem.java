/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk;

/** Application-defined bytes (the app puts UTF-8 JSON here). */
public class TIMCustomElem extends TIMElem {
    private byte[] data = new byte[0];

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
