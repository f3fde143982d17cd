/*
 * Binds a list of PersonDynamicDomain feed entries to rows of a BaseAdapter list. setData swaps in
 * the list and refreshes the rows. getView inflates a row or reuses one, caches its views in a
 * ViewHolder, and fills in author info, topic, text, media, address, distance and counters. It
 * also attaches click listeners that open the profile, topic, video, image preview or detail
 * screens, and most of them first stop the shared MediaPlayerUtil player and voice animation.
 * Voice taps go through playerVoice, which uses the static Voiceposition to tell whether another
 * row's voice was started before. Likes are posted to the server, and the outcome is sent to
 * HomeDynamicFragment through EventBus.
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
import android.view.animation.Animation;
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
import com.lanterel.jianjiao.domain.base.VoiceFileDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.PersonDynamicDomain;
import com.lanterel.jianjiao.domain.profile.UserDynamicDomain;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.home.HomeDynamicFragment;
import com.lanterel.jianjiao.ui.activity.home.TopicDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.dynamic.DynamicDefineActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;
import com.lanterel.jianjiao.ui.activity.video.VideoPlayerActivity;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.tool.BaiduDistanceTool;
import com.galbefen.sdk.tool.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页的列表adapter
 */
public class HomeDynamicAdapter extends BaseAdapter {

    /**
     * Feed entries, held by reference exactly as passed to setData. It is null until setData runs,
     * and getCount treats null as an empty list.
     */
    private List<PersonDynamicDomain> list;

    /**
     * Used for image loading, analytics events and the profile, topic and detail intents. The
     * video and preview intents use UiUtils.getContext() instead.
     */
    private Context mContext;

    /**
     * List position of the row whose voice was last started by playerVoice, or -1 if none has
     * started. The field is static, so every adapter instance shares it.
     */
    public static int Voiceposition = -1;

    public HomeDynamicAdapter(Context mContext) {
        this.mContext = mContext;
        // Resetting here stops a position carried over from an earlier adapter's list from being
        // compared against rows of this one.
        Voiceposition = -1;
    }

    /**
     * Keeps the caller's list reference and asks the list to rebind all rows. Passing null empties
     * the list.
     */
    public void setData(List<PersonDynamicDomain> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so it relies on the list view asking only for positions below
        // getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and do not stay with an entry
        // across setData calls.
        return position;
    }

