/*
 * Binds album tiles for a profile grid, drawing each VUserAlbum as an add or invite tile, a
 * resized photo, or a video preview depending on its Type. The TYPE passed in picks the
 * placeholder tile's look and action, and it also picks which profile activity receives tap events
 * over EventBus.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.view.View;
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

/**
 * 我的相册数据适配器
 */
public class ProfileAlbumAdapter extends CommonAdapter<VAlbums.VUserAlbum> {

    /**
     * Profile owner whose id goes with the photo invite sent from the OTHER placeholder tile.
     */
    private String userInfoID;

    public enum TYPE {
        MINE,
        OTHER
    }

    private TYPE type;

    public ProfileAlbumAdapter(Context mContext, TYPE type, String userInfoID) {
        super(mContext, R.layout.item_pic_65);
        this.type = type;
        this.userInfoID = userInfoID;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged.
     */
    @Override
    public void setData(List<VAlbums.VUserAlbum> data) {
        mData = data;
    }

    @Override
    public void convert(final ViewHolder holder, final VAlbums.VUserAlbum item) {

        final ImageView imageView = holder.findView(R.id.imageView);
        // Type 3 is the placeholder tile; clearing the drawable removes any photo left in a
        // recycled view, so only the background resource shows.
        if (item.Type == 3) {
            holder.findView(R.id.iv_video).setVisibility(View.GONE);
            imageView.setImageDrawable(null);

            switch (type) {
                case MINE://自己加号上传照片

                    imageView.setBackgroundResource(R.drawable.update_picture);
                    // The click action comes from the data item itself rather than from the
                    // adapter.
                    imageView.setOnClickListener(item.onclick);
                    break;
                case OTHER:
                    imageView.setBackgroundResource(R.drawable.update_yaopicture);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgentUtil.onEvent(mContext, "um_Personal_visit_picture");
                            HttpService.inviteMessage(userInfoID, 1, null);
                        }
                    });
                    break;
            }
        } else {
            // Type 1 is a photo, requested as a 242 by 242 fill crop through the URL suffix; any
            // other Type besides 3 is treated as a video, with a preview frame and the video
            // marker shown.
            if (item.Type == 1) {
                holder.findView(R.id.iv_video).setVisibility(View.GONE);
                BitmapHelp.display(mContext, imageView, MyViewTool.imagePath(item.Url, "?x-oss-process=image/resize,m_fill,h_242,w_242"), R.drawable.default_head);
            } else {
                holder.findView(R.id.iv_video).setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.default_head);
                MyViewTool.setVideoPre(UiUtils.getContext(), imageView, item.Url);
            }
            // Tapping posts the tile's current adapter position as a string under the key Bitmap,
            // addressed to the Other or Mine profile activity according to type.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == TYPE.OTHER) {
                        EventBus.getDefault().post(new EventMessage<String>(OtherProfileActivity.class,"Bitmap",holder.getPosition()+""));
                    } else {
                        EventBus.getDefault().post(new EventMessage<String>(MineProfileActivity.class,"Bitmap",holder.getPosition()+""));
                    }
                }
            });
        }
    }

}
