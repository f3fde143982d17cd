/*
 * Shows one post and its comment thread, and lets the signed-in user praise it, comment on it,
 * reply to a comment, delete their own comments or the post, or report it. The intent supplies the
 * post id, and initUI wires the header and input bar and then calls loadInitData. getData fetches
 * the post detail, fills the header, flattens the first comments into replyList and hands that
 * list to setUI, which builds or refreshes the list adapter. Later pages arrive through getComment
 * and are appended to the same list. Event-bus messages from the comment rows set the reply target
 * or trigger deletion, while parentCommentId/parentUserInfoId decide whether the next send is a
 * top-level comment or a reply. Every request shares the inherited mParamsMap, so each sender
 * clears it first.
 */
package com.lanterel.jianjiao.ui.activity.home.dynamic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.DownloadManager;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MediaPlayerUtil;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.comm.tools.VoiceAnimateUtil;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.base.UserBaseDomain;
import com.lanterel.jianjiao.domain.base.VoiceFileDomain;
import com.lanterel.jianjiao.domain.emotion.EmotionDomain;
import com.lanterel.jianjiao.domain.emotion.VIMFaceItem;
import com.lanterel.jianjiao.domain.emotion.VIMGroup;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.DynamicComment;
import com.lanterel.jianjiao.domain.home.DynamicCommentInfo;
import com.lanterel.jianjiao.domain.home.DynamicDefineDomain;
import com.lanterel.jianjiao.domain.home.DynamicReply;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.UserDynamicDomain;
import com.lanterel.jianjiao.tencentim.utils.EmoticonUtil;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.home.HomeDynamicFragment;
import com.lanterel.jianjiao.ui.activity.profile.FeedbackActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;
import com.lanterel.jianjiao.ui.activity.video.VideoPlayerActivity;
import com.lanterel.jianjiao.ui.adapter.DynamicImageAdapter;
import com.lanterel.jianjiao.ui.adapter.EmotionBarAdapter;
import com.lanterel.jianjiao.ui.adapter.EmotionPagerAdapter;
import com.lanterel.jianjiao.ui.adapter.PagerIndexAdapter;
import com.lanterel.jianjiao.ui.adapter.UserDynamicCommentAdapter;
import com.lanterel.jianjiao.ui.adapter.UserDynamicPriseAdapter;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.widgets.HorizontalListView;
import com.lanterel.jianjiao.ui.widgets.MyGridView;
import com.lanterel.jianjiao.ui.widgets.MyViewPager;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.BaiduDistanceTool;
import com.galbefen.sdk.tool.GsonUtil;
import com.galbefen.sdk.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * Detail screen for a single post, built on the inherited pull-to-refresh list: the post itself is
 * a list header and its comments are the list rows.
 */
public class DynamicDefineActivity extends BaseListFragmentActivity {
    /**
     * Event-bus method name for "reply to this comment"; the payload is a DynamicCommentInfo that
     * carries the parent comment and user ids and a display name.
     */
    public static final String EXTRA_COMMENTUSER = "commentuser";
    /**
     * Event-bus method name for deleting a comment; the payload is the DynamicReply to remove,
     * which goes to deleteComment.
     */
    public static final String EXTRA_DELETE = "extra_delete";
    /**
     * Last post detail returned by getData. setUI reads its UserInfo and UserDynamic when it
     * creates the adapter, so it has to be assigned before setUI runs, which getData's success
     * path does.
     */
    private DynamicDefineDomain dynamic;
    /**
     * Post id read from the intent's "extra_id"; sent as UserDynamicId by every request on this
     * screen.
     */
    private String dynamicId;

    /**
     * Trimmed input text captured by the send button and read by commentDynamic when building the
     * request.
     */
    private String comment;
    /**
     * Reset to 1 by loadInitData and loadNewData, and raised to 2 by getData because the detail
     * response already carries the first comments. Each successful getComment raises it again, so
     * the first scroll-to-bottom asks for page 2, the next for page 3, and so on.
     */
    private int pageIndex = 1;//评论的页码
    /**
     * Comment total shown in tv_reply_count; taken from the detail response and lowered by one
     * when a top-level comment is deleted, with the display floored at "0".
     */
    private int commentCount;
    /**
     * Visibility flag sent as IsPublic with each comment; tv_qqh toggles it, and a successful
     * comment resets it to true.
     */
    private boolean isPublish = true;
    /**
     * Reply target for the next comment. Both are set from an EXTRA_COMMENTUSER event and cleared
     * by tapping the comment icon, by any list scroll-state change and by a successful send; when
     * empty they are left out of the request, so the comment is top-level.
     */
    private String parentCommentId, parentUserInfoId;
    /**
     * Value of the intent's "extra_int"; when it is 1, setUI opens the soft keyboard on every run,
     * which includes each reload.
     */
    private int softkeyboard = 0;
    /**
     * Avatars shown in the praise grid. getData rebuilds it from the detail response, and a
     * successful praise appends the current user to it.
     */
    private List<UserBaseDomain> userList;

    @Override
    protected void getEventMessage(EventMessage eventMessage) {
        super.getEventMessage(eventMessage);
        // An emoticon tapped in the pager arrives here as an EmotionDomain and is inserted into
        // the input box.
        if ("extra_domain".equals(eventMessage.method)) {
            appendEmotion((EmotionDomain) eventMessage.obj);
        } else if (EXTRA_COMMENTUSER.equals(eventMessage.method)) {
            DynamicCommentInfo commentInfo = (DynamicCommentInfo) eventMessage.obj;
            // The ids are stored even when no parent name is given, so the next send is still
            // posted as a reply; only the hint and keyboard depend on the name.
            parentCommentId = commentInfo.parentCommentId;
            parentUserInfoId = commentInfo.parentUserInfoId;
            if (!TextUtils.isEmpty(commentInfo.getParentUserName)) {
                UiUtils.onShowSoftInput(ed_comment);
                ed_comment.setHint("回复 " + commentInfo.getParentUserName);
            }
        } else if (EXTRA_DELETE.equals(eventMessage.method)) {
            deleteComment((DynamicReply) eventMessage.obj);
        } else if ("extra_refresh".equals(eventMessage.text)) {
            loadNewData();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_dynamicdefine);
    }

