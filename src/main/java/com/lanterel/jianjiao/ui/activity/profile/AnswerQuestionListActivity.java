/*
 * Lists the current user's interview questions fetched from the interviews API and opens
 * AnswerQuestionActivity to answer or change each one. Edited answers come back as EventBus
 * messages and replace the matching row by its index. Saving copies the questions and answers into
 * the locally stored user through CommDBDAO and closes the screen.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.AnswerQuestionDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.user.VInterviews;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.CommonAdapter;
import com.lanterel.jianjiao.ui.adapter.ViewHolder;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 回答问题列表
 */
public class AnswerQuestionListActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_right)
    private TextView tv_right;  //保存

    @ViewInject(R.id.listView)
    private ListView listView;

    private AnswerQuestionAdapter adapter;

    /**
     * The one list the adapter shows, because setData keeps this reference. Server results and
     * returned edits change it in place.
     */
    private List<AnswerQuestionDomain> list = new ArrayList<>();

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_answer_question_list);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "个人主页", "尖叫专访");
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        // Save only writes the local user record and then closes the screen; the answers
        // themselves were already sent to the server by the answer screen.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInterview();
                finish();
            }
        });
        loadInitData();
    }

    /**
     * Builds a VInterviews snapshot whose Count is the number of rows, and copies only Question
     * and Answer from each row, in list order.
     */
    private void saveInterview() {
        VInterviews vInterviews = new VInterviews();

        vInterviews.Count = list.size();
        for (AnswerQuestionDomain ans : list) {
            VInterviews.VInterview vInterview = new VInterviews.VInterview();
            vInterview.Answer = ans.Answer;
            vInterview.Question = ans.Question;
            vInterviews.List.add(vInterview);
        }

        NewUserDomain newUserDomain = UserTool.getUser();
        newUserDomain.Interviews = vInterviews;
        // Stores the changed user so UserTool.getUser and other screens see the new interviews.
        CommDBDAO.getInstance().setUserDomainNew(newUserDomain);
    }

    /**
     * Messages with a null obj are ignored. Otherwise the obj is treated as an edited
     * AnswerQuestionDomain.
     */
    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        if (message.obj != null) {
            AnswerQuestionDomain ans = (AnswerQuestionDomain) message.obj;
            // The returned object is a copy made by intent serialization, so it replaces the list
            // entry by index instead of being found by identity. For example, an edit from the
            // third row carries index 2 and replaces list[2].
            list.set(ans.index, ans);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setUI() {
        // A new adapter is built on each call, so every successful load rebinds the list from
        // scratch.
        adapter  = new AnswerQuestionAdapter(this);
        adapter.setData(list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadInitData() {
        mParamsMap.clear();
        mParamsMap.put("UserInfoId", UserTool.getUser().Id);
        // On success, the list contents are replaced and setUI rebuilds the adapter. On error, the
        // server's message is shown as a toast.
        request(0, PathHttpApi.API_ACCOUNT_INTERVIEWS, true, false, mParamsMap, new INoHttpCallBack<List<AnswerQuestionDomain>>() {
            @Override
            public void successCallBack(int what, List<AnswerQuestionDomain> result) {
                list.clear();
                list.addAll(result);
                setUI();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                showToast(obj.Message);
            }
        }, new TypeToken<List<AnswerQuestionDomain>>() {
        }.getType());
    }

    private class AnswerQuestionAdapter extends CommonAdapter<AnswerQuestionDomain> {

        public AnswerQuestionAdapter(Context mContext) {
            super(mContext, R.layout.item_list_answer_question);
        }

        /**
         * Keeps the caller's list itself rather than a copy, which is why notifyDataSetChanged
         * after list.set is enough to show edits.
         */
        @Override
        public void setData(List<AnswerQuestionDomain> data) {
            this.mData = data;
        }

        @Override
        public void convert(final ViewHolder holder, final AnswerQuestionDomain item) {
            // Labels rows from 1, so position 0 reads "问题1".
            holder.setText(R.id.tv_tips, "问题" + (holder.getPosition() + 1)).
                    setText(R.id.tv_question, item.Question);
            final Button btn_answer = holder.findView(R.id.btn_answer);
            final LinearLayout ll_answer = holder.findView(R.id.ll_answer);
            // An empty answer hides the answer block and offers "去回答"; otherwise the answer is
            // shown and the button reads "改答案".
            if (TextUtils.isEmpty(item.Answer)) {
                ll_answer.setVisibility(View.GONE);
                btn_answer.setText("去回答");
            } else {
                ll_answer.setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_answer, item.Answer);
                btn_answer.setText("改答案");
            }

            btn_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(AnswerQuestionListActivity.this, AnswerQuestionActivity.class);
                    // The row position is stored on the item before it is sent, so the edited copy
                    // can be put back into the same slot in getEventMessage.
                    item.index = holder.getPosition();
                    intent.putExtra(AnswerQuestionActivity.EXTRA_DATA, item);
                    IntentTool.startActivity(intent);
                }
            });
        }
    }
}
