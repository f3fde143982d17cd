/*
 * Builds and shows the app's AlertDialog popups: confirm boxes, bottom sheets for photo source,
 * payment method, charge type, gift sending, wish type and red-packet choice, a self-assessment
 * picker, a paged wish viewer, a hold-to-record voice greeting and a daily sign-in card. Most
 * public methods create a dialog, show it, install a layout on its window, wire click handlers
 * that dismiss and forward to caller listeners, and return the visible dialog. Results reach other
 * screens through those listeners, through EventBus messages addressed to an activity class, or by
 * starting activities through IntentTool. The only static state is the two payment dialogs, which
 * reopen each other, and the voice countdown timer.
 */
package com.lanterel.jianjiao.ui.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.RecordUtils;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.domain.global.GlobalCollectDomain;
import com.lanterel.jianjiao.domain.global.GlobalTextDomain;
import com.lanterel.jianjiao.domain.home.UserSignBean;
import com.lanterel.jianjiao.domain.home.UserSignDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.PhysicGiftDomain;
import com.lanterel.jianjiao.domain.user.VMessageUserInfo;
import com.lanterel.jianjiao.domain.wish.UserDesireDomain;
import com.lanterel.jianjiao.domain.wish.WishLeftDomain;
import com.lanterel.jianjiao.tencentim.utils.TIMMessageTool;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.message.MakeWishActivity;
import com.lanterel.jianjiao.ui.activity.profile.JajoAccountActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateOtherActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.UserSendGiftActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.CommonAdapter;
import com.lanterel.jianjiao.ui.adapter.SatisfyAdapter;
import com.lanterel.jianjiao.ui.adapter.ViewHolder;
import com.lanterel.jianjiao.ui.widgets.CircleBar;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.yanzhenjie.permission.AndPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;

/**
 * Static factories only; each returned dialog is already showing, so callers keep the reference
 * mainly to dismiss it or adjust it later.
 */
public class DialogHelper {
    /**
     * Centered two-button confirm box. Any of title, content or either button can be switched off
     * by passing null or an empty string, and each visible button runs its optional listener and
     * then always dismisses.
     */
    public static AlertDialog getCommonDialog(Context ct, String title, String content, String btnGreenStr, String btnGreyStr, final View.OnClickListener btnGreenOnclick, final View.OnClickListener btnGreyOnclick) {
        final AlertDialog dialog = new AlertDialog.Builder(ct).create();
        // show() comes before setContentView because AlertDialog installs its own content when it
        // is first shown; content set on the window afterwards replaces it and is what stays
        // visible.
        dialog.show();
        Window view = dialog.getWindow();
        view.setContentView(R.layout.dialog_base_text);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        // An empty title hides the whole ll_title row, not just the text, so no blank header space
        // remains.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            view.findViewById(R.id.ll_title).setVisibility(View.GONE);
        }
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // With empty content the text view is removed from layout entirely; the gravity set below
        // then has no visible effect.
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        tv_content.setGravity(Gravity.CENTER);
        Button btn_white = (Button) view.findViewById(R.id.btn_green);
        // Text decides visibility: a button with no text is hidden even if a listener was passed
        // for it, so that listener can never run.
        if (!TextUtils.isEmpty(btnGreenStr)) {
            btn_white.setText(btnGreenStr);
            btn_white.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null listener still dismisses, which makes a button with text but no
                    // listener a plain close button.
                    if (btnGreenOnclick != null) {
                        btnGreenOnclick.onClick(view);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            btn_white.setVisibility(View.GONE);
        }
        Button btn_red = (Button) view.findViewById(R.id.btn_grey);
        if (!TextUtils.isEmpty(btnGreyStr)) {
            btn_red.setText(btnGreyStr);
            btn_red.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (btnGreyOnclick != null) {
                        btnGreyOnclick.onClick(view);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            btn_red.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * Same flow and null or empty rules as getCommonDialog; only the inflated layout differs, so
     * any change to one should be mirrored in the other.
     */
    public static AlertDialog getCommonDialogForPwd(Context ct, String title, String content, String btnGreenStr, String btnGreyStr, final View.OnClickListener btnGreenOnclick, final View.OnClickListener btnGreyOnclick) {
        final AlertDialog dialog = new AlertDialog.Builder(ct).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setContentView(R.layout.dialog_base_text_forpwd);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            view.findViewById(R.id.ll_title).setVisibility(View.GONE);
        }
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(content)) {
            tv_content.setText(content);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        tv_content.setGravity(Gravity.CENTER);
        Button btn_white = (Button) view.findViewById(R.id.btn_green);
        if (!TextUtils.isEmpty(btnGreenStr)) {
            btn_white.setText(btnGreenStr);
            btn_white.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (btnGreenOnclick != null) {
                        btnGreenOnclick.onClick(view);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            btn_white.setVisibility(View.GONE);
        }
        Button btn_red = (Button) view.findViewById(R.id.btn_grey);
        if (!TextUtils.isEmpty(btnGreyStr)) {
            btn_red.setText(btnGreyStr);
            btn_red.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (btnGreyOnclick != null) {
                        btnGreyOnclick.onClick(view);
                    }
                    dialog.dismiss();
                }
            });
        } else {
            btn_red.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * Single-button shortcut: greenBtn true fills the green slot and passes null for the grey one,
     * so the grey button is hidden; false does the reverse.
     */
    public static AlertDialog getCommonDialog(Context ct, String title, String content, String btnStr, final View.OnClickListener btnOnclick, boolean greenBtn) {
        if (greenBtn) {
            return DialogHelper.getCommonDialog(ct, title, content, btnStr, null, btnOnclick, null);
        } else {
            return DialogHelper.getCommonDialog(ct, title, content, null, btnStr, null, btnOnclick);
        }
    }

    /**
     * Bottom sheet offering album or camera. The whole-screen rl_main acts as a backdrop that
     * dismisses, and tv_cancle also just dismisses without any callback.
     */
    public static AlertDialog getPhotoDialog(Context context, View.OnClickListener albumClick, View.OnClickListener photoClick) {
        final AlertDialog dialog = new AlertDialog.Builder(
                context, R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);

        view.setContentView(R.layout.dialog_base_bottom_text);
        // Both dimensions are MATCH_PARENT so rl_main covers the screen and catches taps outside
        // the visible sheet content.
        view.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // 相册选择
        View ll_search_photo_album = view.findViewById(R.id.tv_first);
        // 拍照
        View ll_take_photo = view.findViewById(R.id.tv_second);
        view.findViewById(R.id.tv_cancle).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        // The sheet is dismissed before the callback runs, so a screen or dialog the callback
        // opens does not end up underneath this one.
        ll_take_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (photoClick != null) {
                    photoClick.onClick(v);
                }
            }
        });

