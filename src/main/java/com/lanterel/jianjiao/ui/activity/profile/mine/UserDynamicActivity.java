/*
 * Shows a paged list of a user's posts, either another user's or, with no id passed, the signed-in
 * user's own. Any refresh or page load stops voice playback and its animation before requesting
 * the next page. The same happens when the playing item scrolls out of view. getUserDynaminc posts
 * the page request and merges each successful result into list, then setUI binds list to a single
 * adapter. loadNewData resets paging and clears the list, loadMoreData appends the next page, and
 * a page with fewer than 10 items ends paging.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.MediaPlayerUtil;
import com.lanterel.jianjiao.comm.tools.VoiceAnimateUtil;
import com.lanterel.jianjiao.domain.profile.DynamicListDomain;
import com.lanterel.jianjiao.domain.profile.PersonDynamicDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.UserDynamicAdapter;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * @description : 我的动态
 */
public class UserDynamicActivity extends BaseListFragmentActivity {
    /**
     * Intent extra keys read in intentData for the target user's id and nickname.
     */
    public static final String EXTRA_ID = "userId";
    public static final String EXTRA_NICK = "userNICK";

    private String userId;
    private String userNick;
    /**
     * 当前分页
     */
    private int pageIndex = 1;

    /**
     * Created on the first successful response and handed to the adapter; refreshes clear and
     * refill this same instance.
     */
    private List<PersonDynamicDomain> list;

    UserDynamicAdapter adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_userdynamic);
    }

    @Override
    protected void initUI() {
        super.initUI();

        // With no id from the intent the title is "My posts", and the signed-in user's Id is used
        // for every request.
        if (TextUtils.isEmpty(userId)) {
            MyViewTool.setTitle(this, "返回", "我的动态", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            userId = UserTool.getUser().Id;
        } else {
            MyViewTool.setTitle(this, "返回", userNick + "的动态", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        actualListView.setDividerHeight(0);
        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Visible rows run from firstVisibleItem to firstVisibleItem + visibleItemCount -
                // 1; with 5 and 4 that is rows 5 to 8, so a voice item at row 3 is stopped.
                if (UserDynamicAdapter.Voiceposition < firstVisibleItem || UserDynamicAdapter.Voiceposition > (firstVisibleItem
                        + visibleItemCount - 1)) { //如果不在可视范围内
                    if (MediaPlayerUtil.getInstance().isPlaying()) { // 如果正在播放
                        MediaPlayerUtil.getInstance().stopMediaplayer();//停止播放声音
                        VoiceAnimateUtil.getInstance().stopAnim(); // 停止动画
                    }
                }
            }
        });
        // initUI starts the first load itself, through loadInitData, which shows the progress view
        // and then refreshes.
        loadInitData();
    }

    @Override
    protected void loadMoreData() {
        // Any playing voice is stopped so it does not outlive the rows the adapter is about to
        // rebind.
        MediaPlayerUtil.getInstance().stopMediaplayer();
        VoiceAnimateUtil.getInstance().stopAnim();
        // 102 marks an append; only 100 makes the success handler clear the list.
        getUserDynaminc(102);
    }

    @Override
    protected void loadNewData() {
        // Reset before the request so a refresh always fetches page 1.
        pageIndex = 1;
        MediaPlayerUtil.getInstance().stopMediaplayer();
        VoiceAnimateUtil.getInstance().stopAnim();
        getUserDynaminc(100);
    }

    @Override
    protected boolean intentData() {
        userId = preIntent.getStringExtra(EXTRA_ID);
        userNick = preIntent.getStringExtra(EXTRA_NICK);
        return true;
    }

    @Override
    protected void setUI() {
        // The adapter is built once; later calls pass it the same list again.
        if (adapter == null) {
            adapter = new UserDynamicAdapter(ct, true);
            adapter.setData(list);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setData(list);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Playback is stopped after the default back handling so audio does not keep going past
        // this screen.
        MediaPlayerUtil.getInstance().stopMediaplayer();
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // 默认请求
        loadNewData();
    }

    private void  getUserDynaminc(final int load) {

        // The shared params map is not cleared; each call overwrites these same four keys.
        mParamsMap.put("PageIndex", pageIndex);
        mParamsMap.put("UserInfoId", userId);
        mParamsMap.put("RefreshTime", MyViewTool.getCurrentTime());
        mParamsMap.put("Category", 1);
        request(PathHttpApi.API_DYNAMIC_LIST, false, mParamsMap, new INoHttpCallBack<DynamicListDomain>() {
            @Override
            public void successCallBack(int what, DynamicListDomain result) {
                onPullDownUpRefreshComplete();

                // The page counter moves on as soon as any response succeeds, before its items are
                // checked.
                pageIndex++;
                // 初始化集合
                if (list == null) {
                    list = new ArrayList<PersonDynamicDomain>();
                }
                // 刷新 先清除
                if (load == 100) {
                    list.clear();
                }
                // Fewer than 10 items is taken as the last page and turns off further loading.
                if (result.List.size() < 10) {
                    hasMoreData(false);
                }
                // 添加数据
                list.addAll(result.List);
                // 设置页面
                setUI();
                //隐藏进度条
                setProgerssDismiss();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                onPullDownUpRefreshComplete();
                setLoadProgerss(false);
            }
        }, DynamicListDomain.class);
    }
}
