/*
 * Lets the user edit the filters for the online user list and hands the result back to
 * OnLineFragment. initUI restores the previous filter from the local ApiDao record "_online", or
 * starts a fresh one. setUI then pushes that filter into the widgets and registers listeners, and
 * every listener, dialog and event handler writes back into the same shared onLineScreen object.
 * Distance ordering needs storage and fine-location permission, requested through AndPermission
 * with code 100 and resolved in onRequestPermissionsResult. The Search button stores the filter
 * and any teleport place on background threads, posts the filter over the event bus and closes the
 * screen.
 */
package com.lanterel.jianjiao.ui.activity.home;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.domain.ApiDaoDomain;
import com.lanterel.jianjiao.dao.ormlite.ApiDao;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.base.AddressDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.domain.global.BasicTextValueDomain;
import com.lanterel.jianjiao.domain.home.OnLineScreenDomain;
import com.lanterel.jianjiao.domain.profile.AddressSearchDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.EditCompleteActivity;
import com.lanterel.jianjiao.ui.adapter.SatisfyAdapter;
import com.lanterel.jianjiao.ui.dialog.AgeSelectDialog;
import com.lanterel.jianjiao.ui.dialog.CitySelectDialog;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.dialog.SelectCompletedInComeDialog;
import com.lanterel.jianjiao.ui.widgets.MyRecycleView;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedCityListener;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedSingleLineListener;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedStringListener;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.GsonUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class OnLineScreenActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * Title-bar right text that initUI turns into the visible "搜索" (search) button.
     */
    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    /* ---------------------------------- 交友列表 ------------------------------------------ */
    @ViewInject(R.id.rg_rank)
    private RadioGroup rg_rank;

    /**
     * Checking this selects Order 1 and shows the city row instead of the teleport row.
     */
    @ViewInject(R.id.rb_recently)
    private RadioButton rb_recently;

    /**
     * Checking this selects Order 2 (distance), but only once both permissions are granted.
     */
    @ViewInject(R.id.rb_distance)
    private RadioButton rb_distance;

    /* ---------------------------------- 按钮控制 ------------------------------------------ */
    @ViewInject(R.id.rg_sex)
    private RadioGroup rg_sex;

    /**
     * The sex buttons map to onLineScreen.Sex 0 (all), 1 (male) and 2 (female), and each choice
     * also picks the body-type list.
     */
    @ViewInject(R.id.rb_all)
    private RadioButton rb_all;

    @ViewInject(R.id.rb_male)
    private RadioButton rb_male;

    @ViewInject(R.id.rb_female)
    private RadioButton rb_female;
    /* ---------------------------------- cell ------------------------------------------ */

    @ViewInject(R.id.ll_city)
    private LinearLayout ll_city;

    /**
     * Shows "Province  City" with two spaces, written both on restore and after a city is picked.
     */
    @ViewInject(R.id.tv_city)
    private TextView tv_city;

    /**
     * Name of the chosen teleport place; the Search click requires this text to be non-empty
     * before it can set isMove.
     */
    @ViewInject(R.id.tv_move)
    private TextView tv_move;

    /**
     * Teleport row, visible only while Order is 2; the city row is shown in its place otherwise.
     */
    @ViewInject(R.id.ll_move)
    private LinearLayout ll_move;


    /**
     * Despite its id, this toggle is bound to onLineScreen.VideoFirst.
     */
    @ViewInject(R.id.tg_shield_address_book)
    private ToggleButton tg_shield_address_book;

    /* ---------------------------------- cell ------------------------------------------ */

    @ViewInject(R.id.ll_age)
    private LinearLayout ll_age;

    /**
     * Age label, where 0 on either bound is shown as "不限" (no limit).
     */
    @ViewInject(R.id.tv_age)
    private TextView tv_age;

    /* ---------------------------------- cell ------------------------------------------ */

    @ViewInject(R.id.ll_height)
    private LinearLayout ll_height;

    /**
     * Height label, formatted like the age label with "cm" appended to the numbers.
     */
    @ViewInject(R.id.tv_height)
    private TextView tv_height;

    /* ---------------------------------- cell ------------------------------------------ */

    @ViewInject(R.id.ll_income)
    private LinearLayout ll_income;

    /**
     * Income label, filled from MyViewTool.getIndexInCome when Income is positive.
     */
    @ViewInject(R.id.tv_income)
    private TextView tv_income;

    /* ---------------------------------- cell ------------------------------------------ */

    @ViewInject(R.id.ll_cost)
    private LinearLayout ll_cost;

    /**
     * Monthly spend label, filled through getIndexCost when Spend is positive.
     */
    @ViewInject(R.id.tv_cost)
    private TextView tv_cost;

    @ViewInject(R.id.ll_video)
    private LinearLayout ll_video;

    /* ---------------------------------- 体型 ------------------------------------------ */

    @ViewInject(R.id.recyclerview)
    private MyRecycleView recyclerview;

    /**
     * Created at the end of setUI; the Search click reads its selection, so it depends on setUI
     * having run first.
     */
    private SatisfyAdapter adapter = null;

    /**
     * Body-type entries shown in the grid; setUI and the sex listener replace it with the male
     * list, the female list or both from the global settings.
     */
    private List<BasicDataDomain> list = new ArrayList<>();

    /**
     * Scrolled back to the top once setUI has filled everything in.
     */
    @ViewInject(R.id.scroll)
    private ScrollView scroll;

    @Override
    protected boolean intentData() {
        return true;
    }

    /**
     * Filter being edited and shared by every handler; it is stored as JSON under "_online" and
     * sent to OnLineFragment on search.
     */
    private OnLineScreenDomain onLineScreen;

    /**
     * 遍历数据块，已选中的体型标记为选中
     */
    private List<BasicDataDomain> getData() {
        // An empty Body returns list as it is. Otherwise each entry whose Content equals one of
        // the comma-separated names gets tag 2, in place. Example: Body "A,C" marks the entries
        // with Content "A" and "C". Entries not named keep whatever tag they had. The list
        // returned is the field itself, not a copy.
        List<BasicDataDomain> listData = new ArrayList<>();
        if (TextUtils.isEmpty(onLineScreen.Body)) {
            listData = list;
        } else {
            String[] content = onLineScreen.Body.split(",");
            for (BasicDataDomain basic : list) {
                for (String str : content) {
                    if (basic.Content.equals(str)) {
                        basic.tag = 2;
                        break;
                    }
                }
            }
            listData = list;
        }
        return listData;
    }

    /**
     * Teleport place currently chosen. It is non-null when the "extra_domain" event arrives or
     * when setUI rebuilds it from saved coordinates. "Clear" resets it to null.
     */
    private AddressSearchDomain.AddressDetailDomain addressDetailDomain = null;

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);

        // A chosen teleport place copies its name, address and coordinates into the filter so they
        // are saved with it.
        if ("extra_domain".equals(message.method)) {
            addressDetailDomain = (AddressSearchDomain.AddressDetailDomain) message.obj;
            tv_move.setText(addressDetailDomain.name);
            onLineScreen.Lat = addressDetailDomain.location.lat;
            onLineScreen.Lng = addressDetailDomain.location.lng;
            onLineScreen.name = addressDetailDomain.name;
            onLineScreen.address = addressDetailDomain.address;
        } else if ("Clear".equals(message.method)) {
            tv_move.setText("");
            CurrentLocationParam lp = PreferenceUtil.getInstance().getCurrentLocation();
            onLineScreen.Lat = 0;
            onLineScreen.Lng = 0;
            onLineScreen.Province = lp.pro.replaceAll("省", "");
            onLineScreen.City = lp.city.replaceAll("市", "");
            addressDetailDomain = null;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_on_line_screen);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "筛选");
        // When no "_online" record exists, a new filter is created with isMove false and every
        // other field at its default.
        ApiDaoDomain apiDaoDomain = new ApiDao().get("_online");
        if (apiDaoDomain != null) {
            onLineScreen = GsonUtil.toDomain(apiDaoDomain.json, OnLineScreenDomain.class);
        } else {
            onLineScreen = new OnLineScreenDomain();
            onLineScreen.isMove = false;
        }
        tv_right.setText("搜索");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isMove is true only when the teleport label has text and addressDetailDomain is
                // non-null. In that case the place is first added to the teleport history by
                // saveTeleport.
                if (!TextUtils.isEmpty(tv_move.getText())) {
                    if (addressDetailDomain != null) {
                        saveTeleport();
                        onLineScreen.isMove = true;
                    } else {
                        onLineScreen.isMove = false;
                    }
                } else {
                    onLineScreen.isMove = false;
                }
                // Body is rebuilt from the grid's current selection. getData splits it on commas
                // when the screen is restored.
                onLineScreen.Body = UITool.convertToString(adapter.getSelectList());
                // The database write runs on its own thread while the event is posted and the
                // activity finishes at once, so the receiver works from the in-memory object, not
                // the stored copy.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        new ApiDao().add(new ApiDaoDomain("_online", onLineScreen));
                    }
                }.start();
                // OnLineFragment receives the whole filter under the method name "extra_domain".
                sendEventBus(new EventMessage<Object>(OnLineFragment.class, "extra_domain", onLineScreen));
                finish();
            }
        });
        setUI();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handles the answer to the request sent from the rank listener. A grant switches to
        // distance mode (Order 2). A denial keeps recent mode (Order 1) with the city row. The
        // request code is not checked here.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                ll_move.setVisibility(View.VISIBLE);
                ll_city.setVisibility(View.GONE);
                onLineScreen.Order = 2;
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                ll_move.setVisibility(View.GONE);
                ll_city.setVisibility(View.VISIBLE);
                onLineScreen.Order = 1;
            }
        });
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void setUI() {

        // Order 2 restores distance mode. Any other value, including the default 0 of a new
        // filter, shows recent mode.
        if (onLineScreen.Order == 2) {
            rb_distance.setChecked(true);
            ll_move.setVisibility(View.VISIBLE);
            ll_city.setVisibility(View.GONE);
        } else {
            rb_recently.setChecked(true);
            ll_move.setVisibility(View.GONE);
            ll_city.setVisibility(View.VISIBLE);
        }

        // This listener is registered after the restored button is checked, so restoring the state
        // does not fire it or trigger a permission request.
        rg_rank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_recently:
                        ll_move.setVisibility(View.GONE);
                        ll_city.setVisibility(View.VISIBLE);
                        onLineScreen.Order = 1;
                        break;
                    case R.id.rb_distance:
                        // Both permissions must already be held. Otherwise the screen stays in
                        // recent mode and onRequestPermissionsResult applies distance mode once
                        // permission is granted.
                        if (AndPermission.hasPermission(OnLineScreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            ll_move.setVisibility(View.VISIBLE);
                            ll_city.setVisibility(View.GONE);
                            onLineScreen.Order = 2;
                        } else {
                            ll_move.setVisibility(View.GONE);
                            ll_city.setVisibility(View.VISIBLE);
                            onLineScreen.Order = 1;
                            AndPermission
                                    .with(OnLineScreenActivity.this)
                                    .requestCode(100)
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
                                    .send();
                        }
                        break;
                }
            }
        });

        // The income row is hidden only for a logged-in user whose Sex is 1, and stays visible
        // when no user is logged in.
        if (UserTool.getUser() != null) {
            //判断自己是否是男士
            if (UserTool.getUser().Sex == 1) {
                ll_income.setVisibility(View.GONE);
            } else {
                ll_income.setVisibility(View.VISIBLE);
            }
        } else {
            ll_income.setVisibility(View.VISIBLE);
        }

        // For 0 the male body list is taken and the female entries are appended to it. A Sex value
        // outside 0 to 2 leaves list as the empty initial list.
        switch (onLineScreen.Sex) {
            case 0:
                rb_all.setChecked(true);
                list = MyViewTool.getGlobalSettings().MaleBody;
                list.addAll(MyViewTool.getGlobalSettings().FemaleBody);
                break;
            case 1:
                rb_male.setChecked(true);
                list = MyViewTool.getGlobalSettings().MaleBody;
                break;
            case 2:
                rb_female.setChecked(true);
                list = MyViewTool.getGlobalSettings().FemaleBody;
                break;
        }

        // Changing sex swaps the body-type list, stores the new Sex and refreshes the grid.
        // Because it is registered after the restore switch, it only reacts to user changes.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                list = new ArrayList<>();
                list.clear();
                switch (checkedId) {
                    case R.id.rb_all:
                        list = MyViewTool.getGlobalSettings().MaleBody;
                        list.addAll(MyViewTool.getGlobalSettings().FemaleBody);
                        onLineScreen.Sex = 0;
                        break;
                    case R.id.rb_male:
                        list = MyViewTool.getGlobalSettings().MaleBody;
                        onLineScreen.Sex = 1;
                        break;
                    case R.id.rb_female:
                        list = MyViewTool.getGlobalSettings().FemaleBody;
                        onLineScreen.Sex = 2;
                        break;
                }
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }
        });

        ll_city.setOnClickListener(this);
        // With no saved City the label keeps its layout text. Otherwise it shows the province and
        // city.
        if (!TextUtils.isEmpty(onLineScreen.City)) {
            tv_city.setText(onLineScreen.Province + "  " + onLineScreen.City);
        }
        tg_shield_address_book.setOnClickListener(this);
        if (onLineScreen.VideoFirst) {
            tg_shield_address_book.setChecked(true);

        } else {
            tg_shield_address_book.setChecked(false);
        }
        ll_move.setOnClickListener(this);
        // Both coordinates non-zero mean a saved teleport point. The place object is rebuilt from
        // the stored name and address so a later search keeps isMove, and the teleport screen
        // opens with it.
        if (onLineScreen.Lat != 0 && onLineScreen.Lng != 0) {
            tv_move.setText(onLineScreen.name);
            addressDetailDomain = new AddressSearchDomain.AddressDetailDomain();
            addressDetailDomain.name = onLineScreen.name;
            addressDetailDomain.address = onLineScreen.address;
            AddressSearchDomain.LocationBean bean = new AddressSearchDomain.LocationBean();
            bean.lat = onLineScreen.Lat;
            bean.lng = onLineScreen.Lng;
            addressDetailDomain.location = bean;
        }

        ll_age.setOnClickListener(this);
        // A value of 0 means that side is unbounded. Example: MinAge 18 and MaxAge 0 give "18-不限",
        // and 0 and 30 give "不限-30".
        if (onLineScreen.MinAge == 0 && onLineScreen.MaxAge == 0) {
            tv_age.setText("不限");
        } else if (onLineScreen.MinAge == 0) {
            tv_age.setText("不限-" + onLineScreen.MaxAge);
        } else if (onLineScreen.MaxAge == 0) {
            tv_age.setText(onLineScreen.MinAge + "-不限");
        } else {
            tv_age.setText(onLineScreen.MinAge + "-" + onLineScreen.MaxAge);
        }
        ll_height.setOnClickListener(this);
        // Same rule as age with "cm" added. Example: MinHeight 0 and MaxHeight 180 give
        // "不限-180cm".
        if (onLineScreen.MinHeight == 0 && onLineScreen.MaxHeight == 0) {
            tv_height.setText("不限");
        } else if (onLineScreen.MinHeight == 0) {
            tv_height.setText("不限-" + onLineScreen.MaxHeight + "cm");
        } else if (onLineScreen.MaxHeight == 0) {
            tv_height.setText(onLineScreen.MinHeight + "cm-不限");
        } else {
            tv_height.setText(onLineScreen.MinHeight + "cm-" + onLineScreen.MaxHeight + "cm");
        }
        ll_income.setOnClickListener(this);

        if (onLineScreen.Income > 0) {
            tv_income.setText(MyViewTool.getIndexInCome(onLineScreen.Income));
        }

        ll_cost.setOnClickListener(this);

        // getIndexCost treats Spend as a 1-based position, so Spend 2 shows the text of the second
        // SpendParamType entry.
        if (onLineScreen.Spend > 0) {
            tv_cost.setText(getIndexCost(onLineScreen.Spend));
        }


        // Body types are laid out three per row.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));

        // Built last so getData sees the list chosen by the sex switch above, with saved body
        // types already tagged.
        adapter = new SatisfyAdapter(getData(), 50);

        recyclerview.setAdapter(adapter);
        scroll.smoothScrollTo(0, 0);
    }

    /**
     * 存储到传送数据库
     */
    private void saveTeleport() {
        // Keeps a most-recent-first history of up to 10 teleport places under "_teleport", with
        // duplicates matched by name. Example: stored [A, B, C] and selected B give [B, A, C]. A
        // full list of 10 plus a new name grows to 11 and drops the last one. Only the first
        // stored entry with the same name is removed. Requires addressDetailDomain to be non-null,
        // which the Search click checks.
        ApiDaoDomain apiDaoDomain = new ApiDao().get("_teleport");
        List<AddressSearchDomain.AddressDetailDomain> temp = new ArrayList<>();
        if (apiDaoDomain != null) {
            List<AddressSearchDomain.AddressDetailDomain> data = GsonUtil.
                    toList(apiDaoDomain.json, AddressSearchDomain.AddressDetailDomain.class);
            if (data != null && data.size() > 0) {
                for (AddressSearchDomain.AddressDetailDomain temps : data) {
                    if (!TextUtils.isEmpty(temps.name)) {
                        if (temps.name.equals(addressDetailDomain.name)) {
                            temp.add(temps);
                            break;
                        }
                    }
                }
                data.removeAll(temp);
                data.add(0, addressDetailDomain);
                if (data.size() > 10) {
                    data.remove(data.size() - 1);
                }
                // The updated history is written on a background thread, like the filter itself.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        new ApiDao().add(new ApiDaoDomain("_teleport", data));
                    }
                }.start();

            } else {
                // A stored record that parses to nothing or an empty list is replaced by a history
                // holding only the current place.
                temp.add(addressDetailDomain);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        new ApiDao().add(new ApiDaoDomain("_teleport", temp));
                    }
                }.start();
            }
        } else {
            // With no record yet, the history starts with the current place as its only entry.
            temp.add(addressDetailDomain);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    new ApiDao().add(new ApiDaoDomain("_teleport", temp));
                }
            }.start();
        }
    }

    @Override
    public void onClick(View view) {
        // The income, cost, age, teleport and height rows first pass through toEditComplete. The
        // city row and the toggle are available to everyone.
        switch (view.getId()) {
            case R.id.ll_income:
                if (toEditComplete()) {
                    // A "不限" entry with Value 0 is inserted at the front so that 0 can be chosen
                    // and means no income filter.
                    List<BasicTextValueDomain> listInCome = MyViewTool.getGlobalSettings().Income;
                    BasicTextValueDomain basic = new BasicTextValueDomain();
                    basic.Text = "不限";
                    basic.Value = 0;
                    listInCome.add(0, basic);
                    String income = "";
                    // The dialog opens on the current choice: "不限" for 0, otherwise the text found
                    // for the stored index.
                    if (onLineScreen.Income == 0) {
                        income = "不限";
                    } else {
                        income = MyViewTool.getIndexInCome(onLineScreen.Income);
                    }
                    new SelectCompletedInComeDialog(ct, income, listInCome, new OnSelectCompletedSingleLineListener() {
                        @Override
                        public void selectComplete(String str, int code) {
                            tv_income.setText(str);
                            // The code the dialog returns for the chosen entry is stored as
                            // Income; choosing "不限" gives 0.
                            onLineScreen.Income = code;
                        }
                    }, "请选择收入");
                }
                break;
            case R.id.ll_cost:
                if (toEditComplete()) {
                    // Built the same way as the income list, from SpendParamType with a "不限" entry
                    // at position 0.
                    List<BasicTextValueDomain> listSpeed = MyViewTool.getGlobalSettings().SpendParamType;
                    BasicTextValueDomain basicSpeed = new BasicTextValueDomain();
                    basicSpeed.Text = "不限";
                    basicSpeed.Value = 0;
                    listSpeed.add(0, basicSpeed);
                    String cost = "";
                    if (onLineScreen.Spend == 0) {
                        cost = "不限";
                    } else {
                        cost = getIndexCost(onLineScreen.Spend);
                    }
                    new SelectCompletedInComeDialog(ct, cost, listSpeed, new OnSelectCompletedSingleLineListener() {
                        @Override
                        public void selectComplete(String str, int code) {
                            tv_cost.setText(str);
                            onLineScreen.Spend = code;
                        }
                    }, "请选择每月花费");
                }
                break;
            case R.id.ll_age:
                if (toEditComplete()) {
                    // Sets the dialog's initial upper bound. It is "0" while MinAge is 0, and when
                    // a minimum is set it is the stored maximum or "不限" if that is 0. Example:
                    // MinAge 20 and MaxAge 0 give "不限".
                    String maxage = "0";
                    if (onLineScreen.MinAge > 0) {
                        if (onLineScreen.MaxAge > 0) {
                            maxage = String.valueOf(onLineScreen.MaxAge);
                        } else {
                            maxage = "不限";
                        }
                    }
                    new AgeSelectDialog(ct, "请选择年龄",
                            String.valueOf(onLineScreen.MinAge),
                            maxage,
                            MyViewTool.getMinAge(),
                            MyViewTool.getMaxAge(), new OnSelectCompletedStringListener() {
                        @Override
                        public void selectComplete(String f, String l) {
                            // "不限" on either side becomes 0 before parsing. Example: ("20", "不限")
                            // shows "20-不限" and stores MinAge 20, MaxAge 0.
                            if ("不限".equals(f) && "不限".equals(l)) {
                                tv_age.setText("不限");
                            } else {
                                tv_age.setText(f + "-" + l);
                            }
                            String f1 = "不限".equals(f) ? "0" : f;
                            String l1 = "不限".equals(l) ? "0" : l;
                            onLineScreen.MinAge = Integer.valueOf(f1);
                            onLineScreen.MaxAge = Integer.valueOf(l1);
                        }
                    });
                }
                break;
            case R.id.ll_city:
                // Any user can pick a city; no profile check applies.
                new CitySelectDialog(ct, "请选择城市",
                        onLineScreen.Province,
                        onLineScreen.City,
                        new OnSelectCompletedCityListener() {
                            @Override
                            public void selectComplete(AddressDomain pro, AddressDomain city) {
                                tv_city.setText(pro.name + "  " + city.name);
                                onLineScreen.City = city.name;
                                onLineScreen.Province = pro.name;
                                // After a city is picked, it is geocoded to refresh Lat and Lng
                                // asynchronously. On failure a toast appears and the previous
                                // coordinates stay.
                                GeoCoder mSearch = GeoCoder.newInstance();
                                mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                                    @Override
                                    public void onGetGeoCodeResult(GeoCodeResult result) {
                                        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                                            UiUtils.showToast("抱歉，未能找到结果");
                                        } else {
                                            onLineScreen.Lat = result.getLocation().latitude;
                                            onLineScreen.Lng = result.getLocation().longitude;
                                        }
                                    }

                                    @Override
                                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                                    }
                                });
                                // The city name serves as both the city and the address of the
                                // geocode query.
                                mSearch.geocode(new GeoCodeOption()
                                        .city(onLineScreen.City)
                                        .address(onLineScreen.City));
                            }
                        });
                break;
            case R.id.tg_shield_address_book:
                // Copies the toggle's new state into VideoFirst.
                if (tg_shield_address_book.isChecked()) {
                    tg_shield_address_book.setChecked(true);
                    onLineScreen.VideoFirst = true;
                } else {
                    tg_shield_address_book.setChecked(false);
                    onLineScreen.VideoFirst = false;
                }
                break;
            case R.id.ll_move:
                if (toEditComplete()) {
                    // When MyViewTool.isDayFirst returns true, an explanation dialog is shown
                    // first and its button opens TeleportActivity. Otherwise TeleportActivity
                    // opens directly. Any place already chosen is passed under "extra_domain".
                    if (MyViewTool.isDayFirst()) {
                        DialogCommHelper.getOneBtnDialog(ct, "提示", null,
                                "\n也许你漂泊在外很久,那么用瞬移功能,你可以在尖叫上回到家乡,添加你附近的人;\n也许你鼓足勇气想要独自上路,那么用瞬移功能,你可以提前定位到你每一个即将要去的地方,寻找附近的有缘人",
                                true,
                                "开始瞬移", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(ct, TeleportActivity.class);
                                        if (addressDetailDomain != null) {
                                            intent.putExtra("extra_domain", addressDetailDomain);
                                        }
                                        IntentTool.startActivity(intent);
                                    }
                                });
                    } else {
                        Intent intent = new Intent(ct, TeleportActivity.class);
                        if (addressDetailDomain != null) {
                            intent.putExtra("extra_domain", addressDetailDomain);
                        }
                        IntentTool.startActivity(intent);
                    }
                }
                break;
            case R.id.ll_height:
                if (toEditComplete()) {
                    // Heights travel through the dialog with a "cm" suffix. The initial upper
                    // bound is "0" while MinHeight is 0.
                    String maxheight = "0";
                    if (onLineScreen.MinHeight > 0) {
                        if (onLineScreen.MaxHeight > 0) {
                            maxheight = String.valueOf(onLineScreen.MaxHeight) + "cm";
                        } else {
                            maxheight = "不限";
                        }
                    }
                    new AgeSelectDialog(ct, "请选择身高",
                            String.valueOf(onLineScreen.MinHeight) + "cm",
                            maxheight,
                            MyViewTool.getMinHeight(),
                            MyViewTool.getMaxHeight(), new OnSelectCompletedStringListener() {
                        @Override
                        public void selectComplete(String f, String l) {
                            if ("不限".equals(f) && "不限".equals(l)) {
                                tv_height.setText("不限");
                            } else {
                                tv_height.setText(f + "-" + l);
                            }
                            // "不限" becomes 0 and "cm" is removed before parsing. Example: "170cm"
                            // becomes 170.
                            String f1 = "不限".equals(f) ? "0" : f;
                            String l1 = "不限".equals(l) ? "0" : l;
                            onLineScreen.MinHeight = Integer.valueOf(f1.replaceAll("cm", ""));
                            onLineScreen.MaxHeight = Integer.valueOf(l1.replaceAll("cm", ""));
                        }
                    });
                }

                break;
        }
    }

    /**
     * 是否跳转完善资料
     *
     * @return 资料是否完善，不完善时弹出提示
     */
    private boolean toEditComplete() {
        // Returns true only for a logged-in user whose VisitRoles has bit 0 set. Example: 3 & 1 =
        // 1 passes and 2 & 1 = 0 fails. Without a user it opens login and returns false. With the
        // bit unset it returns false at once, then refreshes the profile asynchronously and, on
        // success, offers to open EditCompleteActivity; errors are ignored. Since the refresh
        // finishes later, the current tap is refused even if the new data would pass, and the user
        // has to tap again.
        boolean isSuc = false;

        if (UserTool.getUser() == null) {
            MyViewTool.toLogin();
        } else {
            if ((UserTool.getUser().VisitRoles & 1) <= 0) {
                UserTool.getUser4BaseInfo(new INoHttpCallBack<NewUserDomain>() {
                    @Override
                    public void successCallBack(int what, NewUserDomain result) {
                        UserTool.updateUserDomain(result);
                        DialogCommHelper.getTwoBtnDialog(ct, "提示", "只有头像经过审核且完善必填资料才能使用高级筛选", true, "去完善", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IntentTool.startActivity(EditCompleteActivity.class);
                            }
                        }, null);
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                    }
                });
            } else {
                isSuc = true;
            }
        }
        return isSuc;
    }

    /**
     * 获取全局的花费
     */

    public static String getIndexCost(int index) {
        // index is 1-based: index 3 returns the text of the entry at position 2. Callers pass only
        // a stored Spend that is not 0.
        List<BasicTextValueDomain> list = MyViewTool.getGlobalSettings().SpendParamType;
        return list.get(index - 1).Text;
    }
}
