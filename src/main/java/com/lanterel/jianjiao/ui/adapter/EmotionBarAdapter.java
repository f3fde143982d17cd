/*
 * Supplies the emotion category bar: one image cell per EmotionDomain, with the cell at index
 * selet given a light tinted background and every other cell white. Callers move the highlight
 * through setSelet, which also redraws the list.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.domain.emotion.EmotionDomain;

import java.util.List;

/**
 * 表情分类adapter
 */
public class EmotionBarAdapter extends BaseAdapter {

	Context context;
	List<EmotionDomain> emotionList;
	/**
	 * Index of the highlighted category; it starts at 0 so the first category is selected by
	 * default, and an index outside the list highlights no cell.
	 */
	int selet = 0;

	public EmotionBarAdapter(Context context, List<EmotionDomain> emotionList) {
		this.context = context;
		this.emotionList = emotionList;
	}
	
	public void setSelet(int selet) {
		this.selet = selet;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return emotionList == null ? 0 : emotionList.size();
	}

	@Override
	public Object getItem(int position) {
		return emotionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.single_img_23, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.singleimg);
			convertView.setTag(holder);
		}
		EmotionDomain group = emotionList.get(position);
		// An entry with an empty or null url shows its bundled drawable resource; otherwise the
		// image is loaded from the url.
		if (TextUtils.isEmpty(group.url)) {
			holder.imageView.setBackgroundResource(group.resource);
		} else {
			BitmapHelp.display(context, holder.imageView, group.url);
		}
		// Both branches set a color so a recycled view never keeps the highlight from another
		// position.
		if(selet == position){
			convertView.setBackgroundColor(Color.parseColor("#eff0f6"));
		}else{
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		return convertView;
	}

	private class Holder {
		ImageView imageView;
	}
}
