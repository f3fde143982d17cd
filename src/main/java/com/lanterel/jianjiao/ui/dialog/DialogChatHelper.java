/*
 * Builds and shows a bottom-anchored dialog that offers ways to start a chat with another user: a
 * scream action, a desire section and a gift action. getViewpageDialog fills the layout and sets
 * what is visible from the target user and the current user taken from UserTool. It wires each
 * button to call the matching caller listener, when that listener is non-null, and then dismiss
 * the dialog. The desire section pages through either the target's desires or the current user's
 * own. getViewList builds one page per desire, MyPagerAdapter holds those pages, and initPoint and
 * setPoint keep a row of indicator dots in step with the selected page.
 */
package com.lanterel.jianjiao.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.user.VDesires;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

/**
 * Holds no state; each member is static, so all per-dialog state lives in the locals and anonymous
 * listeners of getViewpageDialog.
 */
public class DialogChatHelper {

    /**
     * 从底部弹出的聊天方式选择dialog
     */
    public static AlertDialog getViewpageDialog(Context ct, final NewUserDomain user,
                                                final View.OnClickListener screamClick,
                                                final View.OnClickListener realizeClick,
                                                final View.OnClickListener shareClick,
                                                final View.OnClickListener giftClick)  {
        // Declared final so every anonymous listener below can dismiss this same dialog.
        final AlertDialog dialog;
        dialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
        // The dialog is shown before its window is configured, so the custom layout set on the
        // window below replaces the content the dialog installs when it is first created.
        dialog.show();
        final Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);  //底部出现
        view.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        view.setContentView(R.layout.dialog_chat_bottom_viewpage);

        TextView tv_scream;
        TextView tv_high_moods;
        TextView tv_share_or_realize_tips;
        TextView tv_realize;
        TextView tv_share;
        LinearLayout ll_title;
        LinearLayout ll_share_or_realize;
        LinearLayout ll_realize;
        LinearLayout ll_share;
        LinearLayout ll_points;
        LinearLayout ll_gift;
        ViewPager vp_realize;
        ViewPager vp_share;
        TextView tv_send_gift_tips;
        TextView tv_send_gift;
        ImageView iv_line;
        // Every lookup goes through the Window, so it searches the layout that was just set as its
        // content.
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        tv_scream = (TextView) view.findViewById(R.id.tv_scream);
        tv_high_moods = (TextView) view.findViewById(R.id.tv_high_moods);
        ll_share_or_realize = (LinearLayout) view.findViewById(R.id.ll_share_or_realize);
        tv_share_or_realize_tips = (TextView) view.findViewById(R.id.tv_share_or_realize_tips);
        ll_realize = (LinearLayout) view.findViewById(R.id.ll_realize);
        vp_realize = (ViewPager) view.findViewById(R.id.vp_realize);
        tv_realize = (TextView) view.findViewById(R.id.tv_realize);
        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        vp_share = (ViewPager) view.findViewById(R.id.vp_share);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        ll_points = (LinearLayout) view.findViewById(R.id.ll_points);
        iv_line = (ImageView) view.findViewById(R.id.iv_line);
        ll_gift = (LinearLayout) view.findViewById(R.id.ll_gift);
        tv_send_gift_tips = (TextView) view.findViewById(R.id.tv_send_gift_tips);
        tv_send_gift = (TextView) view.findViewById(R.id.tv_send_gift);

