/*
 * Shows one received physical gift, loaded by the id passed as "extra_string". The layout and
 * buttons depend on the gift's Status (0–5). loadInitData fetches the gift into the shared gift
 * field, and setUI then fills the views and builds the thank-you text in tanksmsg. Button clicks
 * read the same gift: they open the address screen, offer video, album or camera posting through
 * PublicDynamicActivity with permission checks, or send tanksmsg over IM to the giver. An incoming
 * event reloads the detail and asks the received-gift list screen to refresh too.
 */
package com.lanterel.jianjiao.ui.activity.profile.person;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.ReceiveGiftDomain;
import com.lanterel.jianjiao.tencentim.utils.TIMMessageTool;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.RealGiftAddressActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.TimeTool;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ReceiveRealGiftDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
    public static final String EXTRA_DATA = "_data";
    @ViewInject(R.id.iv_gift_img)
    private ImageView iv_gift_img;
    @ViewInject(R.id.tv_gift_name)
    private TextView tv_gift_name;
    @ViewInject(R.id.iv_avatar)
    private ImageView iv_avatar;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_status)
    private TextView tv_status;
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(R.id.tv_send_time)
    private TextView tv_send_time;
    private ReceiveGiftDomain gift;

    @ViewInject(R.id.btn_add_address)
    private Button btn_add_address;

    @ViewInject(R.id.btn_thank)
    private Button btn_thank;

    @ViewInject(R.id.ll_funcation)
    private LinearLayout ll_funcation;

    @ViewInject(R.id.btn_show)
    private Button btn_show;

    @ViewInject(R.id.btn_thank2)
    private Button btn_thank2;
    /**
     * Id of the received-gift record, used as the "Id" parameter of the detail request.
     */
    String realgiftId;

    /**
     * Thank-you text sent by both thank buttons. It is rebuilt from the gift name on every setUI
     * call.
     */
    private String tanksmsg = "";

    @Override
    protected boolean intentData() {
        // No check is made here, so a missing extra leaves realgiftId null and it is sent as the
        // request's Id as it is.
        realgiftId = preIntent.getStringExtra("extra_string");
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_receive_real_gift_detail);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "收到的实物礼物", "礼物详情");
        setLoadProgerss(true);

        loadInitData();
    }

    @Override
    protected void setUI() {
        // This default wording says the gift arrived. Status 0 overwrites it with a version saying
        // no address was given and the gift was not received.
        tanksmsg = "感谢你送给我的礼物{" + gift.GiftName + "}，已经收到啦，很喜欢";
        // Statuses 0, 4 and 5 show the real gift image, name, giver nickname and avatar. Statuses
        // 1–3 hide them behind a mystery gift and a "mystery man/woman" label. The status text
        // uses #e84286 for 1 and 4 and #80828d otherwise. Any other value leaves these views as
        // the layout set them.
        switch (gift.Status) {
            case 0:
                BitmapHelp.display(this, iv_gift_img, gift.GiftImg, R.drawable.llwxq_bg);
                tv_gift_name.setText(gift.GiftName);
                tv_name.setText(gift.NickName);
                BitmapHelp.display(this, iv_avatar, gift.HeadImg, R.drawable.pic_hend, true);
                tv_status.setTextColor(Color.parseColor("#80828d"));
                // Expired state: the status text says no delivery address was filled in within 24
                // hours, yet the thank button is still offered.
                tv_status.setText("失效(24小时内未填写收货地址)");
                tanksmsg = "感谢你送给我的礼物{" + gift.GiftName + "}，可惜我没及时填写收货地址，没有收到";
                tv_tips.setVisibility(View.GONE);
                btn_add_address.setVisibility(View.GONE);
                btn_thank.setVisibility(View.VISIBLE);
                ll_funcation.setVisibility(View.GONE);
                break;
            case 1:
                iv_gift_img.setImageResource(R.drawable.llwxq_bg);
                tv_gift_name.setText("神秘礼物");
                // A UserSex of 1 gives the male label; every other value, including unknown ones,
                // gives the female label.
                if (gift.UserSex == 1) {
                    tv_name.setText("神秘男士");
                } else {
                    tv_name.setText("神秘女士");
                }
                iv_avatar.setImageResource(R.drawable.pic_hend);
                tv_status.setTextColor(Color.parseColor("#e84286"));
                tv_status.setText("未填写收货地址");
                tv_tips.setVisibility(View.VISIBLE);
                btn_add_address.setVisibility(View.VISIBLE);
                btn_thank.setVisibility(View.GONE);
                ll_funcation.setVisibility(View.GONE);
                // Awaiting an address: only this button and the tips are shown, and the label
                // warns that the gift cannot be sent without an address within 24 hours.
                btn_add_address.setText("填写收货地址\n(24小时未填写，该礼物将无法送出)");
                break;
            case 2:
                iv_gift_img.setImageResource(R.drawable.llwxq_bg);
                tv_gift_name.setText("神秘礼物");
                if (gift.UserSex == 1) {
                    tv_name.setText("神秘男士");
                } else {
                    tv_name.setText("神秘女士");
                }
                iv_avatar.setImageResource(R.drawable.pic_hend);
                tv_status.setTextColor(Color.parseColor("#80828d"));
                tv_status.setText("未发货");
                tv_tips.setVisibility(View.GONE);
                btn_add_address.setVisibility(View.GONE);
                btn_thank.setVisibility(View.GONE);
                ll_funcation.setVisibility(View.GONE);
                break;
            case 3:
                iv_gift_img.setImageResource(R.drawable.llwxq_bg);
                tv_gift_name.setText("神秘礼物");
                if (gift.UserSex == 1) {
                    tv_name.setText("神秘男士");
                } else {
                    tv_name.setText("神秘女士");
                }
                iv_avatar.setImageResource(R.drawable.pic_hend);
                tv_status.setTextColor(Color.parseColor("#80828d"));
                tv_status.setText("正在送达途中");
                tv_tips.setVisibility(View.GONE);
                btn_add_address.setVisibility(View.GONE);
                btn_thank.setVisibility(View.GONE);
                ll_funcation.setVisibility(View.GONE);
                break;
            case 4:
                BitmapHelp.display(this, iv_gift_img, gift.GiftImg, R.drawable.llwxq_bg);
                tv_gift_name.setText(gift.GiftName);
                tv_name.setText(gift.NickName);
                BitmapHelp.display(this, iv_avatar, gift.HeadImg, R.drawable.pic_hend, true);
                tv_status.setTextColor(Color.parseColor("#e84286"));
                tv_status.setText("待晒单");
                tv_tips.setVisibility(View.GONE);
                btn_add_address.setVisibility(View.GONE);
                btn_thank.setVisibility(View.GONE);
                // Awaiting a post: ll_funcation is shown only in this state.
                ll_funcation.setVisibility(View.VISIBLE);
                break;
            case 5:
                BitmapHelp.display(this, iv_gift_img, gift.GiftImg, R.drawable.llwxq_bg);
                tv_gift_name.setText(gift.GiftName);
                tv_name.setText(gift.NickName);
                BitmapHelp.display(this, iv_avatar, gift.HeadImg, R.drawable.pic_hend, true);
                tv_status.setTextColor(Color.parseColor("#80828d"));
                tv_status.setText("已晒单");
                tv_tips.setVisibility(View.GONE);
                btn_add_address.setVisibility(View.GONE);
                btn_thank.setVisibility(View.VISIBLE);
                ll_funcation.setVisibility(View.GONE);
                break;
        }
        // CreateDate is formatted as month-day hour:minute, for example 03-07 14:05.
        tv_send_time.setText(TimeTool.getTimeFormat(gift.CreateDate, "MM-dd HH:mm"));
        // Listeners are set again on every setUI call. Setting the same listener again just
        // replaces it, so reloading does no harm.
        btn_add_address.setOnClickListener(this);
        btn_show.setOnClickListener(this);
        btn_thank.setOnClickListener(this);
        btn_thank2.setOnClickListener(this);
    }

    @Override
    protected void loadInitData() {
        mParamsMap.clear();
        mParamsMap.put("Id", realgiftId);
        // The result lands in gift, which setUI and every click handler read, so the buttons
        // should only act after this succeeds.
        request(0, PathHttpApi.API_RECEIVEDETAIL, false, true, mParamsMap, new INoHttpCallBack<ReceiveGiftDomain>() {
            @Override
            public void successCallBack(int what, ReceiveGiftDomain result) {
                gift = result;
                setUI();
                setProgerssDismiss();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, ReceiveGiftDomain.class);
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        loadInitData();
        // ReceiveRealGiftActivity reloads its first page on any event, so this keeps the list in
        // step with the changed detail.
        sendEventBus(new EventMessage<Class>(ReceiveRealGiftActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_address:
                IntentTool.startActivity(RealGiftAddressActivity.class);
                break;
            case R.id.btn_show:
                DialogCommHelper.getThreeTextDialog(this, true, "视频", "图片", "拍照", "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Video needs both camera and microphone. If either is missing,
                                // request code 101 is sent, and onSucceed later opens the same
                                // screen with the same extras.
                                if (AndPermission.hasPermission(UiUtils.getContext(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                                    Intent intentVideo = new Intent(ct, PublicDynamicActivity.class);
                                    intentVideo.putExtra("extra_flag", "video");
                                    intentVideo.putExtra("_own_gift_id", gift.Id);
                                    intentVideo.putExtra("_gift_id", gift.GiftId);
                                    IntentTool.startActivity(intentVideo);
                                } else {
                                    AndPermission.with(ReceiveRealGiftDetailActivity.this)
                                            .requestCode(101)
                                            .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                            .send();
                                }
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Picking from the album starts without a permission check.
                                Intent intentImg = new Intent(ct, PublicDynamicActivity.class);
                                intentImg.putExtra("extra_flag", "image");
                                intentImg.putExtra("extra_string", "image_albums");
                                intentImg.putExtra("_own_gift_id", gift.Id);
                                intentImg.putExtra("_gift_id", gift.GiftId);
                                IntentTool.startActivity(intentImg);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The camera path needs only the camera permission, and asks for
                                // it with request code 100.
                                if (AndPermission.hasPermission(UiUtils.getContext(), Manifest.permission.CAMERA)) {
                                    Intent intentCamera = new Intent(ct, PublicDynamicActivity.class);
                                    intentCamera.putExtra("extra_flag", "image");
                                    intentCamera.putExtra("extra_string", "image_camera");
                                    intentCamera.putExtra("_own_gift_id", gift.Id);
                                    intentCamera.putExtra("_gift_id", gift.GiftId);
                                    IntentTool.startActivity(intentCamera);
                                } else {
                                    AndPermission.with(ReceiveRealGiftDetailActivity.this)
                                            .requestCode(100)
                                            .permission(Manifest.permission.CAMERA)
                                            .send();
                                }

                            }
                        });


                break;
            case R.id.btn_thank:
            case R.id.btn_thank2:
                // The same message goes to the giver (UserInfoId) from either thank button. Its
                // wording depends on the status seen at the last setUI.
                TIMMessageTool.getInstance().sendTextIMById(tanksmsg, gift.UserInfoId);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // AndPermission matches the request code to onSucceed or onFailed. Codes 100 and 101 must
        // match those sent in onClick, and the extras built here must stay identical to the ones
        // built there.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {


            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // 权限申请成功回调。
                // 这里的requestCode就是申请时设置的requestCode。
                // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
                if (requestCode == 100) {
                    Intent intentCamera = new Intent(ct, PublicDynamicActivity.class);
                    intentCamera.putExtra("extra_flag", "image");
                    intentCamera.putExtra("extra_string", "image_camera");
                    intentCamera.putExtra("_own_gift_id", gift.Id);
                    intentCamera.putExtra("_gift_id", gift.GiftId);
                    IntentTool.startActivity(intentCamera);
                } else if (requestCode == 101) {
                    Intent intentVideo = new Intent(ct, PublicDynamicActivity.class);
                    intentVideo.putExtra("extra_flag", "video");
                    intentVideo.putExtra("_own_gift_id", gift.Id);
                    intentVideo.putExtra("_gift_id", gift.GiftId);
                    IntentTool.startActivity(intentVideo);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // 权限申请失败回调。
                if (requestCode == 100) {
                    // Code 100 was the camera-only request and 101 the camera plus audio request,
                    // so each toast names the permissions that request asked for.
                    showToast("请到设置-权限管理中打开相机权限");
                } else if (requestCode == 101) {
                    showToast("请到设置-权限管理中打开相机，录音权限");
                }


            }
        });
    }
}
