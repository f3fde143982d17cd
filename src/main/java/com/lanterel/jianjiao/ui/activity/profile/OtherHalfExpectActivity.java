/*
 * Edits the user's free-text expectation of a partner. The screen shows a list of preset tags and
 * a text field with a 30-character counter, and a save button. getData picks tag entries from
 * global settings by the user's Sex and marks any entry equal to the current value with tag 2
 * before they go to a DeclarateAdapter. Event messages write their text into the field. Save sends
 * that text as the "Expectations" column through UITool.saveEditInfo.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.DeclarateAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class OtherHalfExpectActivity extends BaseFragmentActivity {
    /**
     * Intent key for the current expectation text, used only to mark a matching tag; it may be
     * absent.
     */
    public static final String EXTRA_EXPECT = "_expect";
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.et_expect)
    private EditText et_expect;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    private String Expect = null;
    private DeclarateAdapter adapter = null;
    List<BasicDataDomain> list;

    @Override
    protected boolean intentData() {
        Expect = preIntent.getStringExtra(EXTRA_EXPECT);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_other_half_expect);
    }

    private List<BasicDataDomain> getData() {
        list = new ArrayList<>();
        // Sex 1 loads ExpectOfFemale, and Sex 2 loads ExpectOfMale. Any other value, such as 0,
        // falls through to the combined branch below.
        if (UserTool.getUser().Sex == 1) {
            list = MyViewTool.getGlobalSettings().ExpectOfFemale;
        } else if (UserTool.getUser().Sex == 2) {
            list = MyViewTool.getGlobalSettings().ExpectOfMale;
        } else {
            List<BasicDataDomain> list1 = MyViewTool.getGlobalSettings().ExpectOfMale;
            List<BasicDataDomain> list2 = MyViewTool.getGlobalSettings().ExpectOfFemale;
            list = list1;
            list.addAll(list2);
        }
        // With no current value, nothing is marked; otherwise every entry whose Content equals
        // Expect exactly gets tag 2. Duplicates would all be marked.
        if (TextUtils.isEmpty(Expect)) {

        } else {
            for (BasicDataDomain basic : list) {
                if (basic.Content.equals(Expect)) {
                    basic.tag = 2;
                }
            }
        }
        return list;
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        if (et_expect != null) {
            // The event's text replaces the whole field, and the cursor then moves to its end.
            // message.text must not be null.
            et_expect.setText(message.text);
            et_expect.setSelection(message.text.length());
        }
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "编辑资料", "对另一半的期望");
        tv_tips.setText("从下列标签中选择");
        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        // All view wiring happens in setUI, called once here; loadInitData stays empty because the
        // data comes from local global settings.
        setUI();
    }

    @Override
    protected void loadInitData() {
    }

    @Override
    protected void setUI() {
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeclarateAdapter(getData(), 1);
        recyclerview.setAdapter(adapter);


        // Starts at zero whatever the field holds, and the watcher updates it only on later edits.
        tv_count.setText("0/30");
        et_expect.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // Lengths above 30 leave the last shown count. Typing a 31st character keeps
                // "30/30".
                if (length <= 30) {
                    tv_count.setText(length + "/30");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is refused with a toast when the field is empty.
                if (TextUtils.isEmpty(et_expect.getText().toString())) {
                    showToast("请选择对另一半的期望");
                    return;
                }
                mParamsMap.clear();
                mParamsMap.put("Column", "Expectations");
                mParamsMap.put("Value", et_expect.getText().toString());
                // Both callbacks are empty, so this screen does nothing more after the request
                // returns.
                UITool.saveEditInfo(mParamsMap, OtherHalfExpectActivity.this, new IHttpCallBack() {
                    @Override
                    public void successCallBack(int what, Object obj) {

                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, Object obj) {

                    }
                });
            }
        });
    }
}
