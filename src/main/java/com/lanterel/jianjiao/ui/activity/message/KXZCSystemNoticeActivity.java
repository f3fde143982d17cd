/*
 * Shows notices with local storage as the source of truth. Each fetch from the user message API
 * writes any non-empty result into the database under type 1. The list is then always read back
 * from the database. The error path reads the same stored rows, so previously saved notices still
 * appear. Paging is disabled: the refresh hooks are empty, both pull gestures are closed, and
 * every load ends with hasMoreData(false).
 */
package com.lanterel.jianjiao.ui.activity.message;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.gson.reflect.TypeToken;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.message.NoticeDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.KXZCSystemAdapter;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class KXZCSystemNoticeActivity extends BaseListFragmentActivity {

    private List<NoticeDomain> mList = new ArrayList<>();

    /**
     * Left empty because pull-up is closed in initUI and the whole list comes from one request.
     */
    @Override
    protected void loadMoreData() {

    }

    @Override
    protected void loadNewData() {

    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void setUI() {
        setAdapter(true);

    }

    KXZCSystemAdapter adapter;

    /**
     * The first call creates and attaches the adapter; later calls pass it the current mList
     * reference.
     */
    @Override
    public void setAdapter(boolean hasmore) {
        if (adapter == null) {
            adapter = new KXZCSystemAdapter(ct);
            adapter.setData(mList);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setData(mList);
        }
        if (mList.size() == 0) {
            showEmptyMessage("暂无消息", R.drawable.balank_jfxx);
        } else {
            hideEmptyMessage();
        }
    }

    @Override
    protected void loadInitData() {
        mParamsMap.clear();
        // The TypeToken gives the parser the full generic ArrayList<NoticeDomain> type, which a
        // plain class literal cannot express.
        request(PathHttpApi.API_USER_MESSAGE, true, mParamsMap, new INoHttpCallBack<List<NoticeDomain>>() {
            @Override
            public void successCallBack(int what, List<NoticeDomain> result) {
                // An empty or null response writes nothing, so rows stored earlier are still
                // shown.
                if (result != null && result.size() > 0) {
                    CommDBDAO.getInstance().insertNoticeMessage(result, 1);
                }
                // mList is replaced, not mutated, and the adapter gets the new reference through
                // setUI. On a request error the stored notices are read back the same way.
                mList = CommDBDAO.getInstance().getMessageList(1);
                // Logs the whole list as JSON on every successful load.
                LogHelper.e(GsonUtil.toJson(mList));
                setUI();
                // Called after every load, success or error, because there is never a second page.
                hasMoreData(false);
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                mList = CommDBDAO.getInstance().getMessageList(1);
                setUI();
                hasMoreData(false);
            }
        }, new TypeToken<ArrayList<NoticeDomain>>() {
        }.getType());
    }

    @Override
    protected void initUI() {
        super.initUI();
        MyViewTool.setTitle(this, "通知");
        actualListView.setDivider(new ColorDrawable(Color.parseColor("#f2f2f2")));
        actualListView.setDividerHeight(2);
        ll_all.setBackgroundResource(R.color.color_main_bg);
        closePullDownRefresh();
        closePullUpRefresh();
        loadInitData();
    }

    /**
     * Removes type-1 rows from the database and rebinds an empty list, so setUI shows the
     * placeholder.
     */
    private void clearMessage() {
        mList = new ArrayList<>();
        mList.clear();
        CommDBDAO.getInstance().delMessage(1);
        setUI();
    }



}
