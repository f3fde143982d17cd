/*
 * Shows one paged list of users for the tab chosen by the Category argument ("0", "1" or "2"),
 * fetched from the contacts endpoint and drawn by the inner adapter. intentData reads the
 * arguments and, when the host is MyFriendsFActivity, the share settings. initUI,
 * onActivityCreated, onFragmentVisible and the refresh event can each start loadInitData, and
 * initLoading stops a visible tab from sending a second initial request while one is pending. Each
 * list request goes through getMyTopic, whose request code decides whether the returned page
 * replaces or extends list before setUI rebinds the adapter or shows the tab's empty message.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.share.ShareBaseDomain;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.list.FriendsListDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragment;
import com.lanterel.jianjiao.ui.activity.profile.mine.ProfileTransparentActivity;
import com.lanterel.jianjiao.ui.adapter.CommonAdapter;
import com.lanterel.jianjiao.ui.adapter.ViewHolder;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.BaiduDistanceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFriendsFragment extends BaseListFragment {

    /**
     * Null until the first successful load; onFragmentVisible treats null as "never loaded", and
     * setUI turns a null page into an empty list.
     */
    private List<NewUserDomain> list;
    /**
     * True from loadInitData until the initial request (code 100) answers, whether it succeeds or
     * fails.
     */
    private boolean initLoading = false;
    private String Category = "0";//0:好友，1:关注，2：粉丝
    MyFriendsAdapter adapter;
    /**
     * Only tested for emptiness in the row click; stays null when the host is not
     * MyFriendsFActivity.
     */
    private String isShare;
    private ShareBaseDomain shareBaseDomain;

    @Override
    protected View initView(LayoutInflater inflater) {
        return super.initView(inflater);
    }

    /**
     * Returns true only when arguments exist; a missing "Category" key keeps the "0" tab.
     */
    @Override
    protected boolean intentData() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof MyFriendsFActivity) {
            isShare = ((MyFriendsFActivity) activity).isShare();
            shareBaseDomain = ((MyFriendsFActivity) activity).getShareBaseDomain();
        }
        bundle = getArguments();
        boolean result = false;
        if (bundle != null) {
            Category = bundle.getString("Category", "0");
            result = true;
        }
        return result;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Resetting here makes a recreated view build a fresh adapter instead of reusing one bound
        // to the old list view.
        adapter = null;
        initLoading = false;
        actualListView.setDivider(new ColorDrawable(Color.parseColor("#eeeeee")));
        actualListView.setDividerHeight(1);

        // Only the "0" tab loads as soon as its UI is built; the other tabs wait for
        // onFragmentVisible.
        if ("0".equals(Category)) {
            setLoadProgerss(true);
            loadInitData();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs only when restoring from saved state, and skips tab "0" because initUI already
        // loads that tab.
        if (savedInstanceState != null) {
            if (!"0".equals(Category)) {
                loadInitData();
            }
        }
    }


    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        if (list == null && bundle != null && !initLoading) { // not before intentData has read this tab's arguments
            setLoadProgerss(true);
            loadInitData();
        }
    }

    @Override
    protected void loadMoreData() {
        // PageIndex has already been advanced by the last success, so after page 1 loads this asks
        // for page 2.
        getMyTopic(102);
    }

    @Override
    protected void loadNewData() {
        // Restarting at page 1 under code 101 makes the success callback replace the list rather
        // than append to it.
        PageIndex = 1;
        getMyTopic(101);
    }


    @Override
    protected void getEventMessage(EventMessage eventMessage) {
        super.getEventMessage(eventMessage);
        // Reloads from page 1 through the initial path, but without turning on the progress view.
        if ("event_refresh".equals(eventMessage.method)) {
            loadInitData();
        }
    }

    @Override
    protected void loadInitData() {
        // Set before the request so that onFragmentVisible cannot start a duplicate load while
        // this one is pending.
        initLoading = true;
        PageIndex = 1;
        getMyTopic(100);
    }

    // load: 100 = initial load, 101 = pull-to-refresh, 102 = load more
    private void getMyTopic(int load) {
        // The map is shared with shareWish, which clears it, so Category and PageIndex are written
        // again on every call.
        if (mParamsMap == null) {
            mParamsMap = new HashMap<>();
        }
        mParamsMap.put("Category", Category);
        mParamsMap.put("PageIndex", PageIndex);
        request(load, PathHttpApi.API_CONTACT_FRIENDS, false, false, mParamsMap, new INoHttpCallBack<FriendsListDomain>() {
            @Override
            public void successCallBack(int what, FriendsListDomain obj) {
                // Only the initial load clears the flag; codes 101 and 102 leave it alone.
                if (what == 100) initLoading = false;
                onPullDownUpRefreshComplete();
                setProgerssDismiss();
                if (what == 102) {
                    if (obj.List != null && obj.List.size() > 0) {
                        list.addAll(obj.List);
                    } else {
                        hasMoreData(false);
                    }
                } else {
                    // Codes 100 and 101 replace the list with the page as returned, which may be
                    // null; setUI then substitutes an empty list.
                    list = obj.List;
                }
                PageIndex++;
                setUI();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain resultDomain) {
                // The list is left as it was; only an initial load hides the progress view, and
                // only load-more shows its error footer.
                onPullDownUpRefreshComplete();
                if (what == 100) {
                    initLoading = false;
                    setLoadProgerss(false);
                } else if (what == 102) {
                    loadMoreError(true);
                }
            }
        }, FriendsListDomain.class);
    }

    @Override
    protected void setUI() {
        if (list == null) {
            list = new ArrayList<>();
        }
        // The adapter holds the same list reference, so the addAll done by load-more is already
        // visible to it before the notify.
        if (adapter == null) {
            adapter = new MyFriendsAdapter(ct);
            adapter.setData(list);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
        // Each tab has its own empty text and image; any other Category value shows no message.
        if (list.size() == 0) {
            switch (Category) {
                case "0":
                    showEmptyMessage("世界上最遥远的距离，\n就是我关注的人还没有关注我～", R.drawable.blank_heartbreak);
                    break;
                case "1":
                    showEmptyMessage("还没人入我法眼呢～", R.drawable.blank_nofollow);
                    break;
                case "2":
                    showEmptyMessage("一个粉丝都没有，不要失落!\n快去丰富个人资料，积极搭讪吧～", R.drawable.blank_lose);
                    break;

            }

        } else {
            hideEmptyMessage();
        }
    }

    /**
     * Callers check that shareBaseDomain is non-null first. On success the host activity is
     * closed; on failure a one-button dialog shows the server message.
     */
    private void shareWish(String userInfoID) {
        // Clearing removes Category and PageIndex, which getMyTopic puts back before its next
        // request.
        mParamsMap.clear();
        mParamsMap.put("UserInfoId", userInfoID);
        mParamsMap.put("DesireId", shareBaseDomain.shareInfoId);
        request(0, PathHttpApi.API_SHARE_DESIRE, false, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String obj) {
                showToast("分享成功");
                getActivity().finish();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain resultDomain) {
                DialogCommHelper.getOneBtnDialog(ct, "提示", "", resultDomain.Message, false, "我知道了", null);
            }
        }, String.class);
    }

    public class MyFriendsAdapter extends CommonAdapter<NewUserDomain> {

        public MyFriendsAdapter(Context mContext) {
            super(mContext, R.layout.item_myfriend_list);
        }

        @Override
        public void setData(List<NewUserDomain> mData) {
            // Keeps the caller's list by reference and does not copy it.
            this.mData = mData;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return super.getView(position, convertView, parent);
        }

        @Override
        public void convert(ViewHolder holder, final NewUserDomain item) {
            ImageView iv_avatar = (ImageView) holder.findView(R.id.iv_avatar);

            // The avatar URL gets a resize suffix that asks for a 166x166 filled image.
            BitmapHelp.display(mContext, iv_avatar, MyViewTool.imagePath(item.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
            holder.setText(R.id.tv_nickname, item.NickName);
            holder.findView(R.id.iv_isvideo).setVisibility(item.IsVideo ? View.VISIBLE : View.GONE);
            holder.findView(R.id.iv_isnew).setVisibility(item.IsNew ? View.VISIBLE : View.GONE);

            LinearLayout ll_sex = (LinearLayout) holder.findView(R.id.ll_sex);
            ImageView iv_sex = (ImageView) holder.findView(R.id.iv_sex);
            TextView tv_ages = (TextView) holder.findView(R.id.tv_ages);

            MyViewTool.setSexBackGround(ll_sex, iv_sex, item.Sex);
            tv_ages.setText("" + item.Age);

            ImageView iv_add = (ImageView) holder.findView(R.id.iv_add);

            // FollowState 0 or 2 shows an enabled follow button, 3 a disabled follow icon, and any
            // other value a disabled mutual-follow icon.
            if (item.FollowState == 0 || item.FollowState == 2) {
                iv_add.setImageResource(R.drawable.icon_newfollow);
                iv_add.setEnabled(true);
            } else {
                if (item.FollowState == 3) {
                    iv_add.setEnabled(false);
                    iv_add.setImageResource(R.drawable.icon_follow);
                } else {
                    iv_add.setEnabled(false);
                    iv_add.setImageResource(R.drawable.icon_eachfollow);
                }
            }

            // The listener is set on every row, but a view disabled above does not get click
            // events from touch.
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> param = new HashMap<>();
                    param.put("UserInfoId", "" + item.UserInfoId);
                    param.put("Follow", true);
                    request(PathHttpApi.API_FOCUS_USER, true, param, new INoHttpCallBack<String>() {
                        @Override
                        public void successCallBack(int what, String obj) {
                            // The state is moved up by one and redrawn: 0 becomes 1 and shows the
                            // mutual icon, and 2 becomes 3 and shows the follow icon. Errors are
                            // ignored.
                            item.FollowState++;
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void errorCallBack(int errorCode, int what, HttpResultDomain resultDomain) {

                        }
                    }, String.class);
                }
            });
            TextView tv_info = (TextView) holder.findView(R.id.tv_info);

            // The distance is measured from the user's stored Lng/Lat to the current location kept
            // in preferences.
            CurrentLocationParam instance = PreferenceUtil.getInstance().getCurrentLocation();

            // The last-visit time is shown only when LoginTime is positive; otherwise only the
            // distance is shown.
            if (item.LoginTime != null && item.LoginTime > 0) {
                tv_info.setText("" + FormatTool.getActiveTime(item.LoginTime) + "来过  |  距离" + FormatTool.formatDistance(BaiduDistanceTool.Distance(item.Lng, item.Lat, instance.lon, instance.lat)));
            } else {
                tv_info.setText("距离" + FormatTool.formatDistance(BaiduDistanceTool.Distance(item.Lng, item.Lat, instance.lon, instance.lat)));
            }

            // On the friends tab these views are hidden after binding, which overrides the
            // visibility set above.
            if ("0".equals(Category)) {
                tv_info.setVisibility(View.GONE);
                holder.findView(R.id.iv_isnew).setVisibility(View.GONE);
                iv_add.setVisibility(View.GONE);
            }

            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A share domain with idType 1 sends the share whatever isShare holds. If
                    // isShare is non-empty but there is no share domain, or idType is any other
                    // value, the click does nothing. Otherwise the user's profile opens.
                    if (!TextUtils.isEmpty(isShare)) {
                        if (shareBaseDomain != null) {
                            switch (shareBaseDomain.idType) {
                                case 1:
                                    shareWish(item.UserInfoId);
                                    break;
                            }
                        }
                    } else {
                        if (shareBaseDomain != null) {
                            switch (shareBaseDomain.idType) {
                                case 1:
                                    shareWish(item.UserInfoId);
                                    break;
                            }
                        } else {
                            Intent intent = new Intent(mContext, ProfileTransparentActivity.class);
                            intent.putExtra("extra_id", item.UserInfoId);
                            IntentTool.startActivity(intent);
                        }

                    }


                }
            });
        }
    }


}
