/*
 * Shows one pull-to-refresh, paged list of visitor records; the IsVisitMe argument picks
 * visited-me or visited-by-me. Every load goes through getMyTopic with a request code: 100 for the
 * first page, 101 for pull-down refresh, 102 for the next page. The success callback replaces or
 * extends list, advances PageIndex and calls setUI, which binds list to a FriendsAdapter. On the
 * visited-me page, a user whose VisitRoles lacks bit 2 sees a blurred snapshot instead of the
 * rows. initLoading keeps onFragmentVisible from starting a second first-page load while one is
 * pending.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.list.FriendsListDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragment;
import com.lanterel.jianjiao.ui.widgets.BlurImage.FastBlurUtil;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public class FriendsFragment extends BaseListFragment {
    FriendsAdapter adapter;
    /**
     * Shared by reference with the adapter; stays null until the first successful load, so
     * onFragmentVisible treats null as not yet loaded.
     */
    private List<NewUserDomain> list;
    FriendsListDomain resultDomain;
    private boolean IsVisitMe = false;
    /**
     * True from loadInitData until the code 100 request succeeds or fails.
     */
    private boolean initLoading = false;

    @ViewInject(R.id.iv_mohu)
    ImageView iv_mohu;
    @ViewInject(R.id.iv_mohu_white)
    ImageView iv_mohu_white;
    @ViewInject(R.id.iv_goedit)
    ImageView iv_goedit;
    @ViewInject(R.id.rl_mohu)
    RelativeLayout rl_mohu;
    @ViewInject(R.id.iv_line)
    View iv_line;
    @ViewInject(R.id.ll_all)
    View ll_all;

    @Override
    protected View initView(LayoutInflater inflater) {
        viewRoot = inflater.inflate(R.layout.activity_myfriend_list_notitle, null);
        return viewRoot;
    }

    @Override
    protected boolean intentData() {
        bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to the visited-by-me page.
            IsVisitMe = bundle.getBoolean("IsVisitMe", false);
            return true;
        }
        return false;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Reset whenever the view is rebuilt, so setUI attaches a fresh adapter to the new list
        // view and a stale pending flag cannot block loading.
        adapter = null;
        initLoading = false;
        actualListView.setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
        actualListView.setDividerHeight(1);

        // The visited-me page loads at once; the other page waits for onFragmentVisible, or for a
        // restore.
        if (IsVisitMe) {
            setLoadProgerss(true);
            loadInitData();
        }
    }

    /**
     * 加载数据 onActivityCreated和OnResume方法顺序-，onActivityCreated在前，OnResum在后
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // After a restore from saved state, the visited-by-me page starts its first load here
        // instead of waiting for onFragmentVisible.
        if (savedInstanceState != null && !IsVisitMe) {
            setLoadProgerss(true);
            loadInitData();
        }
    }

    /**
     * 加载数据
     */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        if (list == null && bundle != null && !initLoading) { // not before intentData has read this tab's arguments
            setLoadProgerss(true);
            loadInitData();
        }
    }


    @Override
    protected void loadMoreData() {
        getMyTopic(102);
    }

    @Override
    protected void loadNewData() {
        // Restarts from page 1 with code 101, which replaces the list without touching initLoading
        // or the first-load progress handling.
        PageIndex = 1;
        getMyTopic(101);
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        if ("event_refresh".equals(message.method)) {
            // A refresh event reloads page 1 as a first load, without showing the progress view.
            loadInitData();
        }
    }

    @Override
    protected void loadInitData() {
        initLoading = true;
        PageIndex = 1;
        getMyTopic(100);
    }

    private void getMyTopic(final int load) {
        if (mParamsMap == null) {
            mParamsMap = new HashMap<>();
        }
        // Both values are rewritten on every call, so the shared map always carries this tab and
        // the current page.
        mParamsMap.put("IsVisitMe", IsVisitMe);
        mParamsMap.put("PageIndex", PageIndex);

        request(load, PathHttpApi.API_ACCOUNT_GETVISITRECORDS, false, false, mParamsMap, new INoHttpCallBack<FriendsListDomain>() {
            @Override
            public void successCallBack(int what, final FriendsListDomain result) {
                if (what == 100) initLoading = false;
                onPullDownUpRefreshComplete();
                resultDomain = result;
                // Load-more appends a non-empty page. An empty or missing page stops further
                // paging and leaves the list as it was, though PageIndex still advances.
                if (what == 102) {
                    if (result.List != null && result.List.size() > 0) {
                        list.addAll(result.List);
                    } else {
                        hasMoreData(false);
                    }
                } else {
                    // Codes 100 and 101 replace the list; if the server's List is null, setUI
                    // turns it into an empty list.
                    list = result.List;
                }
                // Example: the first load sends PageIndex 1 and leaves 2 behind, so the next
                // load-more requests page 2 and pull-down refresh resets to 1.
                PageIndex++;
                setUI();
                if (IsVisitMe)
                    set70PersentUI();
                else
                    setProgerssDismiss();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                onPullDownUpRefreshComplete();
                // A failed first load clears the flag so a later visibility call can retry. A
                // failed load-more reports the error to the list, and a failed refresh only ends
                // the pull animation.
                if (what == 100) {
                    initLoading = false;
                    setLoadProgerss(false);
                } else if (what == 102)
                    loadMoreError(true);
            }
        }, FriendsListDomain.class);

    }

    private void set70PersentUI() {
        NewUserDomain user = UserTool.getUser();
        // Bit 2 of VisitRoles being clear hides the rows behind the blurred overlay; otherwise the
        // plain list is shown.
        if ((user.VisitRoles & 2) < 1) {
            // The 200 ms delay lets the list lay out the rows just bound by setUI before they are
            // captured as a bitmap.
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) return; // the screen was left before the blur was drawn
                    //分割线Margins设置
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_line.getLayoutParams();
                    // Puts the divider below the last row at 70 dp per row minus 9 dp: with 3 rows
                    // the top margin is 210 - 9 = 201 dp.
                    layoutParams.setMargins(0, DensityUtil.dip2px(70) * (int) list.size() - DensityUtil.dip2px(9), 0, 0);
                    iv_line.setLayoutParams(layoutParams);
                    //背景大小
                    iv_mohu_white.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.getScreenWidth(), (int) mPullRefreshListView.getHeight()));
                    //转换View为Bitmap
                    Bitmap viewBitmap = BitmapHelp.getBitmapFromView(mPullRefreshListView);
                    //对Bitmap模糊处理
                    Bitmap resultBitmap = FastBlurUtil.doBlur(viewBitmap, 20, false);
                    //设置模糊背景
                    iv_mohu.setBackground(new BitmapDrawable(FriendsFragment.this.getResources(), resultBitmap));
                    //Bitmap回收
                    if (!viewBitmap.isRecycled()) {
                        viewBitmap.recycle();
                    }
                    // The real list is hidden only after the capture, so the overlay shows a
                    // blurred picture of its own rows.
                    actualListView.setVisibility(View.GONE);
                    setProgerssDismiss();
                }
            }, 200);
            iv_goedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTool.Complete70();
                }
            });
            // The overlay appears at once, while the blurred background fills in after the delay.
            rl_mohu.setVisibility(View.VISIBLE);
        } else {
            actualListView.setVisibility(View.VISIBLE);
            rl_mohu.setVisibility(View.GONE);
            setProgerssDismiss();
        }

    }

    @Override
    protected void setUI() {
        // Makes the list visible again in case an earlier overlay pass hid it.
        actualListView.setVisibility(View.VISIBLE);
        if (list == null) {
            list = new ArrayList<>();
        }
        // The first call after initUI creates and attaches the adapter; later calls pass the
        // possibly new list object and refresh.
        if (adapter == null) {
            adapter = new FriendsAdapter(ct, IsVisitMe);
            adapter.setData(list);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }

        // An empty list shows a page-specific message and picture instead of rows.
        if (list.size() == 0) {
            if (IsVisitMe) {
                showEmptyMessage("还没有人来访问你，不要失落!\n快去丰富个人资料，积极搭讪吧～", R.drawable.blank_heartbreak);
            } else {
                showEmptyMessage("我有一双发现美的眼睛～", R.drawable.blank_sawother);
            }
        } else {
            hideEmptyMessage();
        }
    }

}
