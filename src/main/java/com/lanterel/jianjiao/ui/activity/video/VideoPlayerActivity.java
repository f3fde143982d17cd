/*
 * Plays a video identified by an MD5 and a download URL, both required in the intent. If the file
 * for that MD5 is already present, initUI plays it from the video cache on a loop. Otherwise it
 * shows a progress dialog, starts the download and shows a square preview image. An event message
 * whose text equals the MD5 makes initUI run again, which then finds the file and switches to
 * playback.
 */
package com.lanterel.jianjiao.ui.activity.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.DownloadManager;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.base.VideoFileDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;

import org.xutils.view.annotation.ViewInject;

public class VideoPlayerActivity extends BaseFragmentActivity {

	public static final String EXTRA_MD5 = "EXTRA_MD5";
	public static final String EXTRA_URL = "EXTRA_URL";
	@ViewInject(R.id.iv_imag)
	private ImageView iv_imag;

	@ViewInject(R.id.video)
	private VideoView myVideoView;

	String md5 = null;

	String url = null;

	@Override
	protected boolean intentData() {
		Intent in = getIntent();
		// If either extra is missing or empty, the screen shows a toast and ends.
		md5 = in.getStringExtra(EXTRA_MD5);
		url = in.getStringExtra(EXTRA_URL);
		if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(url)) {
			showToast("视频损坏");
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_play_video);
	}

	@Override
	protected void initUI() {
		MyViewTool.setTitle(VideoPlayerActivity.this);
		if (DownloadManager.checkFileExit(md5)) {
			DismissDialog();
			setViedostart();
			iv_imag.setVisibility(View.GONE);
			myVideoView.setVisibility(View.VISIBLE);
		} else {
			showDialog();
			myVideoView.setVisibility(View.GONE);
			DownloadManager.startUnLoadVoice(new VideoFileDomain(url, md5));
			// 下载期间显示正方形的视频预览图
			iv_imag.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// The listener removes itself first so the resize runs once. It then
							// sets the height to the measured width before the preview loads; for
							// example, a view 720 px wide becomes 720 x 720.
							iv_imag.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
							int width = iv_imag.getWidth();
							android.view.ViewGroup.LayoutParams params = iv_imag
									.getLayoutParams();
							params.height = width;
							iv_imag.setLayoutParams(params);
							iv_imag.setImageResource(R.drawable.default_head);
							MyViewTool.setVideoPre(UiUtils.getContext(),
									iv_imag, url);
						}
					});

		}
	}

	@Override
	protected void getEventMessage(com.lanterel.jianjiao.domain.eventbus.EventMessage message) {
		super.getEventMessage(message);
		// 下载完成后重新初始化界面
		if (md5.equals(message.text)) {
			initUI();
		}
	};

	private void setViedostart() {
		final String path = PathFile.CACHEVIDEO + md5 + ".mp4";
		MediaController mc = new MediaController(ct);
		myVideoView.setVideoPath(path);
		myVideoView.setMediaController(mc);
		myVideoView.start();
		
		// Looping is set up twice over: setLooping once the player is prepared, and a completion
		// listener that reloads the same path and restarts.
		myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				mp.setLooping(true);
			}
		});

		myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				myVideoView.setVideoPath(path);
				myVideoView.start();
			}
		});

		myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			// Returning true marks the error as handled, so the completion listener is not called
			// for it and the screen just closes after the toast.
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showToast("视频损坏");
				finish();
				return true;
			}
		});
	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void loadInitData() {

	}

}
