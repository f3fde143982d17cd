/*
 * Vertical picker that draws the items around currentItem and shifts them by scrollingOffset.
 * doScroll keeps that offset below one item height by turning whole items into changes of
 * currentItem. The GestureDetector feeds drags to doScroll directly; flings and the final settling
 * run a Scroller, whose positions computeScroll turns into doScroll steps. After a fling stops,
 * computeScroll calls justify, which scrolls the remaining offset away and then reports the end of
 * the scroll. scrollingPerformed pairs each onScrollingStarted with one onScrollingFinished.
 */
package com.lanterel.jianjiao.ui.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: the adapter's items in a vertical column, the current one in the middle band
 * between two lines. Dragging or flinging scrolls it; when it stops it settles on the nearest
 * item. Changing listeners hear every change of the current item, scrolling listeners the start
 * and end of a scroll.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Fixed at 40 dp; measuring, drawing, scrolling and settling all count in this unit.
     */
    private final int itemHeight;
    /** Pixel offset of the drawn items from their rest position; positive moves them down. */
    private int scrollingOffset;
    private boolean scrollingPerformed;
    /**
     * Last Scroller Y read by computeScroll; the difference to the next read is the step passed to
     * doScroll.
     */
    private int lastScrollY;
    /**
     * True while the Scroller runs a settle started by justify rather than a fling, so
     * computeScroll ends the scroll instead of settling again.
     */
    private boolean justifying;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = dp(40);
        itemPaint.setTextSize(sp(16));
        itemPaint.setColor(Color.parseColor("#b0b2bd"));
        itemPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(sp(18));
        currentPaint.setColor(Color.parseColor("#333333"));
        currentPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#e5e5e5"));
        // At least 1 px: at density 1, half of dp(1) would be 0.5.
        linePaint.setStrokeWidth(Math.max(1, dp(1) / 2f));
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops any fling or settle in progress and leaves the wheel where it is,
                // under the finger.
                scroller.forceFinished(true);
                justifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is positive when the finger moves up; negating it moves the items up
                // with the finger.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                justifying = false;
                // Scroller Y is a position in pixels that grows towards later items: the current
                // item's position minus the offset. The fling bounds of plus or minus the items'
                // total height are wide, because doScroll keeps the items in range.
                lastScrollY = currentItem * itemHeight - scrollingOffset;
                int maxY = getItemsCount() * itemHeight;
                // The velocity is negated so that a fling upward (negative velocityY) raises Y
                // and, through computeScroll's delta, moves the items up.
                scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -maxY, maxY);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollingOffset = 0;
        // currentItem is clamped without notifying listeners; with no items it becomes 0.
        if (currentItem >= getItemsCount()) {
            currentItem = Math.max(0, getItemsCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // With no items nothing changes and nothing is redrawn.
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Listeners are called on a copy, so one may remove itself or add another during the
        // callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /** Moves the items by delta pixels (positive = down, towards earlier items). */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so steps counts the whole items passed and the
        // offset left stays below one item height in either direction.
        int steps = scrollingOffset / itemHeight;
        int target = currentItem - steps;
        // At either end currentItem stops at the first or last item, and the offset may go at most
        // half an item past it. Example with itemHeight 40, currentItem 1 and offset 100: steps 2
        // gives target -1, so target becomes 0, steps 1, offset min(100, 60) = 60, then 60 - 40 =
        // 20.
        if (target < 0) {
            target = 0;
            steps = currentItem;
            scrollingOffset = Math.min(scrollingOffset, steps * itemHeight + itemHeight / 2);
        } else if (target >= count) {
            target = count - 1;
            steps = currentItem - target;
            scrollingOffset = Math.max(scrollingOffset, steps * itemHeight - itemHeight / 2);
        }
        // Example away from the ends: currentItem 5 and offset 50 give steps 1 and target 4, and
        // an offset of 10 is left.
        scrollingOffset -= steps * itemHeight;
        if (target != currentItem) {
            setCurrentItem(target);
        }
        invalidate();
    }

    /** Settles the wheel on the nearest item after a drag or fling. */
    private void justify() {
        int offset = scrollingOffset;
        if (offset == 0) {
            finishScrolling();
            return;
        }
        // Past half an item the wheel moves on to the next item instead of going back.
        if (Math.abs(offset) > itemHeight / 2) {
            // Example with itemHeight 40: offset 25 becomes -15, so the scroll below moves 15 px
            // on into the earlier item; offset 10 stays as it is and scrolls back.
            offset += offset > 0 ? -itemHeight : itemHeight;
        }
        justifying = true;
        // The Scroller runs from 0 to offset, and computeScroll passes lastScrollY - y to
        // doScroll, so the full run takes exactly offset off scrollingOffset.
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, offset, 200);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Scroller Y grows towards later items, while a positive doScroll delta moves items
            // down, hence last minus current.
            int delta = lastScrollY - y;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // While it is still moving, frames keep coming. A finished settle zeroes the offset
            // and ends the scroll; a finished fling is then settled by justify.
            if (!scroller.isFinished()) {
                postInvalidateOnAnimation();
            } else if (justifying) {
                justifying = false;
                scrollingOffset = 0;
                finishScrolling();
            } else {
                justify();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || !isEnabled()) {
            // All touches are consumed, even with no adapter or when disabled, so they never reach
            // views behind the wheel.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Once the finger drags, a scrolling parent is kept from taking over the gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // With a SimpleOnGestureListener the detector reports an up as handled only when it is a
        // fling, which settles itself in computeScroll. Other ups settle here if nothing else is
        // running; a tap arrives with offset 0, so justify only redraws.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            if (scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxText = 0;
        // The width fits the widest item in the larger current-item paint, plus 32 dp of margin;
        // with no items it is only the margin and the padding.
        for (int i = 0; i < getItemsCount(); i++) {
            String item = adapter.getItem(i);
            if (item != null) {
                maxText = Math.max(maxText, (int) currentPaint.measureText(item));
            }
        }
        int width = resolveSize(maxText + dp(32) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // The height shows visibleItems rows, e.g. 5 × 40 dp.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        int centerX = getWidth() / 2;
        // The two lines frame the middle band, one item high, where the current item sits.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
        int count = getItemsCount();
        // One item more than fits is drawn on each side, so items sliding in during a scroll
        // appear; visibleItems 5 gives half 3, which draws currentItem-3 to currentItem+3.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            String text = adapter.getItem(i);
            if (text == null) {
                continue;
            }
            float itemCenter = centerY + (i - currentItem) * itemHeight + scrollingOffset;
            // The item whose centre is within half an item of the middle takes the current style.
            // With itemHeight 40 and offset 21, the previous item's centre is 19 px above the
            // middle, so it takes the style before currentItem changes.
            boolean current = Math.abs(itemCenter - centerY) < itemHeight / 2f;
            Paint paint = current ? currentPaint : itemPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent + descent puts the text's vertical
            // middle on itemCenter.
            canvas.drawText(text, centerX, itemCenter - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    /**
     * Converts dp to pixels, truncated to a whole number.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
