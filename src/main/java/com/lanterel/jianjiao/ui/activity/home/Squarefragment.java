/*
 * Hosts three child pages in one container and switches between them from three tab labels, while
 * a fourth label opens a filter action for whichever page is current. The selected index lives in
 * a static field that is shared by the click handlers, event handling, popups and saved state.
 * setBtn paints the indicator lines and label colors from that index, and switchPage hides the
 * other two pages and shows the chosen one. Pages come from HomeFragmentFactory by index 0, 1 and
 * 2. initViewPager must run before switchPage can act, because it sets the fragment manager that
 * switchPage needs. Incoming event texts select tabs by simulating label clicks.
 */
package com.lanterel.jianjiao.ui.activity.home;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragment;
import com.lanterel.jianjiao.ui.activity.tabhost.HomeFragmentFactory;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.activity.wishes.WishHomeFragment;
import com.lanterel.jianjiao.ui.activity.wishes.WishScreenActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * As the HTTP callback, success does nothing, while an error shows its payload as a toast.
 */
public class Squarefragment extends BaseFragment implements IHttpCallBack {

    /**
     * Tags for the three pages in the child fragment manager. They let initViewPager find and
     * remove earlier instances before adding new ones, so pages do not pile up in the container.
     */
    public static final String TAG_WISH = "TAG_WISH";
    public static final String TAG_REDPACKAGE = "TAG_REDPACKAGE";
    public static final String TAG_DYNAMIC = "TAG_DYNAMIC";
    PopupWindow window;
    FragmentManager fragmentManager;
    private WishHomeFragment cardFragment;
    private MapPackFragment packFragment;
    private HomeDynamicFragment homeDynamicFragment;
    /**
     * getEventMessage maps EVENT_TO_DESIR to a click on tab 0 and EVENT_TO_MAP to a click on tab
     * 1.
     */
    public static final String EVENT_TO_DESIR = "event_to_desire";
    public static final String EXTRA_GET_INFO = "get_info";
    public static final String EVENT_TO_MAP = "EVENT_TO_MAP";
    public static final String EXTRA_WISH = "set_wish_count";//设置愿望数

    @ViewInject(R.id.fl_content)
    private FrameLayout fl_content;

    @ViewInject(R.id.tv_home)
    private TextView tv_home;

    @ViewInject(R.id.tv_redpack)
    private TextView tv_redpack;

    @ViewInject(R.id.tv_dynamic)
    private TextView tv_dynamic;


    @ViewInject(R.id.tv_choose)
    private TextView tv_choose;

    // 下面的指示线
    @ViewInject(R.id.tv_wishsp)
    private TextView tv_wishsp;
    @ViewInject(R.id.tv_packsp)
    private TextView tv_packsp;
    @ViewInject(R.id.tv_dynamicsp)
    private TextView tv_dynamicsp;

    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * White marks the selected tab label and gray the other two; setBtn applies both.
     */
    int color_white = Color.parseColor("#ffffff");
    int gray = Color.parseColor("#c8cbda");

    /**
     * Index of the selected page: 0 wishes, 1 red-packet map, 2 dynamics. Because it is static, it
     * outlives this instance until initViewPager resets it to 0 or onActivityCreated restores it
     * from the saved bundle.
     */
    private static int now_select_what = 0;

    @Override
    protected View initView(LayoutInflater pInflater) {
        // With a null parent, the root view's layout params from the XML are not applied.
        return pInflater.inflate(R.layout.fragment_tab_home, null);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        LogHelper.e("onFragmentVisible pass");
        // Both pages set means initViewPager has already run, so only the current page is told it
        // is visible again. Otherwise the pages are built and the tab bar is drawn.
        if (cardFragment != null && homeDynamicFragment != null) {
            if (HomeFragmentFactory.createFragment(now_select_what) != null) {
                HomeFragmentFactory.createFragment(now_select_what).onFragmentVisible();
            }
        } else {// 第一次进入，初始化界面，进入第一个fragment
            initViewPager();
            setBackground();
        }
    }