        // Fetched once here and used both for the share branch and for the gift rule further down.
        NewUserDomain myUser = UserTool.getUser();
        // When IsHigh is set, no listener is attached to ll_title, so tapping the title does
        // nothing.
        if (user.IsHigh){  //IsHigh 的时候隐藏scream，不可点击
            tv_scream.setVisibility(View.GONE);
            tv_high_moods.setVisibility(View.VISIBLE);
        }else {
            tv_scream.setVisibility(View.VISIBLE);
            tv_high_moods.setVisibility(View.GONE);
            // screamClick receives the tapped title view, and the dialog is dismissed even when no
            // listener was supplied.
            ll_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (screamClick != null) {
                        screamClick.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
        // Branches are checked in priority order: the target's desires, then the current user's,
        // otherwise the section is hidden. Example: the target has 3 desires and the current user
        // has 2, so the realize pager shows 3 pages with 3 dots and the user's own desires are not
        // offered.
        if (user.Desires != null && user.Desires.List  != null && user.Desires.List.size() > 0){  //方式二:实现ta的心愿
            ll_realize.setVisibility(View.VISIBLE);
            ll_share.setVisibility(View.GONE);
            tv_share_or_realize_tips.setText("方式二：为TA实现心愿");
            {   //圆点
                // ll_points is shared by both pagers, but only one branch runs per dialog, so the
                // dots always match one list.
                final List<View> views = initPoint(ll_points, user.Desires.List.size());
                //显示数据
                final List<View> viewList_realize = getViewList(user.Desires.List, true, user.HeadImg);
                vp_realize.setAdapter(new DialogChatHelper.MyPagerAdapter(viewList_realize));
                // Page 0 is selected when the pager starts, so its dot is highlighted before any
                // swipe; onPageSelected keeps the dots in step after that.
                setPoint(views, 0);
                vp_realize.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        setPoint(views, position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
            tv_realize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (realizeClick != null){
                        // The desire on the visible page reaches the caller through the view's
                        // tag. The pager index maps straight into the list because getViewList
                        // builds the pages in list order.
                        v.setTag(user.Desires.List.get(vp_realize.getCurrentItem()));
                        realizeClick.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        } else if (myUser.Desires != null && myUser.Desires.List != null && myUser.Desires.List.size() > 0 ){//分享我的心愿
            ll_realize.setVisibility(View.GONE);
            ll_share.setVisibility(View.VISIBLE);
            tv_share_or_realize_tips.setText("方式二：分享我的心愿给TA");
            {   //圆点
                final List<View> views = initPoint(ll_points, myUser.Desires.List.size());
                //显示数据
                final List<View> viewList_share = getViewList(myUser.Desires.List, false, null);
                vp_share.setAdapter(new DialogChatHelper.MyPagerAdapter(viewList_share));
                setPoint(views, 0);
                vp_share.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        setPoint(views, position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareClick != null){
                        // Same tag hand-off as the realize button, but indexing the current user's
                        // desires, which back vp_share.
                        v.setTag(myUser.Desires.List.get(vp_share.getCurrentItem()));
                        shareClick.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }else {  //都没有的,不显示方式二
            // With no desires on either side, the whole second section is hidden and the gift tip
            // takes over the second-option wording.
            ll_share_or_realize.setVisibility(View.GONE);
            tv_send_gift_tips.setText("方式二：送礼物快速建立聊天");
        }

        //送礼物: 对方Sex为1或自己Sex为2时隐藏
        if (user.Sex == 1 || myUser.Sex == 2){
            ll_gift.setVisibility(View.GONE);
            iv_line.setVisibility(View.GONE);
        } else {
            ll_gift.setVisibility(View.VISIBLE);
            tv_send_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (giftClick != null){
                        giftClick.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
        }
        //点空白处
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Together with the rl_main listener, the back key and touches outside the window also
        // close the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    /**
     * 设置当前点
     */
    private static void setPoint(List<View> viewPointList, int position) {
        // All dots are reset to the inactive shape and then one is highlighted. position must be
        // in 0..size-1; callers pass pager positions, which come from a list of the same size.
        for (View view : viewPointList){
            view.setBackgroundResource(R.drawable.shape_circle_eff0f6);
        }
        viewPointList.get(position).setBackgroundResource(R.drawable.shape_circle_ec4989);
    }
    /**
     * 初始化点(数据固定)
     */
    private static List<View> initPoint(LinearLayout ll_points, int size) {
        List<View> viewPointList = new ArrayList<>();
        // Each dot is a 5dp square with 5dp margins on both sides, so neighbouring dots sit 10dp
        // apart; three dots take 3 × (5 + 10) = 45dp.
        int margin_left = UiUtils.dip2px(5);
        for (int i = 0 ; i < size ; i++){
            ImageView iv_point = new ImageView(UiUtils.getContext());
            iv_point.setBackgroundResource(R.drawable.shape_circle_eff0f6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(5), DensityUtil.dip2px(5));
            params.setMargins(margin_left,0,margin_left,0);
            iv_point.setLayoutParams(params);
            viewPointList.add(iv_point);
            ll_points.addView(iv_point);
        }
        // With a single page there is nothing to indicate. The dot is still created and returned,
        // so setPoint(views, 0) still has an element to highlight.
        if (size < 2){  //至少两个才显示,否则隐藏
            ll_points.setVisibility(View.GONE);
        }else {
            ll_points.setVisibility(View.VISIBLE);
        }
        return viewPointList;
    }




    /**
     * 填充数据   in_ta: 实现ta的心愿(true)?分享我的心愿给ta(false)
     */
    private static List<View> getViewList(List<VDesires.VUserDesire> domains, boolean in_ta, String headpic) {
        // One freshly inflated page per desire, kept in list order; an empty list gives no pages.
        List<View> list = new ArrayList<>();
        for (VDesires.VUserDesire strname : domains) {
            View tempView = View.inflate(UiUtils.getContext(), R.layout.item_dialog_chat_realize, null);
            ((TextView)tempView.findViewById(R.id.tv_msg)).setText("“" + strname.Content + "”");
            ImageView iv_avatar = (ImageView) tempView.findViewById(R.id.iv_avatar);
            ImageView iv_tips = (ImageView) tempView.findViewById(R.id.iv_tips);
            // in_ta picks the avatar: the headpic passed in for the target, or the current user's
            // Face1 for sharing. Both fall back to the default drawable.
            if (in_ta){
                BitmapHelp.display(UiUtils.getContext(), iv_avatar, headpic, R.drawable.hendpic, true);
            }else {
                BitmapHelp.display(UiUtils.getContext(), iv_avatar, UserTool.getUser().Face1, R.drawable.hendpic, true);
            }
            // The tips icon is hidden on every page built here.
            iv_tips.setVisibility(View.GONE);
            list.add(tempView);
        }
        return list;
    }

    /**
     * ViewPager的PagerAdapter
     */
    public static class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds the caller's page views directly; pages are never recreated, only re-attached.
         */
        List<View> viewList;
        public MyPagerAdapter(List<View> viewDomains) {
            viewList = viewDomains;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //不移除,view在instantiateItem中复用
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View childAt = viewList.get(position);
            // A View can have only one parent, so addView would throw if the page were still
            // attached. Because destroyItem leaves pages in place, a page coming back into range
            // may still be attached.
            if(childAt.getParent()!=null){  //已有父容器时先移除再添加
                ((ViewGroup)childAt.getParent()).removeView(childAt);
            }
            container.addView(childAt);
            return childAt;
        }
    }
}
