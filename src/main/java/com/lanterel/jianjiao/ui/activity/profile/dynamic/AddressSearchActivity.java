/*
 * Searches addresses by typed text and returns the chosen one to the post-editing screen. Pressing
 * the keyboard's search action opens login when no user is signed in; otherwise loadInitData sends
 * the query through MyViewTool.searchAddressDetailByBaidu, parses the JSON into
 * AddressSearchDomain and keeps only results that carry a location. setUI binds that list to
 * AddressSearchAdapter, which highlights the search text in each name. Tapping a result posts the
 * place to PublicDynamicActivity and an "event_finish" to AddressChooseActivity, then finishes, so
 * both screens close together.
 */
package com.lanterel.jianjiao.ui.activity.profile.dynamic;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.AddressSearchDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseListFragmentActivity;
import com.lanterel.jianjiao.ui.activity.login.LoginActivity;
import com.lanterel.jianjiao.ui.adapter.CommonAdapter;
import com.lanterel.jianjiao.ui.adapter.ViewHolder;
import com.galbefen.sdk.tool.GsonUtil;
import com.galbefen.sdk.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

public class AddressSearchActivity extends BaseListFragmentActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_friendssearch);
    }

    @ViewInject(R.id.ed_search)
    EditText ed_search;
    @ViewInject(R.id.iv_clear)
    ImageView iv_clear;
    @ViewInject(R.id.tv_cancle)
    TextView tv_cancle;

    @Override
    protected void initUI() {
        super.initUI();
        // Results load only through the search action, so pull refresh is off.
        closePullDownRefresh();
        closePullUpRefresh();
        ed_search.setHint("搜索附近位置");
        actualListView.setBackgroundColor(Color.parseColor("#ffffff"));
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, which hides this icon again.
                ed_search.setText(null);
            }
        });

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // True is returned only when a search actually starts, so the action is consumed;
                // in every other case the default IME handling still runs.
                boolean flag = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (UserTool.getUser() == null) {
                            IntentTool.startActivity(LoginActivity.class);
                        } else {
                            // Trimmed first, so a query of only spaces counts as empty and shows
                            // the prompt toast.
                            searchKey = ed_search.getText().toString().trim();
                            if (TextUtils.isEmpty(searchKey)) {
                                showToast("请输入你要搜索的地址");
                            } else {
                                loadInitData();
                                ViewTool.onHideInputSoftKeyboard(ed_search);
                                flag = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                return flag;
            }
        });
        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(ed_search.getText().toString().trim())) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the field does not
                    // shift as text comes and goes.
                    iv_clear.setVisibility(View.INVISIBLE);
                } else {
                    iv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes list directly, which setUI has bound to the adapter.
                AddressSearchDomain.AddressDetailDomain bean = list.get(i);
                CurrentLocationParam cp=new CurrentLocationParam();
                cp.address=bean.address;
                cp.name=bean.name;
                cp.lat=bean.location.lat;
                // Results without a location were dropped in loadInitData, so location is non-null
                // here.
                cp.lon=bean.location.lng;
                EventBus.getDefault().post(new EventMessage<CurrentLocationParam>(PublicDynamicActivity.class, AddressChooseActivity.EVENT_ADDRESS,cp));
                // This second event makes AddressChooseActivity finish as well, returning the user
                // straight to the posting screen.
                EventBus.getDefault().post(new EventMessage<String>(AddressChooseActivity.class, "event_finish","event_finish"));
                finish();
            }
        });
    }

    String searchKey;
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
        // The adapter is made and attached once; later searches only swap its data.
        if(adapter==null){
            adapter=new AddressSearchAdapter(ct);
            adapter.setData(list);
            actualListView.setAdapter(adapter);
        }else{
            adapter.setData(list);
        }
    }
    AddressSearchAdapter adapter;
    @Override
    protected void loadInitData() {
        showDialog();
        // Kept separately for the adapter's convert, which highlights this text in result names.
        httpsearchStr=searchKey;
        MyViewTool.searchAddressDetailByBaidu(searchKey, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object response) {
                DismissDialog();
                String json = (String) response;
                LogHelper.i("Http2Service", json);
                AddressSearchDomain bean = GsonUtil.toDomain(json, AddressSearchDomain.class);
                // With null results the service's message is shown and the previous list stays on
                // screen.
                if (bean.results != null) {
                    if (list == null) {
                        list = new ArrayList<AddressSearchDomain.AddressDetailDomain>();
                    }
                    list.clear();
                    int size = bean.results.size();
                    for (int i = 0; i < size; i++) {
                        AddressSearchDomain.AddressDetailDomain b = bean.results.get(i);
                        // Entries without coordinates are skipped because the item click reads
                        // location.lat and location.lng.
                        if(b.location!=null) {
                            list.add(b);
                        }
                    }
                    setUI();
                } else {
                    showToast(bean.message);
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                DismissDialog();
                // The error payload is taken as a String and shown as it is.
                String message = (String)obj;
                showToast(message);
            }
        });

    }

    List<AddressSearchDomain.AddressDetailDomain> list;

    String httpsearchStr;
    /**
     * Renders one search result per row: a name with the query highlighted, the address, and a
     * hidden selection icon.
     */
    public class AddressSearchAdapter extends CommonAdapter<AddressSearchDomain.AddressDetailDomain> {

        public AddressSearchAdapter(Context mContext) {
            super(mContext, R.layout.item_address);
        }

        @Override
        public void setData(List<AddressSearchDomain.AddressDetailDomain> data) {
            // The adapter holds the activity's own list object, so changes made in loadInitData
            // show up on the next notify.
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public void convert(ViewHolder holder, AddressSearchDomain.AddressDetailDomain item) {
            TextView tv_name = ((TextView) holder.findView(R.id.tv_name));
            // Only the first match is wrapped. Example: name "North Park Gate" with query "Park"
            // becomes "North <font color='#E84286'>Park</font> Gate", and Html.fromHtml renders
            // the colour.
            if (item.name.contains(httpsearchStr)) {
                // highlight the literal search text, not a regex
                tv_name.setText(Html.fromHtml(item.name.replaceFirst(Pattern.quote(httpsearchStr),
                        Matcher.quoteReplacement("<font color='#E84286'>" + httpsearchStr + "</font>"))));
            } else {
                tv_name.setText(item.name);
            }
            holder.setText(R.id.tv_address, item.address);
            // This list marks no current choice, so the selection icon is always hidden.
            holder.findView(R.id.iv_select).setVisibility(View.GONE);

        }
    }
}
