/*
 * Form for publishing a wish. intentData finishes the screen unless a user is logged in and a
 * BasicDataDomain arrives under "extra_flag". initUI loads the stored location and wires the
 * controls: a location picker gated by permissions, a three-way gender selector restyled by
 * setSex, car and video toggles gated by the user's state, and a method chooser dialog. EventBus
 * messages deliver a newly picked location ("makewish") and a custom method text ("extra_flag").
 * Publishing requires a method and non-empty content. It then posts the form to API_PUB_WISH,
 * broadcasts two events on success and closes the screen.
 */
package com.lanterel.jianjiao.ui.activity.message;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.domain.global.GlobalTextDomain;
import com.lanterel.jianjiao.domain.wish.ListBean;
import com.lanterel.jianjiao.ui.activity.baidumap.LocationActivity;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.home.WishOtherWayActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.wishes.WishHomeFragment;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.GsonUtil;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;

/**
 * 许下心愿
 */
public class MakeWishActivity extends BaseFragmentActivity {

    public static final String EXTRA_RICH = "extra_rich";
    /**
     * Read in intentData with a default of true and sent as IsPay.
     */
    public static final String EXTRA_PAY = "extra_pay";
    /**
     * Supplies the content hint in setWishType and the DesireType value sent on publish.
     */
    private BasicDataDomain wishType;
    @ViewInject(R.id.ed_content)
    EditText ed_content;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.tv_pub)
    TextView tv_pub;
    @ViewInject(R.id.tv_address_name)
    TextView tv_address_name;
    @ViewInject(R.id.tv_distance)
    TextView tv_distance;
    @ViewInject(R.id.tv_sexall)
    TextView tv_sexall;
    @ViewInject(R.id.tv_man)
    TextView tv_man;
    @ViewInject(R.id.tv_woman)
    TextView tv_woman;

    @ViewInject(R.id.tv_repick)
    TextView tv_repick;
    @ViewInject(R.id.iv_car)
    ImageView iv_car;
    @ViewInject(R.id.iv_vedio)
    ImageView iv_vedio;

    int limit;
    /**
     * Gender filter sent as Gender. It is 0 for tv_sexall, 1 for tv_man and 2 for tv_woman, and
     * defaults to 0.
     */
    int sex;
    /**
     * Location whose lat, lon, city, pro and address fill the request. It is replaced when a
     * "makewish" event arrives.
     */
    CurrentLocationParam lp;

    @ViewInject(R.id.ll_do)
    LinearLayout ll_do;
    @ViewInject(R.id.ed_do)
    TextView ed_do;
    @ViewInject(R.id.iv_adddo)
    ImageView iv_adddo;

    @ViewInject(R.id.ll_car)
    LinearLayout ll_car;

    boolean isPayed = false;

    @Override
    protected boolean intentData() {
        // Returning false after finish stops the rest of the setup for a logged-out user.
        if (UserTool.getUser() == null) {
            finish();
            return false;
        }

        wishType = (BasicDataDomain) preIntent.getSerializableExtra("extra_flag");

        // Defaults to true when the caller passes no EXTRA_PAY.
        isPayed = preIntent.getBooleanExtra(EXTRA_PAY, true);
        if (wishType == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // "makewish" is the same value passed as the method extra when LocationActivity is opened.
        if ("makewish".equals(message.method)) {
            if (!TextUtils.isEmpty(message.text)) {
                // Only the address label is refreshed here; the other fields of the new lp are
                // read when the wish is published.
                lp = GsonUtil.toDomain(message.text, CurrentLocationParam.class);
                tv_address_name.setText(lp.address);
            }
        } else if ("extra_flag".equals(message.method)) {
            // Shows a method received by event the same way as a dialog pick: the row is visible,
            // the add icon is hidden and re-pick is available.
            if (!TextUtils.isEmpty(message.text)) {
                ll_do.setVisibility(View.VISIBLE);
                ed_do.setText(message.text);
                iv_adddo.setVisibility(View.GONE);
                tv_repick.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_makewish);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "许下心愿");
        // lp is read straight from preferences, and its address is shown two lines below.
        lp = PreferenceUtil.getInstance().getCurrentLocation();
        setWishType();
        tv_address_name.setText(lp.address);
        tv_repick.setVisibility(View.GONE);
        setSex();
        tv_address_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either permission is missing, this tap only sends the request with code 100.
                // LocationActivity is opened only from the else branch.
                if (!AndPermission.hasPermission(MakeWishActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE)) {
                    AndPermission.with(MakeWishActivity.this)
                            .requestCode(100)
                            .permission(
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_WIFI_STATE)
                            .send();
                } else {

                    Intent intent = new Intent(MakeWishActivity.this, LocationActivity.class);
                    intent.putExtra("method", "makewish");
                    IntentTool.startActivity(intent);
                }
            }
        });

        tv_sexall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 0;
                setSex();
            }
        });
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 1;
                setSex();
            }
        });
        tv_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex = 2;
                setSex();
            }
        });
        ed_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions arrive with a null event, skip this check and return false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;//拦截回车事件
                }
                return false;
            }
        });

        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed characters. For example, "  ab " shows 2 and whitespace-only text
                // shows 0.
                String content = ed_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    tv_count.setText("0");
                } else {
                    tv_count.setText(content.length() + "");
                }
            }
        });

        tv_pub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.onHideInputSoftKeyboard(ed_content);
                // A method must be chosen first. loadInitData then checks the content itself.
                if (TextUtils.isEmpty(ed_do.getText().toString())) {
                    showToast("请选择实现愿望的秘籍");
                } else {
                    loadInitData();
                }
            }
        });
        tv_repick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showchoosedialog();
            }
        });

        iv_adddo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.onHideInputSoftKeyboard(ed_content);
                showchoosedialog();
            }
        });

        iv_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Sex is 2 and VideoStatus is not 3, only the info dialog appears and car
                // keeps its value.
                if (UserTool.getUser().Sex == 2 && UserTool.getUser().VideoStatus != 3) {
                    DialogCommHelper.getOneBtnDialog(ct, "提示", null, "完成视频认证的用户才能设置认证要求(设置相关的认证要求有助于你筛选更加匹配的用户)", true, "我知道了", null);
                    ;
                } else {
                    // Each allowed tap flips car and swaps the icon between the open and closed
                    // drawables.
                    if (!car) {
                        car = true;
                        iv_car.setBackgroundResource(R.drawable.icon_open);
                    } else {
                        iv_car.setBackgroundResource(R.drawable.icon_close);
                        car = false;
                    }
                }
            }
        });
        iv_vedio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same gate as the car toggle; when allowed, video flips along with its
                // icon.
                if (UserTool.getUser().Sex == 2 && UserTool.getUser().VideoStatus != 3) {
                    DialogCommHelper.getOneBtnDialog(ct, "提示", null, "完成视频认证的用户才能设置认证要求(设置相关的认证要求有助于你筛选更加匹配的用户)", true, "我知道了", null);
                    ;
                } else {
                    if (!video) {
                        video = true;
                        iv_vedio.setBackgroundResource(R.drawable.icon_open);
                    } else {
                        video = false;
                        iv_vedio.setBackgroundResource(R.drawable.icon_close);
                    }
                }
            }
        });
    }


    /**
     * Last entry picked in the method dialog.
     */
    GlobalTextDomain todo;

    /**
     * The hint combines the type's Content and Description with a colon.
     */
    private void setWishType() {
        ed_content.setHint(wishType.Content + ":" + wishType.Description);
    }

    /**
     * Both default to false and are sent as Car and Video.
     */
    boolean car = false;
    boolean video = false;

    private void showchoosedialog() {
        // The options come from global settings, and the last entry is handled differently from
        // the others.
        final List<GlobalTextDomain> listtodo = MyViewTool.getGlobalSettings().DesireCategories;

        DialogHelper.WishToDoDialog(ct, listtodo, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                todo = listtodo.get(position);
                // The last position opens WishOtherWayActivity instead of filling ed_do. For
                // example, with 5 entries, position 4 opens it.
                if (position == listtodo.size() - 1) {
                    IntentTool.startActivity(WishOtherWayActivity.class);
                } else {
                    ed_do.setText(todo.Text);
                    iv_adddo.setVisibility(View.GONE);
                    tv_repick.setVisibility(View.VISIBLE);
                    ll_do.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    protected void setUI() {


    }

    /**
     * All three buttons are reset to the unselected style and the car row is shown before the
     * selected one is highlighted.
     */
    private void setSex() {
        tv_sexall.setBackgroundResource(R.drawable.shape_round_ff_c8cbda);
        tv_man.setBackgroundResource(R.drawable.shape_round_ff_c8cbda);
        tv_woman.setBackgroundResource(R.drawable.shape_round_ff_c8cbda);
        ll_car.setVisibility(View.VISIBLE);
        tv_sexall.setTextColor(Color.parseColor("#80828d"));
        tv_man.setTextColor(Color.parseColor("#80828d"));
        tv_woman.setTextColor(Color.parseColor("#80828d"));
        switch (sex) {
            case 0:
                tv_sexall.setBackgroundResource(R.drawable.shape_round_222231);
                tv_sexall.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                tv_man.setBackgroundResource(R.drawable.shape_round_222231);
                tv_man.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 2:
                tv_woman.setBackgroundResource(R.drawable.shape_round_222231);
                tv_woman.setTextColor(Color.parseColor("#ffffff"));
                // Choosing 2 hides the car row and resets car to false with its closed icon.
                // Switching back to 0 or 1 shows the row but leaves car false.
                ll_car.setVisibility(View.GONE);
                iv_car.setBackgroundResource(R.drawable.icon_close);
                car = false;
                break;
        }
    }

    @Override
    protected void loadInitData() {
        // Logged on every publish attempt, including ones rejected below for empty content.
        MobclickAgentUtil.onEvent(ct, "um_wish_publish");
        String content = ed_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请填写心愿内容");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("DesireContent", content);
        map.put("Lat", lp.lat);
        map.put("Lng", lp.lon);
        map.put("City", lp.city);
        // For the same key, this later put overwrites the one above. An empty lp.city therefore
        // replaces City here and AreaName below with the fixed defaults.
        if (null == lp || TextUtils.isEmpty(lp.city)) {
            map.put("City", "成都");
        }
        // The province and city strings are joined without a separator.
        map.put("AreaName", lp.pro + lp.city);
        if (null == lp || TextUtils.isEmpty(lp.city)) {
            map.put("AreaName", "四川成都");
        }

        map.put("Address", lp.address);
        map.put("Gender", sex);
        map.put("Car", car);
        map.put("Video", video);
        map.put("IsPay", isPayed);
        // The displayed method text, which the tv_pub handler already required to be non-empty.
        map.put("DesireWayContent", ed_do.getText().toString());
        map.put("DesireType", wishType.Content);
        MobclickAgentUtil.onEvent(ct, "um_wish_make_type");
        // On success the profile screen is told to reload, the returned ListBean is sent to the
        // wish home list, and the form closes. On error nothing happens, so the form stays open
        // with its input.
        request(PathHttpApi.API_PUB_WISH, true, map, new INoHttpCallBack<ListBean>() {
            @Override
            public void successCallBack(int what, ListBean result) {
                showToast("许愿成功");
                EventBus.getDefault().post(new EventMessage<>(MineProfileActivity.class, "event_loadinit", "event_loadinit"));
                EventBus.getDefault().post(new EventMessage<>(WishHomeFragment.class, "event_add", result));
                finish();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, ListBean.class);
    }
}
