/*
 * Shows the user's friends on three pager pages, each a MyFriendsFragment from
 * FriendsFragmentFactory, with a tab label and underline per page. The field what tracks the
 * selected page and is updated by tab clicks and by the page-change listener, which also calls
 * onFragmentVisible on that page; onResume does the same for the current page. Intent extras
 * choose the title and whether to open on the third page, and getters expose the share extras.
 * onDestroy empties the factory's static cache so the next instance builds new fragments.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.share.ShareBaseDomain;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.widgets.MyViewPager;

import org.xutils.view.annotation.ViewInject;

/**
 * @describe 我的好友
 */
public class MyFriendsFActivity extends BaseFragmentActivity {
    @ViewInject(R.id.viewPager)
    MyViewPager viewPager;
    @ViewInject(R.id.tv_first)
    TextView tv_first;
    @ViewInject(R.id.tv_second)
    TextView tv_second;
    @ViewInject(R.id.tv_third)
    TextView tv_third;
    @ViewInject(R.id.view1)
    View view1;
    @ViewInject(R.id.view2)
    View view2;
    @ViewInject(R.id.view3)
    View view3;

    private ShareBaseDomain shareBaseDomain;
    /**
     * Any non-empty extra_flag value switches the title to the sharing variant.
     */
    private String isShare;
    /**
     * When true, the screen opens on the third page.
     */
    private boolean isFans;

    private ViewPagerAdapter adapter;
    /**
     * Selected page index, 0 to 2, shared by the click handlers, setBackground, onResume and
     * switchPage.
     */
    int what = 0;

    @Override
    protected boolean intentData() {
        shareBaseDomain = (ShareBaseDomain) preIntent.getSerializableExtra("extra_domain");
        isShare = preIntent.getStringExtra("extra_flag");
        isFans = preIntent.getBooleanExtra("extra_fans", false);
        return true;
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.fragment_myfriend_main);
    }

    @Override
    protected void initUI() {
        initViewPager();

        // 如果是分享
        if (TextUtils.isEmpty(isShare))
            MyViewTool.setTitle(this, "返回", "好友");
        else {
            MyViewTool.setTitle(this, "返回", "分享给");
        }

        tv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing.
                if (what != 0) {
                    what = 0;
                    switchPage();
                }
            }
        });

        tv_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (what != 1) {
                    what = 1;
                    switchPage();
                }
            }
        });

        tv_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (what != 2) {
                    what = 2;
                    switchPage();
                }
            }
        });

        what = 0;
        setBackground();

        if (isFans) {
            // Goes through the third tab's click handler, so what, the page and the underline
            // change together.
            tv_third.performClick();
            // Notifies the third page once more after 200 ms, giving the pager time to create that
            // page first.
            baseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FriendsFragmentFactory.createFragment(2).onFragmentVisible();
                }
            }, 200);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FriendsFragmentFactory.createFragment(what).onFragmentVisible();
    }

    @Override
    protected void setUI() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without clearing, the static cache would hand these fragments to the next instance of
        // this screen.
        FriendsFragmentFactory.clearFragment();
    }

    private void setBackground() {
        // All three underlines are hidden first, leaving exactly one visible for 0, 1 or 2.
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        switch (what) {
            case 0:
                view1.setVisibility(View.VISIBLE);
                break;
            case 1:
                view2.setVisibility(View.VISIBLE);
                break;
            case 2:
                view3.setVisibility(View.VISIBLE);
                break;
        }
    }


    public void initViewPager() {
        // Fills the factory cache for all three positions before the adapter asks for them.
        FriendsFragmentFactory.createFragment(0);
        FriendsFragmentFactory.createFragment(1);
        FriendsFragmentFactory.createFragment(2);
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setSlideable(true);
        // A limit of 3 keeps every page alive while another is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and setCurrentItem both arrive here, so this syncs what, the underline
                // and the load trigger with the shown page.
                what  = position;
                setBackground();
                FriendsFragmentFactory.createFragment(what).onFragmentVisible();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // getItem goes through the same cache as the visibility calls, so both reach one
            // instance per position.
            return FriendsFragmentFactory.createFragment(pos);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Returns the extra_flag value read in intentData, or null if the intent lacked it.
     */
    public String isShare() {
        return isShare;
    }

    /**
     * Returns the extra_domain object read in intentData.
     */
    public ShareBaseDomain getShareBaseDomain() {
        return shareBaseDomain;
    }

    public void switchPage() {

        // Switches without animation; onPageSelected runs for the change and notifies the page,
        // and setBackground is repeated here.
        viewPager.setCurrentItem(what, false);
        setBackground();
    }
}
