/*
 * Opens the map with the device reporting no position and with an IP city set on the backend. It
 * then checks that the map centre and the server's stored position both take coordinates other
 * than the red packet's. @BeforeClass sets the IP city and clears the device position; @AfterClass
 * removes the IP city so that later classes in the same JVM do not inherit it.
 */
package com.lanterel.jianjiao.location;

import static com.lanterel.jianjiao.redpacket.MapHost.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.lanterel.jianjiao.AppHost;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.Backend;

/** Without a fix from the device: the position comes from the IP location (the Baidu web API path of the backend). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LocationFallbackTest {
    @BeforeClass
    public static void host() {
        AppHost.backend().setIpCity("杭州市");
        at(null, null); // the device gives no position
    }

    @AfterClass
    public static void away() {
        AppHost.backend().setIpCity(null);
    }

    @Test
    public void ipLocationWhenTheDeviceHasNoFix() {
        Backend b = AppHost.backend();
        PreferenceUtil.getInstance().addValue("sjyt_currentlocation", ""); // no position stored from an earlier fix
        // The owner is credited and places a packet so that the map has a marker to wait for;
        // marker() is called before reading the centre.
        String owner = b.addUser("13808000431", "123456", "西湖边", 2, "杭州市");
        b.credit(owner, 0, 1000);
        String red = b.addRedPacket(owner, 3, 600, 3, 0, null, 30.2650, 120.1600, "西湖断桥");
        Activity main = openMap("13808000432", 1);
        String me = b.userIdByPhone("13808000432");
        BaiduMap map = map(main);
        marker(map, red);
        // The expected values differ from the packet's 30.2650, 120.1600, so the centre is not
        // taken from the packet.
        assertEquals(30.264086, map.getMapStatus().target.latitude, 1e-6);
        // Index 1 of position() is the longitude; the server side matches the fallback too, not
        // only the map.
        assertEquals(120.158866, b.position(me)[1], 1e-6);
    }
}
