/*
 * Stand-in for Umeng push's PushAgent (com.umeng.message): there is no push service; starting it
 * does nothing. It keeps the app's message handler; a custom message that arrives (handed in through
 * receiveCustomMessage, as the push service would deliver it) goes to that handler on the main thread.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    private UmengMessageHandler handler;
    private Context context;

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        if (context != null) {
            INSTANCE.context = context.getApplicationContext();
        }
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

    /** A custom push message arrives with this body. */
    public void receiveCustomMessage(final String custom) {
        final UmengMessageHandler to = handler;
        if (to == null || context == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UMessage msg = new UMessage();
                msg.custom = custom;
                to.dealWithCustomMessage(context, msg);
            }
        });
    }
}
