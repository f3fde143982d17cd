/*
 * Shows a user's album as a grid of thumbnails in a RecyclerView, where each VUserAlbum's Type
 * decides the cell. Type 1 is an image loaded from its Url with a 242x242 resize query, Type 3 is
 * an add or invite tile, and any other value shows a video marker over a preview. Image and video
 * cells post the tapped position over EventBus to either the own-profile or the other-profile
 * screen, chosen by the TYPE given to the constructor. setData must run before the RecyclerView
 * queries the adapter, since the list starts null.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.http.HttpService;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.user.VAlbums;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecycleAlbumAdapter extends RecyclerView.Adapter<RecycleAlbumAdapter.ImageHolder> {

    /**
     * Held by reference and null until setData, so getItemCount throws NullPointerException if the
     * adapter is queried first.
     */
    List<VAlbums.VUserAlbum> vUserAlbumList;
    /**
     * Chooses both which profile screen receives tap events and what the Type 3 tile does.
     */
    private TYPE type;
    private Context mContext;
    /**
     * Id of the album's owner; only the OTHER invite tile reads it.
     */
    private String userInfoID;

    public enum TYPE {MINE, OTHER}

    public RecycleAlbumAdapter(Context mContext, TYPE type, String userInfoID) {
        this.mContext = mContext;
        this.type = type;
        this.userInfoID = userInfoID;
    }

    /**
     * Stores the list without calling any notify method; callers refresh the RecyclerView
     * themselves.
     */
    public void setData(List<VAlbums.VUserAlbum> vUserAlbumList) {
        this.vUserAlbumList = vUserAlbumList;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent,
                                          int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pic_65, parent, false);
        ImageHolder holder = new ImageHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        final VAlbums.VUserAlbum item = vUserAlbumList.get(position);

        // Type 3 marks the placeholder tile rather than real media.
        if (item.Type != 3) {

            if (item.Type == 1) {
                holder.iv_video.setVisibility(View.GONE);
                BitmapHelp.display(mContext, holder.imageView, MyViewTool.imagePath(item.Url, "?x-oss-process=image/resize,m_fill,h_242,w_242"), R.drawable.default_head);
            } else {
                holder.iv_video.setVisibility(View.VISIBLE);
                // The default image is set first so a recycled cell does not show a previous
                // picture while the video preview is produced.
                holder.imageView.setImageResource(R.drawable.default_head);
                MyViewTool.setVideoPre(UiUtils.getContext(), holder.imageView, item.Url);
            }

            //把点击的位置发给资料页
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == TYPE.OTHER) {
                        // holder.getPosition() is read at click time, so the posted index follows
                        // the cell's current place, sent as a string under the tag "Bitmap".
                        EventBus.getDefault().post(new EventMessage<>(OtherProfileActivity.class, "Bitmap", String.valueOf(holder.getPosition())));
                    } else {//mine
                        EventBus.getDefault().post(new EventMessage<>(MineProfileActivity.class, "Bitmap", String.valueOf(holder.getPosition())));
                    }
                }
            });
        } else {//显示为可加号
            holder.iv_video.setVisibility(View.GONE);
            // Clears the foreground image so the background drawable set below is what the tile
            // shows.
            holder.imageView.setImageDrawable(null);
            switch (type) {
                case MINE:
                    holder.imageView.setBackgroundResource(R.drawable.update_picture);
                    // On the own profile the tile runs the click handler carried by the album item
                    // itself.
                    holder.imageView.setOnClickListener(item.onclick);
                    break;
                case OTHER:
                    holder.imageView.setBackgroundResource(R.drawable.update_yaopicture);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgentUtil.onEvent(mContext, "um_Personal_visit_picture");//查看相册邀请
                            //查看图册邀请
                            HttpService.inviteMessage(userInfoID, 1, null);
                        }
                    });
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        return vUserAlbumList.size();
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView, iv_video;

        public ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
        }
    }
}
