/*
 * Lets the user pick a place on a Baidu map and hands the choice back to OnLineScreenActivity and
 * WishScreenActivity through the event bus. On start, initUI centres the map either on a passed-in
 * address or on one device location fix. Map taps, map drags, city selection and history picks
 * each place a marker and start a GeoCoder lookup. The reverse-geocode callback refreshes the
 * shared province, city, po and nearby-POI list. The confirm button sends addressDetailDomain if
 * one was picked, otherwise it builds one from the first POI in that list.
 */
package com.lanterel.jianjiao.ui.activity.home;

import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.base.AddressDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.PoiDomain;
import com.lanterel.jianjiao.domain.profile.AddressSearchDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.wishes.WishScreenActivity;
import com.lanterel.jianjiao.ui.dialog.CitySelectDialog;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedCityListener;
import com.galbefen.sdk.business.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 不瞬移界面
 */
public class TeleportActivity extends BaseFragmentActivity implements OnGetGeoCoderResultListener
{

    //地图控件
    MapView mMapView;

    //地图
    BaiduMap mBaiduMap;

    /**
     * Created only by start(), when no address was passed in. The listener stops it after the
     * first fix, and onDestroy stops it again if it exists.
     */
    LocationClient mLocClient;

    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * A single GeoCoder serves both the forward lookups (city name) and the reverse lookups
     * (coordinates), and this activity receives both kinds of result.
     */
    GeoCoder mSearch = null; // 搜索模块

    RelativeLayout mct_location_line;

    /**
     * Container that initUI fills with a MapView built in code, not declared in the layout.
     */
    LinearLayout ll_map;

    @ViewInject(R.id.ll_search)
    private RelativeLayout ll_search;

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    /**
     * Last resolved point (province, city, lat, lon), passed to TeleportHistoryActivity. Location
     * fixes and reverse geocodes update all four fields; a forward geocode updates only lat and
     * lon.
     */
    private PoiDomain po = new PoiDomain();

    /**
     * Optional address from the "extra_domain" extra. When present, the map starts on its location
     * instead of asking for a device fix.
     */
    private AddressSearchDomain.AddressDetailDomain addressDomain = null;

    /**
     * The user's explicit choice, where null means none. A "hash" history event sets it; a map tap
     * or a drag that leaves its location clears it. The confirm button fills it from the first POI
     * only when it is null.
     */
    private AddressSearchDomain.AddressDetailDomain addressDetailDomain = null;

    /**
     * Nearby POIs from the most recent reverse geocode. Each reverse-geocode result clears it
     * first and then refills it in the SDK's order.
     */
    List<PoiInfo> list;

    /**
     * Province and city names with every 省 / 市 character removed. The dialog uses them as its
     * preselection, and they are copied into po.
     */
    private String province;

    private String city;

