/*
 * Caches one MyFriendsFragment per pager position 0 to 2 in a static map, each given the Category
 * matching its position. Every caller asking for a position gets the same instance until
 * clearFragment empties the cache.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine.fragment;

import com.lanterel.jianjiao.ui.activity.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

public class FriendsFragmentFactory
{
	private  static Map<Integer, BaseFragment> mFragments = new HashMap<Integer, BaseFragment> ();
	
	public static BaseFragment createFragment(int position)
	{
		BaseFragment fragment = mFragments.get(position);
		if (fragment == null)
		{
			// Positions outside 0 to 2 yield null and are not cached.
			if(position == 0)
			{
				fragment = new MyFriendsFragment();
				fragment.addParams("Category", "0");
			}
			else if(position == 1)
			{
				fragment = new MyFriendsFragment();
				fragment.addParams("Category", "1");
			}
			else if(position == 2)
			{
				fragment = new MyFriendsFragment();
				fragment.addParams("Category", "2");
			}
			if (fragment != null)
				mFragments.put(position, fragment);
		}
		return fragment;
	}
	
	public static BaseFragment delFragment(int position)
	{
		BaseFragment fragment = mFragments.get(position);
		if (fragment != null)
		{
			mFragments.remove(position);
		}
		return null;
	}
	
	public static void clearFragment()
	{
		mFragments.clear();
	}
}
