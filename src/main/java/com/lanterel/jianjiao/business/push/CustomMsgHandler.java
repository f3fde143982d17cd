/*
 * Handles custom Umeng push messages: the JSON in msg.custom is parsed into a PushDomain, and its
 * pushType decides the action. Types 1 and 2 are stored through CommDBDAO. Types 5 to 8 become
 * EventBus messages, each addressed by a target class and a tag, for ChatActivity and
 * MineFragment. Any other type, or a null parse result, is only logged.
 */
package com.lanterel.jianjiao.business.push;

import android.content.Context;
import android.text.TextUtils;

import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.push.PushDomain;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineFragment;
import com.galbefen.sdk.tool.GsonUtil;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;

public class CustomMsgHandler extends UmengMessageHandler {
    private static final String TAG = "PushManager";

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage msg) {
        String custom = msg.custom;
        LogHelper.i(TAG, "push msg:" + custom);

        // Every branch below depends on this parse, so a payload that yields null is ignored after
        // logging.
        PushDomain pushDomain = GsonUtil.toDomain(custom, PushDomain.class);
        if (pushDomain != null) {
            switch (pushDomain.pushType) {
                case 1:
                case 2:
                    CommDBDAO.getInstance().saveSystemPush(pushDomain);
                    break;
                case 5:
                    // The blacklist event is posted only when addBlack is present.
                    if (pushDomain.addBlack != null)
                        EventBus.getDefault().post(new EventMessage<>(
                                ChatActivity.class, "extra_be_black", pushDomain.addBlack));
                    break;
                case 6:                       //收到礼物
                    // Empty content skips both posts, including the MineFragment refresh that
                    // types 7 and 8 always send.
                    if (!TextUtils.isEmpty(pushDomain.content)) {
                        EventBus.getDefault().post(new EventMessage<String>(
                                ChatActivity.class, "extra_get_gift", pushDomain.content));
                        // The refresh carries pushCount so that MineFragment can update its
                        // displayed count.
                        EventBus.getDefault().post(new EventMessage<Integer>(
                                MineFragment.class, "event_refresh", pushDomain.pushCount));
                    }
                    break;
                // Types 7 and 8 post the identical refresh event, so receivers cannot tell them
                // apart.
                case 7:
                    EventBus.getDefault().post(new EventMessage<Integer>(
                            MineFragment.class, "event_refresh", pushDomain.pushCount));
                    break;
                case 8:
                    EventBus.getDefault().post(new EventMessage<Integer>(
                            MineFragment.class, "event_refresh", pushDomain.pushCount));
                    break;
            }
        }
    }

}
