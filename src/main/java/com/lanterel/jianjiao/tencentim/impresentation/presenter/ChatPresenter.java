/*
 * Drives one chat: it opens the SDK conversation for a peer, pages its history into the view,
 * sends and revokes messages, and reacts to the shared MessageEvent and RefreshEvent observables.
 * start registers with both and loads the newest page. stop must follow, because the observables
 * keep the presenter until it is removed. Every view call is skipped when no view was given, so
 * the same class also serves one-off sends.
 */
package com.lanterel.jianjiao.tencentim.impresentation.presenter;

import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.tencentim.impresentation.event.MessageEvent;
import com.lanterel.jianjiao.tencentim.impresentation.event.RefreshEvent;
import com.lanterel.jianjiao.tencentim.impresentation.viewfeatures.ChatViewNew;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面逻辑: one conversation with identify. The view may be null (a message sent from
 * outside a chat screen), then nothing is shown.
 */
public class ChatPresenter implements Observer {

    private static final String TAG = "ChatPresenter";
    /**
     * 每次拉取的历史消息条数
     */
    private final int LAST_MESSAGE_NUM = 20;

    private ChatViewNew view;
    private TIMConversation conversation;
    /**
     * Set while a history fetch is in flight and cleared in both callbacks. A second getMessage
     * during that time is dropped, not queued.
     */
    private boolean isGetingMessage = false;

    public ChatPresenter(ChatViewNew view, String identify, TIMConversationType type) {
        this.view = view;
        // Fixed for the presenter's life; update compares incoming messages against this
        // conversation's type and peer.
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /**
     * 加载页面逻辑: listens to new, revoked and refreshed messages and loads the newest page.
     */
    public void start() {
        // Registering before the first fetch means a message that arrives during that fetch still
        // reaches update.
        MessageEvent.getInstance().addObserver(this);
        RefreshEvent.getInstance().addObserver(this);
        if (view != null) {
            getMessage(null);
        }
    }

    /**
     * 中止页面逻辑
     */
    public void stop() {
        // Observable holds strong references, so without these calls a closed screen keeps
        // receiving updates and stays reachable.
        MessageEvent.getInstance().deleteObserver(this);
        RefreshEvent.getInstance().deleteObserver(this);
    }

    /**
     * 发送消息: the view shows it at once (sending) and again when the answer comes. States 1 and 3
     * (I blocked the peer) and 2 and 4 (the peer blocked me) refuse the send.
     */
    public void sendMessage(final TIMMessage message, int pullBlackState) {
        // States 2, 3 and 4 share one refusal toast and state 1 has its own. Any other value, such
        // as 0, sends.
        if (pullBlackState == 2 || pullBlackState == 3 || pullBlackState == 4) {
            UiUtils.showToast("对方已经把你加入黑名单，无法发送消息");
            return;
        } else if (pullBlackState == 1) {
            UiUtils.showToast("对方已经被你加入黑名单，无法发送消息");
            return;
        }
        // The SDK answers later, so the line below shows the pending message first and the view
        // gets the outcome afterwards.
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogHelper.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                if (view != null) {
                    // On failure the view gets the fail notice first, then a showMessage with
                    // null.
                    view.onSendMessageFail(code, desc, message);
                    view.showMessage((TIMMessage) null);
                }
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                // Saved on every successful send, even when there is no view, and before the view
                // is told.
                MessageEvent.getInstance().saveChat(msg);
                if (view != null) {
                    view.showMessage((TIMMessage) null);
                    view.onSendMessageSuccess(msg);
                }
            }
        });
        if (view != null) {
            view.showMessage(message);
        }
    }

    /**
     * 发送后即停止: for a presenter made only to send one message; an open chat with the same
     * peer shows it through the message event.
     */
    public void sendStopMessage(TIMMessage message) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                LogHelper.e(TAG, "send message failed. code: " + code + " errmsg: " + desc);
                // stop unregisters in case start had been called; a failure notifies nothing else.
                stop();
            }

            @Override
            public void onSuccess(TIMMessage msg) {
                stop();
                // Feeding the sent message through MessageEvent lets any open presenter for the
                // same peer show it through update.
                MessageEvent.getInstance().onNewMessage(msg);
            }
        });
    }

    /**
     * 获取消息: the page older than message (null: the newest), newest first.
     */
    public void getMessage(TIMMessage message) {
        if (isGetingMessage) {
            return;
        }
        isGetingMessage = true;
        conversation.getMessage(LAST_MESSAGE_NUM, message, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                isGetingMessage = false;
                LogHelper.e(TAG, "get message error " + code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                isGetingMessage = false;
                if (view != null) {
                    view.showMessage(timMessages);
                }
            }
        });
    }

    /**
     * 撤回消息
     */
    public void revokeMessage(final TIMMessage message, final String identify) {
        conversation.revokeMessage(message, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogHelper.e(TAG, "revoke error " + code + " " + desc);
                UiUtils.showToast("撤回失败");
            }

            @Override
            public void onSuccess() {
                // The revoke flag is stored under the identify argument, not the conversation's
                // peer, and the view is then refreshed with null rather than given the message.
                CommDBDAO.getInstance().setRevokeChat(identify, true);
                if (view != null) {
                    view.showMessage((TIMMessage) null);
                }
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (view == null) {
            return;
        }
        if (observable instanceof MessageEvent) {
            if (data instanceof TIMMessage) {
                TIMMessage msg = (TIMMessage) data;
                // A message with no conversation, or from another type or peer, is ignored. For
                // example, a message from a different user never reaches this view.
                if (msg.getConversation() != null && conversation.getType() == msg.getConversation().getType()
                        && conversation.getPeer().equals(msg.getConversation().getPeer())) {
                    view.showMessage(msg);
                }
            } else if (data instanceof TIMMessageLocator) {
                // Revoke locators are passed on without a peer check, so the view decides whether
                // it holds that message.
                view.showRevokeMessage((TIMMessageLocator) data);
            }
        } else if (observable instanceof RefreshEvent && data == null) {
            // 重新登录后重新拉取
            view.clearAllMessage();
            // If a fetch is still in flight, the guard drops this reload and the list stays
            // cleared. Conversation-list refreshes, which carry non-null data, are ignored here.
            getMessage(null);
        }
    }
}
