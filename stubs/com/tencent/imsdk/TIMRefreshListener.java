/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk;

/** onRefresh after login; onRefreshConversation when a message arrives in a conversation. */
public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(java.util.List<TIMConversation> conversations);
}
