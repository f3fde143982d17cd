/*
 * Shows a paged, pull-to-refresh list of dynamic posts with a topic marquee above it. getData
 * fetches a page from the dynamic-list API and either replaces or extends the shared data list
 * before setUI hands it to the adapter; fresh loads are also saved to ApiDao on a background
 * thread. After initUI, that cached list is shown 2.5 seconds later if nothing has loaded yet.
 * Event messages patch counts on the row picked by a prior EXTRA_ITEM event, and scrolling both
 * signals MainTabFragmentActivity and stops voice playback once the playing row leaves the screen.
 */
package com.lanterel.jianjiao.ui.activity.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MediaPlayerUtil;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.TranslationUtil;
import com.lanterel.jianjiao.comm.tools.VoiceAnimateUtil;
import com.lanterel.jianjiao.dao.domain.ApiDaoDomain;
import com.lanterel.jianjiao.dao.ormlite.ApiDao;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.TopicDomain;
import com.lanterel.jianjiao.domain.profile.DynamicListDomain;
import com.lanterel.jianjiao.domain.profile.PersonDynamicDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragment;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.HomeDynamicAdapter;
import com.lanterel.jianjiao.ui.widgets.MarqueeView;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class HomeDynamicFragment extends BaseListFragment{

	@ViewInject(R.id.tv_topic)
	private TextView tv_topic;
	
	@ViewInject(R.id.iv_tips)
	private ImageView iv_tips;
	
	@ViewInject(R.id.marqueeView)
	MarqueeView marqueeView;

	private View viewHeader;

	public static final String EXTRA_ITEM = "extra_item";
	public static final String EXTRA_COMMENT = "extra_comment";
	public static final String EXTRA_PRISE = "extra_prise";
	
	private HomeDynamicAdapter adapter;
	private List<PersonDynamicDomain> data=new ArrayList<>();
	
	private List<TopicDomain> topicList = new ArrayList<>();
	/**
	 * Index of the row chosen by the last EXTRA_ITEM event, or -1 when none; the comment and
	 * praise events each consume it and reset it to -1.
	 */
	private int selectItem = -1;
	
	/**
	 * Sent with each list request; 0 on a new or initial load, and set to the current time after
	 * every successful page.
	 */
	private long RefreshTime;
	DynamicListDomain dynamicList = null;
	private int Sex = 0;//0全部 1男 2女
	
	/**
	 * Non-null once loadDBCache has read a cached list, which lets onFragmentVisible skip the
	 * progress indicator.
	 */
	ApiDaoDomain dynamicDbDomain = null;//数据库接口
	TranslationUtil trans = null;
	private boolean flag = true;
	
	@Override
	protected void getEventMessage(EventMessage message) {
		super.getEventMessage(message);
		if("event_refresh".equals(message.method)){
			
			loadInitData();
			
		}else if("event_add".equals(message.method)){
			
			// Only a PersonDynamicDomain payload is inserted, at the top of the list.
			if(message.obj == null) return;
			
			if(message.obj instanceof PersonDynamicDomain){
				if(data == null) data = new ArrayList<PersonDynamicDomain>();
				data.add(0, (PersonDynamicDomain)message.obj);
				adapter.setData(data);
			}
			
		}else if(HomeDynamicFragment.EXTRA_ITEM.equals(message.method)){
			
			selectItem = (Integer)message.obj;
			
		}else if(HomeDynamicFragment.EXTRA_COMMENT.equals(message.method)){
			
			// Bounds check keeps a stale index from a list that has since shrunk from touching the
			// wrong row or throwing.
			if(selectItem >= 0 && data != null && selectItem < data.size()){
				int commet = (Integer)message.obj;
				PersonDynamicDomain domain = data.get(selectItem);
				// The payload is a delta, so a count of 10 with a message of 2 becomes 12.
				domain.UserDynamic.CommentCount = domain.UserDynamic.CommentCount + commet;
				data.set(selectItem, domain);
				adapter.setData(data);
				selectItem = -1;
			}
			
		}else if(HomeDynamicFragment.EXTRA_PRISE.equals(message.method)){
			
			if(selectItem >= 0 && data != null && selectItem < data.size()){
				int prise = (Integer)message.obj;
				// 1 adds a praise and -1 removes one; any other value changes nothing but still
				// clears the selection.
				if(prise == 1){
					PersonDynamicDomain domain = data.get(selectItem);
					domain.UserDynamic.PraiseCount = domain.UserDynamic.PraiseCount + 1;
					domain.IsPraise = true;
					data.set(selectItem, domain);
					adapter.setData(data);
				}else{
					if(prise == -1){
						PersonDynamicDomain domain = data.get(selectItem);
						domain.UserDynamic.PraiseCount = domain.UserDynamic.PraiseCount - 1;
						domain.IsPraise = false;
						data.set(selectItem, domain);
						adapter.setData(data);
					}
				}
				selectItem = -1;
			}
			
		}else if ("Top".equals(message.method)) {
			actualListView.setSelection(0);	
		}
	}
	
	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		if(viewRoot == null) return; 
		if(data == null || data.size() == 0){
			// The spinner appears only when no cached list has been read to fill the screen
			// meanwhile.
			if(dynamicDbDomain == null) setLoadProgerss(true);
			loadInitData();
		}
		baseHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Rechecked after the 500 ms delay so the guide is not started if the fragment was
				// hidden in that time.
				if(iSFragmentVisible) MyViewTool.startGuideActivityNotLogin("TYPE_DYNAMIC");
			}
		}, 500);
		sendEventBus(new EventMessage<>(MainTabFragmentActivity.class, "Visible", "Visible"));
	}
	
	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_home_dynamic, null);
	}
	
	@Override
	protected void loadMoreData() {
		// 102 marks an append request, so the success callback keeps the existing rows.
		getData(102);
		if(MediaPlayerUtil.getInstance().isPlaying()){
			MediaPlayerUtil.getInstance().stopMediaplayer();
			VoiceAnimateUtil.getInstance().stopAnim();
		}
	}
	
	@Override
	protected void loadNewData() {
		// Starts again from page 1 with RefreshTime 0, and refreshes the marquee topics alongside
		// the list.
		RefreshTime = 0;
		PageIndex = 1;
		if(MediaPlayerUtil.getInstance().isPlaying()){
			MediaPlayerUtil.getInstance().stopMediaplayer();
			VoiceAnimateUtil.getInstance().stopAnim();
		}
		getTopic();
		getData(100);
	}
	
	/**
	 * Filters by sex and reloads from page 1; analytics are sent only for 1 and 2, not for 0.
	 */
	public void screen(int sex){
		switch (sex) {
		case 1:
			MobclickAgentUtil.onEvent(ct, "um_dynamic_male");
			break;
		case 2:
			MobclickAgentUtil.onEvent(ct, "um_dynamic_female");
			break;
		default:
			break;
		}
		Sex = sex;
		PageIndex = 1;
		getData(100);
	}
	
	private void getData(final int type){
		if(mParamsMap == null) mParamsMap = new HashMap<>();
		mParamsMap.clear();
		mParamsMap.put("PageIndex", PageIndex);
		mParamsMap.put("Sex", Sex);
		// Category is always 1 for this list.
		mParamsMap.put("Category", 1);
		mParamsMap.put("RefreshTime", RefreshTime);
		request(type, PathHttpApi.API_DYNAMIC_LIST, true, false, mParamsMap, new INoHttpCallBack<DynamicListDomain>() {

			@Override
			public void successCallBack(int what, DynamicListDomain result) {
				DismissDialog();
				dynamicList = result;
				// 100 marks a replacing load, so the old rows are dropped before the page is
				// added.
				if(what==100){
					data=new ArrayList<>();
					data.clear();
				}
				// Paging stops once the page just loaded equals TotalPages; with PageIndex 3 and
				// TotalPages 3 no more loads are offered and PageIndex moves to 4.
				if(PageIndex == result.TotalPages){
					hasMoreData(false);
				}else{
					hasMoreData(true);
				}
				++PageIndex;
				if(type==102){
					data.addAll(result.List);
				}else{
					// Only non-append loads are written to the cache, so it holds the first page
					// under the current filter.
					data.addAll(result.List);
					//写入数据库
					new Thread(){
						public void run() {
							super.run();
							new ApiDao().add(new ApiDaoDomain(PathHttpApi.API_DYNAMIC_LIST, data));
						}
					}.start();
				}
				
				setUI();
				setProgerssDismiss();
				RefreshTime = MyViewTool.getCurrentTime();
				onPullDownUpRefreshComplete();
				
			}

			@Override
			public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
				onPullDownUpRefreshComplete();
				setProgerssDismiss();
				DismissDialog();
			}
		}, DynamicListDomain.class);
	}
	
	private void getTopic(){
		// The TypeToken supplies the generic List<TopicDomain> type so the response parses as a
		// list; failures leave the marquee unchanged.
		request(0, PathHttpApi.API_USER_TOPIC, true, false, null, new INoHttpCallBack<List<TopicDomain>>() {
			
			@Override
			public void successCallBack(int what, final List<TopicDomain> result) {
				topicList = new ArrayList<>();
				topicList.addAll(result);
				
				LogHelper.e(TAG, "接口获取");
				
				new Thread(){
					public void run() {
						super.run();
						new ApiDao().add(new ApiDaoDomain(PathHttpApi.API_USER_TOPIC, result));
					}
				}.start();
				if(trans == null) trans = new TranslationUtil();
				// The translation helper is created once and reused to fill the marquee.
				trans.setDynamicContent(topicList, marqueeView, getActivity());
			}
			
			@Override
			public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
				
			}
		}, new TypeToken<List<TopicDomain>>() {
		}.getType());
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		if(!isAdded()) return;
		RefreshTime = MyViewTool.getCurrentTime();
		actualListView.setDividerHeight(0);
		actualListView.setSelection(0);
		// Clearing the adapter makes the next setAdapter call build a new one and attach it to
		// this view.
		adapter = null;
		mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 0 is AbsListView's idle state; the tab activity is told to go fully opaque when
				// scrolling stops and half transparent while it moves.
				if(scrollState == 0){
					sendEventBus(new EventMessage<>(MainTabFragmentActivity.class, "Alpha", "Alpha"));
				}else{
					sendEventBus(new EventMessage<>(MainTabFragmentActivity.class, "HalfAlpha", "HalfAlpha"));
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
				if(firstVisibleItem != 0){
					sendEventBus(new EventMessage<>(MainTabFragmentActivity.class, "TopVisible", "TopVisible"));
				}else{
					sendEventBus(new EventMessage<>(MainTabFragmentActivity.class, "TopGone", "TopGone"));
				}
				
				// Visible rows run from firstVisibleItem to firstVisibleItem + visibleItemCount -
				// 1; with 5 and 4 that is rows 5 to 8, so playback at row 3 is stopped.
				if(HomeDynamicAdapter.Voiceposition < firstVisibleItem || HomeDynamicAdapter.Voiceposition > firstVisibleItem + visibleItemCount-1){
					if(MediaPlayerUtil.getInstance().isPlaying()){
						MediaPlayerUtil.getInstance().stopMediaplayer();
						VoiceAnimateUtil.getInstance().stopAnim();
					}
				}
			}
		});
		baseHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Delayed so a network result arriving first makes the cache read change nothing.
				loadDBCache();
			}
		}, 2500);
	}
	
	private void loadDBCache(){
		ApiDaoDomain apiDomain = new ApiDao().get(PathHttpApi.API_DYNAMIC_LIST);
		dynamicDbDomain = apiDomain;
		// The cache is used only while no rows have loaded, so it never overwrites fresh data.
		if(dynamicDbDomain != null && (data == null || data.size() == 0)){
			data = GsonUtil.toList(dynamicDbDomain.json, PersonDynamicDomain.class);
			if(data != null && data.size() > 0){
				setUI();
				// Resetting data after the cached rows reach the adapter leaves onFragmentVisible
				// still treating the list as empty, so it fetches from the network.
				data = null;
			}
		}
	}
	
	private void loadDBTopic(){
		ApiDaoDomain apiDaoDomain = new ApiDao().get(PathHttpApi.API_USER_TOPIC);
		if(apiDaoDomain != null){
			// Reads topics saved by getTopic and, if any exist, shows them in the marquee.
			topicList = GsonUtil.toList(apiDaoDomain.json, TopicDomain.class);
			if(topicList != null && topicList.size() > 0){
				if(trans == null) trans = new TranslationUtil();
				LogHelper.e(TAG, "缓存获取");
				trans.setDynamicContent(topicList, marqueeView, getActivity());
			}
		}
	}
	
	@Override
	protected void loadInitData() {
		RefreshTime = 0;
		loadNewData();
	}
	@Override
	protected void setUI() {
		setAdapter(true);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Voice playback stops as soon as the fragment is hidden.
		if(isVisibleToUser == false && MediaPlayerUtil.getInstance().isPlaying()){
			MediaPlayerUtil.getInstance().stopMediaplayer();
			VoiceAnimateUtil.getInstance().stopAnim();
		}
		iSFragmentVisible = isVisibleToUser;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		iSFragmentVisible = false;
	}
	
	@Override
	protected void setAdapter(boolean hasmore) {
		// The empty placeholder image shows only when no rows are present; the hasmore argument
		// does not affect this method.
		if(data.size() == 0){
			setEmptyImage(R.drawable.blank_friend);
		}else{
			hideEmptyMessage();
		}
		
		if(adapter == null){
			adapter = new HomeDynamicAdapter(ct);
			adapter.setData(data);
			actualListView.setAdapter(adapter);
		}else{
			adapter.setData(data);
		}
	}

}
