/*
 * Stand-in for the old WeChat SDK's ConstantsAPI (com.tencent.mm.sdk.constants): the command types
 * of the requests and responses exchanged with the WeChat client.
 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {

    /** A WeChat Pay request or its response. */
    int COMMAND_PAY_BY_WX = 5;
}
