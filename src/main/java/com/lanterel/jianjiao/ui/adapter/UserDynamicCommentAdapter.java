/*
 * Renders the comment list of a dynamic's detail page. Each DynamicReply is drawn either as a
 * top-level comment (CommentType 1) or as a reply, which uses a second part of the same row
 * layout. getType picks how the entry's author is shown and judge picks how the user being replied
 * to is shown, using the dynamic's anonymity flag, its owner and the logged-in user. Reply rows
 * share a 17-character budget between the replier and target names, and their background depends
 * on the CommentType of the rows around them. Taps open profile screens or post EventBus messages
 * to DynamicDefineActivity to delete a comment or start a reply.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.base.UserBaseDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.DynamicCommentInfo;
import com.lanterel.jianjiao.domain.home.DynamicReply;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.UserDynamic;
import com.lanterel.jianjiao.ui.activity.home.dynamic.DynamicDefineActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

//首页-动态详情 评论适配器
public class UserDynamicCommentAdapter extends BaseAdapter {


    Context mContext;
    /**
     * Backing list, used as the caller's own list; it may be null, which getCount reports as zero
     * rows.
     */
    List<DynamicReply> data;
    /**
     * Owner of the dynamic; getType and judge compare comment authors and reply targets against
     * its UserInfoId.
     */
    UserBaseDomain userInfo;//动态用户
    /**
     * Its IsAnonymous flag is the only switch that lets getType and judge return anything other
     * than 3.
     */
    UserDynamic dynamic;//动态实体


    public UserDynamicCommentAdapter(Context context, List<DynamicReply> comments, UserBaseDomain us, UserDynamic dynamic) {
        mContext = context;
        data = comments;
        this.userInfo = us;
        this.dynamic = dynamic;
    }

    /**
     * Replaces the list reference itself and redraws; nothing is copied.
     */
    public void setData(List<DynamicReply> newdata) {
        data = newdata;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(final int position) {

        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        Holder holder;
        // Recycled rows carry their Holder in the tag, so findViewById runs only once per inflated
        // row.
        if (view != null) {
            holder = (Holder) view.getTag();
        } else {
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);

            holder.ll_comment_p = ((LinearLayout) view.findViewById(R.id.ll_comment_p));
            holder.ll_comment = ((LinearLayout) view.findViewById(R.id.ll_comment));
            holder.iv_head = ((ImageView) view.findViewById(R.id.iv_head));
            holder.iv_vedio_icon = ((ImageView) view.findViewById(R.id.iv_vedio_icon));
            holder.tv_nick = ((TextView) view.findViewById(R.id.tv_nick));
            holder.tv_content = ((TextView) view.findViewById(R.id.tv_content));
            holder.tv_time = ((TextView) view.findViewById(R.id.tv_time));
            holder.view_comment = view.findViewById(R.id.view_comment);

            holder.ll_reply = ((LinearLayout) view.findViewById(R.id.ll_reply));
            holder.tv_replyer = ((TextView) view.findViewById(R.id.tv_replyer));
            holder.tv_toreplyer = ((TextView) view.findViewById(R.id.tv_toreplyer));
            holder.tv_reply_time = ((TextView) view.findViewById(R.id.tv_reply_time));
            holder.tv_reply_content = ((TextView) view.findViewById(R.id.tv_reply_content));
            holder.view_reply = view.findViewById(R.id.view_reply);
            holder.view_bottom=view.findViewById(R.id.view_bottom);
            view.setTag(holder);
        }


        final DynamicReply item = data.get(position);

        // Entries with an empty Id hide the whole row container; the view is still returned so the
        // row keeps its position.
        if(TextUtils.isEmpty(item.Id)) {
            holder.ll_comment_p.setVisibility(View.GONE);
        }else {
            holder.ll_comment_p.setVisibility(View.VISIBLE);
            // 1 means an anonymous owner seen by someone else or a logged-out viewer, 2 means the
            // anonymous owner viewing their own entry, and 3 means the author is shown normally.
            final int type=getType(item);//根据这个来讨论评论者的 匿名和昵称-头像显示


            // Dividers are reset on every bind because rows are recycled; the first row never gets
            // the divider above it.
            holder.view_comment.setVisibility(View.VISIBLE);
            holder.view_reply.setVisibility(View.VISIBLE);
            holder.view_bottom.setVisibility(View.GONE);
            if (position == 0) {
                holder.view_comment.setVisibility(View.GONE);
            }



            holder.iv_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewUserDomain userDomain = UserTool.getUser();


                    // The viewer's own entry opens their own profile. Type 2 always lands here, so
                    // the branch below only opens other profiles for type 3, and anonymous type 1
                    // avatars do nothing.
                    if (userDomain!=null&&userDomain.Id.equals(item.UserInfo.UserInfoId)) {
                        IntentTool.startActivity(MineProfileActivity.class);

                    } else if (type != 1) {
                        Intent intent = new Intent(mContext, OtherProfileActivity.class);
                        intent.putExtra("extra_id", item.UserInfo.UserInfoId);
                        IntentTool.startActivity(intent);
                    }
                }
            });

            //类型为1 评论
            if (item.CommentType == 1) {
                holder.ll_comment.setVisibility(View.VISIBLE);
                holder.ll_reply.setVisibility(View.GONE);
                holder.tv_content.setText(FormatTool.getExpressionString(mContext, item.Comment, 0));
                holder.tv_time.setText(FormatTool.getBusinessTime(item.CreateDate));

                // An unpublished entry gets the extra "(悄悄话)" marker after the name chosen by the
                // anonymity code.
                if (!item.IsPublish) {
                    switch (type) {
                        case 1:
                            holder.tv_nick.setText("匿名发布(悄悄话)");
                            break;
                        case 2:
                            holder.tv_nick.setText(item.UserInfo.NickName + "(匿名)(悄悄话)");
                            break;
                        case 3:
                            holder.tv_nick.setText(item.UserInfo.NickName + "(悄悄话)");
                            break;
                    }
                } else {
                    switch (type) {
                        case 1:
                            holder.tv_nick.setText("匿名发布");
                            break;
                        case 2:
                            holder.tv_nick.setText(item.UserInfo.NickName + "(匿名)");
                            break;
                        case 3:
                            holder.tv_nick.setText(item.UserInfo.NickName);
                            break;
                    }
                }

                // Type 1 shows the fixed anonymous head; types 2 and 3 load HeadImg with hendpic
                // as the placeholder.
                switch (type) {
                    case 1:
                        holder.iv_head.setImageResource(R.drawable.icon_anonymoushead);
                        break;
                    case 2:
                        BitmapHelp.display(mContext, holder.iv_head, item.UserInfo.HeadImg, R.drawable.hendpic, true);

                        break;
                    case 3:
                        BitmapHelp.display(mContext, holder.iv_head, item.UserInfo.HeadImg, R.drawable.hendpic, true);
                        break;
                }


                // Both states are set explicitly so a recycled row does not keep the icon of
                // another user.
                if (item.UserInfo.IsVideo) {
                    holder.iv_vedio_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_vedio_icon.setVisibility(View.GONE);
                }


            } else {
                holder.ll_comment.setVisibility(View.GONE);
                holder.ll_reply.setVisibility(View.VISIBLE);

                holder.tv_reply_content.setText(FormatTool.getExpressionString(mContext, item.Comment, 0));
                holder.tv_reply_time.setText(FormatTool.getBusinessTime(item.CreateDate));

                // Counts only the raw nickname, not the "(匿名)" suffix that type 2 adds below.
                int repLength = item.UserInfo.NickName.length();
                String toReply = "";


                // The target text follows judge(item), which applies the same codes to the
                // replied-to user rather than to the author.
                if (!item.IsPublish) {
                    switch (judge(item)) {
                        case 1:
                            toReply = "回复 匿名发布(悄悄话)";
                            break;
                        case 2:
                            toReply = "回复 " + item.ParentNickName + "(匿名)(悄悄话)";
                            break;
                        case 3:
                            toReply = "回复 " + item.ParentNickName + "(悄悄话)";
                            break;
                    }
                } else {
                    switch (judge(item)) {
                        case 1:
                            toReply = "回复 匿名发布";
                            break;
                        case 2:
                            toReply = "回复 " + item.ParentNickName + "(匿名)";
                            break;
                        case 3:
                            toReply = "回复 " + item.ParentNickName;
                            break;
                    }
                }

                int toLength = toReply.length();

                // Example: replier "Alice" (5) and target "回复 Bob" (6) total 11, so both names are
                // shown in full.
                if(repLength+toLength<=17) {
                    switch (type) {
                        case 1:
                            holder.tv_replyer.setText("匿名发布");
                            break;
                        case 2:
                            holder.tv_replyer.setText(item.UserInfo.NickName + "(匿名)");
                            break;
                        case 3:
                            holder.tv_replyer.setText(item.UserInfo.NickName);
                            break;
                    }
                    holder.tv_toreplyer.setText(toReply);

                }else {
                    // A target name longer than 5 characters is cut to its first 5 plus "...". The
                    // anonymous case 1 text is fixed and is not shortened.
                    if (item.ParentNickName.length() > 5) {
                        if (!item.IsPublish) {
                            switch (judge(item)) {
                                case 1:
                                    toReply = "回复  匿名发布(悄悄话)";
                                    break;
                                case 2:
                                    toReply = "回复 " + item.ParentNickName.substring(0, 5) + "...(匿名)(悄悄话)";
                                    break;
                                case 3:
                                    toReply = "回复 " + item.ParentNickName.substring(0, 5) + "...(悄悄话)";
                                    break;
                            }
                        } else {
                            switch (judge(item)) {
                                case 1:
                                    toReply = "回复  匿名发布";
                                    break;
                                case 2:
                                    toReply = "回复 " + item.ParentNickName.substring(0, 5) + "...(匿名)";
                                    break;
                                case 3:
                                    toReply = "回复 " + item.ParentNickName.substring(0, 5) + "...";
                                    break;
                            }
                        }

                        // The replier gets whatever is left of 17 after the shortened target and
                        // one spare character. Example: target "回复 abcde..." (11) leaves 5, so
                        // "LongName12" becomes "LongN...". In this branch types 2 and 3 both show
                        // the plain nickname without "(匿名)".
                        if(type==1){
                            holder.tv_replyer.setText("匿名发布");
                        }else if(item.UserInfo.NickName.length()<=17-toReply.length()-1){
                            holder.tv_replyer.setText(item.UserInfo.NickName);
                        }else{
                            // This is reached only when the nickname is longer than the cut, so
                            // the substring end stays within the name.
                            holder.tv_replyer.setText(item.UserInfo.NickName.substring(0,Math.max(0,17-toReply.length()-1))+"...");
                        }

                        holder.tv_toreplyer.setText(toReply);

                    } else {
                        // In this branch toReply keeps its full length. Math.max keeps the cut
                        // at 0 when toReply alone fills the 17 characters.
                        switch (type) {
                            case 1:
                                holder.tv_replyer.setText("匿名发布");
                                break;
                            case 2:
                                // To reach this branch, repLength + toLength must be over 17, so
                                // the nickname is always longer than the cut. Example: "回复
                                // Bob(悄悄话)" (11) leaves a cut of 5, so "Zhangsan" shows as
                                // "Zhang(匿名)..." for type 2 and "Zhang..." for type 3.
                                holder.tv_replyer.setText(item.UserInfo.NickName.substring(0, Math.max(0, 17-toReply.length()-1))+ "(匿名)...");
                                break;
                            case 3:
                                holder.tv_replyer.setText(item.UserInfo.NickName.substring(0, Math.max(0, 17-toReply.length()-1))+ "...");
                                break;
                        }
                        holder.tv_toreplyer.setText(toReply);
                    }

                }


                //设置背景
                if (position < data.size() - 1) {

                    int befor = data.get(position - 1).CommentType;
                    int after = data.get(position + 1).CommentType;

                    // Between two comments the reply stands alone and gets fully rounded corners
                    // plus a bottom spacer. Between two replies it is a flat middle piece. After a
                    // comment and before a reply it opens the group with top corners and no
                    // divider. In any other case it closes the group with bottom corners.
                    if (befor == 1 && after == 1) {
                        holder.ll_reply.setBackgroundResource(R.drawable.shape_round_f6);
                        holder.view_reply.setVisibility(View.VISIBLE);
                        holder.view_bottom.setVisibility(View.VISIBLE);
                    } else if (befor == 2 && after == 2) {
                        holder.ll_reply.setBackgroundColor(Color.parseColor("#f6f6f6"));

                        holder.view_reply.setVisibility(View.VISIBLE);
                    } else if (befor == 1 && after == 2) {
                        holder.ll_reply.setBackgroundResource(R.drawable.shape_round_top_f6);
                        holder.view_reply.setVisibility(View.GONE);
                    } else {
                        holder.ll_reply.setBackgroundResource(R.drawable.shape_round_bottom_f6);
                        holder.view_reply.setVisibility(View.VISIBLE);
                        holder.view_bottom.setVisibility(View.VISIBLE);
                    }

                } else {
                    // The last reply always gets the bottom spacer. It is fully rounded when it
                    // directly follows a comment, and bottom-rounded when it ends a run of
                    // replies.
                    holder.view_bottom.setVisibility(View.VISIBLE);
                    if (data.get(position - 1).CommentType == 1) {
                        holder.ll_reply.setBackgroundResource(R.drawable.shape_round_f6);
                    } else {
                        holder.ll_reply.setBackgroundResource(R.drawable.shape_round_bottom_f6);
                    }
                }


            }


            // This listener is attached on every visible row, including comment rows whose reply
            // block is hidden; its rules are the same as for the avatar.
            holder.tv_replyer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (UserTool.getUser() != null && item.UserInfo.UserInfoId.equals(UserTool.getUser().Id)) {
                        IntentTool.startActivity(MineProfileActivity.class);

                    } else if (type != 1) {
                        Intent intent = new Intent(mContext, OtherProfileActivity.class);
                        intent.putExtra("extra_id", item.UserInfo.UserInfoId);
                        IntentTool.startActivity(intent);
                    }

                }
            });


            // Tapping the whole row sends a logged-out viewer to log in and offers the author a
            // delete dialog. For anyone else it starts a reply to this entry's author.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewUserDomain userDomain = UserTool.getUser();

                    if (userDomain  == null) {
                        MyViewTool.toLogin();
                    } else if (item.UserInfo.UserInfoId.equals(UserTool.getUser().Id)) {

                        DialogCommHelper.getOneTextDialog(mContext, true, "删除评论", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The activity receives the tapped DynamicReply under the key
                                // "extra_delete".
                                EventBus.getDefault().post(new EventMessage<DynamicReply>(DynamicDefineActivity.class, "extra_delete", item));
                            }
                        });


                    } else {

                        DynamicCommentInfo info = new DynamicCommentInfo();

                        // An anonymous author is named "匿名发布" in the reply target, so their
                        // nickname is not exposed; types 2 and 3 use the real nickname.
                        switch (type) {
                            case 1:
                                info.getParentUserName = "匿名发布";

                                break;
                            case 2:
                                info.getParentUserName = item.UserInfo.NickName;

                                break;
                            case 3:
                                info.getParentUserName = item.UserInfo.NickName;

                                break;
                        }
                        info.parentUserInfoId = item.UserInfo.UserInfoId;

                        // Replies stay under one top-level comment. A top-level comment has no
                        // ParentCommentId, so it becomes the parent itself, while a reply passes
                        // its own parent on.
                        if (TextUtils.isEmpty(item.ParentCommentId)) {
                            info.parentCommentId = item.Id;
                        } else {
                            info.parentCommentId = item.ParentCommentId;
                        }

                        // The activity receives the reply target under the key "commentuser".
                        EventBus.getDefault().post(new EventMessage<DynamicCommentInfo>(DynamicDefineActivity.class, "commentuser", info));
                    }

                }

            });

        }





        return view;
    }

    /**
     * Caches the child views of one row layout, covering both its comment part and its reply part.
     */
    private class Holder {
        LinearLayout ll_comment_p;
        LinearLayout ll_comment;
        ImageView iv_head;//头像 匿名时显示匿名头像
        ImageView iv_vedio_icon;//IsVideo 为true则显示
        TextView tv_nick;//匿名时显示“匿名发布” 否则显示昵称
        TextView tv_content;//评论内容
        TextView tv_time;

        View view_comment;//分割线 第一条不显示
        LinearLayout ll_reply;//回复
        TextView tv_replyer;//回复者 与被回复者合计最多显示17个字符
        TextView tv_toreplyer;//如果被回复者是匿名的了 此时显示回复 后面的名称也是 “匿名发布”
        TextView tv_reply_time;
        TextView tv_reply_content;
        View view_reply;
        View view_bottom;

    }

    /**
     * Starts at 3 and only changes when the dynamic is anonymous and the item's author is its
     * owner. The result is then 2 if the logged-in user is that owner, and 1 otherwise, including
     * when no one is logged in.
     */
    public int getType(DynamicReply item){
        int type=3;
        if (dynamic.IsAnonymous) {
            if(UserTool.getUser()==null){
                if(userInfo.UserInfoId.equals(item.UserInfo.UserInfoId)){
                    type = 1;
                }
            }else{
                if(userInfo.UserInfoId.equals(item.UserInfo.UserInfoId)){
                    if(userInfo.UserInfoId.equals(UserTool.getUser().Id)){
                        type = 2;
                    } else{
                        type = 1;
                    }
                }
            }
        }
        return type;
    }

    /**
     * Uses the same codes as getType, but tests the replied-to user (ParentUserInfoId) against the
     * owner. Code 2 means the viewer is that target.
     */
    private int judge(DynamicReply item){
        int type=3;
        if (dynamic.IsAnonymous) {
            if(UserTool.getUser()==null){
                if(userInfo.UserInfoId.equals(item.ParentUserInfoId)){
                    type = 1;
                }
            }else{
                if(userInfo.UserInfoId.equals(item.ParentUserInfoId)){
                    if(item.ParentUserInfoId.equals(UserTool.getUser().Id)){
                        type = 2;
                    } else{
                        type = 1;
                    }
                }
            }
        }
        return type;
    }

}
