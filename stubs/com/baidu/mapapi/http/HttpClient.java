/*
 * Stand-in for the Baidu map SDK's internal HttpClient: callback types and request info. This stand-in holds no
 * Baidu authorisation, so getAuthToken() answers null (callers then report an auth failure).
 */
package com.baidu.mapapi.http;

public class HttpClient {
    public enum HttpStateError {NETWORK_ERROR, REQUEST_ERROR, SERVER_ERROR}

    public abstract static class ProtoResultCallback {
        public abstract void onSuccess(String response);

        public abstract void onFailed(HttpStateError error);
    }

    public static String getAuthToken() {
        return null;
    }

    /** Device parameters appended to request URLs. */
    public static String getPhoneInfo() {
        return "&os=android&sv=" + android.os.Build.VERSION.SDK_INT;
    }
}
