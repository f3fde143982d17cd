/*
 * Plays chat voice clips through a single MediaPlayer held by a process-wide instance, so starting
 * a clip ends the one before it. Callers learn that playback ended through a one-shot listener,
 * which stop clears before calling it.
 */
package com.lanterel.jianjiao.tencentim.utils;

import android.media.MediaPlayer;
import android.view.View;

import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.tencent.imsdk.TIMMessage;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 聊天语音播放，同一时间只播放一条
 */
public class MediaUtil {

    private static MediaUtil instance = new MediaUtil();

    private MediaPlayer player;
    private EventListener eventListener;

    private MediaUtil() {
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Stops whatever plays (its listener gets onStop), then plays the stream; the listener set
     * afterwards gets onStop when playback ends. A stream that cannot be played throws.
     */
    public void play(FileInputStream inputStream, TIMMessage message, View view) throws IOException {
        // This also fires and clears the previous listener, so a caller must set its listener
        // after play returns, or it is dropped at once.
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion releases the player and fires the listener the same way a manual stop
                // does.
                stop();
            }
        });
        try {
            player.setDataSource(inputStream.getFD());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            LogHelper.e("MediaUtil play " + message.getMsgId() + ":" + e.getMessage());
            // A player that fails to start is released before rethrowing, so none stays held; the
            // listener is left as it was.
            release();
            throw e;
        }
    }

    /**
     * 停止播放并通知监听者
     */
    public void stop() {
        release();
        // The listener is cleared before it is called, so an onStop that calls stop or play does
        // not fire it a second time.
        EventListener listener = eventListener;
        eventListener = null;
        if (listener != null) {
            listener.onStop();
        }
    }

    private void release() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                LogHelper.e("MediaUtil stop:" + e.getMessage());
            }
            player.release();
            player = null;
        }
    }

    /**
     * 播放停止的回调
     */
    public interface EventListener {
        void onStop();
    }
}
