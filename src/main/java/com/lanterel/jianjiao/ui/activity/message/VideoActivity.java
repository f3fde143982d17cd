/*
 * intentData rejects an empty path or a missing file by finishing and returning false. initView
 * builds the layout in code, and initUI attaches the controller and listeners before it sets the
 * path, so preparation and errors are always caught. Playback pauses in onPause and is released in
 * onDestroy.
 */
package com.lanterel.jianjiao.ui.activity.message;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;

import java.io.File;

/**
 * Plays the local video file given in the "path" extra, full screen on black, looping; a tap
 * outside the picture closes it.
 */
public class VideoActivity extends BaseFragmentActivity {
    public static final String EXTRA_PATH = "path";
    private String path;
    private VideoView videoView;

    @Override
    protected boolean intentData() {
        path = getIntent().getStringExtra(EXTRA_PATH);
        // A file that exists but cannot be decoded passes this check and is handled later by the
        // error listener.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            showToast("视频损坏");
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // The VideoView's own touch handling toggles the media controller, so only taps on the
        // black margins reach the root's click listener.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(root);
    }

    @Override
    protected void initUI() {
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set every time the player is prepared, so the clip restarts by
                // itself. Starting here plays the clip as soon as it is ready.
                mp.setLooping(true);
                mp.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToast("视频损坏");
                finish();
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls a completion listener.
                return true;
            }
        });
        videoView.setVideoPath(path);
        // Calling start before preparation only records the request to play; onPrepared starts
        // playback in any case.
        videoView.start();
    }

    @Override
    protected void setUI() {
    }

    @Override
    protected void loadInitData() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // Releases the player. onPause only pauses it.
            videoView.stopPlayback();
        }
    }
}
