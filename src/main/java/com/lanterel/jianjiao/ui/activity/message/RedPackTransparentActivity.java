/*
 * Runs a scream-to-claim red packet dialog. On start it asks the server for the packet's state and
 * shows one of several panels through setPackView. The receiver holds the record button for up to
 * three seconds while MyRunnable, posted on the handler, counts down. The highest decibel of that
 * recording is checked against the global JJPoints threshold, and only a passing score triggers
 * the claim request. A successful claim sends the recording to the other user as a voice message.
 * recordUtils, voiceDb, seconds, startTime, myRunnable and btnAction are shared across the touch
 * handler, the ticks and the network callbacks.
 */
package com.lanterel.jianjiao.ui.activity.message;

import android.Manifest;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.RecordUtils;
import com.lanterel.jianjiao.domain.custommessage.IMJJRedPack;
import com.lanterel.jianjiao.domain.message.VRedState;
import com.lanterel.jianjiao.domain.message.VoiceInfoDomain;
import com.lanterel.jianjiao.domain.user.VMessageUserInfo;
import com.lanterel.jianjiao.tencentim.utils.TIMMessageTool;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.yanzhenjie.permission.AndPermission;

import org.xutils.view.annotation.ViewInject;

public class RedPackTransparentActivity extends BaseFragmentActivity {
    @ViewInject(R.id.iv_close)
    ImageView               iv_close;
    @ViewInject(R.id.rl_main)
    RelativeLayout          rl_main;
    @ViewInject(R.id.rl_bg)
    RelativeLayout          rl_bg;
    @ViewInject(R.id.ll_second)
    LinearLayout            ll_second;
    @ViewInject(R.id.tv_content)
    TextView                tv_content;
    @ViewInject(R.id.tv_second)
    TextView                tv_second;
    @ViewInject(R.id.iv_record)
    ImageView               iv_record;
    @ViewInject(R.id.tv_btn)
    TextView                tv_btn;
    @ViewInject(R.id.iv_logo)
    ImageView               iv_logo;
    @ViewInject(R.id.rl_getted)
    RelativeLayout          rl_getted;
    @ViewInject(R.id.ll_thank)
    LinearLayout            ll_thank;
    @ViewInject(R.id.tv_money)
    TextView                tv_money;
    @ViewInject(R.id.tv_get)
    TextView                tv_get;
    @ViewInject(R.id.tv_wait)
    TextView                tv_wait;
    private IMJJRedPack     jjRedPack;
    private VMessageUserInfo userInfo;
    private RecordUtils recordUtils;
    /**
     * What tv_btn does when tapped: 0 closes the activity, 1 returns to the recording panel.
     */
    private int btnAction;
    /**
     * Highest decibel of the last finished recording; it is shown in the result text and sent to
     * the server as JJPoints.
     */
    private int             voiceDb              = 0;
    /**
     * Delay in milliseconds between countdown ticks.
     */
    private            long              refreshTime = 10;    //时间刷新
    /**
     * SystemClock.uptimeMillis() taken when recording starts; each tick measures the remaining
     * time from it.
     */
    long    startTime;
    /**
     * Remaining recording time in milliseconds, not seconds; it is reset to 3000 whenever a
     * recording ends or the recording panel is shown.
     */
    private long    seconds      = 3000;              //总共3秒
    /**
     * The tick currently scheduled; null means no countdown is running, and ticks only reschedule
     * themselves while it is non-null.
     */
    MyRunnable myRunnable;
    /**
     * Created with the activity, so ticks run on the thread that built it; onDestroy clears
     * everything still queued on it.
     */
    private final Handler handler = new Handler();

