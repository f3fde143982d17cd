/*
 * Builds the three home sub-page fragments by position and caches each instance in a static map.
 * Repeated requests for a position reuse that instance until delFragment or clearFragment removes
 * it.
 */
package com.lanterel.jianjiao.ui.activity.tabhost;

import com.lanterel.jianjiao.ui.activity.base.BaseFragment;
import com.lanterel.jianjiao.ui.activity.home.HomeDynamicFragment;
import com.lanterel.jianjiao.ui.activity.home.MapPackFragment;
import com.lanterel.jianjiao.ui.activity.wishes.WishHomeFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 1) 工厂模式 2) 享元模式
 */
public class HomeFragmentFactory {
    private static Map<Integer, BaseFragment> mFragments = new HashMap();

    public static BaseFragment createFragment(int position) {

        BaseFragment fragment = mFragments.get(position);

        if (fragment == null) {
            if (position == 0) {
                fragment = new WishHomeFragment();

            } else if (position == 1) {
                fragment = new MapPackFragment();

            } else {
                fragment = new HomeDynamicFragment();

            }
            if (fragment != null)
                mFragments.put(position, fragment);
        }
        return fragment;

    }

    public static BaseFragment delFragment(int position) {
        BaseFragment fragment = mFragments.get(position);
        if (fragment != null)
            mFragments.remove(position);
        return null;
    }

    public static void clearFragment() {
        mFragments.clear();
    }


}
