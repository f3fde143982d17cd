/*
 * Shows a list of BasicDataDomain items as tappable text chips, where tag 2 marks a selected item
 * and tag 1 an unselected one, and restyles them on every bind. With a limit of one it works as a
 * single choice and posts the chosen item over EventBus to two packet fragments. With a higher
 * limit it allows up to that many picks. counter and selectList track the current picks and are
 * rebuilt from the tags whenever the data is set.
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
import com.lanterel.jianjiao.ui.activity.home.packet.JJPacketFragment;
import com.lanterel.jianjiao.ui.activity.home.packet.QuestionPacketFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PacketAdapter extends RecyclerView.Adapter<PacketAdapter.TextViewHolder> {
    private List<BasicDataDomain> data;
    /**
     * Number of items with tag 2 that this adapter knows about. It is compared against mCount
     * before a new pick is allowed.
     */
    private int counter = 0;
    /**
     * Largest number of picks. A value of 1 switches the tap handling to single-choice mode.
     */
    private int mCount;
    private List<BasicDataDomain> selectList = null;

    /**
     * Items that arrive already tagged 2 are counted and collected by initCounter.
     */
    public PacketAdapter(List<BasicDataDomain> data, int count) {
        this.data = data;
        mCount = count;
        selectList = new ArrayList<>();
        initCounter();
    }

    public void setData(List<BasicDataDomain> data) {
        this.data = data;
        selectList = new ArrayList<>();
        // Reset before recounting so the new data's picks are not added on top of the old count.
        counter = 0;
        initCounter();
    }

    @Override
    public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_text, parent, false);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TextViewHolder holder, int position) {
        final BasicDataDomain basic = data.get(position);
        // Tag 1 gets the light style with dark text. Any other tag gets the filled style with
        // white text.
        if (basic.tag == 1) {
            holder.tv_content.setBackgroundResource(R.drawable.shape_round_white_s_ce_h);
            holder.tv_content.setTextColor(Color.parseColor("#222231"));
        } else {
            holder.tv_content.setBackgroundResource(R.drawable.shape_round_ec4989);
            holder.tv_content.setTextColor(Color.parseColor("#ffffff"));
        }
        holder.tv_content.setText(basic.Content);
        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCount == 1) {
                    if (basic.tag == 1){
                        // Clearing first guarantees only one item stays selected. The pick is then
                        // posted twice, once addressed to each fragment class, under the key
                        // "extra_domain".
                        clearAll();
                        basic.tag = 2;
                        selectList.add(basic);
                        EventBus.getDefault().post(new EventMessage<BasicDataDomain>(JJPacketFragment.class, "extra_domain", basic));
                        EventBus.getDefault().post(new EventMessage<BasicDataDomain>(QuestionPacketFragment.class, "extra_domain", basic));
                    }else if (basic.tag == 2){
                        clearAll();
                        basic.tag = 1;
                    }
                    notifyDataSetChanged();
                } else {
                    if (basic.tag == 1) {
                        // When the limit is reached, taps on unselected items do nothing. For
                        // example, with mCount 3 and three picks, a fourth tap is ignored until
                        // one is deselected.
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

    public class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_content;

        public TextViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Resets every item to unselected and replaces selectList with a new list, so a list obtained
     * earlier from getSelectList no longer changes. The counter is reset to zero.
     */
    public void clearAll() {
        for (BasicDataDomain bean : data) {
            bean.tag = 1;
        }
        selectList = new ArrayList<>();
        selectList.clear();
        counter = 0;
        notifyDataSetChanged();
    }

    /**
     * Adds to the current counter rather than resetting it, so callers must zero counter first.
     */
    private void initCounter() {
        for (BasicDataDomain basic : data) {
            if (basic.tag == 2) {
                counter++;
                selectList.add(basic);
            }
        }
    }

    /**
     * Returns the live list, which later taps modify. clearAll and setData replace it with a new
     * list.
     */
    public List<BasicDataDomain> getSelectList() {
        return selectList;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
