/*
 * Shows the parent career categories in a three-column grid, with an extra "其他职业" entry appended
 * last. The list is built once in initUI and handed to ProfessionAuthenticateAdapter. Any event
 * message delivered to this screen closes it.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicCareerDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.ProfessionAuthenticateAdapter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * @Description:职业认证
 */

public class ProfessionAuthenticateActivity extends BaseFragmentActivity {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    private ProfessionAuthenticateAdapter adapter = null;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_profession);
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // Closes on every event regardless of its content, after the base class has processed it.
        finish();
    }

    private List<BasicCareerDomain> getData() {
        // The extra entry has only Content set. It is appended to the list returned here, so it
        // always follows the parent careers.
        List<BasicCareerDomain> list = MyViewTool.getParentCareer();
        BasicCareerDomain basic = new BasicCareerDomain();
        basic.Content = "其他职业";
        list.add(basic);
        return list;
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "选择");
        // The layout manager is set before the adapter so the grid lays out three items per row
        // from the first pass.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ProfessionAuthenticateAdapter(getData(), true);
        recyclerview.setAdapter(adapter);

    }


    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }


}
