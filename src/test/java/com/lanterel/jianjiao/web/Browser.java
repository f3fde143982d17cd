/*
 * Drives the web screen's WebView as a small browser. The constructor reads the page, replays the
 * load callbacks and waits for the bridge script. It then fires every data-onload handler and
 * keeps each answer in answers. tap later looks up one element in the same HTML, and both paths go
 * through call, which shares the calls counter.
 */
package com.lanterel.jianjiao.web;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.Gson;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;

import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The browser's part for the app's web screen, which Robolectric's WebView leaves out (it has no page engine):
 * fetches the page the screen loaded from the backend, finishes the load (the bridge puts its script in), and
 * runs the page's bridge calls as its script does — elements with data-handler call that handler with data-args,
 * at load for data-onload ones, on a tap for the others — through the bridge's page-side interface __jsbridge.
 */
final class Browser {
    /**
     * Groups are 1 id, 2 handler, 3 optional args and 4 the data-onload flag. The attributes must
     * be in this order, with single spaces, for example id="coins" data-handler="getCoins"
     * data-args='{}' data-onload.
     */
    private static final Pattern ELEMENT = Pattern.compile("id=\"(\\w+)\" data-handler=\"(\\w+)\"(?: data-args='([^']*)')?( data-onload)?");
    final WebView view;
    final String url, html;
    private final ShadowWebView web;
    private final Object page;
    /**
     * Numbers the callback ids cb_1, cb_2 and so on, so a response can be matched to its own call
     * within this Browser.
     */
    private int calls;

    Browser(android.app.Activity screen) throws Exception {
        view = screen.findViewById(R.id.webview);
        web = shadowOf(view);
        url = web.getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Replays a real load in order: start, full progress, finish. The bridge's script is
        // injected as part of this, and the wait below depends on it.
        web.getWebViewClient().onPageStarted(view, url, null);
        web.getWebChromeClient().onProgressChanged(view, 100);
        web.getWebViewClient().onPageFinished(view, url);
        // The bridge's script is seen only through the last evaluated JavaScript, so this polls
        // for up to five seconds before the page-side interface is looked up.
        AppHost.waitUntil("the bridge script", 5000, () -> String.valueOf(web.getLastEvaluatedJavascript()).contains("WebViewJavascriptBridge"));
        page = web.getJavascriptInterface("__jsbridge");
        // answers is a field initializer, so it is already set before this constructor body runs.
        // A data-onload handler gets three seconds to answer, and its answer is stored even if it
        // is null.
        Matcher m = ELEMENT.matcher(html);
        while (m.find()) if (m.group(4) != null) answers.put(m.group(1), call(m.group(2), m.group(3), 3000));
    }

    /** The answers the page got at load, by element id (null for handlers that answer nothing). */
    final java.util.Map<String, String> answers = new java.util.HashMap<>();

    /** Taps the page element with that id; returns the handler's answer, waiting for it up to the given time (0: none). */
    String tap(String id, long wait) throws Exception {
        // Takes the first element whose id matches; an element with no data-handler can't be
        // found.
        Matcher m = ELEMENT.matcher(html);
        while (m.find()) if (m.group(1).equals(id)) return call(m.group(2), m.group(3), wait);
        // Runs when no element in the fetched HTML carries that id.
        throw new AssertionError("no element " + id + " in " + url);
    }

    private String call(String handler, String args, long wait) throws Exception {
        String id = "cb_" + (++calls);
        // Looks up call(handler, args, callbackId) on the interface object by its declared
        // signature, and setAccessible lets it be invoked even if it isn't public.
        Method call = page.getClass().getDeclaredMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(page, handler, args, id);
        String[] answer = new String[1];
        // With a wait of 0, end is already reached at the first check, so the poll stops at once
        // and the answer stays null unless the response had already come.
        long end = System.currentTimeMillis() + wait;
        AppHost.waitUntil("the answer to " + handler, wait + 1000, () -> {
            String js = String.valueOf(web.getLastEvaluatedJavascript());
            int at = js.indexOf("_handleResponse(\"" + id + "\",");
            // The prefix _handleResponse(" has 17 characters and the closing ", has 2. After
            // "cb_3" the argument therefore starts at at + 4 + 19, and it runs to the last ')'.
            // Gson decodes it as a JSON string.
            if (at >= 0) answer[0] = new Gson().fromJson(js.substring(at + id.length() + 19, js.lastIndexOf(')')), String.class);
            // Stops polling on a match or once the wait is over; the outer timeout gives one
            // second more than the wait.
            return at >= 0 || System.currentTimeMillis() > end;
        });
        return answer[0];
    }
}
