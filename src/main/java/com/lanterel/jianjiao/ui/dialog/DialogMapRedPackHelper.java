/*
 * Drives the popups shown when a user opens a red packet from the map, for two kinds of packet.
 * getMakerPackDialog checks the login, then sends the packet to the scream flow or to the question
 * flow. Each flow fetches the packet's details and walks a fixed chain of conditions to pick one
 * message and button. A scream claim records audio while a button is held, for up to three
 * seconds, and claims with the loudest decibel reading if it reaches 80. A question claim submits
 * a written answer of at least ten characters. The recording state sits in static fields that the
 * touch handler, the Handler countdown and setopRecord all share. Many dialogs call
 * setDilogDismissFinish, so that closing them tells the transparent host activity to finish.
 */
package com.lanterel.jianjiao.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.share.ShareTool;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.RecordUtils;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.message.VoiceInfoDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.redpack.JJRedPackDomain;
import com.lanterel.jianjiao.domain.redpack.MapRedPackDomain;
import com.lanterel.jianjiao.domain.redpack.ReceiveRedPackDomain;
import com.lanterel.jianjiao.tencentim.utils.TIMMessageTool;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.home.MapPackFragment;
import com.lanterel.jianjiao.ui.activity.home.packet.JJPacketDetailActivity;
import com.lanterel.jianjiao.ui.activity.home.packet.QuestionPacketDetailActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.transparent.MapRedPackTransparentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.BaiduDistanceTool;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static, so only one scream recording can be in progress at a time. The dialog,
 * packet and activity it belongs to are kept in the static fields below, not passed from call to
 * call.
 */