    @Override
    public void loadInitData() {
    }

    @Override
    protected void initUI() {

        // Clears the factory before the createFragment calls in initViewPager below.
        HomeFragmentFactory.clearFragment();
        // 左中右三个点击事件
        tv_home.setOnClickListener(v -> {
            now_select_what = 0;
            setBackground();
        });
        tv_redpack.setOnClickListener(v -> {
            now_select_what = 1;
            setBackground();
        });
        tv_dynamic.setOnClickListener(v -> {
            now_select_what = 2;
            setBackground();
        });
        // Each tap acts on the current tab: 0 opens the wish screen, 1 toggles the red-packet
        // popup, and 2 toggles the gender popup.
        tv_choose.setOnClickListener(v -> {
            int position = now_select_what;
            if (position == 0) {
                IntentTool.startActivity(WishScreenActivity.class);
            } else if (position == 1) {
                showRedPackPopDialog();
            } else if (position == 2) {
                showPopDialog();
            }
        });
        // The index is 0 here after initViewPager, so setBtn draws the wish label as selected.
        initViewPager();// 初始化底下的fragment
        setBtn();
    }

    public void initViewPager() {

        // The casts require the factory to return these types for indices 0, 1 and 2; any other
        // type throws ClassCastException.
        cardFragment = (WishHomeFragment) HomeFragmentFactory.createFragment(0);
        packFragment = (MapPackFragment) HomeFragmentFactory.createFragment(1);
        homeDynamicFragment = (HomeDynamicFragment) HomeFragmentFactory.createFragment(2);

        fragments.add(cardFragment);
        fragments.add(packFragment);
        fragments.add(homeDynamicFragment);

        // The child manager ties the pages to this fragment's lifecycle and to its fl_content
        // container.
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String tag : new String[]{TAG_WISH, TAG_REDPACKAGE, TAG_DYNAMIC}) {
            Fragment old = fragmentManager.findFragmentByTag(tag);
            if (old != null) {
                transaction.remove(old);
            }
        }

        transaction.add(R.id.fl_content, cardFragment, TAG_WISH);
        transaction.add(R.id.fl_content, packFragment, TAG_REDPACKAGE);
        transaction.add(R.id.fl_content, homeDynamicFragment, TAG_DYNAMIC);

