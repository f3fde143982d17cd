/*
 * Test helpers that play the chat partner and read what the app's screens show. Messages from the
 * partner go through the shared TIMManager: it is switched to the sender, the message is sent, and
 * it is switched back to the app's user. Backend calls made as another user use a token fetched
 * for that user. The screen readers flatten visible TextViews into '|'-joined strings, find list
 * rows past the header rows, and pick the newest dialog still showing. main is set by openChat.
 */
package com.lanterel.jianjiao.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatsFragment;
import com.lanterel.jianjiao.ui.widgets.pullrefresh.PullToRefreshListView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The other side of a chat (a second user on the IM replacement and the backend) and what the screens show. */
final class Im {
    /**
     * One Gson instance builds all the JSON bodies and elements here.
     */
    private static final Gson G = new Gson();
    /** The main tabs of the latest openChat. */
    static Activity main;

    /** Sends elements from one user to another as the app does (with a trailing "userinfo" element), then the IM user logs back in. */
    static TIMMessage send(String from, String to, String fromNick, TIMElem... elems) {
        // TIMManager is a single shared instance, so the app's logged-in user must be saved before
        // switching to the sender.
        TIMManager im = TIMManager.getInstance();
        String back = im.getLoginUser();
        im.login(from, "usersig", null);
        TIMMessage msg = new TIMMessage();
        for (TIMElem e : elems) msg.addElement(e);
        Map<String, String> who = new HashMap<>();
        who.put("SendId", from);
        who.put("SendNick", fromNick);
        who.put("ReceveId", to);
        // The userinfo element always goes after the caller's elements, so customTypes of such a
        // message ends in userinfo, e.g. imjjred,userinfo.
        msg.addElement(custom("userinfo", G.toJson(who)));
        im.getConversation(TIMConversationType.C2C, to).sendMessage(msg, null);
        // Idling after the send lets delivery reach the app before the user is switched back.
        AppHost.idle();
        // An empty login user means nobody was signed in, and in that case nobody is logged back
        // in.
        if (!back.isEmpty()) im.login(back, "usersig", null);
        AppHost.idle();
        return msg;
    }

    /**
     * The argument order differs from the varargs form: here the text comes before the nickname.
     */
    static TIMMessage send(String from, String to, String text, String fromNick) {
        return send(from, to, fromNick, textElem(text));
    }

