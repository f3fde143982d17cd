/*
 * get returns the holder of a recycled row when its layout matches; otherwise it inflates a new
 * row, which stores its holder in its own tag. Either way the position is updated. findView caches
 * lookups by id for the row's lifetime, so each id is searched once per row, and setText builds on
 * it and returns this for chaining.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder of CommonAdapter: kept in the row view's tag, it caches the views looked up by id.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final int mLayoutId;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mLayoutId = layoutId;
        // With attachToRoot false, the parent only supplies layout params, and the list adds the
        // returned row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses convertView when it is a row of the same layout; rows made elsewhere (an adapter's
     * own empty or footer view) get a new holder.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder
                && ((ViewHolder) convertView.getTag()).mLayoutId == layoutId) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder(context, parent, layoutId);
        }
        // The position is updated on reuse too, because a recycled row last showed a different
        // position.
        holder.mPosition = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A null result is stored as well, but because the cache then returns null, the search
            // runs again on the next call.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }

    public View getConvertView() {
        return mConvertView;
    }
}
