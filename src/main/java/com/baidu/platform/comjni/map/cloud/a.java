/*
 * Builds signed request URLs for three kinds of cloud query, sends them with an asynchronous HTTP
 * client and passes parsed results or error codes to the registered CloudListener. Each public
 * query method stores its type in field a and sets flag c, then e() completes the URL and d()
 * sends the GET with a b callback holding that type. Failures return through a(int, int) and
 * responses through f(int, String).
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import org.json.JSONException;
import org.json.JSONObject;

public class a implements ICloudCenter {

    /**
     * Set by every query method before e() runs; only c(String) turns it on, so only that query
     * carries the token.
     */
    private boolean c = true;
    private boolean d = true;
    private AsyncHttpClient e = new AsyncHttpClient();
    Handler f = new Handler(Looper.getMainLooper());

    /**
     * 监听器
     */
    private CloudListener b;
    /**
     * 检索返回状态返回类型：10001 检索，10002 详情，10003 逆地理编码
     */
    private int a;

    /**
     * Sends an empty result of the matching kind with the error code; an unknown type triggers no
     * callback.
     */
    void a(int type, int error) {
        switch (type) {
        case 10002: {
			DetailSearchResult result = new DetailSearchResult();
			b.onGetDetailSearchResult(result, error);
			break;
		}
		case 10001: {
			CloudSearchResult result = new CloudSearchResult();
			b.onGetSearchResult(result, error);
			break;
		}
		case 10003: {
			CloudRgcResult result = new CloudRgcResult();
			b.onGetCloudRgcResult(result, error);
			break;
		}

		}
    }

    final boolean a() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The b callback copies the current type, so a later query that changes field a cannot reroute
     * this response.
     */
    private boolean d(String url) {
        if (url == null) return false;

        e.get(url, new b(this, a));

        return true;
    }

    private String e(String url) {

        if ((url == null) || url.equals("")) {
            return null;
        }

        String token = HttpClient.getAuthToken();

        if (token == null) {
            // A missing token is reported to the listener as -4, and the null return makes the
            // caller send nothing and return false.
            a(a, -4);
            return null;
        }

        url += (c ? "&token=" + AppMD5.encodeUrlParamsValue(token) : "");

        url += HttpClient.getPhoneInfo();

        // The sign comes last because it is computed over the encoded query built so far,
        // including the token and phone info.
        if (d) {
            url += "&sign=" + AppMD5.getSignMD5String(Uri.parse(url).buildUpon().build().getEncodedQuery());
        }

        return url;
    }

    /**
     * Invalid JSON ends with no callback; if a result's own parsing throws, the listener still
     * gets the partly filled result and its status.
     */
    final void f(int type, String result) {

        JSONObject object;
        try {
            object = new JSONObject(result);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
            return;
        }

        switch (type) {
            case 10002: {
                DetailSearchResult result1 = new DetailSearchResult();
                try {
                    result1.parseFromJSON(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                b.onGetDetailSearchResult(result1, result1.status);
                break;
            }
            case 10001: {
                CloudSearchResult result1 = new CloudSearchResult();
                try {
                    result1.parseFromJSON(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                b.onGetSearchResult(result1, result1.status);
                break;
            }
            case 10003: {
                CloudRgcResult result1 = new CloudRgcResult();
                try {
                    result1.parseFromJSON(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                b.onGetCloudRgcResult(result1, result1.status);
                break;
            }

        }
    }

    @Override
    public void a(CloudListener listener) {
        this.b = listener;
    }

    @Override
    public boolean a(String url) {

        a = 10001;
        c = false;

        url = e(url);
        return d(url);
    }

    @Override
    public boolean b(String url) {

        a = 10002;
        c = false;

        url = e(url);
        return d(url);
    }

    @Override
    public boolean c(String url) {
        a = 10003;
        c = true;

        url = e(url);
        return d(url);
    }
    String g;

}
