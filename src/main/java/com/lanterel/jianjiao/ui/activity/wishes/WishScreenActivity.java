/*
 * Lets the user set filters for the wish list (sort order, sex, a city or a teleported location, a
 * video-first toggle and wish types) and hands them back to WishHomeFragment. initUI loads the
 * last saved WishScreenDomain from ApiDao key "_wishes", or makes a new one, and setUI copies it
 * into the widgets. From then on every listener writes its change straight into that one
 * wishScreen object. Location picks arrive through getEventMessage, which also fills
 * addressDetailDomain, the field that saveTeleport and the teleport intent read. The right title
 * button saves wishScreen on a background thread, posts it by event bus and closes the screen.
 */
package com.lanterel.jianjiao.ui.activity.wishes;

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

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.dao.domain.ApiDaoDomain;
import com.lanterel.jianjiao.dao.ormlite.ApiDao;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.base.AddressDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.domain.profile.AddressSearchDomain.AddressDetailDomain;
import com.lanterel.jianjiao.domain.profile.AddressSearchDomain.LocationBean;
import com.lanterel.jianjiao.domain.wish.WishScreenDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.home.TeleportActivity;
import com.lanterel.jianjiao.ui.adapter.SatisfyAdapter;
import com.lanterel.jianjiao.ui.dialog.CitySelectDialog;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.widgets.MyRecycleView;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedCityListener;
import com.galbefen.sdk.tool.GsonUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 心愿页面-筛选页
 */
