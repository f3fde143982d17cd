/*
 * Fills a grid of gif stickers for chat: each cell shows a still thumbnail and a description, a
 * quick tap sends the sticker through ChatViewNew, and a hold opens a popup that plays the
 * animated gif. The touch listener and the popup helpers share the adapter-wide fields time and
 * window, so one press timestamp and at most one popup serve all cells. The popup opens from MOVE
 * events once a press lasts over 300 ms and closes on UP or CANCEL.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.emotion.VIMFaceItem;
import com.lanterel.jianjiao.tencentim.impresentation.viewfeatures.ChatViewNew;

import java.util.List;

public class EmotionGifAdapter extends CommonAdapter<VIMFaceItem> {

    ChatViewNew chatView;
    PopupWindow window;
    /**
     * Time in ms of the latest ACTION_DOWN on any cell; later events compare against it to tell a
     * tap from a hold.
     */
    long        time = 0;

    public EmotionGifAdapter(Context mContext, ChatViewNew chatView) {
        super(mContext, R.layout.item_emotion_gif);
        this.chatView = chatView;
    }

    @Override
    public void setData(List<VIMFaceItem> data) {
        // Replaces the backing list reference and redraws; the list is not copied.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void convert(final ViewHolder holder, final VIMFaceItem item) {
        final ImageView iv_gif = (ImageView) holder.findView(R.id.iv_gif);
        // The jpg format request makes the grid thumbnail a still frame; the animated version
        // appears only in the popup.
        BitmapHelp.display(mContext, iv_gif, MyViewTool.imagePath(item.Img, "?x-oss-process=image/resize,m_fill,h_242,w_242/format,jpg"));
        iv_gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final ImageView iv_trans = (ImageView) holder.findView(R.id.iv_trans);
        holder.setText(R.id.tv_desc, item.Description);

        // a short tap sends the gif, a long press shows a preview popup
        iv_gif.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        time = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        iv_trans.setVisibility(View.GONE);
                        dismissPop();
                        long ct = System.currentTimeMillis();
                        // Example: DOWN at 1000 ms and UP at 1250 ms gives 250, under 300, so the
                        // gif is sent; UP at 1400 ms only closes the preview. A press of exactly
                        // 300 ms neither sends nor opens a popup, since MOVE needs more than 300.
                        if(ct - time < 300){
                            chatView.sendGif(item.Img, item.Description);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // MOVE events keep arriving during a hold, so after 300 ms the popup is
                        // opened only when no window is already showing.
                        if(System.currentTimeMillis() - time > 300 && (window == null || !window.isShowing())){
                            iv_trans.setVisibility(View.VISIBLE);
                            showRedPackPopDialog(mContext, iv_gif, item.Img, holder.getPosition());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        iv_trans.setVisibility(View.GONE);
                        dismissPop();
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this listener.
                return false;
            }
        });
    }

    /**
     * Acts as a toggle: a popup already showing is closed and nothing new opens; otherwise a popup
     * playing the gif at url is inflated and anchored to the tapped cell.
     */
    private void showRedPackPopDialog(Context context, ImageView iv_gif, String url, int positon){
        if(window != null && window.isShowing()){
            window.dismiss();
        }else{
            View view = View.inflate(mContext, R.layout.pop_emotion, null);
            ImageView iv_pop_emotion = (ImageView) view.findViewById(R.id.iv_pop_emotion);

            BitmapHelp.displayGif(context, iv_pop_emotion, url);
            window = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            window.setTouchable(true);
            // A non-null background is set together with outside-touchable so a touch outside the
            // popup dismisses it.
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setOutsideTouchable(true);
            // The test matches positon 3, 7, 11 and so on; those popups shift 124 dp left, and
            // every popup is raised 237 dp from the anchor's bottom edge so it sits above the
            // cell.
            if((positon + 1)%4 == 0) { // 右边处理
                window.showAsDropDown(iv_gif, -UiUtils.dip2px(124), -UiUtils.dip2px(237));
            }else{
                window.showAsDropDown(iv_gif, 0, -UiUtils.dip2px(237));
            }
        }
    }

    /**
     * Does nothing when no popup was created or it is already hidden.
     */
    private void dismissPop() {
        if(window != null && window.isShowing()){
            window.dismiss();
        }
    }
}