    @Override
    public View getView(final int position, View vi, final ViewGroup parent) {
        final ViewHolder holder;
        if (vi == null) {
            holder = new ViewHolder();
            // Inflated without attaching to the parent. The ViewHolder built below is stored as
            // the view's tag so that recycled rows skip every findViewById.
            vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_img, null);
            holder.iv_avatar = vi.findViewById(R.id.iv_avatar);
            holder.tv_nickname = vi.findViewById(R.id.tv_nickname);
            holder.tv_time = vi.findViewById(R.id.tv_time);
            holder.ll_sex = vi.findViewById(R.id.ll_sex);
            holder.iv_sex = vi.findViewById(R.id.iv_sex);
            holder.tv_ages = vi.findViewById(R.id.tv_ages);
            holder.ll_title = vi.findViewById(R.id.ll_title);
            holder.tv_title = vi.findViewById(R.id.tv_title);

            holder.tv_content = vi.findViewById(R.id.tv_content);
            holder.tv_expand = vi.findViewById(R.id.tv_expand);

            holder.ll_address = vi.findViewById(R.id.ll_address);
            holder.tv_address = vi.findViewById(R.id.tv_address);

            holder.rel_data = vi.findViewById(R.id.rel_data);
            holder.tv_look = vi.findViewById(R.id.tv_look);
            holder.tv_distance = vi.findViewById(R.id.tv_distance);
            holder.tv_praise_count = vi.findViewById(R.id.tv_praise_count);
            holder.iv_praise = vi.findViewById(R.id.iv_praise);
            holder.tv_reply_count = vi.findViewById(R.id.tv_reply_count);
            holder.iv_comment = vi.findViewById(R.id.iv_comment);

            holder.iv_huati_icon = vi.findViewById(R.id.iv_huati_icon);
            holder.recyclerview = vi.findViewById(R.id.recyclerview);
            holder.iv_img = vi.findViewById(R.id.iv_img);
            holder.rl_only_one_img = vi.findViewById(R.id.rl_only_one_img);
            holder.tv_gif_icon = vi.findViewById(R.id.tv_gif_icon);
            holder.iv_video = vi.findViewById(R.id.iv_video);
            holder.iv_vedio_img = vi.findViewById(R.id.iv_vedio_img);
            holder.ll_voice = vi.findViewById(R.id.ll_voice);
            holder.ll_voice_bg = vi.findViewById(R.id.ll_voice_bg);
            holder.iv_voice = vi.findViewById(R.id.iv_voice);
            holder.view1 = vi.findViewById(R.id.view1);

            holder.iv_load = vi.findViewById(R.id.iv_load);
            holder.iv_load_white = vi.findViewById(R.id.iv_load_white);
            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // Read fresh on each bind. Each listener below captures this entry and this holder, and
        // every bind replaces all of them, so a recycled row never acts on its previous entry.
        final PersonDynamicDomain personDynamicDomain = list.get(position);

        // The resize suffix asks the image server for a 166x166 filled thumbnail of HeadImg, and
        // R.drawable.hendpic stands in until it loads.
        BitmapHelp.display(mContext, holder.iv_avatar, MyViewTool.imagePath(personDynamicDomain.UserInfo.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至个人主页
                MediaPlayerUtil.getInstance().stopMediaplayer();
                // Stops any playing voice and its animation before leaving for the author's
                // profile, which is opened with UserInfoId under "extra_id".
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                Intent intent = new Intent(mContext, ProfileTransparentActivity.class);
                intent.putExtra("extra_id", personDynamicDomain.UserInfo.UserInfoId);
                IntentTool.startActivity(intent);
            }
        });
        holder.tv_nickname.setText(personDynamicDomain.UserInfo.NickName);

        holder.tv_time.setText(FormatTool.getBusinessTime(personDynamicDomain.UserDynamic.CreateDate));

        MyViewTool.setSexBackGround(holder.ll_sex, holder.iv_sex, personDynamicDomain.UserInfo.Sex);
        // Sex 1 gets one voice-bubble background, and every other value, including 0 or unknown
        // codes, gets the other.
        if (personDynamicDomain.UserInfo.Sex == 1) {
            holder.ll_voice_bg.setBackgroundResource(R.drawable.shape_round_9eb9f7);
        } else {
            holder.ll_voice_bg.setBackgroundResource(R.drawable.shape_round_ffa4cf);
        }
        // Age is an int, so String.valueOf is needed: setText(int) would treat the number as a
        // string resource id.
        holder.tv_ages.setText(String.valueOf(personDynamicDomain.UserInfo.Age));

