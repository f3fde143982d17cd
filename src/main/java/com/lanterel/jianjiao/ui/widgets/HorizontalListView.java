/*
 * An AdapterView that lays every adapter item out in a single horizontal row and scrolls them by
 * moving the children, not by scrollX. Adapter changes set mDataChanged, and the next measure or
 * layout rebuilds all child views, reusing the old ones by position. onMeasure sums the child
 * widths into mContentWidth, which defines the scroll limit. Drags, flings and setSelection all go
 * through scrollToOffset, which clamps the offset and shifts the children. A selection requested
 * before layout is kept in mSelection and applied after the next layout.
 */
package com.lanterel.jianjiao.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list: the adapter's views side by side in one row, scrolled by dragging or flinging.
 * A tap on a view reports it through the OnItemClickListener; setSelection scrolls a position
 * into view. Meant for short lists (emotion bars, page dots): every row view is kept.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * The views from the last rebuild. Each is passed back to getView as the convert view for the
     * same position.
     */
    private final List<View> mViews = new ArrayList<>();
    private final Scroller mScroller;
    private final GestureDetector mGesture;
    /**
     * How far the row is scrolled left, from 0 to maxOffset(). Child positions on screen are their
     * layout positions minus this.
     */
    private int mOffsetX;
    /**
     * The sum of the children's measured widths, set in onMeasure and used by maxOffset.
     */
    private int mContentWidth;
    /**
     * A position waiting to be scrolled into view, or INVALID_POSITION if there is none.
     */
    private int mSelection = INVALID_POSITION;
    /**
     * Set by setAdapter and the observer, and cleared when onMeasure or onLayout rebuilds the
     * children.
     */
    private boolean mDataChanged;

    /**
     * Both callbacks only mark the views stale. The rebuild happens during the next measure or
     * layout.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Any touch stops a running fling. Returning true makes the detector keep
                // reporting the rest of the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the offset grows and the
                // content moves left with the finger.
                scrollToOffset(mOffsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a leftward fling (negative velocity) must
                // increase the offset. The fling is bounded to 0 through maxOffset().
                mScroller.fling(mOffsetX, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Child index equals adapter position, because every item has a child, added in
                // order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // A row with its own click handler took the tap already, as in ListView.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight() && !child.isClickable()) {
                        // The item id comes from the adapter for the same position.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // The observer is moved to the new adapter, so the old one no longer triggers
            // rebuilds.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // A new adapter starts scrolled to the far left.
        mOffsetX = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // Only a pending selection is returned, because onLayout clears mSelection once it
        // schedules the scroll.
        return mSelection >= 0 && mSelection < getChildCount() ? getChildAt(mSelection) : null;
    }

    /** Scrolls so the view at position is fully visible. */
    @Override
    public void setSelection(int position) {
        mSelection = position;
        if (position >= 0 && position < getChildCount()) {
            View child = getChildAt(position);
            // Adding mOffsetX turns screen coordinates into content coordinates. For example, at
            // offset 100 a child drawn at -30 starts at content position 70.
            int left = child.getLeft() + mOffsetX;
            int right = child.getRight() + mOffsetX;
            // Content position 70 is less than offset 100, so the child is cut off on the left,
            // and scrolling to 70 shows its left edge.
            if (left < mOffsetX) {
                scrollToOffset(left);
            } else if (right > mOffsetX + getWidth()) {
                scrollToOffset(right - getWidth());
            }
        } else {
            // There is no such child yet, so mSelection waits for onLayout.
            requestLayout();
        }
    }

    private void rebuildViews() {
        // Views are removed without a layout request, because this runs during measure or layout.
        removeAllViewsInLayout();
        List<View> old = new ArrayList<>(mViews);
        mViews.clear();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Items without layout params get their natural width and the row's full height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // The last argument, true, stops the add from requesting another layout pass.
            addViewInLayout(child, -1, lp, true);
            mViews.add(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The rebuild happens here so the new children exist before they are measured.
        if (mDataChanged) {
            mDataChanged = false;
            rebuildViews();
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int maxChildHeight = 0;
        mContentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Without a fixed width, a child is measured with no width limit and takes its natural
            // width, which is why the row can be wider than the view.
            int cw = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int ch;
            if (lp.height >= 0) {
                ch = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                ch = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
                // For example, with an exact row height of 48 px and no padding, a MATCH_PARENT
                // child gets exactly 48 px and a WRAP_CONTENT child gets at most 48 px.
                ch = MeasureSpec.makeMeasureSpec(Math.max(0, height), lp.height == LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            }
            child.measure(cw, ch);
            mContentWidth += child.getMeasuredWidth();
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        // resolveSize keeps the content-based size within the limits the parent allows.
        int w = resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(maxChildHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Data can change between measure and layout. The children are then rebuilt and measured
        // here at the current size, so they have sizes before they are placed.
        if (mDataChanged) {
            mDataChanged = false;
            rebuildViews();
            measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        // The offset is clamped again because the content may have shrunk since the last scroll.
        mOffsetX = Math.max(0, Math.min(mOffsetX, maxOffset()));
        // Children are placed next to each other from the left padding, shifted left by the scroll
        // offset.
        int left = getPaddingLeft() - mOffsetX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
        if (mSelection != INVALID_POSITION) {
            int selection = mSelection;
            // The pending value is cleared before posting. Positions past the last child are
            // dropped.
            mSelection = INVALID_POSITION;
            if (selection < getChildCount()) {
                // The scroll is posted so that setSelection runs after this layout and sees the
                // children at their final positions.
                post(new SelectionRunnable(selection));
            }
        }
    }

    private class SelectionRunnable implements Runnable {
        private final int position;

        SelectionRunnable(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            setSelection(position);
        }
    }

    private int maxOffset() {
        // For example, 500 px of content, no padding and a 300 px wide view give a maximum offset
        // of 200.
        return Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private void scrollToOffset(int offset) {
        offset = Math.max(0, Math.min(offset, maxOffset()));
        // Going from offset 0 to 50 gives dx = -50, so every child moves 50 px left without a new
        // layout pass.
        int dx = mOffsetX - offset;
        if (dx != 0) {
            mOffsetX = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // During a fling, each frame moves to the scroller's current x and schedules the next
        // frame until the fling ends.
        if (mScroller.computeScrollOffset()) {
            scrollToOffset(mScroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children's own click handlers still get the touch; the gesture scrolls and taps rows.
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector sees every event, even ones a child handled, so dragging over a clickable
        // row still scrolls.
        return mGesture.onTouchEvent(ev) || handled;
    }
}
