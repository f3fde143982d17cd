/*
 * Common base for chat message wrappers: each subclass holds one TIMMessage and draws itself into
 * a ChatAdapter.ViewHolder. getBubbleView is the central step. It sets the time header, the
 * description and which panel is shown, then returns the bubble container for the subclass to
 * fill. ImageMessage calls clearView and checkRevoke first and showStatus last. setHasTime must
 * run with the previous message before rendering, because getBubbleView reads hasTime.
 */
package com.lanterel.jianjiao.tencentim.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.user.VMessageUserInfo;
import com.lanterel.jianjiao.tencentim.adapter.ChatAdapter;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageExt;

public abstract class Message {

    protected final String TAG = "Message";

    /**
     * Package-private so subclasses in this package set it in their constructors; every method
     * here dereferences it.
     */
    TIMMessage message;
    /**
     * Optional side text for showDesc; null or empty hides it.
     */
    private String desc;

    VMessageUserInfo userInfo;
    NewUserDomain userDomain;

    /**
     * Whether the time header is shown above this message; false until setHasTime runs.
     */
    private boolean hasTime;

    public TIMMessage getMessage() {
        return message;
    }

    public void setUserInfo(VMessageUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    public abstract void save();

    public abstract String getSummary();

    /**
     * Reapplies the time header, description and panel visibility on every call, including the two
     * calls made by clearView. Returns rightMessage for own messages and leftMessage otherwise.
     */
    public RelativeLayout getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(FormatTool.getBusinessTime(message.timestamp()));

        showDesc(viewHolder);

        if (message.isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            return viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            return viewHolder.leftMessage;
        }
    }

    /**
     * SendFail also hides the left panel; any status other than the three listed leaves the
     * indicators unchanged.
     */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        switch (message.status()) {
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.leftPanel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * Returns null unless the message was revoked, so subclasses try it first in getSummary.
     */
    String getRevokeSummary() {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            if (message.isSelf()) {
                return "你撤回了一条消息";
            } else {
                return "对方撤回了一条消息";
            }
        }
        return null;
    }

    public void remove() {
        TIMMessageExt ext = new TIMMessageExt(message);
        ext.remove();
        UiUtils.showToast("删除成功");
    }

    public boolean getHasTime() {
        return hasTime;
    }

    /**
     * The first message always gets a header. Otherwise the gap must exceed 300 timestamp units:
     * 1000 then 1301 gives true, and 1000 then 1300 gives false.
     */
    public void setHasTime(TIMMessage prevMessage) {
        if (prevMessage == null) {
            hasTime = true;
            return;
        }
        hasTime = message.timestamp() - prevMessage.timestamp() > 300;
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * 每次更新都清空消息的内容区以及点击事件
     */
    protected void clearView(ChatAdapter.ViewHolder viewHolder) {
        // Removing old children and the click listener keeps a recycled holder from showing the
        // previous message's content or handler.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
    }

    /**
     * 检测消息是否撤销
     */
    boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        // A revoked message replaces the whole row with the notice text from getSummary; a true
        // result tells the caller to stop drawing.
        if (message.status() == TIMMessageStatus.HasRevoked) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.GONE);
            viewHolder.tv_systemNotice.setVisibility(View.VISIBLE);
            viewHolder.tv_systemNotice.setText(getSummary());
            return true;
        }
        return false;
    }

    public String getSender() {
        // A null sender comes back as an empty string, so callers can compare without a null
        // check.
        return message.getSender() == null ? "" : message.getSender();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Only rightDesc is used, whichever side the message is on.
     */
    private void showDesc(ChatAdapter.ViewHolder viewHolder) {
        if (desc == null || desc.equals("")) {
            viewHolder.rightDesc.setVisibility(View.GONE);
            return;
        }
        viewHolder.rightDesc.setVisibility(View.VISIBLE);
        viewHolder.rightDesc.setText(desc);
    }
}
