/*
 * Fills a wish list row by row from ListBean items, showing each poster's profile, wish text,
 * counts, activity time, distance, and category and sex icons. Items flagged isEmpty become a
 * footer instead, and its button asks WishHomeFragment over EventBus to load more. getView chooses
 * between that footer and the CommonAdapter path, which calls convert for ordinary rows. The
 * viewer's location is read once at construction and used for every distance. The logged-in user
 * from UserTool decides whether the distance is hidden and which detail screen a tap opens. Row
 * taps also post the tapped row's position back to WishHomeFragment.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.wish.ListBean;
import com.lanterel.jianjiao.ui.activity.home.MineWishDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.WishDetailActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;
import com.lanterel.jianjiao.ui.activity.wishes.WishHomeFragment;
import com.galbefen.sdk.tool.BaiduDistanceTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserWishAdapter extends CommonAdapter<ListBean> {

    /**
     * Viewer location is cached when the adapter is built, so location updates made later are not
     * reflected until a new adapter is created.
     */
    CurrentLocationParam lp;
    public UserWishAdapter(Context mContext) {
        super(mContext, R.layout.item_wishes);
        this.lp = PreferenceUtil.getInstance().getCurrentLocation();
    }

    /**
     * Replaces the backing list by reference and redraws at once, so later changes to newData
     * appear after the next refresh.
     */
    public void setData(List<ListBean> newData) {
        this.mData = newData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {
        final ListBean item = mData.get(position);
        // Rows flagged isEmpty bypass CommonAdapter: a fresh footer is inflated on every call,
        // convertView is ignored, and convert never runs for them.
        if(item.isEmpty) {
            View loadMore = View.inflate(mContext, R.layout.item_wish_bottom_text, null);
            loadMore.findViewById(R.id.tv_check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target class and the event_loadmore key let subscribers tell this
                    // load-more request apart from other EventMessage posts.
                    EventBus.getDefault().post(new EventMessage<>(WishHomeFragment.class, "event_loadmore", "event_loadmore"));
                }
            });
            return loadMore;
        } else {
            return super.getView(position,convertView,parent);
        }

    }
    @Override
    public void convert(final ViewHolder holder, final ListBean item) {
        holder.setText(R.id.tv_nick, item.UserInfo.NickName)
                .setText(R.id.tv_ages, item.UserInfo.Age + "")
                .setText(R.id.tv_wish, "“" + item.Content + "”")
                .setText(R.id.tv_give, "“" + item.DesireWayContent + "”")
                .setText(R.id.tv_look, item.ViewCount + "")
                .setText(R.id.tv_take, item.GetCount + "");

        //设置显示距离和活跃时间

        String time = FormatTool.getActiveTime(item.UserInfo.LoginTime);

        // Measures from the cached viewer coordinates to the poster's coordinates, passing
        // longitude before latitude for both points, then formats the result for display.
        String distance = FormatTool.formatDistance(BaiduDistanceTool.Distance(lp.lon, lp.lat, item.UserInfo.Lng, item.UserInfo.Lat));
        // Your own wishes show only the activity time. Other people's wishes, and every row when
        // nobody is logged in, show the time, then " | 距离", then the formatted distance.
        if (UserTool.getUser() != null) {
            if (UserTool.getUser().Id.equals(item.UserInfo.UserInfoId)) {
                holder.setText(R.id.tv_timeanddistance, time);
            } else {
                holder.setText(R.id.tv_timeanddistance, time + " | 距离" + distance);
            }
        } else {
            holder.setText(R.id.tv_timeanddistance, time + " | 距离" + distance);
        }

        ImageView iv_head = (ImageView) holder.findView(R.id.iv_head);
        ImageView iv_sex = (ImageView) holder.findView(R.id.iv_sex);
        LinearLayout ll_sex = (LinearLayout) holder.findView(R.id.ll_sex);
        // The avatar is requested as a 166 by 166 fill crop through the image query string, with
        // R.drawable.hendpic as the fallback.
        BitmapHelp.display(mContext, iv_head, MyViewTool.imagePath(item.UserInfo.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
        MyViewTool.setSexBackGround(ll_sex, iv_sex, item.UserInfo.Sex);
        ImageView iv_wish = (ImageView) holder.findView(R.id.iv_wish);
        ImageView iv_wish_give = (ImageView) holder.findView(R.id.iv_wish_give);
        // Sex values 1 and 2 each pick a heart and give-icon pair; any other value sets no
        // background here.
        switch (item.UserInfo.Sex) {
            case 1:
                iv_wish.setBackgroundResource(R.drawable.icon_heart_male_3x);
                iv_wish_give.setBackgroundResource(R.drawable.icon_wine_glass_3x);
                break;
            case 2:
                iv_wish.setBackgroundResource(R.drawable.icon_heart_female_3x);
                iv_wish_give.setBackgroundResource(R.drawable.icon_mouse_3x);
                break;
        }
        ImageView iv_type = (ImageView) holder.findView(R.id.iv_type);
        // Each known DesireType label maps to its own category icon. Any other label clears the
        // background, so a reused row keeps no icon from its previous item.
        if ("吃饭".equals(item.DesireType)) {
            iv_type.setBackgroundResource(R.drawable.icon_eat);
        } else if ("运动".equals(item.DesireType)) {
            iv_type.setBackgroundResource(R.drawable.icon_sport);
        } else if ("看电影".equals(item.DesireType)) {
            iv_type.setBackgroundResource(R.drawable.icon_movie);
        } else if ("唱K".equals(item.DesireType)) {
            iv_type.setBackgroundResource(R.drawable.icon_ktv);
        } else if ("聊天".equals(item.DesireType)) {
            iv_type.setBackgroundResource(R.drawable.icon_chat);
        } else if ("旅行".equals(item.DesireType)) {
            iv_type.setBackgroundResource(R.drawable.icon_travel);
        } else if ("礼物".equals(item.DesireType)) {
            iv_type.setBackgroundResource(R.drawable.icon_gift);
        } else if ("找对象".equals(item.DesireType)) {
            iv_type.setBackgroundResource(R.drawable.icon_find_friend);
        } else {
            iv_type.setBackground(null);
        }
        ImageView iv_vedio_icon = (ImageView) holder.findView(R.id.iv_vedio_icon);

        // Visibility is set in both branches because row views are reused across items.
        if (item.UserInfo.IsVideo) {
            iv_vedio_icon.setVisibility(View.VISIBLE);
        } else {
            iv_vedio_icon.setVisibility(View.GONE);
        }

        // An avatar tap logs an analytics event, then opens the poster's profile using their
        // UserInfoId as extra_id.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentUtil.onEvent(mContext, "um_wish_image1");
                Intent intent = new Intent(UiUtils.getContext(), ProfileTransparentActivity.class);
                intent.putExtra("extra_id", item.UserInfo.UserInfoId);
                IntentTool.startActivity(intent);
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no logged-in user, a placeholder with Id "" is used, so the comparison
                // below always has a non-null argument.
                NewUserDomain userDomain = UserTool.getUser();
                if (userDomain == null) {
                    userDomain = new NewUserDomain();
                    userDomain.Id = "";
                }
                // The poster's own wish opens MineWishDetailActivity, and anyone else's opens
                // WishDetailActivity; both receive the wish Id as extra_id.
                if (item.UserInfo.UserInfoId.equals(userDomain.Id)) {
                    Intent intent = new Intent(mContext, MineWishDetailActivity.class);
                    intent.putExtra("extra_id", item.Id);
                    IntentTool.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, WishDetailActivity.class);
                    intent.putExtra("extra_id", item.Id);
                    IntentTool.startActivity(intent);
                }
                // Posted after the detail screen is started, carrying the tapped row's position
                // under the extra_item key.
                EventBus.getDefault().post(new EventMessage<>(WishHomeFragment.class, "extra_item", holder.getPosition()));
            }
        });
    }
}