        ll_search_photo_album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (albumClick != null) {
                    albumClick.onClick(v);
                }
            }
        });
        // Back key and touches outside the window cancel the sheet without calling either
        // listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * Holds the currently open payment-method dialog; the handlers below read and clear it, and
     * AccountPayDialog clears it too, so only one such dialog is tracked at a time.
     */
    private static AlertDialog PayWayDialog;
    /**
     * Holds the open wallet-confirm dialog created by AccountPayDialog; set to null whenever that
     * dialog is closed through its own buttons.
     */
    private static AlertDialog AccountPayDialog;

    /**
     * 支付方式
     */
    public static AlertDialog PayWayDialog(final Context context, final int redPack, final int balance, final int payMoney, final View.OnClickListener listener) {
        // Every assignment replaces the previous static reference without dismissing the older
        // dialog, so callers should open this only when no earlier one is still showing.
        PayWayDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_payway,null);
        LinearLayout ll_account = (LinearLayout) view.findViewById(R.id.ll_account);
        LinearLayout ll_ali = (LinearLayout) view.findViewById(R.id.ll_ali);
        LinearLayout ll_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
        TextView tv_wallet = (TextView) view.findViewById(R.id.tv_wallet);
        TextView tv_attention = (TextView) view.findViewById(R.id.tv_attention);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // The wallet row always shows the balance; amounts are formatted by FormatTool.fen2Yuan,
        // so balance and payMoney share the unit that method expects.
        tv_wallet.setText("我的钱包（剩余"+FormatTool.fen2Yuan(balance)+"元）");
        // Example: balance 500 and payMoney 800 shows the shortage notice and greys the wallet
        // text; equal amounts, 800 and 800, count as enough.
        if(balance<payMoney){
            tv_attention.setText("余额不足，剩余"+FormatTool.fen2Yuan(balance)+"元");
            tv_attention.setVisibility(View.VISIBLE);
            tv_wallet.setTextColor(Color.parseColor("#999999"));
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(PayWayDialog!=null){
                    PayWayDialog.dismiss();
                }
                PayWayDialog = null;
            }
        });
        ll_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same comparison as above makes the greyed wallet row ignore taps instead of
                // opening the confirm dialog.
                if(balance<payMoney){
                    return;
                }
                // The confirm dialog receives the same redPack, balance, payMoney and listener so
                // its close button can rebuild this dialog with identical values.
                AccountPayDialog(context,redPack,balance,payMoney,listener);
                // PayWayDialog is only dismissed here, not cleared; AccountPayDialog's send
                // handler clears it later.
                PayWayDialog.dismiss();
            }
        });
        // Alipay and WeChat rows hand the tapped view to the same listener, so the caller tells
        // them apart by the view's id.
        ll_ali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                PayWayDialog.dismiss();
                PayWayDialog = null;
            }
        });
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                PayWayDialog.dismiss();
                PayWayDialog = null;
            }
        });
        // Content is set after show() for the reason given in getCommonDialog, and the window is
        // shrunk to wrap content so the card floats centered instead of filling the width.
        PayWayDialog.show();
        PayWayDialog.setContentView(view);
        PayWayDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        return PayWayDialog;
    }
    /**
     * 账户支付
     */
    public static AlertDialog AccountPayDialog(final Context context, final int redPack, final int account, int payMoney, final View.OnClickListener listener) {
        // Wallet payment confirmation reached from the wallet row of PayWayDialog. It shows the
        // amount and balance and either sends or returns to the method list.
        AccountPayDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_accountpay,null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_paymoney = (TextView) view.findViewById(R.id.tv_paymoney);
        TextView tv_wallet = (TextView) view.findViewById(R.id.tv_wallet);
        TextView tv_sendpackout = (TextView) view.findViewById(R.id.tv_sendpackout);

        tv_paymoney.setText("￥"+FormatTool.fen2Yuan(payMoney));
        tv_wallet.setText("我的钱包（剩余"+FormatTool.fen2Yuan(account)+"元）");

        // redPack 1 and 2 pick the title; any other value keeps whatever title the layout defines.
        switch (redPack) {
            case 1:
                tv_title.setText("招呼红包");
                break;
            case 2:
                tv_title.setText("普通红包");
                break;
            default:
        }
        // Closing goes back rather than cancelling: the method list is rebuilt from the stored
        // arguments, which also replaces the static PayWayDialog reference.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountPayDialog.dismiss();
                PayWayDialog(context,redPack,account,payMoney,listener);
                AccountPayDialog = null;
            }
        });
        // Sending dismisses first, then calls the listener with tv_sendpackout as the view, and
        // finally drops both static references so the flow starts fresh next time.
        tv_sendpackout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountPayDialog.dismiss();
                listener.onClick(v);
                if(PayWayDialog!=null){
                    PayWayDialog = null;
                }
                AccountPayDialog = null;
            }
        });
        AccountPayDialog.show();
        AccountPayDialog.setContentView(view);
        AccountPayDialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        return AccountPayDialog;
    }

    /**
     * 去做底部选择弹窗
     */
    public static AlertDialog WishToDoDialog(Context context, List<GlobalTextDomain> list,AdapterView.OnItemClickListener clickListener) {
        // Bottom list of text choices. The chosen row is forwarded to clickListener with its
        // position, then the sheet closes.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.style_dailog_from_bottom).create();
        final View view = LayoutInflater.from(context).inflate(R.layout.single_lv_div_1px, null);
        ListView single_list_lv = (ListView) view.findViewById(R.id.single_list_lv);
        TodoAdapter adapter = new TodoAdapter(context);
        adapter.setData(list);
        single_list_lv.setAdapter(adapter);
        // clickListener is called without a null check, so callers must supply one.
        single_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickListener.onItemClick(parent,view,position,id);
                dialog.dismiss();
            }
        });
        dialog.show();
        // The inflated view becomes the content after show(), then the window is stretched to full
        // width and pinned to the bottom.
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        UiUtils.getWidth(BaseFragmentActivity.activity);
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * Bottom sheet for choosing how many of one gift to send. The quantity field, the minus and
     * plus buttons and the send label all use the same rule: cost FacevalueCoin times count
     * against the user's JajoCoin.
     */
    public static AlertDialog getGiftDialog(final Context ct, final PhysicGiftDomain domain, final NewUserDomain userDomain) {
        final AlertDialog dialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setContentView(R.layout.dialog_gift);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        ImageView iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
        TextView tv_charm = (TextView) view.findViewById(R.id.tv_charm);
        TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
        TextView tv_min = (TextView) view.findViewById(R.id.tv_min);
        final EditText ed_count = (EditText) view.findViewById(R.id.ed_count);
        TextView tv_add = (TextView) view.findViewById(R.id.tv_add);
        final TextView tv_send = (TextView) view.findViewById(R.id.tv_send);

        BitmapHelp.display(ct, iv_gift, domain.ImgUrl);
        tv_title.setText(domain.Name);
        tv_charm.setText("魅力值 +" + domain.CharmValue);
        tv_value.setText("尖椒 " + domain.FacevalueCoin);
        // The quantity starts at 1 and the cursor is moved after it so typing appends to the
        // number.
        ed_count.setText("1");

        int[] selection = {ed_count.getText().toString().trim().length()};
        ed_count.setSelection(selection[0]);
        int count = Integer.valueOf(ed_count.getText().toString());
        // Example: FacevalueCoin 10, count 3, JajoCoin 25 gives 30 greater than 25, so the send
        // button offers recharge instead of sending.
        if (domain.FacevalueCoin * count > userDomain.JajoCoin) {
            tv_send.setText("余额不足去充值");
        } else {
            tv_send.setText("送出礼物");
        }
        // Minus never goes below 1: an empty field is first treated as 0, and any value under 2
        // becomes 1.
        tv_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UiUtils.onHideInputSoftKeyboard(ed_count);
                if (TextUtils.isEmpty(ed_count.getText().toString())) {
                    ed_count.setText("0");
                }
                long count = Long.valueOf(ed_count.getText().toString());
                if (count < 2) {
                    ed_count.setText("1");
                } else {
                    ed_count.setText("" + (count - 1));
                }
            }
        });
        // Plus treats an empty field as 0, so the first tap yields 1. Both buttons write the
        // field, which triggers the text watcher to refresh the send label.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UiUtils.onHideInputSoftKeyboard(ed_count);
                if (TextUtils.isEmpty(ed_count.getText().toString())) {
                    ed_count.setText("0");
                }
                long count = Long.valueOf(ed_count.getText().toString());
                ed_count.setText("" + (count + 1));
            }
        });

        ed_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor is pushed to the end on every change, including changes made by the
                // buttons, so the field always edits from the right.
                int selection = ed_count.getText().toString().trim().length();
                ed_count.setSelection(selection);
                long count = 0;
                // An empty field counts as 0, which always passes the balance check and shows the
                // send label.
                if (!TextUtils.isEmpty(s)) {
                    count = Long.valueOf(ed_count.getText().toString());
                }

                ed_count.setSelection(ed_count.getText().length());

                // Recomputed on each edit so the label tracks the quantity live.
                if (domain.FacevalueCoin * count > userDomain.JajoCoin) {
                    tv_send.setText("余额不足去充值");
                } else {
                    tv_send.setText("送出礼物");
                }
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored to avoid posting the gift or opening the account
                // screen twice.
                if (UiUtils.isFastDoubleClick()) {
                    return;
                }

                int type = 2;
                // An empty field counts as 0, like in the text watcher
                int count = TextUtils.isEmpty(ed_count.getText().toString()) ? 0 : Integer.valueOf(ed_count.getText().toString());
                // The check is repeated at tap time rather than trusting the current label, and
                // its result selects the branch below.
                if (domain.FacevalueCoin * count > userDomain.JajoCoin) {
                    tv_send.setText("余额不足去充值");
                    type = 1;
                } else {
                    tv_send.setText("送出礼物");
                    type = 2;
                }
                UiUtils.onHideInputSoftKeyboard(ed_count);
                // The keyboard is hidden and the sheet dismissed before either branch, so both the
                // account screen and the gift event act on a closed dialog.
                dialog.dismiss();
                switch (type) {
                    case 1:
                        // Short balance: an analytics event is logged and the account screen is
                        // opened with the current activity's simple class name as its
                        // extra_string.
                        MobclickAgentUtil.onEvent(ct, "um_Personal_visit_lack");
                        Intent in = new Intent(UiUtils.getContext(), JajoAccountActivity.class);
                        in.putExtra("extra_string", BaseFragmentActivity.activity.getClass().getSimpleName());
                        IntentTool.startActivity(in);
                        break;
                    case 2:
                        // An empty or zero quantity passed the balance check as 0 but is sent as
                        // 1, so at least one gift goes out; the count travels on the gift object
                        // itself.
                        if (count < 1) {
                            count = 1;
                        }
                        domain.count = count;
                        EventBus.getDefault().post(new EventMessage<>(UserSendGiftActivity.class, "extra_flag", domain));
                        break;
                    default:
                        break;
                }

            }
        });

        // Clearing these flags lets the EditText inside the AlertDialog take focus and bring up
        // the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The keyboard starts hidden, and when it opens the window resizes so the bottom sheet
        // stays above it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return dialog;
    }

    /**
     * Bottom sheet of self-assessment tags in a three-column grid; on confirm the picked tags are
     * posted over EventBus to the video-authentication screen when isVideo is true, otherwise to
     * the other-user profile screen.
     */
    public static AlertDialog EvaluateDialog(final Context context, int Sex, final boolean isVideo) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setContentView(R.layout.dialog_evaluate);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        TextView tv_evaluate = (TextView) view.findViewById(R.id.tv_evaluate);
        recyclerview.setLayoutManager(new GridLayoutManager(context, 3));
        List<BasicDataDomain> list = new ArrayList<>();
        // Sex 1 selects the male tag list; every other value, including unknown, falls back to the
        // general list.
        if (Sex == 1) {//男
            list.addAll(MyViewTool.getGlobalSettings().SelfAssessmentMale);
        } else {
            list.addAll(MyViewTool.getGlobalSettings().SelfAssessment);
        }
        // The tags are copied into a new list so the adapter does not hold the global settings
        // list directly.
        final SatisfyAdapter adapter = new SatisfyAdapter(list, 3);
        recyclerview.setAdapter(adapter);

        // The selection is read only at confirm time, and the dialog closes after posting even
        // when nothing is selected.
        tv_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVideo) {
                    EventBus.getDefault().post(new EventMessage(VideoAuthenticateOtherActivity.class, "Evaluate", adapter.getSelectList()));
                } else {
                    EventBus.getDefault().post(new EventMessage(OtherProfileActivity.class, "Evaluate", adapter.getSelectList()));
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 带有viewpage的dialog
     */

    public static AlertDialog getViewpageDialog(final Context ct, String title, final List<UserDesireDomain> domains, boolean cancelOnTouch, String btnStr, final View.OnClickListener btnClick) {
        // Bottom sheet that pages through wish entries with a dot indicator. The action button
        // tags the view with the entry on screen before calling btnClick.
        final AlertDialog dialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setContentView(R.layout.dialog_base_bottom_viewpage);
        final View ll_title = view.findViewById(R.id.ll_title);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            ll_title.setVisibility(View.GONE);
        }
        final ViewPager vp_main = (ViewPager) view.findViewById(R.id.vp_main);
        LinearLayout ll_points = (LinearLayout) view.findViewById(R.id.ll_points);
        // Dots and pages are built from the same list in the same order, so page index and dot
        // index always match.
        final List<View> views = initPoint(ll_points, domains.size());
        final List<View> viewList = getViewList(domains);
        vp_main.setAdapter(new MyPagerAdapter(viewList));

        // Highlighting index 0 requires at least one entry; an empty list fails here.
        setPoint(views, 0);
        vp_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPoint(views, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        // An empty btnStr keeps the label defined in the layout.
        if (!TextUtils.isEmpty(btnStr)) {
            tv_btn.setText(btnStr);
        }
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (btnClick != null) {
                    // The tag is set only when a listener exists; the listener reads it with
                    // getTag to learn which wish was on screen.
                    v.setTag(domains.get(vp_main.getCurrentItem()));
                    btnClick.onClick(v);
                }
            }
        });
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancelOnTouch governs all three exits together: backdrop taps, the back key and
                // touches outside the window.
                if (cancelOnTouch) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(cancelOnTouch);
        dialog.setCanceledOnTouchOutside(cancelOnTouch);
        return dialog;
    }

    /**
     * Resets every dot to the inactive drawable, then marks the one at position, so exactly one
     * dot is highlighted after each call.
     */
    private static void setPoint(List<View> viewPointList, int position) {
        for (View view : viewPointList) {
            view.setBackgroundResource(R.drawable.shape_circle_eff0f6);
        }
        viewPointList.get(position).setBackgroundResource(R.drawable.shape_circle_ec4989);
    }

    /**
     * Adds size dots, 5 dp square with 5 dp on each side, to ll_points and returns them in order
     * for setPoint to recolor. Calling it twice on the same container adds a second row of dots.
     */
    private static List<View> initPoint(LinearLayout ll_points, int size) {
        List<View> viewPointList = new ArrayList<>();
        int margin_left = UiUtils.dip2px(5);
        for (int i = 0; i < size; i++) {
            ImageView iv_point = new ImageView(UiUtils.getContext());
            iv_point.setBackgroundResource(R.drawable.shape_circle_eff0f6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(5), DensityUtil.dip2px(5));
            params.setMargins(margin_left, 0, margin_left, 0);
            iv_point.setLayoutParams(params);
            viewPointList.add(iv_point);
            ll_points.addView(iv_point);
        }
        return viewPointList;
    }

    /**
     * Inflates one page per wish: the content in quotation marks, the current user's avatar, and
     * an icon chosen from DesireType.
     */
    private static List<View> getViewList(List<UserDesireDomain> domains) {
        List<View> list = new ArrayList<>();
        for (UserDesireDomain desire : domains) {
            View tempView = View.inflate(UiUtils.getContext(), R.layout.item_dialog_wish, null);
            ((TextView) tempView.findViewById(R.id.tv_msg)).setText("“" + desire.Content + "”");
            ImageView iv_avatar = (ImageView) tempView.findViewById(R.id.iv_avatar);
            // The avatar always comes from the logged-in user, not from the wish, so this assumes
            // UserTool.getUser() is non-null.
            BitmapHelp.display(UiUtils.getContext(), iv_avatar, UserTool.getUser().HeadImg, R.drawable.hendpic, true);
            ImageView iv_type = (ImageView) tempView.findViewById(R.id.iv_type);
            // Icons are matched on the exact Chinese type text; a type outside these eight leaves
            // the icon view without a background.
            if ("吃饭".equals(desire.DesireType)) {
                iv_type.setBackgroundResource(R.drawable.icon_eat);
            } else if ("运动".equals(desire.DesireType)) {
                iv_type.setBackgroundResource(R.drawable.icon_sport);
            } else if ("看电影".equals(desire.DesireType)) {
                iv_type.setBackgroundResource(R.drawable.icon_movie);
            } else if ("唱K".equals(desire.DesireType)) {
                iv_type.setBackgroundResource(R.drawable.icon_ktv);
            } else if ("聊天".equals(desire.DesireType)) {
                iv_type.setBackgroundResource(R.drawable.icon_chat);
            } else if ("旅游".equals(desire.DesireType)) {
                iv_type.setBackgroundResource(R.drawable.icon_travel);
            } else if ("礼物".equals(desire.DesireType)) {
                iv_type.setBackgroundResource(R.drawable.icon_gift);
            } else if ("找对象".equals(desire.DesireType)) {
                iv_type.setBackgroundResource(R.drawable.icon_find_friend);
            }
            list.add(tempView);
        }
        return list;
    }

    /**
     * 许愿类型dialog
     */

    public static AlertDialog getWishTypeDialog(final BaseFragmentActivity context, final boolean isPay) {
        // Bottom grid of wish categories. Picking one opens MakeWishActivity with that category
        // and isPay; the separate "other" row opens it with the list's last category.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setContentView(R.layout.dialog_wish_type);
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        LinearLayout ll_other = (LinearLayout) view.findViewById(R.id.ll_other);
        // The grid adapter's setData removes the last element from this same list, so grid
        // positions index straight into it.
        final List<BasicDataDomain> list = MyViewTool.getGlobalSettings().DesireType;
        WishTypeAdapter adapter = new WishTypeAdapter(context);
        adapter.setData(list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UiUtils.getContext(), MakeWishActivity.class);
                // The category is passed as Serializable, so BasicDataDomain must implement
                // Serializable for this cast to succeed.
                intent.putExtra("extra_flag", (Serializable) list.get(position));
                intent.putExtra("extra_pay", isPay);
                IntentTool.startActivity(intent);
                dialog.dismiss();
            }
        });
        ll_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<BasicDataDomain> list = MyViewTool.getGlobalSettings().DesireType;
                HashMap<String, String> hashMap = new HashMap<>();
                // The analytics event records the Content of whatever is last in DesireType when
                // the row is clicked.
                hashMap.put("type", list.get(list.size() - 1).Content);
                MobclickAgentUtil.onEvent(context, "um_wish_make_type", hashMap);

                Intent intent = new Intent(UiUtils.getContext(), MakeWishActivity.class);
                intent.putExtra("extra_flag", list.get(list.size() - 1));
                intent.putExtra("extra_pay", isPay);
                IntentTool.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Checks the remaining free wish quota on the server, then opens the wish-type grid as free,
     * asks to pay, or offers recharge. Does nothing when no user is logged in.
     */
    public static void getUserWishLeft(final BaseFragmentActivity activity) {
        if (UserTool.getUser() != null) {
            activity.request(PathHttpApi.API_WISH_LEFT_COUNT, true, null, new INoHttpCallBack<WishLeftDomain>() {
                @Override
                public void successCallBack(int what, final WishLeftDomain result) {
                    final GlobalCollectDomain globalSettings = MyViewTool.getGlobalSettings();
                    if (globalSettings != null) {
                        // Example: CreateWishFreeCount 3 and CreateDesireCount 2 leave 1, so the
                        // free grid opens; at 3 and 3 the result is 0 and the paid prompt appears.
                        if (globalSettings.CreateWishFreeCount - result.CreateDesireCount > 0) {
                            DialogHelper.getWishTypeDialog(activity, false);
                        } else {
                            // The paid prompt states the cost from CreateWishFaceCoin; nothing is
                            // opened when settings are null.
                            DialogCommHelper.getTwoBtnDialog(activity, "提示", "每个用户可以免费许下" + "3" + "个愿望，您的次数已经用光，可以花费" + globalSettings.CreateWishFaceCoin + "个尖椒许下1个心愿，是否确认许愿？", true, "去许愿", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    // Example: SurplusCoin 5 with a cost of 10 leads to the
                                    // recharge prompt; 10 with 10 is enough and opens the grid
                                    // with isPay true.
                                    if (result.SurplusCoin < globalSettings.CreateWishFaceCoin) {
                                        DialogCommHelper.getTwoBtnDialog(activity, "提示", "您的尖椒账户余额不足，是否充值？", true, "去充值", "取消", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent in = new Intent(UiUtils.getContext(), JajoAccountActivity.class);
                                                in.putExtra("extra_string", activity.getClass().getSimpleName());
                                                IntentTool.startActivity(in);
                                            }
                                        }, null);
                                    } else {
                                        DialogHelper.getWishTypeDialog(activity, true);
                                    }
                                }
                            }, null);
                        }
                    }

                }

                // Request failures are ignored, so the user sees no dialog at all when the quota
                // call fails.
                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                }
            }, WishLeftDomain.class);
        }
    }


    /**
     * Bottom sheet for choosing a charge source: wallet or packet, Alipay, or WeChat. Each option
     * dismisses and calls its listener, and the packet row switches to a disabled variant when the
     * balance is short.
     */
    public static AlertDialog getChargeTypeDialog(Context ct, boolean cancelOnTouch, int payMoney, int money, View.OnClickListener firstClick, View.OnClickListener secondClick, View.OnClickListener thirdClick, int type) {
        final AlertDialog dialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setContentView(R.layout.dialog_bottom_charge_type);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView tv_packet = (TextView) view.findViewById(R.id.tv_packet);
        TextView tv_packet2 = (TextView) view.findViewById(R.id.tv_packet2);
        LinearLayout ll_packet2 = (LinearLayout) view.findViewById(R.id.ll_packet2);
        LinearLayout ll_packet = (LinearLayout) view.findViewById(R.id.ll_packet);
        ImageView iv_packet = (ImageView) view.findViewById(R.id.iv_packet);
        ImageView iv_packet2 = (ImageView) view.findViewById(R.id.iv_packet2);
        LinearLayout ll_aipay = (LinearLayout) view.findViewById(R.id.ll_aipay);
        LinearLayout ll_wx = (LinearLayout) view.findViewById(R.id.ll_wx);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_packet.setText(FormatTool.fen2Yuan(money));

        final GlobalCollectDomain globalSettings = MyViewTool.getGlobalSettings();
        if (globalSettings != null) {
            // PaySwitch is a bit mask: bit 2 shows Alipay, bit 4 WeChat, bit 8 the packet row.
            // Example: PaySwitch 6 shows Alipay and WeChat and hides the packet row.
            view.findViewById(R.id.ll_switch_alipay).setVisibility((globalSettings.PaySwitch & 2) > 0 ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.ll_switch_wx).setVisibility((globalSettings.PaySwitch & 4) > 0 ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.ll_switch_packet).setVisibility((globalSettings.PaySwitch & 8) > 0 ? View.VISIBLE : View.GONE);
        }

        // type 1 and 2 choose the active and inactive icon pair; any other value keeps the
        // layout's icons.
        switch (type) {
            case 1:
                iv_packet.setImageResource(R.drawable.icon_wallet_s);
                iv_packet2.setImageResource(R.drawable.icon_wallet_f);
                break;
            case 2:
                iv_packet.setImageResource(R.drawable.icon_paymoney);
                iv_packet2.setImageResource(R.drawable.icon_paymoneyf);
                break;
        }

        // Example: payMoney 500 and money 300 swap the selectable row for ll_packet2, which gets
        // no click listener here, so firstClick cannot be reached.
        if (payMoney > money) {
            ll_packet2.setVisibility(View.VISIBLE);
            ll_packet.setVisibility(View.GONE);
            tv_packet2.setText(FormatTool.fen2Yuan(money));
        }
        ll_packet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (firstClick != null) {
                    firstClick.onClick(v);
                }
            }
        });
        ll_aipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (secondClick != null) {
                    secondClick.onClick(v);
                }
            }
        });
        ll_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (thirdClick != null) {
                    thirdClick.onClick(v);
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // As in getViewpageDialog, cancelOnTouch controls the backdrop, back key and outside
        // touches together.
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelOnTouch) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCancelable(cancelOnTouch);
        dialog.setCanceledOnTouchOutside(cancelOnTouch);
        return dialog;
    }

    /**
     * Bottom card confirming a payment from wallet or packet: shows the amount to pay and the
     * available balance, and tv_first dismisses then calls firstClick.
     */
    public static AlertDialog getPayPacket(Context ct, int payMoney, int packetMoney, View.OnClickListener firstClick, int type) {
        final AlertDialog dialog = new AlertDialog.Builder(ct, R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        view.setContentView(R.layout.dialog_bottom_charge_packet);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_pay_money = (TextView) view.findViewById(R.id.tv_pay_money);
        TextView tv_packet = (TextView) view.findViewById(R.id.tv_packet);
        TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
        ImageView iv_packet = (ImageView) view.findViewById(R.id.iv_packet);

        tv_pay_money.setText("￥" + FormatTool.fen2Yuan(payMoney));

        // type 1 sets the coin-exchange title and icon, type 2 the red-packet ones; other values
        // keep the layout defaults.
        switch (type) {
            case 1:
                iv_packet.setImageResource(R.drawable.icon_wallet_s);
                tv_title.setText("兑换尖椒");
                break;
            case 2:
                iv_packet.setImageResource(R.drawable.icon_paymoney);
                tv_title.setText("发红包");
                break;
        }

        tv_packet.setText(FormatTool.fen2Yuan(packetMoney));
        tv_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (firstClick != null) {
                    firstClick.onClick(v);
                }
            }
        });

        // The empty listener makes rl_main swallow taps, so unlike the other sheets the backdrop
        // does not close this one; back and outside touches keep AlertDialog's defaults.
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return dialog;
    }

    /**
     * Bottom sheet choosing between two packet kinds. Either option dismisses before its listener,
     * and cancel or backdrop just dismiss.
     */
    public static AlertDialog getSendPacketDialog(Context context, View.OnClickListener firstClick, View.OnClickListener secondClick) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setContentView(R.layout.dialog_send_packet);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        View ll_jj_packet = view.findViewById(R.id.ll_jj_packet);
        View ll_question_packet = view.findViewById(R.id.ll_question_packet);
        View tv_cancel = view.findViewById(R.id.tv_cancel);
        ll_jj_packet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (firstClick != null) {
                    firstClick.onClick(v);
                }
            }
        });
        ll_question_packet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (secondClick != null) {
                    secondClick.onClick(v);
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * 按住话筒录音打招呼的dialog
     */

    public static AlertDialog showVoice(final Context context, final NewUserDomain user) {
        // Hold-to-record greeting: holding the microphone records for up to 3 seconds while a ring
        // shows loudness. The peak level then decides whether a voice message is sent to user or a
        // failure event is posted.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.BOTTOM);
        view.setContentView(R.layout.dialog_voice);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        TextView tv_voice_tip = (TextView) view.findViewById(R.id.tv_voice_tip);
        final TextView tv_count_timer = (TextView) view.findViewById(R.id.tv_count_timer);
        final CircleBar circle = (CircleBar) view.findViewById(R.id.circle);
        final ImageView iv_voice = (ImageView) view.findViewById(R.id.iv_voice);


        tv_voice_tip.setText("按住话筒，尖叫吧！\n3秒内至少达到80分贝才能打招呼成功哦\n尖叫声音越大，诚意越大");
        // RecordUtils reports levels through this handler as a string under extra_int; each
        // message redraws the ring, and a missing value resets it to zero.
        final RecordUtils recordUtils = new RecordUtils(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String db = msg.getData().getString("extra_int");
                if (!TextUtils.isEmpty(db)) {
                    // The level passes through calculateAngle, so the ring's sweep is proportional
                    // to loudness up to a half circle.
                    circle.setSweepAngle(Float.valueOf("" + calculateAngle(Float.valueOf(db))));
                    circle.startCustomAnimation();
                } else {
                    circle.setSweepAngle(0);
                    circle.startCustomAnimation();
                }
            }
        });

        iv_voice.setOnTouchListener(new View.OnTouchListener() {


            @Override

            public boolean onTouch(View v, MotionEvent event) {
                // Without both permissions the request is sent and false is returned, so the touch
                // is not consumed and recording never starts for this gesture.
                if (!AndPermission.hasPermission(context, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AndPermission.with(BaseFragmentActivity.activity)
                            .requestCode(100)
                            .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .send();
                    return false;
                }
                //按下

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The counter shows 3 right away; ticks from the timer overwrite it as seconds
                    // pass.
                    tv_count_timer.setText("3");
                    tv_voice_tip.setVisibility(View.GONE);
                    tv_count_timer.setVisibility(View.VISIBLE);
                    recordUtils.startRecord();
                    iv_voice.setImageResource(R.drawable.user_voicebl);
                    // countDowner must run before start() because it creates the shared timer only
                    // when the field is null.
                    countDowner(tv_count_timer, iv_voice, circle, recordUtils, user);
                    countDownTimer.start();

                }
                //停止录音弹出
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Releasing closes the dialog immediately; the result is reported through
                    // events and the IM send, not through this dialog.
                    iv_voice.setImageResource(R.drawable.user_voice);
                    dialog.dismiss();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        // cancel() does not run onFinish, so it is invoked by hand to stop
                        // recording and judge the peak on early release. If the timer already
                        // finished, the field is null and this block is skipped, so the peak is
                        // never judged twice.
                        countDownTimer.onFinish();
                        countDownTimer = null;
                    }
                    tv_count_timer.setText("0");
                }
                // Returning true keeps receiving the rest of the gesture, which is needed for
                // ACTION_UP to arrive here.
                return true;

            }

        });

        view.findViewById(R.id.rl_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Shared by every voice dialog; non-null only between creation on press and finish or release,
     * and reset to null in both paths.
     */
    static CountDownTimer countDownTimer;

    /**
     * Creates the 3-second, one-second-tick timer bound to the given views and recorder, but only
     * when none exists, so an existing timer keeps its earlier bindings.
     */
    private static void countDowner(final TextView tv_count_timer, final ImageView iv_voice, final CircleBar circle, final RecordUtils recordUtils, final NewUserDomain user) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates the seconds, for example 1990 ms left shows 1.
                    tv_count_timer.setText("" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    // Cleared first so a later press builds a fresh timer and the release handler
                    // sees no running timer.
                    countDownTimer = null;
                    tv_count_timer.setText("0");
                    iv_voice.setImageResource(R.drawable.user_voice);
                    recordUtils.stopRecord();
                    int maxDB = recordUtils.getHightestDB();
                    LogHelper.d("最大分贝数=", maxDB + "");
                    // Negative peaks are clamped to 0 before drawing and comparing.
                    maxDB = maxDB < 0 ? 0 : maxDB;
                    circle.setSweepAngle(Float.valueOf("" + calculateAngle(maxDB)));
                    circle.startCustomAnimation();
                    // 80 is the threshold stated in the tip text; at or above it the profile
                    // screen receives a Chat event with the value and the recording is sent as an
                    // IM voice message.
                    if (maxDB >= 80) {
                        EventBus.getDefault().post(new EventMessage(OtherProfileActivity.class, "Chat", String.valueOf(maxDB)));
                        try {
                            VMessageUserInfo vMessageUserInfo = new VMessageUserInfo();
                            vMessageUserInfo.UserInfoId = user.Id;
                            vMessageUserInfo.HeadImg = user.HeadImg;
                            vMessageUserInfo.NickName = user.NickName;
                            vMessageUserInfo.FollowState = user.FollowState;
                            vMessageUserInfo.PullBlackState = user.PullBlackState;
                            // A null voice info means no usable recording, so the user is asked to
                            // record again instead of sending.
                            if (recordUtils.getVoiceInfo() == null) {
                                UiUtils.showToast("录音时间太短，请重新录制");
                            } else {
                                TIMMessageTool.getInstance().sendIMVoiceMessage(recordUtils.getVoiceInfo(), vMessageUserInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            com.galbefen.sdk.business.log.LogHelper.e("ee=" +e.getMessage());
                        }
                    } else {
                        // Below threshold only a Dialog event with the value goes to the profile
                        // screen; nothing is sent to the other user.
                        EventBus.getDefault().post(new EventMessage(OtherProfileActivity.class, "Dialog", String.valueOf(maxDB)));
                    }
                }
            };
        }
    }

    /**
     * Maps a level to a ring angle at 2.25 degrees per unit, capped at 180. Example: 40 gives 90;
     * 80 gives 180, so the threshold level already fills the half circle.
     */
    private static double calculateAngle(float sweep) {
        double angle = sweep * 2.25;
        angle = angle > 180 ? 180 : angle;
        return angle;
    }

    /**
     * Centered, non-cancellable daily sign-in card. It shows the week's sign items, the streak and
     * today's reward, and its button calls the sign-in API and shows a reward or error message.
     */
    public static AlertDialog EverySignDialog(final Context context, final UserSignDomain userSign) {

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setGravity(Gravity.CENTER);
        view.setContentView(R.layout.dialog_sign);
        view.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        TextView tv_sign_day = (TextView) view.findViewById(R.id.tv_sign_day);
        TextView tv_sign_tips = (TextView) view.findViewById(R.id.tv_sign_tips);
        TextView tv_sign_year = (TextView) view.findViewById(R.id.tv_sign_year);
        LinearLayout ll_sign = (LinearLayout) view.findViewById(R.id.ll_sign);
        Button btn_submit = (Button) view.findViewById(R.id.btn_submit);

        MyViewTool.setSignItem(ll_sign, context, userSign.Days);
        tv_sign_day.setText(String.valueOf(userSign.Continuity));
        tv_sign_tips.setText("今日签到可领取" + userSign.SignJajoCoin + "个尖椒币");
        // Days must hold at least three entries, since the year label is read from index 2.
        tv_sign_year.setText(userSign.Days.get(2).Year + "年");

        // Each tap sends a new request; there is no double-click guard here.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //签到
                Http2Service.doPost(UserSignBean.class, PathHttpApi.API_SIGN, null, new IHttpCallBack() {
                    @Override
                    public void successCallBack(int what, Object obj) {
                        // Any success callback marks the user as signed in and closes the card,
                        // even when Status below reports a failure.
                        MainTabFragmentActivity.isSign = true;
                        dialog.dismiss();
                        BaseDomain<UserSignBean> base = (BaseDomain<UserSignBean>) obj;
                        // Status 1 shows today's and tomorrow's coin amounts in pink HTML spans;
                        // any other status shows the server's Message instead.
                        if (base.Status == 1) {
                            // Sex 2 gets wording about the shop and phone top-ups; every other
                            // value gets wording about sending gifts. Both use the same two
                            // numbers.
                            if (UserTool.getUser().Sex == 2) {
                                String content = "<font color='#ec4989'>" + base.Data.GetJajoCoin + "</font>个尖椒已经放入您的账户,可在我的账户中查看,你可以用来在福利商城中购买商品或者充值话费流量Q币,<font color='#ec4989'>明天登录</font>,可获得<font color='#ec4989'>" + base.Data.GetJajoCoinTomorrow + "</font>个尖椒,再接再厉!";
                                DialogCommHelper.getOneBtnDialog(context, "每日签到奖励", null, content, true, "我知道了", null);
                            } else {
                                String content = "<font color='#ec4989'>" + base.Data.GetJajoCoin + "</font>个尖椒已经放入您的账户,可在我的账户中查看,你可以用来给心仪的女孩送礼物," + "<font color='#ec4989'>明天登录</font>,可获得<font color='#ec4989'>" + base.Data.GetJajoCoinTomorrow + "</font>个尖椒,再接再厉!";
                                DialogCommHelper.getOneBtnDialog(context, "每日签到奖励", null, content, true, "我知道了", null);
                            }
                        } else {
                            DialogCommHelper.getOneBtnDialog(context, "提示", null, base.Message, true, "我知道了", null);
                        }
                    }

                    // Network errors are ignored and the card stays open, so the user can tap
                    // again.
                    @Override
                    public void errorCallBack(int errorCode, int what, Object obj) {

                    }
                });
            }
        });

        // Back and outside touches are disabled, so a successful sign-in call is the only way this
        // code closes the card.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Grid adapter for wish categories that shows an icon and the Content text of each entry.
     */
    private static class WishTypeAdapter extends CommonAdapter<BasicDataDomain> {
        public WishTypeAdapter(Context mContext) {
            super(mContext, R.layout.item_wish_type);
        }

        @Override
        public void setData(List<BasicDataDomain> data) {
            // Keeps the given list itself and removes its last element, so the grid omits the last
            // category, which getWishTypeDialog offers through its own row.
            mData = data;
            mData.remove(mData.size() - 1);
        }

        @Override
        public void convert(ViewHolder holder, BasicDataDomain item) {
            ImageView imageView = holder.findView(R.id.iv_type);
            // Icons are matched on the Icon key; an unknown key leaves the image without a
            // background.
            if ("eat".equals(item.Icon)) {
                imageView.setBackgroundResource(R.drawable.icon_eat);
            } else if ("motion".equals(item.Icon)) {
                imageView.setBackgroundResource(R.drawable.icon_sport);
            } else if ("movie".equals(item.Icon)) {
                imageView.setBackgroundResource(R.drawable.icon_movie);
            } else if ("sing".equals(item.Icon)) {
                imageView.setBackgroundResource(R.drawable.icon_ktv);
            } else if ("chat".equals(item.Icon)) {
                imageView.setBackgroundResource(R.drawable.icon_chat);
            } else if ("travel".equals(item.Icon)) {
                imageView.setBackgroundResource(R.drawable.icon_travel);
            } else if ("gift".equals(item.Icon)) {
                imageView.setBackgroundResource(R.drawable.icon_gift);
            } else if ("friend".equals(item.Icon)) {
                imageView.setBackgroundResource(R.drawable.icon_find_friend);
            }
            holder.setText(R.id.tv_type, item.Content);
        }
    }

    /**
     * Pager adapter over a fixed list of prebuilt views; pages are never recreated, only attached
     * and detached.
     */
    public static class MyPagerAdapter extends PagerAdapter {
        List<View> viewList;

        public MyPagerAdapter(List<View> viewDomains) {
            viewList = viewDomains;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, so identity is the match test.
            return view == object;
        }

        /**
         * Nothing is removed on destroy, so pages stay attached to the ViewPager; instantiateItem
         * copes with a page that already has a parent.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View childAt = viewList.get(position);
            // Detaching first avoids the exception Android throws when adding a view that already
            // has a parent.
            if (childAt.getParent() != null) {
                ((ViewGroup) childAt.getParent()).removeView(childAt);
            }
            container.addView(childAt);
            return childAt;
        }
    }

    /**
     * Single-line list adapter for the text choices in WishToDoDialog.
     */
    static class TodoAdapter extends CommonAdapter<GlobalTextDomain> {


        public TodoAdapter(Context mContext) {
            super(mContext, R.layout.single_tv_55);
        }

        @Override
        public void setData(List<GlobalTextDomain> list) {
            this.mData = list;
            // Keeps the caller's list reference and refreshes the list view immediately.
            notifyDataSetChanged();
        }

        @Override
        public void convert(ViewHolder holder, GlobalTextDomain bean) {
            TextView tv_singletext = holder.findView(R.id.tv_singletext);

            // Color and 16 sp size are set on every bind, overriding whatever the layout defines.
            tv_singletext.setTextColor(Color.parseColor("#000000"));
            tv_singletext.setTextSize(16);
            tv_singletext.setText(bean.Text);
        }
    }

}
