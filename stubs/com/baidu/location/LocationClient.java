/*
 * Stand-in for the Baidu location SDK's LocationClient (a device): after start() it reports one network fix,
 * asynchronously on the main looper, at the position given by the system properties jianjiao.location.lat and
 * jianjiao.location.lng (BD-09), with the address of the nearest place in backend.Places. Reports nothing when
 * they are unset.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    public static final String PROP_LAT = "jianjiao.location.lat";
    public static final String PROP_LNG = "jianjiao.location.lng";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Kept but never read: fixes always carry the BD-09 property position, unlike the real client,
     * which converts to the chosen coorType (gcj02 by default here).
     */
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    /** Starts (or, when started already, asks again for) one fix. */
    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for a fix; 0 when one was requested, 1 when the client is not started, 6 when there is no position. */
    public int requestLocation() {
        if (!started) return 1;
        final BDLocation location = currentFix();
        // In the real client 6 means requests came too close together; here it means there is no
        // position.
        if (location == null) return 6;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                for (BDLocationListener l : listeners) l.onReceiveLocation(location);
            }
        });
        return 0;
    }

    private static BDLocation currentFix() {
        String lat = System.getProperty(PROP_LAT), lng = System.getProperty(PROP_LNG);
        if (lat == null || lng == null) return null;
        BDLocation l = new BDLocation();
        try {
            l.latitude = Double.parseDouble(lat.trim());
            l.longitude = Double.parseDouble(lng.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        l.radius = 40f;
        l.locType = BDLocation.TypeNetWorkLocation;
        ReverseGeoCodeResult r = GeoCoder.reverse(new LatLng(l.latitude, l.longitude));
        if (r.error == SearchResult.ERRORNO.NO_ERROR) {
            l.province = r.getAddressDetail().province;
            l.city = r.getAddressDetail().city;
            l.district = r.getAddressDetail().district;
            l.street = r.getAddressDetail().street;
            l.addrStr = r.getAddress();
        }
        return l;
    }
}
