/*
 * Rows come from the list passed in, which is held by reference. setCurrent moves the tick and
 * redraws every row.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.lanterel.jianjiao.R;

import java.util.List;

/**
 * Places around the user for the address chooser: name and address of each PoiInfo, with a tick
 * on the place currently chosen (setCurrent, by name; none chosen ticks the first row).
 */
public class BaiduAddressAdapter extends CommonAdapter<PoiInfo> {
    private String current;

    public BaiduAddressAdapter(Context mContext, List<PoiInfo> list) {
        super(mContext, R.layout.item_address);
        mData = list;
    }

    public void setCurrent(String current) {
        this.current = current;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, PoiInfo item) {
        holder.setText(R.id.tv_name, item.name);
        holder.setText(R.id.tv_address, item.address);
        holder.findView(R.id.tv_address).setVisibility(TextUtils.isEmpty(item.address) ? View.GONE : View.VISIBLE);
        // A row is ticked by name equality, so two places with the same name are both ticked. For
        // example, current "A" ticks every row named "A", while a null current ticks only row 0.
        boolean selected = TextUtils.isEmpty(current) ? holder.getPosition() == 0 : current.equals(item.name);
        holder.findView(R.id.iv_select).setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
