/*
 * Collects nickname, sex, birthday and home city during registration, posts them, then moves on to
 * the avatar step. initUI may forward at once to CompleteAvatarActivity when the user's
 * CompleteCode has bit 0 set. Otherwise it prefills fields from Config values and the saved
 * location. mParamsMap builds up across interactions: the dialogs add BirthDay, Province, City and
 * CityId, and complete adds NickName and Gender just before the request. checkBtnSend gates both
 * the submit button's look and the canSend flag, and it re-runs after every field change.
 */
package com.lanterel.jianjiao.ui.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.Config;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.base.AddressDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.BirthdaySelectDialog;
import com.lanterel.jianjiao.ui.dialog.CitySelectDialog;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedCityListener;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.ViewTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 完善个人信息
 */
public class CompleteInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.ll_male)
    private LinearLayout ll_male;
    @ViewInject(R.id.tv_male)
    private TextView tv_male;
    @ViewInject(R.id.iv_male)
    private ImageView iv_male;
    @ViewInject(R.id.ll_female)
    private LinearLayout ll_female;
    @ViewInject(R.id.tv_female)
    private TextView tv_female;
    @ViewInject(R.id.iv_female)
    private ImageView iv_female;
    @ViewInject(R.id.et_nickname)
    private EditText et_nickname;
    @ViewInject(R.id.tv_birthday)
    private TextView tv_birthday;
    @ViewInject(R.id.tv_location)
    private TextView tv_location;

    /**
     * setMan sets this to 1 and setWoman sets it to 2. It is sent as Gender and forwarded to the
     * avatar screen.
     */
    private int Gender = 1;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_complete_info);
    }

    /**
     * Starts true before any check runs. onClick tests it as well as relying on the button's
     * clickable state.
     */
    private boolean canSend = true;

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "完善资料", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommDBDAO.getInstance().delUser();
                finish();
            }
        });
        NewUserDomain userDomain = UserTool.getUser();
        // Bit 0 of CompleteCode marks the profile as already filled: for example, 3 & 1 = 1
        // forwards, while 2 & 1 = 0 stays. finish does not return from initUI, so the setup below
        // still runs.
        if ((userDomain.CompleteCode & 1) > 0) {
            Intent intent = new Intent(ct, CompleteAvatarActivity.class);
            // The avatar screen picks its next screen by the sex already given.
            intent.putExtra("extra_int", userDomain.Sex);
            IntentTool.startActivity(intent);
            finish();
        }
        setMan();
        ll_male.setOnClickListener(this);
        ll_female.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_birthday.setOnClickListener(this);
        tv_location.setOnClickListener(this);
        et_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An empty nickname disables submit directly; any other text re-runs the full
                // three-field check.
                if (TextUtils.isEmpty(charSequence)) {
                    btn_submit.setBackgroundResource(R.drawable.shape_half_round_d4);
                    btn_submit.setTextColor(Color.parseColor("#4A4A4A"));
                    btn_submit.setClickable(false);
                    canSend = false;
                } else {
                    checkBtnSend();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // setText fires the watcher above, so the button state follows the prefilled nickname; the
        // cursor is placed at the end.
        if (Config.THIRDNICKNAME != null) {
            et_nickname.setText(Config.THIRDNICKNAME);
            et_nickname.setSelection(Config.THIRDNICKNAME.length());
        }
        if (Config.THIRDSEX != null) {
            // performClick goes through onClick, so setWoman or setMan and checkBtnSend both run.
            // Values other than 1 and 2 leave the default male choice.
            if (Config.THIRDSEX == 2) {
                ll_female.performClick();
            } else if (Config.THIRDSEX == 1) {
                ll_male.performClick();
            }
        }
        CurrentLocationParam cl = PreferenceUtil.getInstance().getCurrentLocation();
        if (cl != null) {
            String city = cl.city;
            List<AddressDomain> list = MyViewTool.getCitys();
            // A city matches when the saved city string contains its name; for example, "杭州市"
            // contains "杭州". The break exits only the inner loop, so later provinces are still
            // scanned and a later match replaces the earlier one.
            for (AddressDomain addressDomain : list) {
                for (AddressDomain domain : addressDomain.Citys) {
                    if (city.contains(domain.name)) {
                        mParamsMap.put("Province", addressDomain.name);
                        mParamsMap.put("City", domain.name);
                        setLocation(addressDomain, domain);
                        checkBtnSend();
                        break;
                    }
                }
            }
        }
        // Cleared so these values prefill only once.
        Config.THIRDSEX = null;
        Config.THIRDNICKNAME = null;
    }

    private void checkBtnSend() {
        // Disables the button first and re-enables it only when birthday, location and trimmed
        // nickname are all non-empty. A whitespace-only nickname therefore keeps it disabled. Sex
        // is not checked because Gender always holds a value.
        canSend = true;
        btn_submit.setBackgroundResource(R.drawable.shape_half_round_d4);
        btn_submit.setTextColor(Color.parseColor("#4A4A4A"));
        btn_submit.setClickable(false);
        if (TextUtils.isEmpty(tv_birthday.getText())) {
            canSend = false;
            return;
        } else if (TextUtils.isEmpty(tv_location.getText())) {
            canSend = false;
            return;
        } else if (TextUtils.isEmpty(et_nickname.getText().toString().trim())) {
            canSend = false;
            return;
        }
        btn_submit.setBackgroundResource(R.drawable.shape_half_round_222231);
        btn_submit.setTextColor(Color.parseColor("#FFFFFF"));
        btn_submit.setClickable(true);
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (canSend) {
                    ViewTool.onHideInputSoftKeyboard(this);
                    complete();
                }
                break;
            case R.id.ll_male:
                ViewTool.onHideInputSoftKeyboard(this);
                setMan();
                checkBtnSend();
                break;
            case R.id.ll_female:
                ViewTool.onHideInputSoftKeyboard(this);
                setWoman();
                checkBtnSend();
                break;
            case R.id.tv_birthday:
                ViewTool.onHideInputSoftKeyboard(this);
                // The current text is passed in as the dialog's starting value.
                new BirthdaySelectDialog(ct, "请选择您的生日", tv_birthday.getText().toString(), new BirthdaySelectDialog.BitrhdaySelect() {
                    @Override
                    public void selectComplete(String str) {
                        tv_birthday.setText(str);
                        long time = 0;
                        // Parses with the device's default time zone, so "1990-01-01" becomes
                        // local midnight in epoch milliseconds. If parsing fails, the label is
                        // still set but BirthDay is not put, so complete later asks for a
                        // birthday.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date date = df.parse(str);
                            time = date.getTime();
                            mParamsMap.put("BirthDay", time);
                            checkBtnSend();
                        } catch (ParseException e) {
                            e.printStackTrace();
                            checkBtnSend();
                        }
                    }
                });
                break;
            case R.id.tv_location:
                ViewTool.onHideInputSoftKeyboard(this);
                String city = "";
                // The current selection, if any, is passed so the dialog can start from it.
                if (mParamsMap.containsKey("City")) {
                    city = (String) mParamsMap.get("City");
                }
                String Province = "";
                if (mParamsMap.containsKey("Province")) {
                    Province = (String) mParamsMap.get("Province");
                }
                new CitySelectDialog(ct, "请选择您的常住地", Province, city, new OnSelectCompletedCityListener() {
                    @Override
                    public void selectComplete(AddressDomain province, AddressDomain city) {
                        setLocation(province, city);
                        checkBtnSend();
                    }
                });
                break;
        }
    }

    private void setMan() {
        iv_male.setImageResource(R.drawable.icon_male_hover_3x);
        tv_male.setTextColor(Color.parseColor("#12B7F5"));
        iv_female.setImageResource(R.drawable.icon_female_3x);
        tv_female.setTextColor(Color.parseColor("#80828D"));
        Gender = 1;
    }

    private void setWoman() {
        iv_male.setImageResource(R.drawable.icon_male_3x);
        tv_male.setTextColor(Color.parseColor("#80828D"));
        iv_female.setImageResource(R.drawable.icon_female_hover_3x);
        tv_female.setTextColor(Color.parseColor("#E84286"));
        Gender = 2;
    }

    public void setLocation(AddressDomain province, AddressDomain city) {
        // Province and city are shown separated by two spaces.
        tv_location.setText(province.name + "  " + city.name);
        mParamsMap.put("CityId", city.id);
        mParamsMap.put("City", city.name);
        mParamsMap.put("Province", province.name);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommDBDAO.getInstance().delUser();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void complete() {
        // The length check uses the untrimmed text, so "a " (two characters) passes the
        // two-character minimum.
        String nickName = et_nickname.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            showToast("昵称不能为空");
            return;
        } else {
            if (nickName.length() < 2) {
                showToast("昵称至少输入2个字符");
                return;
            }
        }
        // BirthDay is present only after a birthday string parsed successfully.
        if (!mParamsMap.containsKey("BirthDay")) {
            showToast("请选择生日");
            return;
        }
        if (!mParamsMap.containsKey("Province")) {
            showToast("请选择常住地");
            return;
        }
        showDialog();
        mParamsMap.put("NickName", nickName);
        mParamsMap.put("Gender", Gender);
        MobclickAgentUtil.onEvent(ct,"um_register_information");
        // On failure the server's Message is shown and the user stays on this screen.
        request(0, PathHttpApi.API_COMPLATE_USERINFO, false, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String response) {
                showToast("完善资料成功");
                Intent intent = new Intent(ct, CompleteAvatarActivity.class);
                // Gender is passed along so the avatar screen can choose the next step.
                intent.putExtra("extra_int", Gender);
                IntentTool.startActivity(intent);
                finish();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                showToast(obj.Message);
            }
        }, String.class);
    }
}
