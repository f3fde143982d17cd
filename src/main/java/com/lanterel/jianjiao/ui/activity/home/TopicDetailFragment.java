/*
 * Shows one sorted list of posts for a topic, with pull-to-refresh and automatic load-more,
 * reading its sort order and topic id from the fragment arguments. Both refresh and load-more go
 * through getData, with what code 100 for a first page that replaces the list and 102 for a next
 * page that is appended; setUI then redraws the adapter and uses the server's paging to turn
 * load-more on or off. Voice playback is stopped whenever the list is refreshed, paged, or the
 * playing item scrolls off screen. addTop lets the hosting activity insert a just-published post
 * at the head of the list.
 */
package com.lanterel.jianjiao.ui.activity.home;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.MediaPlayerUtil;
import com.lanterel.jianjiao.comm.tools.VoiceAnimateUtil;
import com.lanterel.jianjiao.domain.profile.DynamicListDomain;
import com.lanterel.jianjiao.domain.profile.PersonDynamicDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragment;
import com.lanterel.jianjiao.ui.adapter.TopicDetailFragmentAdapter;
import com.lanterel.jianjiao.ui.widgets.animator.OnlineLoadingView;
import com.lanterel.jianjiao.ui.widgets.animator.OnlineRefreshView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class TopicDetailFragment extends BaseFragment {
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.refresh)
    private TwinklingRefreshLayout refresh;

    /**
     * Defaults stand when the fragment has no arguments; otherwise they are replaced by the Sort
     * and TopicID arguments.
     */
    private String sort = "time";// 排序类型
    private String topicID = "";// 话题ID
    /**
     * Set when the fragment is created and reset after each successful load; sent with every page
     * request as RefreshTime.
     */
    private long refreshTime = MyViewTool.getCurrentTime();// 刷新时间戳
    private DynamicListDomain dynamicListDomain;
    /**
     * Current rows; replaced on a refresh and appended to on load-more, and handed to the adapter
     * in setUI.
     */
    List<PersonDynamicDomain> mList = new ArrayList<>();
    private TopicDetailFragmentAdapter adapter = null;

    @Override
    protected boolean intentData() {
        bundle = getArguments();
        if (bundle != null) {
            sort = bundle.getString("Sort");
            topicID = bundle.getString("TopicID");
        }
        return true;
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected View initView(LayoutInflater layoutInflater) {
        return layoutInflater.inflate(R.layout.fragment_topic_detail, null);
    }

    @Override
    protected void initUI() {
        // 设置header
        OnlineRefreshView headerView = new OnlineRefreshView(getActivity());
        refresh.setHeaderView(headerView);
        // Caps the pull-down header height at 140.
        refresh.setMaxHeadHeight(140);
        refresh.setEnableRefresh(true);

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setNestedScrollingEnabled(false);
        // 加载更多
        refresh.setBottomView(new OnlineLoadingView(getActivity()));
        refresh.setAutoLoadMore(true);
        refresh.setEnableLoadmore(true);

        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Each gesture waits 500 ms before requesting, then resets to page 1 and asks with
                // code 100 so the result replaces the list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PageIndex = 1;
                        MediaPlayerUtil.getInstance().stopMediaplayer();
                        VoiceAnimateUtil.getInstance().stopAnim();
                        getData(100);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances the page before requesting with code 102; errorCallBack steps
                        // it back if that request fails.
                        PageIndex++;
                        MediaPlayerUtil.getInstance().stopMediaplayer();
                        VoiceAnimateUtil.getInstance().stopAnim();
                        getData(102);
                    }
                }, 500);
            }
        });
        // First load of page 1 when the UI is built, using the same code 100 as a manual refresh.
        PageIndex = 1;
        getData(100);

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);
                RecyclerView.LayoutManager layoutManager = recycler.getLayoutManager();
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                //获取第一个可见view的位置
                int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                //获取最后一个可见view的位置
                int lastItemPosition = linearManager.findLastVisibleItemPosition();
                // Stops playback when the row at the adapter's static Voiceposition lies wholly
                // outside the visible range; for example with rows 5 to 10 visible and
                // Voiceposition 3, 5 > 3, so the clip is stopped.
                if (firstItemPosition > TopicDetailFragmentAdapter.Voiceposition || lastItemPosition < TopicDetailFragmentAdapter.Voiceposition) {
                    if (MediaPlayerUtil.getInstance().isPlaying()) {
                        MediaPlayerUtil.getInstance().stopMediaplayer();
                        VoiceAnimateUtil.getInstance().stopAnim();
                    }
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData(final int type) {
        // Map keys are overwritten on each call rather than cleared, so every request sends the
        // current page, refresh time, sort and topic id.
        mParamsMap.put("PageIndex", PageIndex);
        mParamsMap.put("RefreshTime", refreshTime);
        mParamsMap.put("Sort", sort);// 排序类型
        mParamsMap.put("UserTopicId", topicID);// 话题ID

        request(type, PathHttpApi.API_TOPIC_DETAIL_DYNAMIC, false, false, mParamsMap, new INoHttpCallBack<DynamicListDomain>() {
            @Override
            public void successCallBack(int what, DynamicListDomain result) {
                dynamicListDomain = result;
                // Any code other than 102 starts a new list object and re-enables load-more; a 102
                // result is appended to the existing rows.
                if (what != 102) {
                    refresh.setEnableLoadmore(true);
                    mList = new ArrayList<>();
                    mList.clear();
                }
                mList.addAll(dynamicListDomain.List);
                refreshTime = MyViewTool.getCurrentTime();
                setUI();
                setProgerssDismiss();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                if (what == 102) {
                    // Undoes the increment made in onLoadMore so the same page is asked for again
                    // on the next attempt.
                    PageIndex--;
                }
                setLoadProgerss(false);
            }
        }, DynamicListDomain.class);
    }

    /**
     * 添加发布的动态
     */
    public void addTop(PersonDynamicDomain person) {
        // A null post is skipped, but the adapter still gets the list and scrolls to the top.
        if (person != null) {
            mList.add(0, person);
        }
        // Before the first load has built the adapter, the post is only held in mList.
        if (adapter != null) {
            adapter.setData(mList);
            recyclerview.scrollToPosition(0);
        }
    }

    @Override
    protected void setUI() {
        // 结束刷新
        refresh.onFinishRefresh();
        refresh.onFinishLoadMore();

        // The adapter is created and attached once; later loads pass it the new list and notify it
        // of the change.
        if (adapter == null) {
            adapter = new TopicDetailFragmentAdapter(getActivity());
            adapter.setData(mList);
            recyclerview.setAdapter(adapter);
        } else {
            adapter.setData(mList);
            adapter.notifyDataSetChanged();
        }

        // Takes the page number from the server reply; with PageIndex 3 and TotalPages 3 the check
        // below turns load-more off, and with PageIndex 2 it stays on.
        PageIndex = dynamicListDomain.PageIndex;

        if (PageIndex >= dynamicListDomain.TotalPages) {
            refresh.setEnableLoadmore(false);
        } else {
            refresh.setEnableLoadmore(true);
        }
    }
}
