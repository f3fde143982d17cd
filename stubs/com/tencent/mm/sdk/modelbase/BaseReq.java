/*
 * Stand-in for the old WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): the base of requests
 * sent to the WeChat client.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