    @Override
    protected void initUI() {
        super.initUI();
        MyViewTool.setTitle(this, "返回", "动态详情", new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        // The more button is only made visible here; its click handler is attached in getData once
        // the post owner is known.
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.drawable.group_more);

        // Must run before setPublish and the iv_comment/iv_praise listeners, because those views
        // are header fields that stay null until addHeader binds them.
        addHeader();
        setPublish();
        // Tapping the comment icon drops any reply target and its hint, so the next send becomes a
        // top-level comment; guests are sent to login instead.
        iv_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    parentCommentId = null;
                    parentUserInfoId = null;
                    ed_comment.setHint(null);
                }
            }
        });
        mPullRefreshListView.setBackgroundColor(Color.parseColor("#ffffff"));
        actualListView.setDividerHeight(0);
        //表情数据加载
        List<View> list = new ArrayList<>();
        // Seven pager pages are inflated from the same layout, one per emoticon group.
        for (int i = 0; i < 7; i++) {
            View view = LayoutInflater.from(ct).inflate(
                    R.layout.item_emotion_pager, null);
            list.add(view);
        }
        viewpager_emotion.setSlideable(true);
        List<VIMGroup> fklist = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            View view = LayoutInflater.from(this).inflate(
                    R.layout.item_emotion_pager, null);
            list.add(view);
        }
        // Each of the seven groups takes 24 consecutive entries: group i covers indices i*24 to
        // i*24+23, so group 2 holds entries 48 to 71. The loop stops after adding the last index
        // of emoticonData, and emotionPic is read at the same index, so it needs an entry for
        // every index used.
        for (int i = 0; i < 7; i++) {
            VIMGroup vimGroup = new VIMGroup();
            List<VIMFaceItem> vimFaceItems = new ArrayList<VIMFaceItem>();
            for (int j = i * 24; j < (i + 1) * 24; j++) {
                VIMFaceItem vim = new VIMFaceItem();
                vim.Description = EmoticonUtil.emoticonData[j];
                vim.resource = EmoticonUtil.emotionPic[j];
                vimFaceItems.add(vim);
                if (j >= EmoticonUtil.emoticonData.length - 1) {
                    break;
                }
            }
            vimGroup.Items = vimFaceItems;
            vimGroup.Category = 1;
            fklist.add(vimGroup);
        }
        // The pager adapter receives the inflated page views and the emoticon groups built above.
        EmotionPagerAdapter pagerAdapter = new EmotionPagerAdapter(ct, list, fklist, null);
        viewpager_emotion.setAdapter(pagerAdapter);
        viewpager_emotion
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    public void onPageSelected(int arg0) {
                        setPagerPageView(arg0);
                    }

                });
        // The page-index strip is fixed at 105dp wide and given one dot per page, with the first
        // selected to match the pager's first page.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView_pager_index.getLayoutParams();
        layoutParams.width = UiUtils.dip2px(105);
        listView_pager_index.setLayoutParams(layoutParams);
        indexAdapter = new PagerIndexAdapter(this, 7);
        listView_pager_index.setAdapter(indexAdapter);
        indexAdapter.setSelect(0);
        List<EmotionDomain> domainList = new ArrayList<>();
        List<VIMGroup> fctList = new ArrayList<VIMGroup>();
        for (int i = 0; i < 7; i++) {
            VIMGroup vimGroup = new VIMGroup();
            List<VIMFaceItem> vimFaceItems = new ArrayList<VIMFaceItem>();
            for (int j = i * 24; j < (i + 1) * 24; j++) {
                VIMFaceItem vim = new VIMFaceItem();
                vim.Description = EmoticonUtil.emoticonData[j];
                vim.resource = EmoticonUtil.emotionPic[j];
                vimFaceItems.add(vim);
                if (j >= EmoticonUtil.emoticonData.length - 1) {
                    break;
                }
            }
            vimGroup.Items = vimFaceItems;
            vimGroup.Category = 1;
            vimGroup.resource = R.drawable.q1;
            vimGroup.tag = 0;
            fctList.add(vimGroup);
        }
        // The category bar under the pager has a single tab with the q1 image, marked selected at
        // position 0.
        EmotionDomain domain = new EmotionDomain();
        domain.resource = R.drawable.q1;
        domainList.add(domain);
        barAdapter = new EmotionBarAdapter(this, domainList);
        barAdapter.setSelet(0);
        horlistview.setAdapter(barAdapter);
        // Flips the public/private flag and repaints the toggle; the flag only takes effect on the
        // next send.
        tv_qqh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPublish) {
                    isPublish = false;
                } else {
                    isPublish = true;
                }
                setPublish();
            }
        });
        // Toggles the emoticon panel and swaps the icon between the emoticon and keyboard images;
        // the soft keyboard is hidden in both cases so it never sits on top of the panel.
        iv_emotion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ll_emotion.getVisibility() == View.VISIBLE) {
                    ll_emotion.setVisibility(View.GONE);
                    iv_emotion.setBackgroundResource(R.drawable.tab_enjoy);
                } else {
                    ll_emotion.setVisibility(View.VISIBLE);
                    iv_emotion.setBackgroundResource(R.drawable.icon_keyboard);
                }
                UiUtils.onHideInputSoftKeyboard(ed_comment);
            }
        });
        // Tapping the text field closes the emoticon panel and restores the emoticon icon, leaving
        // room for the soft keyboard.
        ed_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_emotion.setVisibility(View.GONE);
                iv_emotion.setBackgroundResource(R.drawable.tab_enjoy);
            }
        });
        iv_praise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else {
                    MobclickAgentUtil.onEvent(ct, "um_dynamic_praise_2");
                    // The button is disabled before the request so repeated taps cannot send
                    // several praises while one is in flight; only a non-success status or an
                    // error enables it again.
                    iv_praise.setClickable(false);
                    Map<String, Object> map = new HashMap<>();
                    map.put("UserDynamicId", dynamicId);
                    Http2Service.doPost(String.class, PathHttpApi.API_PRAISE_DYNAMIC, map, new IHttpCallBack() {
                        @Override
                        public void successCallBack(int what, Object src) {
                            BaseDomain<String> dt = (BaseDomain<String>) src;
                            // Status 1 means the praise was recorded. Data holds the new praise
                            // count as a string and is shown as is, and the current user is
                            // appended to the avatar grid without reloading the post.
                            if (dt.Status == 1) {
                                iv_praise.setImageResource(R.drawable.dt_zan_s);
                                tv_praise_count.setText(dt.Data);
                                iv_praise.setClickable(false);
                                UiUtils.showToast("尖叫了一下。");

                                // Login was checked when the button was tapped, and this callback
                                // relies on the user still being present.
                                NewUserDomain newuser = UserTool.getUser();
                                UserBaseDomain baseDomain = new UserBaseDomain();
                                baseDomain.UserInfoId = newuser.Id;
                                baseDomain.HeadImg = newuser.HeadImg;
                                if (userList == null) {
                                    userList = new ArrayList<>();
                                }
                                userList.add(baseDomain);
                                UserDynamicPriseAdapter adapter=new UserDynamicPriseAdapter(ct);
                                adapter.setData(userList);
                                grid_visitor.setAdapter(adapter);
                                // Tells the home feed fragment that this post gained one praise.
                                DynamicDefineActivity.sendEventBus(new EventMessage<>(HomeDynamicFragment.class, "extra_prise",1));
                            } else {
                                iv_praise.setImageResource(R.drawable.dt_zan_f);
                                iv_praise.setClickable(true);
                            }
                        }

                        @Override
                        public void errorCallBack(int error, int what, Object src) {
                            // On a network error the praise button is enabled again so the user
                            // can retry.
                            iv_praise.setBackgroundResource(R.drawable.dt_zan_f);
                            iv_praise.setClickable(true);
                        }
                    });
                }
            }
        });
        ll_send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed before the checks, so input made only of spaces counts as
                // empty and is rejected with a toast.
                comment = ed_comment.getText().toString().trim();
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                } else if (TextUtils.isEmpty(comment)) {
                    showToast("评论不能为空！");
                } else {
                    commentDynamic();
                }
            }
        });
        // Any change in scroll state drops the reply target and hint, so after scrolling the user
        // has to tap a comment again to reply to it.
        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ed_comment.setHint(null);
                parentCommentId = null;
                parentUserInfoId = null;

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        setPagerPageView(0);
        // The progress indicator is shown before the first load; getData's callbacks dismiss it on
        // both success and error.
        setLoadProgerss(true);
        loadInitData();
    }

    private PagerIndexAdapter indexAdapter;
    MyGridView grid_visitor;

    private void setPagerPageView(int index) {

    }

    private void commentDynamic() {
        // mParamsMap is shared with the paging and detail requests, so it is cleared to keep keys
        // such as PageIndex or RefreshTime out of this call.
        mParamsMap.clear();
        mParamsMap.put("UserDynamicId", dynamicId);
        // Parent ids are sent only for replies; with both empty the server receives a plain
        // comment on the post.
        if (!TextUtils.isEmpty(parentCommentId)) {
            mParamsMap.put("ParentCommentId", parentCommentId);
        }
        if (!TextUtils.isEmpty(parentUserInfoId)) {
            mParamsMap.put("ParentUserInfoId", parentUserInfoId);
        }
        mParamsMap.put("IsPublic", isPublish);
        mParamsMap.put("Comment", comment);
        request(PathHttpApi.API_COMMENT_DYNAMIC, true, mParamsMap, new INoHttpCallBack<DynamicReply>() {
            @Override
            public void successCallBack(int what, DynamicReply result) {
                // On success the keyboard and emoticon panel are closed, the reply target and text
                // are cleared, and the whole screen is reloaded, so the new comment comes from the
                // server rather than being inserted locally.
                ViewTool.onHideInputSoftKeyboard(DynamicDefineActivity.this);
                if (ll_emotion.getVisibility() == View.VISIBLE) {
                    ll_emotion.setVisibility(View.GONE);
                    iv_emotion.setBackgroundResource(R.drawable.tab_enjoy);
                }
                parentCommentId = null;
                parentUserInfoId = null;
                showToast("评论成功！");
                ed_comment.setText(null);
                ed_comment.setHint(null);
                loadInitData();
                isPublish = true;
                setPublish();
                // Only a result whose CommentType is 1 raises the comment count on the home feed;
                // other results send no event.
                if (result.CommentType == 1) {
                    DynamicDefineActivity.sendEventBus(new EventMessage<>(HomeDynamicFragment.class, "extra_comment",1));
                }
            }

            @Override
            public void errorCallBack(int error, int what, HttpResultDomain domain) {
            }
        }, DynamicReply.class);

    }

    /**
     * Colours the public/private toggle: grey text on white when public, white text on red when
     * not.
     */
    private void setPublish() {
        if (isPublish) {
            tv_qqh.setTextColor(Color.parseColor("#80828d"));
            tv_qqh.setBackgroundResource(R.drawable.shape_round_half_qqh_white);
        } else {
            tv_qqh.setTextColor(Color.parseColor("#ffffff"));
            tv_qqh.setBackgroundResource(R.drawable.shape_round_half_qqh_red);
        }
    }

    /**
     * Header views; they are bound in addHeader and stay null until it runs.
     */
    ImageView iv_huati_icon, iv_avatar, iv_sex, iv_img, iv_video;
    TextView tv_title, tv_nickname, tv_time, tv_ages, tv_content, tv_look, tv_address, tv_distance, tv_praise_count, tv_reply_count;
    ImageView iv_comment, iv_praise, iv_load, iv_voice,iv_load_white,iv_vedio_img;
    LinearLayout ll_title, ll_address, ll_sex,ll_voice_bg;
    RelativeLayout rel_data,ll_voice;
    View view1,tv_gif_icon,rl_only_one_img;
    RecyclerView recyclerview;
    /**
     * Inflates the post header, binds its views and adds it above the comment rows so the post
     * scrolls with the thread. It is added before setUI sets any adapter, which older ListView
     * versions require. Tapping the header background hides the keyboard.
     */
    private void addHeader() {
        View header = LayoutInflater.from(ct).inflate(R.layout.header_dymamicdefine, null);
        iv_huati_icon = (ImageView) header.findViewById(R.id.iv_huati_icon);
        iv_avatar = (ImageView) header.findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) header.findViewById(R.id.tv_nickname);
        tv_time = (TextView) header.findViewById(R.id.tv_time);
        ll_sex = (LinearLayout) header.findViewById(R.id.ll_sex);
        iv_sex = (ImageView) header.findViewById(R.id.iv_sex);
        tv_ages = (TextView) header.findViewById(R.id.tv_ages);
        ll_title = (LinearLayout) header.findViewById(R.id.ll_title);
        tv_title = (TextView) header.findViewById(R.id.tv_title);
        tv_content = (TextView) header.findViewById(R.id.tv_content);
        ll_address = (LinearLayout) header.findViewById(R.id.ll_address);
        tv_address = (TextView) header.findViewById(R.id.tv_address);
        rel_data = (RelativeLayout) header.findViewById(R.id.rel_data);
        tv_look = (TextView) header.findViewById(R.id.tv_look);
        tv_distance = (TextView) header.findViewById(R.id.tv_distance);
        tv_praise_count = (TextView) header.findViewById(R.id.tv_praise_count);
        iv_praise = (ImageView) header.findViewById(R.id.iv_praise);
        tv_reply_count = (TextView) header.findViewById(R.id.tv_reply_count);
        iv_comment = (ImageView) header.findViewById(R.id.iv_comment);
        recyclerview=(RecyclerView)header.findViewById(R.id.recyclerview);

        iv_img = (ImageView)header.findViewById(R.id.iv_img);
        rl_only_one_img=header.findViewById(R.id.rl_only_one_img);
        tv_gif_icon=header.findViewById(R.id.tv_gif_icon);
        iv_video = (ImageView)header.findViewById(R.id.iv_video);
        iv_vedio_img=(ImageView)header.findViewById(R.id.iv_vedio_img);
        grid_visitor = (MyGridView) header.findViewById(R.id.grid_visitor);
        ll_voice = (RelativeLayout) header.findViewById(R.id.ll_voice);
        ll_voice_bg = (LinearLayout) header.findViewById(R.id.ll_voice_bg);
        iv_voice = (ImageView) header.findViewById(R.id.iv_voice);
        view1 = header.findViewById(R.id.view1);
        iv_load = (ImageView) header.findViewById(R.id.iv_load);
        iv_load_white = (ImageView) header.findViewById(R.id.iv_load_white);
        // The header's own separator line is always hidden.
        header.findViewById(R.id.view_line).setVisibility(View.GONE);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.onHideInputSoftKeyboard(DynamicDefineActivity.this);
            }
        });
        actualListView.addHeaderView(header);
    }

    @Override
    protected void loadMoreData() {
        getComment(101);
    }

    /**
     * Flattened thread for the adapter: each top-level comment is followed directly by its nested
     * replies. deleteComment depends on this layout.
     */
    List<DynamicReply> replyList;

    @Override
    protected void loadNewData() {
        pageIndex = 1;
        getData();
    }

    /**
     * Fetches comment page pageIndex. A load value of 100 clears replyList and drops the adapter
     * so setUI rebuilds it, and any other value appends. RefreshTime is the current time taken
     * from MyViewTool.
     */
    private void getComment(final int load) {
        mParamsMap.clear();
        mParamsMap.put("UserDynamicId", dynamicId);
        mParamsMap.put("PageIndex", pageIndex);
        mParamsMap.put("RefreshTime", MyViewTool.getCurrentTime());
        request(PathHttpApi.API_DYNAMIC_COMMENT, false, mParamsMap, new INoHttpCallBack<List<DynamicComment>>() {
            @Override
            public void successCallBack(int what, List<DynamicComment> result) {
                // The pull-to-refresh state is completed before the list is processed, on both
                // success and error.
                onPullDownUpRefreshComplete();
                if (load == 100) {
                    replyList.clear();
                    adapter=null;
                }

                // Each server comment is copied into a DynamicReply and followed by its
                // ReplyComment entries, keeping replies directly under their parent.
                for (DynamicComment comment : result) {
                    DynamicReply reply = new DynamicReply();
                    reply.IsPublish = comment.IsPublish;
                    reply.Id = comment.Id;
                    reply.UserInfo = comment.UserInfo;
                    reply.Comment = comment.Comment;
                    reply.CreateDate = comment.CreateDate;
                    reply.CommentType = comment.CommentType;
                    reply.ParentCommentId = comment.ParentCommentId;
                    reply.ParentUserInfoId = comment.ParentUserInfoId;
                    reply.ParentNickName = comment.ParentNickName;
                    replyList.add(reply);
                    if (comment.ReplyComment != null && comment.ReplyComment.size() > 0) {
                        replyList.addAll(comment.ReplyComment);
                    }
                }
                // Only top-level comments are counted, so a page of 7 comments with 20 replies
                // still stops further paging; a page of 10 or more leaves it on.
                if (result.size() < 10) {
                    hasMoreData(false);
                }
                // The page counter advances even when paging has just been switched off.
                pageIndex++;
                setUI();
            }

            @Override
            public void errorCallBack(int error, int what, HttpResultDomain domain) {
                onPullDownUpRefreshComplete();
            }
        }, new TypeToken<List<DynamicComment>>() {
        }.getType());

    }

    @Override
    protected boolean intentData() {

        dynamicId = preIntent.getStringExtra("extra_id");
        softkeyboard = preIntent.getIntExtra("extra_int", 0);
        if (TextUtils.isEmpty(dynamicId)) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void setUI() {
        if (replyList == null) {
            replyList = new ArrayList<>();
        }
        if (replyList.size() == 0) {
            replyList.add(new DynamicReply());
        }
        if (adapter == null) {
            adapter = new UserDynamicCommentAdapter(ct, replyList, dynamic.UserInfo, dynamic.UserDynamic);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setData(replyList);
        }
        if (softkeyboard == 1) {
            UiUtils.onShowSoftInput(ed_comment);
        }
    }

    UserDynamicCommentAdapter adapter;

    @Override
    protected void loadInitData() {
        // Resets both the inherited PageIndex and this screen's own pageIndex before the detail
        // request.
        PageIndex = 1;
        pageIndex = 1;
        getData();
    }

    /**
     * Requests the post detail and, on success, rebinds every header view, the menu, the praise
     * grid and the first comments. Views are reused across reloads, so each branch sets visibility
     * and listeners explicitly.
     */
    private void getData() {
        setLoadProgerss(true);
        mParamsMap.clear();
        mParamsMap.put("UserDynamicId", dynamicId);
        request(PathHttpApi.API_DYNAMIC_DEFINE, false, mParamsMap, new INoHttpCallBack<DynamicDefineDomain>() {
            @Override
            public void successCallBack(int what, final DynamicDefineDomain result) {
                onPullDownUpRefreshComplete();
                setProgerssDismiss();
                LogHelper.e("--->" + GsonUtil.toJson(result));
                dynamic = result;
                // The detail already contains the first comments, so paging continues from the
                // next page.
                pageIndex++;

                // The menu action depends on ownership: the author gets a delete-post dialog, and
                // anyone else gets a report dialog that opens FeedbackActivity with this post id.
                // Guests are sent to login.
                iv_right.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UiUtils.onHideInputSoftKeyboard(ed_comment);
                        NewUserDomain user = UserTool.getUser();
                        if (user == null) {
                            MyViewTool.toLogin();
                        } else if (result.UserInfo.UserInfoId.equals(user.Id)) {
                            DialogCommHelper.getTextDialog(ct, true, "删除动态", null, "取消", new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deleteDynamic();
                                }
                            }, null);
                        } else {
                            DialogCommHelper.getTextDialog(ct, true, "举报动态", null, "取消", new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ct, FeedbackActivity.class);
                                    intent.putExtra("extra_id", dynamicId);
                                    IntentTool.startActivity(intent);
                                }
                            }, null);
                        }
                    }
                });

                // Anonymous posts show the real avatar, name and profile link only to their
                // author. Everyone else sees the anonymous head with a click listener that does
                // nothing, which replaces any profile listener left from an earlier load.
                if (result.UserDynamic.IsAnonymous) {
                    if (UserTool.getUser() != null && UserTool.getUser().Id.equals(result.UserInfo.UserInfoId)) {
                        BitmapHelp.display(ct, iv_avatar, result.UserInfo.HeadImg, R.drawable.hendpic, true);
                        iv_avatar.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(ct, ProfileTransparentActivity.class);
                                intent.putExtra("extra_id", result.UserInfo.UserInfoId);
                                IntentTool.startActivity(intent);
                            }
                        });
                        tv_nickname.setText(result.UserInfo.NickName);
                    } else {
                        iv_avatar.setImageResource(R.drawable.icon_anonymoushead);
                        iv_avatar.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //无事件
                            }
                        });
                        tv_nickname.setText("匿名发布");
                    }
                } else {
                    // Public posts load the avatar through MyViewTool.imagePath with a resize
                    // query for a 166x166 fill, and tapping it opens the author's profile.
                    BitmapHelp.display(ct, iv_avatar, MyViewTool.imagePath(result.UserInfo.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
                    iv_avatar.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(ct, ProfileTransparentActivity.class);
                            intent.putExtra("extra_id", result.UserInfo.UserInfoId);
                            IntentTool.startActivity(intent);
                        }
                    });
                    tv_nickname.setText(result.UserInfo.NickName);
                }

                tv_time.setText(FormatTool.getBusinessTime(result.UserDynamic.CreateDate));
                MyViewTool.setSexBackGround(ll_sex, iv_sex, result.UserInfo.Sex);
                tv_ages.setText(String.valueOf(result.UserInfo.Age));

                // The video badge is reset to hidden first, so a reload of a post without IsVideo
                // does not keep an earlier badge.
                iv_vedio_img.setVisibility(View.GONE);
                if(result.UserInfo.IsVideo){
                    iv_vedio_img.setVisibility(View.VISIBLE);
                }

                if (result.UserTopic != null) {
                    BitmapHelp.display(ct, iv_huati_icon, result.UserTopic.Img, R.drawable.dt_video);
                    ll_title.setVisibility(View.VISIBLE);
                    tv_title.setText(result.UserTopic.Title);
                } else {
                    ll_title.setVisibility(View.GONE);
                }
                // The post body is a JSON string inside UserDynamic.Content, parsed here into the
                // text, image list, type, video and voice fields used below.
                UserDynamicDomain userDynamic = GsonUtil.toDomain(result.UserDynamic.Content, UserDynamicDomain.class);
                if (TextUtils.isEmpty(userDynamic.Text)) {
                    tv_content.setVisibility(View.GONE);
                } else {
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(FormatTool.getExpressionString(ct, userDynamic.Text, 0));
                }
                int size;
                if (userDynamic.Image == null) {
                    size = 0;
                } else {
                    size = userDynamic.Image.size();
                }


                // All media views are hidden before the switch, and each case turns on only what
                // it uses.
                ll_voice.setVisibility(View.GONE);
                rl_only_one_img.setVisibility(View.GONE);
                iv_video.setVisibility(View.GONE);
                tv_gif_icon.setVisibility(View.GONE);
                // Layout by image count: 0 uses Type to pick video, voice or text only; 1 shows a
                // single large image; 4 uses a 2-column grid (2x2); any other count uses 3
                // columns, so 5 images appear as 3 plus 2.
                switch (size) {
                    case 0:
                        if ("video".equals(userDynamic.Type)) {
                            recyclerview.setVisibility(View.GONE);
                            iv_img.setVisibility(View.VISIBLE);
                            iv_video.setVisibility(View.VISIBLE);
                            // Video posts show a placeholder image first, then a preview taken
                            // from the video URL, with the play overlay on top.
                            iv_img.setImageResource(R.drawable.default_head);
                            rl_only_one_img.setVisibility(View.VISIBLE);
                            MyViewTool.setVideoPre(ct, iv_img, userDynamic.Video.Url);

                        } else if("voice".equals(userDynamic.Type)){
                            recyclerview.setVisibility(View.GONE);
                            iv_img.setVisibility(View.GONE);
                            ll_voice.setVisibility(View.VISIBLE);

                        }else {
                            recyclerview.setVisibility(View.GONE);
                            iv_img.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        recyclerview.setVisibility(View.GONE);
                        iv_img.setVisibility(View.VISIBLE);
                        rl_only_one_img.setVisibility(View.VISIBLE);
                        String path = userDynamic.Image.get(0);

                        // GIFs are loaded as a still JPEG through the format query, and the GIF
                        // badge marks them; other images get only the 242x242 resize.
                        if (path.endsWith(".gif") || path.endsWith(".GIF")) {
                            tv_gif_icon.setVisibility(View.VISIBLE);
                            BitmapHelp.display(ct, iv_img, MyViewTool.imagePath(path,
                                    "?x-oss-process=image/resize,m_fill,h_242,w_242/format,jpg"));
                        } else {
                            tv_gif_icon.setVisibility(View.GONE);
                            BitmapHelp.display(ct, iv_img, MyViewTool.imagePath(path, "?x-oss-process=image/resize,m_fill,h_242,w_242"));
                        }
                        break;
                    case 4:
                        recyclerview.setVisibility(View.VISIBLE);
                        iv_img.setVisibility(View.GONE);
                        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                        recyclerview.setAdapter(new DynamicImageAdapter(userDynamic.Image, ct));
                        break;
                    default:
                        recyclerview.setVisibility(View.VISIBLE);
                        iv_img.setVisibility(View.GONE);
                        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                        recyclerview.setAdapter(new DynamicImageAdapter(userDynamic.Image, ct));
                        break;
                }
                // The address row appears only when the post carries an address.
                if (TextUtils.isEmpty(result.UserDynamic.Address)) {
                    ll_address.setVisibility(View.GONE);
                } else {
                    ll_address.setVisibility(View.VISIBLE);
                    tv_address.setText(result.UserDynamic.Address);
                }
                // Distance from the post's coordinates to the last location stored in preferences,
                // passed through FormatTool.formatDistance.
                CurrentLocationParam center = PreferenceUtil.getInstance().getCurrentLocation();
                tv_distance.setText(FormatTool.formatDistance(BaiduDistanceTool.Distance(result.UserDynamic.Lat, result.UserDynamic.Lng, center.lat, center.lon)));
                tv_look.setText(result.UserDynamic.ViewCount + "人浏览");
                commentCount = result.UserDynamic.CommentCount;
                tv_reply_count.setText(String.valueOf(commentCount));
                tv_praise_count.setText(String.valueOf(result.UserDynamic.PraiseCount));
                // A post already praised by the viewer shows the filled icon and cannot be praised
                // again; otherwise the button is enabled.
                if (result.IsPraise) {
                    iv_praise.setImageResource(R.drawable.dt_zan_s);
                    iv_praise.setClickable(false);
                } else {
                    iv_praise.setImageResource(R.drawable.dt_zan_f);
                    iv_praise.setClickable(true);
                }
                // The single image view opens the video player for video posts and a preview of
                // the first image otherwise; it is only visible in those two layouts.
                iv_img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        if ("video".equals(userDynamic.Type)) {
                            Intent in = new Intent(UiUtils.getContext(), VideoPlayerActivity.class);
                            in.putExtra("EXTRA_MD5", userDynamic.Video.Md5);
                            in.putExtra("EXTRA_URL", userDynamic.Video.Url);
                            IntentTool.startActivity(in);
                        } else {
                            Intent intent = new Intent(UiUtils.getContext(), PreviewNormalActivity.class);
                            intent.putExtra("extra_current_photolist", UITool.getPhotoInfo(userDynamic.Image.get(0)));
                            intent.putExtra("extra_current_position", 0);
                            intent.putExtra("extra_title", "");
                            intent.putExtra("extra_title_back", "");
                            IntentTool.startActivity(intent);
                        }
                    }
                });
                // The play overlay opens the player only when the post carries video data.
                iv_video.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (userDynamic.Video != null) {
                            Intent in = new Intent(UiUtils.getContext(), VideoPlayerActivity.class);
                            in.putExtra("EXTRA_MD5", userDynamic.Video.Md5);
                            in.putExtra("EXTRA_URL", userDynamic.Video.Url);
                            IntentTool.startActivity(in);
                        }
                    }
                });

                // The voice bubble colour depends on the author's Sex: one colour for 1 and
                // another for any other value.
                if(result.UserInfo.Sex==1){
                    ll_voice_bg.setBackgroundResource(R.drawable.shape_round_9eb9f7);
                }else {
                    ll_voice_bg.setBackgroundResource(R.drawable.shape_round_ffa4cf);
                }
                ll_voice.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (userDynamic.Voice != null) {
                            playerVoice(userDynamic.Voice,result.UserInfo.Sex);
                        }
                    }
                });

                // The praise grid is rebuilt from the response. The loop stops after adding index
                // 45, so at most 46 avatars are shown; with 60 praisers, entries 0 to 45 appear.
                if (userList == null) {
                    userList = new ArrayList<>();
                }
                userList.clear();
                if (result.UserDynamicPraiseUserInfo == null || result.UserDynamicPraiseUserInfo.size() == 0) {
                } else {
                    int count = result.UserDynamicPraiseUserInfo.size();
                    for (int i = 0; i < count; i++) {
                        userList.add(result.UserDynamicPraiseUserInfo.get(i));
                        if (i >= 45) {
                            break;
                        }
                    }
                }
                UserDynamicPriseAdapter adapter=new UserDynamicPriseAdapter(ct);
                adapter.setData(userList);
                grid_visitor.setAdapter(adapter);

                if (replyList == null) {
                    replyList = new ArrayList<>();
                }
                replyList.clear();
                // An empty comment record turns off paging; a non-empty one is flattened with the
                // same parent-then-replies layout used by getComment.
                if (result.UserDynamicCommentRecord == null || result.UserDynamicCommentRecord.size() == 0) {
                    hasMoreData(false);
                } else {
                    for (DynamicComment comment : result.UserDynamicCommentRecord) {
                        DynamicReply reply = new DynamicReply();
                        reply.IsPublish = comment.IsPublish;
                        reply.Id = comment.Id;
                        reply.UserInfo = comment.UserInfo;
                        reply.Comment = comment.Comment;
                        reply.CreateDate = comment.CreateDate;
                        reply.CommentType = comment.CommentType;
                        reply.ParentCommentId = comment.ParentCommentId;
                        reply.ParentUserInfoId = comment.ParentUserInfoId;
                        reply.ParentNickName = comment.ParentNickName;
                        replyList.add(reply);
                        if (comment.ReplyComment != null && comment.ReplyComment.size() > 0) {
                            replyList.addAll(comment.ReplyComment);
                        }
                    }
                }
                // Dropping the adapter makes setUI create a new one bound to this response's
                // author and content instead of reusing the previous post's.
                DynamicDefineActivity.this.adapter = null;
                setUI();
            }

            @Override
            public void errorCallBack(int error, int what, HttpResultDomain domain) {
                onPullDownUpRefreshComplete();
                setProgerssDismiss();
            }
        }, DynamicDefineDomain.class);
    }

    private void deleteDynamic() {
        // After the post is deleted, the home feed and the profile page are asked to reload, and
        // this screen closes.
        mParamsMap.clear();
        mParamsMap.put("UserDynamicId", dynamicId);
        request(PathHttpApi.API_DYNAMIC_DELETE, true, mParamsMap, new INoHttpCallBack<Integer>() {
            @Override
            public void successCallBack(int what, Integer result) {
                showToast("删除成功！");
                DynamicDefineActivity.sendEventBus(new EventMessage<>(HomeDynamicFragment.class, "event_refresh", "event_refresh"));
                DynamicDefineActivity.sendEventBus(new EventMessage<>(MineProfileActivity.class, "event_loadinit", "event_loadinit"));
                finish();
            }

            @Override
            public void errorCallBack(int error, int what, HttpResultDomain domain) {
            }
        }, Integer.class);
    }

    /**
     * 语音播放
     */
    private void playerVoice(VoiceFileDomain domain, int sex) {
        // Resets the voice icon first. A cached clip works as a toggle: if the shared player is
        // playing it is stopped, otherwise the clip starts with an animation lasting the player's
        // duration. An uncached clip is downloaded while a spinner runs, and playback starts only
        // if nothing is playing and the finished path equals MediaPlayerUtil.MD5Path, reading the
        // file from the video cache folder with an .mp4 extension.
        iv_voice.clearAnimation();
        iv_voice.setImageResource(R.drawable.icon_startvoice);
        if (DownloadManager.checkFileExit(domain.Md5)) {
            if (MediaPlayerUtil.getInstance().isPlaying()) {
                MediaPlayerUtil.getInstance().stopMediaplayer();
                VoiceAnimateUtil.getInstance().stopAnim(iv_voice);
            } else {
                MediaPlayerUtil.getInstance().start(domain);
                VoiceAnimateUtil.getInstance().voiceAnim(view1,iv_load_white, MediaPlayerUtil.getInstance().getDuration(), iv_voice);
            }
        } else {
            DownloadManager.startUnLoadVoice(domain, new DownloadManager.VoiceDownListener() {
                @Override
                public void finish(String path) {
                    iv_voice.clearAnimation();
                    iv_voice.setImageResource(R.drawable.icon_startvoice);
                    if (!MediaPlayerUtil.getInstance().isPlaying()) {
                        if (path.equals(MediaPlayerUtil.MD5Path)) {
                            String ar = PathFile.CACHEVIDEO + MediaPlayerUtil.MD5Path + ".mp4";
                            MediaPlayerUtil.getInstance().start(ar);
                            VoiceAnimateUtil.getInstance().voiceAnim(view1,iv_load_white, MediaPlayerUtil.getInstance().getDuration(), iv_voice);
                        }
                    }
                }
            });
            // The download spinner uses a boy or girl oval image depending on the author's Sex,
            // with the same rotation animation.
            if (sex == 1) {
                iv_voice.setImageResource(R.drawable.oval_and_ovalboy);
                iv_voice.startAnimation(AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.download_loading_progressbar_anim));
            } else {
                iv_voice.setImageResource(R.drawable.oval_and_ovalgirl);
                iv_voice.startAnimation(AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.download_loading_progressbar_anim));
            }
        }
    }

    /**
     * Views in the activity layout bound through the xUtils ViewInject annotation.
     */
    @ViewInject(R.id.viewpager_emotion)
    MyViewPager viewpager_emotion;
    @ViewInject(R.id.ll_emotion)
    LinearLayout ll_emotion;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    private EmotionBarAdapter barAdapter;
    @ViewInject(R.id.iv_emotion)
    ImageView iv_emotion;
    @ViewInject(R.id.listView_pager_index)
    HorizontalListView listView_pager_index;
    @ViewInject(R.id.horlistview)
    HorizontalListView horlistview;
    @ViewInject(R.id.ed_comment)
    EditText ed_comment;
    @ViewInject(R.id.ll_send)
    LinearLayout ll_send;
    @ViewInject(R.id.tv_qqh)
    TextView tv_qqh;

    private void appendEmotion(EmotionDomain domain) {
        // An empty emotion acts as backspace: a key down and key up pair is sent to the text
        // field. Otherwise the emoticon's text code is appended at the end of the input, with an
        // image span of 15dp covering the whole code so it shows as a picture while the code stays
        // in the text.
        if (TextUtils.isEmpty(domain.emotion)) {
            int index = 67; // 删除事件
            KeyEvent downKeyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, index);
            KeyEvent upKeyEvent = new KeyEvent(KeyEvent.ACTION_UP, index);
            ed_comment.onKeyDown(index, downKeyEvent);
            ed_comment.onKeyUp(index, upKeyEvent);
        } else {
            SpannableStringBuilder spanStr = new SpannableStringBuilder(
                    domain.emotion);
            Drawable localDrawable = ct.getResources()
                    .getDrawable(domain.resource);
            localDrawable.setBounds(0, 0, UiUtils.dip2px(15),
                    UiUtils.dip2px(15));

            ImageSpan imageSpan = new ImageSpan(localDrawable, ImageSpan.ALIGN_BOTTOM);
            spanStr.setSpan(imageSpan, 0, domain.emotion.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ed_comment.append(spanStr);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On every touch down, the keyboard may be hidden before the event is dispatched normally;
        // the event itself is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 输入框和发送按钮都无法获取焦点时才隐藏键盘
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // The view and event arguments are not read; the result depends only on whether ed_comment
        // and then ll_send accept focus, and a request that succeeds also moves focus to that
        // view.
        if (ed_comment.requestFocus()) {
            return false;
        }
        if (ll_send.requestFocus()) {
            return false;
        } else {
            return true;
        }
    }

    private void hideSoftInput(IBinder token) {
        // A null token means no focused window, so nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void deleteComment(final DynamicReply reply) {
        // A null reply is ignored. On success a reply is removed alone, without changing any
        // count, while a top-level comment is removed together with all its replies, lowers the
        // count and notifies the home feed with -1.
        if (reply != null) {
            Map<String, Object> parameter = new HashMap<String, Object>();
            parameter.put("CommentId", reply.Id);
            request(PathHttpApi.API_COMMENT_DELETE, true, parameter, new INoHttpCallBack<Boolean>() {
                @Override
                public void successCallBack(int what, Boolean resutl) {
                    if (!TextUtils.isEmpty(reply.ParentCommentId)) {//删除回复
                        // The break right after remove stops the for-each iterator from advancing
                        // over a list that has just changed, which would throw
                        // ConcurrentModificationException.
                        for (DynamicReply dr : replyList) {
                            if (dr.Id.equals(reply.Id)) {
                                replyList.remove(dr);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        int replysize = replyList.size() - 1;
                        commentCount = commentCount - 1;
                        if (commentCount > 0) {
                            tv_reply_count.setText(String.valueOf(commentCount));
                        }else {
                            tv_reply_count.setText(String.valueOf("0"));
                        }
                        // The list is walked backwards so removals do not shift entries that are
                        // still to be checked. For [C1, R1 of C1, R2 of C1, C2], deleting C1
                        // checks C2 (kept), R2, R1 and C1 (all removed), leaving [C2].
                        for (int i = replysize; i >= 0; i--) {//删除回复
                            DynamicReply dr = replyList.get(i);
                            if (!TextUtils.isEmpty(dr.ParentCommentId)) {
                                if (dr.ParentCommentId.equals(reply.Id)) {
                                    replyList.remove(dr);
                                }
                            } else {//删除评论
                                if (dr.Id.equals(reply.Id)) {
                                    replyList.remove(dr);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        DynamicDefineActivity.sendEventBus(new EventMessage<>(HomeDynamicFragment.class, "extra_comment",-1));
                    }
                    showToast("删除成功！");
                    DismissDialog();
                }

                @Override
                public void errorCallBack(int error, int what, HttpResultDomain domain) {
                    DismissDialog();
                    // On failure the dialog is closed and the server's message is shown and
                    // logged.
                    showToast(domain.Message);
                    LogHelper.e(domain.Message);
                }
            }, Boolean.class);
        }
    }
    @Override
    public void onBackPressed() {
        // Playback on the shared media player is stopped after the normal back handling, so a
        // voice clip does not keep playing after the screen closes.
        super.onBackPressed();
        MediaPlayerUtil.getInstance().stopMediaplayer();
    }
}
