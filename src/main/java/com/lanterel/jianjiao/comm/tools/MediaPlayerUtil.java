/*
 * Plays voice clips through one shared MediaPlayer held by a lazily created singleton. Both start
 * methods set a source, prepare it synchronously and start playback. Their completion listener
 * resets the player and clears MD5Path. stopMediaplayer drops the player only while it is playing,
 * and the next start then creates a new one. All instance methods synchronize on the singleton.
 */
package com.lanterel.jianjiao.comm.tools;

import android.media.MediaPlayer;

import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.domain.base.VoiceFileDomain;

import java.io.IOException;

public class MediaPlayerUtil {
    private static MediaPlayerUtil mediaPlayerUtil = null;

    public static MediaPlayerUtil getInstance() {
        if (mediaPlayerUtil == null) {
            mediaPlayerUtil = new MediaPlayerUtil();
        }
        return mediaPlayerUtil;
    }

    public static String MD5Path = null;

    private MediaPlayer mMeddiaPlayer = new MediaPlayer();

    public synchronized void start(VoiceFileDomain voiceFileDomain) {

        if (mMeddiaPlayer == null) {
            mMeddiaPlayer = new MediaPlayer();
        }
        // Cached clips are found by Md5, so Md5 "abc" plays PathFile.CACHEVIDEO + "abc.mp4".
        String path = PathFile.CACHEVIDEO + voiceFileDomain.Md5 + ".mp4";
        try {
            // setDataSource works only on an idle player, which is why both completion and failure
            // reset it before the next start.
            mMeddiaPlayer.setDataSource(path);
            mMeddiaPlayer.prepare();
        } catch (IOException e) {
            // On a failed prepare this clears MD5Path and resets the player without starting it.
            stopMediaplayer();
            mMeddiaPlayer.reset();
            return;
        }
        mMeddiaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
                MD5Path = null;
            }
        });
        mMeddiaPlayer.start();
    }

    public synchronized void start(String url) {

        if (mMeddiaPlayer == null) {
            mMeddiaPlayer = new MediaPlayer();
        }
        try {
            mMeddiaPlayer.setDataSource(url);
            // prepare blocks the calling thread until the URL's media is ready.
            mMeddiaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mMeddiaPlayer.reset();
            return;
        }
        mMeddiaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.reset();
                MD5Path = null;
            }
        });
        mMeddiaPlayer.start();
    }

    public synchronized void stopMediaplayer() {
        MD5Path = null;
        // A paused or finished player is kept rather than set to null, so getDuration and
        // isPlaying still query it.
        if (mMeddiaPlayer != null && mMeddiaPlayer.isPlaying()) {
            mMeddiaPlayer.stop();
            mMeddiaPlayer = null;
        }
    }

    public synchronized int getDuration() {
        if (mMeddiaPlayer != null)
            return mMeddiaPlayer.getDuration();
        else
            return 1;
    }

    public synchronized boolean isPlaying() {
        if (mMeddiaPlayer != null)
            return mMeddiaPlayer.isPlaying();
        else
            return false;
    }
}
