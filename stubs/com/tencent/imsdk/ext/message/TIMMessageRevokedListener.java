/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk.ext.message;

/** Set with TIMUserConfig.setMessageRevokedListener; told on the main looper when a message is revoked. */
public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}
