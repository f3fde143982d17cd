/*
 * A fragment that lists wishes: a header pager of top wishes above a paged list of wishes near the
 * user, filtered by city, sex, wish type and sort order. A load starts with getTopWish. Its
 * success and error callbacks both fill the pager through initPager and then call getNearWish(100)
 * for page one, while getNearWish(102) appends later pages. Two maps hold request state: hash
 * carries the city for the top-wish call, and mParamsMap carries the filter, page and refresh time
 * for the list call. Event messages rewrite both maps before a reload, and getDBData draws a
 * cached first page while the network is still pending.
 */
package com.lanterel.jianjiao.ui.activity.wishes;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.business.view.ZoomOutPageTransformer;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.domain.ApiDaoDomain;
import com.lanterel.jianjiao.dao.ormlite.ApiDao;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.wish.ListBean;
import com.lanterel.jianjiao.domain.wish.WishHomeCacheDomain;
import com.lanterel.jianjiao.domain.wish.WishListDomain;
import com.lanterel.jianjiao.domain.wish.WishScreenDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragment;
import com.lanterel.jianjiao.ui.adapter.UserWishAdapter;
import com.lanterel.jianjiao.ui.adapter.UserWishTopAdpter;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.lanterel.jianjiao.ui.widgets.MyViewPager;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.GsonUtil;
import com.galbefen.sdk.tool.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class WishHomeFragment extends BaseListFragment {
	int Gender;
	/**
	 * isCurrentCity is sent as IsCurrentCity. It turns false when the server reports no
	 * current-city data or when the last page of city results is reached.
	 */
	boolean isVideo = false, byTime = true, isCurrentCity = true;
	/** 刚开始的选中项 **/
	private int selectItem = -1;
	public static final String EXTRA_VIEW = "extra_view";
	public static final String EXTRA_MAKE = "extra_MAKE";
	public static final String EXTRA_ITEM = "extra_item";
	private AnimationDrawable anim;
	ApiDaoDomain apiDaoDomain = null;
	/**
	 * Sent as RefreshTime. It is reset to 0 for every load except 102 and set from
	 * MyViewTool.getCurrentTime after each successful list reply.
	 */
	long currenttime = 0L;
	@ViewInject(R.id.rel_location)
	RelativeLayout rel_location;
	@ViewInject(R.id.ll_location)
	MyViewPager viewpager;
	@ViewInject(R.id.iv_top)
	ImageView iv_top;
	@ViewInject(R.id.tv_city)
	TextView tv_city;
	@ViewInject(R.id.iv_clear)
	ImageView iv_clear;
	@ViewInject(R.id.iv_pubwish)
	ImageView iv_pubwish;
	UserWishAdapter wishAdapter;
	/**
	 * A null wishList means no network list has arrived yet; onFragmentVisible and getDBData both
	 * test for this.
	 */
	List<ListBean> topList, wishList;
	/**
	 * Holds topList and mainList and is serialized into ApiDao under the class's simple name.
	 */
	WishHomeCacheDomain wishHomeCacheDomain;
	TextView  tv_wish_tips;
	/**
	 * Parameters for the top-wish request; only the City key is ever put.
	 */
	Map<String, Object> hash = new HashMap<>();
	/**
	 * Pager index that the top-wish carousel starts from.
	 */
	private int currentPosition = 0;
	View headerView;
	CurrentLocationParam lp;


	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_homewish, null);

	}

	/**
	 * On the first visible pass with no list, the progress bar shows only if no cached row was
	 * read, then a full load runs. Later passes only schedule the guide check.
	 */
	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		if(viewRoot!=null){
			iSFragmentVisible = true;
			if(wishList == null){
				if(apiDaoDomain==null){
					setLoadProgerss(true);
				}
				loadInitData();
			}else{
				checkISFirst();
			}
		}
	}

	@Override
	protected void getEventMessage(EventMessage message) {
		super.getEventMessage(message);
		// Rebuilds the list filter from a WishScreenDomain. Coordinates are added only when Lat >
		// 0, since the map was cleared just above.
		if ("extra_domain".equals(message.method)) {
			WishScreenDomain wishScreen = (WishScreenDomain) message.obj;
			mParamsMap.clear();
			String sex = "";

			if (wishScreen.City != null) {
				mParamsMap.put("City", wishScreen.City);
			}
			PageIndex = 1; //条件改了 重新来过
			if (wishScreen.Sex == 1) {
				mParamsMap.put("Sex", 1); // 1：只看帅哥 2：只看美女 0:综合
				sex = " · 男";
			} else if (wishScreen.Sex == 2) {
				mParamsMap.put("Sex", 2);
				sex = " · 女";
			} else {
				mParamsMap.put("Sex", 0);
				sex = "";
			}
			mParamsMap.put("Gender", wishScreen.Sex);
			if (!TextUtils.isEmpty(wishScreen.WishType)) {
				mParamsMap.put("DesireType", wishScreen.WishType);
			} else {
				mParamsMap.put("DesireType", "");
			}
			mParamsMap.put("OrderbyVideo", wishScreen.VideoFirst);
			if (wishScreen.Lat > 0) {
				// 附近
				mParamsMap.put("Lng", wishScreen.Lng);
				mParamsMap.put("Lat", wishScreen.Lat);
			}
			mParamsMap.put("RefreshTime", currenttime);
			mParamsMap.put("OrderbyVideo", wishScreen.VideoFirst);
			// Order 2 sorts by distance and asks for top wishes in the user's own city; for
			// example Sex 2 gives the label "附近  · 女". Any other order sorts newest first and uses
			// the filter's city, with 省 and 市 stripped from the label.
			if (wishScreen.Order == 2) {
				if (wishScreen.isMove) {
					tv_city.setText("附近(瞬移) " + sex);
				} else {
					tv_city.setText("附近 " + sex);
				}
				iv_clear.setVisibility(View.VISIBLE);
				mParamsMap.put("OrderbyDistanceAsc", true);
				hash.clear();
				hash.put("City", lp.city);
			 } else {
				tv_city.setText(wishScreen.Province.replace("省", "") + wishScreen.City.replace("市", "") + " " +sex );
				iv_clear.setVisibility(View.VISIBLE);
				mParamsMap.put("OrderbyTimeDesc", true);
				hash.clear();
				hash.put("City", wishScreen.City);
			}
			isCurrentCity = true;
			// Setting this to null makes setUI build a fresh adapter and attach it to the list,
			// instead of notifying the old one.
			wishAdapter = null;
			getTopWish();
		}else if("extra_refresh".equals(message.method)){
			loadInitData();
		}else if ("event_add".equals(message.method)){
			ListBean bean = (ListBean) message.obj;
			// Before the first load wishList is null, so it is created here.
			if(wishList == null){
				wishList = new ArrayList<>();
			}
			wishList.add(0, bean);
			setUI();
		}else if("EVENT_GOTOBUYCISHU".equals(message.method)){
			DialogHelper.getUserWishLeft((BaseFragmentActivity)getActivity());
		}else if("event_loadmore".equals(message.method)){
			PageIndex = 1;
			isCurrentCity = false;
			if(wishList.size()>0){
				wishList.remove(wishList.size()-1);
			}
			hasMoreData(true);
			loadMoreData();
		}else if(EXTRA_ITEM.equals(message.method)){
			selectItem = (Integer) message.obj;
		}else if(EXTRA_VIEW.equals(message.method)){
			if(selectItem > -1){
				ListBean bean =  wishList.get(selectItem);
				bean.ViewCount = bean.ViewCount +1;
				wishList.set(selectItem, bean);
				wishAdapter.setData(wishList);
			}
		}else if(EXTRA_MAKE.equals(message.method)){
			if(selectItem > -1) {
				ListBean bean = wishList.get(selectItem);
				bean.GetCount = bean.GetCount +1;
				wishList.set(selectItem, bean);
				wishAdapter.setData(wishList);
			}
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		if (isAdded()) {
			actualListView.setDividerHeight(0);
			setLoadProgerss(true);
			lp = PreferenceUtil.getInstance().getCurrentLocation();
			iv_clear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					iv_clear.setVisibility(View.GONE);
					clearScreen();
					getTopWish();
				}
			});
			actualListView.setDivider(new BitmapDrawable(BitmapFactory.decodeResource(getActivity().getApplicationContext()
					.getResources(), R.drawable.repeat_bg_gray_line)));

			iv_pubwish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 发布
					MobclickAgentUtil.onEvent(ct, "um_wish_make");
					if (UserTool.getUser() == null) {
						MyViewTool.toLogin();
					} else {
						DialogHelper.getUserWishLeft((BaseFragmentActivity)getActivity());
					}
				}
			});
			iv_top.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					actualListView.setSelection(0);
					iv_top.setVisibility(View.GONE);
				}
			});



			// While the list scrolls, the buttons drop to half alpha and the location bar uses the
			// white85 colour; both are restored when scrolling goes idle. The back-to-top button
			// shows whenever the first visible row is not 0.
			mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						iv_top.setAlpha(1);
						iv_pubwish.setAlpha(1);
						rel_location.setBackgroundResource(R.color.white);
					} else {
						iv_top.setAlpha(0.5f);
						iv_pubwish.setAlpha(0.5f);
						rel_location.setBackgroundResource(R.color.white85);

					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					if (firstVisibleItem != 0) {
						iv_top.setVisibility(View.VISIBLE);
					} else {
						iv_top.setVisibility(View.GONE);
					}
				}
			});


			mParamsMap.clear();
			// The cached page is drawn 2 s after initUI, unless the network reply came in first.
			baseHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					getDBData();
					setProgerssDismiss();
				}
			}, 2000);
		}
	}

	/**
	 * Runs on every setUI, putting the looping frame animation on the publish button and
	 * restarting it.
	 */
	private void setAnim() {
		// 获取动画
		iv_pubwish.setImageResource(R.drawable.wish_animate);
		anim = (AnimationDrawable) iv_pubwish.getDrawable();
		anim.setOneShot(false);
		anim.start();
	}

	/**
	 * 从本地拿
	 */
	private void getDBData() {
		// Once a network list has arrived, the cache is skipped so it never replaces fresher data.
		if (wishList != null) {
			return;
		}
		apiDaoDomain = new ApiDao().get(WishHomeFragment.class.getSimpleName());
		if (apiDaoDomain != null) {
			wishHomeCacheDomain = GsonUtil.toDomain(apiDaoDomain.json, WishHomeCacheDomain.class);
			if (wishHomeCacheDomain != null) {
				if (wishHomeCacheDomain.topList != null) {
					topList = new ArrayList<ListBean>();
					topList.addAll(wishHomeCacheDomain.topList);
					initPager();
					// Reset to null after drawing so the null checks still read as no network load
					// yet.
					topList = null;
				}
				if (wishHomeCacheDomain.mainList != null) {
					wishList = new ArrayList<ListBean>();
					wishList.addAll(wishHomeCacheDomain.mainList);
					setUI();
					// Keeping wishList null lets onFragmentVisible still start loadInitData after
					// the cache has been shown.
					wishList = null;
				}
			}
		}
	}

	/**
	 * Called only while headerView is null, so the header is added once. It repoints viewpager at
	 * the header's pager and labels the city; for example pro "浙江省" and city "杭州市" give "浙江杭州".
	 */
	private void addHeader() {
		headerView = LayoutInflater.from(ct).inflate(R.layout.header_wishes, null);
		viewpager = (MyViewPager) headerView.findViewById(R.id.viewpager);
		tv_wish_tips = (TextView) headerView.findViewById(R.id.tv_wish_tips);
		tv_wish_tips.setVisibility(View.GONE);
		String dd = lp.pro + lp.city;
		dd = dd.replaceAll("省", "");
		dd = dd.replaceAll("市", "");
		tv_city.setText(dd);

		viewpager.setSlideable(true);
		actualListView.addHeaderView(headerView);
	}

	@Override
	protected void loadMoreData() {
		getNearWish(102);
	}

	@Override
	protected void loadNewData() {
		//下拉刷新
		isCurrentCity = true;
		if (hash == null) {
			hash = new HashMap<>();
		}
		if (lp == null) {
			lp = PreferenceUtil.getInstance().getCurrentLocation();
		}
		PageIndex = 1;
		isCurrentCity = true;
		hash.put("City", lp.city);
		getTopWish();
	}

	/**
	 * Restores the default filter: the current location, both sexes, any wish type and newest
	 * first. The same default screen is written to ApiDao under "_wishes" on a background thread.
	 * sex stays empty, so the label is province plus city followed by a space.
	 */
	public void clearScreen() {
		if (mParamsMap == null) {
			mParamsMap = new HashMap<>();
		}
		mParamsMap.clear();
		PageIndex = 1;//条件改了 重新来过
		mParamsMap.put("City", lp.city);
		mParamsMap.put("Lng", lp.lon);
		mParamsMap.put("Lat", lp.lat);
		mParamsMap.put("DesireType", "");
		mParamsMap.put("OrderbyVideo", isVideo);
		mParamsMap.put("OrderbyTimeDesc", true);
		mParamsMap.put("OrderbyDistanceAsc", false);
		String sex = "";
		final WishScreenDomain onLineScreen = new WishScreenDomain();
		mParamsMap.put("Gender", 0);
		onLineScreen.Sex = 0;
		onLineScreen.Order = 1;
		onLineScreen.Lat = lp.lat;
		onLineScreen.Lng = lp.lon;
		onLineScreen.Province = lp.pro.replaceAll("省", "");
		onLineScreen.City = lp.city.replaceAll("市", "");
		tv_city.setText(onLineScreen.Province + onLineScreen.City + " " + sex);
		new Thread() {
			public void run() {
				super.run();
				new ApiDao().add(new ApiDaoDomain("_wishes", onLineScreen));
			}
		}.start();
		hash.clear();
		hash.put("City", lp.city);
		isCurrentCity = true;
	}

	/**
	 * load 100 replaces the list with page one; load 102 appends the next page.
	 */
	private void getNearWish(final int load) {
		if (load != 102) {
			currenttime = 0;
		}
		mParamsMap.put("PageIndex", PageIndex);
		mParamsMap.put("RefreshTime", currenttime);
		mParamsMap.put("IsCurrentCity", isCurrentCity);
		request(PathHttpApi.API_GET_WISHES, false, mParamsMap, new INoHttpCallBack<WishListDomain>() {
			@Override
			public void successCallBack(int what, WishListDomain result) {
				onPullDownUpRefreshComplete();
				currenttime = MyViewTool.getCurrentTime();
				if(wishList ==null){
					wishList = new ArrayList<>();
				}
				// When the server has no data for the current city, isCurrentCity turns false,
				// which also skips the cache write below.
				if(load == 100){
				    wishList.clear();
					if(!result.CurrentCityHasData){
						isCurrentCity = false;
					}
				}
				if(result.List!=null){
					wishList.addAll(result.List);
					// Only a first page of current-city results is cached. The write runs on its
					// own thread, and an exception there is only logged.
					if(load == 100){
						wishHomeCacheDomain.mainList = wishList;
						if(isCurrentCity){//加载地址数据
							new Thread(){
								@Override
								public void run() {
									super.run();
									try{
										new ApiDao().add(new ApiDaoDomain(WishHomeFragment.class.getSimpleName(),wishHomeCacheDomain));
									}catch (Exception e){
										LogHelper.e("");
									}
								}
							}.start();
						}
						// With no current-city data, the pager hides and the tip shows. Otherwise
						// the pager shows only when there are top wishes.
						if (!result.CurrentCityHasData) {
							viewpager.setVisibility(View.GONE);
							if (tv_wish_tips != null) { // the tip lives in the header, which needs top wishes
								tv_wish_tips.setVisibility(result.CurrentCityHasData ? View.GONE : View.VISIBLE);
							}
						} else {
							if (tv_wish_tips != null) {
								tv_wish_tips.setVisibility(View.GONE);
							}
							if(topList==null || topList.size()==0){
								viewpager.setVisibility(View.GONE);
							}else{
								viewpager.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				// For example, a reply with PageIndex 2 and TotalPages 5 sets the next request to
				// page 3. On the last page of city results a ListBean(true) marker is appended and
				// isCurrentCity turns false; either way load-more is switched off.
				if (result.PageIndex < result.TotalPages) {
					PageIndex = result.PageIndex + 1;
				} else {
					//最后一页
					if(isCurrentCity){//加载地址数据
						isCurrentCity = false;
						wishList.add(new ListBean(true));
						hasMoreData(false);
					}else{
						hasMoreData(false);
					}
				}
				// Every successful reply redraws the list, schedules the guide check and hides the
				// progress bar.
				setUI();
				checkISFirst();
				setProgerssDismiss();
			}

			@Override
			public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
				onPullDownUpRefreshComplete();
				setLoadProgerss(false);
			}
		}, WishListDomain.class);
	}


	/**
	 * Runs 500 ms later and only if the fragment is still visible. The head guide starts only when
	 * top wishes exist and the "TYPE_WISH_LIST" preference is true.
	 */
	private void checkISFirst(){
		//新手引导
		baseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(iSFragmentVisible){
					boolean isHead = SharedPreferencesTool.getSharedPreferences(UiUtils.getContext(), "TYPE_WISH_LIST", false);
					if (topList != null && topList.size() > 0 && isHead) {//有头部再引导
						MyViewTool.startGuideActivityNotLogin("TYPE_WISH_HEAD");
					}
					MyViewTool.startGuideActivityNotLogin("TYPE_WISH_LIST");
					MyViewTool.startGuideActivity("TYPE_WISH");
				}
			}
		},500);

	}
	/**
	 * Both callbacks go on to getNearWish(100), so the list still loads when this request fails.
	 * On error topList is empty, so initPager adds no pages.
	 */
	private void getTopWish(){
		request(PathHttpApi.API_TOP_WISH, false, hash, new INoHttpCallBack<List<ListBean>>() {
			@Override
			public void successCallBack(int what, List<ListBean> result) {
				topList = new ArrayList<>();
				if(result !=null){
					topList.addAll(result);
				}
				if(wishHomeCacheDomain==null){
					wishHomeCacheDomain = new WishHomeCacheDomain();
				}
				// This is the same list object as topList, so the padding done in initPager is
				// cached as well.
				wishHomeCacheDomain.topList = topList;
				initPager();
				getNearWish(100);
			}
			@Override
			public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
				topList = new ArrayList<>();
				if(wishHomeCacheDomain==null){
					wishHomeCacheDomain = new WishHomeCacheDomain();
				}
				initPager();
				getNearWish(100);
			}
		}, new TypeToken<ArrayList<ListBean>>() {
		}.getType());
	}

	private void initPager() {
		if (topList != null && topList.size() > 0) {
			if (headerView == null) {
				addHeader();
			}
			// Pads the list so the carousel can loop. Size 2 is doubled twice to 8, and sizes 3 to
			// 5 are doubled once (3 gives 6). Size 1, or 6 and over, stays as is.
			if (topList.size() != 1) {
				if (topList.size() == 2) {
					topList.addAll(new ArrayList<ListBean>(topList));
					topList.addAll(new ArrayList<ListBean>(topList));
				} else if (topList.size() < 6) {
					topList.addAll(new ArrayList<ListBean>(topList));
				}
			}
			List<View> views = new ArrayList<>();
			int size = topList.size();
			for (int i = 0; i < size; i++) {
				View view = LayoutInflater.from(ct).inflate(R.layout.item_pager_wish_header, null);
				views.add(view);
			}
			// A single top wish gets no looping start position and no page transformer.
			if(topList.size() == 1){
				UserWishTopAdpter topAdpter = new UserWishTopAdpter(ct, topList,views);
				viewpager.setOffscreenPageLimit(1);
				viewpager.setAdapter(topAdpter);
			}else{
				UserWishTopAdpter topAdpter = new UserWishTopAdpter(ct, topList,views);
				viewpager.setOffscreenPageLimit(2);
				viewpager.setAdapter(topAdpter);
				// Starts deep in the index range; for example 6 items give 60. The pager jumps to
				// 59 at once, and 100 ms later it animates to 60, so the first slide is seen
				// moving in.
				currentPosition = topList.size() * 10;
				viewpager.setCurrentItem(currentPosition - 1, false);
				baseHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						viewpager.setCurrentItem(currentPosition, true);
					}
				}, 100);
				ZoomOutPageTransformer  zoomOutPageTransformer = new ZoomOutPageTransformer();
				viewpager.setPageTransformer(true, zoomOutPageTransformer);
			}
		}
	}

	@Override
	protected void loadInitData() {
		if (hash == null) {
			hash = new HashMap<>();
		}
		if (lp == null) {
			lp = PreferenceUtil.getInstance().getCurrentLocation();
		}
		PageIndex = 1;
		isCurrentCity = true;
		hash.clear();
		hash.put("City", lp.city);
		clearScreen();
		getTopWish();
	}

	/**
	 * The adapter is created and attached once, and later calls only refresh it. An empty list
	 * shows the empty message.
	 */
	@Override
	protected void setUI() {
		setAnim();
		if(wishList==null){
			wishList = new ArrayList<>();
		}
		if(wishAdapter==null){
			wishAdapter = new UserWishAdapter(ct);
			wishAdapter.setData(wishList);
			actualListView.setAdapter(wishAdapter);
		}else{
			wishAdapter.setData(wishList);
			wishAdapter.notifyDataSetChanged();
		}

		if (wishList.size() == 0) {
			showEmptyMessage("还没有附近心愿消息～", R.drawable.blank_nofollow);
		} else {
			hideEmptyMessage();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		iSFragmentVisible = isVisibleToUser;
	}


	@Override
	public void onPause() {
		super.onPause();
		iSFragmentVisible = false;
	}

}
