/*
 * Lets the user pick a place to attach to a dynamic post. initUI starts a location request and
 * shows a spinning loader; the first non-null fix in MyLocationListenner is reverse-geocoded and
 * the client is stopped, and onGetReverseGeoCodeResult builds the rows, attaches the adapter and
 * hides the loader. Tapping a row posts the chosen place to PublicDynamicActivity and closes the
 * screen. Tapping the search field opens AddressSearchActivity instead, and a pick made there
 * posts "event_finish", which getEventMessage answers by closing this screen too.
 */
package com.lanterel.jianjiao.ui.activity.profile.dynamic;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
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
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.BaiduAddressAdapter;
import com.galbefen.sdk.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class AddressChooseActivity extends BaseListFragmentActivity implements OnGetGeoCoderResultListener {
    /**
     * Event method name used both here and in AddressSearchActivity when a chosen place is posted
     * to PublicDynamicActivity.
     */
    public static final String EVENT_ADDRESS = "event_address";

    public static final String EXTRA_POI="poiinfo";
    /**
     * Read from the EXTRA_POI intent extra and handed to adapter.setCurrent in both result
     * branches; it stays null when the extra is absent.
     */
    String mainaddr;
    GeoCoder mSearch = null;

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // AddressSearchActivity posts "event_finish" to this class after a pick, so this screen
        // closes as well; the isEmpty check keeps a null method from reaching equals.
        if (!TextUtils.isEmpty(message.method) && message.method.equals("event_finish")) {
            finish();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_addresschoose);
    }

    @ViewInject(R.id.ed_search)
    EditText ed_search;
    @ViewInject(R.id.listView)
    ListView listView;
    @ViewInject(R.id.ll_loading)
    LinearLayout ll_loading;
    @ViewInject(R.id.iv_loading)
    ImageView iv_loading;

    @Override
    protected void initUI() {
        // The rows come from a single reverse-geocode answer, so both pull gestures are turned
        // off.
        closePullUpRefresh();
        closePullDownRefresh();
        listView.setBackgroundColor(Color.parseColor("#ffffff"));
        MyViewTool.setTitle(this, "所在位置");
        // The listener is registered before start so the first fix reaches MyLocationListenner;
        // "bd09ll" asks for coordinates in the system the map SDK's LatLng and GeoCoder use.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");
        option.setScanSpan(1000000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        //地址和经纬度互转
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // The field acts as a button that opens the search screen rather than taking input here.
        ed_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentTool.startActivity(AddressSearchActivity.class);
                ViewTool.onHideInputSoftKeyboard(ed_search);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i maps straight into list, which only matches the rows once
                // onGetReverseGeoCodeResult has attached the adapter, on success or failure.
                PoiInfo poiInfo = list.get(i);
                // For the placeholder row this yields a null address and lat/lon of 0, 0.
                CurrentLocationParam cp=new CurrentLocationParam();
                cp.name=poiInfo.name;
                cp.address=poiInfo.address;
                cp.lat=poiInfo.location.latitude;
                cp.lon=poiInfo.location.longitude;

                EventBus.getDefault().post(new EventMessage<CurrentLocationParam>(PublicDynamicActivity.class, EVENT_ADDRESS,cp));
                finish();
            }
        });

        // Until the geocode answer arrives the list holds only the placeholder row, and this
        // adapter is attached only if that answer fails.
        list = new ArrayList<PoiInfo>();
        PoiInfo po=new PoiInfo();
        po.name="不显示位置";
        po.address=null;
        po.location=new LatLng(0,0);
        list.add(0,po);
        adapter=new BaiduAddressAdapter(ct,list);
        // 加载动画
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.rolling);
        // 使用ImageView显示动画
        LinearInterpolator lir = new LinearInterpolator();
        // A linear interpolator keeps the spin speed constant; it runs until either branch of
        // onGetReverseGeoCodeResult clears it.
        mAnimation.setInterpolator(lir);
        iv_loading.startAnimation(mAnimation);
    }
    BaiduAddressAdapter adapter;
    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void loadNewData() {

    }

    @Override
    protected boolean intentData() {
        mainaddr=preIntent.getStringExtra(EXTRA_POI);
        return true;
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {
    }

    LocationClient mLocClient;

    /**
     * Receives fixes from mLocClient; each non-null fix starts a reverse geocode whose answer
     * comes back through onGetReverseGeoCodeResult.
     */
    public class MyLocationListenner implements BDLocationListener {

        public void onReceivePoi(BDLocation bdLocation) {

        }
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null) {
                // A null fix is dropped without stopping the client, so a later fix can still
                // arrive.
                return;
            } else {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdateFactory.newLatLng(ll);
                }
                // The same coordinates are sent to mSearch; the answer lists points of interest
                // around this spot.
                LatLng ptCenter=new LatLng(location.getLatitude(),
                        location.getLongitude());
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
                BitmapDescriptor bitmap2 = BitmapDescriptorFactory
                        .fromResource(R.drawable.sjyt_iocn_map_location);
                new MarkerOptions()
                        .position(ptCenter).icon(bitmap2);

                // Stopping after the first usable fix means one reverse geocode per visit.
                mLocClient.stop();
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }
    /**
     * Cleared on the first fix.
     */
    boolean isFirstLoc = true;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Shared by initUI, the item click handler and onGetReverseGeoCodeResult; row positions index
     * straight into it.
     */
    List<PoiInfo> list;
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (list != null && reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
            list.clear();
        }
        // A successful reverse-geocode answer first empties the list; on failure the placeholder
        // row added in initUI is kept and the adapter built there is attached.
        if ((reverseGeoCodeResult == null) || (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR)) {
            showToast("抱歉，未能找到结果");
            adapter.setCurrent(mainaddr);
            listView.setAdapter(adapter);
            ll_loading.setVisibility(View.GONE);
            iv_loading.clearAnimation();
        } else {
            // With a null POI list the list stays empty after the earlier clear and only the fixed
            // rows below are added.
            if ((reverseGeoCodeResult.getPoiList() == null) == false) {
                if (list == null) {
                    list = new ArrayList<PoiInfo>();
                }
                list.clear();
                int size = reverseGeoCodeResult.getPoiList().size();
                for (int i=0;i<size;i++){
                    list.add(reverseGeoCodeResult.getPoiList().get(i));
                }
            }
           // A saved current location adds a "默认" row whose address is the saved city.
           CurrentLocationParam cp= PreferenceUtil.getInstance().getCurrentLocation();
            PoiInfo po=new PoiInfo();
            if(cp!=null){
                po.name="默认";
                po.address=cp.city;
                po.location=new LatLng(cp.lat,cp.lon);
                list.add(0,po);
            }
            // This row is inserted at index 0 after the saved-location row, so the order is:
            // no-location row, saved row if any, then the POIs. Example: 3 POIs and a saved
            // location give 5 rows, and position 1 picks the saved one.
            po=new PoiInfo();
            po.name="不显示位置";
            po.address=null;
            po.location=new LatLng(0,0);
            list.add(0,po);
            // A new adapter over the rebuilt list replaces the one made in initUI.
            adapter=new BaiduAddressAdapter(ct,list);
            adapter.setCurrent(mainaddr);
            listView.setAdapter(adapter);
            // Both branches hide the loader and stop the animation, so the spinner never outlives
            // the answer.
            ll_loading.setVisibility(View.GONE);
            iv_loading.clearAnimation();
        }
    }

}
