/*
 * count is fixed when the adapter is built, and setSelect moves the dark dot and redraws every
 * cell. getView reuses any FrameLayout it is given and repaints only its first child. select
 * starts at 0, and a value outside 0 to count-1 leaves all dots light.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Page dots under a pager: count dots in 15dp cells, the selected one dark.
 */
public class PagerIndexAdapter extends BaseAdapter {
    private final Context context;
    private final int count;
    private int select;

    public PagerIndexAdapter(Context context, int count) {
        this.context = context;
        this.count = count;
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView of any other type is ignored and a new cell is built.
        FrameLayout cell = convertView instanceof FrameLayout ? (FrameLayout) convertView : null;
        if (cell == null) {
            cell = new FrameLayout(context);
            // A list-type parent expects AbsListView.LayoutParams; other kinds are replaced when
            // the cell is added.
            cell.setLayoutParams(new AbsListView.LayoutParams(dp(15), ViewGroup.LayoutParams.MATCH_PARENT));
            int size = dp(6);
            // The dot is the cell's only child, which is why getChildAt(0) below finds it.
            cell.addView(new View(context), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        }
        // Each cell gets its own drawable, because changing the color of a shared one would
        // recolor every dot.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor(position == select ? "#80828d" : "#d4d5dc"));
        cell.getChildAt(0).setBackground(dot);
        return cell;
    }

    private int dp(float dp) {
        // For example, at density 2.0, 15dp becomes 30px and 6dp becomes 12px; the cast truncates
        // any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
