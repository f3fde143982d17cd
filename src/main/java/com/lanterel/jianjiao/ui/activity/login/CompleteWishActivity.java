/*
 * Offers a list of preset wishes during registration and publishes the first one selected, then
 * opens the main tab screen; the skip link goes there without publishing. initUI calls
 * loadInitData directly, and its success callback fills data and calls setUI. setUI wires the
 * submit button and either creates the adapter or refreshes it. createDesire builds the publish
 * parameters from the chosen preset plus the saved location.
 */
package com.lanterel.jianjiao.ui.activity.login;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.profile.CompleteWishDomain;
import com.lanterel.jianjiao.domain.wish.ListBean;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.CompleteWishAdapter;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 完善愿望
 */
public class CompleteWishActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    /**
     * Both stay null until the first list response arrives.
     */
    private CompleteWishAdapter adapter = null;
    private List<CompleteWishDomain> data = null;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_compete_wish);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "上传头像", "你有什么心愿");
        tv_right.setText("跳过");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentUtil.onEvent(ct, "um_register_skip");
                IntentTool.startActivity(MainTabFragmentActivity.class);
                finish();
            }
        });
        // The base class may not invoke this, so it is called explicitly here.
        loadInitData();
    }

    @Override
    protected void setUI() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks made before the list has loaded are ignored because the adapter is still
                // null.
                if (adapter != null) {
                    List<CompleteWishDomain> list = adapter.getSelectList();
                    if (list != null && list.size() > 0) {
                        // Only the first selected wish is published, even if several are selected.
                        CompleteWishDomain wish = list.get(0);
                        createDesire(wish);
                    } else {
                        showToast("请选择心愿");
                    }
                }
            }
        });
        // The first call creates the adapter around data; later calls only notify it of changes.
        if (adapter == null) {
            adapter = new CompleteWishAdapter(data, 1);
            recyclerview.setLayoutManager(new LinearLayoutManager(this));
            recyclerview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadInitData() {
        // No parameters are sent. The TypeToken supplies the generic List type the parser needs.
        request(0, PathHttpApi.API_USER_CENTER_WISH_LIST, false, true, null, new INoHttpCallBack<List<CompleteWishDomain>>() {
            @Override
            public void successCallBack(int what, List<CompleteWishDomain> response) {
                data = new ArrayList<>();
                data.addAll(response);
                setUI();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
            }
        }, new TypeToken<List<CompleteWishDomain>>() {
        }.getType());
    }

    private void createDesire(CompleteWishDomain wish) {
        MobclickAgentUtil.onEvent(ct,"um_register_wish");
        mParamsMap.clear();
        // The area name and address come from the saved location, for example pro plus city
        // concatenated with no separator. All other fields are copied from the preset's Params.
        CurrentLocationParam cl = PreferenceUtil.getInstance().getCurrentLocation();
        mParamsMap.put("DesireContent", wish.Title);
        mParamsMap.put("DesireWayContent", wish.Params.DesireWayContent);
        mParamsMap.put("Lat", wish.Params.Lat);
        mParamsMap.put("Lng", wish.Params.Lng);
        mParamsMap.put("City", wish.Params.City);
        mParamsMap.put("AreaName", cl.pro + cl.city);
        mParamsMap.put("Gender", wish.Params.Gender);
        mParamsMap.put("Car", wish.Params.Car);
        mParamsMap.put("Video", wish.Params.Video);
        mParamsMap.put("IsPay", wish.Params.IsPay);
        mParamsMap.put("DesireType", wish.Params.DesireType);
        mParamsMap.put("Address", cl.address);
        // Errors are ignored, leaving the user on this screen.
        request(0, PathHttpApi.API_PUB_WISH, false, true, mParamsMap, new INoHttpCallBack<ListBean>() {
            @Override
            public void successCallBack(int what, ListBean response) {
                IntentTool.startActivity(MainTabFragmentActivity.class);
                finish();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
            }
        }, ListBean.class);
    }

}
