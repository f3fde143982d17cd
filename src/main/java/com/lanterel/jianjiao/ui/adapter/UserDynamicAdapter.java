/*
 * Renders a list of PersonDynamicDomain posts into rows built from R.layout.item_user_dynamic.
 * Each row shows a date column, an optional topic header, text that collapses to six lines, one
 * media block (video, voice, a single image or an image grid), an address, a distance and view,
 * comment and praise counts. setData replaces the list, and getView rebuilds a row from it,
 * reusing inflated views through a ViewHolder stored as the row's tag. Taps on the topic, image,
 * video or row stop any playing voice and then open another activity through IntentTool. The
 * praise icon posts to the server and updates the shared PersonDynamicDomain. Voice playback goes
 * through the MediaPlayerUtil and VoiceAnimateUtil singletons, and the static Voiceposition
 * records the playing position for every instance of the adapter.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.DownloadManager;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.MediaPlayerUtil;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.comm.tools.VoiceAnimateUtil;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.base.UserDynamicTimeDomain;
import com.lanterel.jianjiao.domain.base.VoiceFileDomain;
import com.lanterel.jianjiao.domain.profile.PersonDynamicDomain;
import com.lanterel.jianjiao.domain.profile.UserDynamicDomain;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.home.TopicDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.dynamic.DynamicDefineActivity;
import com.lanterel.jianjiao.ui.activity.video.VideoPlayerActivity;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.tool.BaiduDistanceTool;
import com.galbefen.sdk.tool.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows hide the author header views (avatar, nickname, post time, age and sex) and
 * show only the post body, date and counts. getCount returns 0 until setData supplies a list, but
 * getItem and getView index mData directly.
 */
public class UserDynamicAdapter extends BaseAdapter {

    /**
     * Used for image loading, analytics events and the intents that open the topic page.
     */
    Context mContext;
    boolean isSelf;
    /*语音动画位置
    */
    public static int Voiceposition = -1;
    /**
     * Resets the static Voiceposition so a new adapter does not treat a position recorded by an
     * earlier adapter as the one playing. Because the field is static, this also affects any other
     * live instance.
     */
    public UserDynamicAdapter(Context ct, boolean isSelf) {
        this.mContext = ct;
        this.isSelf = isSelf;
        Voiceposition = -1;
    }

    /**
     * Held by reference as passed to setData. A null list counts as zero rows.
     */
    List<PersonDynamicDomain> mData;

    /**
     * Swaps the backing list and asks the attached list view to rebind its visible rows. Passing
     * null empties the list.
     */
    public void setData(List<PersonDynamicDomain> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow row order rather than particular posts.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row inflates the layout and caches every child lookup in a ViewHolder kept as the
        // view's tag. A recycled row only reads that tag back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_dynamic, null);
            holder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
            holder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tv_ms = (TextView) convertView.findViewById(R.id.tv_ms);
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ll_sex = (LinearLayout) convertView.findViewById(R.id.ll_sex);
            holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.tv_ages = (TextView) convertView.findViewById(R.id.tv_ages);

            holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
            holder.iv_huati_icon = (ImageView) convertView.findViewById(R.id.iv_huati_icon);
            holder.tv_anonymous = (TextView) convertView.findViewById(R.id.tv_anonymous);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_expand = (TextView) convertView.findViewById(R.id.tv_expand);
            holder.ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.rel_data = (RelativeLayout) convertView.findViewById(R.id.rel_data);
            holder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);

            holder.tv_praise_count = (TextView) convertView.findViewById(R.id.tv_praise_count);
            holder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
            holder.tv_reply_count = (TextView) convertView.findViewById(R.id.tv_reply_count);
            holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
            holder.recyclerview = (RecyclerView) convertView.findViewById(R.id.recyclerview);

            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.rl_only_one_img = convertView.findViewById(R.id.rl_only_one_img);
            holder.tv_gif_icon = convertView.findViewById(R.id.tv_gif_icon);