        // Hidden first and then shown only for IsVideo authors, so a recycled row cannot keep the
        // marker from an earlier entry.
        holder.iv_vedio_img.setVisibility(View.GONE);
        if (personDynamicDomain.UserInfo.IsVideo) {
            holder.iv_vedio_img.setVisibility(View.VISIBLE);
        }
        // The topic row appears only when UserTopic is present. Tapping its title logs an
        // analytics event and opens TopicDetailActivity with the topic Id under "_id".
        if (personDynamicDomain.UserTopic != null) {
            BitmapHelp.display(mContext, holder.iv_huati_icon, personDynamicDomain.UserTopic.Img, R.drawable.dt_video);
            holder.ll_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(personDynamicDomain.UserTopic.Title);
            holder.tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转至话题详情页
                    MediaPlayerUtil.getInstance().stopMediaplayer();
                    VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                    MobclickAgentUtil.onEvent(mContext, "um_dynamic_topic");
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("_id", personDynamicDomain.UserTopic.Id);
                    IntentTool.startActivity(intent);
                }
            });
        } else {
            holder.ll_title.setVisibility(View.GONE);
        }

        // The post's Content field is a JSON string, and it is parsed again on every bind. Text,
        // Image, Type, Video and Voice all come from this parsed object.
        final UserDynamicDomain userDynamicDomain = GsonUtil.toDomain(personDynamicDomain.UserDynamic.Content, UserDynamicDomain.class);
        //设置文字信息
        holder.tv_expand.setVisibility(View.GONE);
        // The expand button and unlimited max lines are reset before measuring, because a recycled
        // row may still be collapsed to 6 lines.
        holder.tv_content.setMaxLines(Integer.MAX_VALUE);
        if (TextUtils.isEmpty(userDynamicDomain.Text)) {
            holder.tv_content.setVisibility(View.GONE);
        } else {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(FormatTool.getExpressionString(mContext, userDynamicDomain.Text, 0));
            // The tag records the toggle state: 1 means collapsed with the expand label, and 2
            // means expanded with the collapse label.
            holder.tv_expand.setTag(1);
            holder.tv_expand.setText("展开");
            // The line count is only known after layout, so the check is posted to run once the
            // TextView is laid out. For example, 9 lines shows the button and clamps the text to
            // 6, while 4 lines also sets 6 but nothing changes visibly and the button stays
            // hidden.
            holder.tv_content.post(new Runnable() {
                public void run() {
                    int lineCount = holder.tv_content.getLineCount();
                    if (lineCount > 6) {
                        holder.tv_expand.setVisibility(View.VISIBLE);
                        holder.tv_content.setMaxLines(6);
                    } else {
                        holder.tv_content.setMaxLines(6);
                    }
                }
            });
        }

        holder.tv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the two tag states. State 1 shows every line and moves to state
                // 2; any other tag clamps back to 6 lines and returns to state 1.
                int tag = (Integer) holder.tv_expand.getTag();
                if (tag == 1) {
                    holder.tv_expand.setText("收起");
                    holder.tv_content.setMaxLines(Integer.MAX_VALUE);
                    // requestLayout makes the row measure again, so the list row grows or shrinks
                    // with the new line limit.
                    holder.tv_content.requestLayout();
                    holder.tv_expand.setTag(2);
                } else {
                    holder.tv_content.setMaxLines(6);
                    holder.tv_content.requestLayout();
                    holder.tv_expand.setText("展开");
                    holder.tv_expand.setTag(1);
                }
            }
        });

        //设置图片信息
        int size = userDynamicDomain.Image == null ? 0 : userDynamicDomain.Image.size();

        // All four optional media views are hidden up front, so each switch case only turns on
        // what it needs and nothing survives from a recycled row.
        holder.iv_video.setVisibility(View.GONE);
        holder.ll_voice.setVisibility(View.GONE);
        holder.tv_gif_icon.setVisibility(View.GONE);
        holder.rl_only_one_img.setVisibility(View.GONE);
        // The layout is chosen by image count. With 0 images, Type decides between video, voice
        // and text only. With 1, a GIF gets the single-image frame and anything else gets a
        // one-column grid. With 4, there are 2 columns (2x2). Every other count uses 3 columns, so
        // 5 images fill one row of 3 and a second row of 2.
        switch (size) {
            case 0:
                if ("video".equals(userDynamicDomain.Type)) {
                    //视频动态
                    holder.recyclerview.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.VISIBLE);
                    holder.rl_only_one_img.setVisibility(View.VISIBLE);
                    holder.iv_video.setVisibility(View.VISIBLE);

                    // A placeholder is set before the video preview loads, so a recycled row
                    // doesn't briefly show its previous image.
                    holder.iv_img.setImageResource(R.drawable.default_head);
                    //设置视频截图
                    MyViewTool.setVideoPre(mContext, holder.iv_img, userDynamicDomain.Video.Url);
                } else if ("voice".equals(userDynamicDomain.Type)) {
                    //语音动态
                    holder.recyclerview.setVisibility(View.GONE);
                    // In a voice post the media area is just the voice bubble. Its tap handler
                    // below calls playerVoice.
                    holder.iv_img.setVisibility(View.GONE);
                    holder.ll_voice.setVisibility(View.VISIBLE);
                } else {
                    //啥都没有
                    holder.recyclerview.setVisibility(View.GONE);
                    // Text-only post: every media container stays hidden.
                    holder.iv_img.setVisibility(View.GONE);
                    holder.rl_only_one_img.setVisibility(View.GONE);
                }
                break;
            case 1:
                //一张图片
                final String url = userDynamicDomain.Image.get(0);
                // The GIF check is a case-sensitive suffix test that accepts only ".gif" or
                // ".GIF". A URL ending in ".Gif" goes to the grid branch.
                if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                    holder.recyclerview.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.VISIBLE);
                    holder.rl_only_one_img.setVisibility(View.VISIBLE);
                    holder.tv_gif_icon.setVisibility(View.VISIBLE);
                    // The suffix requests a 242x242 filled image converted to jpg, and the GIF
                    // badge shown above marks it as animated.
                    BitmapHelp.display(mContext, holder.iv_img, MyViewTool.imagePath(url, "?x-oss-process=image/resize,m_fill,h_242,w_242/format,jpg"));
                } else {
                    holder.tv_gif_icon.setVisibility(View.GONE);
                    holder.recyclerview.setVisibility(View.VISIBLE);
                    holder.iv_img.setVisibility(View.GONE);
                    holder.rl_only_one_img.setVisibility(View.GONE);
                    // The arguments are a span count of 1 and orientation 1, the vertical
                    // constant, so the single image lays out in one column.
                    StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager
                            (1, 1);
                    holder.recyclerview.setLayoutManager(layoutManager);
                    // Each bind creates a new DynamicImageAdapter over this entry's image list.
                    holder.recyclerview.setAdapter(new DynamicImageAdapter(userDynamicDomain.Image, mContext));
                }
                break;
            case 4:
                //四张图片
                holder.recyclerview.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.rl_only_one_img.setVisibility(View.GONE);
                // Two spans in the vertical orientation lay four images out as 2x2.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager
                        (2, 1);
                holder.recyclerview.setLayoutManager(layoutManager);
                holder.recyclerview.setAdapter(new DynamicImageAdapter(userDynamicDomain.Image, mContext));
                break;
            default:
                holder.recyclerview.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.rl_only_one_img.setVisibility(View.GONE);
                // Three spans for 2, 3 and 5 or more images. For example, 3 images fill exactly
                // one row.
                StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager
                        (3, 1);
                holder.recyclerview.setLayoutManager(layoutManager2);
                holder.recyclerview.setAdapter(new DynamicImageAdapter(userDynamicDomain.Image, mContext));
                break;
        }

        //设置图片点击事件
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                if ("video".equals(userDynamicDomain.Type)) {
                    Intent in = new Intent(UiUtils.getContext(), VideoPlayerActivity.class);
                    in.putExtra("EXTRA_MD5", userDynamicDomain.Video.Md5);
                    in.putExtra("EXTRA_URL", userDynamicDomain.Video.Url);
                    IntentTool.startActivity(in);

                } else {
                    //跳转到大图页面
                    Intent intent = new Intent(UiUtils.getContext(), PreviewNormalActivity.class);
                    intent.putExtra("extra_current_photolist", UITool.getPhotoInfo(userDynamicDomain.Image.get(0)));
                    intent.putExtra("extra_current_position", 0);
                    intent.putExtra("extra_title", "");
                    intent.putExtra("extra_title_back", "");
                    IntentTool.startActivity(intent);
                }
            }
        });
        // Play overlay on a video post's preview. It checks for Video before reading Md5 and Url.
        holder.iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                if (userDynamicDomain.Video != null) {
                    Intent in = new Intent(UiUtils.getContext(), VideoPlayerActivity.class);
                    in.putExtra("EXTRA_MD5", userDynamicDomain.Video.Md5);
                    in.putExtra("EXTRA_URL", userDynamicDomain.Video.Url);
                    IntentTool.startActivity(in);
                }
            }
        });

        // The player is not stopped here, because playerVoice decides whether this tap stops or
        // starts playback. Sex picks the loader colour and position is recorded in Voiceposition.
        holder.ll_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDynamicDomain.Voice != null) {
                    playerVoice(userDynamicDomain.Voice, holder, personDynamicDomain.UserInfo.Sex, position);
                }
            }
        });

        // The comment icon and the reply count have identical handlers: stop the voice, log the
        // same analytics event and open the detail screen with extra_int set to 1.
        holder.iv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                //跳转至动态详情页
                MobclickAgentUtil.onEvent(mContext, "um_dynamic_gift_1");
                Intent intent = new Intent(mContext, DynamicDefineActivity.class);
                intent.putExtra("extra_id", personDynamicDomain.UserDynamic.Id);
                //点击进入评论列表
                intent.putExtra("extra_int", 1);
                IntentTool.startActivity(intent);
            }
        });
        holder.tv_reply_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                //跳转至动态详情页
                MobclickAgentUtil.onEvent(mContext, "um_dynamic_gift_1");
                Intent intent = new Intent(mContext, DynamicDefineActivity.class);
                intent.putExtra("extra_id", personDynamicDomain.UserDynamic.Id);
                //点击进入评论列表
                intent.putExtra("extra_int", 1);
                IntentTool.startActivity(intent);
            }
        });

        // The address row is shown only when Address is non-empty.
        if (TextUtils.isEmpty(personDynamicDomain.UserDynamic.Address)) {
            holder.ll_address.setVisibility(View.GONE);
        } else {
            holder.ll_address.setVisibility(View.VISIBLE);
            holder.tv_address.setText(personDynamicDomain.UserDynamic.Address);
        }

        // Made visible first, then hidden only when the signed-in user wrote the post, compared by
        // Id against UserInfoId. A recycled row from one's own post therefore does not stay
        // hidden.
        holder.tv_distance.setVisibility(View.VISIBLE);
        if (UserTool.getUser() != null && UserTool.getUser().Id.equals(personDynamicDomain.UserInfo.UserInfoId)) {
            holder.tv_distance.setVisibility(View.GONE);
        }

        // Distance between the post's Lat/Lng and the last location stored in PreferenceUtil,
        // formatted by FormatTool. The text is set even when the view is hidden.
        CurrentLocationParam param = PreferenceUtil.getInstance().getCurrentLocation();
        holder.tv_distance.setText(FormatTool.formatDistance(BaiduDistanceTool.Distance(
                personDynamicDomain.UserDynamic.Lat,
                personDynamicDomain.UserDynamic.Lng, param.lat, param.lon)));

        // Shows the view count with a suffix. The row click handler below increments it locally.
        holder.tv_look.setText(personDynamicDomain.UserDynamic.ViewCount + "人浏览");


        holder.tv_reply_count.setText(String.valueOf(personDynamicDomain.UserDynamic.CommentCount));
        holder.tv_praise_count.setText(String.valueOf(personDynamicDomain.UserDynamic.PraiseCount));
        // Liked posts show the filled icon and unliked ones the outline. The click handler still
        // checks IsPraise itself and shows a toast for a post that is already liked.
        if (personDynamicDomain.IsPraise) {
            holder.iv_praise.setImageResource(R.drawable.dt_zan_s);
            holder.iv_praise.setClickable(false);
        } else {
            holder.iv_praise.setImageResource(R.drawable.dt_zan_f);
            holder.iv_praise.setClickable(true);
        }
        holder.iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a signed-in user, the tap sends the user to login and returns before any
                // request is made.
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                    return;
                }

                if (personDynamicDomain.IsPraise) {
                    UiUtils.showToast("你已为这条动态尖叫过！");
                } else {

                    MobclickAgentUtil.onEvent(mContext, "um_dynamic_praise_1");

                    //点赞逻辑
                    holder.iv_praise.setClickable(false);
                    // The icon is made non-clickable before the request so repeated taps can't
                    // send duplicates. The only parameter is the post Id under "UserDynamicId".
                    Map<String, Object> param = new HashMap<>();
                    param.put("UserDynamicId", personDynamicDomain.UserDynamic.Id);
                    Http2Service.doPost(String.class, PathHttpApi.API_PRAISE_DYNAMIC, param, new IHttpCallBack() {
                        @Override
                        public void successCallBack(int what, Object obj) {
                            @SuppressWarnings("unchecked")
                            BaseDomain<String> dto = (BaseDomain<String>) obj;

                            // "extra_item" with this position is posted on every successful reply,
                            // whatever its Status.
                            EventBus.getDefault().post(new EventMessage<>(HomeDynamicFragment.class, "extra_item", position));

                            // Status 1 means the like was stored. Data holds the new like count as
                            // text and is shown directly, and "extra_prise" carries +1. Any other
                            // status restores the clickable outline icon and sends -1. Only the
                            // row's views change here; a later bind shows whatever the entry's
                            // IsPraise and PraiseCount hold at that point.
                            if (dto.Status == 1) {
                                holder.iv_praise.setImageResource(R.drawable.dt_zan_s);
                                holder.tv_praise_count.setText(dto.Data);
                                holder.iv_praise.setClickable(false);
                                UiUtils.showToast("尖叫了一下。");
                                EventBus.getDefault().post(new EventMessage<>(HomeDynamicFragment.class, "extra_prise", 1));
                            } else {
                                holder.iv_praise.setImageResource(R.drawable.dt_zan_f);
                                holder.iv_praise.setClickable(true);
                                EventBus.getDefault().post(new EventMessage<>(HomeDynamicFragment.class, "extra_prise", -1));
                            }
                        }

                        @Override
                        public void errorCallBack(int errorCode, int what, Object obj) {
                            // On a transport or server error the outline icon comes back and the
                            // icon can be tapped again. No event is posted.
                            holder.iv_praise.setImageResource(R.drawable.dt_zan_f);
                            holder.iv_praise.setClickable(true);
                        }
                    });
                }
            }
        });
        // Tapping the row opens the detail screen without extra_int and tells the fragment which
        // position was opened. It also adds 1 to ViewCount on the shared entry, so the higher
        // count is still shown when the row is bound again.
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                //跳转至动态详情页
                Intent intent = new Intent(mContext, DynamicDefineActivity.class);
                intent.putExtra("extra_id", personDynamicDomain.UserDynamic.Id);
                IntentTool.startActivity(intent);
                EventBus.getDefault().post(new EventMessage<>(HomeDynamicFragment.class, "extra_item", position));
                personDynamicDomain.UserDynamic.ViewCount++;
                holder.tv_look.setText(personDynamicDomain.UserDynamic.ViewCount + "人浏览");
            }
        });
        return vi;
    }

    /**
     * 播放os的语音
     * 目前是先检查文件夹中有没有缓存，若无则下载并且播放语音，若有则直接播放语音
     */
    private void playerVoice(final VoiceFileDomain voice, final ViewHolder holder, final int sex, final int position) {
        // 重置语音图标
        holder.iv_voice.clearAnimation();
        // Resets this row's voice icon and clears any loading rotation left from an earlier tap
        // before the case is decided.
        holder.iv_voice.setImageResource(R.drawable.icon_startvoice);
        // A voice was started before on a different row, so playback and the animation are stopped
        // first. For example, if Voiceposition is 2 and row 5 is tapped, row 5 then goes on to
        // start its own voice.
        if (Voiceposition > -1 && position != Voiceposition) {
            //播放的是另一条语音
            VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
            MediaPlayerUtil.getInstance().stopMediaplayer();
        }
        // Looks for a cached file named by Md5. A cached file plays at once; otherwise it is
        // downloaded first.
        if (DownloadManager.checkFileExit(voice.Md5)) {
            //文件已改成md5命名，改文件已存在
            if (MediaPlayerUtil.getInstance().isPlaying()) {
                //如果本身在播放则暂停播放
                MediaPlayerUtil.getInstance().stopMediaplayer();
                // The player is shared, so a tap while any voice is playing only stops it and
                // leaves Voiceposition unchanged. The next tap then starts playback.
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
            } else {
                // Starts the cached voice and records this row. The icon animation runs for the
                // player's reported duration.
                MediaPlayerUtil.getInstance().start(voice);
                Voiceposition = position;
                VoiceAnimateUtil.getInstance().voiceAnim(holder.view1, holder.iv_load_white, MediaPlayerUtil.getInstance().getDuration(), holder.iv_voice);
            }
        } else {
            //去服务器下载语音并播放
            DownloadManager.startUnLoadVoice(voice, new DownloadManager.VoiceDownListener() {
                @Override
                public void finish(String md5) {
                    // Download finished: the loader set below is replaced by the normal voice
                    // icon.
                    holder.iv_voice.clearAnimation();
                    holder.iv_voice.setImageResource(R.drawable.icon_startvoice);
                    // The voice plays only if nothing is playing now and the downloaded md5 equals
                    // MediaPlayerUtil.MD5Path. Otherwise the download just ends with the icon
                    // reset.
                    if (!MediaPlayerUtil.getInstance().isPlaying() && md5.equals(MediaPlayerUtil.MD5Path)) {
                        // Playback path: the PathFile.CACHEVIDEO directory, then MD5Path, then
                        // ".mp4".
                        String nowpath = PathFile.CACHEVIDEO + MediaPlayerUtil.MD5Path + ".mp4";
                        MediaPlayerUtil.getInstance().start(nowpath);
                        // Records this row as the voice source, the same as the cached branch
                        // does.
                        Voiceposition = position;
                        VoiceAnimateUtil.getInstance().voiceAnim(holder.view1, holder.iv_load_white, MediaPlayerUtil.getInstance().getDuration(), holder.iv_voice);
                    }
                }
            });
            //加载语音动画
            if (sex == 1) {
                // While downloading, the icon shows a rotating oval: the boy variant for Sex 1 and
                // the girl variant for any other value. The rotation starts after startUnLoadVoice
                // returns and is cleared in finish.
                holder.iv_voice.setImageResource(R.drawable.oval_and_ovalboy);
                Animation rotate = AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.download_loading_progressbar_anim);
                holder.iv_voice.startAnimation(rotate);
            } else {
                holder.iv_voice.setImageResource(R.drawable.oval_and_ovalgirl);
                Animation rotate = AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.download_loading_progressbar_anim);
                holder.iv_voice.startAnimation(rotate);
            }
        }
    }

    /**
     * Holds one row's child views, found once when the row is inflated and read back from the view
     * tag on each later bind.
     */
    private class ViewHolder {
        ImageView iv_avatar;
        TextView tv_nickname;
        TextView tv_time;
        LinearLayout ll_sex;
        ImageView iv_sex;
        TextView tv_ages;
        LinearLayout ll_title;
        TextView tv_title;

        TextView tv_content;
        TextView tv_expand;

        LinearLayout ll_address;
        TextView tv_address;

        RelativeLayout rel_data;
        TextView tv_look;
        TextView tv_distance;
        TextView tv_praise_count;
        ImageView iv_praise;
        TextView tv_reply_count;
        ImageView iv_comment;

        ImageView iv_huati_icon;
        RecyclerView recyclerview;
        ImageView iv_img;
        View rl_only_one_img;
        ImageView iv_video;
        ImageView iv_vedio_img;
        View tv_gif_icon;
        RelativeLayout ll_voice;
        LinearLayout ll_voice_bg;
        ImageView iv_voice;
        View view1;
        ImageView iv_load;
        ImageView iv_load_white;
    }

}
