/*
 * Binds a list of PersonDynamicDomain posts into rows built from the item_dynamic_img layout. Each
 * row shows an author header, an optional topic title, text that collapses to six lines, a media
 * block (video cover, voice bar, single image or image grid), an address, a distance, view,
 * comment and praise counts, and a praise button. setData replaces the list and resets the shared
 * static Voiceposition before a full rebind, and it must run before the list is shown because
 * getItemCount and onBindViewHolder read list directly. onBindViewHolder parses each post's
 * Content JSON into a UserDynamicDomain and wires click listeners that open profile, detail, video
 * or photo-preview screens; most of them stop the MediaPlayerUtil and VoiceAnimateUtil singletons
 * first. playerVoice plays voice clips, downloading them through DownloadManager when no cached
 * file is found.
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
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.comm.tools.VoiceAnimateUtil;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.base.VoiceFileDomain;
import com.lanterel.jianjiao.domain.profile.PersonDynamicDomain;
import com.lanterel.jianjiao.domain.profile.UserDynamicDomain;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.home.dynamic.DynamicDefineActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;
import com.lanterel.jianjiao.ui.activity.video.VideoPlayerActivity;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.tool.BaiduDistanceTool;
import com.galbefen.sdk.tool.GsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主题详情列表适配
 */
public class TopicDetailFragmentAdapter extends RecyclerView.Adapter<TopicDetailFragmentAdapter.TopicDetailHolder> {
    /**
     * Context used to load images, format expression text and build the profile and detail
     * intents.
     */
    private Context mContext;
    /**
     * The rows' backing list, set only through setData and held by reference.
     */
    private List<PersonDynamicDomain> list;
    //当前播放语音的条目位置，-1表示没有
    public static int Voiceposition = -1;


    /**
     * Stores the context only; rows appear after setData supplies a list.
     */
    public TopicDetailFragmentAdapter(Context context) {
        mContext = context;
    }

    /**
     * Voiceposition is reset to -1 because positions from the old list no longer point at the same
     * posts; notifyDataSetChanged then rebinds every visible row.
     */
    public void setData(List<PersonDynamicDomain> list) {
        this.list = list;
        Voiceposition = -1;
        notifyDataSetChanged();
    }

