/*
 * Wraps children left to right into rows, with 8 dp between tags in a row and between rows.
 * Children come from a BaseAdapter: setAdapter registers an observer, and every data change throws
 * away all children and asks the adapter for new ones. onMeasure and onLayout apply the same wrap
 * rule, so the height that is measured holds the rows that layout places.
 */
package com.lanterel.jianjiao.ui.widgets.tag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flow layout for tags: children are placed left to right and wrap to a new line when the row is
 * full. Children come from the adapter and are rebuilt when its data changes.
 */
public class TagCloudLayout extends ViewGroup {
    /**
     * 8 dp in pixels, the gap both between neighbouring tags and between rows.
     */
    private final int mSpacing;
    private BaseAdapter mAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setAdapter(BaseAdapter adapter) {
        // The old adapter's observer is removed, so its later changes no longer rebuild this
        // layout.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        fillViews();
    }

    private void fillViews() {
        removeAllViews();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // convertView is always null, so every child is a new view; addView also requests a
            // new layout.
            addView(mAdapter.getView(i, null, this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            // lineWidth already includes a gap after each child, so lineWidth + cw is the row's
            // width with this child added. lineWidth > 0 puts a child wider than the row alone on
            // its own row instead of leaving an empty row above it; with an UNSPECIFIED width
            // nothing wraps.
            if (bounded && lineWidth > 0 && lineWidth + cw > maxWidth) {
                height += lineHeight + mSpacing;
                // The trailing gap is taken off when the row's width is recorded. Example with a
                // 200 px row, an 8 px gap and children of 90, 90 and 50: the row reaches 98, then
                // 196; 196 + 50 > 200 wraps, and 188 is recorded as the widest.
                widest = Math.max(widest, lineWidth - mSpacing);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw + mSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
        height += lineHeight;
        // With no visible children this is max(0, -8) = 0, so only the padding is measured.
        widest = Math.max(widest, lineWidth - mSpacing);
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            // Same test as in onMeasure: x past the left padding means the row already holds a
            // child.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + mSpacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
