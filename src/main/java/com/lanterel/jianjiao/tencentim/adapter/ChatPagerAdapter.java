/*
 * Pages a fixed list of ready-made views in a ViewPager. Each page object is the view itself,
 * which is why isViewFromObject compares identity. Views are moved into the container when a page
 * is instantiated and removed when it is destroyed, but never recreated.
 */
package com.lanterel.jianjiao.tencentim.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 聊天输入面板的翻页：每页是一个现成的 View
 */
public class ChatPagerAdapter extends PagerAdapter {

    private Context context;
    private List<View> views;

    public ChatPagerAdapter(Context context, List<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        // A null list means no pages rather than a crash.
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A page view may still sit in an earlier container.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // addView throws if the view still has a parent, which is why it is detached first.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the list and is added again when the page comes back.
        container.removeView((View) object);
    }
}
