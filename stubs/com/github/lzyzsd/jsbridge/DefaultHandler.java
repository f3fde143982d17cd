/*
 * Stand-in for JsBridge's DefaultHandler (com.github.lzyzsd.jsbridge): serves calls whose handler
 * name has no registered handler (and WebViewJavascriptBridge.send) by answering with no data.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            // JsBridge's DefaultHandler answers with the fixed text "DefaultHandler response
            // data". This stub answers with null instead.
            function.onCallBack(null);
        }
    }
}