public class DialogMapRedPackHelper {
    /**
     * Milliseconds left in the scream countdown. The value 3000 also marks the state "not
     * started": startCountDown creates a recorder only when it sees exactly 3000, and setopRecord
     * puts it back to 3000 after each attempt.
     */
    private static long seconds = 3000;
    /**
     * Uptime in milliseconds at which the record button was pressed. The remaining time is
     * recomputed from it on every tick, so the delays between queued messages do not add up to
     * drift.
     */
    private static long startTime;
    /**
     * Message code for a countdown tick. setopRecord removes pending ticks by this code, which
     * stops the loop.
     */
    public static final int WHAT_TIME = 1;
    /**
     * Message code that only resets the stored time label to "03:00".
     */
    public static final int WHAT_END = 99;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * loads this class. Every tick, and the view updates it makes, runs on that thread.
     */
    private static android.os.Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 处理收到的消息
            if (msg.what == WHAT_END) {
                if (tempTimeView != null) {
                    tempTimeView.setText("03:00");
                }
            } else {
                // A tick message carries the time label in obj and goes back into startCountDown,
                // which draws the label and queues the next tick.
                if (msg.obj != null) {
                    startCountDown((TextView) msg.obj);
                }
            }
        }
    };
    /**
     * The active recorder. A non-null value means a recording is in progress. startCountDown
     * creates it on the first tick after a reset, and setopRecord nulls it once it has read the
     * voice info.
     */
    private static RecordUtils JJRecordUtils = null;
    /**
     * The recording dialog, packet and activity are captured on ACTION_DOWN. setopRecord runs
     * without arguments from the touch handler or the countdown, so it reaches them only through
     * these fields.
     */
    private static AlertDialog JJYYDialog = null;
    private static JJRedPackDomain JJRedPackResult = null;
    private static BaseFragmentActivity JJYYContext = null;
    /**
     * Assigned only when the countdown reaches zero. setopRecord uses it to put the label back to
     * "03:00" when the recording produced no voice info.
     */
    private static TextView tempTimeView = null;

    /**
     * Entry point for a tapped packet. With no logged-in user it opens login and closes the host
     * activity. Otherwise RedPacketType_JJ goes to the scream flow, and every other type goes to
     * the question flow.
     */
    public static void getMakerPackDialog(BaseFragmentActivity context, MapRedPackDomain mapRedPackDomain) {
        NewUserDomain user = UserTool.getUser();
        if (user == null) {
            MyViewTool.toLogin();
            finishTransparent();
        } else {
            if (mapRedPackDomain.RedPacketType == MapRedPackDomain.RedPacketType_JJ) {
                getJJMakerPack(context, mapRedPackDomain);
            } else {
                getQuestMakerPack(context, mapRedPackDomain);
            }
        }
    }

    /**
     * Posts an EventMessage addressed to MapRedPackTransparentActivity with the "event_finish"
     * key. The flows call it wherever they end, so the host activity behind the dialogs closes.
     */
    public static void finishTransparent() {
        EventBus.getDefault().post(new EventMessage<>(MapRedPackTransparentActivity.class, "event_finish", "event_finish"));
    }

    /**
     * 尖叫红包弹框
     */
    public static void getJJMakerPack(BaseFragmentActivity context, MapRedPackDomain mapRedPackDomain) {
        // Asks the server for the scream packet's details by RedPacketId. On success the decoded
        // JJRedPackDomain goes to getJJPackDialog. On a failed request the host activity is simply
        // closed and no dialog appears.
        Map<String, Object> params = new HashMap<>();
        params.put("RedPacketId", mapRedPackDomain.RedPacketId);
        context.request(PathHttpApi.API_REDSQUARE_JJINFO, true, params, new INoHttpCallBack<JJRedPackDomain>() {
            @Override
            public void successCallBack(int what, JJRedPackDomain result) {
                getJJPackDialog(context, result, mapRedPackDomain);

            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                finishTransparent();
            }
        }, JJRedPackDomain.class);
    }

    /**
     * Builds the scream packet dialog. It returns null when the user is the packet's owner, when
     * the profile is incomplete (a separate dialog is shown instead) and when the ticket is empty.
     * Otherwise it returns the dialog it showed. After the owner and profile checks, the
     * conditions are tested in this order and the first match wins: already claimed, blacklisted,
     * state 3, state 2, platform quota used up, gender, distance, video check, and finally the
     * ready-to-claim state.
     */
    private static AlertDialog getJJPackDialog(BaseFragmentActivity context, JJRedPackDomain result, MapRedPackDomain mapRedPackDomain) {
        NewUserDomain userDomain = UserTool.getUser();
        AlertDialog dialog = null;
        // The current user's own packet opens its detail page instead of a claim dialog. The
        // method then returns null.
        if (userDomain.Id.equals(result.UserInfoId)) {
            Intent intent = new Intent(context, JJPacketDetailActivity.class);
            intent.putExtra("extra_id", result.RedPacketId);
            IntentTool.startActivity(intent);
        } else {
            // A profile that has not passed the base-info check gets the "complete your profile"
            // dialog. The packet's SourceType goes with it so a system packet's avatar stays
            // inert.
            if (!UserTool.checkBaseInfoPass()) {
                getNoBaseInfoDialog(context, mapRedPackDomain, result.SourceType);
            } else {
                // The layout is set after show() because AlertDialog installs its own content when
                // it is first shown, and that would replace a layout set earlier. The transparent
                // background lets the custom layout supply its own shape.
                dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                Window view = dialog.getWindow();
                view.setBackgroundDrawableResource(android.R.color.transparent);
                view.setContentView(R.layout.dialog_makerpack);
                // The dialog can't be cancelled by an outside tap or the back key. It closes only
                // through the close icon or the buttons, and each of those chooses what happens
                // next.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
                TextView tv_distance = (TextView) view.findViewById(R.id.tv_distance);
                TextView tv_top_content = (TextView) view.findViewById(R.id.tv_top_content);
                // Loads the avatar with a 166 by 166 resize parameter appended to the image path.
                // The hendpic drawable fills the view until the image loads, or if it fails.
                BitmapHelp.display(context, iv_head, MyViewTool.imagePath(result.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);

                // dialog is reassigned to null further down, so the anonymous listeners capture
                // this final copy instead.
                final AlertDialog dialog1 = dialog;
                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });

                // Default action for the main button. Most branches below keep it and only change
                // its text, while several replace it with their own listener.
                tv_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                // A SourceType of 1 marks a system packet, which has no profile to open. Any other
                // source opens the sender's profile.
                iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (result.SourceType == 1) {
                            //是系统不能点击
                        } else {
                            Intent intent = new Intent(context, OtherProfileActivity.class);
                            intent.putExtra("extra_id", result.UserInfoId);
                            IntentTool.startActivity(intent);
                        }
                    }
                });
                // Already claimed. GetAmount 0 means the attempt won nothing. Otherwise Comment
                // supplies the amount text, with a money unit when CurrencyType is 1 and a count
                // unit for anything else.
                if (result.IsGet) {
                    if (result.GetAmount == 0) {
                        tv_content.setText("你已经抢过这个红包,但是什么也没抢到，继续寻找其他红包吧。");

                    } else {
                        if (result.CurrencyType == 1) {

                            tv_content.setText("你已经抢过这个红包,并成功抢到了" + result.Comment + "元");
                        } else {
                            tv_content.setText("你已经抢过这个红包,并成功抢到了" + result.Comment + "个");

                        }
                    }

                    // Picks the follow-up after a claim. A system packet offers sharing through
                    // ShareTool with code 124. A user packet opens a one-to-one chat with the
                    // sender. Any other source keeps the plain dismiss button.
                    switch (result.SourceType) {
                        case 1:// 系统
                            tv_btn.setText("邀请好友一起来抢");
                            tv_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShareTool.share(context, result.Share, 124);
                                    dialog1.dismiss();

                                }
                            });
                            break;
                        case 2://用户
                            tv_btn.setText("领完红包，去说谢谢吧！");
                            tv_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ChatActivity.class);
                                    intent.putExtra("chat_single", result.UserInfoId);
                                    IntentTool.startActivity(intent);
                                    dialog1.dismiss();

                                }
                            });
                            break;
                        default:
                            break;
                    }
                    // However this dialog closes, the host activity finishes after it.
                    setDilogDismissFinish(dialog);

                } else if (result.IsBlack) {
                    //黑名单
                    tv_content.setText("你已被对方拉入黑名单，无法抢TA的红包。");
                    // The blacklisted, used-up and expired branches keep the default dismiss
                    // button and only change its label. Closing the dialog ends the host activity.
                    tv_btn.setText("继续找红包");
                    setDilogDismissFinish(dialog);

                } else if (result.RedPacketState == 3) {
                    //红包已抢完
                    tv_content.setText("你来晚了一步。最后一个红包刚刚被别人抢走了，下一次动作一定要快哦~o(TヘTo)");
                    tv_btn.setText("继续找红包");
                    setDilogDismissFinish(dialog);

                } else if (result.RedPacketState == 2) {
                    //红包过期
                    tv_content.setText("红包已过期，无法领取了！去找其它的红包吧！");
                    tv_btn.setText("继续找红包");
                    setDilogDismissFinish(dialog);

                } else if (result.SourceType == 1 && result.SurplusPlatRed <= 0) {
                    //1.红包用完就不能在抢平台的（每天领取平台红包已达上限，明天再来吧）
                    tv_content.setText("今日领取平台红包已达上限，明天再来吧");
                    tv_btn.setText("继续找红包");
                    setDilogDismissFinish(dialog);

                } else if (!UserTool.checkSex(result.LimitGender)) {
                    //2.对不上性别（帅哥专属红包，妹子请站路旁看着美女领。美女专属红包，帅哥请站路旁看着帅哥领）
                    if (userDomain.Sex == 1) {

                        // checkSex failed. A user with Sex 1 gets the women-only text, and anyone
                        // else gets the men-only text.
                        tv_content.setText("美女专属红包，帅哥请站路旁看着美女领。");
                    } else {
                        tv_content.setText("帅哥专属红包，美女请站路旁看着帅哥领。");

                    }
                    // Offers to send a packet instead. The button dismisses the dialog, then posts
                    // EVENT_SEND_PACK to MapPackFragment. The finish listener attached below also
                    // closes the host when that dismissal happens.
                    tv_btn.setText("发个红包，涨涨人气");
                    tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            EventBus.getDefault().post(new EventMessage<>(MapPackFragment.class, "EVENT_SEND_PACK", "EVENT_SEND_PACK"));
                        }
                    });
                    setDilogDismissFinish(dialog);
                } else {
                    // The user's last stored location comes from preferences. It is read here, but
                    // only packets with IsLimitDistance use it.
                    CurrentLocationParam locationParam = PreferenceUtil.getInstance().getCurrentLocation();
                    if (result.IsLimitDistance) {//看地址
                        // Measures the distance between the packet's coordinates and the user's.
                        // The library returns a string, and Long.parseLong requires that string to
                        // be a whole number. Anything else throws NumberFormatException.
                        String distanceStr = BaiduDistanceTool.Distance(mapRedPackDomain.Lng, mapRedPackDomain.Lat, locationParam.lon, locationParam.lat);
                        long distance = Long.parseLong(distanceStr);
                        // Compared with LimitDistance in the units the returned string uses. For
                        // example, "1200" against a limit of 1000 shows the address and formatted
                        // distance with the "too far" text. The early return then skips the video
                        // and ticket checks.
                        if (distance > result.LimitDistance) {
                            //3.地址不对
                            tv_distance.setText(result.Address + " | " + FormatTool.formatDistance(distanceStr));
                            tv_top_content.setText("“我的红包就在附近”");
                            tv_content.setText("太远了，能朝我走近一点吗?");
                            tv_btn.setText("继续找红包");
                            setDilogDismissFinish(dialog);
                            return dialog;
                        }
                    }


                    // A packet limited to video-verified users sends anyone else to their own
                    // profile page. The dialog is dismissed first, and that dismissal finishes the
                    // host.
                    if (result.LimitVideo && !UserTool.checkVideoPass()) {
                        //4.没做视频认证
                        tv_content.setText("这个红包仅限完成了视频认证的用户领取");
                        tv_btn.setText("去认证");
                        tv_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                                IntentTool.startActivity(MineProfileActivity.class);
                            }
                        });
                        setDilogDismissFinish(dialog);
                    } else {
                        // The receive request must send the Ticket, so without one the packet is
                        // reported as expired. The dialog closes and the method returns null.
                        if (TextUtils.isEmpty(result.Ticket)) {
                            context.showToast("红包已过期...");
                            dialog.dismiss();
                            dialog = null;
                        } else {
                            // Ready to claim. No finish-on-dismiss listener is attached on this
                            // path, so moving on to the recording dialog leaves the host activity
                            // open.
                            tv_top_content.setText("[尖叫红包]");
                            tv_content.setText("对着话筒，3秒内尖叫分贝达到80，即可轻松领取。");
                            tv_btn.setText("立即领取");
                            tv_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Recording needs both the microphone and storage permissions.
                                    // If either is missing it requests them with code 800 and
                                    // leaves this dialog open, so the user can tap again once they
                                    // are granted.
                                    if (!AndPermission.hasPermission(context, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                        AndPermission.with(context)
                                                .requestCode(800)
                                                .permission("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
                                                .send();
                                    } else {
                                        // The recording dialog is shown before this one is
                                        // dismissed.
                                        getJJYYDialog(context, result);
                                        dialog1.dismiss();
                                    }
                                }
                            });

                        }
                    }

                }
            }
        }
        return dialog;
    }

    /**
     * 尖叫红包分贝不足弹框
     */
    private static AlertDialog getJJAgainDialog(BaseFragmentActivity context, JJRedPackDomain result, String dbInfo) {
        // Shown when the loudest reading fell short of 80 decibels. It reuses the packet dialog
        // layout and reports the measured value passed in as dbInfo.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setBackgroundDrawableResource(android.R.color.transparent);
        view.setContentView(R.layout.dialog_makerpack);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        final TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        // The tag records whether the next tap is the first one. true means the first tap only
        // restores the instructions. false means the next tap starts another recording.
        tv_btn.setTag(true);
        TextView tv_top_content = (TextView) view.findViewById(R.id.tv_top_content);
        BitmapHelp.display(context, iv_head, MyViewTool.imagePath(result.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_top_content.setText("[尖叫红包]");
        tv_content.setText("很遗憾,你的声音只有" + dbInfo + "分贝，再来1次，大声尖叫吧！");
        tv_btn.setText("再次尖叫");
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: the tag goes from true to false and the instructions come back.
                // Second tap: the same permission check as the first claim runs, then a new
                // recording dialog opens.
                boolean firstTag = (boolean) tv_btn.getTag();
                if (firstTag) {
                    tv_btn.setTag(false);
                    tv_content.setText("对着话筒，3秒内尖叫分贝达到80，即可轻松领取。");
                    tv_btn.setText("立即领取");
                } else {
                    if (!AndPermission.hasPermission(context, "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        AndPermission.with(context)
                                .requestCode(800)
                                .permission("android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .send();
                    } else {
                        getJJYYDialog(context, result);
                        dialog.dismiss();
                    }
                }

            }
        });
        // No finish-on-dismiss listener is attached, so retrying keeps the host activity alive.
        return dialog;
    }

    /**
     * 尖叫红包语音弹框
     */
    private static AlertDialog getJJYYDialog(BaseFragmentActivity context, JJRedPackDomain result) {
        // The press-and-hold recording dialog. The button's touch listener drives the whole
        // scream: pressing starts the countdown and the recorder, and releasing stops them and
        // evaluates the result.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setBackgroundDrawableResource(android.R.color.transparent);
        view.setContentView(R.layout.dialog_markrt_jj_yy);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        final TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        final TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        // The countdown label starts at the full three seconds.
        tv_time.setText("03:00");

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The listener returns true for every event. Consuming ACTION_DOWN is what makes the view
        // receive the later ACTION_UP of the same gesture.
        tv_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Only press and release are handled. Any other action, including a cancelled
                // gesture, leaves the countdown running until it reaches zero and stops the
                // recording itself.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tv_btn.setBackgroundResource(R.drawable.user_voice_hover);
                        tv_time.setText("03:00");
                        // The current dialog, packet and activity are stored for setopRecord,
                        // which may run later from the countdown without any arguments.
                        JJYYDialog = dialog;
                        JJRedPackResult = result;
                        JJYYContext = context;
                        // 关键, 3秒后自动停止录音
                        startTime = SystemClock.uptimeMillis();
                        // seconds is still 3000 from the last reset, so this first call creates
                        // the recorder and starts recording.
                        startCountDown(tv_time);
                        break;
                    case MotionEvent.ACTION_UP:
                        tv_btn.setBackgroundResource(R.drawable.user_voice_1);
                        // Releasing the button stops early. The true flag allows the "too short"
                        // toast when the recorder returned no voice info.
                        setopRecord(true);
                        break;
                }
                return true;
            }
        });

        return dialog;
    }

    /**
     * One countdown tick. It draws the remaining time, recomputes it from startTime, and either
     * queues the next tick or, once time has run out, stops the recorder and hands the result to
     * setopRecord.
     */
    private static void startCountDown(TextView tvCountDown) {

        // Only the first tick after a reset sees exactly 3000. Later ticks see the recomputed
        // value, which is less than 3000, so the recorder is created only once per press.
        if (seconds == 3000) {//尖叫开始
            JJRecordUtils = new RecordUtils();
            JJRecordUtils.startRecord();

        }
        if (seconds >= 0) {
            // The label shows whole seconds and hundredths. For 2345 ms: sec is 2 and mil is 234 %
            // 100 = 34, giving "02:34". For 1050 ms: mil is 5, padded to "01:05". For 3000 ms:
            // "03:00".
            long sec = seconds / 1000;
            long mil = (seconds / 10) % 100;
            if (mil < 10) {
                tvCountDown.setText("0" + sec + ":0" + mil);
            } else {
                tvCountDown.setText("0" + sec + ":" + mil);
            }
        }
        // The remaining time is always derived from elapsed uptime. For example, 3012 ms after the
        // press it is -12, so no further tick is queued.
        seconds = 3000 - (SystemClock.uptimeMillis() - startTime);
        // The message is taken from the shared pool. It carries the label so the handler can pass
        // it back in.
        Message msg = Message.obtain();
        msg.what = WHAT_TIME;
        msg.obj = tvCountDown;
        // Reschedules itself about every 10 ms while time is left and a recording exists. If the
        // finger is lifted first, setopRecord removes the pending tick.
        if (seconds >= 0 && JJRecordUtils != null) {
            handle.sendMessageDelayed(msg, 10);
        } else {
            if (JJRecordUtils != null) {
                // The countdown ran out while the button was still held. The label is saved so
                // setopRecord can reset it. The false flag suppresses the "too short" toast on
                // this automatic stop.
                tempTimeView = tvCountDown;
                JJRecordUtils.stopRecord();

                setopRecord(false);
            }
        }

    }

    /**
     * Ends one recording attempt. It resets the countdown and removes queued ticks before anything
     * else, so no stale tick can restart the loop. Then it branches on whether a recorder is
     * active and on how loud the voice was.
     */
    private static void setopRecord(boolean showToast) {
        seconds = 3000;
        startTime = 0;
        handle.removeMessages(WHAT_TIME);
        // No active recorder, for example when the finger lifts after the countdown has already
        // stopped it. Only the recording dialog is closed.
        if (JJRecordUtils == null) {
            if (JJYYDialog != null) {
                JJYYDialog.dismiss();
            }
        } else {

            JJRecordUtils.stopRecord();
            // Voice info is read after the recorder stops. null means nothing usable was captured.
            VoiceInfoDomain voiceInfo = JJRecordUtils.getVoiceInfo();
            // Cleared before any result handling.
            JJRecordUtils = null;
            if (voiceInfo == null) {
                // The toast appears only when the user released the button. The label goes back to
                // "03:00" so the user can hold the button again in the same dialog.
                if (showToast) {
                    JJYYContext.showToast("尖叫时间太短了...");
                }
                if (tempTimeView != null) {
                    tempTimeView.setText("03:00");
                }
            } else {
                // The loudest decibel reading decides the outcome. For example, 65 opens the retry
                // dialog showing "65", while 85 goes on to the claim request with JJPoints set to
                // 85.
                final int heightestDb = voiceInfo.hightestDb;
                if (heightestDb < 80) {
                    //再来一次
                    getJJAgainDialog(JJYYContext, JJRedPackResult, heightestDb + "");
                    // The retry dialog is shown first, then the recording dialog is closed.
                    JJYYDialog.dismiss();

                } else {
                    //领取成功
                    if (JJRedPackResult != null) {
                        // Before the claim request, the recording dialog closes and the activity's
                        // showDialog is called. DismissDialog undoes it in both callbacks.
                        if (JJYYDialog != null) {
                            JJYYDialog.dismiss();
                        }
                        if (JJYYContext != null) {
                            JJYYContext.showDialog();
                        }

                        // Claim parameters for a scream packet: the ticket from the details
                        // request, an empty answer, not anonymous, type "3", and the decibel
                        // reading as JJPoints. Sign is computed from the map after the other
                        // entries are in place, so it must stay the last one added.
                        Map<String, Object> params = new HashMap<>();
                        params.put("Ticket", JJRedPackResult.Ticket);
                        params.put("AnswerContent", "");
                        params.put("IsAnonymous", false);
                        params.put("RedPacketType", "3");
                        params.put("JJPoints", heightestDb);
                        params.put("Sign", MyViewTool.getSign(params));
                        // The callback reads JJYYContext and JJRedPackResult from the static
                        // fields when it runs, not when the request was made.
                        JJYYContext.request(PathHttpApi.API_REDSQUARE_RECEIVE, true, params, new INoHttpCallBack<ReceiveRedPackDomain>() {
                            @Override
                            public void successCallBack(int what, ReceiveRedPackDomain result) {
                                if (JJYYContext != null) {
                                    JJYYContext.DismissDialog();
                                }
                                if (result != null) {
                                    // Only a claim that won something sends the recorded voice and
                                    // a random thanks text to the sender over instant messaging.
                                    if (result.GetAmount > 0) {
                                        TIMMessageTool.getInstance().sendIMVoiceById(voiceInfo, JJRedPackResult.UserInfoId + "");
                                        TIMMessageTool.getInstance().sendTextIMById(MyViewTool.getRandomThanks(), JJRedPackResult.UserInfoId);
                                    }
                                }

                                // Only shown when a result was parsed. successGetReadPack reads
                                // result.CurrencyType directly.
                                if (result != null) {
                                    successGetReadPack(JJYYContext, heightestDb + "", result);
                                }
                            }

                            @Override
                            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                                if (JJYYContext != null) {
                                    JJYYContext.DismissDialog();
                                }
                            }
                        }, ReceiveRedPackDomain.class);

                    }
                }
            }
        }
    }

    /**
     * 尖叫红包领取成功
     */
    private static AlertDialog successGetReadPack(final BaseFragmentActivity context, String fenbei, final ReceiveRedPackDomain result) {
        // Shows the result of a successful scream claim. The amount and its unit come from the
        // receive response. The packet's source type, share data and sender are read from the
        // static JJRedPackResult, because the response carries none of them.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setBackgroundDrawableResource(android.R.color.transparent);
        view.setContentView(R.layout.dialog_receive_redpack);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_coin_right = (TextView) view.findViewById(R.id.tv_coin_right);
        TextView tv_coin_left = (TextView) view.findViewById(R.id.tv_coin_left);
        TextView tv_coin = (TextView) view.findViewById(R.id.tv_coin);
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        TextView tv_top_content = (TextView) view.findViewById(R.id.tv_top_content);
        // Same follow-up choice as in the already-claimed dialog, plus an analytics event when the
        // user invites friends.
        switch (JJRedPackResult.SourceType) {
            case 1:// 系统
                tv_btn.setText("邀请好友一起来抢");
                tv_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgentUtil.onEvent(context, "um_red_invite");

                        ShareTool.share(context, JJRedPackResult.Share, 124);
                        dialog.dismiss();

                    }
                });
                break;
            case 2://用户
                tv_btn.setText("领完红包，去说谢谢吧！");
                tv_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("chat_single", JJRedPackResult.UserInfoId);
                        IntentTool.startActivity(intent);
                        dialog.dismiss();

                    }
                });
                break;
            default:
                break;
        }
        // CurrencyType 1 shows a currency sign and the amount passed through FormatTool.fen2Yuan.
        // Any other type shows the raw count with a unit. In both cases, an amount of zero or less
        // replaces this dialog with the "too late" dialog.
        if (result.CurrencyType == 1) {
            if (result.GetAmount > 0) {
                tv_coin_left.setText("￥");
                tv_coin.setText("" + FormatTool.fen2Yuan(result.GetAmount));
            } else {
                // Dismissed before the finish listener below is attached, so closing it here does
                // not end the host activity. The replacement dialog attaches its own listener.
                dialog.dismiss();
                laterGetRedPack(context);
            }
        } else {
            if (result.GetAmount > 0) {
                tv_coin.setText("" + result.GetAmount);
                tv_coin_right.setText("个尖椒");

            } else {
                dialog.dismiss();
                laterGetRedPack(context);
            }
        }
        // The header quotes the decibel reading passed in as a string, for example "85".
        tv_top_content.setText("恭喜你，你的尖叫声达到了" + fenbei + "分贝，成功抢到了红包。");
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Closing the success dialog finishes the host activity.
        setDilogDismissFinish(dialog);
        return dialog;
    }

    /**
     * 来晚了一步无法再领
     */
    private static void laterGetRedPack(final BaseFragmentActivity context) {
        // The "someone else got it first" dialog, shown when a claim comes back with nothing. It
        // takes the avatar and the sender from the static JJRedPackResult, so it relies on a
        // scream packet having been loaded.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setBackgroundDrawableResource(android.R.color.transparent);
        view.setContentView(R.layout.dialog_makerpack);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        BitmapHelp.display(context, iv_head, MyViewTool.imagePath(JJRedPackResult.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As elsewhere, SourceType 1 is a system packet, and tapping its avatar does
                // nothing.
                if (JJRedPackResult.SourceType == 1) {
                    //是系统不能点击
                } else {
                    Intent intent = new Intent(context, OtherProfileActivity.class);
                    intent.putExtra("extra_id", JJRedPackResult.UserInfoId);
                    IntentTool.startActivity(intent);
                }
            }
        });
        tv_content.setText("你来晚了一步。最后一个红包刚刚被别人抢走了，下一次动作一定要快哦~o(TヘTo)");
        tv_btn.setText("继续找红包");
        // Closing the dialog ends the host activity.
        setDilogDismissFinish(dialog);
    }

    /**
     * 提问红包弹框
     */
    private static void getQuestMakerPack(BaseFragmentActivity context, MapRedPackDomain mapRedPackDomain) {
        // Same request shape as the scream flow, but against the question endpoint. The response
        // is still decoded as JJRedPackDomain.
        Map<String, Object> params = new HashMap<>();
        params.put("RedPacketId", mapRedPackDomain.RedPacketId);


        context.request(PathHttpApi.API_REDSQUARE_QUESTIONINFO, true, params, new INoHttpCallBack<JJRedPackDomain>() {
            @Override
            public void successCallBack(int what, JJRedPackDomain result) {
                getRequestPackDialog(context, result, mapRedPackDomain);

            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                finishTransparent();
            }
        }, JJRedPackDomain.class);


    }

    /**
     * Builds the question packet dialog. After the owner and profile checks, the conditions are
     * tested in this order and the first match wins: claimed, answered while the packet is still
     * in state 1, blacklisted, state 3, state 2, gender, video check, and finally the
     * ready-to-answer state. It returns null for the owner, for an incomplete profile and for an
     * empty ticket. The blacklisted, expired and video branches attach the finish-on-dismiss
     * listener.
     */
    private static AlertDialog getRequestPackDialog(BaseFragmentActivity context, JJRedPackDomain result, MapRedPackDomain mapRedPackDomain) {
        AlertDialog dialog = null;
        NewUserDomain userDomain = UserTool.getUser();

        // The owner opens the question packet's detail page and the host activity closes straight
        // away.
        if (userDomain.Id.equals(result.UserInfoId)) {
            //是自己
            Intent intent = new Intent(context, QuestionPacketDetailActivity.class);
            intent.putExtra("extra_id", result.RedPacketId);
            IntentTool.startActivity(intent);

            finishTransparent();

        } else {
            if (!UserTool.checkBaseInfoPass()) {
                // SourceType 0 is passed, so the avatar in the profile dialog always opens the
                // sender's profile.
                getNoBaseInfoDialog(context, mapRedPackDomain, 0);
            } else {
                dialog = new AlertDialog.Builder(context).create();
                dialog.show();
                Window view = dialog.getWindow();
                view.setBackgroundDrawableResource(android.R.color.transparent);
                view.setContentView(R.layout.dialog_maker_request_pack);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
                View iv_line = view.findViewById(R.id.iv_line);
                TextView tv_bottom_content = (TextView) view.findViewById(R.id.tv_bottom_content);
                TextView tv_top_content = (TextView) view.findViewById(R.id.tv_top_content);
                BitmapHelp.display(context, iv_head, MyViewTool.imagePath(result.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);
                // Unlike the scream dialog, this avatar opens the sender's profile without any
                // system-packet check.
                iv_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OtherProfileActivity.class);
                        intent.putExtra("extra_id", result.UserInfoId);
                        IntentTool.startActivity(intent);
                    }
                });

                // Final copy for the listeners, because dialog may be set to null in the
                // empty-ticket branch.
                final AlertDialog dialog1 = dialog;
                view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });
                tv_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });

                if (result.IsGet) {
                    // Comment is shown as the money amount the user won. The link to other answers
                    // appears only when AnswerCount is above zero, underlined in a link colour.
                    tv_content.setText("你已经回答过这个问题，且已经被对方采纳，获得了" + result.Comment + "元红包。");
                    if (result.AnswerCount > 0) {
                        tv_bottom_content.setText("看看别人的回答（" + result.AnswerCount + "）");
                        tv_bottom_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                        tv_bottom_content.getPaint().setAntiAlias(true);
                        tv_bottom_content.setTextColor(Color.parseColor("#91b8f7"));
                        tv_bottom_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                MobclickAgentUtil.onEvent(context, "um_red_otheranswer");

                                Intent intent = new Intent(context, QuestionPacketDetailActivity.class);
                                intent.putExtra("extra_id", result.RedPacketId);
                                IntentTool.startActivity(intent);
                            }
                        });
                    }
                    // The thanks button logs an analytics event, then opens a chat with the asker.
                    tv_btn.setText("领完红包，说句谢谢哦~");
                    tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgentUtil.onEvent(context, "um_red_thanks");
                            gotoIM(result.UserInfoId);
                            dialog1.dismiss();
                        }
                    });


                } else if (result.IsAnswer && result.RedPacketState == 1) {
                    // The user has answered a packet that is still in state 1. The button opens a
                    // chat with the asker so the user can follow up on the answer.
                    tv_content.setText("提交回答成功，你可以选择继续进行深度沟通,增加获取红包的几率。");
                    if (result.AnswerCount > 0) {
                        tv_bottom_content.setText("看看别人的回答（" + result.AnswerCount + "）");
                        tv_bottom_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                        tv_bottom_content.getPaint().setAntiAlias(true);
                        tv_bottom_content.setTextColor(Color.parseColor("#91b8f7"));
                        tv_bottom_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, QuestionPacketDetailActivity.class);
                                intent.putExtra("extra_id", result.RedPacketId);
                                IntentTool.startActivity(intent);
                            }
                        });
                    }

                    tv_btn.setText("深度沟通");
                    tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoIM(result.UserInfoId);
                            dialog1.dismiss();
                        }
                    });


                } else if (result.IsBlack) {
                    //黑名单
                    tv_content.setText("你已被对方拉入黑名单，无法抢TA的红包。");
                    tv_btn.setText("继续找红包");
                    setDilogDismissFinish(dialog);

                } else if (result.RedPacketState == 3) {
                    //红包已抢完
                    tv_content.setText("红包已经派发给其他用户了。");
                    // Packet already awarded. INVISIBLE hides the button but keeps its space, so
                    // the layout doesn't shift, and the close icon is the only way out.
                    tv_btn.setVisibility(View.INVISIBLE);
                    if (result.AnswerCount > 0) {
                        tv_bottom_content.setText("看看别人的回答（" + result.AnswerCount + "）");
                        tv_bottom_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                        tv_bottom_content.getPaint().setAntiAlias(true);
                        tv_bottom_content.setTextColor(Color.parseColor("#91b8f7"));
                        tv_bottom_content.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, QuestionPacketDetailActivity.class);
                                intent.putExtra("extra_id", result.RedPacketId);
                                IntentTool.startActivity(intent);
                            }
                        });
                    }

                } else if (result.RedPacketState == 2) {
                    //红包过期
                    tv_content.setText("红包已过期，无法领取了！去找其它的红包吧！");
                    tv_btn.setText("继续找红包");
                    setDilogDismissFinish(dialog);

                } else if (!UserTool.checkSex(result.LimitGender)) {
                    //2.对不上性别（帅哥专属红包，妹子请站路旁看着美女领。美女专属红包，帅哥请站路旁看着帅哥领）
                    if (userDomain.Sex == 1) {

                        tv_content.setText("美女专属红包，帅哥请站路旁看着美女领。");
                    } else {
                        tv_content.setText("帅哥专属红包，美女请站路旁看着帅哥领。");

                    }
                    // Same "send a packet instead" offer as in the scream flow. No finish listener
                    // is attached on this branch.
                    tv_btn.setText("发个红包，涨涨人气");
                    tv_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            EventBus.getDefault().post(new EventMessage<>(MapPackFragment.class, "EVENT_SEND_PACK", "EVENT_SEND_PACK"));
                        }
                    });
                } else {

                    if (result.LimitVideo && !UserTool.checkVideoPass()) {
                        //4.没做视频认证
                        tv_content.setText("这个红包仅限完成了视频认证的用户领取");
                        tv_btn.setText("去认证");
                        tv_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                                IntentTool.startActivity(MineProfileActivity.class);
                            }
                        });
                        setDilogDismissFinish(dialog);
                    } else {
                        // The answer submission sends the Ticket, so an empty one ends the flow
                        // with an "expired" toast and a null return.
                        if (TextUtils.isEmpty(result.Ticket)) {
                            context.showToast("红包已过期...");
                            dialog.dismiss();
                            dialog = null;
                        } else {
                            // Comment fills the header and the question fills the body. With
                            // answers present, the divider and a grey count are shown, for example
                            // "已有3位作答…" for three answers. With none, the divider is hidden.
                            tv_top_content.setText(result.Comment + "");
                            tv_content.setText(result.QuestionContent);
                            iv_line.setVisibility(View.VISIBLE);
                            if (result.AnswerCount > 0) {
                                tv_bottom_content.setText("已有" + result.AnswerCount + "位作答，回答后可见答案。");
                                tv_bottom_content.setTextColor(Color.parseColor("#B0B3C1"));

                            } else {
                                iv_line.setVisibility(View.GONE);
                            }
                            tv_btn.setText("立即领取");
                            tv_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the answer editor, then closes this dialog. The host
                                    // activity stays open because no finish listener was attached.
                                    getEditRequestDailog(context, result);
                                    dialog1.dismiss();
                                }
                            });
                        }

                    }
                }
            }
        }
        return dialog;
    }

    /**
     * 提问红包弹框
     */
    private static AlertDialog getEditRequestDailog(BaseFragmentActivity context, JJRedPackDomain result) {
        // The answer editor. The anonymous toggle keeps its state in the view's tag. Submitting
        // requires at least ten characters and hands the text to getRequestHttp. The keyboard is
        // opened after a short delay and hidden on any dismissal.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setBackgroundDrawableResource(android.R.color.transparent);
        view.setContentView(R.layout.dialog_maker_request_edit_pack);
        //允许弹框内弹出软键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Asks for the keyboard to show when the dialog window gains focus. The delayed
        // showKeyboard call below covers the case where that request is not honoured.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        EditText et_content = (EditText) view.findViewById(R.id.et_content);
        View ll_anonymous = view.findViewById(R.id.ll_anonymous);
        ImageView iv_check_anonymous = (ImageView) view.findViewById(R.id.iv_check_anonymous);
        // The tag holds the anonymous flag. It starts as false, meaning the answer is not
        // anonymous.
        ll_anonymous.setTag(false);
        BitmapHelp.display(context, iv_head, MyViewTool.imagePath(result.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);

        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(MineProfileActivity.class);
                dialog.dismiss();
            }
        });

        ll_anonymous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag. The icon is chosen from the old value, so going from
                // false to true shows hb_hidename_s, and going back shows hb_hidename_f.
                boolean isAnonymous = (boolean) ll_anonymous.getTag();
                ll_anonymous.setTag(!isAnonymous);
                iv_check_anonymous.setImageResource(isAnonymous ? R.drawable.hb_hidename_f : R.drawable.hb_hidename_s);
            }
        });

        tv_content.setText(result.QuestionContent);
        et_content.requestFocus();
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // This listener replaces the one set on the same button earlier, so a tap submits the
        // answer.
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String str_content = et_content.getText().toString();
                // length() counts UTF-16 units. A nine-character answer gets the toast and the
                // dialog stays open for more typing.
                if (str_content.length() < 10) {
                    context.showToast("至少输入10个字");
                } else {

                    // The anonymous flag is read from the tag at submit time, so the last toggle
                    // wins.
                    getRequestHttp(context, (boolean) ll_anonymous.getTag(), str_content, result);
                    dialog.dismiss();
                }

            }
        });
        // The 500 ms delay gives the dialog window time to be attached and focused before
        // showSoftInput is called. The keyboard request has no effect on a view that does not yet
        // hold focus.
        UiUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(et_content);
            }
        }, 500);

        // Hides the keyboard however the dialog closes, whether by submit or by the close icon.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UiUtils.onHideInputSoftKeyboard(context);
            }
        });
        return dialog;
    }

    /**
     * Makes the field focusable, focuses it, then asks the input method to show. A null field is
     * ignored.
     */
    public static void showKeyboard(EditText editText) {
        if (editText != null) {
            //设置可获得焦点
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            //请求获得焦点
            editText.requestFocus();
            //调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        }
    }

    /**
     * 提问红包写答案
     */
    private static void getRequestHttp(BaseFragmentActivity context, boolean tag, String str_content, JJRedPackDomain jjPackDoamin) {
        // Submits an answer to a question packet. It uses the same receive endpoint as the scream
        // flow, with type "4", JJPoints 0, the user's text and the anonymous flag. Sign is added
        // last, after the fields it is computed from.
        Map<String, Object> params = new HashMap<>();
        params.put("Ticket", jjPackDoamin.Ticket);
        params.put("AnswerContent", str_content);
        params.put("IsAnonymous", tag);
        params.put("RedPacketType", "4");
        params.put("JJPoints", 0);
        params.put("Sign", MyViewTool.getSign(params));
        context.request(PathHttpApi.API_REDSQUARE_RECEIVE, true, params, new INoHttpCallBack<String>() {

            @Override
            public void successCallBack(int what, String result) {

                // Success opens the confirmation dialog. A failed request shows nothing here.
                successGetRequestReadPack(context, jjPackDoamin);
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, ReceiveRedPackDomain.class);
    }

    /**
     * 提交回答成功
     */
    private static void successGetRequestReadPack(final BaseFragmentActivity context, JJRedPackDomain result) {
        // Confirms a submitted answer and offers a chat with the asker, plus a link to the answer
        // list. It has no finish-on-dismiss listener, so the host activity stays open afterwards.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setBackgroundDrawableResource(android.R.color.transparent);
        view.setContentView(R.layout.dialog_maker_request_pack);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        View iv_line = view.findViewById(R.id.iv_line);
        TextView tv_bottom_content = (TextView) view.findViewById(R.id.tv_bottom_content);
        TextView tv_top_content = (TextView) view.findViewById(R.id.tv_top_content);
        BitmapHelp.display(context, iv_head, MyViewTool.imagePath(result.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoIM(result.UserInfoId);
                dialog.dismiss();
            }
        });

        // Adds the user's own answer to the count in the packet object passed in, without a new
        // request. For example, 2 becomes 3, so the link reads "看看别人的回答（3）".
        result.AnswerCount = result.AnswerCount + 1;
        tv_content.setText("提交回答成功，你可以选择继续进行深度沟通,增加获取红包的几率。");
        tv_btn.setText("深度沟通");
        tv_bottom_content.setText("看看别人的回答（" + result.AnswerCount + "）");
        tv_bottom_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_bottom_content.getPaint().setAntiAlias(true);
        tv_bottom_content.setTextColor(Color.parseColor("#91b8f7"));
        tv_bottom_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionPacketDetailActivity.class);
                intent.putExtra("extra_id", result.RedPacketId);
                IntentTool.startActivity(intent);
            }
        });


    }

    /**
     * Opens a one-to-one chat with the given user id. It uses the application-level context from
     * UiUtils, so callers need no activity.
     */
    public static void gotoIM(String UserInfoId) {
        Intent intent = new Intent(UiUtils.getContext(), ChatActivity.class);
        intent.putExtra("chat_single", UserInfoId);
        IntentTool.startActivity(intent);
    }

    /**
     * Tells the user to complete required profile fields before claiming. The button calls
     * UserTool.Complete, then dismisses. SourceType 1 keeps the avatar inert, and any other value
     * opens the sender's profile. The image and the sender come from the map marker's data,
     * because the details request may not hold them.
     */
    public static AlertDialog getNoBaseInfoDialog(BaseFragmentActivity context, MapRedPackDomain mapRedPackDomain, int SourceType) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window view = dialog.getWindow();
        view.setBackgroundDrawableResource(android.R.color.transparent);
        view.setContentView(R.layout.dialog_makerpack);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView iv_head = (ImageView) view.findViewById(R.id.iv_head);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        BitmapHelp.display(context, iv_head, MyViewTool.imagePath(mapRedPackDomain.HeadImg, "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.hendpic, true);

        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTool.Complete();
                dialog.dismiss();
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SourceType == 1) {
                    //是系统不能点击
                } else {
                    Intent in = new Intent(UiUtils.getContext(), OtherProfileActivity.class);
                    in.putExtra("extra_id", mapRedPackDomain.UserInfoId);
                    IntentTool.startActivity(in);
                }
            }
        });
        // \r\n splits the message over two lines.
        tv_content.setText("你需要完善必填资料\r\n才能领取红包哦!");
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Replaces any dismiss listener the dialog already had, since a Dialog holds only one. After
     * this call, every way of closing the dialog posts the finish event to the host activity.
     */
    public static void setDilogDismissFinish(AlertDialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishTransparent();
            }
        });
    }

}
