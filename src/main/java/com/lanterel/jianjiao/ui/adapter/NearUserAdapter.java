/*
 * Feeds a RecyclerView with nearby users from a HomeUserDomain list, inflating item_near_user into
 * ItemViewHolder rows. Each bind fills in the nickname, a resized avatar, a video badge, the
 * distance from the stored current location and the last-active time.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.home.HomeUserDomain;
import com.galbefen.sdk.tool.BaiduDistanceTool;

import java.util.List;

public class NearUserAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Must be non-null before the RecyclerView asks for getItemCount, which calls size() on it
     * directly.
     */
    private List<HomeUserDomain> names;

    public void setData(List<HomeUserDomain> names) {
        // Does not notify the adapter, so the caller must trigger a refresh after swapping lists.
        this.names = names;
    }

    public NearUserAdapter(List<HomeUserDomain> names) {
        this.names = names;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_near_user, parent, false);
        ItemViewHolder vh = new ItemViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        HomeUserDomain user = names.get(position);
        holder.tv_nickname.setText(user.NickName);
        BitmapHelp.display(UiUtils.getContext(), holder.iv_head, MyViewTool.imagePath(user.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);

        // Both branches set visibility because rows are recycled, so a badge shown for one user
        // has to be hidden again for the next.
        if (user.IsVideo) {
            holder.iv_video_icon.setVisibility(View.VISIBLE);
        } else {
            holder.iv_video_icon.setVisibility(View.GONE);
        }

        // The saved location is read on every bind and must be non-null, since its lon and lat are
        // used with no check. The distance runs from the user's Lng/Lat to that point.
        CurrentLocationParam lp = PreferenceUtil.getInstance().getCurrentLocation();
        String distance = FormatTool.formatDistance((BaiduDistanceTool.Distance(user.Lng, user.Lat, lp.lon, lp.lat)));
        holder.tv_distance.setText(distance);
        // A zero or negative ActiveTime clears the text instead of formatting it, so a recycled
        // row does not keep an earlier user's time.
        if (user.ActiveTime <= 0) {
            holder.tv_time.setText("");
        } else {
            holder.tv_time.setText(FormatTool.getUserOnlineTime(user.ActiveTime) + "");
        }
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
