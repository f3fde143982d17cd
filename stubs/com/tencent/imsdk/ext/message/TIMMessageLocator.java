/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk.ext.message;

/** Names a message (by its msgId) in a revoke notice. */
public class TIMMessageLocator {
    final String msgId;

    public TIMMessageLocator(String msgId) {
        this.msgId = msgId;
    }
}
