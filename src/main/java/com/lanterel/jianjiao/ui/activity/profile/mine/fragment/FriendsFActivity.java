/*
 * Hosts two pages of visitor records in a ViewPager: who visited the current user, and whom the
 * user visited. Each page has a tab label and an underline. The field what holds the selected page
 * and is kept in step by tab clicks and the page-change listener. setBackground shows the matching
 * underline, and setFragmentVisible notifies the matching FriendsFragment, which is what starts
 * that page's deferred load. Both fragments are built in initViewPager, so onResume relies on
 * initUI having run first.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.widgets.MyViewPager;

import org.xutils.view.annotation.ViewInject;

/**
 * @describe 访客记录：谁看过我 / 我看过谁
 */
public class FriendsFActivity extends BaseFragmentActivity {
    @ViewInject(R.id.viewPager)
    MyViewPager viewPager;
    @ViewInject(R.id.tv_first)
    TextView tv_first;
    @ViewInject(R.id.tv_second)
    TextView tv_second;
    @ViewInject(R.id.view1)
    View view1;
    @ViewInject(R.id.view2)
    View view2;
    @ViewInject(R.id.iv_left)
    View iv_left;

    private ViewPagerAdapter adapter;
    /**
     * Selected page index, 0 or 1, read by setBackground, setFragmentVisible and switchPage.
     */
    int what = 0;
    private FriendsFragment firstFragment;
    private FriendsFragment secondFragment;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.fragment_cometovist_main);
    }

    @Override
    protected void initUI() {
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initViewPager();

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

        what = 0;
        setBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-notifies the current page on every return; FriendsFragment skips loading when it
        // already has a list or a first load is pending.
        setFragmentVisible();
    }

    private void setFragmentVisible() {
        if (what == 0) {
            firstFragment.onFragmentVisible();
        } else {
            secondFragment.onFragmentVisible();
        }
    }

    @Override
    protected void setUI() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FriendsFragmentFactory.clearFragment();
    }

    private void setBackground() {
        // Both underlines are hidden first, leaving exactly one visible for 0 or 1 and none for
        // any other value.
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        switch (what) {
            case 0:
                view1.setVisibility(View.VISIBLE);
                break;
            case 1:
                view2.setVisibility(View.VISIBLE);
                break;
        }
    }


    public void initViewPager() {
        // 第一个tabFragment
        firstFragment = findPagerFragment(0);
        // After recreation the FragmentManager has already restored the pages under
        // FragmentPagerAdapter's tags, and the adapter reuses those without calling getItem.
        // Looking them up first keeps these fields pointing at the fragments actually shown.
        if (firstFragment == null) {
            firstFragment = new FriendsFragment();
            // Page 0 gets the visited-me flag and page 1 gets false.
            firstFragment.addParams("IsVisitMe", true);
        }
        // 第二个tabFragment
        secondFragment = findPagerFragment(1);
        if (secondFragment == null) {
            secondFragment = new FriendsFragment();
            secondFragment.addParams("IsVisitMe", false);
        }

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setSlideable(true);
        // Keeps both pages alive off screen, so switching tabs does not destroy the other page's
        // list.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes and setCurrentItem both arrive here, making this the one place that syncs
                // what, the underline and the load trigger with the shown page.
                what = position;
                setBackground();
                setFragmentVisible();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private FriendsFragment findPagerFragment(int pos) {
        // Builds the tag FragmentPagerAdapter gives page pos of this pager; anything other than a
        // FriendsFragment under it counts as not found.
        Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + pos);
        return f instanceof FriendsFragment ? (FriendsFragment) f : null;
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // Hands the pager the instances prepared in initViewPager, so the activity's fields
            // and the pager share the same fragments.
            return pos == 0 ? firstFragment : secondFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public void switchPage() {
        // Jumps without animation; because the page changes, onPageSelected also runs and notifies
        // the fragment, and setBackground is repeated here.
        viewPager.setCurrentItem(what, false);
        setBackground();
    }
}
