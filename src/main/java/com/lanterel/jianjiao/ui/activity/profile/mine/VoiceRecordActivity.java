/*
 * Runs a screen for recording, playing back, uploading or deleting a voice signature of up to
 * about ten seconds. The field voiceStatu decides what a touch on iv_action does. In state 1 a
 * press and hold records, and in state 2 or 3 a tap plays or stops the clip. One Handler sends a
 * message to itself every 10 ms, both to update the recording timer and to show playback progress.
 * A finished take is uploaded by uploadFile, and the resulting URL is saved by submitUrl, which
 * then notifies MineProfileActivity over the event bus. When the screen opens with an existing
 * signature, loadInitData starts loading it, and getEventMessage later takes the delivered file
 * for playback.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine;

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
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public class VoiceRecordActivity extends BaseFragmentActivity {

    /**
     * Intent extra holding the current signature URL; null or empty means the user has no
     * signature yet.
     */
    public static final String EXTRA_VOICE = "extra_voice";
    /**
     * What-code of the recording timer tick; voiceWhat below drives the playback tick.
     */
    private static final int msgWhat = 0x1001;
    private static final int voiceWhat = 0x1002;

    @ViewInject(R.id.ll_record)
    LinearLayout ll_record;

    @ViewInject(R.id.iv_action)
    ImageView iv_action;

    @ViewInject(R.id.iv_anim)
    ImageView iv_anim;

    @ViewInject(R.id.tv_updelete)
    TextView tv_updelete;

    @ViewInject(R.id.tv_time)
    TextView tv_time;

    @ViewInject(R.id.iv_right)
    ImageView iv_right;

    @ViewInject(R.id.ll_recordok)
    LinearLayout ll_recordok;

    @ViewInject(R.id.tv_action)
    TextView tv_action;

    @ViewInject(R.id.ll_recordag)
    LinearLayout ll_recordag;

    @ViewInject(R.id.ll_nosign)
    LinearLayout ll_nosign;

    private String voiceSign;
    private MediaRecorder mRecorder = null;
    /**
     * voiceCancle is armed by an upward slide during a hold; press_recording marks a gesture that
     * started a recording on ACTION_DOWN.
     */
    private boolean voiceCancle = false, press_recording = false;
    long startTime;
    long endTime;
    /**
     * Clip length in milliseconds, set either by the recording timer or from the duration of a
     * delivered file.
     */
    long voiceLong;
    /**
     * Tick period in milliseconds, fine enough for the hundredths shown by formateVoiceTime.
     */
    private static final int refreshTime = 10;
    private int voiceStatu; //0 ，默认状态，按钮无响应;1 录音状态;2 可播放状态;3 播放中状态
    long voiceProgressPlay = 0;
    MediaPlayer mediaPlayer;
    /**
     * Current audio file: either a new take under external storage or the file delivered by the
     * "extra_flag" event.
     */
    File file;
    Animation animation;

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        // The event's obj is the signature file. A short-lived MediaPlayer reads only its duration
        // into voiceLong and is released at once, so playVoice later builds its own player. If
        // prepare throws, voiceLong keeps its previous value.
        if ("extra_flag".equals(message.method)) {
            DismissDialog();
            file = (File) message.obj;
            LogHelper.e("file  start--->" + file.getAbsoluteFile());
            if (file.exists()) {
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                    mediaPlayer.prepare();
                    voiceLong = mediaPlayer.getDuration();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgWhat:
                    // Acts only when no other msgWhat tick is queued, so extra sends cannot start
                    // a second parallel loop.
                    if (!hasMessages(msgWhat)) {
                        // record is false only after deleteLocalVoice. The next tick just sets it
                        // back to true and does not reschedule, which ends the loop for a
                        // discarded take.
                        if (!record) {
                            record = true;
                            break;
                        } else {
                            if (mRecorder != null) {
                                endTime = System.currentTimeMillis();
                                // Elapsed time since ACTION_DOWN; for example 4,237 ms is shown as
                                // "04:23".
                                voiceLong = endTime - startTime;
                                tv_time.setText(formateVoiceTime());
                                // At about ten seconds the display is pinned to the cap and the
                                // recording is stopped here rather than by lifting the finger.
                                if (voiceLong >= 9999) {
                                    tv_time.setText("10:00");
                                    recordOver();
                                } else {
                                    handler.sendEmptyMessageDelayed(msgWhat, refreshTime);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    break;
                case voiceWhat:
                    // Shows the stored duration text once progress passes voiceLong, otherwise the
                    // player position. The tick always reschedules itself, and only stopVoice ends
                    // it by removing voiceWhat messages.
                    if (voiceProgressPlay > voiceLong) {
                        tv_time.setText(tempTimeStr);
                        handler.removeMessages(voiceWhat);
                    } else {
                        tv_time.setText(formateVoiceTime(mediaPlayer.getCurrentPosition()));
                    }
                    handler.sendEmptyMessageDelayed(voiceWhat, refreshTime);
                    break;
            }
        }
    };

    @Override
    protected boolean intentData() {
        // Only the extra is read here; whether a signature exists decides the starting mode in
        // initUI.
        voiceSign = preIntent.getStringExtra(EXTRA_VOICE);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_voicerecord);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "编辑资料", "语音签名", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initAnim();
        iv_right.setImageResource(R.drawable.xx_icon_delete);
        iv_right.setPadding(DensityUtil.dip2px(13), 0, DensityUtil.dip2px(13), 0);
        iv_right.setVisibility(View.VISIBLE);
        // Picks the starting mode: hold-to-record without a signature, or play mode showing the
        // duration parsed from the URL.
        if (TextUtils.isEmpty(voiceSign)) {//签名为空
            nosignReset();
        } else {
            signRest();
        }

        //删除按钮，弹框确认后删除
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹框删除
                DialogCommHelper.getTwoBtnDialog(ct, "提示", "是否删除当前语音签名？", true, "删除", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty URL makes submitUrl clear the signature on the server and reset
                        // the screen to record mode.
                        submitUrl("");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        });
        ll_recordag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-record: stops any playback, forgets the signature locally only (nothing is
                // sent to the server), drops the local take and returns to hold-to-record. Because
                // voiceSign is now null, a later save uploads without the overwrite prompt.
                tv_time.setText("00:00");
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopVoice();
                }
                voiceSign = null;
                if (TextUtils.isEmpty(voiceSign)) {//签名为空
                    deleteLocalVoice();
                    nosignReset();
                } else {
                    nosignReset();
                }
            }
        });
        ll_recordok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is stopped before uploading. If a signature already exists, the user
                // must confirm the overwrite first.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    stopVoice();
                }
                if (TextUtils.isEmpty(voiceSign)) {
                    uploadFile();
                } else {
                    DialogCommHelper.getTwoBtnDialog(ct, "提示", "是否覆盖当前语音签名？", true, "覆盖", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            uploadFile();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }
            }
        });

        //按住录音，点击播放或停止
        iv_action.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While either permission is missing, a touch only sends the permission request
                // with code 100 and is consumed, so no recording or playback starts.
                if (!AndPermission.hasPermission(VoiceRecordActivity.this, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AndPermission.with(VoiceRecordActivity.this).requestCode(100).permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE).send();
                } else {
                    endTime = 0;
                    switch (event.getAction()) {
                        // Press only acts in state 1: it stores the start Y and start time, marks
                        // the gesture as recording and starts the recorder. In states 2 and 3 the
                        // press waits for ACTION_UP, so a tap toggles playback.
                        case MotionEvent.ACTION_DOWN:
                            switch (voiceStatu) {
                                case 1:
                                    touchStartY = (int) event.getRawY();
                                    iv_action.setBackgroundResource(R.drawable.user_voice_press);
                                    startTime = System.currentTimeMillis();
                                    press_recording = true;
                                    startRecord();
                                    break;
                                case 2:

                                    break;
                                case 3:

                                    break;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE://上滑松开就删除
                            {
                                // Raw Y shrinks as the finger moves up. From 800 to 740 is a 60 px
                                // rise, more than 50, so cancel is armed. Sliding back down does
                                // not disarm it during this gesture.
                                int currentY = (int) event.getRawY();
                                if (touchStartY - currentY > 50) {
                                    tv_updelete.setText("松开删除");
                                    voiceCancle = true;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Lifting after an upward slide discards the take instead of keeping
                            // it.
                            if (voiceCancle) {
                                deleteLocalVoice();
                            } else {
                                voiceCancle = false;
                                if (press_recording) {//录音完成
                                    press_recording = false;
                                    // Past 9999 ms the timer has already called recordOver. That
                                    // call nulled mRecorder, so a second stop would do nothing
                                    // anyway.
                                    if (voiceLong <= 9999) {
                                        endTime = System.currentTimeMillis();
                                        recordOver();
                                    }
                                } else {
                                    // This path covers taps, where the gesture did not start a
                                    // recording; state 2 plays the file and state 3 stops it.
                                    switch (voiceStatu) {
                                        case 1:
                                            endTime = System.currentTimeMillis();
                                            voiceCancle = false;
                                            press_recording = false;
                                            recordOver();
                                            break;
                                        case 2://播放
                                            LogHelper.e("file  play--->" + file.getAbsoluteFile());
                                            playVoice();
                                            break;
                                        case 3://停止播放
                                            stopVoice();
                                            break;
                                    }
                                }
                            }
                            break;
                    }
                }
                // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this listener
                // after ACTION_DOWN.
                return true;
            }
        });
        loadInitData();
    }

    private void initAnim() {
        animation = AnimationUtils.loadAnimation(this, R.anim.voice_play);
        // A linear interpolator keeps the animation at an even rate rather than easing in and out.
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Playback is stopped before closing, so the player and the tick loop end with the screen.
        if (voiceStatu == 3) {
            stopVoice();
            finish();
        } else {
            finish();
        }
    }

    private String formateVoiceTime() {
        String sec = "";
        // Seconds are padded to two digits and hundredths come from ms / 10 % 100. For example
        // 7,058 ms gives "07" and 705 % 100 = 5, so the result is "07:05". Anything over 9999 ms
        // shows the "10:00" cap.
        if (voiceLong / 1000 < 10) {
            sec = "0" + voiceLong / 1000;
        } else {
            sec = "" + voiceLong / 1000;
        }
        String mill = "";
        if (voiceLong / 10 % 100 > 9) {
            mill = voiceLong / 10 % 100 + "";
        } else {
            mill = "0" + voiceLong / 10 % 100;
        }
        return voiceLong > 9999 ? "10:00" : sec + ":" + mill;
    }

    /**
     * Same format for any length and without the cap, used for the player position; for example
     * 12,340 ms gives "12:34".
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
            mill = voiceLength / 10 % 100 + "";
        } else {
            mill = "0" + voiceLength / 10 % 100;
        }
        return sec + ":" + mill;
    }


    private void playVoice() {
        // The player is created lazily. stopVoice releases it and sets it to null, so every play
        // starts from a fresh player, and a fresh player is what setDataSource requires.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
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
                // On completion it shows the full length: tempTimeStr from the URL when voiceLong
                // was never set, else the formatted voiceLong. It then returns to state 2.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (voiceLong == 0) {
                            tv_time.setText(tempTimeStr);
                        } else {
                            tv_time.setText(formateVoiceTime());
                        }
                        stopVoice();
                    }
                });
            } catch (Exception e) {
                // Any failure while loading or starting also returns the screen to the playable
                // state 2.
                stopVoice();
            }
        }
    }

    public void stopVoice() {
        // Also works when no player exists: it clears the animation, stops the playback tick and
        // shows "play" again in state 2.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (animation != null && animation.hasStarted()) {
            iv_anim.clearAnimation();
        }
        handler.removeMessages(voiceWhat);
        iv_action.setBackgroundResource(R.drawable.play_voice_sign);
        tv_action.setText("播放录音");
        voiceStatu = 2;
    }

    /**
     * 删除时数据处理
     */
    private void deleteLocalVoice() {
        // Returns to hold-to-record and clears record so a pending timer tick ends the loop.
        // stop() can throw when little or nothing was captured, so the catch still releases the
        // recorder. The file is deleted from disk only while a recorder is active; otherwise only
        // the reference is dropped.
        nosignReset();
        voiceCancle = false;
        record = false;
        if (animation != null && animation.hasStarted()) {
            iv_anim.clearAnimation();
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

    private void recordOver() {
        // Does nothing without an active recorder, so calls from the timer cap, finger up and
        // onDestroy stop a take only once.
        if (mRecorder != null) {
            allReset(1);
            ll_record.setVisibility(View.VISIBLE);
            voiceStatu = 2;
            ll_recordok.setVisibility(View.VISIBLE);
            iv_action.setBackgroundResource(R.drawable.play_voice_sign);
            tv_action.setText("播放录音");
            // The delete icon is shown only when a saved signature exists to delete.
            if (voiceSign != null) {
                iv_right.setVisibility(View.VISIBLE);
            } else {
                iv_right.setVisibility(View.GONE);
            }

            if (animation != null && animation.hasStarted()) {
                iv_anim.clearAnimation();
            }
            // Shows voiceLong as last set by the timer tick.
            tv_time.setText(formateVoiceTime());
            iv_anim.setVisibility(View.VISIBLE);
            try {
                // A take under one second is rejected: start 1,000 and end 1,600 gives 600 ms, so
                // the file is deleted and the screen returns to record mode. The recorder is still
                // stopped and released below.
                if ((endTime - startTime) < 1000) {
                    if (file.exists())
                        file.delete();
                    showToast("录音时间太短，请重新录音");
                    nosignReset();
                }
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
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
     * Set by startRecord and cleared by deleteLocalVoice; the timer tick reads it to decide
     * whether to keep going.
     */
    boolean record = true;

    private void startRecord() {
        // Checks permission again because this method can run apart from the touch listener's own
        // check.
        if (!AndPermission.hasPermission(this, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showToast("请打开录音权限");
        } else {
            // voiceLong is reset so the ACTION_UP check and the formatting start from zero for the
            // new take.
            voiceLong = 0;
            tv_updelete.setText("向上滑动删除");
            ll_nosign.setVisibility(View.GONE);
            tv_updelete.setVisibility(View.VISIBLE);
            iv_anim.setVisibility(View.VISIBLE);

            if (animation == null) {
                initAnim();
            }
            iv_anim.startAnimation(animation);
            // Each take gets a new file named by the current time in milliseconds inside a "voice"
            // folder, which is created if needed.
            file = new File(Environment.getExternalStorageDirectory(), "/" + "voice" + "/" + System.currentTimeMillis() + ".mp4");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: audio source, then output format, then output file
            // and encoder, then prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(file.getAbsolutePath());
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            try {
                record = true;
                // The timer is not started on failure; the take is discarded and the screen
                // returns to record mode.
                mRecorder.prepare();
                mRecorder.start();
                // The first timer tick follows 10 ms after the recorder starts.
                handler.sendEmptyMessageDelayed(msgWhat, refreshTime);
            } catch (Exception e) {
                showToast("录音失败！");
                deleteLocalVoice();
            }
        }
    }

    private void nosignReset() {
        // Record mode: no signature, delete icon hidden, and press-and-hold records.
        LogHelper.e("reset  nosignReset");
        allReset(2);
        iv_right.setVisibility(View.GONE);
        ll_nosign.setVisibility(View.VISIBLE);
        iv_action.setBackgroundResource(R.drawable.user_voice);
        tv_action.setText("按住录音");
        voiceStatu = 1;
    }

    private void signRest() {
        // Play mode for a saved signature. The URL minus ".mp4" is split on "_" and its last two
        // parts give seconds and hundredths. For example "..._07_05.mp4" gives tempTimeStr "07:05"
        // and tempTime 7 * 1000 + 5 = 7005. With fewer than two parts, "00:00" is shown.
        allReset(3);
        iv_right.setVisibility(View.VISIBLE);
        ll_record.setVisibility(View.VISIBLE);
        ll_recordok.setVisibility(View.GONE);
        iv_anim.setVisibility(View.VISIBLE);
        iv_action.setBackgroundResource(R.drawable.play_voice_sign);
        tv_action.setText("播放录音");
        voiceStatu = 2;
        String[] split = voiceSign.replace(".mp4", "").split("_");
        if (split.length > 1) {
            tempTimeStr = split[split.length - 2] + ":" + split[split.length - 1];
            tempTime = Float.valueOf(split[split.length - 2]) * 1000 + Float.valueOf(split[split.length - 1]);
            tv_time.setText(tempTimeStr);
        } else {
            tv_time.setText("00:00");
        }
        LogHelper.e("voiceSign=" + voiceSign);
        LogHelper.e("tempTimeStr=" + tempTimeStr);
        LogHelper.e("tempTime=" + tempTime);
    }

    private float tempTime = 0;
    String tempTimeStr = "";

    private void allReset(int resetType) {
        // Hides every panel, clears the display and the gesture state, and sets voiceStatu to 0 so
        // touches do nothing until the caller sets a state. resetType is only logged.
        LogHelper.e("reset  all--->" + resetType);
        ll_nosign.setVisibility(View.GONE);
        tv_updelete.setVisibility(View.GONE);
        ll_record.setVisibility(View.GONE);
        ll_recordok.setVisibility(View.GONE);
        tv_time.setText("00:00");
        voiceCancle = false;
        voiceStatu = 0;
        iv_anim.setVisibility(View.GONE);
        touchStartY = 0;
    }

    /**
     * Raw screen Y at ACTION_DOWN, the reference point for detecting an upward slide.
     */
    int touchStartY;


    private void uploadFile() {
        // Needs file to hold a finished take. The duration suffix is taken from the text now on
        // screen, for example "07:05" becomes "_07_05", the same shape signRest parses. On success
        // the returned object is used as the URL string, and on error the dialog is closed.
        showDialog();
        String strTimeTemp = "_" + tv_time.getText().toString().replace(":", "_");
        PutObjectSamples putO = new PutObjectSamples();
        putO.asyncPutObjectWithServerCallback(file.getAbsolutePath(), strTimeTemp, 4, new IHttpCallBack() {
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

    private void submitUrl(final String tempUrl) {
        // The shared parameter map is cleared first so entries from earlier requests are not sent.
        // The Value field is either the new URL or "" to delete the signature.
        mParamsMap.clear();
        mParamsMap.put("Column", "VoiceSign");
        mParamsMap.put("Value", tempUrl);
        String toast = "";
        if (TextUtils.isEmpty(tempUrl)) {
            toast = "删除成功";
        } else {
            toast = "保存成功";
        }
        UITool.saveEditInfoByVoice(mParamsMap, this, toast, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                // After a save, the profile screen gets both the new URL and the local file. After
                // a delete it gets an empty URL and the local file reference is dropped. The
                // screen closes in both cases.
                voiceSign = tempUrl;
                if (!TextUtils.isEmpty(tempUrl)) {
                    sendEventBus(new EventMessage<>(MineProfileActivity.class, "voice_sign", tempUrl));
                    sendEventBus(new EventMessage<>(MineProfileActivity.class, "extra_flag", file));
                    iv_anim.setVisibility(View.GONE);
                } else {
                    file = null;
                    nosignReset();
                    sendEventBus(new EventMessage<>(MineProfileActivity.class, "voice_sign", ""));
                }
                finish();
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                // On failure voiceSign and the screen stay unchanged, so the user can retry.
                showToast("上传语音失败");
            }
        });
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {
        // Without a signature there is nothing to load. Otherwise a dialog stays up while the
        // voice is loaded by URL, and getEventMessage dismisses it when the file arrives.
        if (TextUtils.isEmpty(voiceSign)) {
            iv_anim.setVisibility(View.GONE);
        } else {
            showDialog(false);
            DownloadManager.startLoadVoice(voiceSign);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped and the handler is set to null, so no tick runs after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Stops and releases a recording still running when the screen is destroyed; with no
        // active recorder this call does nothing.
        recordOver();
    }
}
