/*
 * Posts invite, follow and blacklist requests through Http2Service, each with a parameter map
 * keyed by server field names. inviteMessage handles its own result with toasts, attentionFriend
 * passes the caller's callback straight through, and addBlack unwraps the envelope before calling
 * the caller's callback.
 */
package com.lanterel.jianjiao.comm.http;

import android.text.TextUtils;
import android.widget.TextView;

import com.galbefen.sdk.domain.BaseDomain;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.comm.tools.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 常用的用户操作接口（邀请、关注、黑名单）
 */
public class HttpService {

    /**
     * 邀请对方完善资料中的某一项
     *
     * @param userInfoId 对方 ID
     * @param type       0 语音，1 相册，2 心愿，3 视频，4 身体部位，5 期望，6 采访问题，7 话题，36 身份认证
     * @param id         type 为 6、7 时对应问题、话题的 ID，其它为 null
     */
    public static void inviteMessage(String userInfoId, int type, String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserInfoId", userInfoId);
        params.put("Type", type);
        // Id is sent only when it is non-empty, so requests for other types omit it.
        if (!TextUtils.isEmpty(id))
            params.put("Id", id);
        Http2Service.doPost(String.class, PathHttpApi.API_SEND_INVITE_MESSAGE, params, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object result) {
                // The cast expects Http2Service to deliver the parsed BaseDomain envelope as
                // result.
                BaseDomain domain = (BaseDomain) result;
                // A non-OK status shows the server's own Message instead of the generic failure
                // text.
                if (domain.Status == Http2Service.HTTP_OK)
                    UiUtils.showToast("邀请已发送");
                else
                    UiUtils.showToast(domain.Message);
            }

            @Override
            public void errorCallBack(int status, int what, Object result) {
                UiUtils.showToast("邀请失败");
            }
        });
    }

    /**
     * 关注 / 取消关注；callBack 成功时收到 BaseDomain&lt;String&gt;，由调用方判断 Status
     */
    public static void attentionFriend(String userInfoId, boolean follow, IHttpCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserInfoId", userInfoId);
        params.put("Follow", follow);
        Http2Service.doPost(String.class, PathHttpApi.API_FOCUS_USER, params, callBack);
    }

    /**
     * 加入 / 移出黑名单。Status 为 1 时 callBack 收到新的拉黑状态（Boolean），否则收到 errorCallBack(Status, 0, Message)。
     * 请求期间 button（可为 null）不可点击。
     */
    public static void addBlack(String userInfoId, final IHttpCallBack callBack, final TextView button, final boolean isBlack) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserInfoId", userInfoId);
        params.put("IsBlack", isBlack);
        // Disabled until one of the two callbacks enables it again, which blocks repeat taps
        // during the request.
        if (button != null)
            button.setEnabled(false);
        Http2Service.doPost(Boolean.class, PathHttpApi.API_ACCOUNT_ADD_BLACK, params, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object result) {
                if (button != null)
                    button.setEnabled(true);
                BaseDomain<Boolean> domain = (BaseDomain<Boolean>) result;
                // When Data is missing, the requested state is reported, so isBlack true with null
                // Data gives true. On a non-OK status, what is forwarded unchanged, and Status and
                // Message take the place of the transport status and result.
                if (domain.Status == Http2Service.HTTP_OK)
                    callBack.successCallBack(what, domain.Data != null ? domain.Data : isBlack);
                else
                    callBack.errorCallBack(domain.Status, what, domain.Message);
            }

            @Override
            public void errorCallBack(int status, int what, Object result) {
                if (button != null)
                    button.setEnabled(true);
                // Transport errors pass straight through once the button is enabled again.
                callBack.errorCallBack(status, what, result);
            }
        });
    }
}
