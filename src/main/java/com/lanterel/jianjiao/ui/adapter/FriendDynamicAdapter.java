/*
 * Binds a list of PersonDynamicDomain posts into feed rows for a BaseAdapter, reusing each
 * inflated row through a ViewHolder kept in the view's tag. setData swaps in the list and
 * refreshes it. getView then reads the poster's info and parses the post's JSON content into a
 * UserDynamicDomain. From that it picks a video preview, a single image or a RecyclerView grid of
 * images. Each bind also sets click handlers that open a profile, the video player or photo
 * preview, or the post detail screen, and one that sends a praise request whose result updates
 * both the row and the shared list element.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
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

public class FriendDynamicAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until setData is called; getCount treats null as empty, so the list shows no rows
     * rather than failing.
     */
    private List<PersonDynamicDomain> list;

    public FriendDynamicAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list by reference, so the next getView reads whatever it holds then,
     * including the IsPraise and PraiseCount changes the praise handler writes into its elements.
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
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift when the list is replaced or reordered and do not
        // identify a post.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated and looked up only when there is no recycled row; otherwise the
        // cached holder comes from the tag. Because rows are reused, every branch below sets
        // visibility both ways.
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dynamic_img, null);
            viewHolder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.ll_sex = (LinearLayout) convertView.findViewById(R.id.ll_sex);
            viewHolder.iv_top = (ImageView) convertView.findViewById(R.id.iv_top);
            viewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
            viewHolder.tv_ages = (TextView) convertView.findViewById(R.id.tv_ages);
            viewHolder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.rel_data = (RelativeLayout) convertView.findViewById(R.id.rel_data);
            viewHolder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tv_praise_count = (TextView) convertView.findViewById(R.id.tv_praise_count);
            viewHolder.iv_praise = (ImageView) convertView.findViewById(R.id.iv_praise);
            viewHolder.tv_reply_count = (TextView) convertView.findViewById(R.id.tv_reply_count);
            viewHolder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
            viewHolder.recyclerview = (RecyclerView) convertView.findViewById(R.id.recyclerview);
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.rl_only_one_img = convertView.findViewById(R.id.rl_only_one_img);
            viewHolder.tv_gif_icon = convertView.findViewById(R.id.tv_gif_icon);
            viewHolder.iv_video = (ImageView) convertView.findViewById(R.id.iv_video);
            viewHolder.iv_vedio_img = (ImageView) convertView.findViewById(R.id.iv_vedio_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PersonDynamicDomain personDynamicDomain = list.get(position);
        // IsVideo is a nullable Boolean; null and false both hide the badge, and the null check
        // comes first so a null is never unboxed.
        if (personDynamicDomain.UserInfo.IsVideo != null && personDynamicDomain.UserInfo.IsVideo == true) {
            viewHolder.iv_vedio_img.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_vedio_img.setVisibility(View.GONE);
        }
        // For an anonymous post, only the poster themself sees the real avatar, a profile link and
        // the nickname with a suffix. A logged-out viewer or any other user gets the anonymous
        // head icon and fixed text. That branch sets a no-op listener so a click handler left on a
        // recycled row cannot open a profile.
        if (personDynamicDomain.UserDynamic.IsAnonymous) {
            if (null != UserTool.getUser() && UserTool.getUser().Id.equals(personDynamicDomain.UserInfo.UserInfoId)){
                if (UserTool.getUser().Id.equals(personDynamicDomain.UserInfo.UserInfoId)) {
                    BitmapHelp.display(mContext, viewHolder.iv_avatar, personDynamicDomain.UserInfo.HeadImg, R.drawable.hendpic, true);
                    viewHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ProfileTransparentActivity.class);
                            intent.putExtra("extra_id", personDynamicDomain.UserInfo.UserInfoId);
                            IntentTool.startActivity(intent);
                        }
                    });
                    viewHolder.tv_nickname.setText(personDynamicDomain.UserInfo.NickName + "  (匿名)");
            }
            }else {
                viewHolder.iv_avatar.setImageResource(R.drawable.icon_anonymoushead);
                viewHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // anonymous posts of other users open no profile
                    }
                });
                viewHolder.tv_nickname.setText("匿名发布");

            }
        } else {
            BitmapHelp.display(mContext, viewHolder.iv_avatar, personDynamicDomain.UserInfo.HeadImg, R.drawable.hendpic, true);
            viewHolder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProfileTransparentActivity.class);
                    intent.putExtra("extra_id", personDynamicDomain.UserInfo.UserInfoId);
                    IntentTool.startActivity(intent);
                }
            });
            viewHolder.tv_nickname.setText(personDynamicDomain.UserInfo.NickName);
        }

        if (personDynamicDomain.UserDynamic.IsTop) {
            viewHolder.iv_top.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_top.setVisibility(View.GONE);
        }
        viewHolder.tv_time.setText(FormatTool.getBusinessTime(personDynamicDomain.UserDynamic.CreateDate));
        MyViewTool.setSexBackGround(viewHolder.ll_sex, viewHolder.iv_sex, personDynamicDomain.UserInfo.Sex);
        viewHolder.tv_ages.setText(String.valueOf(personDynamicDomain.UserInfo.Age));

        // A post tied to a topic shows its title bar; without UserTopic the bar is hidden so a
        // recycled row does not keep an earlier topic.
        if (null != personDynamicDomain.UserTopic) {
            viewHolder.ll_title.setVisibility(View.VISIBLE);
            viewHolder.tv_title.setText(personDynamicDomain.UserTopic.Title);
        } else {
            viewHolder.ll_title.setVisibility(View.GONE);
        }

        // The post body is a JSON string in UserDynamic.Content and is parsed again on every bind;
        // Text, Image, Type and Video below all come from this object.
        final UserDynamicDomain userDynamicDomain = GsonUtil.toDomain(personDynamicDomain.UserDynamic.Content, UserDynamicDomain.class);
        if (TextUtils.isEmpty(userDynamicDomain.Text)) {
            viewHolder.tv_content.setVisibility(View.GONE);
        } else {
            viewHolder.tv_content.setVisibility(View.VISIBLE);
            viewHolder.tv_content.setText(userDynamicDomain.Text);

        }

        // A missing Image list counts as zero images, which sends the post to the video-or-nothing
        // case.
        int imgSize = 0;
        if (userDynamicDomain.Image == null) {
            imgSize = 0;
        } else {
            imgSize = userDynamicDomain.Image.size();
        }

        // Hidden first because only the video case shows it; without this a recycled video row
        // would keep its play icon on an image post.
        viewHolder.iv_video.setVisibility(View.GONE);
        // Layout follows the image count. 0 shows a video preview when Type is video and nothing
        // otherwise, 1 shows one thumbnail, 4 uses a two-column grid and any other count uses
        // three columns. For example, 4 images fill two columns of two, while 5 reach the default
        // and fill three columns.
        switch (imgSize) {
            case 0:
                if ("video".equals(userDynamicDomain.Type)) {
                    viewHolder.recyclerview.setVisibility(View.GONE);
                    viewHolder.iv_img.setVisibility(View.VISIBLE);
                    viewHolder.iv_video.setVisibility(View.VISIBLE);
                    viewHolder.rl_only_one_img.setVisibility(View.VISIBLE);
                    // The placeholder replaces whatever a recycled row last showed until
                    // setVideoPre supplies the video preview.
                    viewHolder.iv_img.setImageResource(R.drawable.default_head);
                    MyViewTool.setVideoPre(mContext, viewHolder.iv_img, userDynamicDomain.Video.Url);
                } else {
                    viewHolder.recyclerview.setVisibility(View.GONE);
                    viewHolder.iv_img.setVisibility(View.GONE);
                    viewHolder.rl_only_one_img.setVisibility(View.GONE);
                }
                break;
            case 1:
                viewHolder.recyclerview.setVisibility(View.GONE);
                viewHolder.iv_img.setVisibility(View.VISIBLE);
                viewHolder.rl_only_one_img.setVisibility(View.VISIBLE);
                String imgItemUrl = userDynamicDomain.Image.get(0);
                // Both the .gif and .GIF endings count as GIF. Both queries ask for a fixed-size
                // fill resize, and the GIF query also asks for jpg format, while tv_gif_icon marks
                // the thumbnail as a GIF.
                if (imgItemUrl.endsWith(".gif") || imgItemUrl.endsWith(".GIF")){
                    viewHolder.tv_gif_icon.setVisibility(View.VISIBLE);
                    BitmapHelp.display(mContext, viewHolder.iv_img
                            , MyViewTool.imagePath(imgItemUrl, "?x-oss-process=image/resize,m_fill,h_242,w_242/format,jpg"));
                }else {
                    viewHolder.tv_gif_icon.setVisibility(View.GONE);
                    BitmapHelp.display(mContext, viewHolder.iv_img
                            , MyViewTool.imagePath(imgItemUrl, "?x-oss-process=image/resize,m_fill,h_242,w_242"));
                }
                break;
            case 4:
                viewHolder.recyclerview.setVisibility(View.VISIBLE);
                viewHolder.iv_img.setVisibility(View.GONE);
                viewHolder.rl_only_one_img.setVisibility(View.GONE);
                // A new layout manager and DynamicImageAdapter are made on each bind, so a
                // recycled row's grid always shows the current post's images.
                viewHolder.recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                viewHolder.recyclerview.setAdapter(new DynamicImageAdapter(userDynamicDomain.Image, mContext));
                break;
            default:
                viewHolder.recyclerview.setVisibility(View.VISIBLE);
                viewHolder.iv_img.setVisibility(View.GONE);
                viewHolder.rl_only_one_img.setVisibility(View.GONE);
                viewHolder.recyclerview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                viewHolder.recyclerview.setAdapter(new DynamicImageAdapter(userDynamicDomain.Image, mContext));
                break;
        }
        // iv_img is visible only in the video case and the single-image case. The non-video branch
        // opens the preview with the first image as the only photo, at position 0.
        viewHolder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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


        // Shown only in the video case; the Video null check makes a tap do nothing when the post
        // has no video data.
        viewHolder.iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDynamicDomain.Video != null) {
                    Intent in = new Intent(UiUtils.getContext(), VideoPlayerActivity.class);
                    in.putExtra("EXTRA_MD5", userDynamicDomain.Video.Md5);
                    in.putExtra("EXTRA_URL", userDynamicDomain.Video.Url);
                    IntentTool.startActivity(in);
                }
            }
        });

        if (TextUtils.isEmpty(personDynamicDomain.UserDynamic.Address)) {
            viewHolder.ll_address.setVisibility(View.GONE);
        } else {
            viewHolder.ll_address.setVisibility(View.VISIBLE);
            viewHolder.tv_address.setText(personDynamicDomain.UserDynamic.Address);
        }

        // Distance runs from the post's Lat and Lng to the location stored in preferences, read at
        // bind time, and is then formatted for display.
        CurrentLocationParam currentLocationParam = PreferenceUtil.getInstance().getCurrentLocation();
        viewHolder.tv_distance.setText(FormatTool.formatDistance(BaiduDistanceTool.Distance(personDynamicDomain.UserDynamic.Lat, personDynamicDomain.UserDynamic.Lng, currentLocationParam.lat, currentLocationParam.lon)));
        viewHolder.tv_look.setText(personDynamicDomain.UserDynamic.ViewCount + "人浏览");
        viewHolder.tv_reply_count.setText(String.valueOf(personDynamicDomain.UserDynamic.CommentCount));
        viewHolder.tv_praise_count.setText(String.valueOf(personDynamicDomain.UserDynamic.PraiseCount));
        // A post the viewer already praised shows the filled icon and takes no taps; otherwise the
        // empty icon shows and tapping is allowed.
        if (personDynamicDomain.IsPraise) {
            viewHolder.iv_praise.setImageResource(R.drawable.dt_zan_s);
            viewHolder.iv_praise.setClickable(false);
        } else {
            viewHolder.iv_praise.setImageResource(R.drawable.dt_zan_f);
            viewHolder.iv_praise.setClickable(true);
        }


        // A final copy so the listeners and the HTTP callback below can reach this row's views.
        final ViewHolder finalViewHolder = viewHolder;
        // A logged-out viewer is sent to login. Otherwise the icon is disabled while the request
        // is pending, so repeated taps cannot send more praises. On Status 1 the shared list
        // element is marked praised and its count raised, so later rebinds agree, and the count
        // text takes the server's Data. Any other status, or an error, restores the clickable
        // empty icon.
        viewHolder.iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == UserTool.getUser())
                    MyViewTool.toLogin();
                else {
                    finalViewHolder.iv_praise.setClickable(false);
                    Map<String, Object> hash = new HashMap<>();
                    hash.put("UserDynamicId", personDynamicDomain.UserDynamic.Id);
                    Http2Service.doPost(String.class, PathHttpApi.API_PRAISE_DYNAMIC, hash, new IHttpCallBack() {
                        @Override
                        public void successCallBack(int requestCode, Object object) {
                            BaseDomain<String> baseDomain = (BaseDomain<String>) object;
                            if (baseDomain.Status == 1){
                                personDynamicDomain.IsPraise = true;
                                personDynamicDomain.UserDynamic.PraiseCount++;
                                finalViewHolder.iv_praise.setImageResource(R.drawable.dt_zan_s);
                                finalViewHolder.tv_praise_count.setText(baseDomain.Data);
                                finalViewHolder.iv_praise.setClickable(false);
                                UiUtils.showToast("尖叫了一下。");
                            }else{
                                finalViewHolder.iv_praise.setImageResource(R.drawable.dt_zan_f);
                                finalViewHolder.iv_praise.setClickable(true);
                            }
                        }

                        @Override
                        public void errorCallBack(int requestCode, int status, Object message) {
                            finalViewHolder.iv_praise.setImageResource(R.drawable.dt_zan_f);
                            finalViewHolder.iv_praise.setClickable(true);
                        }
                    });
                }

            }
        });

        // Setting a listener makes the view clickable, so the praised state is applied again here.
        viewHolder.iv_praise.setClickable(!personDynamicDomain.IsPraise);

        // A tap anywhere else on the row opens the detail screen for UserDynamic.Id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DynamicDefineActivity.class);
                intent.putExtra("extra_id", personDynamicDomain.UserDynamic.Id);
                IntentTool.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views after a single findViewById pass; getView stores it in the root
     * view's tag.
     */
    private class ViewHolder {
        ImageView iv_avatar, iv_top, iv_sex, iv_comment, iv_praise, iv_img, iv_video,iv_vedio_img;
        TextView tv_nickname, tv_time, tv_ages, tv_title, tv_address, tv_look, tv_distance, tv_reply_count, tv_praise_count, tv_content;
        LinearLayout ll_sex, ll_title, ll_address;
        RecyclerView recyclerview;
        View rl_only_one_img;
        RelativeLayout rel_data;
        View tv_gif_icon;
    }


}
