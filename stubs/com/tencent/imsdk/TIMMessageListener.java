/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk;

/** Told of new incoming messages on the main looper; returning true stops the later listeners. */
public interface TIMMessageListener {
    boolean onNewMessages(java.util.List<TIMMessage> msgs);
}