    @Override
    protected boolean intentData()
    {
        // Always returns true. A missing extra leaves addressDomain null, and initUI then falls
        // back to device location.
        addressDomain = (AddressSearchDomain.AddressDetailDomain) preIntent.getSerializableExtra("extra_domain");
        return true;
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_teleport);
    }

    @ViewInject(R.id.ll_city)
    private LinearLayout ll_city;

    @ViewInject(R.id.tv_city)
    private TextView tv_city;

    @Override
    protected void initUI()
    {
        mct_location_line = (RelativeLayout) findViewById(R.id.mct_location_line);
        ll_map = (LinearLayout) findViewById(R.id.ll_map);
        MyViewTool.setTitle(this, "不瞬移", "瞬移", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both screens get a "Clear" message before this screen closes, so neither keeps
                // an earlier choice.
                sendEventBus(new EventMessage(OnLineScreenActivity.class, "Clear", "Clear"));
                sendEventBus(new EventMessage(WishScreenActivity.class, "Clear", "Clear"));
                finish();
            }
        });
        tv_right.setText("确定");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //未选择地点时默认使用第一个POI
                if (addressDetailDomain == null)
                {
                    // If no POI list has arrived yet, or the last lookup failed, nothing is built
                    // and the null choice is sent as is.
                    if (list != null && list.size() > 0)
                    {
                        PoiInfo address = list.get(0);
                        addressDetailDomain = new AddressSearchDomain.AddressDetailDomain();
                        addressDetailDomain.name = address.name;
                        addressDetailDomain.address = address.address;
                        AddressSearchDomain.LocationBean bean = new AddressSearchDomain.LocationBean();
                        bean.lat = address.location.latitude;
                        bean.lng = address.location.longitude;
                        addressDetailDomain.location = bean;
                        // When the POI carries no city, the city name currently shown in tv_city
                        // is used instead.
                        if (TextUtils.isEmpty(address.city))
                        {
                            addressDetailDomain.city = tv_city.getText().toString();
                        }
                        else
                        {
                            addressDetailDomain.city = address.city;
                        }
                    }
                }

                // Both screens receive the same object under the "extra_domain" key.
                sendEventBus(new EventMessage(OnLineScreenActivity.class, "extra_domain", addressDetailDomain));
                sendEventBus(new EventMessage(WishScreenActivity.class, "extra_domain", addressDetailDomain));
                finish();
            }
        });
        ll_search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The history screen gets po. A pick made there comes back as the "hash" event
                // handled in getEventMessage.
                Intent intent = new Intent(ct, TeleportHistoryActivity.class);
                intent.putExtra("extra_domain", po);
                IntentTool.startActivity(intent);
            }
        });
        ll_city.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 弹出选择城市的下拉框
                new CitySelectDialog(ct, "请选择城市", province, city, new OnSelectCompletedCityListener()
                {
                    @Override
                    public void selectComplete(AddressDomain provinceAdd, AddressDomain cityAdd)
                    {
                        // The new province and city become the next dialog preselection. The city
                        // name is then forward-geocoded, which moves the map and updates po's
                        // coordinates.
                        tv_city.setText(cityAdd.name);
                        province = provinceAdd.name;
                        city = cityAdd.name;
                        //请求地址
                        geocoder(city);
                    }
                });
            }
        });

        //构造定制化的地图
        BaiduMapOptions options = new BaiduMapOptions();
        // These options have to be set before the MapView is built, because they are passed to its
        // constructor. Zoom buttons, scale, rotation, compass and overlook gestures are all turned
        // off.
        options.zoomControlsEnabled(false);
        options.scaleControlEnabled(false);
        options.rotateGesturesEnabled(false);
        options.compassEnabled(false);
        options.overlookingGesturesEnabled(false);
        mMapView = new MapView(this, options);
        mBaiduMap = mMapView.getMap();
        //向布局文件中添加地图控件
        ll_map.addView(mMapView);

        //设置地图缩放级别
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(15f).build()));
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //创建搜索信息
        mSearch = GeoCoder.newInstance();
        //创建搜索监听
        mSearch.setOnGetGeoCodeResultListener(this);
        //地图点击监听
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener()
        {
            @Override
            public boolean onMapPoiClick(MapPoi arg0)
            {
                // Taps on map POIs are not handled here; only plain map taps run onMapClick.
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0)
            {
                // A tap discards any explicit choice and moves the single marker to the tapped
                // point. The reverse geocode then refills the POI list, so confirming uses the
                // first POI near the tap.
                addressDetailDomain = null;
                mBaiduMap.clear();
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sjyt_iocn_map_location);
                OverlayOptions option = new MarkerOptions().position(arg0).icon(bitmap);
                mBaiduMap.addOverlay(option);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(arg0));
            }
        });

        BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener()
        {

            // Centre at the start and at the end of a gesture, kept across callbacks so the
            // distance moved can be measured.
            LatLng startLng;

            LatLng finishLng;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus)
            {
                startLng = mapStatus.target;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus)
            {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus)
            {
                finishLng = mapStatus.target;
                // A centre that no longer sits on the chosen address replaces that choice.
                if (addressDetailDomain != null && addressDetailDomain.location != null
                        && isOffAddress(mBaiduMap, addressDetailDomain, finishLng))
                {
                    addressDetailDomain = null;
                }
                // Exact coordinate equality skips the pixel check for gestures that did not move
                // the centre.
                if (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude)
                {
                    //判断滑动的越 1 个像素就更新地图
                    Projection ject = mBaiduMap.getProjection();
                    Point startPoint = ject.toScreenLocation(startLng);
                    Point finishPoint = ject.toScreenLocation(finishLng);
                    double x = Math.abs(finishPoint.x - startPoint.x);
                    double y = Math.abs(finishPoint.y - startPoint.y);
                    // Recentres, with overlook -15 and rotation 0, only when the move exceeds one
                    // pixel on either axis. For example, screen points (100,200) to (101,203) give
                    // x=1, y=3, so it recentres; (100,200) to (101,201) gives x=1, y=1, so it does
                    // not.
                    if (x > 1 || y > 1)
                    {
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                                .target(finishLng)
                                .overlook(-15)
                                .rotate(0f)
                                .build());
                        mBaiduMap.setMapStatus(mapStatusUpdate);
                    }
                }
                // This runs after every gesture, moved or not. It replaces the marker at the final
                // centre and starts a reverse geocode for that centre.
                mBaiduMap.clear();
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sjyt_iocn_map_location);
                OverlayOptions option = new MarkerOptions().position(finishLng).icon(bitmap);
                mBaiduMap.addOverlay(option);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(finishLng));
            }
        };

        //滑动地图改变中心点位置，
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
        if (addressDomain == null)
        {
            start();
        }
        else
        {
            // The reverse geocode fills po, city and the POI list for the passed-in address.
            // addressDetailDomain stays null, so confirming right away uses the first POI found
            // here.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(
                    new LatLng(addressDomain.location.lat, addressDomain.location.lng)));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sjyt_iocn_map_location);
            OverlayOptions option = new MarkerOptions().position(new LatLng(addressDomain.location.lat, addressDomain.location.lng)).icon(bitmap);
            mBaiduMap.addOverlay(option);
        }

        // Created after the lookups above have been requested; the reverse-geocode callback fills
        // it.
        list = new ArrayList<>();
    }

    @Override
    protected void setUI()
    {

    }

    @Override
    protected void loadInitData()
    {

    }

    @Override
    protected void getEventMessage(EventMessage message)
    {
        super.getEventMessage(message);
        // A "hash" message carries a HashMap with the picked address under "Address" and a
        // PoiDomain under "City". The address takes that city, and the map is cleared, recentred
        // and marked there. Since the centre then sits within a pixel of the choice, isOffAddress
        // keeps it until the user drags away.
        if ("hash".equals(message.method))
        {
            HashMap<String, Object> hashMap = (HashMap) message.obj;
            addressDetailDomain = (AddressSearchDomain.AddressDetailDomain) hashMap.get("Address");
            PoiDomain poiDomain = (PoiDomain) hashMap.get("City");
            addressDetailDomain.city = poiDomain.city;
            tv_city.setText(poiDomain.city);
            // This lookup refreshes the POI list and may replace the city text with the
            // reverse-geocoded name.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(
                    new LatLng(addressDetailDomain.location.lat, addressDetailDomain.location.lng)));
            mBaiduMap.clear();
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(
                    new LatLng(addressDetailDomain.location.lat, addressDetailDomain.location.lng)));
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sjyt_iocn_map_location);
            OverlayOptions option = new MarkerOptions().position(new LatLng(addressDetailDomain.location.lat, addressDetailDomain.location.lng)).icon(bitmap);
            mBaiduMap.addOverlay(option);
        }
    }

    /**
     * 地址编码 ，由地址到经纬度
     * @param city
     */
    private void geocoder(String city)
    {
        //创建搜索
        mSearch.geocode(new GeoCodeOption().city(city).address(city));
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The Baidu MapView needs the host's pause and resume forwarded to it.
        mMapView.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // mLocClient is null when the screen started from a passed-in address.
        if (mLocClient != null)
        {
            mLocClient.stop();
        }
        if (mSearch != null)
        {
            mSearch.destroy();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // The location listener checks for this null and ignores any fix that arrives after
        // destruction.
        mMapView = null;
    }

    /**
     * 开启定位
     */
    private void start()
    {
        mLocClient = new LocationClient(this); // 声明LocationClient类
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        // Requests GPS and bd09ll coordinates, which match the map's coordinate type. The long
        // scan span does not matter much, because the listener stops the client after the first
        // fix.
        option.setOpenGps(true);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 获取地址坐标的点
     * @param result
     */
    public void onGetGeoCodeResult(GeoCodeResult result)
    {
        // On failure only a toast is shown; the map, marker and po are left as they were.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
        {
            UiUtils.showToast("抱歉，未能找到结果");
            return;
        }
        LatLng latLng = result.getLocation();
        // A forward geocode updates only po's coordinates, not its province or city.
        po.lat = latLng.latitude;
        po.lon = latLng.longitude;
        //清理之前的图标
        mBaiduMap.clear();
        //设置地图缩放中心点为该位置
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));

        //添加地图图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sjyt_iocn_map_location);
        OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap);
        mBaiduMap.addOverlay(option);
    }

    /**
     * 获取坐标点的地址
     * @param result
     */
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
    {
        // The list is cleared before the error check, so a failed lookup leaves it empty, and
        // confirm then has no POI to fall back on.
        if (list != null)
        {
            list.clear();
        }

        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
        {
            UiUtils.showToast("抱歉，未能找到结果");
        }
        else
        {
            //设置地图缩放中心点为该位置
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

            //更新省
            province = result.getAddressDetail().province.replaceAll("省", "");

            //更新市
            city = result.getAddressDetail().city.replaceAll("市", "");

            //记录坐标点，方便记录历史记录
            po.city = city;
            po.province = province;
            po.lat = result.getLocation().latitude;
            po.lon = result.getLocation().longitude;
            tv_city.setText(city);

            //添加周边POI数据，方便用户选择
            if (result.getPoiList() != null)
            {
                int size = result.getPoiList().size();
                for (int i = 0; i < size; i++)
                {
                    list.add(result.getPoiList().get(i));
                }
            }
        }
    }

    /**
     * 使用三方工具进行定位
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener
    {

        /**
         * Runs for the single fix requested in start(). It sets the location layer, centres and
         * marks the map there, and reverse-geocodes the point.
         */
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
            {
                return;
            }
            // The fix radius becomes the accuracy circle drawn by the location layer enabled in
            // initUI.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);
            //设置地图中心点，
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);

            LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
            //获取地址发起检索
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

            //添加一个标记
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sjyt_iocn_map_location);
            OverlayOptions option = new MarkerOptions().position(ptCenter).icon(bitmap);
            mBaiduMap.addOverlay(option);

            //根据百度定位获取市
            if (!TextUtils.isEmpty(location.getCity()))
            {
                city = location.getCity().replaceAll("市", "");
            }

            //根据百度定位获取省
            if (!TextUtils.isEmpty(location.getProvince()))
            {
                province = location.getProvince().replaceAll("省", "");
            }
            // The text update is posted with runOnUiThread, so it runs on the main thread
            // whichever thread delivers the fix.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    tv_city.setText(city);
                    showToast("city:" + city);
                }
            });

            //保存一些数据
            po.city = city;
            po.province = province;
            po.lat = ptCenter.latitude;
            po.lon = ptCenter.longitude;
            //停止定位
            mLocClient.stop();
        }

        public void onReceivePoi(BDLocation poiLocation)
        {
            LogHelper.e("aaaaaaaaaaaaaaaaaaaaaaaaa===" + poiLocation);
        }

        public void onConnectHotSpotMessage(String s, int i)
        {

        }
    }

    /** Whether the centre sits more than a pixel away, on screen, from the address's location. */
    public static boolean isOffAddress(BaiduMap map, AddressSearchDomain.AddressDetailDomain address, LatLng centre)
    {
        // Both points are projected to screen pixels with the map's current projection, so the
        // tolerance depends on zoom. For example, chosen (300,500) and centre (300,502) give a y
        // difference of 2, which returns true.
        Point chosenPoint = map.getProjection().toScreenLocation(new LatLng(address.location.lat, address.location.lng));
        Point centrePoint = map.getProjection().toScreenLocation(centre);
        return Math.abs(chosenPoint.x - centrePoint.x) > 1 || Math.abs(chosenPoint.y - centrePoint.y) > 1;
    }
}