    @Override
    public TopicDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so text, image, video and voice posts all share this one layout and
        // holder type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_img, parent, false);
        return new TopicDetailHolder(view);
    }

    /**
     * Recycled holders keep the previous row's visibility, text and listeners, so each branch
     * below sets every view state it touches explicitly.
     */
    @Override
    public void onBindViewHolder(final TopicDetailHolder holder, int position) {
        //实例内容
        final PersonDynamicDomain personDynamicDomain = list.get(position);
        //用户带视频标识时显示图标
        if (personDynamicDomain.UserInfo.IsVideo != null && personDynamicDomain.UserInfo.IsVideo) {
            // A null IsVideo counts as false, so the icon is shown only for an explicit true.
            holder.iv_vedio_img.setVisibility(View.VISIBLE);
        } else {
            holder.iv_vedio_img.setVisibility(View.GONE);
        }
        //是否匿名
        if (personDynamicDomain.UserDynamic.IsAnonymous) {
            // An anonymous post shows its real avatar, nickname and profile link only to its own
            // author, when the logged-in user's Id equals UserInfoId; every other viewer,
            // including a logged-out one, sees the anonymous head and label.
            if (UserTool.getUser() != null && UserTool.getUser().Id.equals(personDynamicDomain.UserInfo.UserInfoId)) {
                if (UserTool.getUser().Id.equals(personDynamicDomain.UserInfo.UserInfoId)) {
                    BitmapHelp.display(mContext, holder.iv_avatar, personDynamicDomain.UserInfo.HeadImg, R.drawable.hendpic, true);
                    holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Any playing voice clip and its animation are stopped before leaving
                            // for the author's profile, with the author's UserInfoId passed as
                            // extra_id.
                            MediaPlayerUtil.getInstance().stopMediaplayer();
                            VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                            Intent intent = new Intent(mContext, ProfileTransparentActivity.class);
                            intent.putExtra("extra_id", personDynamicDomain.UserInfo.UserInfoId);
                            IntentTool.startActivity(intent);
                        }
                    });
                    holder.tv_nickname.setText(personDynamicDomain.UserInfo.NickName);
                }
            } else {
                // The empty listener replaces a profile listener that a recycled row may still
                // carry, so tapping an anonymous avatar does nothing.
                holder.iv_avatar.setImageResource(R.drawable.icon_anonymoushead);
                holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                holder.tv_nickname.setText("匿名发布");
            }
        } else {
            // Non-anonymous post: the avatar is loaded with hendpic as placeholder and opens the
            // author's profile, as in the own-anonymous case above.
            BitmapHelp.display(mContext, holder.iv_avatar, personDynamicDomain.UserInfo.HeadImg, R.drawable.hendpic, true);
            holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaPlayerUtil.getInstance().stopMediaplayer();
                    VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                    Intent intent = new Intent(mContext, ProfileTransparentActivity.class);
                    intent.putExtra("extra_id", personDynamicDomain.UserInfo.UserInfoId);
                    IntentTool.startActivity(intent);
                }
            });
            holder.tv_nickname.setText(personDynamicDomain.UserInfo.NickName);
        }
        //置顶动态
        if (personDynamicDomain.UserDynamic.IsTop) {
            holder.iv_top.setVisibility(View.VISIBLE);
        } else {
            holder.iv_top.setVisibility(View.GONE);
        }
        // CreateDate is converted to display text by FormatTool.getBusinessTime.
        holder.tv_time.setText(FormatTool.getBusinessTime(personDynamicDomain.UserDynamic.CreateDate));
        MyViewTool.setSexBackGround(holder.ll_sex, holder.iv_sex, personDynamicDomain.UserInfo.Sex);
        // Sex 1 gets the blue voice-bar background and every other value the pink one; playerVoice
        // splits its loading ring the same way.
        if (personDynamicDomain.UserInfo.Sex == 1) {
            holder.ll_voice_bg.setBackgroundResource(R.drawable.shape_round_9eb9f7);
        } else {
            holder.ll_voice_bg.setBackgroundResource(R.drawable.shape_round_ffa4cf);
        }
        holder.tv_ages.setText(String.valueOf(personDynamicDomain.UserInfo.Age));
        // The title row appears only when the post belongs to a topic (UserTopic is non-null).
        if (personDynamicDomain.UserTopic != null) {
            holder.ll_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(personDynamicDomain.UserTopic.Title);
        } else {
            holder.ll_title.setVisibility(View.GONE);
        }
        //动态内容包含文字
        final UserDynamicDomain userDynamicDomain = GsonUtil.toDomain(personDynamicDomain.UserDynamic.Content, UserDynamicDomain.class);
        // Content is parsed from JSON on every bind; an empty or null Text hides both the text and
        // its expand toggle.
        if (TextUtils.isEmpty(userDynamicDomain.Text)) {
            holder.tv_content.setVisibility(View.GONE);
            holder.tv_expand.setVisibility(View.GONE);
        } else {
            holder.tv_content.setVisibility(View.VISIBLE);
            holder.tv_content.setText(FormatTool.getExpressionString(mContext, userDynamicDomain.Text, 0));
            // The toggle's tag holds its state, 1 collapsed and 2 expanded, and it is reset to
            // collapsed on each bind so a recycled row starts folded.
            holder.tv_expand.setTag(1);
            holder.tv_expand.setText("展开");
            // The line count is known only after layout, so the check is posted to the view's
            // queue. For example, 9 lines makes the toggle visible and shows 6, while 4 lines
            // hides the toggle; both paths cap the text at 6 lines.
            holder.tv_content.post(new Runnable() {
                @Override
                public void run() {
                    int lineCount = holder.tv_content.getLineCount();
                    if (lineCount > 6) {
                        holder.tv_expand.setVisibility(View.VISIBLE);
                        holder.tv_content.setMaxLines(6);
                    } else {
                        holder.tv_expand.setVisibility(View.GONE);
                        holder.tv_content.setMaxLines(6);
                    }
                }
            });
        }
        // A tap flips the tag: 1 shows every line (Integer.MAX_VALUE) and relabels the toggle 收起;
        // 2 returns to six lines and 展开. requestLayout makes the row remeasure at its new height.
        holder.tv_expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) holder.tv_expand.getTag();
                if (tag == 1) {
                    holder.tv_expand.setText("收起");
                    holder.tv_content.setMaxLines(Integer.MAX_VALUE);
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
        //图片
        int listSize;
        // A missing Image list counts as zero images, which sends the post to the type-based
        // branch below.
        if (userDynamicDomain.Image == null) {
            listSize = 0;
        } else {
            listSize = userDynamicDomain.Image.size();
        }
        //默认先都隐藏这几个图标
        holder.iv_video.setVisibility(View.GONE);
        // These indicators start hidden so that each case turns on only what it needs and nothing
        // carries over from a recycled row.
        holder.ll_voice.setVisibility(View.GONE);
        holder.tv_gif_icon.setVisibility(View.GONE);
        holder.rl_only_one_img.setVisibility(View.GONE);
        // Layout is chosen by image count. For example, 0 images gives a video cover, a voice bar
        // or nothing, by Type; 1 gives a single large image; 4 gives a 2-column grid (2×2); 2, 3
        // or 5 and more give a 3-column grid, so 5 images fill two rows of 3 and 2.
        switch (listSize) {
            case 0:
                // A video post carries no images: the cover comes from Video.Url through
                // MyViewTool.setVideoPre, drawn over the default_head placeholder, with the play
                // icon shown on top.
                if ("video".equals(userDynamicDomain.Type)) {
                    holder.recyclerview.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.VISIBLE);
                    holder.rl_only_one_img.setVisibility(View.VISIBLE);
                    //显示视频播放图标
                    holder.iv_video.setVisibility(View.VISIBLE);
                    holder.iv_img.setImageResource(R.drawable.default_head);
                    MyViewTool.setVideoPre(mContext, holder.iv_img, userDynamicDomain.Video.Url);
                } else if ("voice".equals(userDynamicDomain.Type)) {
                    //显示语音播放
                    holder.recyclerview.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.GONE);
                    // Only the voice bar is shown; its tap handler further down starts playback.
                    holder.ll_voice.setVisibility(View.VISIBLE);
                } else {
                    holder.recyclerview.setVisibility(View.GONE);
                    holder.iv_img.setVisibility(View.GONE);
                }
                break;
            //1张图片 需要判断一下这个图片是否是gif
            case 1:
                holder.recyclerview.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.rl_only_one_img.setVisibility(View.VISIBLE);
                //判断图片是否是gif格式
                String imgUrl = userDynamicDomain.Image.get(0);
                // The GIF check looks only at a lowercase or uppercase ".gif" ending. GIFs are
                // requested as a 242 by 242 fill crop converted to jpg, so the thumbnail is still
                // and the gif badge marks it.
                if (imgUrl.endsWith(".gif") || imgUrl.endsWith(".GIF")) {
                    holder.tv_gif_icon.setVisibility(View.VISIBLE);
                    //是动态图测略
                    BitmapHelp.display(mContext, holder.iv_img, MyViewTool.imagePath(imgUrl, "?x-oss-process=image/resize,m_fill,h_242,w_242/format,jpg"));
                } else {
                    holder.tv_gif_icon.setVisibility(View.GONE);
                    // Other single images get the same 242 by 242 fill crop without format
                    // conversion.
                    BitmapHelp.display(mContext, holder.iv_img, MyViewTool.imagePath(imgUrl, "?x-oss-process=image/resize,m_fill,h_242,w_242"));
                }
                break;
            //4张图片时分两列展示
            case 4:
                holder.recyclerview.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                // Unlike the default case, the single-image container stays visible here alongside
                // the grid.
                holder.rl_only_one_img.setVisibility(View.VISIBLE);
                // A new layout manager and DynamicImageAdapter are set on each bind, replacing
                // whatever grid the recycled row held.
                holder.recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                holder.recyclerview.setAdapter(new DynamicImageAdapter(userDynamicDomain.Image, mContext));
                break;
            default:
                holder.recyclerview.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.rl_only_one_img.setVisibility(View.GONE);
                holder.recyclerview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                holder.recyclerview.setAdapter(new DynamicImageAdapter(userDynamicDomain.Image, mContext));
                break;
        }
        //图片点击
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                // iv_img shows either a video cover or the only image. For a video post a tap
                // opens VideoPlayerActivity with Video's Md5 and Url; otherwise it opens
                // PreviewNormalActivity at image 0 with empty title strings.
                if ("video".equals(userDynamicDomain.Type)) {
                    Intent in = new Intent(UiUtils.getContext(), VideoPlayerActivity.class);
                    in.putExtra("EXTRA_MD5", userDynamicDomain.Video.Md5);
                    in.putExtra("EXTRA_URL", userDynamicDomain.Video.Url);
                    IntentTool.startActivity(in);
                } else {
                    Intent intent = new Intent(UiUtils.getContext(), PreviewNormalActivity.class);
                    // Only the first image is passed, at index 0, because iv_img is used for the
                    // one-image case.
                    intent.putExtra("extra_current_photolist", UITool.getPhotoInfo(userDynamicDomain.Image.get(0)));
                    intent.putExtra("extra_current_position", 0);
                    intent.putExtra("extra_title", "");
                    intent.putExtra("extra_title_back", "");
                    IntentTool.startActivity(intent);
                }
            }
        });
        //视频点击播放
        holder.iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                // Without Video data the play icon does nothing beyond stopping any playing voice.
                if (userDynamicDomain.Video != null) {
                    Intent in = new Intent(UiUtils.getContext(), VideoPlayerActivity.class);
                    in.putExtra("EXTRA_MD5", userDynamicDomain.Video.Md5);
                    in.putExtra("EXTRA_URL", userDynamicDomain.Video.Url);
                    IntentTool.startActivity(in);
                }
            }
        });
        //语音播放
        holder.ll_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The voice bar responds only when the post has Voice data; the author's sex picks
                // the loading-ring colour.
                if (userDynamicDomain.Voice != null) {
                    playerVoice(userDynamicDomain.Voice, holder, personDynamicDomain.UserInfo.Sex);
                }
            }
        });
        // The address row is hidden when the post has no address text.
        if (TextUtils.isEmpty(personDynamicDomain.UserDynamic.Address)) {
            holder.ll_address.setVisibility(View.GONE);
        } else {
            holder.ll_address.setVisibility(View.VISIBLE);
            holder.tv_address.setText(personDynamicDomain.UserDynamic.Address);
        }
        // The stored current location is read on each bind, and the distance from the post's
        // Lat/Lng to it is formatted by FormatTool.formatDistance.
        CurrentLocationParam locationParam = PreferenceUtil.getInstance().getCurrentLocation();
        holder.tv_distance.setText(FormatTool.formatDistance(BaiduDistanceTool.Distance(personDynamicDomain.UserDynamic.Lat, personDynamicDomain.UserDynamic.Lng, locationParam.lat, locationParam.lon)));
        // The view count is followed by the 人浏览 suffix.
        holder.tv_look.setText(personDynamicDomain.UserDynamic.ViewCount + "人浏览");
        holder.tv_reply_count.setText(String.valueOf(personDynamicDomain.UserDynamic.CommentCount));
        holder.tv_praise_count.setText(String.valueOf(personDynamicDomain.UserDynamic.PraiseCount));
        // A post already praised shows the filled icon and takes no further taps.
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
                // A logged-out user is sent to login and no request is made.
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                    return;
                }
                // The button is disabled before the request so repeated taps cannot send duplicate
                // praise requests while the call is pending; only failure paths re-enable it.
                holder.iv_praise.setClickable(false);
                Map<String, Object> hash = new HashMap<String, Object>();
                // The request carries the dynamic's Id as UserDynamicId and expects a String
                // payload.
                hash.put("UserDynamicId", personDynamicDomain.UserDynamic.Id);
                Http2Service.doPost(String.class, PathHttpApi.API_PRAISE_DYNAMIC, hash, new IHttpCallBack() {
                    @Override
                    public void successCallBack(int what, Object obj) {
                        BaseDomain<String> domain = (BaseDomain<String>) obj;
                        // Status 1 counts as success; on success the button stays disabled for
                        // good.
                        if (domain.Status == 1) {
                            holder.iv_praise.setImageResource(R.drawable.dt_zan_s);
                            // On success, the count shown is the server's returned string. The
                            // list's domain object is marked praised and its count raised by one,
                            // so a later rebind shows the same state.
                            personDynamicDomain.IsPraise = true;
                            personDynamicDomain.UserDynamic.PraiseCount++;
                            holder.tv_praise_count.setText(domain.Data);
                            holder.iv_praise.setClickable(false);
                            UiUtils.showToast("尖叫了一下。");
                        } else {
                            // Any other status restores the unpraised icon and lets the user try
                            // again.
                            holder.iv_praise.setImageResource(R.drawable.dt_zan_f);
                            holder.iv_praise.setClickable(true);
                        }
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, Object obj) {
                        // A failed request gets the same restore as a non-success status.
                        holder.iv_praise.setImageResource(R.drawable.dt_zan_f);
                        holder.iv_praise.setClickable(true);
                    }
                });
            }
        });
        // setOnClickListener on an Android view makes it clickable, so the praised state has to be
        // applied again after attaching the listener.
        holder.iv_praise.setClickable(!personDynamicDomain.IsPraise);
        // Tapping the user-info area opens DynamicDefineActivity for this post's Id, after
        // stopping any playing voice clip.
        holder.rel_user_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                Intent intent = new Intent(mContext, DynamicDefineActivity.class);
                intent.putExtra("extra_id", personDynamicDomain.UserDynamic.Id);
                IntentTool.startActivity(intent);
            }
        });
    }

    /**
     * 播放语音
     */
    private void playerVoice(VoiceFileDomain voiceFileDomain, final TopicDetailHolder holder, int sex) {
        // Clears any loading ring left from an earlier download and shows the static voice icon
        // before deciding what to do.
        holder.iv_voice.clearAnimation();
        holder.iv_voice.setImageResource(R.drawable.icon_startvoice);
        // When another row is recorded as playing, its player and animation are stopped so only
        // one clip plays at a time.
        if (Voiceposition > -1) {
            if (holder.getPosition() != Voiceposition) {
                //停止监听信息
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
                MediaPlayerUtil.getInstance().stopMediaplayer();
            }
        }
        // Cached audio is found by Md5, and a tap toggles playback. Anything already playing is
        // stopped, which also covers a second tap on the same row; otherwise the clip starts, this
        // row is recorded in Voiceposition and the animation runs for the player's duration.
        if (DownloadManager.checkFileExit(voiceFileDomain.Md5)) {
            if (MediaPlayerUtil.getInstance().isPlaying()) {
                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(holder.iv_voice);
            } else {
                MediaPlayerUtil.getInstance().start(voiceFileDomain);
                Voiceposition = holder.getPosition();
                VoiceAnimateUtil.getInstance().voiceAnim(holder.view1, holder.iv_load_white, MediaPlayerUtil.getInstance().getDuration(), holder.iv_voice);
            }
        } else {
            // Audio that is not cached is downloaded first. In finish, playback starts only if
            // nothing else is playing and the returned path equals MediaPlayerUtil.MD5Path; the
            // file then played is under PathFile.CACHEVIDEO with a ".mp4" suffix.
            DownloadManager.startUnLoadVoice(voiceFileDomain, new DownloadManager.VoiceDownListener() {

                @Override
                public void finish(String path) {
                    holder.iv_voice.clearAnimation();
                    holder.iv_voice.setImageResource(R.drawable.icon_startvoice);
                    if (!MediaPlayerUtil.getInstance().isPlaying()) {
                        if (path.equals(MediaPlayerUtil.MD5Path)) {
                            String localPath = PathFile.CACHEVIDEO + MediaPlayerUtil.MD5Path + ".mp4";
                            Voiceposition = holder.getPosition();
                            MediaPlayerUtil.getInstance().start(localPath);
                            VoiceAnimateUtil.getInstance().voiceAnim(holder.view1, holder.iv_load_white, MediaPlayerUtil.getInstance().getDuration(), holder.iv_voice);
                        }
                    }
                }
            });
            // While downloading, iv_voice shows a sex-coloured ring with the rotating loading
            // animation; finish or the next playerVoice call clears it.
            if (sex == 1) {
                holder.iv_voice.setImageResource(R.drawable.oval_and_ovalboy);
                holder.iv_voice.startAnimation(AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.download_loading_progressbar_anim));
            } else {
                holder.iv_voice.setImageResource(R.drawable.oval_and_ovalgirl);
                holder.iv_voice.startAnimation(AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.download_loading_progressbar_anim));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list supplied by setData, which must already have been called.
        return list.size();
    }


    /**
     * Looks up each child view once per inflated row so that binding avoids repeated findViewById
     * calls.
     */
    public class TopicDetailHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_user_info;//用户信息
        ImageView iv_avatar;//头像
        TextView tv_nickname;//昵称
        TextView tv_time;//时间
        LinearLayout ll_sex;//性别、年龄容器
        ImageView iv_top;//置顶显示图标
        ImageView iv_sex;//性别
        TextView tv_ages;//年龄
        LinearLayout ll_title;//标题容器，没标题隐藏
        TextView tv_title;//标题
        TextView tv_content;//内容
        TextView tv_expand;//展开隐藏
        LinearLayout ll_address;//地址
        TextView tv_address;//地址
        RelativeLayout rel_data;//下面数据
        TextView tv_look;//浏览数量
        TextView tv_distance;//距离
        TextView tv_praise_count;//赞
        ImageView iv_praise;//赞按钮
        TextView tv_reply_count;//评论
        ImageView iv_comment;//评论按钮
        RecyclerView recyclerview;//列表图片
        ImageView iv_img;//1张图片时的显示
        View rl_only_one_img;//1张图片
        View tv_gif_icon;//gif图标
        ImageView iv_video;//视频图标
        ImageView iv_vedio_img;//用户视频标识图标
        RelativeLayout ll_voice;//语音栏
        /**
         * Background of the voice bar, tinted by the author's sex during binding.
         */
        LinearLayout ll_voice_bg;
        ImageView iv_voice;//语音静止图标
        View view1;//播放声音动画
        ImageView iv_load;
        ImageView iv_load_white;//播放动画图标

        /**
         * Each cast must match the view type the layout declares for that id, or construction
         * fails with a ClassCastException.
         */
        public TopicDetailHolder(View itemView) {
            super(itemView);
            rel_user_info = (RelativeLayout) itemView.findViewById(R.id.rel_user_info);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            ll_sex = (LinearLayout) itemView.findViewById(R.id.ll_sex);
            iv_top = (ImageView) itemView.findViewById(R.id.iv_top);
            iv_sex = (ImageView) itemView.findViewById(R.id.iv_sex);
            tv_ages = (TextView) itemView.findViewById(R.id.tv_ages);
            ll_title = (LinearLayout) itemView.findViewById(R.id.ll_title);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_expand = (TextView) itemView.findViewById(R.id.tv_expand);
            ll_address = (LinearLayout) itemView.findViewById(R.id.ll_address);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            rel_data = (RelativeLayout) itemView.findViewById(R.id.rel_data);
            tv_look = (TextView) itemView.findViewById(R.id.tv_look);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_praise_count = (TextView) itemView.findViewById(R.id.tv_praise_count);
            iv_praise = (ImageView) itemView.findViewById(R.id.iv_praise);
            tv_reply_count = (TextView) itemView.findViewById(R.id.tv_reply_count);
            iv_comment = (ImageView) itemView.findViewById(R.id.iv_comment);
            recyclerview = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            rl_only_one_img = itemView.findViewById(R.id.rl_only_one_img);
            tv_gif_icon = itemView.findViewById(R.id.tv_gif_icon);
            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
            iv_vedio_img = (ImageView) itemView.findViewById(R.id.iv_vedio_img);
            ll_voice = (RelativeLayout) itemView.findViewById(R.id.ll_voice);
            ll_voice_bg = (LinearLayout) itemView.findViewById(R.id.ll_voice_bg);
            iv_voice = (ImageView) itemView.findViewById(R.id.iv_voice);
            view1 = itemView.findViewById(R.id.view1);
            iv_load = (ImageView) itemView.findViewById(R.id.iv_load);
            iv_load_white = (ImageView) itemView.findViewById(R.id.iv_load_white);
        }
    }

}
