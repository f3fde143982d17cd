/*
 * Binds NoticeDomain entries into rows of item_kxzcsystem_jajo, with CommonAdapter calling convert
 * once per row with its ViewHolder. Each row shows an image, a formatted creation time, a title
 * and content text. Tapping a row opens WebDetailActivity on the notice's Uri with sharing turned
 * on.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.message.NoticeDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.webview.WebDetailActivity;

import java.util.List;

public class KXZCSystemJajoAdapter extends CommonAdapter<NoticeDomain> {
    public KXZCSystemJajoAdapter(Context mContext) {
        super(mContext, R.layout.item_kxzcsystem_jajo);
    }

    @Override
    public void setData(List<NoticeDomain> list) {
        // The list reference is replaced, not copied, and notifyDataSetChanged then makes the list
        // view redraw from the new data.
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public void convert(final ViewHolder holder, final NoticeDomain item) {
        ImageView iv_img = (ImageView) holder.findView(R.id.iv_img);
        BitmapHelp.display(mContext, iv_img, item.Image);
        holder.setText(R.id.tv_time, FormatTool.getBusinessTime(item.CreateDate))
                 .setText(R.id.tv_title, item.Title)
                 .setText(R.id.tv_content, item.Content);

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows with a null or empty Uri do nothing on tap, since TextUtils.isEmpty treats
                // both cases as empty.
                if (!TextUtils.isEmpty(item.Uri)) {
                    Intent i = new Intent(UiUtils.getContext(), WebDetailActivity.class);

                    i.putExtra("webviewurl", item.Uri);
                    i.putExtra("extra_share", true);
                    i.putExtra("extra_sharedomain", item.ShareType);

                    // The intent is built with UiUtils.getContext() but started through the static
                    // BaseFragmentActivity.activity.
                    BaseFragmentActivity.activity.startActivity(i);
                }
            }
        });

    }
}
