/*
 * Records microphone audio as AMR narrowband into a new temporary file per session and measures
 * its length. startRecording and stopRecording must alternate. After stop, getFilePath and
 * getTimeInterval describe the last session until the next start.
 */
package com.lanterel.jianjiao.tencentim.utils;

import android.media.MediaRecorder;

import com.lanterel.jianjiao.comm.tools.LogHelper;

/**
 * 聊天录音：每次开始录到一个新的临时文件
 */
public class RecorderUtil {

    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    private long timeInterval;
    private boolean isRecording;

    /**
     * 开始录音
     */
    public void startRecording() {
        // This includes a recorder whose start failed, so stopRecording must run before a new
        // recording can begin.
        if (recorder != null) {
            return;
        }
        // Each session replaces the stored path; the earlier file is left on disk.
        filePath = FileUtil.getTempFile(FileUtil.FileType.AUDIO).getAbsolutePath();
        startTime = System.currentTimeMillis();
        timeInterval = 0;
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder requires source, format, encoder and output file to be set in this
            // order before prepare.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            isRecording = true;
        } catch (Exception e) {
            LogHelper.e("startRecording:" + e.getMessage());
            isRecording = false;
        }
    }

    /**
     * 停止录音; a recording that never started keeps an interval of 0.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        if (isRecording) {
            // Duration is wall-clock time from startRecording to this call.
            timeInterval = System.currentTimeMillis() - startTime;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop right after start has no data
                LogHelper.e("stopRecording:" + e.getMessage());
                // A zero length marks the recording as empty for callers that check
                // getTimeInterval.
                timeInterval = 0;
            }
        }
        // Released on every path, including a start that failed, so the next startRecording can
        // proceed.
        recorder.release();
        recorder = null;
        isRecording = false;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * 录音时长（秒）
     */
    public long getTimeInterval() {
        // Whole seconds, truncated: 2999 ms gives 2, and any recording under one second gives 0.
        return timeInterval / 1000;
    }

    /**
     * 开始录音的时间（毫秒）
     */
    public long getStartTime() {
        return startTime;
    }
}
