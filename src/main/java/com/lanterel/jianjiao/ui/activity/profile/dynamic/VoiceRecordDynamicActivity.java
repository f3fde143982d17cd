/*
 * Records a voice clip of at most 30 seconds by press-and-hold, lets the user play it back or
 * record again, and then hands the file path and a duration suffix to PublicDynamicActivity over
 * the event bus. One touch listener on iv_action drives everything from the voiceStatu field:
 * state 1 records, state 2 plays and state 3 stops playback. A Handler ticking every 10 ms
 * refreshes the time label while recording or playing, and it ends the recording once the
 * 30-second cap is reached. When an existing voice is passed in, it is downloaded, its duration is
 * read in getEventMessage, and the screen starts in the recorded state.
 */
package com.lanterel.jianjiao.ui.activity.profile.dynamic;

import android.Manifest;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.DownloadManager;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.oss.PutObjectSamples;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.xutils.view.annotation.ViewInject;

/**
 * 语音签名
 */
public class VoiceRecordDynamicActivity extends BaseFragmentActivity{
    /**
     * Intent key for an existing voice name or URL; signRest reads the duration from its trailing
     * "_ss_hh" part.
     */
    public static final String EXTRA_VOICE = "extra_voice";
    public static final String EXTRA_MD5 = "md5";
    private String voiceSign;
    private String md5 = null;
    @ViewInject(R.id.ll_nosign)
    LinearLayout ll_nosign;//没有语音签名,内容为“录音”按钮
    @ViewInject(R.id.iv_action)
    ImageView iv_action;//录音按钮
    @ViewInject(R.id.tv_action)
    TextView tv_action;//录音按钮描述
    @ViewInject(R.id.ll_record)
    LinearLayout ll_record;
    @ViewInject(R.id.ll_recordag)
    LinearLayout ll_recordag;//重新录制
    @ViewInject(R.id.ll_recordok)
    LinearLayout ll_recordok;//确定
    @ViewInject(R.id.iv_anim)
    ImageView iv_anim;//声音动画
    @ViewInject(R.id.tv_updelete)
    TextView tv_updelete;//删除
    @ViewInject(R.id.tv_time)
    TextView tv_time;//显示时间
    @ViewInject(R.id.tv_voice_maxlength)
    TextView tv_voice_maxlength;
    @ViewInject(R.id.tv_tips)
    TextView tv_tips;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    /**
     * Non-null only while a recording is running; recordOver and deleteLocalVoice test it to
     * decide whether there is anything to stop.
     */
    private MediaRecorder mRecorder = null;
    /**
     * Set when the finger slides up during a recording; the next ACTION_UP then discards the clip
     * instead of keeping it.
     */
    private boolean voiceCancle = false;
    /**
     * True from the ACTION_DOWN that starts a recording until the matching ACTION_UP.
     */
    private boolean press_recording = false;
    /**
     * Message code for the recording tick that updates the elapsed time.
     */
    private static final int msgWhat = 0x1001;
    /**
     * Message code for the playback tick that shows the player position.
     */
    private static final int voiceWhat = 0x1002;
    long startTime;
    long endTime;
    long voiceProgressPlay = 0;
    /**
     * Length of the current clip in milliseconds, measured while recording or read from the
     * downloaded file.
     */
    long voiceLong;
    /**
     * Raw screen Y of the finger at press time, compared against later move events to detect a
     * slide up.
     */
    int y = 0;
    private static final int refreshTime = 10;
    Animation animation;
    MediaPlayer mediaPlayer;
    File file;
    /**
     * Set to 0 by allReset and then immediately overwritten by each caller with 1, 2 or 3.
     */
    private int voiceStatu;//1为无录音状态 2为录音完成状态 3 为播放状态
    /**
     * Cleared by deleteLocalVoice so that the pending recording tick ends its chain instead of
     * posting again.
     */
    boolean record = true;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgWhat:
                    // Acts only when no other msgWhat is queued, so a duplicate post cannot start
                    // a second tick chain.
                    if (!hasMessages(msgWhat)) {
                        // A discarded recording stops the loop here, and the flag is set back to
                        // true for the next recording.
                        if(!record){
                            record = true;
                            break;
                        }
                        if (mRecorder != null) {
                            endTime = System.currentTimeMillis();
                            voiceLong = (endTime - startTime);
                            tv_time.setText(formateVoiceTime());
                            // Caps the clip at 30 s: at 29999 ms or more the label is pinned and
                            // the recorder stops without waiting for the finger to lift.
                            if (voiceLong >= 29999) {
                                tv_time.setText("30:00");
                                recordOver();
                            } else {
                                handler.sendEmptyMessageDelayed(msgWhat, refreshTime);
                            }
                        }
                    }
                    break;
                case voiceWhat:
                    if (voiceProgressPlay > voiceLong) {
                        tv_time.setText(tempTimeStr);
                         handler.removeMessages(voiceWhat);
                    } else {
                        // While playing, the label shows the player position; for example, 5234 ms
                        // is shown as "05:23".
                        tv_time.setText(formateVoiceTime(mediaPlayer.getCurrentPosition()));
                    }
                    // The tick posts itself every 10 ms until stopVoice removes voiceWhat.
                    handler.sendEmptyMessageDelayed(voiceWhat, refreshTime);
                    break;
            }
        }
    };
    String tempTimeStr = "";
    private float tempTime = 0.0f;
 
    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        if("extra_flag".equals(message.method)){
            DismissDialog();
            file = (File) message.obj;
            LogHelper.e("file  start--->" + file.getAbsoluteFile());
            if(file.exists()){
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                    mediaPlayer.prepare();
                    voiceLong = mediaPlayer.getDuration();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }catch (Exception e1) {
                    e1.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    protected boolean intentData() {
        // Both values may be null; initUI and loadInitData treat an empty voiceSign as "nothing
        // recorded yet".
        voiceSign = preIntent.getStringExtra(EXTRA_VOICE);
        md5 = preIntent.getStringExtra(EXTRA_MD5);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_voicerecord);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "发布语音动态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });
        tv_tips.setVisibility(View.GONE);
        tv_voice_maxlength.setText("可录制最长30秒录音");
        initAnim();
        // With no existing voice the screen starts in the record state (1), otherwise in the play
        // state (2).
        if (TextUtils.isEmpty(voiceSign)) {
            nosignReset();
        } else {
           signRest();
        }
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCommHelper.getTwoBtnDialog(ct, "提示","是否删除当前语音签名？", true, "删除", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty value tells submitUrl to clear the stored voice on the server.
                        submitUrl("");
                    }
                }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
            }
        });
        ll_recordag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_time.setText("00:00");
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        stopVoice();
                    }
                }
                // voiceSign is cleared just before it is tested, so the first branch always runs.
                voiceSign = null;
                if (TextUtils.isEmpty(voiceSign)) {
                    // Stops any running recording and drops the reference to the file before
                    // showing the record button again.
                    deleteLocalVoice();
                    nosignReset();
                } else {
                    nosignReset();
                }
            }
        });
        ll_recordok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        stopVoice();
                    }
                }
                // Turns the shown time into a name suffix, for example "05:23" becomes "_05_23",
                // the same form signRest parses back.
                String strTimeTemp = "_" + tv_time.getText().toString().replace(":", "_");
                HashMap<String,Object> hashMap = new HashMap<String,Object>();
                hashMap.put("path", file.getAbsolutePath());
                hashMap.put("time", strTimeTemp);
                // PublicDynamicActivity receives the file path and duration suffix under "Voice";
                // this screen then closes.
                sendEventBus(new EventMessage<>(PublicDynamicActivity.class,"Voice",hashMap));
                finish();
                if (TextUtils.isEmpty(voiceSign)) {
                }
            }
        });
        iv_action.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Without both microphone and storage permission, any touch only requests them and
                // is consumed, so no recording starts.
                if(!AndPermission.hasPermission(VoiceRecordDynamicActivity.this, Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    AndPermission.with(VoiceRecordDynamicActivity.this)
                            .requestCode(100)
                            .permission(Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .send();
                    return true;
                }
                // Cleared on every event; only ACTION_UP and the recording tick set a real end
                // time, which recordOver uses for its too-short check.
                endTime = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        switch (voiceStatu) {
                            case 1:
                                // Recording starts only from the empty state; in the recorded
                                // state a press does nothing until it is released.
                                y = (int) event.getRawY();
                                iv_action.setBackgroundResource(R.drawable.user_voice_press);
                                startTime = System.currentTimeMillis();
                                press_recording = true;
                                startRecord();
                                break;
                            case 2:
                                break;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A slide-up cancel stops the recorder and deletes the file that was just
                        // being written.
                        if (voiceCancle) {
                            deleteLocalVoice();
                        } else {
                            voiceCancle = false;
                            if (press_recording) {
                                press_recording = false;
                                // When the 30 s tick has already stopped the recording, voiceLong
                                // is above 29999 and this stop is skipped.
                                if (voiceLong <= 29999) {
                                    endTime = System.currentTimeMillis();
                                    recordOver();
                                }
                            } else {
                                // Without an active press-recording, the release acts on the
                                // current state: 2 starts playback and 3 stops it.
                                switch (voiceStatu) {
                                    case 1:
                                        endTime = System.currentTimeMillis();
                                        voiceCancle = false;
                                        press_recording = false;
                                        recordOver();
                                        break;
                                    case 2:
                                        LogHelper.e("file  play--->" + file.getAbsoluteFile());
                                        playVoice();
                                        break;
                                    case 3:
                                        stopVoice();
                                        break;
                                }
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Screen Y grows downward, so y - ey is positive when the finger has moved
                        // up from where the press began.
                        int ey = (int) event.getRawY();
                        // 手指上滑超过 50 像素即视为取消录音
                        if (y - ey > 50) {
                            tv_updelete.setText("松开删除");
                            voiceCancle = true;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:

                        break;
                }
                return true;
            }
        });
        loadInitData();
    }

    private void initAnim() {
        // The voice_play animation is run with a linear interpolator so that the sound-wave image
        // moves at an even rate.
        animation = AnimationUtils.loadAnimation(this, R.anim.voice_play);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tells PublicDynamicActivity that this screen was left without choosing a clip, and
        // releases the player if it is playing.
        sendEventBus(new EventMessage<>(PublicDynamicActivity.class,"event_finish","event_finish"));
        if(voiceStatu==3){
            stopVoice();
            finish();
        }else{
            finish();
        }
    }

    /**
     * Formats voiceLong as seconds and hundredths; for example, 12007 ms becomes "12:00". Anything
     * above 29999 ms is shown as "30:00".
     */
    private String formateVoiceTime() {
        String sec = "";
        if (voiceLong / 1000 < 10) {
            sec = "0" + voiceLong / 1000;
        } else {
            sec = "" + voiceLong / 1000;
        }
        String mill = "";
        if (voiceLong / 10 % 100 > 9) {
            mill = "" + voiceLong / 10 % 100;
        } else {
            mill = "0" + voiceLong / 10 % 100;
        }
        return voiceLong > 29999 ? "30:00" : sec + ":" + mill;
    }

    /**
     * Same format as the method above, for any length, without the 30 s cap.
     */
    private String formateVoiceTime(long voiceLength) {
        String sec = "";
        if (voiceLength / 1000 < 10) {
            sec = "0" + voiceLength / 1000;
        } else {
            sec = "" + voiceLength / 1000;
        }
        String mill = "";
        if (voiceLength / 10 % 100 > 9) {
            mill = "" + voiceLength / 10 % 100;
        } else {
            mill = "0" + voiceLength / 10 % 100;
        }
        return sec + ":" + mill;
    }

    private void playVoice() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // A missing file leaves the state unchanged, and the freshly created player is kept for
        // the next attempt.
        if (file.exists() && file != null) {
            String playPath = file.getAbsolutePath();
            try {
                mediaPlayer.setDataSource(playPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                if (animation == null) {
                    initAnim();
                }
                handler.sendEmptyMessage(voiceWhat);
                iv_anim.startAnimation(animation);
                voiceStatu = 3;
                iv_action.setBackgroundResource(R.drawable.icon_video_stop);
                tv_action.setText("停止播放");
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        // A zero voiceLong means the length was never measured, so the time parsed
                        // from the voice name is shown instead.
                        if(voiceLong==0){
                            tv_time.setText(tempTimeStr);
                        }else{
                            tv_time.setText(formateVoiceTime());
                        }
                        stopVoice();
                    }
                });
            } catch (Exception e) {
                // Any setup failure goes through stopVoice, which releases the player and returns
                // the screen to state 2.
                stopVoice();
            }
        } else {
            return;
        }
    }

    /**
     * A released MediaPlayer cannot be reused, so it is nulled here and playVoice builds a new one
     * for each playback.
     */
    public void stopVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (animation != null) {
            if (animation.hasStarted()) {
                iv_anim.clearAnimation();
            }
        }
        handler.removeMessages(voiceWhat);
        iv_action.setBackgroundResource(R.drawable.play_voice_sign);
        tv_action.setText("播放录音");
        voiceStatu = 2;
    }

    /**
     * Discards the current clip and shows the record button. The file is deleted only when a
     * recorder was running, that is, for a clip still being written. A previously recorded or
     * downloaded file is only dropped from the field.
     */
    private void deleteLocalVoice() {
        nosignReset();
        voiceCancle = false;
        voiceCancle = false;
        // The recording tick sees this flag, stops posting and sets it back to true.
        record =false;
        if (animation != null) {
            if (animation.hasStarted()) {
                iv_anim.clearAnimation();
            }
        }
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            } catch (Exception e) {
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
            }
            if (file != null && file.exists()) {
                file.delete();
            }
        }
        file = null;
    }

    /**
     * Ends a recording and switches the screen to state 2; it does nothing when no recorder is
     * running, so the tick, ACTION_UP and onDestroy may all call it. A clip under 1000 ms (for
     * example a start at t and an end at t+600) is deleted and the screen is reset to state 1.
     */
    private void recordOver() {
        if (mRecorder != null) {
            allReset(1);
            ll_record.setVisibility(View.VISIBLE);
            voiceStatu = 2;
            ll_recordok.setVisibility(View.VISIBLE);
            iv_action.setBackgroundResource(R.drawable.play_voice_sign);
            tv_action.setText("播放录音");
            if (voiceSign != null) {
                iv_right.setVisibility(View.VISIBLE);
            } else {
                iv_right.setVisibility(View.GONE);
            }
            if (animation != null) {
                if (animation.hasStarted()) {
                    iv_anim.clearAnimation();
                }
            }
            tv_time.setText(formateVoiceTime());
            iv_anim.setVisibility(View.VISIBLE);
            try {
                if (endTime - startTime < 1000) {
                    if (file.exists()) {
                        file.delete();
                    }
                    showToast("录音时间太短，请重新录音");
                    nosignReset();
                }
                // Stopping runs even for a clip that is too short, so the recorder is always
                // released.
                mRecorder.stop();// 停止刻录
                mRecorder.release();// 刻录完成一定要释放资源
                mRecorder = null;// 释放后赋为null，下次还可以使用
            } catch (Exception e) {
                e.printStackTrace();
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
            }
        }
    }

    /**
     * Checked again here because the touch listener is not the only way the state could change
     * before recording.
     */
    private void startRecord() {
        if(!AndPermission.hasPermission(VoiceRecordDynamicActivity.this, Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            showToast("请打开录音权限");
            return;
        }
        // Starts from 0 so the ACTION_UP check against 29999 reflects only this recording.
        voiceLong = 0;
        tv_updelete.setText("向上滑动删除");
        ll_nosign.setVisibility(View.GONE);
        tv_updelete.setVisibility(View.VISIBLE);
        iv_anim.setVisibility(View.VISIBLE);
        if (animation == null) {
            initAnim();
        }
        iv_anim.startAnimation(animation);
        // Each recording gets a new file named by the current time in a "voice" folder on external
        // storage.
        file = new File(Environment.getExternalStorageDirectory(), "/" + "voice" + "/" + System.currentTimeMillis() + ".mp4");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the audio source before the output format, and the format before the
        // output file and encoder; prepare then start must follow in that order.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(file.getAbsolutePath());
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            record = true;
            mRecorder.prepare();
            mRecorder.start();
            // Starts the 10 ms tick that shows the elapsed time and enforces the 30 s limit.
            handler.sendEmptyMessageDelayed(msgWhat, refreshTime);
        } catch (Exception e) {
            showToast("录音失败！");
        }
    }

    /**
     * State 1: only the "hold to record" button is visible.
     */
    private void nosignReset() {
        LogHelper.e("reset  nosignReset");
        allReset(2);
        iv_right.setVisibility(View.GONE);
        ll_nosign.setVisibility(View.VISIBLE);
        iv_action.setBackgroundResource(R.drawable.user_voice);
        tv_action.setText("按住录音");
        voiceStatu  = 1;
    }

    /**
     * State 2 for an existing voice. The duration comes from the last two "_" parts of the name;
     * for example, "x_05_23.mp4" gives "05:23" and a tempTime of 5*1000+23 = 5023. A name with no
     * "_" shows "00:00".
     */
    private void signRest() {
        allReset(3);
        iv_right.setVisibility(View.VISIBLE);
        ll_record.setVisibility(View.VISIBLE);
        ll_recordok.setVisibility(View.GONE);
        iv_anim.setVisibility(View.VISIBLE);
        iv_action.setBackgroundResource(R.drawable.play_voice_sign);
        tv_action.setText("播放录音");
        voiceStatu = 2;
        String[] split = voiceSign.replace(".mp4", "").split("_");
        if(split.length>1){
            tempTimeStr = split[split.length - 2] + ":" + split[split.length - 1];
            tempTime = (Float.valueOf(split[split.length-2])*1000 + Float.valueOf(split[split.length-1]));
            tv_time.setText(tempTimeStr);
        }else{
            tv_time.setText("00:00");
        }
        LogHelper.e("voiceSign=" + voiceSign);
        LogHelper.e("tempTimeStr="+ tempTimeStr);
        LogHelper.e("tempTime="+ tempTime);
    }

    /**
     * Shared reset that hides every panel and clears the cancel flag and touch origin; statu is
     * used only for logging.
     */
    private void allReset(int statu) {
        LogHelper.e("reset  all--->" + statu);
        ll_nosign.setVisibility(View.GONE);
        tv_updelete.setVisibility(View.GONE);
        ll_record.setVisibility(View.GONE);
        ll_recordok.setVisibility(View.VISIBLE);
        tv_time.setText("00:00");
        voiceCancle = false;
        voiceStatu = 0;
        iv_anim.setVisibility(View.GONE);
        y = 0;
    }

    /**
     * Shows a progress dialog and uploads the file with the time suffix. The returned string is
     * then passed to submitUrl as the stored value.
     */
    private void uploadFile() {
        showDialog();
        final  String strTimeTemp = "_" + tv_time.getText().toString().replace(":", "_");
        new PutObjectSamples().asyncPutObjectWithServerCallback(file.getAbsolutePath(), strTimeTemp, 4, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                submitUrl((String) obj);
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                DismissDialog();
                showToast("上传语音文件失败");
            }
        });
    }
    /**
     * Saves the value in the "VoiceSign" column; an empty value deletes the stored voice and a
     * non-empty value stores it. On success, MineProfileActivity is notified and the screen
     * closes; on failure only a toast is shown.
     */
    private void submitUrl(final String tempUrl){
        mParamsMap.clear();
        mParamsMap.put("Column", "VoiceSign");
        mParamsMap.put("Value", tempUrl);
        String toast = "";
        if(TextUtils.isEmpty(tempUrl)){
            toast = "删除成功";
        }else{
            toast = "保存成功";
        }
        UITool.saveEditInfoByVoice(mParamsMap, this, toast, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                voiceSign = tempUrl;
                if(!TextUtils.isEmpty(tempUrl)) {
                    sendEventBus(new EventMessage<>(MineProfileActivity.class,"voice_sign",tempUrl));
                    // Along with the URL, the local file is passed under "extra_flag" so the
                    // receiver can use it without downloading it again.
                    sendEventBus(new EventMessage<>(MineProfileActivity.class,"extra_flag",file));
                    iv_anim.setVisibility(View.GONE);
                }else{
                    // After a deletion there is no local file, and the screen returns to the
                    // record state before it closes.
                    file = null;
                    nosignReset();
                    sendEventBus(new EventMessage<>(MineProfileActivity.class,"voice_sign",""));
                }
                finish();
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                showToast("上传语音失败");
            }
        });
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {
        if (TextUtils.isEmpty(voiceSign)) {
            iv_anim.setVisibility(View.GONE);
        }else{
            // The "extra_flag" branch of getEventMessage dismisses this dialog once the downloaded
            // file arrives.
            showDialog(false);
            DownloadManager.startLoadVoice(voiceSign);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(handler!=null){
            // Drops every pending tick so no callback touches the views after destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Stops and releases a recorder that was still running when the screen closed; with none
        // running this does nothing.
        recordOver();
    }

}
