/*
 * Edits the answer to one interview question that is passed in by intent. Submitting rejects blank
 * input, posts the question Id and answer to the interview-answer API, and on success sends the
 * updated item back to AnswerQuestionListActivity and a reload event to MineProfileActivity before
 * closing.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.AnswerQuestionDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.galbefen.sdk.domain.HttpResultDomain;

import org.xutils.view.annotation.ViewInject;

/**
 * 回答问题
 */
public class AnswerQuestionActivity extends BaseFragmentActivity {


    /**
     * Intent key for the serialized AnswerQuestionDomain being edited; it must also carry the
     * index the list screen uses to put the result back.
     */
    public static final String EXTRA_DATA = "_data";

    private AnswerQuestionDomain answer = null;

    @ViewInject(R.id.tv_question)
    private TextView tv_question; //问题

    @ViewInject(R.id.et_answer)
    private EditText et_answer; //答案

    @ViewInject(R.id.tv_right)
    private TextView tv_right;  //提交

    @Override
    protected boolean intentData() {
        // Without an item there is nothing to edit, so the screen is closed.
        answer = (AnswerQuestionDomain) preIntent.getSerializableExtra(EXTRA_DATA);
        if (answer == null) {
            finish();
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_answer_question);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "尖叫专访", "回答专访");
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_answer.getText())) {
                    showToast("回答内容不能为空");
                } else if (TextUtils.isEmpty(et_answer.getText().toString().trim())) {
                    showToast("回答内容不能为空");
                } else {
                    // The untrimmed text is what gets stored and sent.
                    answer.Answer = et_answer.getText().toString();
                    mParamsMap.put("Id", answer.Id);
                    mParamsMap.put("Answer", answer.Answer);
                    request(0, PathHttpApi.API_ACCOUNT_ANSWERINTERVIEW, false, true, mParamsMap, new INoHttpCallBack<String>() {
                        @Override
                        public void successCallBack(int what, String result) {
                            // Sends the edited object back so the list screen can replace the row
                            // at answer.index without a reload.
                            sendEventBus(new EventMessage<AnswerQuestionDomain>(AnswerQuestionListActivity.class, answer));
                            sendEventBus(new EventMessage(MineProfileActivity.class, "event_loadinit", "event_loadinit"));
                            finish();
                        }

                        @Override
                        public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                            showToast(obj.Message);
                        }
                    }, String.class);
                }
            }
        });

        // Prefills the question and any earlier answer, so editing an answered question starts
        // from its current text.
        tv_question.setText(answer.Question);
        et_answer.setText(answer.Answer);
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void setUI() {

    }
}
