/*
 * Callback for a loaded TIMAttributes, or an error with tag, code and detail.
 */
package com.lanterel.jianjiao.business.html;

import com.lanterel.jianjiao.domain.timmessage.TIMAttributes;

public interface UserInfoCallBack {
    void successCallBack(TIMAttributes attributes);
    void errorCallBack(int what, int error, Object result);
}