    @Override
    protected boolean intentData() {
        // Both extras are required; if either is missing the activity closes and returns false.
        jjRedPack= (IMJJRedPack) preIntent.getSerializableExtra("extra_flag");
        userInfo = (VMessageUserInfo) preIntent.getSerializableExtra("extra_id");
        if (jjRedPack == null || userInfo == null){
            finish();
            return false;
        }
        LogHelper.e("----------");
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_redpack_transparentt);
    }

    @Override
    protected void initUI() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Setting even a null listener makes the card clickable, so taps on it are consumed and
        // don't reach rl_bg, which would close the dialog.
        rl_main.setOnClickListener(null);
        rl_getted.setOnClickListener(null);
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // btnAction is set by the panel last shown, so the same button either dismisses
                // the expired notice or starts another try.
                switch (btnAction){
                    case 0:
                        finish();
                        break;
                    case 1:
                        setPackView(1);
                        break;
                }
            }
        });
        // The listener always returns true to keep the gesture; when permission is missing it only
        // triggers the request and the press is ignored.
        iv_record.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (checkPermission()){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            LogHelper.e("ACTION_DOWN");
                            if (recordUtils==null){
                                recordUtils = new RecordUtils();
                            }
                            // A new recording starts only when the recorder reports status 2,
                            // which this code treats as idle; a fresh RecordUtils is made per
                            // attempt, so getVoiceInfo later reads this recording.
                            if (recordUtils.getRecordStatu() == 2) {
                                iv_record.setBackgroundResource(R.drawable.user_voice_hover);
                                recordUtils = new RecordUtils();
                                recordUtils.startRecord();
                                startTime = SystemClock.uptimeMillis();
                                myRunnable = new MyRunnable();
                                // The first tick runs after refreshTime; each later tick is
                                // scheduled by the one before.
                                handler.postDelayed(myRunnable, refreshTime);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            LogHelper.e("ACTION_UP");
                            // Releasing before the three seconds run out ends the recording early;
                            // if the recorder is already idle, a tick has already stopped it.
                            if (recordUtils.getRecordStatu() != 2){
                                recordStop();
                            }
                            break;
                    }
                }
                return true;
            }
        });
        loadInitData();
    }
    /**
     * Cancels the countdown first so no tick calls back in while the recording is checked; an idle
     * recorder is only stopped, while a finished one is judged.
     */
    private void recordStop(){
        seconds = 3000;
        if (myRunnable != null){
            handler.removeCallbacks(myRunnable);
            myRunnable = null;
        }
        if (recordUtils.getRecordStatu() == 2) {
            recordUtils.stopRecord();
        }else{
            recordUtils.stopRecord();
            iv_record.setBackgroundResource(R.drawable.user_voicebl);
            VoiceInfoDomain voiceInfoDomain = recordUtils.getVoiceInfo();
            // Recordings shorter than 1000 ms, or with no info, are rejected and the user is sent
            // back to the recording panel.
            if (voiceInfoDomain==null||voiceInfoDomain.duration < 1000){
                showToast("录音时间太短，请重新录音");
                setPackView(1);
                return;
            }
            getvoiceDb();
        }
    }
    private void getvoiceDb(){
        // A value of -1 from getHightestDB is treated like a recording that is too short.
        voiceDb = recordUtils.getHightestDB();
        if (voiceDb==-1){
            showToast("录音时间太短，请重新录音");
            setPackView(1);
            return;
        }
        // The threshold comes from the global settings string. With a threshold of 80, a score of
        // 72 shows the retry panel with btnAction 1, and a score of 80 or more goes on to the
        // claim request.
        if (voiceDb < Long.parseLong(MyViewTool.getGlobalSettings().JJPoints) ){
            // -1 matches no case, so setPackView only hides everything and this branch builds the
            // failure panel itself.
            setPackView(-1);
            rl_main.setVisibility(View.VISIBLE);
            rl_getted.setVisibility(View.GONE);
            tv_btn.setVisibility(View.VISIBLE);
            iv_logo.setVisibility(View.VISIBLE);
            iv_record.setVisibility(View.VISIBLE);
            tv_btn.setText("再次尖叫");
            tv_content.setText("很遗憾，你的声音只有"+voiceDb+"分贝，再来一次，大声尖叫吧");
            tv_content.setVisibility(View.VISIBLE);
            iv_record.setVisibility(View.GONE);
            btnAction = 1;
        }else{
            getRedpack();
        }
    }

    /**
     * Each tick recomputes the remaining time. It stops the recording once the recorder leaves
     * status 1 or the time runs out, otherwise it queues the next tick.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            seconds = 3000 - (SystemClock.uptimeMillis() - startTime);
            if (recordUtils.getRecordStatu() != 1 || seconds <= 0){
                recordStop();
            } else {
                // recordStop clears myRunnable, so this check keeps a stopped countdown from being
                // rescheduled.
                if (myRunnable!=null){
                    handler.postDelayed(myRunnable, refreshTime);
                }
            }
            RedPackTransparentActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // seconds is in milliseconds: dt is in hundredths, sec is whole seconds and
                    // mil is the hundredths left over. For 2050 ms, dt is 205, sec is 2 and mil is
                    // 5, giving "02:05".
                    long dt = seconds / 10;
                    long sec = dt / 100;
                    long mil = dt % 100;
                    // Pads the hundredths to two digits, so 5 shows as "05".
                    if (mil < 10){
                        tv_second.setText("0"+sec+":0" + mil );
                    }else
                        tv_second.setText("0"+sec+":" + mil);
                }
            });
            LogHelper.e("倒计时：" + seconds);
        }
    }
    private boolean checkPermission() {
        // Both recording and storage permission are needed; when either is missing the request is
        // sent with code 100 and false is returned, so the user has to press again after granting.
        if (!AndPermission.hasPermission(this,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .send();
            return false;
        }
        return true;
    }
    /**
     * Resets the dialog by hiding every panel and setting the countdown text to "03:00", then
     * shows the panel for statu. Each local state (1, 2, 3) shares a case with a claim error code
     * (23103, 23101, 23102), so server states and claim errors reuse the same panels; other values
     * leave everything hidden.
     */
    private void setPackView(int statu){
        rl_main.setVisibility(View.INVISIBLE);
        ll_second.setVisibility(View.INVISIBLE);
        iv_logo.setVisibility(View.INVISIBLE);
        tv_content.setVisibility(View.INVISIBLE);
        iv_record.setVisibility(View.INVISIBLE);
        tv_btn.setVisibility(View.INVISIBLE);
        rl_getted.setVisibility(View.GONE);
        tv_get.setVisibility(View.INVISIBLE);
        tv_wait.setVisibility(View.INVISIBLE);
        tv_money.setVisibility(View.INVISIBLE);
        ll_thank.setVisibility(View.INVISIBLE);
        tv_second.setText("03:00");
        switch (statu){
            case 1:
            case 23103:
                // Only the packet's receiver gets the recording panel; any other viewer, such as
                // the sender, sees that the packet is waiting to be claimed.
                if (UserTool.getUser().Id.equals(jjRedPack.PackReceveUserId)){
                    //显示待尖叫红包
                    rl_main.setVisibility(View.VISIBLE);
                    ll_second.setVisibility(View.VISIBLE);
                    tv_btn.setVisibility(View.GONE);
                    tv_content.setVisibility(View.VISIBLE);
                    iv_record.setVisibility(View.VISIBLE);
                    tv_content.setText("对着话筒，3秒内，尖叫分贝达到" + MyViewTool.getGlobalSettings().JJPoints + "，即可轻松领取");
                    seconds = 3000L;
                    iv_record.setBackgroundResource(R.drawable.user_voicebl);
                }else{
                    //显示等待对方领取界面
                    rl_getted.setVisibility(View.VISIBLE);
                    tv_money.setVisibility(View.VISIBLE);
                    tv_money.setText(FormatTool.fen2Yuan(jjRedPack.Money));
                    tv_wait.setVisibility(View.VISIBLE);
                    tv_wait.setText("等待对方领取");
                }
                break;
            case 2:
            case 23101:
                //显示已经过期的提示
                rl_main.setVisibility(View.VISIBLE);
                rl_getted.setVisibility(View.GONE);
                tv_btn.setVisibility(View.VISIBLE);
                iv_logo.setVisibility(View.VISIBLE);
                tv_btn.setText("我知道了");
                tv_content.setText("红包超过7天未领取，已过期，无法领取");
                tv_content.setVisibility(View.VISIBLE);
                btnAction = 0;
                break;
            case 3:
            case 23102:
                // The receiver sees their own claimed amount, while anyone else sees that the
                // packet was already taken.
                if (UserTool.getUser().Id.equals(jjRedPack.PackReceveUserId)){
                    //显示抢到的红包界面
                    rl_getted.setVisibility(View.VISIBLE);
                    tv_btn.setVisibility(View.GONE);
                    tv_get.setText("你已经抢过这个红包，并且成功抢到了");
                    tv_get.setVisibility(View.VISIBLE);
                    tv_money.setText(FormatTool.fen2Yuan(jjRedPack.Money));
                    tv_money.setVisibility(View.VISIBLE);
                    ll_thank.setVisibility(View.VISIBLE);
                }else{
                    //显示对方已领取界面
                    rl_getted.setVisibility(View.VISIBLE);
                    tv_money.setVisibility(View.VISIBLE);
                    tv_money.setText(FormatTool.fen2Yuan(jjRedPack.Money));
                    tv_wait.setVisibility(View.VISIBLE);
                    tv_wait.setText("对方已领取");
                }
                break;
        }
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {
        // Fetches the packet state by RedPacketId with a progress indicator shown; a null result
        // or an error closes the dialog.
        mParamsMap.clear();
        mParamsMap.put("RedPacketId",jjRedPack.RedId);
        setLoadProgerss(true);
        request(PathHttpApi.API_IM_PACK_STATU, false, mParamsMap, new INoHttpCallBack<VRedState>() {
            @Override
            public void successCallBack(int what, VRedState result) {
                setProgerssDismiss();
                if (result == null){
                    showToast("红包出错");
                    finish();
                }else{
                    // For states 1 and 3, setPackView then overwrites this text with the amount
                    // carried in the intent's packet.
                    tv_money.setText(FormatTool.fen2Yuan(result.Money));
                    setPackView(result.RedPacketState);
                }
            }

            @Override
            public void errorCallBack(int errorCode,int what, HttpResultDomain obj) {
                showToast(obj.Status+"");
                setProgerssDismiss();
                finish();
            }
        }, VRedState.class);
    }
    /**
     * Sends the measured decibel as JJPoints together with the packet id; it is only called once
     * voiceDb has passed the local threshold.
     */
    private void getRedpack(){
        mParamsMap.clear();
        mParamsMap.put("RedPacketId",jjRedPack.RedId);
        mParamsMap.put("JJPoints",voiceDb);
        setLoadProgerss(true);
        request(PathHttpApi.API_GET_REDPACK, false, mParamsMap, new INoHttpCallBack<VRedState>() {
            @Override
            public void successCallBack(int what, VRedState result) {
                setProgerssDismiss();
                if (result == null){
                    showToast("红包出错");
                    finish();
                }else{
                    // Hides everything first, then builds the success panel from voiceDb and the
                    // packet amount.
                    setPackView(-1);
                    rl_getted.setVisibility(View.VISIBLE);
                    tv_get.setText("恭喜你，你的尖叫声达到了"+voiceDb+"分贝，" +
                            "成功抢到了红包");
                    tv_get.setVisibility(View.VISIBLE);
                    tv_money.setText(FormatTool.fen2Yuan(jjRedPack.Money));
                    tv_money.setVisibility(View.VISIBLE);
                    ll_thank.setVisibility(View.VISIBLE);
                    //发送尖叫录音消息
                    VoiceInfoDomain voiceInfoDomain = recordUtils.getVoiceInfo();
                    voiceInfoDomain.sendText = "你已领取了对方的红包";
                    TIMMessageTool.getInstance().sendIMVoiceById(voiceInfoDomain,userInfo.UserInfoId);
                }
            }

            @Override
            public void errorCallBack(int errorCode,int what, HttpResultDomain obj) {
                setProgerssDismiss();
                // 23100 means the packet doesn't exist and closes the dialog. Other codes go to
                // setPackView, so 23101 to 23103 show the expired, claimed or pending panel, and
                // any other code leaves all panels hidden.
                switch (errorCode){
                    case 23100:
                        showToast("红包不存在");
                        finish();
                        break;
                    default:
                        tv_second.setText("03:00");
                        setPackView(errorCode);
                        break;
                }
            }
        }, VRedState.class);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks so none of them touches views or the recorder after the
        // activity is gone.
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }
}
