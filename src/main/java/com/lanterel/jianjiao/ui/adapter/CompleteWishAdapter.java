/*
 * Shows CompleteWishDomain titles as tappable chips and tracks which ones are picked, where tag 2
 * means selected and tag 1 means not. The constructor keeps the caller's list and the cap on
 * picks, then initCounter seeds counter and selectList from items already tagged 2. Taps change
 * tags on the shared items, update counter and selectList, and call notifyDataSetChanged so that
 * onBindViewHolder restyles every chip; getSelectList hands the current picks to the caller.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.domain.profile.CompleteWishDomain;

import java.util.ArrayList;
import java.util.List;

public class CompleteWishAdapter extends RecyclerView.Adapter<CompleteWishAdapter.TextViewHolder> {
	private List<CompleteWishDomain> data;
	/**
	 * counter is the number of items tagged 2 in multi-pick mode, and mCount is the cap on that
	 * number.
	 */
	private int mCount, counter = 0;
	private List<CompleteWishDomain> selectList = null;

	public CompleteWishAdapter(List<CompleteWishDomain> data, int count) {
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
	public CompleteWishAdapter.TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_declarate, parent, false);
		return new CompleteWishAdapter.TextViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final CompleteWishAdapter.TextViewHolder holder, int position) {
		final CompleteWishDomain basic = data.get(position);
		// Tag 1 gets the plain style, and any other tag gets the ec4989-coloured style used for
		// picks.
		if (basic.tag == 1) {
			holder.tv_content.setBackgroundResource(R.drawable.shape_round_white_s_222231_h);
			holder.tv_content.setTextColor(Color.parseColor("#262626"));
		} else {
			holder.tv_content.setBackgroundResource(R.drawable.shape_round_white_s_ec4989_h);
			holder.tv_content.setTextColor(Color.parseColor("#ec4989"));
		}

		holder.tv_content.setText(basic.Title);
		holder.tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a cap of 1 the tap works as a single choice: clearAll first resets every
				// tag to 1, so the toggle below always ends at 2 and the fresh selectList holds
				// only this item.
				if (mCount == 1) {
					clearAll();
					if (basic.tag == 1) {
						basic.tag = 2;
					} else {
						basic.tag = 1;
					}
					selectList.add(basic);
					notifyDataSetChanged();
				} else {
					if (basic.tag == 1) {
						// Example: with a cap of 3 and three picks, counter equals 3, so taps on
						// unselected chips are ignored until one chip is deselected.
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
		for (CompleteWishDomain basic1 : data) {
			basic1.tag = 1;
		}
		// A new list is created, so any list the caller got earlier from getSelectList keeps its
		// old contents.
		selectList = new ArrayList<CompleteWishDomain>();
		selectList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Runs once from the constructor, so data must be non-null. Example: two items pre-tagged 2
	 * with a cap of 3 leave room for one more pick.
	 */
	private void initCounter() {
		for (CompleteWishDomain basic1 : data) {
			if (basic1.tag == 2) {
				counter++;
				selectList.add(basic1);
			}
		}
	}

	public List<CompleteWishDomain> getSelectList() {
		return selectList;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
