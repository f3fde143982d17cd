/*
 * Shows a map of red packets around a reference point, with a scrolling banner of recent receipts
 * and a button for sending a packet. initUI builds the map, centres it on the location saved in
 * preferences and starts a reverse geocode. Each geocode result sets the shared myLocation and
 * cityName and calls setMarkers, which asks the server for nearby packets and adds one marker per
 * packet; each marker's extra info carries the packet for the click dialog. Dragging the map runs
 * that geocode again once the centre has moved more than 2000 from myLocation, and the current
 * zoom sets the search distance. The refresh button, reloadRedPack and event-bus messages also
 * reload markers, while the lifecycle callbacks pass through to the map view and the marquee and
 * release the geocoder and location client.
 */
package com.lanterel.jianjiao.ui.activity.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.TranslationUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.TopReceiveRedsDomain;
import com.lanterel.jianjiao.domain.redpack.MapRedPackDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragment;
import com.lanterel.jianjiao.ui.activity.home.packet.SendPacketActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.GuideTransparentActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.lanterel.jianjiao.ui.dialog.DialogMapRedPackHelper;
import com.lanterel.jianjiao.ui.widgets.MarqueeView;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.BaiduDistanceTool;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class MapPackFragment extends BaseFragment {
    @ViewInject(R.id.iv_packet)
    ImageView iv_packet;
    @ViewInject(R.id.ll_map)
    LinearLayout ll_map;
    /**
     * Built in initUI rather than injected, because the map options have to exist before the view
     * is created.
     */
    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * Event name handled in getEventMessage, where it replays a tap on the send button.
     */
    public static final String EVENT_SEND_PACK = "EVENT_SEND_PACK";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AndPermission matches this result to the request made with code 100 in
        // onFragmentVisible. On a grant it runs mapStart again so the map recentres and the
        // markers reload.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                mapStart();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // On a denial the map keeps whatever it already shows, and the toast asks the user
                // to turn location on.
                showToast("请开启定位");
            }

        });
    }


    @ViewInject(R.id.marqueeView)
    private MarqueeView marqueeView;
    @ViewInject(R.id.iv_top)
    private View iv_top;
    @ViewInject(R.id.rl_refresh_map)
    private View rl_refresh_map;
    @ViewInject(R.id.iv_map_loading)
    private View iv_map_loading;
    @ViewInject(R.id.pb_map_loading)
    private View pb_map_loading;

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Read by the delayed guide runnable below and cleared in onPause, so a guide is not
        // launched after the user has left.
        iSFragmentVisible = true;
        /**
         * 弹出对话框
         */
        if (viewRoot != null) {
            // The 500 ms delay lets the user leave first; the runnable checks the visibility flag
            // again before it starts either guide.
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (iSFragmentVisible) {
                        MyViewTool.startGuideActivity("TYPE_MAP_REDPACKET");
                        MyViewTool.startGuideActivityNotLogin("TYPE_MAP_REDPACKET_RECEIVE");
                    }
                }
            }, 500);

            // hasLocation limits this to one request per initUI run, so a denied permission is not
            // asked for again each time the fragment becomes visible.
            if (!AndPermission.hasPermission(UiUtils.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) && !hasLocation) {
                hasLocation = true;
                AndPermission.with(this).requestCode(100).permission(Manifest.permission.ACCESS_FINE_LOCATION).send();
            }
        }
    }

    @Override
    protected boolean intentData() {
        return true;
    }

    /**
     * Reset to false in initUI and set to true once a location permission request has been sent.
     */
    private boolean hasLocation = false;

    @Override
    protected void initUI() {
        // Skipped when the fragment is detached, because getActivity() and the injected views are
        // needed for everything below.
        if (isAdded()) {
            hasLocation = false;
            BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
            baiduMapOptions.zoomControlsEnabled(false); //隐藏缩放控件
            baiduMapOptions.scaleControlEnabled(false); //隐藏比例尺控件
            baiduMapOptions.rotateGesturesEnabled(false);
            baiduMapOptions.compassEnabled(false); //隐藏指南针控件
            baiduMapOptions.overlookingGesturesEnabled(false);
            mMapView = new MapView(getActivity(), baiduMapOptions);
            mBaiduMap = mMapView.getMap();
            ll_map.addView(mMapView);
            // The start zoom of 15 sits inside the allowed range of 13 to 20 set on the next line.
            // nowZoom is set to the same value so the first search radius matches the map.
            MapStatusUpdate update1 = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15).build());
            mBaiduMap.setMapStatus(update1);
            mBaiduMap.setMaxAndMinZoomLevel(20, 13);
            nowZoom = 15;
            // Reset the packet-type filter to 0; reloadRedPack can change it later.
            RedPacketType = 0;
            mBaiduMap.setMyLocationEnabled(true);
            myListener = new MyLocationListenner();
            mSearch = GeoCoder.newInstance();
            // The reverse-geocode branch is the main path for loading markers. mapStart, drags
            // over the threshold and location fixes all send their point here, and the result
            // becomes the new myLocation and cityName.
            mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                public void onGetGeoCodeResult(GeoCodeResult result) {
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        return;
                    }
                    mBaiduMap.clear();
                    MapStatusUpdate update = MapStatusUpdateFactory
                            .newLatLng(result.getLocation());
                    mBaiduMap.setMapStatus(update);
                }

                public void onGetReverseGeoCodeResult(
                        ReverseGeoCodeResult result) {
                    if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                        return;
                    }
                    MapStatusUpdate update = MapStatusUpdateFactory
                            .newLatLng(result.getLocation());
                    mBaiduMap.setMapStatus(update);
                    // The geocoded location replaces myLocation, so later drags measure their
                    // distance from this point.
                    myLocation = result.getLocation();
                    cityName = result.getAddressDetail().city;
                    setMarkers(myLocation);
                }
            });
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                public boolean onMarkerClick(final Marker marker) {
                    try {
                        marker.setToTop();
                        // The packet data is read back from the bundle that addMarkByDomain stored
                        // under EXTRA_MAKER. Any exception, such as a marker with no such data or
                        // an activity of another type, is swallowed and no dialog appears.
                        MapRedPackDomain map = (MapRedPackDomain) marker.getExtraInfo().getSerializable(EXTRA_MAKER);
                        DialogMapRedPackHelper.getMakerPackDialog(((MainTabFragmentActivity) getActivity()), map);
                    } catch (Exception e) {

                    }
                    return false;
                }
            });
            mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    //在拖拽正在发生时调用
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    if (myLocation != null) {
                        LatLng centerPosition = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                        // BaiduDistanceTool returns the distance as a string, which is parsed to
                        // an int only so it can be compared with the threshold below.
                        int distans = Integer.parseInt(BaiduDistanceTool.Distance(myLocation.longitude, myLocation.latitude, centerPosition.longitude, centerPosition.latitude));
                        // The zoom is stored even when no reload follows, so the next setMarkers
                        // call from refresh or an event uses the current radius.
                        nowZoom = mapStatus.zoom;
                        LogHelper.i("zoom:" + nowZoom);
                        // The marker query only runs again once the map centre has moved more than
                        // 2000 from the last reference point. The reverse geocode result then
                        // updates the city and reloads the markers. Short drags keep the reference
                        // point, so several of them add up.
                        if (distans > 2000) {
                            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                    .location(centerPosition));
                            myLocation = centerPosition;
                        }
                    }
                }
            });
            mapStart();
            iv_packet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a logged-in user, the tap goes to login and no send dialog opens.
                    if (UserTool.getUser() == null) {
                        MyViewTool.toLogin();
                        return;
                    }
                    // Repeated taps in quick succession are ignored, so only one dialog opens.
                    if (UiUtils.isFastDoubleClick()) {
                        return;
                    }
                    // The dialog offers two choices. The first opens SendPacketActivity with no
                    // extra, and the second passes extra_int = 1 for the image-and-text kind.
                    DialogHelper.getSendPacketDialog(ct, //发送红包
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    IntentTool.startActivity(SendPacketActivity.class);
                                }
                            }, //发送图文红包

                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ct, SendPacketActivity.class);
                                    intent.putExtra("extra_int", 1);
                                    IntentTool.startActivity(intent);
                                }
                            });
                }
            });
            iv_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setNowLocation();
                }
            });
            rl_refresh_map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clear() removes every overlay, including the location pin from mapStart,
                    // before the packet markers for the same point are loaded again.
                    mBaiduMap.clear();
                    setMarkers(myLocation);
                }
            });

            loadInitData();
        }
    }

    /**
     * true shows the spinner and disables the refresh button while a request runs. false restores
     * the icon and re-enables the button 300 ms later, so the button cannot be tapped again at
     * once.
     */
    private void refreshMapMark(boolean isloading) {
        if (isloading) {
            iv_map_loading.setVisibility(View.GONE);
            pb_map_loading.setVisibility(View.VISIBLE);
            rl_refresh_map.setEnabled(false);
        } else {
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv_map_loading.setVisibility(View.VISIBLE);
                    pb_map_loading.setVisibility(View.GONE);
                    rl_refresh_map.setEnabled(true);
                }
            }, 300);
        }
    }

    /**
     * Without fine-location permission, it centres on the map's current location data when there
     * is any. In every other case it centres on the location saved in preferences and also makes
     * that point the new myLocation. Markers are not reloaded directly; only the drag listener can
     * start a reload.
     */
    private void setNowLocation() {
        boolean isNeedLocation = false;
        if (!AndPermission.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            MyLocationData myLocationData = mBaiduMap.getLocationData();//通过getLocationData()方法获得当前的定位数据
            if (myLocationData != null) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(myLocationData.latitude, myLocationData.longitude)));
            } else {
                isNeedLocation = true;
            }
        } else {
            isNeedLocation = true;
        }
        if (isNeedLocation) {
            // The comment marks this saved value as an IP-based location.
            CurrentLocationParam currentLocationParam = PreferenceUtil.getInstance().getCurrentLocation(); //ip地址定位
            myLocation = new LatLng(currentLocationParam.lat, currentLocationParam.lon);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(myLocation));
        }
    }

    @Override
    protected void setUI() {


    }

    LocationClient mLocClient;

    LatLng myLocation;

    /**
     * Centres on the saved location and starts a reverse geocode of it, whose result loads the
     * markers. It also pins that point with the location icon. It is called from initUI and again
     * after a location permission grant.
     */
    private void mapStart() {
        CurrentLocationParam currentLocationParam = PreferenceUtil.getInstance().getCurrentLocation();//ip地址定位
        myLocation = new LatLng(currentLocationParam.lat, currentLocationParam.lon);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(myLocation));
        // 地理坐标基本数据结构
        LatLng ptCenter = new LatLng(currentLocationParam.lat, currentLocationParam.lon);
        // 反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.sjyt_iocn_map_location);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(ptCenter)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }

    /**
     * Public entry point for changing the packet-type filter. It clears the map and reloads
     * markers at the current reference point using the new type.
     */
    public void reloadRedPack(int redPacketType) {
        RedPacketType = redPacketType;
        mBaiduMap.clear();
        setMarkers(myLocation);
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        if (EVENT_SEND_PACK.equals(message.method)) {
            // performClick runs the send button's listener, so the login and double-click checks
            // apply to this event too.
            iv_packet.performClick();
        } else if ("event_refresh".equals(message.method)) {
            // Unlike reloadRedPack and the refresh button, this path does not clear the map before
            // loading.
            setMarkers(myLocation);
        }
    }

    private void setMarkers(LatLng bdLocation) {
        // With no reference point yet, nothing is requested and the loading state is not entered.
        if (bdLocation != null) {
            refreshMapMark(true);
            double lat = bdLocation.latitude;
            double lng = bdLocation.longitude;
            // The geocode may not have supplied a city yet, so a fixed city name is sent instead
            // of an empty one.
            if (TextUtils.isEmpty(cityName)) {
                cityName = "成都市";
            }
            Map<String, Object> paramURL = new HashMap<>();
            paramURL.put("Lng", lng);
            paramURL.put("Lat", lat);
            paramURL.put("City", cityName);

            long Distance = 10 * 1000;
            if (nowZoom > 16) {
                Distance = 10 * 1000;
            } else {
                // The radius grows as the map zooms out. Zoom 15 gives 10000 × (17 − 15) = 20000,
                // and the minimum zoom of 13 gives 40000. Above 16 the radius stays at 10000, and
                // zoom 16 itself also gives 10000 × 1 = 10000.
                Distance = (long) (10 * 1000 * (17 - nowZoom));
            }
            paramURL.put("Distance", Distance);
            paramURL.put("RedPacketType", RedPacketType);
            // Both callbacks end the loading state, so the refresh button becomes usable again
            // whether the request succeeds or fails.
            request(PathHttpApi.API_REDSQUARE_LIST, false, paramURL, new INoHttpCallBack<List<MapRedPackDomain>>() {
                @Override
                public void successCallBack(int what, List<MapRedPackDomain> redpackList) {
                    addPackMark(redpackList);
                    refreshMapMark(false);
                }

                @Override
                public void errorCallBack(int whatIn, int what, HttpResultDomain result) {
                    refreshMapMark(false);
                }
            }, new TypeToken<List<MapRedPackDomain>>() {
            }.getType());

        }
    }

    /**
     * Adds markers without clearing, so callers that want a fresh map must clear it first.
     */
    private void addPackMark(final List<MapRedPackDomain> redpackList) {
        for (final MapRedPackDomain redPackDomain : redpackList) {
            addMarkByDomain(redPackDomain);
        }
    }

    public MyLocationListenner myListener;

    /**
     * Draws the packet into an inflated marker layout and turns that layout into the marker icon.
     * The bundle under EXTRA_MAKER lets the marker click listener open the packet's dialog.
     */
    private void addMarkByDomain(final MapRedPackDomain redPackDomain) {
        final View makerView = LayoutInflater.from(getActivity()).inflate(R.layout.baidu_maker, null);

        final ImageView iv_head = (ImageView) makerView.findViewById(R.id.iv_head);
        final ImageView iv_redpack = (ImageView) makerView.findViewById(R.id.iv_redpack);
        ImageView iv_sex = (ImageView) makerView.findViewById(R.id.iv_sex);
        // Only RedPacketType_JJ gets the hb_yy background; every other type gets hb_tw.
        if (redPackDomain.RedPacketType == MapRedPackDomain.RedPacketType_JJ) {
            iv_redpack.setBackgroundResource(R.drawable.hb_yy);
        } else {
            iv_redpack.setBackgroundResource(R.drawable.hb_tw);
        }
        // LimitGender 0 hides the gender icon and 1 shows the boy icon. Any other value shows the
        // girl icon.
        iv_sex.setVisibility(redPackDomain.LimitGender == 0 ? View.GONE : View.VISIBLE);
        if (redPackDomain.LimitGender == 1) {
            iv_sex.setImageResource(R.drawable.hb_boy);
        } else {
            iv_sex.setImageResource(R.drawable.hb_girl);
        }
        View iv_sp = makerView.findViewById(R.id.iv_sp);
        iv_sp.setVisibility(redPackDomain.LimitVideo ? View.VISIBLE : View.GONE);
        // When neither limit icon is visible, the whole limit row is hidden so the marker has no
        // empty space.
        if (iv_sex.getVisibility() == View.GONE && iv_sp.getVisibility() == View.GONE) {
            makerView.findViewById(R.id.ll_limit).setVisibility(View.GONE);
        }
        if (redPackDomain.HeadImg != null && !TextUtils.isEmpty(redPackDomain.HeadImg)) {
            // With a head image, the marker is added only inside onResourceReady, after the image
            // is set. Markers can therefore appear in a different order from the list.
            BitmapHelp.display(MyViewTool.imagePath(redPackDomain.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), new SimpleTarget<BitmapDrawable>() {
                @Override
                public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                    if (resource != null) {
                        iv_head.setImageBitmap(resource.getBitmap());
                    }
                    // fromView snapshots the layout as it is at this moment, so the head image
                    // must be set before this line.
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(makerView);
                    if (bitmap != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(EXTRA_MAKER, redPackDomain);
                        MarkerOptions option = new MarkerOptions().position(new LatLng(redPackDomain.Lat, redPackDomain.Lng)).icon(bitmap).extraInfo(bundle);
                        option.animateType(MarkerOptions.MarkerAnimateType.grow);
                        mBaiduMap.addOverlay(option);
                    }
                }
            }, true);
        } else {
            // Without a head image, the default picture is used and the marker is added at once.
            iv_head.setImageResource(R.drawable.hendpic);
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(makerView);
            if (bitmap != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(EXTRA_MAKER, redPackDomain);
                MarkerOptions option = new MarkerOptions().position(new LatLng(redPackDomain.Lat, redPackDomain.Lng)).icon(bitmap).extraInfo(bundle);
                option.animateType(MarkerOptions.MarkerAnimateType.grow);
                mBaiduMap.addOverlay(option);
            }
        }
    }

    /**
     * Bundle key shared by addMarkByDomain, which writes the packet, and the marker click
     * listener, which reads it.
     */
    public final static String EXTRA_MAKER = "extra_maker";
    GeoCoder mSearch = null;

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Sets the location fix as the map's my-location data and recentres only on the first fix.
         * It then sends the fix to the reverse geocoder, whose result moves the reference point
         * and reloads the markers.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // isFirstLoc limits the animated recentre to the first fix the listener handles.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
            // 地理坐标基本数据结构
            LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
            // 反Geo搜索
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(ptCenter));

            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Cleared on the first location fix so later fixes do not move the camera.
     */
    boolean isFirstLoc = true;
    /**
     * Filled in by each reverse-geocode result and sent as the City parameter; setMarkers replaces
     * an empty value with a default.
     */
    private String cityName = "";
    /**
     * Mirrors the camera zoom and sets the search distance in setMarkers.
     */
    private float nowZoom = 15;
    /**
     * Packet-type filter sent as RedPacketType; set through reloadRedPack.
     */
    private int RedPacketType = 0;

    /**
     * 获取红包广场顶部的领取红包列表
     */
    @Override
    protected void loadInitData() {
        // Called at the end of initUI. It loads the list of recent receipts shown in the marquee
        // at the top.
        request(0, PathHttpApi.API_REDSQUARE_TOPRECEIVEREDS, false, false, null, new INoHttpCallBack<List<TopReceiveRedsDomain>>() {
            @Override
            public void successCallBack(int what, List<TopReceiveRedsDomain> domainList) {
                // A null or empty list, or an error, leaves the marquee as it is.
                if (domainList != null && domainList.size() > 0) {
                    TranslationUtil trans = new TranslationUtil();
                    trans.setPacketContent(domainList, marqueeView, getActivity());

                }
            }

            @Override
            public void errorCallBack(int whatIn, int what, HttpResultDomain t) {

            }
        }, new TypeToken<List<TopReceiveRedsDomain>>() {
        }.getType());
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent; the base class decides how the returned root is attached.
        return inflater.inflate(R.layout.activity_mappack, null);
    }

    @Override
    public void onDestroy() {
        // Frees the map view, location client and geocoder, and turns off the my-location layer,
        // when the fragment is destroyed.
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mSearch != null) mSearch.destroy();
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops a pending guide runnable from onFragmentVisible from launching a
        // guide.
        iSFragmentVisible = false;
        mMapView.onPause();
        marqueeView.stopFlipping();
        // Tells the guide screen to close when the map screen is paused.
        sendEventBus(new EventMessage<>(GuideTransparentActivity.class, "event_finish", "event_finish"));

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        marqueeView.startFlipping();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Keeps the visibility flag in step with the pager's hint, which the delayed guide check
        // reads.
        iSFragmentVisible = isVisibleToUser;
    }

    /**
     * 对layout布局文件生成bitmap
     */
    public Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED lets the view take its natural size, and the layout call then
        // places it at the origin so the drawing cache has real bounds.
        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        // createBitmap makes an immutable bitmap from the cached one before it is returned.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        return bitmap;
    }
}
