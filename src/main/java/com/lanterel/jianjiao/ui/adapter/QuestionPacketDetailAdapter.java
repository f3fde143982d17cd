/*
 * Renders the answers to a question red packet and wires up the actions on each one. Every row is
 * built from the answer item and the shared question. It compares the logged-in user with the
 * question owner and with the answerer to decide whose avatar and name appear and which of the
 * chat, communicate, adopt and reward widgets show. Praising and adopting post to the server; on
 * success they update the item in place and call notifyDataSetChanged, and adopting also posts
 * event_refresh messages to the packet detail and sent-packets activities.
 */
package com.lanterel.jianjiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.redpack.QuestionRedJajoDetailDomain;
import com.lanterel.jianjiao.domain.redpack.RedQuestionItemDomain;
import com.lanterel.jianjiao.ui.activity.home.packet.MySendPacketActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.QuestionPacketDetailActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.tool.ViewTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QuestionPacketDetailAdapter extends CommonAdapter<RedQuestionItemDomain> {
    /**
     * Question shared by all rows. Its IsAnswer flag, owner, Amount and AnswerCount drive binding,
     * and adoptAnswer sets its RedPacketState to 3.
     */
    private QuestionRedJajoDetailDomain question;

    public QuestionPacketDetailAdapter(Context mContext, QuestionRedJajoDetailDomain question) {
        super(mContext, R.layout.item_question_packet);
        this.question=question;
    }

    /**
     * Replaces the backing list without calling notifyDataSetChanged.
     */
    @Override
    public void setData(List<RedQuestionItemDomain> data) {
        mData = data;
    }

    @Override
    public void convert(ViewHolder holder, final RedQuestionItemDomain item) {
        final ImageView iv_avatar = holder.findView(R.id.iv_avatar);
        // When IsAnswer is set, anonymous answers are masked from everyone except their author;
        // otherwise every answerer's avatar and real nickname are shown, with a suffix marking the
        // anonymous ones.
        if(question.IsAnswer){
            if (!item.IsAnonymous) {
                BitmapHelp.display(mContext, iv_avatar, MyViewTool.imagePath(item.User.HeadImg,
                        "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
                holder.setText(R.id.tv_nickname, item.User.NickName);
                iv_avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UiUtils.getContext(), ProfileTransparentActivity.class);
                        intent.putExtra("extra_id", item.User.UserInfoId);
                        IntentTool.startActivity(intent);
                    }
                });
            } else {
                // An anonymous author sees their own avatar, their nickname with the anonymous
                // suffix, and a working profile link.
                if (UserTool.getUser().Id.equals(item.User.UserInfoId)) {
                    BitmapHelp.display(mContext, iv_avatar, MyViewTool.imagePath(item.User.HeadImg,
                            "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.icon_anonymoushead, true);
                    holder.setText(R.id.tv_nickname, item.User.NickName+"(匿名回答)");
                    iv_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(UiUtils.getContext(), ProfileTransparentActivity.class);
                            intent.putExtra("extra_id", item.User.UserInfoId);
                            IntentTool.startActivity(intent);
                        }
                    });
                } else {
                    // Other viewers get the anonymous drawable without the answerer's HeadImg and
                    // a generic label; the empty listener overrides any profile link that a
                    // recycled view may still carry.
                    BitmapHelp.display(mContext, iv_avatar, "", R.drawable.icon_anonymoushead, true);
                    holder.setText(R.id.tv_nickname, "匿名回答");
                    iv_avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        }else{
            BitmapHelp.display(mContext, iv_avatar, MyViewTool.imagePath(item.User.HeadImg,
                    "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
            if (!item.IsAnonymous) {
                holder.setText(R.id.tv_nickname, item.User.NickName);
            } else {
                holder.setText(R.id.tv_nickname, item.User.NickName+"(匿名回答)");
            }
            iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UiUtils.getContext(), ProfileTransparentActivity.class);
                    intent.putExtra("extra_id", item.User.UserInfoId);
                    IntentTool.startActivity(intent);
                }
            });
        }
        // The sex badge and age are filled the same way for every row, anonymous or not.
        LinearLayout ll_sex= (LinearLayout) holder.findView(R.id.ll_sex);
        ImageView iv_sex = (ImageView) holder.findView(R.id.iv_sex);
        TextView tv_ages = (TextView) holder.findView(R.id.tv_ages);
        MyViewTool.setSexBackGround(ll_sex,iv_sex,item.User.Sex);
        tv_ages.setText("" + item.User.Age);

        String time = FormatTool.getBusinessTime(item.CreateTime);
        holder.setText(R.id.tv_time_distance, time);
        holder.setText(R.id.tv_question, item.AnswerContent).setText(R.id.tv_praise_count,
                String.valueOf(item.PraiseCount));

        LinearLayout ll_funcation= (LinearLayout) holder.findView(R.id.ll_funcation);
        TextView tv_adopt = (TextView) holder.findView(R.id.tv_adopt);
       TextView tv_chat= (TextView) holder.findView(R.id.tv_chat);
        LinearLayout ll_isget= (LinearLayout) holder.findView(R.id.ll_isget);
        TextView tv_communicate= (TextView) holder.findView(R.id.tv_communicate);
        LinearLayout ll_end= (LinearLayout) holder.findView(R.id.ll_end);
        TextView tv_money= (TextView) holder.findView(R.id.tv_money);

        // Every optional widget is hidden first so that a recycled row never keeps visibility left
        // over from its previous answer; the branches below then show only what the viewer and
        // status call for.
        ll_isget.setVisibility(View.GONE);
        tv_communicate.setVisibility(View.GONE);
        ll_funcation.setVisibility(View.GONE);
        ll_end.setVisibility(View.GONE);
        holder.findView(R.id.iv_adopt).setVisibility(View.GONE);
        tv_adopt.setVisibility(View.GONE);
        // The viewer is not the question owner, so only the answerer of this row sees the
        // communicate button, and its label depends on AnswerStatus.
        if(!UserTool.getUser().Id.equals(question.User.UserInfoId)){
            if(UserTool.getUser().Id.equals(item.User.UserInfoId)){
                tv_communicate.setVisibility(View.VISIBLE);
            }
          switch (item.AnswerStatus){
              case 1:
                  tv_communicate.setText("深度沟通");
                  break;
              // Status 2 also shows ll_isget and the adopt icon.
              case 2://去感谢TA
                  tv_communicate.setText("去感谢TA");
                  ll_isget.setVisibility(View.VISIBLE);
                  holder.findView(R.id.iv_adopt).setVisibility(View.VISIBLE);
                  break;
              case 3:
                  tv_communicate.setText("深度沟通");
                  break;
              // Status 4 shows the end row with this answer's own GetAmount passed through
              // fen2Yuan.
              case 4:
                  ll_end.setVisibility(View.VISIBLE);
                  tv_money.setText(""+FormatTool.fen2Yuan(item.GetAmount));
                  break;
              default:
                  break;
          }
        }else{
            // The viewer owns the question: status 1 offers the function row with the adopt
            // button, and status 2 keeps the row but swaps the button for the adopt icon.
            switch (item.AnswerStatus){
                case 1:
                    ll_funcation.setVisibility(View.VISIBLE);
                    tv_adopt.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ll_funcation.setVisibility(View.VISIBLE);
                    tv_adopt.setVisibility(View.GONE);
                    holder.findView(R.id.iv_adopt).setVisibility(View.VISIBLE);
                    break;
                // For status 4 the end row stays hidden, but tv_money still gets Amount divided by
                // AnswerCount; for example, 1000 and 4 give 250 before fen2Yuan.
                case 4:
                    ll_end.setVisibility(View.GONE);
                    tv_money.setText(""+FormatTool.fen2Yuan(question.Amount/question.AnswerCount));
                    break;
                default:
                    break;
            }
        }

        holder.findView(R.id.ll_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ViewTool.isFastDoubleClick reports as too quick are dropped instead of
                // sending another praise request.
                if (!ViewTool.isFastDoubleClick()) {
                    praise(item);
                }
            }
        });
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An extra_finish message carrying the answerer's id is posted to ChatActivity
                // before a new chat with that answerer is started.
                EventBus.getDefault().post(new EventMessage<String>(ChatActivity.class,"extra_finish",item.User.UserInfoId));
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("chat_single", item.User.UserInfoId);
                IntentTool.startActivity(intent);
            }
        });

        tv_communicate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This always opens a chat with the question owner, since the button is only shown
                // to the answerer when the viewer is not the owner.
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("chat_single", question.User.UserInfoId);
                IntentTool.startActivity(intent);
            }
        });
        tv_adopt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adoptAnswer(item);
            }
        });
    }

    /**
     * Sends the answer id to the praise endpoint. The response Data is parsed as the new total
     * count and stored on the item before refreshing, and a failed request leaves the item
     * unchanged.
     */
    private void praise(final RedQuestionItemDomain item) {
        Map<String, Object> hash = new HashMap<>();
        hash.put("AnswerId", item.AnswerId);
        Http2Service.doPost(String.class, PathHttpApi.API_QUESTION_PRAISE, hash, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                BaseDomain<String> base = (BaseDomain<String>) obj;
                item.PraiseCount = Integer.valueOf(base.Data);
                notifyDataSetChanged();
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
            }
        });
    }
    /**
     * Adopts the answer on the server. On success the item becomes IsGet with AnswerStatus 2 and
     * the question's RedPacketState becomes 3, so the owner's row redraws with the adopt icon
     * instead of the button. The two event_refresh messages are then addressed to the packet
     * detail and sent-packets activities.
     */
    private void adoptAnswer(final RedQuestionItemDomain item) {
        Map<String, Object> hash = new HashMap<>();
        hash.put("AnswerId", item.AnswerId);
        Http2Service.doPost(String.class,PathHttpApi.API_ACCEPT_ANSWER, hash, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                    item.IsGet=true;
                    question.RedPacketState=3;
                    item.AnswerStatus=2;
                    notifyDataSetChanged();
                EventBus.getDefault().post(new EventMessage<String>(QuestionPacketDetailActivity.class,"event_refresh","event_refresh"));
                EventBus.getDefault().post(new EventMessage<String>(MySendPacketActivity.class,"event_refresh","event_refresh"));

            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
            }
        });
    }
}
