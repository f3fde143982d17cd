/*
 * Lets the user choose a location for a packet on a map, then posts it to both packet fragments.
 * The start point is either a device location fix, when no address is passed in, or a reverse
 * geocode of the passed address. Map taps, map moves, city picks and results from the history
 * screen all move a marker and start lookups. Each reverse-geocode result fills city, province,
 * the shared `po` and the nearby POI list. The confirm button sends the explicit choice in
 * addressDetailDomain, or else one built from the first POI, and finishes.
 */
package com.lanterel.jianjiao.ui.activity.home.packet;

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
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.base.AddressDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.PoiDomain;
import com.lanterel.jianjiao.domain.profile.AddressSearchDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.home.TeleportActivity;
import com.lanterel.jianjiao.ui.dialog.CitySelectDialog;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedCityListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 瞬间传送权 定位
 */
public class TeleportPacketActivity extends BaseFragmentActivity implements OnGetGeoCoderResultListener
{
	//百度地图相关属性
    LinearLayout ll_map;
	RelativeLayout mct_location_line;
	MapView mMapView;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	/**
	 * Registered with the location client in start; it handles the first fix and then stops the
	 * client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Nearby POIs from the latest reverse geocode, in result order; the first one is the fallback
	 * when confirming.
	 */
	List<PoiInfo> list;
	//搜索和城市框
	@ViewInject(R.id.ll_city)
	private LinearLayout ll_city;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.ll_search)
	private RelativeLayout ll_search;
	/**
	 * Last known city, province and coordinates; it is passed to the history screen as its
	 * starting point.
	 */
	private PoiDomain po = new PoiDomain();
	/**
	 * Address handed in by the intent; when it is null the device is located instead.
	 */
	private AddressSearchDomain.AddressDetailDomain addressDomain = null;
	/**
	 * Address the user chose explicitly; any map tap, or a move that leaves it, resets it to null.
	 */
	private AddressSearchDomain.AddressDetailDomain addressDetailDomain = null;
	/**
	 * City and province are stored without their suffix character and passed to the city dialog as
	 * the current selection.
	 */
	private String city;
	private String province;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@Override
	protected boolean intentData() {
		addressDomain = (AddressSearchDomain.AddressDetailDomain) preIntent.getSerializableExtra("extra_domain");
		return true;
	}
	@Override
	protected void initView()
	{
		setContentView(R.layout.activity_teleport);
	}
	@Override
	protected void initUI()
	{
	    mct_location_line = (RelativeLayout) findViewById(R.id.mct_location_line);
		ll_map = (LinearLayout) findViewById(R.id.ll_map);
		
		MyViewTool.setTitle(this, "返回", "设置红包地址");
		tv_right.setText("确定");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An explicit choice wins. Only when there is none and the list has entries is one
				// built from the first POI; with neither, null is posted.
				if(addressDetailDomain==null && (list!=null&&list.size()>0)){
					PoiInfo poiInfo = list.get(0);
					addressDetailDomain = new AddressSearchDomain.AddressDetailDomain();
					addressDetailDomain.name = poiInfo.name;
					addressDetailDomain.address = poiInfo.address;
					LogHelper.e(TAG, poiInfo.name+"-----"+poiInfo.address);
					AddressSearchDomain.LocationBean locationBean = new AddressSearchDomain.LocationBean();
					locationBean.lat = poiInfo.location.latitude;
					locationBean.lng = poiInfo.location.longitude;
					addressDetailDomain.location = locationBean;
					// A POI without a city takes the city currently shown in the label.
					if(TextUtils.isEmpty(poiInfo.city)){
						addressDetailDomain.city =tv_city.getText().toString();
					}else{
						addressDetailDomain.city = poiInfo.city;
					}
				}
				// The same address goes to both fragment classes under the same key, whichever tab
				// opened this screen.
				sendEventBus(new EventMessage<Object>(JJPacketFragment.class, "extra_packet_address_domain",addressDetailDomain));
				sendEventBus(new EventMessage<Object>(QuestionPacketFragment.class, "extra_packet_address_domain",addressDetailDomain));
				finish();
			}
		});
		//跳转历史数据
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The history screen receives `po` and returns its pick through getEventMessage
				// under the method "hash".
				Intent intent = new Intent(ct, TeleportPacketHistoryActivity.class);
				intent.putExtra("extra_domain", po);
				IntentTool.startActivity(intent);
			}
		});
		
		//切换城市
		ll_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new CitySelectDialog(ct, "请选择城市", province, city, new OnSelectCompletedCityListener(){
					@Override
					public void selectComplete(AddressDomain provice,AddressDomain city1) {
						tv_city.setText(city1.name);
						province = provice.name;
						city = city1.name;
						// The city name is geocoded; the result arrives in onGetGeoCodeResult.
						geocoder(city);
					}
				});
			}
		});
		// The map is built in code with its controls, rotation and tilt gestures off, then added
		// inside ll_map.
		BaiduMapOptions options = new BaiduMapOptions();
		options.zoomControlsEnabled(false);// 隐藏缩放控件
		options.scaleControlEnabled(false);// 隐藏比例尺控件
		options.rotateGesturesEnabled(false);// 禁止地图旋转
		options.compassEnabled(false);
		options.overlookingGesturesEnabled(false);// 禁止俯视地图
		mMapView = new MapView(this, options);
		mBaiduMap = mMapView.getMap();
		ll_map.addView(mMapView);
		// 设置缩放级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(15).build()));
		mBaiduMap.setMyLocationEnabled(true);
		// A single GeoCoder serves both forward and reverse lookups, and this activity receives
		// both results.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			public void onMapClick(LatLng point) {
				// A tap drops the explicit choice, so confirming afterwards uses the first POI
				// near the tapped point once the lookup returns.
				addressDetailDomain = null;
				mBaiduMap.clear();
				BitmapDescriptor bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.sjyt_iocn_map_location);
				OverlayOptions option = new MarkerOptions().position(point)
						.icon(bitmap);

				mBaiduMap.addOverlay(option);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
			}
		});
		BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
			// Centre at the start of a move, compared with the centre when the move ends.
			LatLng startLng;
			LatLng finishLng;
			public void onMapStatusChangeFinish(MapStatus mapStatus) {

				finishLng = mapStatus.target;
				// A centre that no longer sits on the chosen address replaces that choice.
				if (addressDetailDomain != null && addressDetailDomain.location != null
						&& TeleportActivity.isOffAddress(mBaiduMap, addressDetailDomain, finishLng)) {
					addressDetailDomain = null;
				}
				// Positions are compared exactly. When they differ, the map is reset only if the
				// centre moved more than one pixel on either axis. For example, a start at
				// (100,200) and a finish at (101,200) give x=1, y=0, so there is no reset; a
				// finish at (103,200) gives x=3, so there is.
				if (startLng.latitude != finishLng.latitude
						|| startLng.longitude != finishLng.longitude) {
					Projection ject = mBaiduMap.getProjection();
					Point startPoint = ject.toScreenLocation(startLng);
					Point finishPoint = ject.toScreenLocation(finishLng);
					double x = Math.abs(finishPoint.x - startPoint.x);
					double y = Math.abs(finishPoint.y - startPoint.y);
					if (x > 1 || y > 1) {
						MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
								.newMapStatus(new MapStatus.Builder()
										.target(finishLng).overlook(-15).rotate(0).build());
						mBaiduMap.setMapStatus(mapStatusUpdate);
					}
				}
				// Clearing removes the earlier marker, so only the new centre is marked before its
				// reverse lookup.
				mBaiduMap.clear();
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sjyt_iocn_map_location);
				OverlayOptions option = new MarkerOptions().position(finishLng).icon(bitmap);
				
				mBaiduMap.addOverlay(option);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(finishLng));
			}
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				startLng = mapStatus.target;
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}
		};
		mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
		// Without a passed address the device is located. Otherwise that address is
		// reverse-geocoded and marked, but it is not copied into addressDetailDomain, so
		// confirming uses the lookup's first POI.
		if(addressDomain == null){
			start();
		}else{
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(new LatLng(addressDomain.location.lat,addressDomain.location.lng)));
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sjyt_iocn_map_location);
			OverlayOptions option = new MarkerOptions().position(new LatLng(addressDomain.location.lat,addressDomain.location.lng))
					.icon(bitmap);
			mBaiduMap.addOverlay(option);
		}
		list = new ArrayList<PoiInfo>();
	}
	
	/**
	 * 底层传递过来的地址
	 */
	@Override
	protected void getEventMessage(EventMessage message) {
		super.getEventMessage(message);
		// A "hash" message carries a map with "Address" and "City". The address becomes the
		// explicit choice, with its city taken from the City entry. The camera moves to it, and a
		// reverse lookup refreshes the list and `po`.
		if("hash".equals(message.method)){
			HashMap<String, Object> map = (HashMap<String, Object>) message.obj;
			addressDetailDomain = (AddressSearchDomain.AddressDetailDomain) map.get("Address");
			PoiDomain poiDomain = (PoiDomain) map.get("City");
			addressDetailDomain.city = poiDomain.city;
			tv_city.setText(poiDomain.city);
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(new LatLng(addressDetailDomain.location.lat,addressDetailDomain.location.lng)));
			mBaiduMap.clear();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(
					addressDetailDomain.location.lat,
					addressDetailDomain.location.lng)));
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.sjyt_iocn_map_location);
			OverlayOptions option = new MarkerOptions().position(
					new LatLng(addressDetailDomain.location.lat,
							addressDetailDomain.location.lng)).icon(bitmap);

			mBaiduMap.addOverlay(option);
		}
	}
	@Override
	protected void setUI()
	{
	}

	private void geocoder(String cityName) {
		// The city name is used as both the city and the address of the query.
		mSearch.geocode(new GeoCodeOption().city(cityName).address(cityName));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map view must follow the activity's pause and resume calls.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client exists only if start ran. Setting mMapView to null makes a late
		// location callback return early.
		super.onDestroy();
		if (mLocClient != null)
			mLocClient.stop();
		if (mSearch != null)
			mSearch.destroy();

		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The fix feeds the my-location layer, then the camera animates to it and the point is
			// marked and reverse-geocoded.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);

			LatLng ptCenter = new LatLng(location.getLatitude(),
					location.getLongitude());
			// 反Geo搜索
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ptCenter));
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.sjyt_iocn_map_location);
			OverlayOptions option = new MarkerOptions().position(ptCenter)
					.icon(bitmap);

			mBaiduMap.addOverlay(option);
			
            // City and province are overwritten only when the fix carries them, with every suffix
            // character removed.
            if(null != location.getCity())
            		city = location.getCity().replaceAll("市", "");
			if (null != location.getProvince())
				province = location.getProvince().replaceAll("省", "");
			tv_city.setText(city);
			po.city = city;
			po.province = province;
			po.lat = ptCenter.latitude;
			po.lon = ptCenter.longitude;
			// The client stops after the first fix, so later fixes never move the map.
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onConnectHotSpotMessage(String WifiName, int wifiStatusCode) {
		}
	}
	
	@Override
	protected void loadInitData()
	{
	}

	private void start() {
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// The fix interval is in milliseconds; it matters little, because the client stops after
		// the first fix.
		option.setScanSpan(1000000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed city lookup shows a toast and leaves the map unchanged.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			UiUtils.showToast("抱歉，未能找到结果");
			return;
		}

		LatLng latLng = result.getLocation();
		// Only the coordinates in `po` are updated here; the camera is centred and a marker is
		// placed, but no reverse lookup is started.
		po.lat = latLng.latitude;
		po.lon = latLng.longitude;
		mBaiduMap.clear();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.sjyt_iocn_map_location);
		OverlayOptions option = new MarkerOptions().position(latLng).icon(
				bitmap);
		mBaiduMap.addOverlay(option);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The list is cleared before the error check, so a failed lookup leaves it empty and
		// confirming then depends on addressDetailDomain alone.
		if(list != null){
			list.clear();
		}
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			UiUtils.showToast("抱歉，未能找到结果");
			return;
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		province = result.getAddressDetail().province.replaceAll("省", "");
		city = result.getAddressDetail().city.replaceAll("市", "");
		po.city = city;
		po.province = province;
		po.lat = result.getLocation().latitude;
		po.lon = result.getLocation().longitude;
		tv_city.setText(city);
		// POIs are appended in result order; when the list is null nothing is added.
		if(result.getPoiList()!=null){
			int size = result.getPoiList().size();
			for(int i=0;i<size;i++){
				list.add(result.getPoiList().get(i));
			}
		}
	}
}
