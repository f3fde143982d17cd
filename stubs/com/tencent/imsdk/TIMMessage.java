/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A message: its elements and, once sent, who owns this copy (the user whose conversation holds
 * it), who sent it, when (seconds) and in which order (seq). Sender and addressee each hold a copy
 * with the same msgId; isSelf() is true on the sender's copy.
 */
public class TIMMessage {
    private static final AtomicLong NEXT = new AtomicLong();
    final List<TIMElem> elems = new ArrayList<>();
    long uniqueId = NEXT.incrementAndGet();
    String msgId = Long.toString(uniqueId);
    long time = System.currentTimeMillis() / 1000;
    long seq;
    String owner;
    String sender;
    TIMConversation conv;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean read = true;
    TIMMessageOfflinePushSettings pushSettings;

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** True for a message written here and for the sender's copy; false for a received copy. */
    public boolean isSelf() {
        return owner == null || owner.equals(sender);
    }

    public String getSender() {
        return sender;
    }

    /** Seconds since 1970. */
    public long timestamp() {
        return time;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public TIMConversation getConversation() {
        return conv;
    }

    /**
     * Always ReceiveAndNotify in this stub, whatever the group is set to; the Tencent SDK reports
     * the receive option set for the message's group.
     */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }

    public boolean isRead() {
        return read;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        pushSettings = settings;
    }

    /** Deletes this copy from its owner's conversation. */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return owner != null && TIMManager.getInstance().messages(owner, conv).remove(this);
    }

    /** The addressee's copy: same id, elements, time and order, held in to's conversation c. */
    TIMMessage copyFor(String to, TIMConversation c) {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.uniqueId = uniqueId;
        m.msgId = msgId;
        m.time = time;
        m.seq = seq;
        m.owner = to;
        m.sender = sender;
        m.conv = c;
        m.status = TIMMessageStatus.SendSucc;
        m.read = false;
        m.pushSettings = pushSettings;
        return m;
    }

    static long nextSeq() {
        return NEXT.incrementAndGet();
    }
}
