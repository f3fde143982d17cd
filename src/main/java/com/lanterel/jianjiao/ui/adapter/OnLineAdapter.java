/*
 * Feeds a RecyclerView with a fixed header that shows the first three users of a list, followed by
 * one row for each remaining user. The header view is inflated once in the constructor and handed
 * back for position 0, and row position p binds list index p + 2. Every cell shows a nickname, an
 * avatar, a video badge, a distance and a last-active time, and tapping an avatar opens a profile
 * screen. The adapter also flies an icon back and forth across the header: two ObjectAnimators
 * start each other from their end listeners while isRunning is true, and startAnimation and
 * closeAnimation switch that flag.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.home.HomeUserDomain;
import com.lanterel.jianjiao.domain.home.OnLineScreenDomain;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;
import com.lanterel.jianjiao.ui.widgets.animator.AnimatorPath;
import com.lanterel.jianjiao.ui.widgets.animator.PathEvaluator;
import com.lanterel.jianjiao.ui.widgets.animator.PathPoint;
import com.lanterel.jianjiao.ui.widgets.animator.PathView;
import com.galbefen.sdk.tool.BaiduDistanceTool;

import java.util.List;

import org.xutils.common.util.DensityUtil;

public  class OnLineAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * Built lazily on first use and then reused. animLeft runs along getPathRight and animRight
     * runs along getPathLeft, and each one's end listener starts the other.
     */
    ObjectAnimator animRight, animLeft;
    private List<HomeUserDomain> homeUserList;
    /**
     * When 1, every cell, header slots included, hides its distance text and the divider beside
     * it.
     */
    private int Order;
    /**
     * When its isMove is true, its Lng/Lat is the point distances are measured from. Otherwise the
     * location stored in preferences is used.
     */
    private OnLineScreenDomain domain;
    /**
     * Inflated once and returned for every header holder, so all header bindings write into this
     * same view tree.
     */
    private View mHeaderView;
    private PathView path_rond_white;//旋转的
    private ImageView iv_img_tips;//头部大背景
    private ImageView iv_anim_icon;//点点飞的
    private View iv_fudu_white;//网上漂浮白色背景图片
    private AnimatorPath path;
    private RelativeLayout rel_root;
    /**
     * Gates the animation chain: an end listener only starts the next leg while this is true.
     */
    boolean isRunning=true;

    public OnLineAdapter(List<HomeUserDomain> homeList, int Order, OnLineScreenDomain domain) {
        homeUserList = homeList;
        this.Order = Order;
        this.domain = domain;
        mHeaderView = View.inflate(UiUtils.getContext(), R.layout.header_online_top, null);
        // The header is sized in code to full screen width by 281 dp. It is inflated with a null
        // parent, so this is what supplies its layout params.
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.dip2px(281)));
        path_rond_white = (PathView) mHeaderView.findViewById(R.id.path_rond_white);
        iv_img_tips = (ImageView) mHeaderView.findViewById(R.id.iv_img_tips);
        iv_anim_icon = (ImageView) mHeaderView.findViewById(R.id.iv_anim_icon);
        iv_fudu_white = (View) mHeaderView.findViewById(R.id.iv_fudu_white);
        rel_root = (RelativeLayout) mHeaderView.findViewById(R.id.rel_root);



        ViewGroup.LayoutParams layoutParams = iv_fudu_white.getLayoutParams();
        // Height scales with screen width at a 165:2160 ratio. For a 1080 px wide screen, 1080 *
        // 165 / 2160 = 82 (integer division drops the .5). Multiplying first keeps that precision.
        layoutParams.height=DensityUtil.getScreenWidth()*165/2160;
        iv_fudu_white.setLayoutParams(layoutParams);


        // Overrides the field's initial true, so the first startAnimation call goes down the
        // branch that actually builds and starts the animators.
        isRunning=false;
        // Day or night background is picked once, when the adapter is built. It does not change
        // until a new adapter is made.
        if (MyViewTool.checkIsDay()) {
            BitmapHelp.display(UiUtils.getContext(), iv_img_tips, "", R.drawable.bg_online_top_head);
        } else {
            BitmapHelp.display(UiUtils.getContext(), iv_img_tips, "", R.drawable.bg_night6);

        }

    }

    /**
     * Stores the caller's list and domain objects by reference and does not notify the
     * RecyclerView. The caller must request a refresh for the new data to show.
     */
    public void setData(List<HomeUserDomain> homeList, int Order, OnLineScreenDomain domain) {
        homeUserList = homeList;
        this.Order = Order;
        this.domain = domain;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler, parent, false);

        // For the header type, the shared mHeaderView is wrapped instead of the freshly inflated
        // row.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ItemViewHolder(mHeaderView);
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onViewAttachedToWindow(ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // Position 0 spans every column of a staggered grid, and every other item is set back
            // to one column. The reset matters because layout params travel with recycled views.
            p.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        // Position 0 is the header whenever a header view exists, so it never maps to a list
        // index.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    /**
     * The three getters hand header views to the owner, which can work on them directly.
     */
    public PathView getPathView() {
        return path_rond_white;
    }

    public ImageView getHeadBgView() {
        return iv_img_tips;
    }

    public RelativeLayout getHeadBgRelView() {
        return rel_root;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            bindHeaderHolder(holder);

        } else {
            // the header already shows the first three users
            int index = position + 2;
            // Position 1 maps to index 3, the first user not in the header. The last position,
            // getItemCount() - 1 = size - 3, maps to index size - 1.
            final HomeUserDomain user = homeUserList.get(index);
            // slot equals position - 1, so slot 0 is the first row below the header.
            int slot = index - 3;
            // Both dividers are hidden before the checks below because a recycled holder keeps
            // whatever visibility its previous row set.
            holder.tv_divider15.setVisibility(View.GONE);
            holder.tv_divider30.setVisibility(View.GONE);
            holder.tv_nickname.setText(user.NickName);

            // Only slots 0 and 2, that is positions 1 and 3, show tv_divider30.
            if (slot == 0) {
                holder.tv_divider30.setVisibility(View.VISIBLE);
            }
            if (slot == 2) {
                holder.tv_divider30.setVisibility(View.VISIBLE);
            }
            // The query string asks the image service for a 166 x 166 avatar filled to size.
            BitmapHelp.display(UiUtils.getContext(), holder.iv_head, MyViewTool.imagePath(user.HeadImg,"?x-oss-process=image/resize,m_fill,h_166,w_166"), true);
            holder.iv_video_icon.setVisibility(user.IsVideo ? View.VISIBLE : View.GONE);
            String distance;
            // The distance is measured from the domain's point when isMove is set, otherwise from
            // the stored current location.
            if (domain.isMove) {
                distance = FormatTool.formatDistance(BaiduDistanceTool.Distance(user.Lng, user.Lat, domain.Lng, domain.Lat));
            } else {
                CurrentLocationParam lp = PreferenceUtil.getInstance().getCurrentLocation();
                distance = FormatTool.formatDistance(BaiduDistanceTool.Distance(user.Lng, user.Lat, lp.lon, lp.lat));
            }
            holder.tv_distance.setText(distance);
            // A non-positive ActiveTime shows the fixed label "1周前" without formatting. A
            // formatted value of "刚刚" is padded with a space on each side.
            if (user.ActiveTime <= 0) {
                holder.tv_time.setText("1周前");
            } else {
                String activeTime = FormatTool.getActiveTime(user.ActiveTime);
                if ("刚刚".equals(activeTime)){
                    activeTime = " 刚刚 ";
                }
                holder.tv_time.setText("" + activeTime);

            }
            if (Order == 1) {
                holder.view_divider.setVisibility(View.GONE);
                holder.tv_distance.setVisibility(View.GONE);
            } else {
                holder.view_divider.setVisibility(View.VISIBLE);
                holder.tv_distance.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind. It captures this row's final user, so a
            // recycled holder opens the profile of the user it now shows.
            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UiUtils.getContext(), ProfileTransparentActivity.class);
                    intent.putExtra("extra_id", user.UserInfoId);
                    IntentTool.startActivity(intent);

                }
            });

        }


    }

    /**
     * Fills the three header slots with ll_item1 for user 1, ll_item2 for user 0 and ll_item3 for
     * user 2. The stored location is read once up front and shared by all three distance
     * calculations.
     */
    private void bindHeaderHolder(ItemViewHolder holder) {
        View headerView = holder.headerView;
        HomeUserDomain homeUser;
        CurrentLocationParam lp = PreferenceUtil.getInstance().getCurrentLocation();
        // Every slot is first hidden with INVISIBLE, which keeps its space in the layout. Each
        // slot is shown again only if the list is long enough to fill it, so a one-user list shows
        // only ll_item2.
        headerView.findViewById(R.id.ll_item1).setVisibility(View.INVISIBLE);
        headerView.findViewById(R.id.ll_item2).setVisibility(View.INVISIBLE);
        headerView.findViewById(R.id.ll_item3).setVisibility(View.INVISIBLE);
        if (homeUserList.size() > 1) {
            homeUser = homeUserList.get(1);
            headerView.findViewById(R.id.ll_item1).setVisibility(View.VISIBLE);

            TextView tv_nickname1 = (TextView) headerView.findViewById(R.id.tv_nickname1);

            ImageView iv_head1 = (ImageView) headerView.findViewById(R.id.iv_head1);

            View iv_vedio_icon12 = (View) headerView.findViewById(R.id.iv_vedio_icon1);

            TextView tv_distance1 = (TextView) headerView.findViewById(R.id.tv_distance1);

            TextView tv_time1 = (TextView) headerView.findViewById(R.id.tv_time1);

            View view_divider1 = (View) headerView.findViewById(R.id.view_divider1);

            tv_nickname1.setText("" + homeUser.NickName);
            BitmapHelp.display(UiUtils.getContext(), iv_head1, MyViewTool.imagePath(homeUser.HeadImg,"?x-oss-process=image/resize,m_fill,h_166,w_166"), true);
            iv_vedio_icon12.setVisibility(homeUser.IsVideo ? View.VISIBLE : View.GONE);
            String distance;
            if (domain.isMove) {
                distance = FormatTool.formatDistance(BaiduDistanceTool.Distance(homeUser.Lng, homeUser.Lat, domain.Lng, domain.Lat));
            } else {
                distance = FormatTool.formatDistance(BaiduDistanceTool.Distance(homeUser.Lng, homeUser.Lat, lp.lon, lp.lat));
            }
            tv_distance1.setText(distance);

            // The header formats the time first and then overrides it for a non-positive
            // ActiveTime. That gives the same label as the row code, which checks in the opposite
            // order.
            String activeTime = FormatTool.getActiveTime(homeUser.ActiveTime);
            if ("刚刚".equals(activeTime)){
              activeTime = " 刚刚 ";
            }
            if (homeUser.ActiveTime <= 0) {
                activeTime = "1周前";
            }
            tv_time1.setText(activeTime);
            if (Order == 1) {
                view_divider1.setVisibility(View.GONE);
                tv_distance1.setVisibility(View.GONE);
            } else {
                view_divider1.setVisibility(View.VISIBLE);
                tv_distance1.setVisibility(View.VISIBLE);
            }
            // The copy is needed because homeUser is reassigned for the later slots and is not
            // final, so the anonymous listener cannot capture it directly.
            final HomeUserDomain clickedUser = homeUser;
            iv_head1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UiUtils.getContext(), ProfileTransparentActivity.class);
                    intent.putExtra("extra_id", clickedUser.UserInfoId);
                    IntentTool.startActivity(intent);

                }
            });
        }

        // User 0 goes to ll_item2 even though it is bound after user 1.
        if (homeUserList.size() > 0) {
            homeUser = homeUserList.get(0);

            headerView.findViewById(R.id.ll_item2).setVisibility(View.VISIBLE);

            TextView tv_nickname1 = (TextView) headerView.findViewById(R.id.tv_nickname2);

            ImageView iv_head1 = (ImageView) headerView.findViewById(R.id.iv_head2);

            View iv_vedio_icon12 = (View) headerView.findViewById(R.id.iv_vedio_icon2);

            TextView tv_distance1 = (TextView) headerView.findViewById(R.id.tv_distance2);

            TextView tv_time1 = (TextView) headerView.findViewById(R.id.tv_time2);

            View view_divider1 = (View) headerView.findViewById(R.id.view_divider2);

            tv_nickname1.setText("" + homeUser.NickName);
            BitmapHelp.display(UiUtils.getContext(), iv_head1, MyViewTool.imagePath(homeUser.HeadImg,"?x-oss-process=image/resize,m_fill,h_166,w_166"), true);
            iv_vedio_icon12.setVisibility(homeUser.IsVideo ? View.VISIBLE : View.GONE);
            String distance;
            if (domain.isMove) {
                distance = FormatTool.formatDistance(BaiduDistanceTool.Distance(homeUser.Lng, homeUser.Lat, domain.Lng, domain.Lat));
            } else {
                distance = FormatTool.formatDistance(BaiduDistanceTool.Distance(homeUser.Lng, homeUser.Lat, lp.lon, lp.lat));
            }
            tv_distance1.setText(distance);


            String activeTime = FormatTool.getActiveTime(homeUser.ActiveTime);
            if ("刚刚".equals(activeTime)){
                activeTime = " 刚刚 ";
            }
            if (homeUser.ActiveTime <= 0) {
                activeTime = "1周前";
            }
            tv_time1.setText(activeTime);

            if (Order == 1) {
                view_divider1.setVisibility(View.GONE);
                tv_distance1.setVisibility(View.GONE);
            } else {
                view_divider1.setVisibility(View.VISIBLE);
                tv_distance1.setVisibility(View.VISIBLE);
            }
            final HomeUserDomain clickedUser = homeUser;
            iv_head1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UiUtils.getContext(), ProfileTransparentActivity.class);
                    intent.putExtra("extra_id", clickedUser.UserInfoId);
                    IntentTool.startActivity(intent);

                }
            });
        }

        // The third slot only appears once the list has at least three users.
        if (homeUserList.size() > 2) {
            homeUser = homeUserList.get(2);
            headerView.findViewById(R.id.ll_item3).setVisibility(View.VISIBLE);

            TextView tv_nickname1 = (TextView) headerView.findViewById(R.id.tv_nickname3);

            ImageView iv_head1 = (ImageView) headerView.findViewById(R.id.iv_head3);

            View iv_vedio_icon12 = (View) headerView.findViewById(R.id.iv_vedio_icon3);

            TextView tv_distance1 = (TextView) headerView.findViewById(R.id.tv_distance3);

            TextView tv_time1 = (TextView) headerView.findViewById(R.id.tv_time3);

            View view_divider1 = (View) headerView.findViewById(R.id.view_divider3);


            tv_nickname1.setText("" + homeUser.NickName);
            BitmapHelp.display(UiUtils.getContext(), iv_head1, MyViewTool.imagePath(homeUser.HeadImg,"?x-oss-process=image/resize,m_fill,h_166,w_166"), true);
            iv_vedio_icon12.setVisibility(homeUser.IsVideo ? View.VISIBLE : View.GONE);
            String distance;
            if (domain.isMove) {
                distance = FormatTool.formatDistance(BaiduDistanceTool.Distance(homeUser.Lng, homeUser.Lat, domain.Lng, domain.Lat));
            } else {
                distance = FormatTool.formatDistance(BaiduDistanceTool.Distance(homeUser.Lng, homeUser.Lat, lp.lon, lp.lat));
            }
            tv_distance1.setText(distance);

            String activeTime = FormatTool.getActiveTime(homeUser.ActiveTime);
            if ("刚刚".equals(activeTime)){
                activeTime = " 刚刚 ";
            }
            if (homeUser.ActiveTime <= 0) {
                activeTime = "1周前";
            }
            tv_time1.setText(activeTime);
            if (Order == 1) {
                view_divider1.setVisibility(View.GONE);
                tv_distance1.setVisibility(View.GONE);
            } else {
                view_divider1.setVisibility(View.VISIBLE);
                tv_distance1.setVisibility(View.VISIBLE);
            }
            final HomeUserDomain clickedUser = homeUser;
            iv_head1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UiUtils.getContext(), ProfileTransparentActivity.class);
                    intent.putExtra("extra_id", clickedUser.UserInfoId);
                    IntentTool.startActivity(intent);

                }
            });
        }


    }


    @Override
    public int getItemCount() {
        // An empty list yields no items, not even the header. A list of 1 to 3 users yields the
        // header alone. For 4 or more the count is size - 2; for example, size 10 gives 8 items:
        // the header plus rows for indices 3 through 9.
        int size = homeUserList.size();
        if (size == 0) {
            return 0;
        } else if (size < 4) {
            return 1;
        } else {
            return size - 2;
        }
    }

    /**
     * If nothing is running, only the icon is hidden. Otherwise the flag is cleared before
     * cancelling, because ObjectAnimator.cancel also fires onAnimationEnd, and that listener would
     * start the next leg if the flag were still true.
     */
    public void closeAnimation(){
        if (isRunning==false){
            iv_anim_icon.setVisibility(View.GONE);
        }else {
            isRunning=false;
            if (animRight != null && animRight.isRunning())
                animRight.cancel();
            if (animLeft != null && animLeft.isRunning())
                animLeft.cancel();
            iv_anim_icon.setVisibility(View.GONE);
            path_rond_white.play(0);
        }
    }

    /**
     * If the chain is already running, this only makes the icon visible again. Otherwise it stops
     * any leftover animator and restarts the chain from the animLeft leg.
     */
    public void startAnimation(){
        if (isRunning==true){
            if (iv_anim_icon.getVisibility()==View.GONE){
                iv_anim_icon.setVisibility(View.VISIBLE);
            }
        }else {
            // The flag stays false while cancel() and end() run, so the end callbacks they trigger
            // cannot start another leg. It turns true just before the chain restarts.
            isRunning=false;
            if (animRight != null && animRight.isRunning()) {
                animRight.cancel();
                animRight.end();
            }
            if (animLeft != null && animLeft.isRunning()) {
                animLeft.cancel();
                animLeft.end();
            }
            isRunning=true;
            startAnimatorPath();
            iv_anim_icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All values are in pixels. With a 1080 px screen at density 3, width = 900 and height = 135;
     * the path starts at (90, 60), passes (540, 148.5) as its curve argument and ends at (615,
     * 60).
     */
    public  AnimatorPath getPathRight() {
        int width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(60);
        int height = DensityUtil.dip2px((float) 45);
        // The shared path field is overwritten on each call, and only the returned object is used.
        // Its points are copied into an array when an animator is first built.
        path = new AnimatorPath();
        path.moveTo(DensityUtil.dip2px(30), DensityUtil.dip2px(20));
        path.secondBesselCurveTo((float) (DensityUtil.getScreenWidth()*0.5), (float) (height * 1.1), width - DensityUtil.dip2px(95), DensityUtil.dip2px(20));
        return path;
    }
    /**
     * Same points as getPathRight, with start and end swapped, so the icon flies back along the
     * mirrored curve.
     */
    public  AnimatorPath getPathLeft() {
        int width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(60);
        int height = DensityUtil.dip2px((float) 45);
        path = new AnimatorPath();
        path.moveTo(width - DensityUtil.dip2px(95), DensityUtil.dip2px(20));
        path.secondBesselCurveTo((float) (DensityUtil.getScreenWidth()*0.5), (float) (height  * 1.1), DensityUtil.dip2px(30), DensityUtil.dip2px(20) );
        return path;
    }



    /**
     * Shows the online_right image and runs animLeft along the rightward path for 1000 ms,
     * accelerating and then decelerating. The path's pixel values are fixed when the animator is
     * first built.
     */
    private void startAnimatorPath(){
        iv_anim_icon.setImageResource(R.drawable.online_right);
        if (animLeft==null){
            // The property name "iv_anim_icon" is resolved by reflection to setIv_anim_icon, which
            // receives the PathPoint values from PathEvaluator. Renaming that setter stops the
            // icon moving without any compile error.
            animLeft = ObjectAnimator.ofObject(this, "iv_anim_icon", new PathEvaluator(), getPathRight().getPoints().toArray());
            animLeft.setInterpolator(new AccelerateDecelerateInterpolator());
            animLeft.setDuration(1000);
            animLeft.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Starts the return leg only while the chain is meant to run. This is also
                    // reached after cancel(), which is why closeAnimation clears the flag first.
                    if (isRunning==true) {
                        startAnimatorLeft();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        animLeft.start();

    }
    /**
     * Mirror of startAnimatorPath: it shows online_left, runs animRight along the leftward path,
     * and on end hands back to startAnimatorPath.
     */
    private void startAnimatorLeft(){
        iv_anim_icon.setImageResource(R.drawable.online_left);
        if (animRight==null){
            animRight = ObjectAnimator.ofObject(this, "iv_anim_icon", new PathEvaluator(), getPathLeft().getPoints().toArray());
            animRight.setInterpolator(new AccelerateDecelerateInterpolator());
            animRight.setDuration(1000);
            animRight.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (isRunning==true) {
                        startAnimatorPath();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        animRight.start();
    }
    /**
     * Target of both animators. The point is applied as a translation in pixels, relative to the
     * icon's position in the header layout.
     */
    public void setIv_anim_icon(PathPoint newLoc) {
        iv_anim_icon.setTranslationX(newLoc.mX);
        iv_anim_icon.setTranslationY(newLoc.mY);
    }
}
