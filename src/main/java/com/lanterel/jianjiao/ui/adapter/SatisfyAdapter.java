/*
 * Renders BasicDataDomain options as tappable text chips and tracks a selection, where an item's
 * tag of 2 means selected and 1 means unselected. mCount sets the mode: 1 gives single choice,
 * where selecting clears every other item first, and a larger value allows up to mCount picks
 * counted in counter. Both the constructor and setData rebuild selectList from items already
 * tagged 2, and getSelectList hands that list out.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;

import java.util.ArrayList;
import java.util.List;

public class SatisfyAdapter extends RecyclerView.Adapter<SatisfyAdapter.TextViewHolder> {

    private List<BasicDataDomain> data;
    /**
     * Number of selected items; single-choice taps never change it.
     */
    private int counter = 0;
    private int mCount;
    /**
     * Items currently selected, in the order they were picked.
     */
    private List<BasicDataDomain> selectList = null;

    public SatisfyAdapter(List<BasicDataDomain> data, int mCount) {
        this.data = data;
        this.mCount = mCount;
        selectList = new ArrayList<>();
        initCounter();
    }

    public void setData(List<BasicDataDomain> data) {
        this.data = data;
        selectList = new ArrayList<>();
        // Zeroed before initCounter, which only adds, so the old list's count does not carry over.
        counter = 0;
        initCounter();
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false);
        TextViewHolder holder = new TextViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        final BasicDataDomain basic = data.get(position);
        // Any tag other than 1 is drawn as selected.
        if (basic.tag == 1) {//未选中
            holder.tv_content.setBackgroundResource(R.drawable.shape_round_white_s_ce_h);
            holder.tv_content.setTextColor(Color.parseColor("#222231"));
        } else {//选中
            holder.tv_content.setBackgroundResource(R.drawable.shape_round_ec4989);
            holder.tv_content.setTextColor(Color.parseColor("#ffffff"));
        }
        holder.tv_content.setText(basic.Content);

        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCount == 1) {//单选模式
                    // clearAll untags every item and resets selectList, then this item alone is
                    // marked and added.
                    if (basic.tag == 1) {//未选中,置空数据
                        clearAll();
                        basic.tag = 2;
                        selectList.add(basic);
                    } else if (basic.tag == 2) {
                        clearAll();
                        basic.tag = 1;
                    }
                    notifyDataSetChanged();
                } else {
                    if (basic.tag == 1) {
                        // With mCount 3 and three items chosen, counter is 3 and a fourth tap is
                        // ignored without a redraw.
                        if (counter < mCount) {
                            basic.tag = 2;
                            counter++;
                            selectList.add(basic);
                            notifyDataSetChanged();
                        }
                    } else {
                        // Any tag other than 1 counts as selected and is toggled off, lowering
                        // counter by one.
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
        for (BasicDataDomain item : data) {
            item.tag = 1;
        }
        // A new list replaces the old one, so a list returned earlier by getSelectList keeps its
        // previous contents.
        selectList = new ArrayList<>();
        selectList.clear();
        notifyDataSetChanged();
    }


    /**
     * Only increments counter and appends to selectList, so callers must reset both first.
     */
    private void initCounter() {
        for (BasicDataDomain item : data) {
            if (item.tag == 2) {
                counter++;
                selectList.add(item);
            }
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<BasicDataDomain> getSelectList() {
        return selectList;
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_content;

        public TextViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
