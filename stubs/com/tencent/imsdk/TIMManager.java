/* Stand-in for the Tencent IM SDK, written for this project: a small in-memory, in-process replacement. */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM entry point. One process holds every user's messages: per owner (a user id) and
 * conversation (type, peer), oldest first. A conversation is read as the login user sees it, so
 * logging in as another user shows that user's side. Callbacks and listeners run on the main looper.
 */
public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private final Map<String, TIMConversation> conversations = new HashMap<>();
    private final Map<String, Map<TIMConversation, List<TIMMessage>>> store = new HashMap<>();
    private final Set<TIMMessageListener> messageListeners = new LinkedHashSet<>();
    private TIMUserConfig userConfig = new TIMUserConfig();
    private String loginUser = "";
    TIMSdkConfig sdkConfig;
    TIMOfflinePushListener offlinePushListener;
    TIMOfflinePushSettings offlinePushSettings;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** May be called again and again: keeps the login and the messages. */
    public void init(Context context, TIMSdkConfig config) {
        // The context is never used and nothing is started or connected; only the config is kept,
        // whereas the Tencent SDK sets itself up from these arguments.
        sdkConfig = config;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config == null ? new TIMUserConfig() : config;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The user is logged in at once; the callback (then onConnected, onRefresh) follows on the main looper. */
    public void login(String identifier, String userSig, final TIMCallBack cb) {
        // userSig is never read here, so any non-empty identifier logs in; the Tencent SDK checks
        // the signature with its server and fails the login when it is wrong.
        if (identifier == null || identifier.isEmpty()) {
            post(cb, 6017, "invalid identifier");
            return;
        }
        loginUser = identifier;
        final TIMUserConfig cfg = userConfig;
        post(new Runnable() {
            public void run() {
                if (cb != null) cb.onSuccess();
                if (cfg.connListener != null) cfg.connListener.onConnected();
                if (cfg.refreshListener != null) cfg.refreshListener.onRefresh();
            }
        });
    }

    public void logout(TIMCallBack cb) {
        loginUser = "";
        post(cb, 0, null);
    }

    /** "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation c = conversations.get(key);
        if (c == null) conversations.put(key, c = new TIMConversation(type, peer));
        return c;
    }

    /** The login user's conversations that hold messages. */
    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        Map<TIMConversation, List<TIMMessage>> mine = store.get(loginUser);
        if (mine != null) for (Map.Entry<TIMConversation, List<TIMMessage>> e : mine.entrySet()) {
            if (!e.getValue().isEmpty()) list.add(e.getKey());
        }
        return list;
    }

    public long getConversationCount() {
        return getConversationList().size();
    }

    /** Drops the login user's side of the conversation with its messages. */
    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        Map<TIMConversation, List<TIMMessage>> mine = store.get(loginUser);
        return mine != null && mine.remove(getConversation(type, peer)) != null;
    }

    /** The live list of owner's messages in c (created when missing). */
    synchronized List<TIMMessage> messages(String owner, TIMConversation c) {
        Map<TIMConversation, List<TIMMessage>> m = store.get(owner);
        if (m == null) store.put(owner, m = new LinkedHashMap<>());
        List<TIMMessage> list = m.get(c);
        if (list == null) m.put(c, list = new ArrayList<>());
        return list;
    }

    /** Called on the main looper when a C2C message is sent: stores the addressee's copy and tells the listeners. */
    void deliver(TIMMessage sent, String to) {
        TIMConversation c = getConversation(sent.conv.getType(), sent.sender);
        TIMMessage copy = sent.copyFor(to, c);
        List<TIMMessageListener> listeners;
        synchronized (this) {
            messages(to, c).add(copy);
            listeners = new ArrayList<>(messageListeners);
        }
        List<TIMMessage> list = new ArrayList<>();
        list.add(copy);
        for (TIMMessageListener l : listeners) if (l.onNewMessages(list)) break;
        List<TIMConversation> changed = new ArrayList<>();
        changed.add(c);
        if (userConfig.refreshListener != null) userConfig.refreshListener.onRefreshConversation(changed);
    }

    /** Marks every copy of the message revoked, then answers cb and tells the revoke listener on the main looper. */
    void revoke(String msgId, TIMCallBack cb) {
        synchronized (this) {
            for (Map<TIMConversation, List<TIMMessage>> m : store.values())
                for (List<TIMMessage> list : m.values())
                    for (TIMMessage x : list) if (x.msgId.equals(msgId)) x.status = TIMMessageStatus.HasRevoked;
        }
        post(cb, 0, null);
        final TIMUserConfig cfg = userConfig;
        final TIMMessageLocator locator = new TIMMessageLocator(msgId);
        if (cfg.revokedListener != null) post(new Runnable() {
            public void run() {
                cfg.revokedListener.onMessageRevoked(locator);
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Posts onSuccess (desc == null) or onError(code, desc) to cb, if any. */
    static void post(final TIMCallBack cb, final int code, final String desc) {
        if (cb != null) post(new Runnable() {
            public void run() {
                if (desc == null) cb.onSuccess();
                else cb.onError(code, desc);
            }
        });
    }

    /** The "download" of a stored file: copies it to 'to' and answers cb on the main looper. */
    static void copy(String from, String to, TIMCallBack cb) {
        if (from == null || to == null) {
            post(cb, 6017, "no file");
            return;
        }
        if (new File(from).getAbsoluteFile().equals(new File(to).getAbsoluteFile())) {
            post(cb, 0, null);
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            post(cb, 0, null);
        } catch (Exception e) {
            post(cb, 6004, String.valueOf(e));
        }
    }
}
