/*
 * Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): the base of the
 * answers the WeChat client hands back to the app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 when the request succeeded; negative when it failed or the user cancelled it. */
    public int errCode;

    /** The command this answers (a ConstantsAPI type). */
    public abstract int getType();
}
