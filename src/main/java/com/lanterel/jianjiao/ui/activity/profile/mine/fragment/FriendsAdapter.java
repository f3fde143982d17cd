/*
 * Binds one visitor record (NewUserDomain) to a list row. A row shows the avatar, nickname, video
 * and new badges, sex and age, and the distance from the stored current location. On the
 * visited-me tab it also shows a visit-count label. FriendsFragment creates the adapter with its
 * tab flag, hands it the same list object it later appends to, and calls notifyDataSetChanged
 * itself. Tapping a row opens that user's profile screen.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;
import com.lanterel.jianjiao.ui.adapter.CommonAdapter;
import com.lanterel.jianjiao.ui.adapter.ViewHolder;
import com.galbefen.sdk.tool.BaiduDistanceTool;

import java.util.List;

public class FriendsAdapter extends CommonAdapter<NewUserDomain> {
    /**
     * Set once by the constructor; only this flag turns on the visit-count label.
     */
    private boolean isVisitMe;

    public FriendsAdapter(Context mContext, boolean isVisitMe) {
        super(mContext, R.layout.item_vist_list);
        this.isVisitMe = isVisitMe;
    }

    @Override
    public void setData(List<NewUserDomain> data) {
        // Keeps the caller's list reference and does not refresh, so appended rows appear only
        // after the caller notifies the adapter.
        this.mData = data;
    }

    @Override
    public void convert(ViewHolder holder, final NewUserDomain item) {
        ImageView iv_avatar = holder.findView(R.id.iv_avatar);
        // Appends a resize suffix asking for a 166x166 fill-cropped avatar, with the default head
        // picture as placeholder.
        BitmapHelp.display(mContext, iv_avatar, MyViewTool.imagePath(item.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);

        holder.setText(R.id.tv_nickname, item.NickName);

        holder.findView(R.id.iv_isvideo).setVisibility(item.IsVideo ? View.VISIBLE : View.GONE);

        LinearLayout ll_sex = holder.findView(R.id.ll_sex);
        ImageView iv_sex = holder.findView(R.id.iv_sex);
        TextView tv_ages = holder.findView(R.id.tv_ages);
        MyViewTool.setSexBackGround(ll_sex, iv_sex, item.Sex);
        // Appending an empty string passes a CharSequence; a bare int would pick the setText
        // overload that treats it as a string resource id.
        tv_ages.setText(item.Age + "");

        TextView tv_toumiao = holder.findView(R.id.tv_toumiao);
        if (isVisitMe) {
            tv_toumiao.setVisibility(View.VISIBLE);
            // A count of 0 clears the text, which also wipes what a recycled row showed before.
            if (item.VisitCount > 0) {
                tv_toumiao.setText("偷瞄" + item.VisitCount + "次");
            } else {
                tv_toumiao.setText("");
            }
            // Overrides the count text only for opposite-sex visitors with more than three visits:
            // 5 visits from the opposite sex shows the fixed teaser, while 5 from the same sex
            // keeps the count text.
            if (UserTool.getUser().Sex != item.Sex && item.VisitCount > 3) {
                tv_toumiao.setText("偷瞄数次，想撩你");
            }
        } else {
            tv_toumiao.setVisibility(View.GONE);
        }

        TextView tv_info = holder.findView(R.id.tv_info);
        CurrentLocationParam lp = PreferenceUtil.getInstance().getCurrentLocation();
        tv_info.setText("距离" + FormatTool.formatDistance(BaiduDistanceTool.Distance(item.Lng, item.Lat, lp.lon, lp.lat)));

        holder.findView(R.id.iv_isnew).setVisibility(item.IsNew ? View.VISIBLE : View.GONE);
        // Badge and time are toggled together, so a recycled row never shows both.
        holder.findView(R.id.tv_time).setVisibility(!item.IsNew ? View.VISIBLE : View.GONE);
        TextView tv_time = holder.findView(R.id.tv_time);
        if (!item.IsNew) {
            // A non-positive creation time counts as unknown and shows nothing.
            if (item.CreateDate <= 0) {
                tv_time.setText("");
            } else {
                tv_time.setText(FormatTool.getBusinessTime(item.CreateDate) + "");
            }
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProfileTransparentActivity.class);
                intent.putExtra("extra_id", item.UserInfoId);
                IntentTool.startActivity(intent);
            }
        });
    }
}
