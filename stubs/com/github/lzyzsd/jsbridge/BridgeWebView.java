/*
 * Small replacement of JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge, the variant this app
 * used, with an inner BridgeWebViewClient and a scroll listener). When a page has loaded,
 * BridgeWebViewClient puts window.WebViewJavascriptBridge into it; its callHandler(name, data, cb)
 * and send(data, cb) reach the Java handlers registered here through a JavaScript interface, and
 * a handler's answer goes back to the page's callback through evaluateJavascript.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String JS_INTERFACE = "__jsbridge";
    /**
     * In this stub the page's registerHandler and init only store functions, and no Java code ever
     * calls them. JsBridge's BridgeWebView can reach page handlers from Java through its own
     * callHandler and send.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},seq=0,handlers={};"
            + "var bridge=window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){"
            + "if(typeof data==='function'){cb=data;data=null;}"
            + "var id='';if(cb){id='cb_'+(++seq)+'_'+new Date().getTime();callbacks[id]=cb;}"
            + "if(data!=null&&typeof data!=='string'){data=JSON.stringify(data);}"
            + "window." + JS_INTERFACE + ".call(name==null?'':String(name),data==null?null:data,id);},"
            + "send:function(data,cb){bridge.callHandler('',data,cb);},"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "init:function(fn){bridge._messageHandler=fn;},"
            + "_handleResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}"
            + "};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=bridge;document.dispatchEvent(ev);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private ScrollInterface scrollInterface;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageCalls(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient());
    }

    /** Serves calls with no registered handler name. */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handlerName != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setOnCustomScroolChangeListener(ScrollInterface listener) {
        scrollInterface = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollInterface != null) {
            scrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    /** Runs on the UI thread: hands the page's call to its handler, whose answer goes back to the page. */
    private void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(final String response) {
                if (callbackId == null || callbackId.isEmpty()) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript("window.WebViewJavascriptBridge&&WebViewJavascriptBridge._handleResponse("
                                + JSONObject.quote(callbackId) + ","
                                + (response == null ? "null" : JSONObject.quote(response)) + ");", null);
                    }
                });
            }
        });
    }

    /** The JavaScript side of the bridge calls in here (on a WebView thread). */
    private class PageCalls {
        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatch(handlerName == null ? "" : handlerName, data, callbackId);
                }
            });
        }
    }

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }

    /** Puts the bridge script into each page when it has loaded; subclasses call super. */
    public class BridgeWebViewClient extends WebViewClient {

        public BridgeWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            evaluateJavascript(BRIDGE_JS, null);
        }
    }
}
