/*
 * Stand-in for Umeng push's UmengMessageHandler (com.umeng.message): the base of handlers for
 * incoming push messages. No push service delivers any here.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
