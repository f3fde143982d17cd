/*
 * Stand-in for JsBridge's CallBackFunction (com.github.lzyzsd.jsbridge): a Java handler answers the
 * page's call through it.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
