/*
 * Stand-in for the Baidu search SDK's GeoCoder: a small working geocoder over the project's place list
 * (backend.Places). Answers arrive asynchronously on the main looper; destroy() drops pending answers.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import backend.Backend;
import backend.Places;

public class GeoCoder {
    /** POIs farther than this from the point are left out of a reverse answer (the nearest one is always in). */
    private static final double POI_RADIUS_M = 20000;
    private static final int MAX_POIS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) return false;
        // The SDK's GeoCoder sends the query to Baidu's online service, but here the answer is
        // worked out at once on the calling thread from the local place list, and only its
        // delivery is posted.
        final GeoCodeResult result = forward(option.city, option.address);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null) return false;
        final ReverseGeoCodeResult result = reverse(option.location);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** The first place matching the address within the city. */
    static GeoCodeResult forward(String city, String address) {
        GeoCodeResult r = new GeoCodeResult();
        String keyword = address == null || address.isEmpty() ? city : address;
        List<Places.Place> found = keyword == null || keyword.isEmpty()
                ? Collections.<Places.Place>emptyList() : Places.search(keyword, city);
        if (found.isEmpty()) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            r.location = new LatLng(found.get(0).lat, found.get(0).lng);
        }
        return r;
    }

    /** Address of a point from the nearest place, with the nearby places as POIs (also used by the LocationClient stand-in). */
    public static ReverseGeoCodeResult reverse(final LatLng p) {
        ReverseGeoCodeResult r = new ReverseGeoCodeResult();
        Places.Place near = p == null ? null : Places.nearest(p.latitude, p.longitude);
        if (near == null) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return r;
        }
        r.location = p;
        r.address = near.address;
        r.addressDetail.province = Backend.province(near.city);
        r.addressDetail.city = near.city;
        r.addressDetail.district = near.district;
        String street = near.address;
        if (street.startsWith(near.city)) street = street.substring(near.city.length());
        if (street.startsWith(near.district)) street = street.substring(near.district.length());
        String number = street.replaceFirst("^.*?(\\d+号)$", "$1");
        if (!number.equals(street)) street = street.substring(0, street.length() - number.length());
        else number = "";
        r.addressDetail.street = street;
        r.addressDetail.streetNumber = number;
        List<Places.Place> byDistance = new ArrayList<>(Places.all());
        Collections.sort(byDistance, new Comparator<Places.Place>() {
            @Override
            public int compare(Places.Place a, Places.Place b) {
                return Double.compare(a.distanceTo(p.latitude, p.longitude), b.distanceTo(p.latitude, p.longitude));
            }
        });
        // The POI list comes from the local places, nearest first, capped at MAX_POIS and
        // POI_RADIUS_M, rather than from Baidu's service.
        for (Places.Place place : byDistance) {
            if (r.poiList.size() >= MAX_POIS
                    || (!r.poiList.isEmpty() && place.distanceTo(p.latitude, p.longitude) > POI_RADIUS_M)) break;
            PoiInfo poi = new PoiInfo();
            poi.name = place.name;
            poi.address = place.address;
            poi.city = place.city;
            poi.location = new LatLng(place.lat, place.lng);
            r.poiList.add(poi);
        }
        return r;
    }
}
