/*
 * Loads the user's saved receiving address from the server, shows it in an editable form, and
 * posts the edited form back. Province and city come from a city-picker dialog; the other fields
 * are typed in. The right-hand title button's tag holds the mode: 1 means no address exists yet
 * (save), 2 means one is being edited (change). The tag set in setUI is read again when the save
 * succeeds, to choose the message. After a successful save the cached user is flagged as having a
 * mail address, ReceiveRealGiftDetailActivity is notified by event, and the screen closes.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.base.AddressDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.ReceiveAddressDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.ReceiveRealGiftDetailActivity;
import com.lanterel.jianjiao.ui.dialog.CitySelectDialog;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedCityListener;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.tool.StringTool;

import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：收货地址
 */
public class RealGiftAddressActivity extends BaseFragmentActivity {
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.et_detail_address)
    private EditText et_detail_address;
    @ViewInject(R.id.tv_province)
    private TextView tv_province;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.rel_location)
    private RelativeLayout rel_location;
    /**
     * Stays null until the load callback succeeds; a null domain or null Data is treated as "no
     * address saved yet".
     */
    private BaseDomain<ReceiveAddressDomain> baseDomain;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_real_gift_address);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "收货地址");
        // setUI is only called from the load callbacks, so the title button is set up once the
        // request ends, whether it succeeds or fails.
        loadInitData();
        rel_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current province and city text is passed to the picker as its starting
                // selection.
                new CitySelectDialog(ct, "请选择您的常住地", tv_province.getText().toString(), tv_city.getText().toString(),
                        new OnSelectCompletedCityListener() {
                            @Override
                            public void selectComplete(AddressDomain province, AddressDomain city) {
                                setLocation(province, city);
                            }
                        });
            }
        });
    }

    @Override
    protected void setUI() {
        if (baseDomain != null && baseDomain.Data != null) {
            et_name.setText(baseDomain.Data.Receiver);
            et_phone.setText(baseDomain.Data.ReceiverPhone);
            tv_province.setText(baseDomain.Data.Province);
            tv_city.setText(baseDomain.Data.City);
            et_detail_address.setText(baseDomain.Data.Address);
            tv_right.setText("更改");
            // This tag is read back in save()'s success callback to choose between the "saved" and
            // "changed" messages.
            tv_right.setTag(2);
        } else {
            tv_right.setText("保存");
            tv_right.setTag(1);
        }
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // mParamsMap is shared with save(), so it is cleared before each request to drop keys left
        // by the other one.
        mParamsMap.clear();
        mParamsMap.put("UserInfoId", UserTool.getUser().Id);
        Http2Service.doPost(ReceiveAddressDomain.class, PathHttpApi.API_GET_ADDRESS_LIST, mParamsMap, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                // The raw callback object is cast to the generic domain type requested with
                // ReceiveAddressDomain.class.
                baseDomain = (BaseDomain<ReceiveAddressDomain>) obj;
                setUI();
                setProgerssDismiss();
            }

            @Override
            public void errorCallBack(int flag, int what, Object errorMsgInfo) {
                setLoadProgerss(false);
                LogHelper.e("" + errorMsgInfo);
                // baseDomain is not touched on failure, so a failed first load leaves the form
                // empty in save mode (tag 1).
                setUI();
            }
        });
    }

    /**
     * Checks run in a fixed order (name, phone present, phone format, then detail address). Only
     * the first failure shows a toast, and nothing is sent until all pass.
     */
    private void save() {
        mParamsMap.clear();
        String name = et_name.getText().toString();
        String phone = et_phone.getText().toString();
        String province = tv_province.getText().toString();
        String city = tv_city.getText().toString();
        String detailAddress = et_detail_address.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请填写收货人");
        } else if (TextUtils.isEmpty(phone)) {
            showToast("请填写联系电话");
        } else if (!StringTool.matePhoneNumber(phone)) {
            showToast("请输入正确的手机号码");
            et_phone.requestFocus();
        } else {
            // An empty city fills in a fixed default province and city, and the province text is
            // ignored.
            if (TextUtils.isEmpty(city)) {
                mParamsMap.put("City", "成都");
                mParamsMap.put("Province", "四川");
            } else {
                mParamsMap.put("City", city);
                mParamsMap.put("Province", province);
            }
            if (TextUtils.isEmpty(detailAddress)) {
                showToast("请填写详细地址");
            } else if (detailAddress.length() < 5) {
                showToast("请重新填写详细地址,不少于5个字");
            } else {
                // The progress dialog is shown only after validation passes; the success callback
                // dismisses it.
                showDialog();
                mParamsMap.put("Receiver", name);
                mParamsMap.put("ReceiverPhone", phone);
                mParamsMap.put("Address", detailAddress);
                mParamsMap.put("IsDefault", true);
                mParamsMap.put("UserInfoId", UserTool.getUser().Id);

                Http2Service.doPost(String.class, PathHttpApi.API_SAVE_ADDRESS, mParamsMap, new IHttpCallBack() {
                    @Override
                    public void successCallBack(int what, Object obj) {
                        BaseDomain<String> baseDomainString = (BaseDomain<String>) obj;
                        // The tag is read before it is reset to 2 below, so it still reflects the
                        // mode the screen opened in.
                        int tag = (int) tv_right.getTag();
                        DismissDialog();
                        // Status 1 is the only value treated as success; any other status only
                        // shows a failure toast and keeps the screen open.
                        if (baseDomainString.Status == 1) {
                            NewUserDomain userDomain = UserTool.getUser();
                            userDomain.IsMailAddress = true;
                            // Persists the updated user so the mail-address flag outlives this
                            // screen.
                            CommDBDAO.getInstance().setUserDomainNew(userDomain);
                            if (tag == 1) {
                                showToast("保存成功");
                            } else {
                                showToast("更改成功");
                            }
                            tv_right.setText("更改");
                            tv_right.setTag(2);
                            sendEventBus(new EventMessage(ReceiveRealGiftDetailActivity.class));
                            finish();
                        } else {
                            if (tag == 1) {
                                showToast("保存失败");
                            } else {
                                showToast("更改失败");
                            }
                        }
                    }

                    @Override
                    public void errorCallBack(int flag, int what, Object errorMsgInfo) {
                        setLoadProgerss(false);
                        LogHelper.e("" + errorMsgInfo);
                        setUI();
                    }
                });
            }
        }
    }


    /**
     * Called by the city dialog callback; only the name of each picked AddressDomain is shown, and
     * save() reads the text back.
     */
    public void setLocation(AddressDomain provinceData, AddressDomain cityData) {
        tv_province.setText(provinceData.name);
        tv_city.setText(cityData.name);
    }
}
