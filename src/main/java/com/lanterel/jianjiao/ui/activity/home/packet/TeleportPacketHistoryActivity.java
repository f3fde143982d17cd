/*
 * Screen for choosing a location for a packet. It shows stored history addresses, lets the user
 * switch city, runs a Baidu keyword search, and posts the chosen address to TeleportPacketActivity
 * through the event bus. The PoiDomain from the intent is shared mutable state: the city dialog,
 * the geocoder callbacks and search results all overwrite its city, province, lat and lon. The
 * search in turn reads those fields as its city and centre point. History comes from the ApiDao
 * entry "_packet_teleport" in initUI and is shown again whenever the search box is emptied. The
 * GeoCoder created in initUI is released in onDestroy.
 */
package com.lanterel.jianjiao.ui.activity.home.packet;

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

/**
 * Also acts as the GeoCoder listener, so forward and reverse geocoding results arrive on this
 * activity.
 */
public class TeleportPacketHistoryActivity extends BaseFragmentActivity implements OnGetGeoCoderResultListener {
    @ViewInject(R.id.ll_search)
    private RelativeLayout ll_search;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.ll_city)
    private LinearLayout ll_city;
    @ViewInject(R.id.ed_search)
    private MyEditText ed_search;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.tv_move_tip)
    private TextView tv_move_tip;

    /**
     * Location context passed in by the caller; initUI reads po.city without a null check, so the
     * intent must carry "extra_domain".
     */
    private PoiDomain po = null;
    GeoCoder mSearch = null;
    private AddressSearchAdapter adapter = null;
    /**
     * History entries that have a non-empty name; copied into data again each time the search text
     * becomes empty.
     */
    List<AddressSearchDomain.AddressDetailDomain> dataHis = new ArrayList<>();

    /**
     * List currently bound to the adapter; each refresh assigns a new list and hands it to the
     * adapter again, rather than editing the bound one in place.
     */
    List<AddressSearchDomain.AddressDetailDomain> data = new ArrayList<>();
    /**
     * Search results that carry a location, copied into data after each successful search.
     */
    List<AddressSearchDomain.AddressDetailDomain> searchData = new ArrayList<>();

    @Override
    protected boolean intentData() {
        po = (PoiDomain) preIntent.getSerializableExtra("extra_domain");
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_teleport_his);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "设置红包地址");
        tv_city.setText(po.city);
        ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens preselected on the current province and city.
                new CitySelectDialog(ct, "请选择城市", po.province, po.city, new OnSelectCompletedCityListener() {
                    @Override
                    public void selectComplete(AddressDomain provinceAdd, AddressDomain cityAdd) {
                        tv_city.setText(cityAdd.name);
                        po.province = provinceAdd.name;
                        po.city = cityAdd.name;
                        // Geocoding the city name as both city and address gives a point for the
                        // new city; the answer arrives later in onGetGeoCodeResult, which updates
                        // only lat and lon.
                        mSearch.geocode(new GeoCodeOption().city(
                                po.city).address(po.city));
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
                // Only the cleared case is handled here; typing alone never searches, since
                // searching waits for the keyboard search action.
                if (TextUtils.isEmpty(s)) {
                    tv_move_tip.setVisibility(View.VISIBLE);
                    data.clear();
                    data = new ArrayList<>();
                    data.addAll(dataHis);
                    // Clears the term that convert highlights, so history rows are not coloured
                    // against an old search.
                    httpsearchStr = "";
                    ViewTool.onHideInputSoftKeyboard(ed_search);
                    // A fresh adapter is bound rather than reused, so the list shows the history
                    // copy at once.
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
                // Returns true only when a search actually starts; every other path returns false
                // so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Without a logged-in user the search is skipped and the login screen opens
                    // instead.
                    if (UserTool.getUser() == null) {
                        IntentTool.startActivity(LoginActivity.class);
                    } else {
                        searchKey = ed_search.getText().toString().trim();
                        if (TextUtils.isEmpty(searchKey)) {
                            showToast("请输入你要搜索的地址");
                        } else {
                            loadInitData();
                            ViewTool.onHideInputSoftKeyboard(ed_search);
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // 初始化搜索模块
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        ApiDaoDomain apiDao = new ApiDao().get("_packet_teleport");
        if (null != apiDao) {
            // The stored JSON is parsed into address entries; a missing record or empty list
            // leaves data empty.
            List<AddressSearchDomain.AddressDetailDomain> dataHistory = GsonUtil.toList(apiDao.json, AddressSearchDomain.AddressDetailDomain.class);
            if (dataHistory != null && dataHistory.size() > 0) {
                dataHis.addAll(dataHistory);
                data.clear();
                data = new ArrayList<>();
                // Nameless entries are gathered first and removed afterwards, because removing
                // from dataHis inside the for-each loop would throw
                // ConcurrentModificationException.
                List<AddressSearchDomain.AddressDetailDomain> temp = new ArrayList<>();
                for (AddressSearchDomain.AddressDetailDomain addressDomain : dataHis
                        ) {
                    if (TextUtils.isEmpty(addressDomain.name)) {
                        temp.add(addressDomain);
                    }
                }
                dataHis.removeAll(temp);
                data.addAll(dataHis);
            }
        }
        // On this first call setUI creates and binds the adapter.
        setUI();
    }

    @Override
    protected void setUI() {
        // The first call builds and attaches the adapter; later calls only swap in the current
        // data list.
        if (adapter == null) {
            adapter = new AddressSearchAdapter(ct);
            adapter.setData(data);
            listView.setAdapter(adapter);
        } else {
            adapter.setData(data);
        }
    }

    /**
     * Renders one address row with the search term highlighted, and returns the tapped address to
     * the packet screen.
     */
    public class AddressSearchAdapter extends CommonAdapter<AddressSearchDomain.AddressDetailDomain> {

        public AddressSearchAdapter(final Context mContext) {
            super(mContext, R.layout.item_address);
        }

        @Override
        public void setData(List<AddressSearchDomain.AddressDetailDomain> data) {
            // Keeps the given list by reference and redraws; the activity never edits a list after
            // passing it here, so the adapter stays consistent.
            this.mData = data;
            notifyDataSetChanged();
        }

        @Override
        public void convert(ViewHolder holder, final AddressSearchDomain.AddressDetailDomain item) {
            final TextView tv_name = (TextView) holder.findView(R.id.tv_name);
            // Nameless items skip setting the name text entirely.
            if (!TextUtils.isEmpty(item.name)) {
                // Colours only the first match. Pattern.quote and Matcher.quoteReplacement make
                // regex characters in the term and "$" or "\" in the tag count literally. For term
                // "路" and name "中山路口" the result is "中山<font color='#E84286'>路</font>口".
                if (httpsearchStr != null && item.name.contains(httpsearchStr)) {
                    String replaceStr = "<font color='#E84286'>" + httpsearchStr + "</font>";
                    tv_name.setText((Html.fromHtml(item.name.replaceFirst(Pattern.quote(httpsearchStr), Matcher.quoteReplacement(replaceStr)))));
                } else {
                    String result = "<font color='#333333'>" + item.name + "</font>";
                    tv_name.setText((Html.fromHtml(result)));
                }
            }
            holder.setText(R.id.tv_address, item.address);
            ((ImageView) holder.findView(R.id.iv_select)).setVisibility(View.GONE);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped address and the current po, with any city or coordinates changed
                    // by this screen, go to TeleportPacketActivity under the tag "hash" before
                    // this screen closes.
                    mParamsMap.clear();
                    mParamsMap.put("Address", item);
                    mParamsMap.put("City", po);
                    sendEventBus(new EventMessage<>(TeleportPacketActivity.class, "hash", mParamsMap));
                    finish();
                }
            });
        }
    }


    String searchKey;
    String httpsearchStr;

    @Override
    protected void loadInitData() {
        showDialog();
        // Recorded when the request is sent, so the highlight matches the term that produced the
        // results being shown.
        httpsearchStr = searchKey;
        /** 查询关键字进行检索 */
        MyViewTool.searchAddressDetailByBaidu(searchKey.toString(), po.city, new LatLng(po.lat, po.lon), new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                // A successful response hides the move tip and closes the progress dialog before
                // parsing.
                tv_move_tip.setVisibility(View.GONE);
                DismissDialog();
                LogHelper.i("Http2Service", (String) obj);
                AddressSearchDomain domain = GsonUtil.toDomain((String) obj, AddressSearchDomain.class);
                // A missing results list is treated as failure and the server message is shown
                // instead.
                if (domain.results != null) {
                    // The first entry of result moves po to its city and location, so the next
                    // search is centred there.
                    if (domain.result != null && domain.result.size() > 0) {
                        po.city = domain.result.get(0).city;
                        po.lat = domain.result.get(0).location.lat;
                        po.lon = domain.result.get(0).location.lng;
                    }
                    if (data == null) {
                        searchData = new ArrayList<>();
                    }
                    searchData.clear();
                    int size = domain.results.size();
                    AddressSearchDomain.AddressDetailDomain bean;
                    // Entries without a location are dropped, so every listed address can supply
                    // coordinates.
                    for (int i = 0; i < size; i++) {
                        bean = domain.results.get(i);
                        if (bean.location != null) {
                            searchData.add(bean);
                        }
                    }
                    // A new list replaces data and setUI passes it to the existing adapter.
                    data.clear();
                    data = new ArrayList<>();
                    data.addAll(searchData); //刷新
                    setUI();
                } else {
                    showToast(domain.message);
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                // On failure the dialog closes and the error object is shown as the toast text.
                DismissDialog();
                showToast((String)obj);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the GeoCoder created in initUI; the null check covers the case where initUI
        // never ran.
        if (mSearch != null) {
            mSearch.destroy();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // On failure po keeps its previous coordinates and only a toast is shown.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            UiUtils.showToast("抱歉，未能找到结果");
            return;
        } else {
            po.lat = result.getLocation().latitude;
            po.lon = result.getLocation().longitude;
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            UiUtils.showToast("抱歉，未能找到结果");
            return;
        } else {
            // replaceAll strips every "市" or "省", so "广州市" becomes "广州" and "广东省" becomes "广东",
            // matching the short names the city dialog writes into po.
            po.city = result.getAddressDetail().city.replaceAll("市", "");
            po.province = result.getAddressDetail().province.replaceAll("省", "");
            po.lat = result.getLocation().latitude;
            po.lon = result.getLocation().longitude;
        }
    }

}
