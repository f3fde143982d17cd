/*
 * getView gets a recycled or new ViewHolder for the position, hands it to convert together with
 * getItem(position), and returns the holder's row view. Subclasses that assign mData directly must
 * call notifyDataSetChanged themselves.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over mData whose rows are inflated from one layout; subclasses fill a row in
 * convert through the row's ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mData;
    protected final int mLayoutId;

    public CommonAdapter(Context mContext, int layoutId) {
        this.mContext = mContext;
        this.mLayoutId = layoutId;
    }

    /** Keeps the list by reference and redraws. */
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list draws empty instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        // There is no null or range check here; the list calls this only for positions below
        // getCount.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder's position is set before convert runs, so subclasses can compare against it.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}
