/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk;

/** One part of a message; the subclass fixes its type. */
public class TIMElem {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }
}