    /** The messages a user holds in the conversation with peer, newest first. */
    static List<TIMMessage> inbox(String user, String peer) {
        TIMManager im = TIMManager.getInstance();
        String back = im.getLoginUser();
        im.login(user, "usersig", null);
        List<TIMMessage> out = new ArrayList<>();
        // Reads at most 50 messages as user. Passing null as the last message starts from the
        // newest, and onError turns a failed read into a test failure.
        im.getConversation(TIMConversationType.C2C, peer).getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
            public void onError(int code, String desc) {
                throw new AssertionError(desc);
            }

            public void onSuccess(List<TIMMessage> list) {
                out.addAll(list);
            }
        });
        AppHost.idle();
        im.login(back, "usersig", null);
        AppHost.idle();
        return out;
    }

    /** Calls the backend as another user (never the app's user: a new token ends that user's other logins); returns Data. */
    static JsonElement api(String userId, String path, Object... kv) throws Exception {
        Map<String, Object> body = new HashMap<>();
        // kv alternates keys and values, e.g. ("PageIndex", 1) gives {"PageIndex":1}. An odd count
        // reads past the end of the array, and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
        // A token for userId is fetched from the backend on every call.
        return AppHost.data(AppHost.backend().token(userId), path, G.toJson(body));
    }

    /** A custom element as the app writes it: {DType, DMsg: {Content}}. */
    static TIMCustomElem custom(String type, String content) {
        Map<String, String> inner = new HashMap<>(), outer = new HashMap<>();
        inner.put("Content", content);
        outer.put("DType", type);
        // DMsg holds its inner object as a JSON string, not as a nested object, so Content is
        // encoded twice, e.g. {"DType":"t","DMsg":"{\"Content\":\"c\"}"}.
        outer.put("DMsg", G.toJson(inner));
        TIMCustomElem e = new TIMCustomElem();
        // The bytes are UTF-8, the same encoding customTypes decodes with.
        e.setData(G.toJson(outer).getBytes(StandardCharsets.UTF_8));
        return e;
    }

    static TIMTextElem textElem(String text) {
        TIMTextElem t = new TIMTextElem();
        t.setText(text);
        return t;
    }

    /** The DTypes of a message's custom elements, e.g. "jjgif,userinfo". */
    static String customTypes(TIMMessage m) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.getElementCount(); i++)
            if (m.getElement(i) instanceof TIMCustomElem) {
                // Each custom element's bytes are parsed as a JSON object. An element with no
                // DType makes get return null and the call fail.
                JsonObject o = JsonParser.parseString(new String(((TIMCustomElem) m.getElement(i)).getData(), StandardCharsets.UTF_8)).getAsJsonObject();
                // The comma goes only between entries, so one element gives "userinfo" and two
                // give "jjgif,userinfo".
                sb.append(sb.length() > 0 ? "," : "").append(o.get("DType").getAsString());
            }
        return sb.toString();
    }

    /**
     * Starts the app as a signed-in user whom peer has just written to, opens the chat tab and the
     * conversation from its row; returns the chat screen once it has loaded the peer's info.
     */
    static Activity openChat(String myPhone, int mySex, String peer, String peerNick) {
        main = AppHost.mainTabs(myPhone, mySex);
        // rb_third shows ChatsFragment before the greeting arrives, so its list receives the new
        // conversation.
        AppHost.click(main, R.id.rb_third);
        // The peer's greeting puts that conversation at data row 0 of the chat list.
        send(peer, AppHost.backend().userIdByPhone(myPhone), "你好", peerNick);
        AppHost.shown(row(list(AppHost.fragmentView(main, ChatsFragment.class)), 0)).performClick();
        return chat();
    }

    /** Follows the app to the chat screen it starts and waits for the peer's info. */
    static Activity chat() {
        Activity chat = AppHost.next(ChatActivity.class, 5000);
        // Waits up to 10 seconds, twice the other waits, for the message list to get an adapter.
        AppHost.waitUntil("the chat", 10000, () -> messages(chat).getAdapter() != null);
        return chat;
    }

    static ListView messages(Activity chat) {
        return (ListView) chat.findViewById(R.id.listView);
    }

    /** The texts of each message row of a chat screen. */
    static List<String> shown(Activity chat) {
        ListView l = messages(chat);
        List<String> out = new ArrayList<>();
        // Views are built fresh from the adapter with no recycled view, so rows scrolled out of
        // sight are included too.
        for (int i = 0; i < l.getAdapter().getCount(); i++) out.add(texts(l.getAdapter().getView(i, null, l)));
        return out;
    }

    /** The row of the newest message of a chat screen. */
    static View lastRow(Activity chat) {
        ListView l = messages(chat);
        // Uses adapter position count − 1; an empty list gives −1.
        return AppHost.child(l, l.getAdapter().getCount() - 1);
    }

    /** The list of a PullToRefreshListView (chat list, notices) found under root. */
    static ListView list(View root) {
        // The R.id.listView here is a PullToRefreshListView. Rows and header rows belong to the
        // inner ListView it wraps.
        return ((PullToRefreshListView) root.findViewById(R.id.listView)).getRefreshableView();
    }

    /** Data row i of a list (after its header rows). */
    static View row(ListView list, int i) {
        // Header rows come first, so data row 0 of a list with one header is child 1.
        return AppHost.child(list, list.getHeaderViewsCount() + i);
    }

    static int rows(ListView list) {
        // Header and footer rows are subtracted from the adapter count. No adapter counts as 0
        // rows, which lets waitUntil poll before the list is set up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The visible texts under a view, each followed by "|". */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is collected.
        if (v.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped. A view that is both a TextView and a ViewGroup adds its own
        // text before its children's.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('|');
        // Depth-first in child order: a row holding a title "a" above a group with "b" and "c"
        // gives "a|b|c|".
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Long-presses the first long-clickable text under v that contains text. */
    static boolean longPress(View v, String text) {
        // Depth-first like collect, but hidden views are not skipped here. The first match wins,
        // and later ones are never pressed.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isLongClickable()) {
            AppHost.shown(v).performLongClick();
            AppHost.idle();
            return true;
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (longPress(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The text of a view; null when it is not shown. */
    static String text(View v) {
        // A visible view that is not a TextView throws ClassCastException.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    /** The newest showing dialog that has the view. */
    static Dialog dialog(int id) {
        // Robolectric's list also holds dialogs that were dismissed, hence the isShowing check and
        // the walk from the newest.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    /** Taps a view of the newest showing dialog that has it, as a user does a moment later. */
    static void dialogClick(int id) {
        // Waits up to 5 seconds for the dialog, then a second of simulated time. The view is
        // looked up again after the pause.
        AppHost.waitUntil("a dialog", 5000, () -> dialog(id) != null);
        later();
        AppHost.shown(dialog(id).findViewById(id)).performClick();
        AppHost.idle();
    }

    /** Lets a second pass (taps closer than the app's double-tap guard are dropped). */
    static void later() {
        // Advances the main looper's clock by one second, running every task that falls due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Im() {}
}
