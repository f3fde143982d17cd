/*
 * Sends GET, JSON POST and file-download requests through the xUtils http client and reports each
 * outcome to an IHttpCallBack along with the caller's integer tag what, so one callback can tell
 * several requests apart. Each public method first checks the url: a null or empty url is reported
 * at once through errorCallBack, with no network call. Otherwise it builds RequestParams, copies
 * optional headers in through setHeader, and hands a CommonCallback to x.http(). On success the
 * callback gets the response text, or for downloads the saved file's path; on failure it gets
 * HTTP_VISIT_ERROR and the exception message.
 */
package com.lanterel.jianjiao.business.html;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanterel.jianjiao.comm.tools.LogHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpResultTool {
    public static final int HTTP_LOAD_INIT = 100;
    public static final int HTTP_LOAD_DOWN = 101;
    public static final int HTTP_LOAD_UP = 102;
    public static final int HTTP_OK = 0;
    /**
     * Only HTTP_URL_NULL and HTTP_VISIT_ERROR are raised in this class: the first for a null or
     * empty url, the second for any failure the client reports.
     */
    public static final int HTTP_JSON_ERROR = 48;
    public static final int HTTP_URL_NULL = 49;
    public static final int HTTP_NO_NETWORK = 50;
    public static final int HTTP_VISIT_ERROR = 51;

    /**
     * Sends content as a JSON body in UTF-8 with a 15 second connect timeout; header may be null
     * or empty, in which case no headers are set.
     */
    public static void basePOST(String url, String content, Map<String, String> header, final int what, final IHttpCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            // Reported synchronously, so the callback runs before basePOST returns.
            callBack.errorCallBack(HTTP_URL_NULL, what, "url\u5730\u5740\u4e3a\u7a7a");
        } else {
            RequestParams requestParams = new RequestParams(url);
            requestParams.setAsJsonContent(true);
            requestParams.setConnectTimeout(15 * 1000);
            requestParams.setBodyContent(content);
            requestParams.setCharset("utf-8");
            setHeader(requestParams, header);
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    callBack.successCallBack(what, result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Appending an empty string gives the text "null" instead of a null reference
                    // when the exception has no message.
                    callBack.errorCallBack(HTTP_VISIT_ERROR, what, ex.getMessage() + "");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });

        }
    }

    /**
     * Sends params as query-string pairs rather than a body.
     */
    public static void baseGET(String url, Map<String, String> params, Map<String, String> header, final int what, final IHttpCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            callBack.errorCallBack(HTTP_URL_NULL, what, "url\u5730\u5740\u4e3a\u7a7a");
        } else {
            if (params == null) {
                // A null map becomes an empty one so the params log line below can call toString
                // safely.
                params = new HashMap<>();
            }

            Log.i("Http2Service", "url:" + url);
            Log.i("Http2Service", "params:" + params.toString());
            RequestParams requestParams = new RequestParams(url);
            requestParams.setCharset("utf-8");
            setGetParams(requestParams, params);
            setHeader(requestParams, header);
            x.http().get(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    // The full response body is logged before it is passed on.
                    LogHelper.i("Http2Service", result);
                    callBack.successCallBack(what, result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    callBack.errorCallBack(HTTP_VISIT_ERROR, what, "response not Successful:" + ex.getMessage());
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Adds each entry as a query-string parameter in the map's iteration order; a null or empty
     * map adds nothing.
     */
    private static void setGetParams(RequestParams requestParams, Map<String, String> params) {
        if (params != null && params.size() > 0) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            Iterator<Map.Entry<String, String>> it = entries.iterator();
            Map.Entry<String, String> param = null;
            while (it.hasNext()) {
                param = it.next();
                requestParams.addQueryStringParameter(param.getKey(), param.getValue());
            }
        }
    }

    /**
     * Saves the response to path and returns the Cancelable that can stop the transfer; returns
     * null after reporting HTTP_URL_NULL when url is null or empty, so callers must check before
     * cancelling.
     */
    public static Callback.Cancelable baseDownload(String url, String path, Map<String, String> header, final int what, final IHttpCallBack callBack) {
        Callback.Cancelable cancelable = null;
        RequestParams params = null;
        if (TextUtils.isEmpty(url)) {
            callBack.errorCallBack(HTTP_URL_NULL, what, "url\u5730\u5740\u4e3a\u7a7a");
        } else {
            params = new RequestParams(url);
            params.setSaveFilePath(path);
            cancelable = x.http().get(params,  new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // Reports the absolute path of the written file, not response text.
                    callBack.successCallBack(what, result.getAbsolutePath());
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    callBack.errorCallBack(HTTP_VISIT_ERROR, what, "response not Successful:" + ex.getMessage());
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    // Uses the application context from x.app(), so no activity is needed; the
                    // IHttpCallBack hears nothing about the cancel.
                    Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinished() {

                }
            });
        }
        return cancelable;
    }

    /**
     * Copies each entry in as a request header; a null or empty map leaves the request unchanged.
     */
    private static void setHeader(RequestParams requestParams, Map<String, String> header) {
        if (header != null && header.size() > 0) {
            Set<Map.Entry<String, String>> entries = header.entrySet();
            Iterator<Map.Entry<String, String>> it = entries.iterator();
            Map.Entry<String, String> param = null;
            while (it.hasNext()) {
                param = it.next();
                requestParams.setHeader(param.getKey(), param.getValue());
            }
        }
    }

}
