/*
 * When the pager asks for a page, the adapter takes views.get(position), detaches it from any old
 * parent, finds or adds a GridView, and fills that grid once with an adapter chosen by the group's
 * tag. views and groups are paired by index and held by reference, and an entry in views may be
 * replaced in place. Each grid keeps its adapter across destroy and re-instantiate, so changes to
 * a group after its first display are not shown.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lanterel.jianjiao.domain.emotion.VIMGroup;
import com.lanterel.jianjiao.tencentim.impresentation.viewfeatures.ChatViewNew;

import java.util.List;

/**
 * Pages of the emotion panel: page i is views.get(i) showing group i as a grid. Built-in groups
 * (tag 0) are small emotion pictures, 8 per row (EmotionGridAdapter); gift groups (tag above 0)
 * are animated stickers, 4 per row (EmotionGifAdapter, sent through chatView).
 */
public class EmotionPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<View> views;
    private final List<VIMGroup> groups;
    private final ChatViewNew chatView;

    public EmotionPagerAdapter(Context context, List<View> views, List<VIMGroup> groups, ChatViewNew chatView) {
        this.context = context;
        this.views = views;
        this.groups = groups;
        this.chatView = chatView;
    }

    @Override
    public int getCount() {
        // Extra entries in the longer list are never shown; for example, 5 views and 3 groups give
        // 3 pages.
        return Math.min(views.size(), groups.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = views.get(position);
        // A view can have only one parent. A page left in an earlier container would make addView
        // throw.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        GridView grid = findGrid(page);
        // A page without a grid gets one: it is added inside a ViewGroup page, or it replaces a
        // plain View page entirely.
        if (grid == null) {
            grid = new GridView(context);
            if (page instanceof ViewGroup) {
                ((ViewGroup) page).addView(grid, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                page = grid;
                // The grid is stored back, so the next call for this position finds it directly.
                views.set(position, grid);
            }
        }
        // The adapter is set only on the first pass; later passes reuse the filled grid.
        if (grid.getAdapter() == null) {
            VIMGroup group = groups.get(position);
            grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            grid.setGravity(android.view.Gravity.CENTER);
            // A tag of 0 or below takes the 8-column path.
            if (group.tag > 0) {
                grid.setNumColumns(4);
                EmotionGifAdapter adapter = new EmotionGifAdapter(context, chatView);
                adapter.setData(group.Items);
                grid.setAdapter(adapter);
            } else {
                grid.setNumColumns(8);
                EmotionGridAdapter adapter = new EmotionGridAdapter(context);
                adapter.setData(group.Items);
                grid.setAdapter(adapter);
            }
        }
        container.addView(page);
        // The page itself is the key object, which matches the identity check in isViewFromObject.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is removed from the pager but kept in views for reuse.
        container.removeView((View) object);
    }

    /** The page itself or the first GridView inside it. */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }
}
