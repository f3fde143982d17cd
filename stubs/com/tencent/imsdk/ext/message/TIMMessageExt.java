/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    /** Deletes the message from its owner's conversation; it becomes HasDeleted. */
    public boolean remove() {
        return msg.remove();
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && locator.msgId.equals(msg.getMsgId());
    }
}
