/*
 * Turns a list of strings into styled TextView tags, each with one of the backgrounds from
 * MyViewTool.getGroupLableColor, chosen by its position.
 */
package com.lanterel.jianjiao.ui.widgets.tag;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanterel.jianjiao.business.view.MyViewTool;

import java.util.List;

/**
 * Tags of a TagCloudLayout: each string is a small white label on one of the group label
 * backgrounds (MyViewTool.getGroupLableColor, picked at random once per adapter).
 */
public class TagBaseAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mList;
    private final List<Integer> mBackgrounds;

    public TagBaseAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
        mBackgrounds = MyViewTool.getGroupLableColor();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so a layout built from it shows no tags and never calls
        // getItem.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView is reused; styling is set once, when the view is created, but text and
        // background are set on every call because a reused view still holds another position's
        // values.
        TextView tag = convertView instanceof TextView ? (TextView) convertView : null;
        if (tag == null) {
            tag = new TextView(mContext);
            int h = dp(10), v = dp(4);
            tag.setPadding(h, v, h, v);
            tag.setGravity(Gravity.CENTER);
            tag.setTextColor(Color.WHITE);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tag.setSingleLine(true);
        }
        tag.setText(getItem(position));
        // Backgrounds cycle by position: with three backgrounds, position 4 takes background 4 % 3
        // = 1.
        tag.setBackgroundResource(mBackgrounds.get(position % mBackgrounds.size()));
        return tag;
    }

    /**
     * Converts dp to whole pixels by truncation, e.g. 10 dp at density 1.5 gives 15.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }
}
