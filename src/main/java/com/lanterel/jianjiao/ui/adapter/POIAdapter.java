/*
 * selection stores a row index and redraws, and convert ticks the row whose holder position equals
 * that index. selected starts at 0, so the first row is ticked until selection is called. refush
 * does not change the index, so after a list swap the tick stays on the same position in the new
 * list.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.lanterel.jianjiao.R;

import java.util.List;

/**
 * Places near a map point for the location screen; the selected row (selection) shows a tick.
 */
public class POIAdapter extends CommonAdapter<PoiInfo> {
    private int selected;

    public POIAdapter(LayoutInflater inflater, List<PoiInfo> list) {
        // The context comes from the inflater; the rows share the layout used by the address
        // chooser.
        super(inflater.getContext(), R.layout.item_address);
        mData = list;
    }

    public void selection(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    /** Shows a new result list. */
    public void refush(List<PoiInfo> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, PoiInfo item) {
        holder.setText(R.id.tv_name, item.name);
        holder.setText(R.id.tv_address, item.address);
        holder.findView(R.id.tv_address).setVisibility(TextUtils.isEmpty(item.address) ? View.GONE : View.VISIBLE);
        // The tick is chosen by index here, not by name: for example, selected 2 ticks only the
        // third row.
        holder.findView(R.id.iv_select).setVisibility(holder.getPosition() == selected ? View.VISIBLE : View.GONE);
    }
}
