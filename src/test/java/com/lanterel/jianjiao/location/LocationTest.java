/*
 * Three scenarios run against the in-process backend, with the device position set through MapHost
 * helpers. First, the device fix drives the map centre and the server position. Second, a location
 * message received in chat opens LocationActivity, which hands a route to a navigation app once
 * one is installed; a point tapped on the map is then sent back into the chat. Third, the address
 * of a new dynamic is picked from a list and from a search, then published. The device position is
 * set once in @BeforeClass for every test and cleared in @AfterClass.
 */
package com.lanterel.jianjiao.location;

import static com.lanterel.jianjiao.redpacket.MapHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.galbefen.sdk.tool.GsonUtil;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustom;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustomContentDomain;
import com.lanterel.jianjiao.domain.custommessage.MapCustom;
import com.lanterel.jianjiao.ui.activity.baidumap.LocationActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.AddressChooseActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.AddressSearchActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** The current location from the device; a location picked on the map, sent and viewed in chat; the address of a dynamic. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocationTest {
    @BeforeClass
    public static void host() {
        atChunxiRoad();
    }

    @AfterClass
    public static void away() {
        // Clearing the position keeps later test classes from inheriting this class's device fix.
        at(null, null);
    }

    @Test
    public void currentLocationFromTheDevice() {
        Backend b = AppHost.backend();
        // The user is registered in a different city, so a matching server position can only come
        // from the device fix.
        String me = AppHost.user("13808000401", "小周", 1, "北京市"); // registered in 北京
        Activity main = openMap("13808000401", 1);
        // The doubles are compared exactly, so the wait ends only when the server stores precisely
        // the reported values.
        AppHost.waitUntil("my position on the server", 20000, () -> b.position(me)[0] == 30.659 && b.position(me)[1] == 104.086);
        // Comparing LatLng strings checks both coordinates in one assertion.
        assertEquals(new LatLng(30.659, 104.086).toString(), map(main).getMapStatus().target.toString());
    }

    /** A location message as the app sends it (text summary, then the location). */
    private static TIMMessage locationMessage(String address, double lat, double lng) {
        // The payload nests three levels: MapCustom goes as JSON into
        // KXZCCustomContentDomain.Content, and that goes as JSON into KXZCCustom.DMsg with DType
        // "location".
        MapCustom place = new MapCustom();
        place.Address = address;
        place.Lat = lat;
        place.Lng = lng;
        KXZCCustomContentDomain content = new KXZCCustomContentDomain();
        content.Content = GsonUtil.toJson(place);
        KXZCCustom custom = new KXZCCustom();
        custom.DType = "location";
        custom.DMsg = GsonUtil.toJson(content);
        TIMMessage msg = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("[位置]");
        // The text element is added before the custom element, so element 0 is the summary; the
        // chat row is later found by that summary together with the address.
        msg.addElement(text);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(GsonUtil.toJson(custom).getBytes());
        msg.addElement(elem);
        return msg;
    }

    @Test
    public void sendAndViewLocationsInChat() throws Exception {
        Backend b = AppHost.backend();
        String her = AppHost.user("13808000412", "小美", 2, "北京市");
        String me = AppHost.user("13808000411", "小陈", 1, "北京市");
        b.credit(her, 0, 10000);
        // Her packet sits next to the device position and is taken by me, so the marker's dialog
        // offers the button that leads to her chat.
        String red = b.addRedPacket(her, 3, 600, 3, 0, null, 30.6600, 104.0870, "春熙路");
        take(me, red, null);
        // her phone sends me where she is
        TIMManager.getInstance().login(her, "sig", null);
        // Sent while logged in as her, so the message is already waiting when the chat opens after
        // openMap logs in as me.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, me).sendMessage(locationMessage("天安门", 39.915119, 116.403963), null);
        AppHost.waitUntil("the message", 1000, () -> true);

        Activity main = openMap("13808000411", 1);
        BaiduMap map = map(main);
        map.performMarkerClick(marker(map, red));
        click(dialog(R.id.tv_btn, "领完红包，去说谢谢吧！"), R.id.tv_btn);
        Activity chat = next(ChatActivity.class);

        AppHost.waitUntil("her location", 20000, () -> AppHost.withText(chat.getWindow().getDecorView(), "[位置] 天安门") != null);
        tap(AppHost.withText(chat.getWindow().getDecorView(), "[位置] 天安门"));
        Activity view = next(LocationActivity.class);
        AppHost.waitUntil("the place", 20000, () -> "天安门".equals(text(view, R.id.tv_name)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_route).getVisibility());
        tap(view, R.id.ll_route);
        // With no navigation app installed, the route button only shows a toast and starts
        // nothing.
        assertEquals("未安装任何导航软件", AppHost.toast());
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        // Installing a package by that name through the shadow package manager makes the second
        // tap start an intent instead.
        shadowOf(AppHost.app().getPackageManager()).installPackage(baiduMap);
        tap(view, R.id.ll_route);
        Intent route = shadowOf(AppHost.app()).getNextStartedActivity();
        // The origin is the message's coordinates, not the device's position.
        assertEquals("baidumap://map/direction?origin=39.915119,116.403963", route.getDataString());

        tap(chat, R.id.ll_more);
        // The location entry is tapped only when the more panel shows it; in either case a
        // LocationActivity is expected next.
        if (chat.findViewById(R.id.chat_pager_1_location).isShown()) tap(chat, R.id.chat_pager_1_location);
        Activity pick = next(LocationActivity.class);
        AppHost.waitUntil("where I am", 20000, () -> "春熙路".equals(text(pick, R.id.tv_name)));
        // The map click is at a point away from the device position, and the shown name must
        // change from the first name to the second.
        map(pick).performMapClick(new LatLng(30.6705, 104.0614));
        AppHost.waitUntil("the place I tapped", 20000, () -> "宽窄巷子".equals(text(pick, R.id.tv_name)));
        tap(pick, R.id.tv_send);
        // Sending finishes the picker, and the message then appears in the chat that stayed open
        // underneath.
        assertTrue(pick.isFinishing());
        AppHost.waitUntil("my location in the chat", 20000, () -> AppHost.withText(chat.getWindow().getDecorView(), "[位置] 宽窄巷子") != null);
    }

    @Test
    public void chooseAddressForDynamic() throws Exception {
        Backend b = AppHost.backend();
        String me = AppHost.user("13808000421", "小吴", 2, "北京市");
        Activity main = mainTabs("13808000421", 2);
        tap(main, R.id.rb_second);
        tap(main, R.id.tv_dynamic);
        tap(main, R.id.iv_edit);
        // The edit button opens a menu that appears after a delay, so the test waits for its text
        // option before tapping it.
        AppHost.waitUntil("the menu", 5000, () -> main.findViewById(R.id.iv_text).getVisibility() == View.VISIBLE);
        tap(main, R.id.iv_text);
        Activity publish = next(PublicDynamicActivity.class);
        AppHost.waitUntil("my address", 20000, () -> "成都市锦江区春熙路".equals(text(publish, R.id.tv_address_name)));

        tap(publish, R.id.tv_address_name);
        Activity choose = next(AddressChooseActivity.class);
        tapRow(choose.getWindow().getDecorView(), "宽窄巷子");
        // Choosing a row returns straight to the publish screen and sets the address to that row's
        // name.
        assertEquals("宽窄巷子", text(publish, R.id.tv_address_name));

        tap(publish, R.id.tv_address_name);
        Activity choose2 = next(AddressChooseActivity.class);
        tap(choose2, R.id.ed_search);
        Activity search = next(AddressSearchActivity.class);
        EditText field = search.findViewById(R.id.ed_search);
        // A search on an empty field shows a toast and lists nothing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入你要搜索的地址", AppHost.toast());
        field.setText("春熙");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        tapRow(search.getWindow().getDecorView(), "成都市锦江区春熙路");
        // Picking a search result finishes both the search screen and the chooser that opened it.
        assertTrue(search.isFinishing() && choose2.isFinishing());
        assertEquals("春熙路", text(publish, R.id.tv_address_name));

        ((EditText) publish.findViewById(R.id.et_content)).setText("周末在春熙路逛街");
        tap(publish, R.id.tv_right);
        String other = AppHost.user("13808000422", "小郑", 1, "北京市");
        AppHost.waitUntil("the dynamic", 20000,
                () -> AppHost.postAs(other, "V3/UserDynamic/DynamicList", "{\"UserInfoId\":\"" + me + "\"}").contains("\"Address\":\"春熙路\""));
    }
}
