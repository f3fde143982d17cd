/*
 * Records microphone audio to an AAC-in-MPEG-4 file under external storage and measures its
 * loudness while recording. startRecord resets the counters, starts a MediaRecorder and posts the
 * first 100 ms tick. Each tick turns the recorder's peak amplitude into decibels and adds it to a
 * static running total that all instances share. It then reports a speed to the callback and
 * reposts itself. stopRecord deletes the file and releases the recorder, and getVoiceInfo reads
 * the elapsed seconds and the total.
 */
package com.lanterel.jianjiao.comm.tools;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lanterel.jianjiao.domain.message.VoiceInfoDomain;

import java.io.File;
import java.io.IOException;

import org.xutils.common.util.DensityUtil;

public class HomeRecordUtils {

    private MediaRecorder mRecorder = null;
    private static final int msgWhat = 0x1001;
    private static final int refreshTime = 100;
    private static float dbVl = 0;
    private static float min = 0.5f;
    private float totleSecond = 0;
    public static float totleDbCount = 0;
    File file;
    private Handler timeHandler;
    /**
     * 倍速基数
     */
    private static double BASESPEED = 1;
    /**
     * 倍速最大剪时间
     */
    private static double SPEED_MAX_TIME = 1.5;
    private HomeRecordUtils() {
    }

    /**
     * A tick does nothing while another tick is already queued, so duplicate tick chains collapse
     * into one. The chain stops once stopRecord has set mRecorder to null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (hasMessages(msgWhat)) {

            } else {
                if (mRecorder != null) {
                    totleSecond += 0.1;
                    // getMaxAmplitude returns the peak since its previous call, so each tick sees
                    // only the last 100 ms. For example, a peak of 10000 gives 20*log10(10000) =
                    // 80 dB, while peaks of 0 or 1 leave db at 0.
                    double e = mRecorder.getMaxAmplitude() / 1.0;
                    double db = 0;// 分贝
                    if (e > 1)
                        db = 20 * Math.log10(e);
                    totleDbCount += db;
                    if (speedCallBack != null)
                        speedCallBack.speedCallBack(getMaxDp() * getSpeed(db) * 0.1);
                    handler.sendEmptyMessageDelayed(msgWhat, refreshTime);
                }

            }
        }
    };

    public void startRecord() {
        dbVl = 0;
        totleDbCount = 0;
        totleSecond = 0;
        file = new File(Environment.getExternalStorageDirectory(), "/voice/"
                + (System.currentTimeMillis()) + ".mp4");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(file.getAbsolutePath());
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mRecorder.prepare();
            mRecorder.start();
            handler.sendEmptyMessageDelayed(msgWhat, refreshTime);
        } catch (IOException | RuntimeException e) {
            UiUtils.showToast("录音失败！");
        }

    }

    public void stopRecord() {
        if (file != null && file.exists())
            file.delete();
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
        }
    }

    private double getMaxDp(){
        return  DensityUtil.dip2px(150)/(2*BASESPEED*SPEED_MAX_TIME);
    }

    /**
     * Maps decibels to a speed factor: 0 up to 70, then from 0.5 to 1 linearly up to 80, then from
     * 1 to 2 up to 90, and 2 above that. For example, 75 gives 0.75 and 85 gives 1.5.
     */
    public static double getSpeed(double dpCount){
        if(dpCount<=70){
            return 0d;
        }else if(dpCount<=80){
            return BASESPEED/2+BASESPEED/2*(dpCount-70)/10;
        }else if(dpCount<=90){
            return BASESPEED+BASESPEED*(dpCount-80)/10;
        }else {
            return 2*BASESPEED;
        }
    }

    public VoiceInfoDomain getVoiceInfo(){
        VoiceInfoDomain voiceInfoDomain;
        if(file==null){
            voiceInfoDomain=null;
        }else{
        voiceInfoDomain=new VoiceInfoDomain();
        voiceInfoDomain.totleSecond=totleSecond;
        // One tick is 0.1 s, so the summed decibels times 0.1 is in decibel-seconds; ten ticks at
        // 80 dB give 80.
        voiceInfoDomain.totleDb= (float) (totleDbCount*0.1);
        }
        return voiceInfoDomain;
    }

    private IDbSpeedCallBack speedCallBack;
    public HomeRecordUtils(IDbSpeedCallBack speedCallBack){
        this.speedCallBack=speedCallBack;
    }
    public interface IDbSpeedCallBack{
        void speedCallBack(double speed);
    }
}
