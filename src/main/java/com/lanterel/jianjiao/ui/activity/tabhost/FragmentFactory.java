/*
 * Builds the four main tab fragments by position and keeps each one in a static map, so later
 * calls for the same position return the same instance. createFragment fills the cache lazily.
 * delFragment drops one entry so the next request builds a fresh fragment, and clearFragment
 * empties the whole cache.
 */
package com.lanterel.jianjiao.ui.activity.tabhost;

import com.lanterel.jianjiao.ui.activity.base.BaseFragment;
import com.lanterel.jianjiao.ui.activity.home.OnLineFragment;
import com.lanterel.jianjiao.ui.activity.home.Squarefragment;
import com.lanterel.jianjiao.ui.activity.message.ChatsFragment;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 1) 工厂模式 2) 享元模式
 */
public class FragmentFactory {
    /**
     * Static, so every caller shares the cache; keys are tab positions.
     */
    private static Map<Integer, BaseFragment> mFragments = new HashMap();

    public static BaseFragment createFragment(int position) {

        BaseFragment fragment = mFragments.get(position);

        if (fragment == null) {
            if (position == 0) {
                fragment = new OnLineFragment();

            } else if (position == 1) {
                fragment = new Squarefragment();

            } else if (position == 2) {
                fragment = new ChatsFragment();

            } else if (position == 3) {
                fragment = new MineFragment();
            }

            // Positions outside 0 to 3 leave fragment null, so nothing is cached and null is
            // returned.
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
