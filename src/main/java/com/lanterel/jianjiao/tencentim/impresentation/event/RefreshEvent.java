/*
 * Turns the IM SDK's refresh callbacks into java.util.Observable notifications from one shared
 * instance. init must be applied to the user config for any callback to arrive. Observers then get
 * null data for a full refresh and the changed conversation list otherwise.
 */
package com.lanterel.jianjiao.tencentim.impresentation.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * 登录后的数据刷新事件：onRefresh 通知观察者（参数为 null）重新加载；
 * 会话有变时参数为变化的会话列表。
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static volatile RefreshEvent instance;

    private RefreshEvent() {
    }

    /**
     * The volatile field and the second null check inside the lock ensure that two racing threads
     * still create only one instance.
     */
    public static RefreshEvent getInstance() {
        if (instance == null) {
            synchronized (RefreshEvent.class) {
                if (instance == null) {
                    instance = new RefreshEvent();
                }
            }
        }
        return instance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // setChanged must come first, or notifyObservers returns without calling anyone.
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        setChanged();
        notifyObservers(conversations);
    }
}
