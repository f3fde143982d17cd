/*
 * Stand-in for Umeng push's PushAgent (com.umeng.message): there is no push service; starting it
 * does nothing. It keeps the app's message handler; a custom message that arrives (handed in through
 * push, as the push service would deliver it) goes to that handler.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    private UmengMessageHandler handler;

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.handler = handler;
    }

    /** Test hook: the push service delivers a custom message to the app's handler (none set: dropped). */
    public void push(Context context, UMessage msg) {
        if (handler != null) handler.dealWithCustomMessage(context, msg);
    }
}
