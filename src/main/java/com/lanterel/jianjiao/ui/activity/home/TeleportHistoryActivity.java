/*
 * Lets the user pick a destination address for a teleport. On start it shows a history list read
 * from the local cache. The user can switch city, which geocodes the city name into new
 * coordinates. Typed keywords are searched through Baidu near those coordinates. The shared
 * PoiDomain `po` is updated by the city picker, the geocoder callbacks and each search result.
 * `data` is the list currently shown and is swapped between history and search results. Tapping a
 * row sends the chosen address and `po` to TeleportActivity by event bus and closes this screen.
 */
package com.lanterel.jianjiao.ui.activity.home;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.domain.ApiDaoDomain;
import com.lanterel.jianjiao.dao.ormlite.ApiDao;
import com.lanterel.jianjiao.domain.base.AddressDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.PoiDomain;
import com.lanterel.jianjiao.domain.profile.AddressSearchDomain;
import com.lanterel.jianjiao.domain.profile.AddressSearchDomain.AddressDetailDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.login.LoginActivity;
import com.lanterel.jianjiao.ui.adapter.CommonAdapter;
import com.lanterel.jianjiao.ui.adapter.ViewHolder;
import com.lanterel.jianjiao.ui.dialog.CitySelectDialog;
import com.lanterel.jianjiao.ui.widgets.MyEditText;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedCityListener;
import com.galbefen.sdk.tool.GsonUtil;
import com.galbefen.sdk.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ViewInject;

