/*
 * Shows a list of image URLs as a grid of thumbnails in a RecyclerView and opens a full-screen
 * preview when one is tapped. The constructor wraps each URL in a UserPhotoDomain once, so every
 * click hands the same photo list to PreviewNormalActivity together with the tapped index. Binding
 * picks the thumbnail query by file extension and shows or hides the gif marker to match.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.profile.UserPhotoDomain;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;

import java.util.ArrayList;
import java.util.List;

public class DynamicImageAdapter extends RecyclerView.Adapter<DynamicImageAdapter.ImageHolder> {

    /**
     * Image URLs from the caller; the item count and each bound position index into this list.
     */
    private List<String> names;

    private Context mContext;

    /**
     * One UserPhotoDomain per name, in the same order, built only in the constructor, so later
     * changes to names are not reflected here.
     */
    private ArrayList<UserPhotoDomain> photoDomains;

    public DynamicImageAdapter(List<String> names, Context mContext) {
        this.names = names;
        this.mContext = mContext;
        photoDomains = new ArrayList<>();
        for(String name : names){
            photoDomains.add(new UserPhotoDomain(name));
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_dynamic_grid, parent, false);
        ImageHolder holder = new ImageHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, final int position) {
        String imgUrl = names.get(position);
        // Only ".gif" and ".GIF" endings count, so a name ending in ".Gif" takes the other branch.
        // Both branches ask for a 242 by 242 fill resize; gifs also request jpg format, so the
        // grid shows a still frame while the marker flags the animation.
        if (imgUrl.endsWith(".gif") || imgUrl.endsWith(".GIF")) {
            holder.tv_gif_icon.setVisibility(View.VISIBLE);
            BitmapHelp.display(mContext, holder.iv_img, MyViewTool.imagePath(imgUrl, "?x-oss-process=image/resize,m_fill,h_242,w_242/format,jpg"));
        } else {
            // The marker is hidden explicitly because a recycled holder may still show it from an
            // earlier gif row.
            holder.tv_gif_icon.setVisibility(View.GONE);
            BitmapHelp.display(mContext, holder.iv_img, MyViewTool.imagePath(imgUrl, "?x-oss-process=image/resize,m_fill,h_242,w_242"));
        }
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(UiUtils.getContext(), PreviewNormalActivity.class);
                intent2.putExtra("extra_current_photolist", photoDomains);
                // position is the final value captured at bind time; the preview gets the whole
                // list and starts at this index.
                intent2.putExtra("extra_current_position", position);
                IntentTool.startActivity(intent2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView iv_img;
        private View tv_gif_icon;

        public ImageHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_gif_icon = itemView.findViewById(R.id.tv_gif_icon);
        }
    }
}