            holder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);

            holder.ll_voice = (RelativeLayout) convertView.findViewById(R.id.ll_voice);
            holder.ll_voice_bg = (LinearLayout) convertView.findViewById(R.id.ll_voice_bg);
            holder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
            holder.view1 = convertView.findViewById(R.id.view1);
            holder.iv_load = (ImageView) convertView.findViewById(R.id.iv_load);
            holder.iv_load_white = (ImageView) convertView.findViewById(R.id.iv_load_white);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three date views are made visible first, since the previous item bound to this
        // recycled row may have hidden some of them.
        holder.tv_year.setVisibility(View.VISIBLE);
        holder.tv_month.setVisibility(View.VISIBLE);
        holder.tv_day.setVisibility(View.VISIBLE);
        // getTimeByDomain splits CreateDate into the year, month, day, hour and min fields read
        // below.
        UserDynamicTimeDomain domain = FormatTool.getTimeByDomain(mData.get(position).UserDynamic.CreateDate);
        holder.tv_year.setText(domain.year + "");
        holder.tv_month.setText(domain.month + "/");
        // The month is zero-padded and followed by a slash, while the day is not padded. Month 3
        // and day 7 display as "03/" and "7".
        if (domain.month < 10) {
            holder.tv_month.setText("0" + domain.month + "/");
        }
        holder.tv_day.setText(domain.day + "");
        String hour = domain.hour + "";
        String min = domain.min + "";
        // Hour 9 and minute 5 become "09:05".
        if (domain.hour < 10) {
            hour = "0" + hour;
        }
        if (domain.min < 10) {
            min = "0" + min;
        }
        holder.tv_ms.setText(hour + ":" + min);
        // 与上一条（首条与当前时间）同日期时隐藏日期
        UserDynamicTimeDomain fordomain;
        // The first row is compared with the current time and every later row with the previous
        // item's CreateDate. A date part is therefore shown only when it differs from the one
        // above it.
        if (position == 0) {
            fordomain = FormatTool.getTimeByDomain(MyViewTool.getCurrentTime());
        } else {
            fordomain = FormatTool.getTimeByDomain(mData.get(position - 1).UserDynamic.CreateDate);
        }
        // Same year hides the year, and same month keeps the month visible. Same day as well hides
        // both month and day, so the row shows only the time. For position 0 on the current day,
        // the month view shows 今天 instead. A different year leaves all three visible.
        if (fordomain.year == domain.year) {
            holder.tv_year.setVisibility(View.GONE);
            if (fordomain.month == domain.month) {
                holder.tv_month.setVisibility(View.VISIBLE);
                if (fordomain.day == domain.day) {
                    holder.tv_month.setVisibility(View.GONE);
                    holder.tv_day.setVisibility(View.GONE);
                    if (position == 0) {
                        holder.tv_day.setVisibility(View.GONE);
                        holder.tv_month.setVisibility(View.VISIBLE);
                        holder.tv_month.setText("今天");
                    }
                }
            }
        }

        //发帖时间
        holder.tv_time.setVisibility(View.GONE);
        //头像
        holder.iv_avatar.setVisibility(View.GONE);
        //昵称
        holder.tv_nickname.setVisibility(View.GONE);
        //年龄性别
        holder.ll_sex.setVisibility(View.GONE);


        // The listeners and the posted Runnable capture this holder. A recycled row may be rebound
        // to another item before they run.
        final ViewHolder holder1 = holder;
        // The click handlers act on the item captured here, which is the item bound in this call.
        final PersonDynamicDomain personDynamicDomain = mData.get(position);
        if (personDynamicDomain.UserDynamic.IsAnonymous) {
            holder.tv_anonymous.setVisibility(View.VISIBLE);
        } else {
            holder.tv_anonymous.setVisibility(View.GONE);
        }
        // With a topic, the header shows its title and icon. A tap stops voice playback and its
        // animation, logs the um_dynamic_topic event and opens TopicDetailActivity with the topic
        // Id under "_id".
        if (personDynamicDomain.UserTopic != null) {
            holder.ll_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(personDynamicDomain.UserTopic.Title);
            BitmapHelp.display(mContext, holder.iv_huati_icon, personDynamicDomain.UserTopic.Img, R.drawable.dt_video);
            holder.tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaPlayerUtil.getInstance().stopMediaplayer();
                    VoiceAnimateUtil.getInstance().stopAnim(holder1.iv_voice);
                    MobclickAgentUtil.onEvent(mContext, "um_dynamic_topic");
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("_id", personDynamicDomain.UserTopic.Id);
                    IntentTool.startActivity(intent);
                }
            });
        } else {
            holder.ll_title.setVisibility(View.GONE);
        }


        // Content is a JSON string parsed into UserDynamicDomain, which supplies Text, Image,
        // Type, Video and Voice. The result is dereferenced at once, so Content has to parse to a
        // non-null object.
        UserDynamicDomain userDynamicDomain = GsonUtil.toDomain(personDynamicDomain.UserDynamic.Content, UserDynamicDomain.class);

        // The button is hidden and the line limit removed before measuring. That way getLineCount
        // in the posted Runnable counts the full text, not the limit left by a recycled row.
        holder.tv_expand.setVisibility(View.GONE);
        holder.tv_content.setMaxLines(Integer.MAX_VALUE);
        if (TextUtils.isEmpty(userDynamicDomain.Text)) {
            holder.tv_content.setVisibility(View.GONE);
        } else {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(FormatTool.getExpressionString(mContext, userDynamicDomain.Text, 0));
            // Tag 1 means collapsed and tag 2 means expanded. The expand listener reads this tag,
            // and the button is only shown in this non-empty-text branch.
            holder.tv_expand.setTag(1);
            holder.tv_expand.setText("展开");
            // The line count is only known after layout, so the check is posted to the view's
            // queue. Text over six lines shows the 展开 button and is clipped to six. Text wrapping
            // to nine lines shows six lines plus the button, while four lines show in full.
            holder.tv_content.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = holder1.tv_content.getLineCount();
                    if (lineCount > 6) {
                        holder1.tv_expand.setVisibility(View.VISIBLE);
                        holder1.tv_content.setMaxLines(6);
                    } else {
                        holder1.tv_content.setMaxLines(6);
                    }
                }
            });
        }

        // Each tap flips between the two states. Tag 1 removes the limit, shows 收起 and stores 2.
        // Any other tag restores six lines, shows 展开 and stores 1. requestLayout lets the list
        // re-measure the row height.
        holder.tv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) holder1.tv_expand.getTag();
                if (tag == 1) {
                    holder1.tv_expand.setText("收起");
                    holder1.tv_content.setMaxLines(Integer.MAX_VALUE);
                    holder1.tv_content.requestLayout();
                    holder1.tv_expand.setTag(2);
                } else {
                    holder1.tv_content.setMaxLines(6);
                    holder1.tv_content.requestLayout();
                    holder1.tv_expand.setText("展开");
                    holder1.tv_expand.setTag(1);
                }
            }
        });

        // Counts the image URLs, treating a null list as 0. The switch below picks the media
        // layout from this count.
        int numColumns;
        if (userDynamicDomain.Image == null) {
            numColumns = 0;
        } else {
            numColumns = userDynamicDomain.Image.size();
        }

        // Every media view is hidden first, so only the branch taken below shows its own views.
        holder.iv_video.setVisibility(View.GONE);
        holder.tv_gif_icon.setVisibility(View.GONE);
        holder.ll_voice.setVisibility(View.GONE);
        holder.rl_only_one_img.setVisibility(View.GONE);

        // Zero images falls back to Type, one image uses the single-image frame, and four images
        // use two columns. Any other count (2, 3, 5 and up) uses three columns. Four images give a
        // 2×2 grid, while five give rows of three and two.
        switch (numColumns) {
            case 0:
                // For a video, default_head is set before MyViewTool.setVideoPre receives the view
                // and Video.Url. This stops the recycled row's old bitmap from showing in the
                // meantime. Video is dereferenced here, so a "video" post needs one.
                if ("video".equals(userDynamicDomain.Type)) {
                    holder.recyclerview.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.VISIBLE);
                    holder.rl_only_one_img.setVisibility(View.VISIBLE);
                    holder.iv_video.setVisibility(View.VISIBLE);
                    holder.iv_img.setImageResource(R.drawable.default_head);
                    MyViewTool.setVideoPre(mContext, holder.iv_img, userDynamicDomain.Video.Url);
                } else if ("voice".equals(userDynamicDomain.Type)) {
                    holder.recyclerview.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.ll_voice.setVisibility(View.VISIBLE);
                } else {
                    holder.recyclerview.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.rl_only_one_img.setVisibility(View.GONE);
                }
                break;
            case 1:
                holder.recyclerview.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.rl_only_one_img.setVisibility(View.VISIBLE);
                // The GIF check is case-sensitive and accepts only ".gif" or ".GIF". Both branches
                // request a 242×242 fill-resized image through the query string. The GIF branch
                // also asks for jpg format and shows the GIF badge instead.
                String imgUrl = userDynamicDomain.Image.get(0);
                if (imgUrl.endsWith(".gif") || imgUrl.endsWith(".GIF")) {
                    holder.tv_gif_icon.setVisibility(View.VISIBLE);
                    BitmapHelp.display(mContext, holder.iv_img, MyViewTool.imagePath(imgUrl, "?x-oss-process=image/resize,m_fill,h_242,w_242/format,jpg"));
                } else {
                    holder.tv_gif_icon.setVisibility(View.GONE);
                    BitmapHelp.display(mContext, holder.iv_img, MyViewTool.imagePath(imgUrl, "?x-oss-process=image/resize,m_fill,h_242,w_242"));
                }
                break;
            case 4:
                //2列,瀑布流
                holder.recyclerview.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.rl_only_one_img.setVisibility(View.GONE);
                // Every bind creates a new layout manager and DynamicImageAdapter, replacing
                // whatever a recycled row held.
                holder.recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                holder.recyclerview.setAdapter(new DynamicImageAdapter(userDynamicDomain.Image, mContext));
                break;
            default:
                //三列
                holder.recyclerview.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.rl_only_one_img.setVisibility(View.GONE);
                holder.recyclerview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                holder.recyclerview.setAdapter(new DynamicImageAdapter(userDynamicDomain.Image, mContext));
                break;
        }

        // iv_img is visible only for the video case and the single-image case. A video opens
        // VideoPlayerActivity with its Md5 and Url. Otherwise the first image opens in
        // PreviewNormalActivity at position 0 with empty titles.
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder1.iv_voice);
                if ("video".equals(userDynamicDomain.Type)) {
                    Intent in = new Intent(UiUtils.getContext(), VideoPlayerActivity.class);
                    in.putExtra("EXTRA_MD5", userDynamicDomain.Video.Md5);
                    in.putExtra("EXTRA_URL", userDynamicDomain.Video.Url);
                    IntentTool.startActivity(in);
                } else {
                    Intent intent = new Intent(UiUtils.getContext(), PreviewNormalActivity.class);
                    intent.putExtra("extra_current_photolist", UITool.getPhotoInfo(userDynamicDomain.Image.get(0)));
                    intent.putExtra("extra_current_position", 0);
                    intent.putExtra("extra_title", "");
                    intent.putExtra("extra_title_back", "");
                    IntentTool.startActivity(intent);
                }
            }
        });
        // The play icon opens the player only when Video is present.
        holder.iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder1.iv_voice);
                if (userDynamicDomain.Video != null) {
                    Intent in = new Intent(UiUtils.getContext(), VideoPlayerActivity.class);
                    in.putExtra("EXTRA_MD5", userDynamicDomain.Video.Md5);
                    in.putExtra("EXTRA_URL", userDynamicDomain.Video.Url);
                    IntentTool.startActivity(in);
                }
            }
        });
        //语音
        if (personDynamicDomain.UserInfo.Sex == 1) {
            // Sex 1 selects the 9eb9f7 background and any other value the ffa4cf one. The same Sex
            // value chooses the loading drawable in playerVoice.
            holder.ll_voice_bg.setBackgroundResource(R.drawable.shape_round_9eb9f7);
        } else {
            holder.ll_voice_bg.setBackgroundResource(R.drawable.shape_round_ffa4cf);
        }
        // Passes this row's position so playerVoice can compare it with Voiceposition. A post
        // without Voice ignores the tap.
        holder.ll_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDynamicDomain.Voice != null)
                    playerVoice(userDynamicDomain.Voice, holder1, personDynamicDomain.UserInfo.Sex, position);
            }
        });

        // The address row is shown only for a non-empty Address.
        if (TextUtils.isEmpty(personDynamicDomain.UserDynamic.Address)) {
            holder.ll_address.setVisibility(View.GONE);
        } else {
            holder.ll_address.setVisibility(View.VISIBLE);
            holder.tv_address.setText(personDynamicDomain.UserDynamic.Address);
        }
        //计算距离
        holder.tv_distance.setVisibility(View.VISIBLE);
        // The distance is hidden when the author is the logged-in user, though it is still
        // computed and set below.
        if (UserTool.getUser() != null && UserTool.getUser().Id.equals(personDynamicDomain.UserInfo.UserInfoId)) {
            holder.tv_distance.setVisibility(View.GONE);
        }
        // Distance is measured from the post's Lat and Lng to the stored current location. The
        // String result is passed through formatDistance for display.
        CurrentLocationParam location = PreferenceUtil.getInstance().getCurrentLocation();
        String Distance = BaiduDistanceTool.Distance(personDynamicDomain.UserDynamic.Lat, personDynamicDomain.UserDynamic.Lng, location.lat, location.lon);
        holder.tv_distance.setText(FormatTool.formatDistance(Distance));
        // 浏览
        holder.tv_look.setText(personDynamicDomain.UserDynamic.ViewCount + "人浏览");
        //评论
        holder.tv_reply_count.setText(String.valueOf(personDynamicDomain.UserDynamic.CommentCount));
        //赞
        holder.tv_praise_count.setText(String.valueOf(personDynamicDomain.UserDynamic.PraiseCount));

        // An already praised post shows the filled icon and takes no taps.
        if (personDynamicDomain.IsPraise) {
            holder.iv_praise.setImageResource(R.drawable.dt_zan_s);
            holder.iv_praise.setClickable(false);
        } else {
            holder.iv_praise.setImageResource(R.drawable.dt_zan_f);
            holder.iv_praise.setClickable(true);
        }
        // Without a logged-in user the tap goes to login. Otherwise the icon is disabled at once
        // so a second tap cannot send another request while this one is pending.
        holder.iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    MobclickAgentUtil.onEvent(mContext, "um_dynamic_praise_1");
                    holder1.iv_praise.setClickable(false);
                    Map<String, Object> hash = new HashMap<String, Object>();
                    hash.put("UserDynamicId", personDynamicDomain.UserDynamic.Id);
                    Http2Service.doPost(String.class, PathHttpApi.API_PRAISE_DYNAMIC, hash, new IHttpCallBack() {
                        @Override
                        public void successCallBack(int what, Object obj) {

                            // On Status 1 the shared model is updated before the tag check. The
                            // praise therefore persists even if this row now shows another item,
                            // and a later bind of that item will show it.
                            BaseDomain<String> baseDomain = (BaseDomain<String>) obj;
                            if (baseDomain.Status == 1) {
                                personDynamicDomain.IsPraise = true;
                                personDynamicDomain.UserDynamic.PraiseCount++;
                            }
                            // The tag holds the item last bound to this row, compared by identity.
                            // If the row was recycled while the request ran, its views belong to
                            // another item and are left alone.
                            if (holder1.iv_praise.getTag() != personDynamicDomain) {
                                return;
                            }
                            if (baseDomain.Status == 1) {
                                holder1.iv_praise.setImageResource(R.drawable.dt_zan_s);
                                // The count text comes from the server's Data rather than from the
                                // local increment.
                                holder1.tv_praise_count.setText(baseDomain.Data);
                                holder1.iv_praise.setClickable(false);
                            } else {
                                holder1.iv_praise.setImageResource(R.drawable.dt_zan_f);
                                holder1.iv_praise.setClickable(true);
                            }
                        }

                        @Override
                        public void errorCallBack(int errorCode, int what, Object obj) {
                            // Uses the same recycled-row check as the success path, then
                            // re-enables the icon.
                            if (holder1.iv_praise.getTag() != personDynamicDomain) {
                                return;
                            }
                            holder1.iv_praise.setBackgroundResource(R.drawable.dt_zan_f);
                            holder1.iv_praise.setClickable(true);
                        }
                    });
                }
            }
        });
        // Both praise callbacks compare against this tag.
        holder.iv_praise.setTag(personDynamicDomain);
        // setOnClickListener makes a view clickable, so this restores the non-clickable state for
        // praised posts after the listener is set above.
        holder.iv_praise.setClickable(!personDynamicDomain.IsPraise);

        // A tap anywhere else on the row stops voice playback and opens DynamicDefineActivity with
        // the post Id under "extra_id".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder1.iv_voice);
                Intent intent = new Intent(mContext, DynamicDefineActivity.class);
                intent.putExtra("extra_id", personDynamicDomain.UserDynamic.Id);
                IntentTool.startActivity(intent);
            }
        });
        return convertView;
    }

    // 播放语音
    private void playerVoice(VoiceFileDomain voiceFileDomain, final ViewHolder holder, final int sex, final int position) {
        // Clears this row's loading animation and resets its icon. If a different position is
        // recorded in Voiceposition, current playback stops first. A tap on the same position
        // skips that step and reaches the toggle below.
        holder.iv_voice.clearAnimation();
        holder.iv_voice.setImageResource(R.drawable.icon_startvoice);
        if (Voiceposition > -1) {
            if (position != Voiceposition) {
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                MediaPlayerUtil.getInstance().stopMediaplayer();
            }
        }
        // 有缓存就播放
        if (DownloadManager.checkFileExit(voiceFileDomain.Md5)) {
            // 正在播放
            if (MediaPlayerUtil.getInstance().isPlaying()) {
                // With the clip cached, a tap while audio plays stops it instead of starting
                // another.
                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
            } else {
                // Voiceposition is recorded when playback starts. The animation length is the
                // duration MediaPlayerUtil reports after start.
                MediaPlayerUtil.getInstance().start(voiceFileDomain);
                Voiceposition = position;
                // 动画
                VoiceAnimateUtil.getInstance().voiceAnim(holder.view1, holder.iv_load_white, MediaPlayerUtil.getInstance().getDuration(), holder.iv_voice);
            }
        } else {
            // Without a cached file the clip is downloaded, and the loading icon below is shown
            // until finish replaces it.
            DownloadManager.startUnLoadVoice(voiceFileDomain, new DownloadManager.VoiceDownListener() {
                @Override
                public void finish(String path) {
                    // The loading spinner is cleared whether or not playback follows.
                    holder.iv_voice.clearAnimation();
                    holder.iv_voice.setImageResource(R.drawable.icon_startvoice);
                    // Playback starts only when nothing is playing and the finished path equals
                    // MediaPlayerUtil.MD5Path. The file played is CACHEVIDEO plus MD5Path plus
                    // ".mp4".
                    if (!MediaPlayerUtil.getInstance().isPlaying() && path.equals(MediaPlayerUtil.MD5Path)) {

                        String filePath = PathFile.CACHEVIDEO + MediaPlayerUtil.MD5Path + ".mp4";
                        Voiceposition = position;
                        MediaPlayerUtil.getInstance().start(filePath);
                        // 动画
                        VoiceAnimateUtil.getInstance().voiceAnim(holder.view1, holder.iv_load_white, MediaPlayerUtil.getInstance().getDuration(), holder.iv_voice);
                    }
                }
            });
            // While downloading, the icon shows a rotating oval. Sex 1 uses the ovalboy drawable
            // and any other value the ovalgirl one.
            if (sex == 1) {
                holder.iv_voice.setImageResource(R.drawable.oval_and_ovalboy);
                holder.iv_voice.startAnimation(AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.download_loading_progressbar_anim));
            } else {
                holder.iv_voice.setImageResource(R.drawable.oval_and_ovalgirl);
                holder.iv_voice.startAnimation(AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.download_loading_progressbar_anim));
            }
        }
    }


    /**
     * Caches each child view of one inflated row. Some fields, such as iv_avatar and tv_nickname,
     * are only ever hidden by getView.
     */
    private class ViewHolder {
        //时间
        TextView tv_year, tv_month, tv_day, tv_ms;

        // 头部个人数据
        ImageView iv_avatar;
        TextView tv_nickname, tv_time, tv_ages;
        ImageView iv_sex;
        LinearLayout ll_sex;
        LinearLayout ll_title;
        ImageView iv_huati_icon;
        TextView tv_anonymous, tv_title, tv_content, tv_expand;
        // 地址
        LinearLayout ll_address;
        TextView tv_address;
        //底部数据
        RelativeLayout rel_data;
        TextView tv_look, tv_distance;
        ImageView iv_comment;
        TextView tv_reply_count, tv_praise_count;
        ImageView iv_praise;

        //多个图
        RecyclerView recyclerview;
        //一个图
        ImageView iv_img;
        View rl_only_one_img, tv_gif_icon;

        ImageView iv_video;
        // 语音
        RelativeLayout ll_voice;
        LinearLayout ll_voice_bg;
        ImageView iv_voice, iv_load, iv_load_white;
        View view1;
    }
}
