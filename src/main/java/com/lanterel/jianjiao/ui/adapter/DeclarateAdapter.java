/*
 * Shows BasicDataDomain Content strings as tappable chips and tracks the picked ones, where tag 2
 * means selected and tag 1 means not. The constructor keeps the caller's list and the cap on
 * picks, and initCounter counts items already tagged 2 into counter and selectList. A cap of 1
 * gives single choice, which also posts the picked Content on the default EventBus; a larger cap
 * allows toggling up to that many picks. Every tap rewrites tags on the shared items and calls
 * notifyDataSetChanged, so each chip is restyled from its tag.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.ui.activity.profile.OtherHalfExpectActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeclarateAdapter extends RecyclerView.Adapter<DeclarateAdapter.TextViewHolder> {
	private List<BasicDataDomain> data;
	/**
	 * counter is the number of items tagged 2 in multi-pick mode, and mCount is the upper bound on
	 * it.
	 */
	private int mCount, counter = 0;
	private List<BasicDataDomain> selectList = null;

	public DeclarateAdapter(List<BasicDataDomain> data, int count) {
		this.data = data;
		this.mCount = count;
		selectList = new ArrayList<>();
		initCounter();
	}

	/**
	 * 自定义ViewHolder
	 *
	 */
	public class TextViewHolder extends RecyclerView.ViewHolder {

		private TextView tv_content;

		public TextViewHolder(View itemView) {
			super(itemView);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
		}

	}

	@Override
	public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_declarate, parent, false);
		return new TextViewHolder(view);
	}

	@Override
	public void onBindViewHolder(TextViewHolder holder, int position) {
		final BasicDataDomain basic = data.get(position);
		// Tag 1 draws the plain chip, and every other tag draws the ec4989-coloured picked chip.
		if (basic.tag == 1) {
			holder.tv_content.setBackgroundResource(R.drawable.shape_round_white_s_222231_h);
			holder.tv_content.setTextColor(Color.parseColor("#262626"));
		} else {
			holder.tv_content.setBackgroundResource(R.drawable.shape_round_white_s_ec4989_h);
			holder.tv_content.setTextColor(Color.parseColor("#ec4989"));
		}

		holder.tv_content.setText(basic.Content);
		holder.tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCount == 1) {
					// clearAll sets every tag to 1 before the toggle, so the tapped chip always
					// ends selected and the rebuilt selectList holds only it.
					clearAll();
					if (basic.tag == 1) {
						basic.tag = 2;
					} else {
						basic.tag = 1;
					}
					selectList.add(basic);
					// Only the single-choice path posts: an EventMessage carrying
					// OtherHalfExpectActivity.class and the picked Content.
					EventBus.getDefault().post(new EventMessage<>(OtherHalfExpectActivity.class, basic.Content));
					notifyDataSetChanged();
				} else {
					if (basic.tag == 1) {
						// Example: a cap of 2 with two picks already makes counter 2, so a third
						// unselected tap changes nothing.
						if (counter < mCount) {
							basic.tag = 2;
							counter++;
							selectList.add(basic);
							notifyDataSetChanged();
						}

					} else {
						basic.tag = 1;
						counter--;
						selectList.remove(basic);
						notifyDataSetChanged();
					}
				}

			}
		});

	}

	private void clearAll() {
		for (BasicDataDomain basic1 : data) {
			basic1.tag = 1;
		}
		// Replacing the list means a list obtained earlier through getSelectList no longer follows
		// later taps.
		selectList = new ArrayList<BasicDataDomain>();
		selectList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Called from the constructor after data is set, so data must not be null. Example: one
	 * pre-tagged item with a cap of 3 starts counter at 1.
	 */
	private void initCounter() {
		for (BasicDataDomain basic1 : data) {
			if (basic1.tag == 2) {
				counter++;
				selectList.add(basic1);
			}
		}
	}

	public List<BasicDataDomain> getSelectList() {
		return selectList;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