public class TeleportHistoryActivity extends BaseFragmentActivity implements OnGetGeoCoderResultListener {
    @ViewInject(R.id.ed_search)
    private MyEditText ed_search;
    @ViewInject(R.id.tv_move_tip)
    private TextView tv_move_tip;
    @ViewInject(R.id.ll_city)
    private LinearLayout ll_city;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.ll_search)
    private RelativeLayout ll_search;

    /**
     * Current city, province and coordinates that the next search uses; it is set from the intent
     * and then changed in place by the city picker, the geocoder and search results.
     */
    private PoiDomain po = null;

    /**
     * Baidu geocoder created in initUI; its results come back asynchronously to onGetGeoCodeResult
     * and onGetReverseGeoCodeResult on this activity.
     */
    GeoCoder mSearch = null;
    private AddressSearchAdapter adapter = null;

    @Override
    protected boolean intentData() {
        // initUI dereferences `po` right away, so the starting intent must carry a PoiDomain under
        // "extra_domain"; this method returns true whatever it finds.
        po = (PoiDomain) preIntent.getSerializableExtra("extra_domain");
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_teleport_his);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "不瞬移", "瞬移");
        tv_city.setText(po.city);
        ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens preselected on the current province and city.
                new CitySelectDialog(ct, "请选择城市",po.province,po.city, new OnSelectCompletedCityListener() {
                    @Override
                    public void selectComplete(AddressDomain provinceAdd, AddressDomain cityAdd) {
                        tv_city.setText(cityAdd.name);
                        po.province=provinceAdd.name;
                        po.city=cityAdd.name;
                        // Only the names change here; `po.lat` and `po.lon` are updated later,
                        // when onGetGeoCodeResult receives the coordinates for the city name, so a
                        // search started before that callback still uses the old point.
                        mSearch.geocode(new GeoCodeOption().city(po.city).address(po.city));

                    }
                });
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ed_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box returns the screen to history mode: the tip is shown again, the
                // list is rebuilt from `dataHis`, and `httpsearchStr` becomes empty so no keyword
                // from the last search is highlighted.
                if (TextUtils.isEmpty(s)) {
                    tv_move_tip.setVisibility(View.VISIBLE);
                    data.clear();
                    data = new ArrayList<>();
                    data.addAll(dataHis);
                    httpsearchStr = "";
                    ViewTool.onHideInputSoftKeyboard(ed_search);
                    // A new adapter is created and attached rather than reusing the existing one,
                    // so the list is fully rebound to the history copy.
                    adapter = new AddressSearchAdapter(ct);
                    adapter.setData(data);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the keyboard's search action is handled; returning false for other actions
                // or for refused input leaves the default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A user who is not logged in is sent to LoginActivity, and no search is made.
                    if (UserTool.getUser() == null) {
                        IntentTool.startActivity(LoginActivity.class);
                    } else {
                        searchKey = ed_search.getText().toString().trim();
                        if (TextUtils.isEmpty(searchKey)) {
                            showToast("请输入你要搜索的地址");
                        } else {
                            loadInitData();
                            ViewTool.onHideInputSoftKeyboard(ed_search);
                            result = true;
                        }
                    }
                }
                return result;
            }
        });

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        // Cached history is stored as a JSON array under the key "_teleport". Entries whose name
        // is empty are dropped from `dataHis` before they are copied into `data`, so they never
        // appear in the history view or are restored by clearing the search box.
        ApiDaoDomain apiDaoDomain = new ApiDao().get("_teleport");
        if (apiDaoDomain != null) {
            List<AddressSearchDomain.AddressDetailDomain> dataHistory = GsonUtil.toList(apiDaoDomain.json, AddressSearchDomain.AddressDetailDomain.class);
            if (dataHistory != null && dataHistory.size() > 0) {
                dataHis.addAll(dataHistory);
                data.clear();
                data = new ArrayList<>();
                List<AddressSearchDomain.AddressDetailDomain> temp = new ArrayList<>();
                for (AddressDetailDomain addressDomain : dataHis) {
                    if (TextUtils.isEmpty(addressDomain.name)) {
                        temp.add(addressDomain);
                    }
                }
                dataHis.removeAll(temp);
                data.addAll(dataHis);
            }
        }
        // Runs in both cases, so the list is bound even when there is no cached history.
        setUI();
    }

    @Override
    protected void setUI() {
        // The adapter is created and attached once. Later calls only point it at the current
        // `data`, which is needed because `data` is replaced by a new list object each time rather
        // than edited in place.
        if (adapter == null) {
            adapter = new AddressSearchAdapter(ct);
            adapter.setData(data);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
        }
    }

    @Override
    protected void loadInitData() {
        showDialog();
        // The keyword is copied into `httpsearchStr` before the request, so the rows of this
        // result set are highlighted with the keyword that produced them.
        httpsearchStr = searchKey;
        MyViewTool.searchAddressDetailByBaidu(searchKey.toString(), po.city, new LatLng(po.lat, po.lon), new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                tv_move_tip.setVisibility(View.GONE);
                DismissDialog();
                LogHelper.i("Http2Service", (String) obj);
                AddressSearchDomain domain = GsonUtil.toDomain((String) obj, AddressSearchDomain.class);
                // `results` holds the address list. When it is missing, the service message is
                // shown and the current list is left untouched.
                if (domain.results != null) {
                    // When `result` is present, its first entry moves `po` to that entry's city
                    // and location, so the next search is centred there.
                    if (domain.result != null && domain.result.size() > 0) {
                        po.city = domain.result.get(0).city;
                        po.lat = domain.result.get(0).location.lat;
                        po.lon = domain.result.get(0).location.lng;
                    }
                    if (data == null) {
                        searchData = new ArrayList<>();
                    }
                    searchData.clear();
                    AddressSearchDomain.AddressDetailDomain bean;
                    int size = domain.results.size();
                    for (int i = 0; i < size; i++) {
                        bean = domain.results.get(i);
                        // Rows without a location are skipped, so every row a user can tap carries
                        // coordinates for TeleportActivity.
                        if (bean.location != null) {//去掉经纬度为空的地址
                            searchData.add(bean);
                        } 
                    }

                    data.clear();
                    data = new ArrayList<>();
                    data.addAll(searchData);
                    setUI();
                } else {
                    showToast(domain.message);
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                DismissDialog();
                showToast((String) obj);
            }
        });
    }

    /**
     * Binds AddressDetailDomain rows to item_address and turns a row tap into the selection event.
     */
    public class AddressSearchAdapter extends CommonAdapter<AddressSearchDomain.AddressDetailDomain> {

        public AddressSearchAdapter(Context mContext) {
            super(mContext, R.layout.item_address);
        }

        @Override
        public void setData(List<AddressDetailDomain> data) {
            // Keeps a reference to the caller's list, not a copy, and redraws the list.
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public void convert(ViewHolder holder, final AddressSearchDomain.AddressDetailDomain item) {
            TextView tv_name = (TextView) holder.findView(R.id.tv_name);
            if (!TextUtils.isEmpty(item.name)) {
                // Only the first occurrence of the keyword is coloured. Pattern.quote and
                // Matcher.quoteReplacement make regex characters in the keyword count as plain
                // text. For example, the name "人民广场站" with the keyword "广场" becomes "人民<font
                // color='#E84286'>广场</font>站". When `httpsearchStr` is null, the name is drawn in
                // plain grey.
                if (httpsearchStr != null && item.name.contains(httpsearchStr)) {
                    tv_name.setText(Html.fromHtml(item.name.replaceFirst(Pattern.quote(httpsearchStr), Matcher.quoteReplacement("<font color='#E84286'>" + httpsearchStr + "</font>"))));
                } else {
                    tv_name.setText(Html.fromHtml("<font color='#333333'>" + item.name + "</font>"));
                }
            }
            holder.setText(R.id.tv_address, item.address);
            ImageView imageView = (ImageView) holder.findView(R.id.iv_select);
            // The selection icon in the shared item layout is hidden on this screen.
            imageView.setVisibility(View.GONE);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shared parameter map is cleared first, so only "Address" and "City"
                    // reach TeleportActivity. The event is posted before finish(), so the
                    // receiving screen gets the choice as this one closes.
                    mParamsMap.clear();
                    mParamsMap.put("Address", item);
                    mParamsMap.put("City", po);
                    sendEventBus(new EventMessage<>(TeleportActivity.class, "hash", mParamsMap));
                    finish();
                }
            });
        }
    }

    /**
     * `dataHis` holds the cached history, `data` is the list being shown, and `searchData` gathers
     * the filtered results of the last search before they are copied into `data`.
     */
    List<AddressDetailDomain> dataHis = new ArrayList<>();
    List<AddressDetailDomain> data = new ArrayList<>();
    List<AddressDetailDomain> searchData = new ArrayList<>();
    String httpsearchStr;//本次搜索关键字
    /**
     * Unlike `httpsearchStr`, this value is not cleared when the box is emptied.
     */
    String searchKey;//点击搜索按钮时输入的关键字

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the geocoder created in initUI.
        if (mSearch != null)
            mSearch.destroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code only shows a toast and leaves `po` unchanged.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            UiUtils.showToast("抱歉，未能找到结果");
        } else {
            // Only the coordinates are updated here; the city and province names were already set
            // by the city picker.
            po.lat = result.getLocation().latitude;
            po.lon = result.getLocation().longitude;
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // The same error handling applies as for forward geocoding.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            UiUtils.showToast("抱歉，未能找到结果");
        } else {
            po.city = result.getAddressDetail().province.replaceAll("市", "");
            po.province = result.getAddressDetail().city.replaceAll("省", "");
            // The coordinates are taken from the reverse-geocoding result.
            po.lat = result.getLocation().latitude;
            po.lon = result.getLocation().longitude;
        }
    }
}
