/*
 * Static helpers shared by the red-packet map tests. They set the device position, start the main
 * tabs with app statics reset, find the Baidu MapView and its red-packet markers, wait for
 * dialogs, and tap views. take() lets another user take a packet through the backend API. Most
 * lookups poll through AppHost.waitUntil for up to 20 s, because markers and dialogs appear only
 * after the looper runs the app's work. tap and tapRow first advance the looper 600 ms, so two
 * helper taps are never within the 500 ms the app ignores.
 */
package com.lanterel.jianjiao.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.domain.redpack.MapRedPackDomain;
import com.lanterel.jianjiao.ui.activity.home.packet.SendPacketFactory;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** What the red-packet and location tests share: the device position, the map screen, its markers and dialogs. */
public final class MapHost {
    /** The position the device reports from now on (null = none). */
    public static void at(String lat, String lng) {
        // The position lives in two system properties, which outlive a single test class. A class
        // that sets it clears it again, as RedPacketMapTest does in its @AfterClass. When lat is
        // null, lng is not read.
        if (lat == null) {
            System.clearProperty("jianjiao.location.lat");
            System.clearProperty("jianjiao.location.lng");
        } else {
            System.setProperty("jianjiao.location.lat", lat);
            System.setProperty("jianjiao.location.lng", lng);
        }
    }

    /** A test class's start (its @BeforeClass): the backend, and the device at 春熙路 in 成都 before the app starts locating. */
    public static void atChunxiRoad() {
        AppHost.backend();
        at("30.6590", "104.0860");
    }

    /**
     * AppHost.mainTabs in a fresh process: the app's tap guard (ViewTool.lastClickTime, a static) starts at 0, as it does
     * when the app starts, while Robolectric's clock starts again in each test; nor does it hold the send screen's
     * fragments (SendPacketFactory, a static) of an earlier test's activity.
     */
    public static Activity mainTabs(String phone, int sex) {
        AppHost.freshClickClock();
        SendPacketFactory.clearFragment();
        return AppHost.mainTabs(phone, sex);
    }

    /** Starts the app as a signed-in user and opens the red-packet map (tab 1, "红包"). */
    public static Activity openMap(String phone, int sex) {
        Activity main = mainTabs(phone, sex);
        // rb_second selects the tab and tv_redpack opens the map inside it. Both go through tap,
        // so the tap-guard spacing applies.
        tap(main, R.id.rb_second);
        tap(main, R.id.tv_redpack);
        return main;
    }

    /**
     * Depth-first search of the view tree. It returns the BaiduMap of the first MapView found, or
     * null when the tree holds none.
     */
    public static BaiduMap map(View root) {
        if (root instanceof MapView) return ((MapView) root).getMap();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                BaiduMap m = map(((ViewGroup) root).getChildAt(i));
                if (m != null) return m;
            }
        return null;
    }

    public static BaiduMap map(Activity activity) {
        return map(activity.getWindow().getDecorView());
    }

    /** The red packet marker with that id, or null. */
    public static Marker findMarker(BaiduMap map, String redId) {
        // Non-marker overlays and markers without extra info are skipped. A marker matches when
        // the MapRedPackDomain stored under "extra_maker" has this RedPacketId.
        for (Overlay o : map.getOverlays())
            if (o instanceof Marker && o.getExtraInfo() != null
                    && redId.equals(((MapRedPackDomain) o.getExtraInfo().getSerializable("extra_maker")).RedPacketId))
                return (Marker) o;
        return null;
    }

    /**
     * Waits up to 20 s for the marker to appear, then looks it up once more to return it.
     */
    public static Marker marker(BaiduMap map, String redId) {
        AppHost.waitUntil("marker " + redId, 20000, () -> findMarker(map, redId) != null);
        return findMarker(map, redId);
    }

    /** The last shown dialog that holds a view with the id (and, when given, that text in it). */
    public static Dialog dialog(int id, String text) {
        // A one-element array lets the lambda hand out the dialog it found, since a lambda can't
        // assign a local variable.
        Dialog[] found = new Dialog[1];
        AppHost.waitUntil("a dialog with " + text, 20000, () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Searches from the most recently shown dialog backwards and takes only dialogs still
            // showing. This way an older, closed dialog with the same view id is never picked.
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d.isShowing() && d.findViewById(id) != null && (text == null || text.equals(text(d.findViewById(id))))) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static Dialog dialog(int id) {
        return dialog(id, null);
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return text(d.findViewById(id));
    }

    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Clicks a view as a user does, a moment after the last tap (the app drops taps within 500 ms). */
    public static void tap(View v) {
        // 600 ms of looper time moves past the app's 500 ms tap guard. The idle afterwards runs
        // what the click posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppHost.shown(v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    public static void click(Dialog d, int id) {
        tap(d.findViewById(id));
    }

    /** Starts the next activity of that class the app starts (passing over others, such as tips overlays). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        return (T) AppHost.start(AppHost.firstStarted(type));
    }

    /** Clicks the view under root showing that text (waiting for it to be laid out). */
    public static void clickText(View root, String text) {
        AppHost.waitUntil("\"" + text + "\"", 20000, () -> AppHost.withText(root, text) != null);
        tap(AppHost.withText(root, text));
    }

    /** Taps the list row (of a ListView with an item listener) that shows that text. */
    public static void tapRow(View root, String text) {
        AppHost.waitUntil("\"" + text + "\"", 20000, () -> AppHost.withText(root, text) != null);
        View row = AppHost.withText(root, text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppHost.tapItem(list, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another user grabs (scream at 90 dB) or answers a map red packet through the backend API. */
    public static void take(String userId, String redId, String answer) throws Exception {
        // A grab (answer null) asks JJInfo for a ticket, and an answer asks QuestionInfo. The
        // ticket is cut out of the raw JSON response with a regex.
        String info = AppHost.postAs(userId, "V3/RedSquare/" + (answer == null ? "JJInfo" : "QuestionInfo"), "{\"RedPacketId\":\"" + redId + "\"}");
        String ticket = info.replaceAll(".*\"Ticket\":\"([0-9a-f]+)\".*", "$1");
        // Receive sends RedPacketType 3 for a grab and 4 for an answer, the same types the tests
        // give addRedPacket, always with JJPoints 90. A response without Status 1 fails the
        // calling test, with the response as the message.
        String r = AppHost.postAs(userId, "V3/RedSquare/Receive", "{\"Ticket\":\"" + ticket + "\",\"AnswerContent\":\"" + (answer == null ? "" : answer)
                + "\",\"IsAnonymous\":false,\"RedPacketType\":\"" + (answer == null ? 3 : 4) + "\",\"JJPoints\":90}");
        if (!r.contains("\"Status\":1")) throw new AssertionError(r);
    }

    /**
     * Never instantiated; every member is static.
     */
    private MapHost() {}
}
