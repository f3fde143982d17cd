/*
 * Keeps one fragment per pager position in a static map, so repeated calls return the same
 * instance for as long as the process lives or until clearFragment runs. Position 0 builds a
 * JJPacketFragment and position 1 a QuestionPacketFragment.
 */
package com.lanterel.jianjiao.ui.activity.home.packet;

import android.annotation.SuppressLint;

import com.lanterel.jianjiao.ui.activity.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SendPacketFactory {

	private static Map<Integer, BaseFragment> mFragments = new HashMap<Integer, BaseFragment>();
	
	public static BaseFragment createFragment(int position) {
		BaseFragment sendpacketFragment = mFragments.get(position);
			if(sendpacketFragment == null){
			    if(position == 0){
                    sendpacketFragment = new JJPacketFragment();
			    }else if(position == 1){
	                sendpacketFragment = new QuestionPacketFragment();
	            }
				// Any other position yields null and nothing is cached, so the next call tries
				// again.
				if(sendpacketFragment != null){
					mFragments.put(position, sendpacketFragment);
				}
		    } 
		return sendpacketFragment;
	}

	public static BaseFragment delFragment(int position){
		BaseFragment baseFragment = mFragments.get(position);
		if(baseFragment != null){
			mFragments.remove(position);
		}
		return null;
	}

	public static void clearFragment(){
		mFragments.clear();
	}
}
