/*
 * Shows a paged, three-column grid of users from the home user API, filtered by parameters kept in
 * the inherited mParamsMap. Filters arrive as an OnLineScreenDomain through event messages, or are
 * reset from the saved location and the signed-in user's sex; each reset also stores the filter
 * through ApiDao on a background thread. getData sends the map with PageIndex and RefreshTime, and
 * its callback either replaces homeUserList (first page or refresh) or appends to it (type 102,
 * load more) before setUI rebinds the adapter and paging state. A pull-down gesture resizes and
 * animates the adapter's header, and the boost button either posts a decibel result or buys extra
 * uses, with animations shown on MainTabFragmentActivity.
 */
package com.lanterel.jianjiao.ui.activity.home;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.domain.ApiDaoDomain;
import com.lanterel.jianjiao.dao.ormlite.ApiDao;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.HomeUserDomain;
import com.lanterel.jianjiao.domain.home.HomeUserListDomain;
import com.lanterel.jianjiao.domain.home.OnLineScreenDomain;
import com.lanterel.jianjiao.domain.message.VoiceInfoDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragment;
import com.lanterel.jianjiao.ui.activity.profile.JajoAccountActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.OnLineAdapter;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.widgets.animator.MyOnlineRefreshView;
import com.lanterel.jianjiao.ui.widgets.animator.OnlineLoadingView;
import com.lanterel.jianjiao.ui.widgets.animator.PathView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class OnLineFragment extends BaseFragment {

    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    private OnLineAdapter adapter;
    /**
     * Rows bound to the adapter; replaced on a first-page or refresh response and appended to on
     * load more.
     */
    List<HomeUserDomain> homeUserList = null;
    /**
     * One-based page sent as "PageIndex"; setUI overwrites it with the page number the server
     * reports.
     */
    private int PageIndex = 1;
    /**
     * Sent as "RefreshTime"; zero on every first-page request, then set to
     * MyViewTool.getCurrentTime() after each successful fetch.
     */
    private long refreshTime = System.currentTimeMillis();
    /**
     * Last full response, read for LeftCount, Rank, Amount and paging totals; stays null until the
     * first user list or boost call succeeds.
     */
    private HomeUserListDomain homeUserListDomain = null;

    @ViewInject(R.id.refresh)
    private TwinklingRefreshLayout refresh;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.rl_jiasu)
    private View rl_jiasu;
    @ViewInject(R.id.tv_jiasu_num)
    private TextView tv_jiasu_num;
    @ViewInject(R.id.iv_jajo_no)
    private View iv_jajo_no;
    @ViewInject(R.id.iv_jajo_ok)
    private View iv_jajo_ok;
    @ViewInject(R.id.tv_location)
    private TextView tv_location;
    @ViewInject(R.id.iv_top)
    ImageView iv_top;

    private StaggeredGridLayoutManager layoutManager = null;
    /**
     * Filter currently shown in tv_location and handed to the adapter; replaced by events and by
     * each reset.
     */
    private OnLineScreenDomain onLineScreen = null;
    /**
     * Set by setUserVisibleHint and cleared in onPause; delayed guide screens check it again
     * before they open.
     */
    private boolean isVisable = false;
    /**
     * Event method whose message object is a VoiceInfoDomain holding the recorded decibel total
     * and duration.
     */
    public static final String EVENT_UPJIANJIAO = "EVENT_UPJIANJIAO";

    @Override
    protected void loadInitData() {
        // A zero RefreshTime asks for the first page without a time bound, the same value
        // onRefresh uses.
        refreshTime = 0;
        getData(100);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_online, null);
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // Rebuilds mParamsMap from scratch from the chosen filter, so keys from an earlier filter
        // (City, Lat, Income, ...) do not carry over.
        if ("extra_domain".equals(message.method)) {
            onLineScreen = (OnLineScreenDomain) message.obj;

            refreshTime = System.currentTimeMillis();
            PageIndex = 1;

            mParamsMap.clear();
            int order = 1;
            // Only Order 2 (nearby) is passed on; any other value becomes 1, the city order.
            if (onLineScreen.Order == 2) {
                order = 2;
            } else {
                order = 1;
            }
            mParamsMap.put("Order", order);

            String content = "";
            // Sex 1 and 2 add a "· 男" or "· 女" suffix to the label; any other value sends 0 with
            // no suffix.
            if (onLineScreen.Sex == 1) {
                mParamsMap.put("Sex", 1);
                content = "· " + "男";
            } else if (onLineScreen.Sex == 2) {
                mParamsMap.put("Sex", 2);
                content = "· " + "女";
            } else {
                mParamsMap.put("Sex", 0);
            }

            if (onLineScreen.Order == 2) {
                if (onLineScreen.isMove) {
                    tv_location.setText("附近(瞬移) " + content);
                } else {
                    tv_location.setText("附近 " + content);
                }
                iv_clear.setVisibility(View.VISIBLE);
            } else {
                // City is sent only in city order and only when set, while the label still
                // concatenates Province and City as they are.
                if (onLineScreen.City != null) {
                    mParamsMap.put("City", onLineScreen.City);
                }
                tv_location.setText(onLineScreen.Province + onLineScreen.City + " " + content);
                iv_clear.setVisibility(View.VISIBLE);
            }

            mParamsMap.put("VideoFirst", onLineScreen.VideoFirst);

            // Coordinates are sent only when the filter has a positive latitude that differs from
            // the saved current location and teleport (isMove) is on, so a nearby search at the
            // device's own position omits Lat and Lng.
            if (onLineScreen.Lat > 0) {

                CurrentLocationParam lp = PreferenceUtil.getInstance().getCurrentLocation();

                if (onLineScreen.Lat != lp.lat) {
                    if (onLineScreen.isMove) {
                        mParamsMap.put("Lng", onLineScreen.Lng);
                        mParamsMap.put("Lat", onLineScreen.Lat);
                    }
                }
            }

            mParamsMap.put("MinAge", onLineScreen.MinAge);
            mParamsMap.put("MaxAge", onLineScreen.MaxAge);
            mParamsMap.put("MinHeight", onLineScreen.MinHeight);
            mParamsMap.put("MaxHeight", onLineScreen.MaxHeight);
            // Income, Spend and body part are optional: zero, negative or empty values leave their
            // keys out of the request.
            if (onLineScreen.Income > 0) {
                mParamsMap.put("Income", onLineScreen.Income);
            }
            if (onLineScreen.Spend > 0) {
                mParamsMap.put("Spend", onLineScreen.Spend);
            }
            if (!TextUtils.isEmpty(onLineScreen.Body)) {
                mParamsMap.put("MostSatisfactoryParts", onLineScreen.Body);
            }

            // The query restarts from page 1 with no time bound, and type 100 replaces the list.
            refreshTime = 0;
            getData(100);
        } else if (EVENT_UPJIANJIAO.equals(message.method)) {
            VoiceInfoDomain voice = (VoiceInfoDomain) message.obj;
            // The average level is the total decibels divided by the seconds and cut to an int,
            // e.g. 300 over 4 gives "75"; the seconds go on unrounded.
            upjianjiao((int) (voice.totleDb / voice.totleSecond) + "", (float) voice.totleSecond);
        } else if ("extra_refresh".equals(message.method)) {
            clearScreen();
        } else if ("EVENT_GOTOBUYCISHU".equals(message.method)) {
            gotoBuyCishu();
        }
    }

    /**
     * Posts the boost result to API_HOMEJAJO; the response carries a new user list that replaces
     * the grid.
     */
    private void upjianjiao(final String jjPoints, final float seconds) {
        //&JJPoints=分贝值&Seconds=分贝有效秒数(精度.0)

        DecimalFormat decimalFormat = new DecimalFormat(".0", DecimalFormatSymbols.getInstance(Locale.US));//保留一位小数
        Map<String, Object> parsms = new HashMap<>();
        parsms.put("JJPoints", jjPoints);
        // The ".0" pattern with US symbols keeps one decimal and a dot separator, e.g. 4.27
        // becomes "4.3" and then 4.3f; 0.5 formats as ".5", which Float.valueOf still parses.
        parsms.put("Seconds", Float.valueOf(decimalFormat.format(seconds)));
        // The signature is computed over JJPoints and Seconds only, so both must be in the map
        // before this call.
        parsms.put("Sign", MyViewTool.getSign(parsms));

        request(0, PathHttpApi.API_HOMEJAJO, false, false, parsms, new INoHttpCallBack<HomeUserListDomain>() {
            @Override
            public void successCallBack(int what, HomeUserListDomain result) {
                homeUserList = new ArrayList<>();
                homeUserListDomain = result;
                homeUserList.addAll(result.List);
                // The order matters: clearScreenUI resets the filter, then setSortAll replaces
                // both the map and onLineScreen, so the city-order, Sex 0 state with Lat and Lng
                // at 0 is what setUI and later pages see. Neither call issues a request.
                clearScreenUI();
                setSortAll();
                setUI();
                // Jumps to the top so the refreshed list is seen from its first row before the
                // success animation plays with the returned Rank.
                recyclerview.scrollToPosition(0);
                ((MainTabFragmentActivity) getActivity()).startSuccessAnimation(result.Rank);
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                ((MainTabFragmentActivity) getActivity()).closeOnlineAnimation();
            }
        }, HomeUserListDomain.class);
    }

    /**
     * 设置本地的所有选项
     */
    private void setSortAll() {
        // Assigns a new map instead of clearing, so later getData calls write PageIndex and
        // RefreshTime into this map.
        mParamsMap = new HashMap<>();
        iv_clear.setVisibility(View.VISIBLE);
        PageIndex = 1;
        CurrentLocationParam lp = PreferenceUtil.getInstance().getCurrentLocation();
        // The request uses the raw city from the saved location, while the label and stored filter
        // strip the "市" and "省" suffixes.
        mParamsMap.put("City", lp.city);
        mParamsMap.put("Order", 1);

        onLineScreen = new OnLineScreenDomain();
        onLineScreen.Lat = 0;
        onLineScreen.Lng = 0;
        onLineScreen.Province = lp.pro.replaceAll("省", "");
        onLineScreen.City = lp.city.replaceAll("市", "");
        onLineScreen.Order = 1;
        onLineScreen.Sex = 0;

        mParamsMap.put("Sex", 0);

        tv_location.setText(onLineScreen.Province + onLineScreen.City);

        new Thread() {
            @Override
            public void run() {
                super.run();
                // The thread reads the onLineScreen field when it runs, and stores it under the
                // "_online" key.
                new ApiDao().add(new ApiDaoDomain("_online", onLineScreen));
            }
        }.start();
    }

    /**
     * Resets filters to the defaults and reloads page 1 as a fresh list.
     */
    public void clearScreen() {
        clearScreenUI();
        loadInitData();
    }

    public void clearScreenUI() {
        // mParamsMap can still be null on the first reset, which initUI schedules 500 ms after
        // setup.
        if (mParamsMap == null) {
            mParamsMap = new HashMap<>();
        }
        mParamsMap.clear();
        // Hiding iv_clear marks the default filter; every custom filter path shows it again.
        iv_clear.setVisibility(View.GONE);
        PageIndex = 1;
        CurrentLocationParam lp = PreferenceUtil.getInstance().getCurrentLocation();
        mParamsMap.put("City", lp.city);
        mParamsMap.put("Order", 1);

        NewUserDomain user = UserTool.getUser();
        String content = "";
        onLineScreen = new OnLineScreenDomain();
        onLineScreen.Lat = lp.lat;
        onLineScreen.Lng = lp.lon;
        onLineScreen.Province = lp.pro.replaceAll("省", "");
        onLineScreen.City = lp.city.replaceAll("市", "");
        onLineScreen.Order = 1;
        onLineScreen.isMove = false;//默认 瞬移关闭
        // The default looks for the other sex. With user.Sex 1 it sends Sex 2, labels "· 女" and
        // stores Sex 2. With user.Sex 2 it sends 0 and stores 0. With no user it sends 0 and
        // leaves the stored Sex as constructed.
        if (user != null) {
            if (user.Sex == 1) {
                content = "· " + "女";
                mParamsMap.put("Sex", 2);
            } else {
                content = "";
                mParamsMap.put("Sex", 0);
            }
            onLineScreen.Sex = (user.Sex == 2) ? 0 : 2;
        } else {
            mParamsMap.put("Sex", 0);
        }
        tv_location.setText(onLineScreen.Province + onLineScreen.City + " " + content);

        new Thread() {
            @Override
            public void run() {
                super.run();
                new ApiDao().add(new ApiDaoDomain("_online", onLineScreen));
            }
        }.start();
    }


    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        if (rl_jiasu != null) {
            // The boost button shows only for users who have a head image; the scroll listener
            // applies the same check before toggling it.
            rl_jiasu.setVisibility(UserTool.checkHasHead() ? View.VISIBLE : View.GONE);
            LogHelper.e("MainTabFragmentActivity online", MainTabFragmentActivity.isSign + "");
            if (rl_jiasu.getVisibility() == View.VISIBLE && MainTabFragmentActivity.isSign) {
                // The guide waits 500 ms and opens only if the fragment is still visible, so a
                // quick tab switch skips it.
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisable) {
                            MyViewTool.startGuideActivity("TYPE_ONLINE_ANIMATOR");
                        }
                    }
                }, 500);
            }
        }

    }

    @Override
    protected void initUI() {
        // Clearing the adapter makes the next setUI build a new OnLineAdapter and attach it to the
        // freshly injected RecyclerView.
        adapter = null;
        rl_jiasu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a response has set homeUserListDomain. With uses left
                // the boost animation starts; otherwise the purchase dialog opens.
                if (homeUserListDomain != null) {
                    MobclickAgentUtil.onEvent(ct, "um_index_scream");
                    if (homeUserListDomain.LeftCount > 0) {
                        MainTabFragmentActivity activity = (MainTabFragmentActivity) getActivity();
                        activity.startOnlineAnimation(homeUserListDomain.Rank);
                    } else {
                        gotoBuyCishu();
                    }
                }
            }
        });
        homeUserList = new ArrayList<>();
        layoutManager = new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        MyOnlineRefreshView headerView = new MyOnlineRefreshView(getActivity());
        refresh.setHeaderView(headerView);//设置header
        // Header and maximum pull height are both 20, so the layout's own header stays small while
        // onPullingDown enlarges the adapter's header image.
        refresh.setHeaderHeight(20);//设置下拉刷新头部view的高度
        refresh.setMaxHeadHeight(20);//设置指定下拉最大高度  超过这个高度也只会纯在这个高度
        refresh.setOverScrollHeight(2);//设置越界回弹的高度
        refresh.setEnableRefresh(true);//允许刷新
        refresh.setOverScrollBottomShow(false);//底部越界时不显示
        refresh.setBottomView(new OnlineLoadingView(getActivity()));
        refresh.setAutoLoadMore(true);
        refresh.setEnableLoadmore(true);

        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
                LogHelper.i("lxhmmc:OnRefreshListener:" + fraction);//fraction越来越大
                if (adapter != null) {
                    // The adapter supplies its header views; this code assumes they are not null
                    // once the adapter exists.
                    PathView pathView = adapter.getPathView();
                    ImageView headBgView = adapter.getHeadBgView();
                    RelativeLayout rel = adapter.getHeadBgRelView();
                    ViewGroup.LayoutParams lp = rel.getLayoutParams();
                    ViewGroup.LayoutParams layoutParams = new RelativeLayout
                            .LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // The header grows with the pull, e.g. fraction 0.5 gives dip2px(306) × 1.1,
                    // about 337 dp in pixels, cut to an int.
                    int height = (int) (UiUtils.dip2px(306) * (1 + fraction * 0.2));
                    double h = UiUtils.dip2px(306) * (fraction * 0.2);

                    // Past 70% of the pull the adapter's animation runs; pulling back below it
                    // closes the animation again.
                    if (fraction >= 0.7) {
                        adapter.startAnimation();
                    } else {
                        adapter.closeAnimation();
                    }

                    pathView.play(fraction);
                    if (fraction > 1) {
                        layoutParams.height = (int) h;
                        lp.height = (int) h;
                    } else {
                        layoutParams.height = UiUtils.dip2px(326);
                        lp.height = UiUtils.dip2px(326);
                    }
                    // The height applied is this scaled value whatever branch ran above, with the
                    // width pinned to the screen width.
                    layoutParams.height = height;
                    lp.height = height;
                    layoutParams.width = screenWidth;
                    lp.width = screenWidth;
                    LogHelper.i("lxhmmc:height:" + layoutParams.height+" width:"+layoutParams.width);
                    headBgView.setLayoutParams(layoutParams);
                    rel.setLayoutParams(lp);
                    // CENTER_CROP keeps the image filling the enlarged header without distortion
                    // as its height changes.
                    headBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LogHelper.e("onPullingDown");
                }

            }

            @Override
            public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
                super.onPullDownReleasing(refreshLayout, fraction);
                // On release the header returns to its resting 326 dp size before the refresh
                // response arrives.
                resetHeadBgView();
            }

            @Override
            public void onRefreshCanceled() {
                super.onRefreshCanceled();
                LogHelper.e("onRefreshCanceled");
                if (adapter != null) {
                    adapter.closeAnimation();
                }
            }

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

                if (adapter != null) {
                    adapter.startAnimation();
                }
                // A new empty list with page 1 and RefreshTime 0, then type 100 with isRefresh so
                // the success path waits before closing the header animation.
                homeUserList = new ArrayList<>();
                homeUserList.clear();
                PageIndex = 1;
                refreshTime = 0;
                getData(100, true);

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (adapter != null) {
                    adapter.closeAnimation();
                }
                // Moves to the next page before the request; type 102 tells the callback to append
                // instead of replace.
                PageIndex ++;
                getData(102);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(OnLineScreenActivity.class);
            }
        });
        setLoadProgerss(true);
        // The first load runs 500 ms after setup through clearScreen, which also sets the default
        // filter.
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearScreen();
            }
        }, 500);

        // iv_clear drops the custom filter and reloads with the defaults.
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearScreen();
            }
        });

        iv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recyclerview.scrollToPosition(0);
                iv_top.setVisibility(View.GONE);
            }
        });

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (UserTool.checkHasHead()) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //取消隐藏
                        goneJianjiao(false);
                    } else {
                        //隐藏
                        goneJianjiao(true);
                    }
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Compares only the first two columns' last visible positions, e.g. [14, 16, 15]
                // gives 16, so the back-to-top button shows from position 15 on.
                int[] lastVisibleItems = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                int max = Math.max(lastVisibleItems[0], lastVisibleItems[1]);

                if (max >= 15) {
                    iv_top.setVisibility(View.VISIBLE);
                } else {
                    iv_top.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Restores the header image and its container to the screen width and 326 dp after a pull
     * ends.
     */
    private void resetHeadBgView() {
        if (adapter != null) {
            ImageView headBgView = adapter.getHeadBgView();
            RelativeLayout rel = adapter.getHeadBgRelView();
            ViewGroup.LayoutParams lp = rel.getLayoutParams();

            ViewGroup.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            headBgView.setLayoutParams(layoutParams);

            layoutParams.height = UiUtils.dip2px(326);
            lp.height = UiUtils.dip2px(326);
            layoutParams.width = screenWidth;
            lp.width = screenWidth;
            rel.setLayoutParams(lp);
        }
    }

    /**
     * b true means hide and false means show; a call that asks for the state already in place
     * returns early.
     */
    private void goneJianjiao(boolean b) {

        if ((b && rl_jiasu.getVisibility() == View.GONE) || (!b && rl_jiasu.getVisibility() == View.VISIBLE)) {
            return;
        }

        // Hiding reacts after 50 ms and showing waits 500 ms, so the button comes back only after
        // the list has settled.
        int laterDuring = 50;
        if (!b) {
            laterDuring = 500;
        }

        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The current scroll state, checked after the delay, decides the outcome, so a
                // scroll that resumes in the meantime keeps the button hidden even if b asked to
                // show it.
                int scrollState = recyclerview.getScrollState();
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    rl_jiasu.setVisibility(View.VISIBLE);
                    rl_jiasu.startAnimation(AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.slide_right_in));
                } else {
                    rl_jiasu.setVisibility(View.GONE);
                    rl_jiasu.startAnimation(AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.slide_right_out));
                }
            }
        }, laterDuring);
    }


    /**
     * Inflates header_online_top and adds it as a fixed extra header of the refresh layout.
     */
    private void initHeader() {
        View mHeaderView = View.inflate(UiUtils.getContext(), R.layout.header_online_top, null);
        refresh.addFixedExHeader(mHeaderView);
    }

    /**
     * 去购买次数
     */
    public void gotoBuyCishu() {
        // Needs homeUserListDomain to be loaded: the price shown is its Amount, and the success
        // path updates its LeftCount.
        DialogCommHelper.getTwoBtnDialog(ct, "提示", "今日置顶次数用光,是否愿意花" + homeUserListDomain.Amount + "尖椒币购买", true, "购买", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(PathHttpApi.API_BUYJAJOCOUNT, true, null, new INoHttpCallBack<String>() {
                    @Override
                    public void successCallBack(int what, String result) {
                        // The count is raised locally instead of being fetched again; the badge,
                        // icons and boost animation then follow the new value, e.g. 0 becomes 1,
                        // showing the number and iv_jajo_ok.
                        homeUserListDomain.LeftCount++;
                        tv_jiasu_num.setVisibility(homeUserListDomain.LeftCount > 0 ? View.VISIBLE : View.GONE);
                        iv_jajo_ok.setVisibility(homeUserListDomain.LeftCount > 0 ? View.VISIBLE : View.GONE);
                        iv_jajo_no.setVisibility(homeUserListDomain.LeftCount <= 0 ? View.VISIBLE : View.GONE);
                        tv_jiasu_num.setText(homeUserListDomain.LeftCount + "");
                        MainTabFragmentActivity activity = (MainTabFragmentActivity) getActivity();
                        activity.startOnlineAnimation(homeUserListDomain.Rank);
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                        // Only status 20002 (insufficient balance) offers a recharge. The account
                        // screen receives this fragment's simple class name as "extra_string".
                        // Other errors show nothing.
                        if (obj.Status == 20002) {
                            DialogCommHelper.getTwoBtnDialog(ct, "提示", "您的余额不足,是否要充值?", true, "去充值", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent in = new Intent(UiUtils.getContext(), JajoAccountActivity.class);
                                    in.putExtra("extra_string", "" + OnLineFragment.class.getSimpleName());
                                    IntentTool.startActivity(in);
                                }
                            }, null);
                        }
                    }
                }, String.class);
            }
        }, null);
    }


    @Override
    protected void setUI() {
        // Skips all view work when the fragment is detached, since responses and delayed runnables
        // can arrive after that.
        if (isAdded()) {

            tv_jiasu_num.setText(homeUserListDomain.LeftCount + "");
            tv_jiasu_num.setVisibility(homeUserListDomain.LeftCount > 0 ? View.VISIBLE : View.GONE);
            iv_jajo_ok.setVisibility(homeUserListDomain.LeftCount > 0 ? View.VISIBLE : View.GONE);
            iv_jajo_no.setVisibility(homeUserListDomain.LeftCount <= 0 ? View.VISIBLE : View.GONE);

            int order = 1;

            // The adapter gets the order from the request map, falling back to 1 (city order) when
            // it is absent.
            if (mParamsMap.containsKey("Order")) {
                order = (Integer) mParamsMap.get("Order");
            }
            if (onLineScreen == null) {
                onLineScreen = new OnLineScreenDomain();
                onLineScreen.isMove = false;//默认 瞬移关闭
            }
            // The adapter is created once and then rebound in place, so its header views persist
            // across refreshes.
            if (adapter == null) {
                adapter = new OnLineAdapter(homeUserList, order, onLineScreen);
                recyclerview.setItemAnimator(new DefaultItemAnimator());
                recyclerview.setAdapter(adapter);
            } else {
                adapter.setData(homeUserList, order, onLineScreen);
                adapter.notifyDataSetChanged();
            }

            // Paging follows the server: e.g. PageIndex 3 with TotalPages 3 turns load more off,
            // and page 2 of 3 keeps it on.
            PageIndex = homeUserListDomain.PageIndex;
            if (PageIndex >= homeUserListDomain.TotalPages) {
                refresh.setEnableLoadmore(false);
            } else {
                refresh.setEnableLoadmore(true);
            }
            if (homeUserList.size() == 0) {
                showEmptyMessage("暂无信息");
            } else {
                hideEmptyMessage();
            }
        }
    }


    private void getData(final int type) {
        getData(type, false);
    }

    private void getData(final int type, final boolean isRefresh) {

        // These values go into the shared filter map, so the filter and paging keys are sent
        // together on every request.
        mParamsMap.put("PageIndex", PageIndex);
        mParamsMap.put("RefreshTime", refreshTime);
        if (isRefresh && adapter != null) {
            // Drawing the path fully at once marks the refresh as started while the request is in
            // flight.
            adapter.getPathView().play(1);
        }
        request(type, PathHttpApi.API_HOME_USER, false, false, mParamsMap, new INoHttpCallBack<HomeUserListDomain>() {
            @Override
            public void successCallBack(int what, final HomeUserListDomain result) {
                // Any call other than 102 replaces both the list and the stored response. Load
                // more keeps the stored response, with its LeftCount, Rank and Amount, and copies
                // only the paging totals.
                if (what != 102) {
                    homeUserList.clear();
                    homeUserList = new ArrayList<>();
                    homeUserListDomain = result;
                    refresh.setEnableLoadmore(true);
                } else {
                    homeUserListDomain.PageCount = result.PageCount;
                    homeUserListDomain.PageIndex = result.PageIndex;
                    homeUserListDomain.TotalPages = result.TotalPages;
                    homeUserListDomain.TotalCount = result.TotalCount;
                }


                homeUserList.addAll(result.List);

                // Later pages are requested with the time of this response, so a refresh, which
                // resets it to 0, starts a new query.
                refreshTime = MyViewTool.getCurrentTime();

                // The avatar guide uses the first row's head image and is checked again after 500
                // ms, since the list or visibility may change in between.
                if (homeUserList != null && homeUserList.size() > 0 && isVisable) {
                    baseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isVisable && homeUserList.size() > 0) {
                                MyViewTool.startGuideActivity("TYPE_ONLINE_AVATAR", homeUserList.get(0).HeadImg);
                            }
                        }
                    }, 500);
                }


                // On pull-to-refresh the header animation runs 2 seconds longer before the header
                // closes and the list is rebound; other loads bind at once.
                if (isRefresh) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.closeAnimation();
                            }
                            refresh.finishRefreshing();
                            setUI();
                        }
                    }, 2000);
                } else {
                    refresh.finishRefreshing();
                    setUI();
                }
                // Only load-more and refresh calls finish the load-more state; type 100 requests
                // skip it.
                if (type != 100) {
                    refresh.finishLoadmore();
                }
                setProgerssDismiss();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // On failure every indicator is stopped and the list keeps its previous data; a
                // load-more failure leaves PageIndex already increased.
                if (adapter != null) {
                    adapter.closeAnimation();
                }
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                setLoadProgerss(false);
            }
        }, HomeUserListDomain.class);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisable = isVisibleToUser;
        LogHelper.e("aaaaaaaaaaaaaaaaaaaaaaaaa=" + isVisibleToUser);
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisable = false;
        LogHelper.e("aaaaaaaaaaaaaaaaaaaaaaaaa=" + false);
    }

}