public class WishScreenActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    @ViewInject(R.id.tv_right)
    private TextView tv_right;// 提交
    @ViewInject(R.id.scroll)
    private ScrollView scroll;// 主页面

    // 排序
    @ViewInject(R.id.rg_rank)
    private RadioGroup rg_rank;
    @ViewInject(R.id.rb_recently)
    private RadioButton rb_recently;// 最近发布
    @ViewInject(R.id.rb_distance) // 距离最近
    private RadioButton rb_distance;
    @ViewInject(R.id.ll_city)
    private LinearLayout ll_city;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.ll_move)
    private LinearLayout ll_move;
    @ViewInject(R.id.tv_move)
    private TextView tv_move;

    // 性别选择
    @ViewInject(R.id.rg_sex)
    private RadioGroup rg_sex;
    @ViewInject(R.id.rb_all)
    private RadioButton rb_all;// 全部
    @ViewInject(R.id.rb_male)
    private RadioButton rb_male;// 男
    @ViewInject(R.id.rb_female)
    private RadioButton rb_female; // 女

    // 视频互选
    @ViewInject(R.id.tg_shield_address_book)
    private ToggleButton tg_shield_address_book;

    // 满足条件员选择
    @ViewInject(R.id.recyclerview)
    private MyRecycleView recyclerview;

    /**
     * Built in setUI; the search click reads its selection to fill WishType.
     */
    private SatisfyAdapter adapter = null;
    /**
     * Replaced wholesale by getData with the DesireType list from the global settings.
     */
    private List<BasicDataDomain> list = new ArrayList<>();

    /* 数据区域 */
    private WishScreenDomain wishScreen;

    /**
     * Marks the saved wish types as preselected. For example, WishType "A,C" splits into
     * ["A","C"], so items whose Content is "A" or "C" get tag 2 and an item "B" keeps its current
     * tag. A null or empty WishType returns the list untouched. The inner break stops at the first
     * match for each item.
     */
    private List<BasicDataDomain> getData() {
        list = MyViewTool.getGlobalSettings().DesireType;
        if (TextUtils.isEmpty(wishScreen.WishType)) {
            return list;
        }
        String[] content = wishScreen.WishType.split(",");
        for (BasicDataDomain c : list) {
            for (String str : content) {
                if (c.Content.equals(str)) {
                    c.tag = 2;
                    break;
                }
            }
        }
        return list;
    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void getEventMessage(EventMessage eventMessage) {
        super.getEventMessage(eventMessage);
        // A picked location: its coordinates, name and address go into wishScreen, and the domain
        // is kept so that search can add it to the teleport history and ll_move can reopen the
        // picker with it.
        if ("extra_domain".equals(eventMessage.method)) {
            addressDetailDomain = (AddressDetailDomain)
                    eventMessage.obj;
            tv_move.setText(addressDetailDomain.name);

            wishScreen.Lat = addressDetailDomain.location.lat;
            wishScreen.Lng = addressDetailDomain.location.lng;
            wishScreen.name = addressDetailDomain.name;
            wishScreen.address = addressDetailDomain.address;
        } else if ("Clear".equals(eventMessage.method)) {
            tv_move.setText("");
            CurrentLocationParam locationParam = PreferenceUtil.getInstance().getCurrentLocation();
            wishScreen.Lat = locationParam.lat;
            wishScreen.Lng = locationParam.lon;
            wishScreen.Province = locationParam.pro.replaceAll("省", "");
            wishScreen.City = locationParam.city.replaceAll("市", "");
            wishScreen.name = null;
            wishScreen.address = null;
            addressDetailDomain = null;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wish_screen);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "筛选");
        // Restores the filters saved by the last search under the same "_wishes" key.
        ApiDaoDomain domain = new ApiDao().get("_wishes");
        if (domain != null) {
            wishScreen = GsonUtil.toDomain(domain.json, WishScreenDomain.class);
        } else {
            wishScreen = new WishScreenDomain();
        }

        tv_right.setText("搜索");
        tv_right.setVisibility(View.VISIBLE);

        rb_recently.setText("最新发布");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tv_move has text only after a location was picked or restored with a name, and
                // that alone decides isMove.
                if (!TextUtils.isEmpty(tv_move.getText())) {
                    if (addressDetailDomain != null) {
                        // Only a concrete location object is added to the teleport history.
                        saveTeleport();
                    }
                    wishScreen.isMove = true;
                } else {
                    wishScreen.isMove = false;
                }

                wishScreen.WishType = UITool.convertToString(adapter.getSelectList());
                // The database write runs off the UI thread. The event is posted and the activity
                // finishes at once, without waiting for the write.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        new ApiDao().add(new ApiDaoDomain("_wishes",
                                wishScreen));
                    }
                }.start();
                sendEventBus(new EventMessage<>(WishHomeFragment.class, "extra_domain",
                        wishScreen));
                finish();

            }
        });
        setUI();

    }

    @Override
    protected void setUI() {
        // Order 2 means sort by distance and shows the location row. Any other value shows
        // "recently" with the city row.
        if (wishScreen.Order == 2) {
            rb_distance.setChecked(true);
            ll_move.setVisibility(View.VISIBLE);
            ll_city.setVisibility(View.GONE);
        } else {
            rb_recently.setChecked(true);
            ll_move.setVisibility(View.GONE);
            ll_city.setVisibility(View.VISIBLE);
        }
        // Attached after the initial setChecked, so restoring Order 2 does not trigger a
        // permission check.
        rg_rank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.rb_recently:
                        ll_move.setVisibility(View.GONE);
                        ll_city.setVisibility(View.VISIBLE);
                        wishScreen.Order = 1;
                        break;
                    case R.id.rb_distance:
                        // Both storage and fine location are required. Until they are granted, the
                        // screen stays on the recently/city layout with Order 1, and the request
                        // uses code 100, whose result is handled in onRequestPermissionsResult.
                        if (!AndPermission.hasPermission(WishScreenActivity.this, Manifest
                                .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
                                .ACCESS_FINE_LOCATION)) {
                            ll_move.setVisibility(View.GONE);
                            ll_city.setVisibility(View.VISIBLE);
                            wishScreen.Order = 1;
                            AndPermission
                                    .with(WishScreenActivity.this)
                                    .requestCode(100)
                                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.ACCESS_FINE_LOCATION)
                                    .send();
                        } else {
                            ll_move.setVisibility(View.VISIBLE);
                            ll_city.setVisibility(View.GONE);
                            wishScreen.Order = 2;
                        }
                        break;
                }
            }
        });

        // 性别选择
        switch (wishScreen.Sex) {
            case 0: // 所有
                rb_all.setChecked(true);
                break;
            case 1:// 男
                rb_male.setChecked(true);
                break;
            case 2:// 女
                rb_female.setChecked(true);
                break;

            default:
                break;
        }
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all:
                        wishScreen.Sex = 0;
                        break;
                    case R.id.rb_male:
                        wishScreen.Sex = 1;
                        break;
                    case R.id.rb_female:
                        wishScreen.Sex = 2;
                        break;
                    default:
                        break;
                }
            }
        });

        ll_city.setOnClickListener(this);
        // The city row shows "Province  City" with two spaces, and only when a City is saved.
        if (!TextUtils.isEmpty(wishScreen.City)) {
            tv_city.setText(wishScreen.Province + "  " + wishScreen.City);
        }

        tg_shield_address_book.setOnClickListener(this);
        if (wishScreen.VideoFirst) {
            tg_shield_address_book.setChecked(true);
        } else {
            tg_shield_address_book.setChecked(false);
        }

        ll_move.setOnClickListener(this);
        // Nonzero Lat and Lng mean a location was saved, so addressDetailDomain is rebuilt from
        // the flat fields. After a Clear the name is null, so tv_move stays empty and the next
        // search still sets isMove to false.
        if (wishScreen.Lat != 0 && wishScreen.Lng != 0) {
            tv_move.setText(wishScreen.name);

            addressDetailDomain = new AddressDetailDomain();
            addressDetailDomain.name = wishScreen.name;
            addressDetailDomain.address = wishScreen.address;

            LocationBean locationBean = new LocationBean();
            locationBean.lat = wishScreen.Lat;
            locationBean.lng = wishScreen.Lng;
            addressDetailDomain.location = locationBean;
        }
        // Wish types are laid out in three columns.
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));

        adapter = new SatisfyAdapter(getData(), 50);
        recyclerview.setAdapter(adapter);

        // Brings the scroll view back to the top after the views are filled.
        scroll.smoothScrollTo(0, 0);

    }

    @Override
    protected void loadInitData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // AndPermission routes the result to the listener. A grant completes the switch to
        // distance sorting, and a denial keeps Order 1 and the city row.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new
                PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                ll_move.setVisibility(View.VISIBLE);
                ll_city.setVisibility(View.GONE);
                wishScreen.Order = 2;
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                ll_move.setVisibility(View.GONE);
                ll_city.setVisibility(View.VISIBLE);
                wishScreen.Order = 1;
            }
        });
    }

    /**
     * The location currently chosen for teleport. Events and setUI set it, Clear empties it, and
     * saveTeleport and the ll_move intent read it.
     */
    private AddressDetailDomain addressDetailDomain = null;

    /**
     * Keeps a most-recent-first history of teleport locations under "_teleport", capped at ten.
     * For example, stored [X,Y,Z] with Y chosen again becomes [X,Z] after removal and [Y,X,Z]
     * after insertion at the front. With ten stored and a new name, the list grows to eleven and
     * the last entry, the oldest, is dropped. The read happens on the calling thread and only the
     * write is moved to a background thread.
     */
    private void saveTeleport() {
        ApiDaoDomain domain = new ApiDao().get("_teleport");
        final List<AddressDetailDomain>
                temp = new ArrayList<>();

        if (domain != null) {
            final List<AddressDetailDomain> data = GsonUtil.toList(domain.json,
                    AddressDetailDomain.class);
            if (data != null && data.size() > 0) {
                // 添加+查重
                for (AddressDetailDomain address : data) {
                    // A match is by name only, stored entries with an empty name never match, and
                    // the break means only the first duplicate is removed.
                    if (!TextUtils.isEmpty(address.name) && address.name.equals(addressDetailDomain
                            .name)) {
                        temp.add(address);
                        break;
                    }
                }
                // temp holds at most the one duplicate found above.
                data.removeAll(temp);
                data.add(0, addressDetailDomain);
                // 限定十条
                if (data.size() > 10) {
                    data.remove(data.size() - 1);
                }
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        new ApiDao().add(new ApiDaoDomain("_teleport", data));
                    }
                }.start();
            } else {
                // 添加
                temp.add(addressDetailDomain);
                // The stored list is empty or unparsable, so the history restarts with just this
                // location.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        new ApiDao().add(new ApiDaoDomain("_teleport", temp));
                    }
                }.start();
            }
        } else {
            // 添加
            temp.add(addressDetailDomain);
            // No history exists yet, so it is created with this single entry.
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
        switch (view.getId()) {
            case R.id.ll_city:// 城市
                // The dialog's names are stored as given, without the suffix stripping applied on
                // Clear.
                new CitySelectDialog(ct, "请选择城市", "省份", "城市",
                        new OnSelectCompletedCityListener() {
                            @Override
                            public void selectComplete(AddressDomain province, AddressDomain city) {
                                tv_city.setText(province.name + "  " + city.name);
                                wishScreen.City = city.name;
                                wishScreen.Province = province.name;
                            }
                        });
                break;
            // 交换视频
            case R.id.tg_shield_address_book:
                // The toggle has already flipped its own state before onClick runs, so its current
                // state is copied into VideoFirst.
                if (tg_shield_address_book.isChecked()) {
                    tg_shield_address_book.setChecked(true);
                    wishScreen.VideoFirst = true;
                } else {
                    tg_shield_address_book.setChecked(false);
                    wishScreen.VideoFirst = false;
                }
                break;
            case R.id.ll_move:
                // Teleport needs a logged-in user. Otherwise the login screen opens and nothing
                // else happens.
                if (UserTool.getUser() == null) {
                    MyViewTool.toLogin();
                    return;
                }
                // On the first use of the day, an intro dialog is shown whose button opens
                // TeleportActivity. At other times it opens directly. In both cases the current
                // location is passed as "extra_domain" when one is set.
                if (MyViewTool.isDayFirst()) {
                    DialogCommHelper.getOneBtnDialog(
                            ct, "提示",
                            null, "\n" +
                                    "也许你漂泊在外很久,那么用瞬移功能,你可以在尖叫上回到家乡," +
                                    "添加你附近的人;" +
                                    "\n" + "也许你鼓足勇气想要独自上路,那么用瞬移功能,你可以提前定位" +
                                    "到你每一个即将要去的地方,寻找附近的有缘人", true,
                            "开始瞬移", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(ct, TeleportActivity.class);
                                    if (addressDetailDomain != null) {
                                        intent.putExtra("extra_domain",
                                                addressDetailDomain);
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
                break;
            default:
                break;
        }
    }
}
