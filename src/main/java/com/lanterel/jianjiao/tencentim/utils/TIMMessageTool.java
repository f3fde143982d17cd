/*
 * Builds and sends one-to-one Tencent IM messages, either voice or text, and attaches JSON custom
 * elements carrying extra data. Voice messages get a "sys" element with a serialized
 * SystemMessage. Both voice and text messages get a "userinfo" element holding a TIMAttributes
 * record with the sender's and receiver's profile fields. The id-based entry points first fetch
 * the receiver's profile from API_IM_USERINFO and build the message only when the server returns
 * data. Each send creates a fresh C2C ChatPresenter, starts it, then calls sendStopMessage; the
 * class keeps no state besides its lazily created instance.
 */
package com.lanterel.jianjiao.tencentim.utils;

import android.text.TextUtils;

import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.html.UserInfoCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustom;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustomContentDomain;
import com.lanterel.jianjiao.domain.custommessage.SystemMessage;
import com.lanterel.jianjiao.domain.message.VoiceInfoDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.timmessage.TIMAttributes;
import com.lanterel.jianjiao.domain.user.VMessageUserInfo;
import com.lanterel.jianjiao.tencentim.impresentation.presenter.ChatPresenter;
import com.lanterel.jianjiao.tencentim.model.Message;
import com.lanterel.jianjiao.tencentim.model.TextMessage;
import com.lanterel.jianjiao.tencentim.model.VoiceMessage;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.tool.GsonUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMMessageTool {
    /**
     * Lazily created shared instance. The methods read only their arguments and
     * UserTool.getUser(), so the instance carries no per-call state.
     */
    private static TIMMessageTool timMessageTool;

    public static TIMMessageTool getInstance() {
        if (timMessageTool == null) {
            timMessageTool = new TIMMessageTool();
        }
        return timMessageTool;
    }

    /**
     * Checks run in order: a null voice shows a toast, a missing receiver or receiver id shows a
     * toast, and an empty IM login user opens the login screen. Each of these returns without
     * sending.
     */
    public void sendIMVoiceMessage(final VoiceInfoDomain voiceInfoDomain, VMessageUserInfo userInfo) {
        if (voiceInfoDomain == null) {
            UiUtils.showToast("\u8bed\u97f3\u683c\u5f0f\u4e0d\u6b63\u786e");
            return;
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.UserInfoId)) {
            if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
                MyViewTool.toLogin();
                return;
            }
        } else {
            UiUtils.showToast("\u7528\u6237\u4fe1\u606f\u9519\u8bef");
            return;
        }
        VoiceMessage voiceMessage;
        // Duration is divided by 1000 and capped at 3. For example, 3500 gives 3, 2900 gives 3,
        // and 1500 gives 1. A non-positive duration falls back to dbList.size() / 10, so 25
        // samples give 2.
        if (voiceInfoDomain.duration > 0) {
            if (voiceInfoDomain.duration > 3000) {
                voiceMessage = new VoiceMessage (3, voiceInfoDomain.absolutePath);
            } else if (voiceInfoDomain.duration > 2800) {
                //durations just under 3 seconds are reported as 3
                voiceMessage = new VoiceMessage(3, voiceInfoDomain.absolutePath);
            } else {
                // Integer division truncates, so 1999 gives 1 and 999 gives 0.
                voiceMessage = new VoiceMessage(voiceInfoDomain.duration / 1000, voiceInfoDomain.absolutePath);
            }
        } else {
            //no duration: estimate it from the number of decibel samples
            voiceMessage = new VoiceMessage (voiceInfoDomain.dbList.size() / 10, voiceInfoDomain.absolutePath);
        }
        // The base TIMMessage comes from VoiceMessage. The custom elements below are appended
        // after the voice element in this order: "sys" first, then "userinfo".
        TIMMessage message = voiceMessage.getMessage();
        SystemMessage jjs = new SystemMessage();
        // ReceiveText is a fixed string followed by the highest decibel value. SendText is set
        // only when the voice carries non-empty text; otherwise it keeps its default.
        jjs.ReceiveText = "TA\u4e3a\u4f60\u7684\u9b45\u529b\u60c5\u4e0d\u81ea\u7981\u7684\u5c16\u53eb\u4e86\uff0c\u5206\u8d1d\u8fbe\u5230"
                + voiceInfoDomain.hightestDb;
        if(!TextUtils.isEmpty(voiceInfoDomain.sendText)) jjs.SendText = voiceInfoDomain.sendText;
        KXZCCustomContentDomain sub = new KXZCCustomContentDomain();
        // The nesting is: SystemMessage JSON becomes the Content of one content domain, that
        // domain is wrapped in a list, the list is serialized into DMsg, and the whole KXZCCustom
        // is serialized to bytes.
        sub.Content = GsonUtil.toJson(jjs);
        List<KXZCCustomContentDomain> contents = new ArrayList<>();
        contents.add(sub);
        KXZCCustom kxzcCustom = new KXZCCustom();
        kxzcCustom.DMsg = GsonUtil.toJson(contents);
        kxzcCustom.DType = "sys";
        TIMCustomElem elem = new TIMCustomElem();
        // String.getBytes() with no argument encodes using the platform default charset.
        elem.setData(GsonUtil.toJson(kxzcCustom).getBytes());
        message.addElement(elem);
        /**
         * Second element: sender and receiver user info
         */
        NewUserDomain myDomain = UserTool.getUser();
        // packAttributes dereferences myDomain, so the current user from UserTool.getUser() must
        // be non-null here.
        TIMAttributes attributes = packAttributes(myDomain, userInfo);
        String content = GsonUtil.toJson(attributes);
        KXZCCustomContentDomain sub2 = new KXZCCustomContentDomain();
        sub2.Content = content;
        KXZCCustom kxzcCustom2 = new KXZCCustom();
        // Here DMsg is a single serialized object rather than a list, unlike the "sys" element
        // above.
        kxzcCustom2.DMsg = GsonUtil.toJson(sub2);
        kxzcCustom2.DType = "userinfo";
        TIMCustomElem elem2 = new TIMCustomElem();
        elem2.setData(GsonUtil.toJson(kxzcCustom2).getBytes());
        message.addElement(elem2);

        TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
        settings.setEnabled(true);
        // The offline push description is the sender's nickname followed by a fixed bracketed
        // label.
        settings.setDescr(myDomain.NickName + ":[\u8bed\u97f3]");
        message.setOfflinePushSettings(settings);

        // The conversation is keyed by the receiver's UserInfoId. The presenter must be started
        // before sendStopMessage is called.
        ChatPresenter presenter = new ChatPresenter(null, userInfo.UserInfoId, TIMConversationType.C2C);
        presenter.start();
        presenter.sendStopMessage(message);
    }

    /**
     * Looks up the receiver by id, then delegates to sendIMVoiceMessage with the server's profile.
     * A missing current user returns silently. A null Data or an HTTP error sends nothing.
     */
    public void sendIMVoiceById(final VoiceInfoDomain voiceInfoDomain, String id) {
        if (TextUtils.isEmpty(id)) {
            UiUtils.showToast("\u7528\u6237\u4fe1\u606f\u9519\u8bef");
            return;
        }
        final NewUserDomain userDomain  = UserTool.getUser();
        if(userDomain == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("UserInfoId", id);

        Http2Service.doNewPost(PathHttpApi.API_IM_USERINFO, params, new IHttpCallBack() {
            @Override
            public void successCallBack(int requestId, final Object obj) {
                // The response body is parsed as a string into BaseDomain, and its Data field is
                // the receiver's profile.
                BaseDomain<VMessageUserInfo> domain = GsonUtil.toNewDomain((String)obj, VMessageUserInfo.class);
                final VMessageUserInfo info = domain.Data;
                if (info != null) {
                    sendIMVoiceMessage(voiceInfoDomain, info);
                }
            }

            @Override
            public void errorCallBack(int ErrorCode, int fromSign, Object object) {

            }
        }, 1);
    }

    /**
     * 文本消息发送
     * @param text
     * @param userInfoId
     */
    public void sendTextIMById(final String text, String userInfoId) {
        // Sends a text message carrying only the "userinfo" element, with no "sys" element. The
        // receiver's profile is fetched through getUserInfo before the message is built.
        if (TextUtils.isEmpty(userInfoId)) {
            UiUtils.showToast("\u7528\u6237\u4fe1\u606f\u9519\u8bef");
            return;
        }
        final NewUserDomain myDomain  = UserTool.getUser();
        if(myDomain == null) return;
        getUserInfo(userInfoId, new UserInfoCallBack() {
            @Override
            public void successCallBack(TIMAttributes attributes) {
                // The attributes arrive already packed with both sender and receiver fields by
                // getUserInfo.
                String content = GsonUtil.toJson(attributes);
                Message msg = new TextMessage(text);
                TIMMessage message = msg.getMessage();


                KXZCCustomContentDomain sub2 = new KXZCCustomContentDomain();
                sub2.Content = content;
                KXZCCustom kxzcCustom2 = new KXZCCustom();
                kxzcCustom2.DMsg = GsonUtil.toJson(sub2);
                kxzcCustom2.DType = "userinfo";
                TIMCustomElem elem2 = new TIMCustomElem();
                elem2.setData(GsonUtil.toJson(kxzcCustom2).getBytes());
                message.addElement(elem2);

                TIMMessageOfflinePushSettings settings = new TIMMessageOfflinePushSettings();
                settings.setEnabled(true);
                // The push description is the sender's nickname, a colon, and the full message
                // text.
                settings.setDescr(attributes.SendNick + ":" + text);
                message.setOfflinePushSettings(settings);

                // The receiver id comes from the server response through attributes.ReceveId, not
                // from the userInfoId argument.
                ChatPresenter presenter = new ChatPresenter(null, attributes.ReceveId, TIMConversationType.C2C);
                presenter.start();
                presenter.sendStopMessage(message);
            }

            @Override
            public void errorCallBack(int ErrorCode, int fromSign, Object object) {

            }
        });
    }


    /**
     * Uses the same empty-id and current-user checks as sendIMVoiceById, but forwards HTTP errors
     * to the callback. When Data is null, neither callback method runs.
     */
    private void getUserInfo(String id, final UserInfoCallBack callBack) {
        if (TextUtils.isEmpty(id)) {
            UiUtils.showToast("\u7528\u6237\u4fe1\u606f\u9519\u8bef");
            return;
        }
        // Captured as final so the anonymous HTTP callback can pass it to packAttributes.
        final NewUserDomain myDomain  = UserTool.getUser();
        if(myDomain == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("UserInfoId", id);

        Http2Service.doNewPost(PathHttpApi.API_IM_USERINFO, params, new IHttpCallBack() {
            @Override
            public void successCallBack(int requestId, final Object obj) {
                BaseDomain<VMessageUserInfo> domain = GsonUtil.toNewDomain((String)obj, VMessageUserInfo.class);
                final VMessageUserInfo info = domain.Data;
                if (info != null) {
                    // The callback receives attributes combining the current user with the fetched
                    // receiver.
                    callBack.successCallBack(packAttributes(myDomain, info));
                }
            }

            @Override
            public void errorCallBack(int ErrorCode, int fromSign, Object object) {
                // Error code, sign and payload are passed through unchanged.
                callBack.errorCallBack(ErrorCode, fromSign, object);
            }
        }, 1);
    }

    /**
     * 组装消息属性
     * @param userDomain 当前用户的信息
     * @param info 对方的用户信息
     * @return 消息属性
     */
    private TIMAttributes packAttributes(NewUserDomain userDomain, VMessageUserInfo info) {
        // Sender fields come from the current user and receiver fields from the fetched profile.
        // Both arguments must be non-null.
        TIMAttributes attributes = new TIMAttributes();
        attributes.SendAvater = userDomain.HeadImg;
        attributes.SendId = userDomain.Id;
        attributes.SendNick = userDomain.NickName;
        attributes.ReceiveAvater = info.HeadImg;
        attributes.ReceveId = info.UserInfoId;
        attributes.ReceiveNick = info.NickName;
        /**
         * 维护当前用户处关注和拉黑关系。
         */
        attributes.Great = info.FollowState;
        // FollowState and PullBlackState are copied as returned by the server, without conversion.
        attributes.Black = info.PullBlackState;
        return attributes;
    }
}
