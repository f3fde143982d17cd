/*
 * Lists the interview questions of the user whose id arrives in the intent, with that user's
 * answers where given. loadInitData sends the id to the interviews API. On success it refills the
 * shared list in place and calls setUI, which binds a new adapter to that list. Event messages can
 * replace a single item by its index afterwards, and each unanswered row's button sends an invite
 * for that question.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.common.reflect.TypeToken;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.http.HttpService;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.AnswerQuestionDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.CommonAdapter;
import com.lanterel.jianjiao.ui.adapter.ViewHolder;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class OtherAnswerQuestionListActivity extends BaseFragmentActivity {
    /**
     * Intent key for the viewed user's id; the activity finishes when the value is missing or
     * empty.
     */
    public static String EXTRA_ID = "_ID";
    @ViewInject(R.id.listView)
    private ListView listView;
    private AnswerQuestionAdapter adapter;
    private List<AnswerQuestionDomain> list = new ArrayList<AnswerQuestionDomain>();
    private String ID = null;

    @Override
    protected boolean intentData() {
        ID = preIntent.getStringExtra(EXTRA_ID);
        if (TextUtils.isEmpty(ID)) {
            finish();
        }
        // Returns true even after finish(), so the base class may still run its later setup steps.
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_answer_question_list);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "个人主页", "TA的专访");
        loadInitData();
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // Events with a null obj are ignored. Otherwise obj must be an AnswerQuestionDomain whose
        // index is a valid position in list. The adapter must already exist, which is only true
        // after a successful load.
        if (message.obj != null) {
            AnswerQuestionDomain ans = (AnswerQuestionDomain) message.obj;
            list.set(ans.index, ans);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setUI() {
        // A fresh adapter is built on every call, but it shares the same list object, which is why
        // list is cleared and refilled rather than reassigned.
        adapter = new AnswerQuestionAdapter(this);
        adapter.setData(list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void loadInitData() {
        // mParamsMap is shared and reused, so it is cleared before only the user id is put in.
        mParamsMap.clear();
        mParamsMap.put("UserInfoId", ID);
        request(0, PathHttpApi.API_ACCOUNT_INTERVIEWS, true, false, mParamsMap, new INoHttpCallBack<List<AnswerQuestionDomain>>() {
            @Override
            public void successCallBack(int what, List<AnswerQuestionDomain> result) {
                list.clear();
                // Keeps the list reference the adapter and event handler hold, since addAll
                // changes it in place.
                list.addAll(result);
                setUI();
            }

            @Override
            public void errorCallBack(int what, int type, HttpResultDomain httpResult) {
                // On failure only a toast is shown; no adapter is created, so the screen stays
                // empty.
                showToast(httpResult.Message);
            }
        }, new TypeToken<List<AnswerQuestionDomain>>() {
        }.getType());
    }

    private class AnswerQuestionAdapter extends CommonAdapter<AnswerQuestionDomain> {

        public AnswerQuestionAdapter(Context mContext) {
            super(mContext, R.layout.item_list_answer_question);
        }

        @Override
        public void setData(List<AnswerQuestionDomain> data) {
            // Stores the caller's list by reference, so changes to the activity's list show up
            // after notifyDataSetChanged.
            mData = data;
        }

        @Override
        public void convert(ViewHolder holder, final AnswerQuestionDomain item) {
            // The label is 1-based: position 0 reads "问题1" and position 4 reads "问题5".
            holder.setText(R.id.tv_tips, "问题" + (holder.getPosition() + 1))
                    .setText(R.id.tv_question, item.Question);
            Button btn_answer = holder.findView(R.id.btn_answer);
            LinearLayout ll_answer = holder.findView(R.id.ll_answer);

            // An empty or null Answer hides the answer block and shows the invite button.
            // Otherwise the answer text is shown and the button is hidden, so both branches set
            // both views for reused rows.
            if (TextUtils.isEmpty(item.Answer)) {//未回答
                ll_answer.setVisibility(View.GONE);
                btn_answer.setText("邀请回答");
                btn_answer.setVisibility(View.VISIBLE);
            } else {//已回答
                ll_answer.setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_answer, item.Answer);
                btn_answer.setVisibility(View.GONE);
            }

            // Set on every bind, so a reused row's button always invites for the item it currently
            // shows. It sends the viewed user's ID with this question's Id.
            btn_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgentUtil.onEvent(ct, "um_Personal_visit_question");
                    HttpService.inviteMessage(ID, 6, item.Id);
                }
            });
        }
    }
}
