/*
 * Small replacement of TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout) with the members the
 * app calls. The XML children become the content; above it sit the header (grows while the user
 * drags down at the top) and the fixed extra headers, below it the bottom view (shown while
 * loading more). A drag past the header height, or past the bottom height at the end, starts a
 * refresh or a load-more; with auto load-more, scrolling a RecyclerView to its end does too.
 * Nothing is animated: sizes follow the finger and snap back.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class TwinklingRefreshLayout extends FrameLayout {

    private final FrameLayout headerBox;
    private final LinearLayout exHeaderBox;
    private final FrameLayout contentBox;
    private final FrameLayout bottomBox;
    private final int touchSlop;

    private IHeaderView header;
    private IBottomView bottom;
    private RefreshListenerAdapter listener;
    private RecyclerView watchedList;

    // dp values, as the setters take them
    private float headerHeight = 60;
    private float maxHeadHeight = 120;
    private float bottomHeight = 50;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean autoLoadMore;
    private boolean overScrollBottomShow = true;

    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private int dragging; // 1 down, -1 up, 0 none
    private float fraction;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        headerBox = new FrameLayout(context);
        exHeaderBox = new LinearLayout(context);
        exHeaderBox.setOrientation(LinearLayout.VERTICAL);
        contentBox = new FrameLayout(context);
        bottomBox = new FrameLayout(context);
        bottomBox.setVisibility(GONE);
        column.addView(headerBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        column.addView(exHeaderBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(contentBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        column.addView(bottomBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the children from XML move into the content slot
        while (getChildCount() > 1) {
            View child = getChildAt(1);
            removeViewAt(1);
            contentBox.addView(child, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        watchList();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchList();
    }

    public void setHeaderView(IHeaderView headerView) {
        header = headerView;
        headerBox.removeAllViews();
        if (headerView != null) {
            headerBox.addView(headerView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void setBottomView(IBottomView bottomView) {
        bottom = bottomView;
        bottomBox.removeAllViews();
        if (bottomView != null) {
            bottomBox.addView(bottomView.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    /** A view fixed between the header and the content. */
    public void addFixedExHeader(View view) {
        exHeaderBox.addView(view);
    }

    public void setHeaderHeight(float dp) {
        headerHeight = dp;
    }

    public void setMaxHeadHeight(float dp) {
        maxHeadHeight = dp;
    }

    /** The over-scroll bounce is not drawn here, so its height has no effect. */
    public void setOverScrollHeight(float dp) {
    }

    /** Whether the bottom view follows a pull-up drag (it always shows while loading more). */
    public void setOverScrollBottomShow(boolean show) {
        overScrollBottomShow = show;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setAutoLoadMore(boolean auto) {
        autoLoadMore = auto;
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        setBoxHeight(headerBox, px(headerHeight));
        if (header != null) {
            header.startAnim(px(maxHeadHeight), px(headerHeight));
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        if (loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        bottomBox.setVisibility(VISIBLE);
        setBoxHeight(bottomBox, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (bottom != null) {
            // There is no separate maximum bottom height here, so bottomHeight is passed for both
            // arguments. The library passes its own maximum bottom height as the first argument.
            bottom.startAnim(px(bottomHeight), px(bottomHeight));
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (header == null) {
            setBoxHeight(headerBox, 0);
        } else {
            header.onFinish(new OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    setBoxHeight(headerBox, 0);
                    header.reset();
                }
            });
        }
        if (listener != null) {
            listener.onFinishRefresh();
        }
    }

    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        hideBottom();
        if (listener != null) {
            listener.onFinishLoadMore();
        }
    }

    public void onFinishRefresh() {
        finishRefreshing();
    }

    public void onFinishLoadMore() {
        finishLoadmore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev.getY() - downY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return enableRefresh || enableLoadmore;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragging == 0 && !startDrag(dy)) {
                    return true;
                }
                drag(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean startDrag(float dy) {
        if (dragging != 0) {
            return true;
        }
        if (refreshing || loadingMore) {
            return false;
        }
        View target = scrollTarget();
        if (dy > touchSlop && enableRefresh && (target == null || !target.canScrollVertically(-1))) {
            dragging = 1;
        } else if (dy < -touchSlop && enableLoadmore && (target == null || !target.canScrollVertically(1))) {
            dragging = -1;
        }
        return dragging != 0;
    }

    private void drag(float dy) {
        if (dragging > 0) {
            // The header grows one-for-one with the finger, up to maxHeadHeight. The library damps
            // the pull, so there the header grows more slowly than the finger moves.
            float distance = Math.max(0, Math.min(dy, px(maxHeadHeight)));
            fraction = Math.max(0, dy) / px(headerHeight);
            setBoxHeight(headerBox, (int) distance);
            if (header != null) {
                header.onPullingDown(fraction, px(maxHeadHeight), px(headerHeight));
            }
            if (listener != null) {
                listener.onPullingDown(this, fraction);
            }
        } else if (dragging < 0) {
            fraction = Math.max(0, -dy) / px(bottomHeight);
            if (overScrollBottomShow) {
                bottomBox.setVisibility(VISIBLE);
                setBoxHeight(bottomBox, (int) Math.min(-dy, px(bottomHeight)));
            }
            if (bottom != null) {
                bottom.onPullingUp(fraction, px(bottomHeight), px(bottomHeight));
            }
            if (listener != null) {
                listener.onPullingUp(this, fraction);
            }
        }
    }

    private void release() {
        int was = dragging;
        dragging = 0;
        if (was > 0) {
            if (header != null) {
                header.onPullReleasing(fraction, px(maxHeadHeight), px(headerHeight));
            }
            if (listener != null) {
                listener.onPullDownReleasing(this, fraction);
            }
            if (fraction >= 1) {
                startRefresh();
            } else {
                setBoxHeight(headerBox, 0);
                if (header != null) {
                    header.reset();
                }
                if (listener != null) {
                    listener.onRefreshCanceled();
                }
            }
        } else if (was < 0) {
            if (bottom != null) {
                bottom.onPullReleasing(fraction, px(bottomHeight), px(bottomHeight));
            }
            if (listener != null) {
                listener.onPullUpReleasing(this, fraction);
            }
            if (fraction >= 1) {
                startLoadMore();
            } else {
                hideBottom();
                if (listener != null) {
                    listener.onLoadmoreCanceled();
                }
            }
        }
        fraction = 0;
    }

    private void hideBottom() {
        bottomBox.setVisibility(GONE);
        if (bottom != null) {
            bottom.onFinish();
            bottom.reset();
        }
    }

    /** The first scrolling view of the content, outermost first; else the content's first child. */
    private View scrollTarget() {
        View found = findScroller(contentBox);
        return found != null ? found : (contentBox.getChildCount() > 0 ? contentBox.getChildAt(0) : null);
    }

    private static View findScroller(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScroller(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** With auto load-more, a RecyclerView content scrolled down to its end starts loading more. */
    private void watchList() {
        View target = findScroller(contentBox);
        if (!(target instanceof RecyclerView) || target == watchedList) {
            return;
        }
        watchedList = (RecyclerView) target;
        watchedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && autoLoadMore && enableLoadmore && !recyclerView.canScrollVertically(1)) {
                    startLoadMore();
                }
            }
        });
    }

    private void setBoxHeight(View box, int height) {
        ViewGroup.LayoutParams lp = box.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            box.setLayoutParams(lp);
        }
    }

    private int px(float dp) {
        return Math.max(1, (int) (dp * getResources().getDisplayMetrics().density + 0.5f));
    }
}
