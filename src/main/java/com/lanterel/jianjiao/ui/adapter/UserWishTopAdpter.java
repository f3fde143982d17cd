/*
 * Feeds a ViewPager carousel of featured wishes from a bean list paired index for index with
 * prebuilt views. With more than one bean, getCount reports Integer.MAX_VALUE and instantiateItem
 * folds each page index back into the lists with a modulo, so swiping never reaches an end. Each
 * page shows the nickname, wish content, a sex-based give icon and the avatar. Tapping the page or
 * its look label opens the owner's or someone else's wish detail screen. The logged-in user is
 * captured once in the constructor for those checks.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.wish.ListBean;
import com.lanterel.jianjiao.ui.activity.home.MineWishDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.WishDetailActivity;

import java.util.List;

public class UserWishTopAdpter extends PagerAdapter {
    /**
     * topList and views must be in matching order, and views must hold at least as many entries as
     * topList, because both are indexed with the same folded position.
     */
    List<ListBean> topList;
    List<View> views;
    Context ct;
    NewUserDomain userDomain;
    public UserWishTopAdpter(Context ct, List<ListBean> topList, List<View> views) {
        super();
        this.ct = ct;
        this.topList = topList;
        LogHelper.e("topList=" + topList.size());
        this.views = views;
        userDomain = UserTool.getUser();
        // With no logged-in user, a placeholder with Id "" keeps the equals calls in the click
        // handlers on a non-null argument.
        if (userDomain == null) {
            userDomain = new NewUserDomain();
            userDomain.Id = "";
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself, so an identity comparison is the match.
        return view == object;
    }

    @Override
    public int getCount() {
        // More than one item reports Integer.MAX_VALUE so the pager can keep swiping and
        // wrap around. A single item gets exactly one page, with no looping, and none gets no pages.
        if (topList.size() > 1) {
            return Integer.MAX_VALUE;
        }
        return topList.size();
    }
    /**
     * Real bean count used to fold the virtual page index; a null list counts as zero.
     */
    public int getRealCount(){
        return topList == null ? 0 : topList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Maps a virtual page to a real index; for example, with 3 beans, page 7 gives 7 % 3 = 1.
        position = position % getRealCount();

        LogHelper.e("position=" + position);

        View view = views.get(position);
        final ListBean bean = topList.get(position);
        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        TextView tv_nick = (TextView) view.findViewById(R.id.tv_nick);
        ImageView iv_give = (ImageView) view.findViewById(R.id.iv_give);
        TextView tv_wish = (TextView) view.findViewById(R.id.tv_wish);
        TextView tv_look = (TextView) view.findViewById(R.id.tv_look);
        tv_nick.setText(bean.UserInfo.NickName);
        tv_wish.setText("“" + bean.DesireWayContent + "”");
        // Sex values 1 and 2 pick different give icons; other values leave the background
        // unchanged.
        switch (bean.UserInfo.Sex) {
            case 1:
                iv_give.setBackgroundResource(R.drawable.wine_glass);
                break;
            case 2:
                iv_give.setBackgroundResource(R.drawable.mouse);
                break;
        }
        tv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到详情界面
                if (bean.UserInfo.UserInfoId.equals(userDomain.Id)) {
                    Intent intent = new Intent(ct, MineWishDetailActivity.class);
                    intent.putExtra("extra_id", bean.Id);
                    IntentTool.startActivity(intent);
                } else {
                    Intent intent = new Intent(ct, WishDetailActivity.class);
                    intent.putExtra("extra_id", bean.Id);
                    IntentTool.startActivity(intent);
                }

            }
        });
        BitmapHelp.displayBoundCorner(ct, iv_head, MyViewTool.imagePath(bean.UserInfo.HeadImg, "?x-oss-process=image/resize,m_fill,h_424,w_440"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.UserInfo.UserInfoId.equals(userDomain.Id)) {
                    Intent intent = new Intent(ct, MineWishDetailActivity.class);
                    intent.putExtra("extra_id", bean.Id);
                    IntentTool.startActivity(intent);
                } else {
                    Intent intent = new Intent(ct, WishDetailActivity.class);
                    intent.putExtra("extra_id", bean.Id);
                    IntentTool.startActivity(intent);
                }

            }
        });

        // The same View serves many virtual pages and destroyItem never detaches it, so it may
        // still be attached. Removing it from the container first lets addView succeed, because a
        // View cannot have two parents.
        if (view.getParent() != null) {
            container.removeView(view);
        }
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public void finishUpdate(ViewGroup container){
        super.finishUpdate(container);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
