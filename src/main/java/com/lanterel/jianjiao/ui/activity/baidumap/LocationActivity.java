/*
 * Shows a Baidu map that either lets the user pick a place or displays one place passed in.
 * Without a LatLng extra, it takes one device fix, and then every map tap or pan moves a single
 * pin and starts a reverse geocode. With the extra, it pins that point, reverse geocodes it once
 * and offers a route button. Each reverse geocode result refills the shared POI list, the province
 * and city fields and the name label. The send button reads the selected POI and posts it through
 * EventBus to the chat, dynamic or makewish receiver chosen by the extras, then closes.
 */
package com.lanterel.jianjiao.ui.activity.baidumap;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.custommessage.MapCustom;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.message.MakeWishActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.lanterel.jianjiao.ui.adapter.POIAdapter;
import com.galbefen.sdk.tool.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationActivity extends BaseFragmentActivity implements OnGetGeoCoderResultListener {

    /**
     * Key for a LatLng parcelable; when present, the screen only displays that point instead of
     * letting the user pick one.
     */
    public static final String EXTRA_LALN = "latlng";
    public static final String EXTRA_METHOD = "method";
    /**
     * Key for a boolean; when true, the send button delivers the chosen place to the chat screen,
     * ahead of any method value.
     */
    public static final String EXTRA_MAP = "map";
    RelativeLayout mct_location_line;

    LinearLayout ll_route;
    POIAdapter adapter;
    ListView lv_location;
    RelativeLayout ll_location;
    TextView tv_send;
    LatLng intentll;
    String method;
    private String province;
    private String city;
    /**
     * Copies the three extras into fields that initUI and the send handler branch on; method may
     * be null, which the handler treats as no receiver, and the method always returns true.
     */
    @Override
    protected boolean intentData() {
        intentll = getIntent().getParcelableExtra(EXTRA_LALN);
        maplocation = getIntent().getBooleanExtra(EXTRA_MAP, false);
        method = getIntent().getStringExtra(EXTRA_METHOD);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_location);
    }

    // 定位相关
    LocationClient mLocClient;
    /**
     * Receives device fixes once start() registers it with the location client.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    GeoCoder mSearch = null;

    MapView mMapView;
    BaiduMap mBaiduMap;
    LinearLayout ll_map;
    TextView tv_name;
    boolean maplocation = false;
    /**
     * Only the first fix animates the camera, so later fixes do not pull the view away from the
     * user.
     */
    boolean isFirstLoc = true;// 是否首次定位

    @Override
    protected void initUI() {
        mct_location_line = (RelativeLayout) findViewById(R.id.mct_location_line);
        lv_location = (ListView) findViewById(R.id.lv_location);
        ll_location = (RelativeLayout) findViewById(R.id.ll_location);
        ll_route = (LinearLayout) findViewById(R.id.ll_route);
        tv_send = (TextView) findViewById(R.id.tv_send);
        ll_map = (LinearLayout) findViewById(R.id.ll_map);
        tv_name = (TextView) findViewById(R.id.tv_name);
        MyViewTool.setTitle(this, "位置");
        // The map is built in code with zoom, scale, rotate, compass and overlook controls
        // switched off, then inserted into the ll_map container.
        BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
        baiduMapOptions.zoomControlsEnabled(false);
        baiduMapOptions.scaleControlEnabled(false);
        baiduMapOptions.rotateGesturesEnabled(false);
        baiduMapOptions.compassEnabled(false);
        baiduMapOptions.overlookingGesturesEnabled(false);
        mMapView = new MapView(LocationActivity.this, baiduMapOptions);
        mBaiduMap = mMapView.getMap();
        ll_map.addView(mMapView);

        // Zoom 15 is applied before any fix arrives, so the first camera move only changes the
        // center.
        MapStatus.Builder builder = new MapStatus.Builder();       //缩小地图的放大倍数
        MapStatus mapStatus = builder.zoom(15).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mapStatusUpdate);

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 初始化搜索
        mSearch = GeoCoder.newInstance();
        // The activity receives both geocoder callbacks, so every reverseGeoCode call below ends
        // in onGetReverseGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(this);
        // Picking mode: show the POI panel, request a fix and let taps and pans choose the place.
        if (intentll == null) {
            ll_location.setVisibility(View.VISIBLE);
            start();
            mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public boolean onMapPoiClick(MapPoi mapPoi) {
                    return false;
                }

                @Override
                public void onMapClick(LatLng latLng) {
                    // Clearing all overlays first keeps exactly one pin on the map.
                    mBaiduMap.clear();
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sjyt_iocn_map_location);
                    OverlayOptions option = new MarkerOptions()
                            .position(latLng)
                            .icon(bitmap);
                    //在地图上添加Marker，并显示
                    mBaiduMap.addOverlay(option);
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(latLng));
                }
            });

            // Records the map center when a gesture starts and when it finishes, to tell whether
            // the view really moved.
            BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
                LatLng startLng;
                LatLng finishLng;

                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    startLng = mapStatus.target;
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    finishLng = mapStatus.target;
                    // When the center changed, both centers are projected to screen pixels, and
                    // the map is re-set at the new center with overlook -15 and rotate 0 only if
                    // it shifted more than 1 pixel on either axis; e.g. start (100,200), finish
                    // (100,201) gives x=0, y=1, so nothing is reset, while finish (103,200) gives
                    // x=3 and it is.
                    if (startLng.latitude != finishLng.latitude
                            || startLng.longitude != finishLng.longitude) {
                        Projection ject = mBaiduMap.getProjection();
                        Point startPoint = ject.toScreenLocation(startLng);
                        Point finishPoint = ject.toScreenLocation(finishLng);
                        double x = Math.abs(finishPoint.x - startPoint.x);
                        double y = Math.abs(finishPoint.y - startPoint.y);
                        if (x > 1 || y > 1) {
                            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                                    .target(finishLng)
                                    .overlook(-15)
                                    .rotate(0)
                                    .build());
                            mBaiduMap.setMapStatus(mapStatusUpdate);
                        }
                    }
                    // Whether or not it moved, the pin is redrawn at the finishing center and
                    // reverse geocoded, so panning alone selects a new place.
                    mBaiduMap.clear();
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sjyt_iocn_map_location);
                    OverlayOptions option = new MarkerOptions()
                            .position(finishLng)
                            .icon(bitmap);
                    //在地图上添加Marker，并显示
                    mBaiduMap.addOverlay(option);
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(finishLng));
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                }


            };
            mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
        } else {
            // Viewing mode: the route button is shown, the picker panel is hidden and no gesture
            // listeners are set, so the list only ever reflects the passed point.
            ll_route.setVisibility(View.VISIBLE);
            ll_location.setVisibility(View.GONE);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(intentll));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sjyt_iocn_map_location);
            OverlayOptions option = new MarkerOptions()
                    .position(intentll)
                    .icon(bitmap);
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
        }
        // Shared between onGetReverseGeoCodeResult, which fills it, and the send handler, which
        // reads the selected entry.
        list = new ArrayList<>();

        lv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row index becomes the selection that the send button will post, and
                // the adapter highlights it.
                select = i;
                adapter.selection(select);
            }
        });
        ll_route.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Coordinates are passed as strings; any exception from launching navigation
                    // is reported as no navigation app being installed.
                    IntentTool.toMap(intentll.latitude + "", intentll.longitude + "");
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("未安装任何导航软件");
                }

            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Double taps are ignored, and an empty list means no reverse geocode result has
                // arrived yet.
                if (UiUtils.isFastDoubleClick())
                    return;
                if (select == -1) {
                    return;
                }
                if (list == null || list.size() == 0) {
                    showToast("正在定位中，请稍后...");
                    return;
                }

                // Chat receives a MapCustom object with the POI name and coordinates, while the
                // other two receivers get a JSON string.
                if (maplocation) {
                    PoiInfo poi = list.get(select);
                    MapCustom mapCustom = new MapCustom();
                    mapCustom.Address = poi.name;
                    mapCustom.Lat = poi.location.latitude;
                    mapCustom.Lng = poi.location.longitude;
                    EventBus.getDefault().post(new EventMessage<>(ChatActivity.class, "location", mapCustom));
                    finish();
                } else if (!TextUtils.isEmpty(method)) {
                    //动态
                    if (method.equals("dynamic")) {
                        PoiInfo info = list.get(select);
                        CurrentLocationParam lp = new CurrentLocationParam();
                        lp.address = info.name;
                        lp.lat = info.location.latitude;
                        lp.lon = info.location.longitude;
                        EventBus.getDefault().post(new EventMessage<>(PublicDynamicActivity.class, method, GsonUtil.toJson(lp)));
                    }
                    // Makewish also gets the city and province saved from the most recent reverse
                    // geocode result.
                    if (method.equals("makewish")) {
                        PoiInfo info = list.get(select);
                        CurrentLocationParam lp = new CurrentLocationParam();
                        lp.address = info.name;
                        lp.lat = info.location.latitude;
                        lp.lon = info.location.longitude;
                        lp.city = city;
                        lp.pro = province;
                        EventBus.getDefault().post(new EventMessage<>(MakeWishActivity.class, method, GsonUtil.toJson(lp)));
                    }
                }
                // When method is empty or matches neither value, the activity closes without
                // posting anything.
                finish();
            }
        });

    }

    @Override
    protected void setUI() {

    }

    /**
     * Forwards the pause to the MapView, as the Baidu map requires.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Forwards the resume to the MapView so rendering restarts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * Stops location updates, frees the geocoder and disables the location layer before destroying
     * the map; mMapView is then nulled so a late fix is ignored by the listener's null check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocClient != null)
            mLocClient.stop();
        if (mSearch != null)
            mSearch.destroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    protected void loadInitData() {

    }

    /**
     * Registers the listener, turns on GPS and asks for bd09ll coordinates, the system the Baidu
     * map draws in; the listener stops the client after handling a fix.
     */
    private void start() {
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * On success, removes all overlays and centers the map on the geocoded point; failure only
     * shows a toast.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            UiUtils.showToast("抱歉，未能找到结果");
        } else {
            mBaiduMap.clear();
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                    .getLocation()));
        }
    }

    List<PoiInfo> list;

    /**
     * The list is cleared first, so after a failed lookup it stays empty and the send button shows
     * the locating toast.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (list != null)
            list.clear();
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            UiUtils.showToast("抱歉，未能找到结果");
        } else {
            // Only viewing mode recenters on the result; in picking mode the user's pan or tap
            // already set the view.
            if (intentll != null)
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
                        .getLocation()));
            // Kept for the makewish payload, which is the only place they are read.
            province = result.getAddressDetail().province;
            city = result.getAddressDetail().city;
            // The label shows the first nearby POI name, falling back to the full address when
            // there are no POIs.
            if (result.getPoiList() != null && result.getPoiList().size() > 0)
                tv_name.setText(result.getPoiList().get(0).name);
            else
                tv_name.setText(result.getAddress());
            if (result.getPoiList() != null) {
                int size = result.getPoiList().size();
                for (int i = 0; i < size; i++) {
                    list.add(result.getPoiList().get(i));
                }
            }
            // The selection resets to the first POI on each result, so the send button never
            // points at an entry from an older list.
            select = 0;
            // The adapter is created on the first result and refreshed with the same list on later
            // ones.
            if (adapter == null) {
                adapter = new POIAdapter(getLayoutInflater(), list);
                lv_location.setAdapter(adapter);
                adapter.selection(select);
            } else {
                adapter.refush(list);
                adapter.selection(select);
            }
        }

    }

    /**
     * Index into list of the POI that send will post; it starts at 0 and each reverse geocode
     * result resets it to 0.
     */
    int select = 0;

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Updates the location dot with the fix and its accuracy radius, centers the camera on the
         * first fix, then pins and reverse geocodes the fix and stops the client, so one fix is
         * handled per start() call.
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
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
            LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(ptCenter));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sjyt_iocn_map_location);
            OverlayOptions option = new MarkerOptions()
                    .position(ptCenter)
                    .icon(bitmap);
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);
            mLocClient.stop();
        }

        /**
         * Empty and not marked as an override, so it has no effect on the flow above.
         */
        public void onReceivePoi(BDLocation poiLocation) {

        }

        /**
         * Empty; hotspot connection messages are ignored.
         */
        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
}
