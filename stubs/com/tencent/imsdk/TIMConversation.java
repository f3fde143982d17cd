/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A conversation with peer, one object per (type, peer). Its messages, unread count and draft are
 * those of the user logged in at the time of the call. Answers come on the main looper.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final Map<String, TIMMessageDraft> drafts = new HashMap<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Stores the message as the login user's (status Sending); on the main looper it becomes
     * SendSucc, cb.onSuccess(msg) runs, and for C2C the peer's copy is stored and every
     * TIMMessageListener gets it.
     */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final TIMManager m = TIMManager.getInstance();
        final String me = m.getLoginUser();
        if (me.isEmpty()) {
            msg.status = TIMMessageStatus.SendFail;
            fail(cb, 6014, "not logged in");
            return;
        }
        for (TIMElem e : msg.elems) if (e instanceof TIMImageElem) ((TIMImageElem) e).upload();
        synchronized (m) {
            List<TIMMessage> mine = m.messages(me, this);
            mine.remove(msg);
            msg.owner = me;
            msg.sender = me;
            msg.conv = this;
            msg.time = System.currentTimeMillis() / 1000;
            msg.seq = TIMMessage.nextSeq();
            msg.status = TIMMessageStatus.Sending;
            mine.add(msg);
        }
        // Once logged in, a send here never fails and never leaves the process. Success is posted
        // right away, and a C2C peer's copy is stored locally. The Tencent IM SDK sends through
        // its server and can report a failure in onError.
        TIMManager.post(new Runnable() {
            public void run() {
                msg.status = TIMMessageStatus.SendSucc;
                if (cb != null) cb.onSuccess(msg);
                if (type == TIMConversationType.C2C && !peer.equals(me)) m.deliver(msg, peer);
            }
        });
    }

    /** Up to count messages older than last (null: the newest), newest first. */
    public void getMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> cb) {
        TIMManager m = TIMManager.getInstance();
        if (m.getLoginUser().isEmpty()) {
            fail(cb, 6014, "not logged in");
            return;
        }
        final List<TIMMessage> page = new ArrayList<>();
        synchronized (m) {
            for (TIMMessage x : m.messages(m.getLoginUser(), this)) if (last == null || x.seq < last.seq) page.add(x);
        }
        Collections.sort(page, new Comparator<TIMMessage>() {
            public int compare(TIMMessage a, TIMMessage b) {
                return Long.compare(b.seq, a.seq);
            }
        });
        while (page.size() > Math.max(count, 0)) page.remove(page.size() - 1);
        if (cb != null) TIMManager.post(new Runnable() {
            public void run() {
                cb.onSuccess(page);
            }
        });
    }

    /** All messages are local here: the same as getMessage. */
    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        getMessage(count, last, cb);
    }

    /** Marks the login user's messages up to lastRead (null: all) read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack cb) {
        TIMManager m = TIMManager.getInstance();
        synchronized (m) {
            for (TIMMessage x : m.messages(m.getLoginUser(), this)) if (lastRead == null || x.seq <= lastRead.seq) x.read = true;
        }
        TIMManager.post(cb, 0, null);
    }

    public long getUnreadMessageNum() {
        TIMManager m = TIMManager.getInstance();
        long n = 0;
        synchronized (m) {
            for (TIMMessage x : m.messages(m.getLoginUser(), this)) if (!x.read) n++;
        }
        return n;
    }

    /** The login user's draft; null clears it. */
    public void setDraft(TIMMessageDraft draft) {
        if (draft == null) drafts.remove(TIMManager.getInstance().getLoginUser());
        else drafts.put(TIMManager.getInstance().getLoginUser(), draft);
    }

    public TIMMessageDraft getDraft() {
        return drafts.get(TIMManager.getInstance().getLoginUser());
    }

    public boolean hasDraft() {
        return drafts.containsKey(TIMManager.getInstance().getLoginUser());
    }

    /** Revokes an own sent message within 2 minutes: both copies become HasRevoked and the revoke listener is told. */
    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        if (msg.owner == null || !msg.isSelf() || msg.status != TIMMessageStatus.SendSucc) {
            TIMManager.post(cb, 6017, "message can not be revoked");
        } else if (System.currentTimeMillis() / 1000 - msg.time > 120) {
            TIMManager.post(cb, 20016, "revoke time limit exceeded");
        } else {
            TIMManager.getInstance().revoke(msg.msgId, cb);
        }
    }

    private static <T> void fail(final TIMValueCallBack<T> cb, final int code, final String desc) {
        if (cb != null) TIMManager.post(new Runnable() {
            public void run() {
                cb.onError(code, desc);
            }
        });
    }
}
