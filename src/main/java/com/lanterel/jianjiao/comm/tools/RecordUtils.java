/*
 * Records microphone audio to an AAC-encoded MPEG-4 file and tracks its loudness while recording.
 * startRecord resets the counters, starts the MediaRecorder and kicks off a handler loop that
 * every 100 ms reads the peak amplitude, smooths it into a dB value through recordDB, appends it
 * to list, adds to the totals, and every ten samples notifies the optional timeHandler. stopRecord
 * ends the loop and the recording; getVoiceInfo then reads the file's duration and packs the
 * samples and totals. The smoothing state and totals are static, so all instances share them and
 * every startRecord resets them.
 */
package com.lanterel.jianjiao.comm.tools;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lanterel.jianjiao.domain.message.VoiceInfoDomain;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordUtils {
    public static final int STATU_RECORDING = 1;
    public static final int STATU_STOP = 2;
    private static final int msgWhat = 0x1001;
    private static final int refreshTime = 100;
    private MediaRecorder mRecorder = null;
    float volume = 10000;
    private int recordStatu = STATU_STOP;
    /**
     * Smallest step recordDB takes; with its 0.2 factor the smoothed value moves at least 0.1 dB
     * per sample.
     */
    private static float min = 0.5f;
    private static float dbVl;
    /**
     * Smoothed dB carried from sample to sample; starts at 40 and startRecord resets it to 40.
     */
    static float lastDbCount = 40;
    static float totalDbCount = 0;
    static float totalSecond = 0;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick is skipped while another is already queued, so an extra scheduling cannot
            // start a second polling loop.
            if (!this.hasMessages(msgWhat)) {
                if (mRecorder != null) {
                    // getMaxAmplitude returns the peak since its previous call, so each sample
                    // covers roughly one 100 ms interval.
                    volume = mRecorder.getMaxAmplitude();  //获取声压值
                    // Zero is skipped because log10(0) is negative infinity.
                    if (volume > 0 && volume < 1000000) {
                        // Example: amplitude 10000 gives 20*log10(10000) = 80 dB; with lastDbCount
                        // at 40, recordDB takes a step of 40 and returns 40 + 40*0.2 = 48.
                        float nowRecordDb = recordDB(20 * (float) Math.log10(volume));  //将获取的振幅转化成分贝值
                        list.add(nowRecordDb);  //将原始得到的录音的分贝值容器

                        // Each sample stands for 0.1 s, so totalDbCount / totalSecond is the
                        // average smoothed dB over the samples that passed the range check.
                        totalDbCount += nowRecordDb * 0.1;
                        totalSecond += 0.1;   // 记录总时长
                    }


                    if (timeHandler != null)
                        //录音时10次发一次消息
                        if (list.size() % 10 ==0) {
                            Bundle bundle = new Bundle();
                            // The value is the number of completed ten-sample groups, sent as a
                            // string under "extra_int" in a message with what = 1.
                            bundle.putString("extra_int",String.valueOf(list.size()/10));
                            Message message= timeHandler.obtainMessage();
                            message.setData(bundle);
                            message.what = 1;
                            timeHandler.sendMessage(message);
                        }
                    // Rescheduled only while mRecorder is non-null; stopRecord clears it and
                    // removes the pending tick, which ends the loop.
                    this.sendEmptyMessageDelayed(msgWhat, refreshTime);
                }
            }
        }
    };


    public RecordUtils() {
        super();
    }

    private Handler timeHandler;
    public RecordUtils(Handler handleri) {
        super();
        this.timeHandler =handleri;
    }


    String path;
    File file;

    List<Float> list;

    /**
     * 开始录制声音格式aac
     */
    public void startRecord( ) {
        list = new ArrayList<>();
        dbVl = 0;
        lastDbCount = 40;
        totalDbCount=0;
        totalSecond=0;
        // Named by the current time in milliseconds, so each recording gets its own file in a
        // voice folder on external storage.
        path = Environment.getExternalStorageDirectory()+"/voice/"+ System.currentTimeMillis()+".mp4";
        file = new File(path);    //第一个参数用来输出文件名
        if (!file.getParentFile().exists()) {  //用来判断文件夹是否存在
            file.getParentFile().mkdirs();   //如果没有该文件的话,就创建一下
        }

        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置音频的来源,这个值是获取麦克风数据
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//选择音频的格式
        //设置这个录音文件的保存路径的地址
        mRecorder.setOutputFile(file.getAbsolutePath());
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//设置录音文件的编码
        try {
            // Set before prepare so the catch can put it back to STATU_STOP when prepare or start
            // fails.
            recordStatu = STATU_RECORDING;
            mRecorder.prepare();
            mRecorder.start();  //开始录音
            time=System.currentTimeMillis();
            // Polling begins only after start has succeeded.
            handler.sendEmptyMessageDelayed(msgWhat, refreshTime);  //每100ms生成声压值,并判定是否需要通知
        } catch (IOException | RuntimeException e) {
            UiUtils.showToast("录音失败！");
            recordStatu = STATU_STOP;
            // Released and cleared so stopRecord and the handler loop treat this as not recording.
            mRecorder.release();
            mRecorder = null;
        }
    }
    long time;
    public void stopRecord() {
        // The status becomes stopped even when no recorder exists; everything below runs only when
        // one does.
        recordStatu = STATU_STOP;
        if (mRecorder != null) {
            try {
                // stop can throw when called too soon after start; the catch still releases and
                // clears the recorder.
                mRecorder.stop();
                mRecorder.release();
                LogHelper.e("ttttttttttttttt2:"+(System.currentTimeMillis()-time));
                mRecorder = null;
            } catch (Exception e) {
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
            }
            if (handler != null) {
                handler.removeMessages(msgWhat);
            }
            if(timeHandler != null){
                // Sends what = 99 to mark the end, then drops any queued what = 1 progress
                // message.
                timeHandler.sendEmptyMessage(99);
                timeHandler.removeMessages(1);
            }
        }
    }


    public int getRecordStatu() {
        return recordStatu;
    }


    /**
     * 对分贝值进行分析和换算
     */
    public static float recordDB(float dbValue) {
        // Moves lastDbCount toward dbValue by a fifth of the gap, with the gap raised to at least
        // 0.5 in size. Example: last 40 and input 40.2 give a step of 0.5 and return 40.1; an
        // input equal to last takes the else branch and lowers the value by 0.1.
        if (dbValue > lastDbCount) {
            dbVl = dbValue - lastDbCount > min ? dbValue - lastDbCount : min;
        } else {
            dbVl = (dbValue - lastDbCount < -min) ? dbValue - lastDbCount : -min;
        }
        lastDbCount += dbVl * 0.2f;

        return lastDbCount;
    }

    /**
     * 获取最高分贝，低于50时删除录音文件
     */
    public int getHightestDB() {
        // Starts at 0, so a null or empty list returns 0 without touching the file.
        float temp = 0;
        if (list != null && list.size() != 0) {
            for (float hightestDBLong : list) {
                if (temp < hightestDBLong) {
                    temp = hightestDBLong;
                }
            }
            // Side effect: a peak below 50 deletes the recording file, including when this is
            // reached through getVoiceInfo.
            if (temp < 50 && file.exists()) {

                file.delete();
            }
            return (int) temp;
        } else {
            return (int) temp;
        }
    }


    public VoiceInfoDomain getVoiceInfo() {
        // Null until startRecord has run at least once.
        if (file == null) {
            return null;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        VoiceInfoDomain vi = null;
        try {
            File done = new File(path);
            FileInputStream fi = new FileInputStream(done);
            mediaPlayer.setDataSource(fi.getFD());
            mediaPlayer.prepare();
            vi = new VoiceInfoDomain();
            vi.absolutePath = file.getAbsolutePath();
            vi.dbList = list;
            // The player was prepared before this call, which may delete the file when its peak is
            // under 50.
            vi.hightestDb = getHightestDB();
            vi.file = file;
            // Duration in milliseconds, taken from the file itself rather than from totalSecond.
            vi.duration = mediaPlayer.getDuration();
            vi.totleDb = totalDbCount;
            vi.totleSecond = totalSecond;
            mediaPlayer.release();
            fi.close();
        } catch (Exception e) {
            LogHelper.e("----->" + e.getMessage());
            if (mediaPlayer != null)
                mediaPlayer.release();
            // Any failure yields null rather than partly filled info.
            vi = null;
        }
        return vi;
    }

}