        // Only page 0 is shown. commit() schedules the transaction rather than running it, so
        // onFragmentVisible below may run before the pages are attached.
        transaction.show(cardFragment);
        transaction.hide(packFragment);
        transaction.hide(homeDynamicFragment);
        transaction.commit();
        cardFragment.setiSFragmentVisible(true);
        cardFragment.onFragmentVisible();
        // Resets the shared index so the tab bar and the shown page agree.
        now_select_what = 0;
    }

    @Override
    protected void setUI() {
        if (getActivity() == null) {
            setLoadProgerss(false);
        } else {
            setProgerssDismiss();
        }
    }

    @Override
    public void successCallBack(int pType, Object pObject) {
    }

    @Override
    public void errorCallBack(int pErrorCode, int pType, Object pObject) {
        // The payload is cast to String, so any other type throws ClassCastException. For type
        // 100, loading progress is also switched off.
        showToast((String) pObject);
        if (pType == 100) {
            setLoadProgerss(false);
        }
    }

    /**
     * 修改背景以及viewpager
     */
    private void setBackground() {
        // setBtn dereferences the indicator views and switchPage uses the fragment manager, so
        // both are skipped until the views are injected.
        if (tv_wishsp == null || !isAdded()) {// 可能为未依附
            return;
        }
        setBtn();
        switchPage();
    }

    /**
     * Clears all labels and indicators, then highlights only the selected one. GONE is always sent
     * to the main tab activity, and Visible follows only for tab 2. For example, tapping tab 2
     * sends GONE then Visible, while tapping tab 1 sends only GONE.
     */
    private void setBtn() {
        tv_wishsp.setVisibility(View.INVISIBLE);
        tv_packsp.setVisibility(View.INVISIBLE);
        tv_dynamicsp.setVisibility(View.INVISIBLE);
        tv_home.setTextColor(gray);
        tv_redpack.setTextColor(gray);
        tv_dynamic.setTextColor(gray);
        sendEventBus(new EventMessage<String>(MainTabFragmentActivity.class, "GONE", "GONE"));
        // An index outside 0..2 leaves every label gray and every indicator hidden.
        switch (now_select_what) {
            case 0:
                tv_wishsp.setVisibility(View.VISIBLE);
                tv_home.setTextColor(color_white);
                break;
            case 1:
                tv_packsp.setVisibility(View.VISIBLE);
                tv_redpack.setTextColor(color_white);
                break;
            case 2:
                tv_dynamicsp.setVisibility(View.VISIBLE);
                tv_dynamic.setTextColor(color_white);
                sendEventBus(new EventMessage<String>(MainTabFragmentActivity.class, "Visible", "Visible"));
                break;
        }
    }

    /**
     * 切换vp页面，通过选定页面位置
     */
    public void switchPage() {
        // Stays null until initViewPager has run, for example when onActivityCreated restores
        // state first.
        if (fragmentManager == null) {
            return;
        }
        // With index 1, the loop hides pages 0 and 2 and marks them not visible, then page 1 is
        // shown and marked visible.
        BaseFragment now_fragment = HomeFragmentFactory.createFragment(now_select_what);


        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (int i = 0, count = 3; i < count; i++) {
            if (i == now_select_what) {
                continue;
            }
            fragmentTransaction.hide(HomeFragmentFactory.createFragment(i));
            HomeFragmentFactory.createFragment(i).setiSFragmentVisible(false);
        }
        now_fragment.setiSFragmentVisible(true);
        // Commits synchronously, so the page is shown before onFragmentVisible runs. Allowing
        // state loss lets a tap after onSaveInstanceState go through without an
        // IllegalStateException.
        fragmentTransaction.show(now_fragment).commitNowAllowingStateLoss();
        now_fragment.onFragmentVisible();

    }

    /**
     * Bundle key for the selected tab index.
     */
    private static final String KEY_LIST = "extra_int";
    /**
     * getEventMessage ignores these two texts entirely.
     */
    public static String EXTRA_SHOW = "extra_show";
    public static String EXTRA_HID = "extra_hid";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated fragment can select the same tab again.
        outState.putInt(KEY_LIST, now_select_what);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the tab, then redraws the tab bar and switches to the restored page.
            now_select_what = savedInstanceState.getInt(KEY_LIST);
            if (fragmentManager != null) {
                // Runs queued transactions, such as the adds from initViewPager, so the pages are
                // attached before setBackground shows or hides them.
                fragmentManager.executePendingTransactions();
            }
            setBackground();
        }

    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // performClick runs the label's own listener, so the index update and redraw follow the
        // same path as a real tap. The text "newperson" opens the dynamics tab.
        if (!TextUtils.isEmpty(message.text)) {
            if ("newperson".equals(message.text)) {
                tv_dynamic.performClick();
            } else if (!message.text.equals(EXTRA_SHOW) && !message.text.equals(EXTRA_HID)) {
                if (message.text.equals(EXTRA_WISH) || message.text.equals(EXTRA_GET_INFO)) {
                    // 不处理
                } else if (message.text.equals(EVENT_TO_MAP)) {
                    if (tv_redpack != null)
                        tv_redpack.performClick();
                } else if (message.text.equals(EVENT_TO_DESIR)) {
                    if (tv_home != null)
                        tv_home.performClick();
                } else if ("EVENT_GUI_SQUARE".equals(message.text)) {
                    // Marks all three pages not visible without changing which one is shown.
                    HomeFragmentFactory.createFragment(0).setiSFragmentVisible(false);
                    HomeFragmentFactory.createFragment(1).setiSFragmentVisible(false);
                    HomeFragmentFactory.createFragment(2).setiSFragmentVisible(false);
                }
            }
        }
    }


    /**
     * Toggles the popup: tapping the filter label again while it is open dismisses it. It reuses
     * the dynamics popup layout with the second and third rows relabelled. The rows reload red
     * packets with codes 0, 3 and 4, and only while tab 1 is still selected.
     */
    private void showRedPackPopDialog() {
        if (window != null && window.isShowing()) {// 消失
            window.dismiss();
        } else {
            View view = View.inflate(ct, R.layout.pop_home_dynamic, null);
            View ll_all = view.findViewById(R.id.ll_all);
            View ll_second = view.findViewById(R.id.ll_man);
            View ll_third = view.findViewById(R.id.ll_woman);
            TextView tv_second = (TextView) view.findViewById(R.id.tv_second);
            TextView tv_third = (TextView) view.findViewById(R.id.tv_third);
            tv_second.setText("尖叫红包");
            tv_third.setText("问题红包");
            ll_all.setOnClickListener(v -> {
                if (now_select_what == 1) {
                    packFragment.reloadRedPack(0);
                }
                dismissPop();
            });
            ll_second.setOnClickListener(v -> {
                if (now_select_what == 1) {
                    packFragment.reloadRedPack(3);
                }
                MobclickAgentUtil.onEvent(ct, "um_red_wow");
                dismissPop();
            });
            ll_third.setOnClickListener(v -> {
                if (now_select_what == 1) {
                    packFragment.reloadRedPack(4);
                }
                MobclickAgentUtil.onEvent(ct, "um_red_question");
                dismissPop();
            });
            // A focusable window with a background drawable and outside touch enabled closes when
            // tapped outside. It drops down under the filter label.
            window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setTouchable(true);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(true);
            window.showAsDropDown(tv_choose);
        }
    }

    /**
     * 回到首页带显示出“男、女、全部”的窗口
     **/
    private void showPopDialog() {
        if (window != null && window.isShowing()) {// 消失
            window.dismiss();
        } else {
            View view = View.inflate(ct, R.layout.pop_home_dynamic, null);
            View ll_all = view.findViewById(R.id.ll_all);
            View ll_man = view.findViewById(R.id.ll_man);
            View ll_woman = view.findViewById(R.id.ll_woman);
            ll_all.setOnClickListener(v -> {
                // The screen call runs only while the dynamics tab is selected, so the row does
                // nothing else but close the popup on another tab.
                int position = now_select_what;
                // 0 - 全部，1 -- 男生 ，2 -- 女生，3 -- 尖叫红包，4 -- 问题红包
                Map<String, Object> params = new HashMap<>();
                params.put("Sex", 0);
                if (position == 2) {
                    homeDynamicFragment.screen(0);
                }
                dismissPop();
            });
            ll_man.setOnClickListener(v -> {
                int position = now_select_what;
                MobclickAgentUtil.onEvent(ct, "um_male");
                Map<String, Object> params = new HashMap<>();
                params.put("Sex", 1);
                if (position == 2) {
                    homeDynamicFragment.screen(1);
                }
                dismissPop();
            });
            ll_woman.setOnClickListener(v -> {
                int position = now_select_what;
                MobclickAgentUtil.onEvent(ct, "um_female");
                Map<String, Object> params = new HashMap<>();
                params.put("Sex", 2);
                if (position == 0) {
                    params.put("IsNew", true);
                } else if (position == 2) {
                    homeDynamicFragment.screen(2);
                }
                dismissPop();
            });
            window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setTouchable(true);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(true);
            window.showAsDropDown(tv_choose);
        }
    }

    /**
     * Both popups store their window in the same field, so this closes whichever one is open.
     */
    private void dismissPop() {
        if (window != null && window.isShowing()) {// 消失
            window.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field makes the toggle check treat the popup as closed.
        window = null;
    }
}
