/*
 * Shows the user's video for identity authentication and the audit state that goes with it,
 * starting from one of two sources. When an intent extra gives a video path, the activity marks
 * the status as pending and plays that file straight away. Otherwise, loadInitData asks the server
 * for the certificate, and setUI streams the returned video, downloads a cached copy and sets the
 * title from the audit state. Every path shares one MediaPlayer field, which is prepared once the
 * surface exists and started only when the play icon is tapped. The title back button, the back
 * key, the exit button and onStop all release the player.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.DownloadManager;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.PhotoTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.base.VideoFileDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.AuthenticateVideoDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;

import org.xutils.view.annotation.ViewInject;

public class VideoAuthenticateSuccessActivity extends BaseFragmentActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {
    /**
     * When this is non-empty, the intent-driven branch is used instead of the server request.
     */
    private String videoUrl=null;
    public static final String EXTRA_PATH="_path";
    @ViewInject(R.id.video)
    private SurfaceView video;
    @ViewInject(R.id.iv_video)
    private ImageView iv_video;
    @ViewInject(R.id.iv_pre)
    private ImageView iv_pre;
    @ViewInject(R.id.rel_pre)
    private RelativeLayout rel_pre;
    @ViewInject(R.id.btn_exit)
    private Button btn_exit;
    private AuthenticateVideoDomain baseDomain;
    private SurfaceHolder videoHolder;
    MediaPlayer player;
    private String path;
    @Override
    protected boolean intentData() {
        // Always returns true, so an intent without the extra still opens the screen.
        videoUrl=preIntent.getStringExtra(EXTRA_PATH);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_authenticate_success);
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        if (baseDomain!=null){
            // The name shadows the field path but is built the same way, from the cache directory
            // plus Md5 plus ".mp4". The preview is rebuilt on every event message once server data
            // has arrived.
            String path=PathFile.CACHEVIDEO+baseDomain.Md5+".mp4";
            iv_pre.setImageBitmap(PhotoTool.getVideoThumbnail(path));
        }
    }

    @Override
    protected void initUI() {
        // Without RECORD_AUDIO the activity finishes before any listener or player is set up.
        if (!AndPermission.hasPermission(ct, android.Manifest.permission.RECORD_AUDIO)) {
            showToast("请到设置-权限管理中打开录音权限");
            finish();
        } else {
        MyViewTool.setTitle(this, "返回", "认证中", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
        // A non-empty videoUrl means a freshly supplied video. An empty or null one falls through
        // to loadInitData, which reaches setUI through its callback.
        if (!TextUtils.isEmpty(videoUrl)){
            MyViewTool.setTitle(this, "返回", "认证中", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    release();
                }
            });
            // The status is set locally to 2 and persisted before the server has reported
            // anything.
            UserTool.getUser().VideoStatus= 2;
            CommDBDAO.getInstance().setUserDomainNew(UserTool.getUser());
            videoHolder = video.getHolder();
            videoHolder.addCallback(this);
            // prepareAsync is not called here. surfaceCreated attaches the display and prepares
            // the player once the surface exists.
            player=new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    LogHelper.e("setOnCompletionListener="+mediaPlayer.getDuration());
                    if (player!=null) {
                        rel_pre.setVisibility(View.VISIBLE);
                    }
                }
            });
            // If setDataSource fails, finish() is requested but the code keeps running, so the
            // thumbnail and click listener are still set.
            try {
                player.setDataSource(videoUrl);
            } catch (IOException e) {
                e.printStackTrace();
                finish();
            }
            iv_pre.setImageBitmap(PhotoTool.getVideoThumbnail(videoUrl));
            iv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check makes a tap after onStop or release do nothing.
                    if (player!=null) {
                        rel_pre.setVisibility(View.GONE);
                        player.start();
                    }
                }
            });

        }else {
            loadInitData();
        }
        // The exit button does the same as release(), so it must be wired in both branches.
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(player!=null){
                    player.release();
                    player=null;
                }
                finish();
            }
        });
        }
    }

    @Override
    protected void setUI() {
        // setUI is reached only from the successful request in loadInitData.
        setProgerssDismiss();
        if(baseDomain!=null){
            //保存新的认证状态
            UserTool.getUser().VideoStatus=baseDomain.AuditState;
            CommDBDAO.getInstance().setUserDomainNew(UserTool.getUser());
            // States 1 and 2 show "认证中" and state 3 shows "已认证"; the player setup is otherwise the
            // same. Any other state only saves the status, with no title or player.
            switch (baseDomain.AuditState){
                case 1:
                case 2:
                    MyViewTool.setTitle(this, "返回", "认证中", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            release();
                        }
                    });
                    videoHolder = video.getHolder();
                    videoHolder.addCallback(this);
                    iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // If path is still null (setup failed before it was assigned), new
                                // File throws. The exception is caught and the activity finishes.
                                File file = new File(path);
                                // Playback streams from the URL, but a tap starts it only after
                                // the cached download file exists. Until then it shows "正在下载".
                                if (file.exists()) {
                                    rel_pre.setVisibility(View.GONE);
                                    player.start();
                                } else {
                                    showToast("正在下载");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                finish();
                            }
                        }
                    });
                    try {
                        // The player prepares the stream in the background; a failure to set the
                        // source or display throws and lands in the catch, so the download and
                        // preview below are skipped.
                        player= new MediaPlayer();
                        // The data source is the remote URL in baseDomain.Video, not the cached
                        // file.
                        player.setDataSource(this, Uri.parse(baseDomain.Video));
                        player.setDisplay(videoHolder);
                        player.prepareAsync();
                        player.setOnPreparedListener(this);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                LogHelper.e("setOnCompletionListener="+mediaPlayer.getDuration());
                                if (player!=null) {
                                    rel_pre.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // Starts caching the video under its Md5. The path on the next line points
                        // at that cache file, and the click listener checks it.
                        DownloadManager.startUnLoadVoice(new VideoFileDomain(baseDomain.Video,baseDomain.Md5));
                        path= PathFile.CACHEVIDEO+baseDomain.Md5+".mp4";
                        // Sets the preview image from the remote video URL, unlike the intent
                        // branch, which reads the thumbnail from the local file.
                        MyViewTool.setVideoPre(UiUtils.getContext(),iv_pre,baseDomain.Video);
                    }catch (Exception e){
                        setProgerssDismiss();
                    }
                    break;
                case 3:
                    MyViewTool.setTitle(this, "返回", "已认证", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            release();
                        }
                    });
                    // Same setup as states 1 and 2; only the title text differs.
                    videoHolder = video.getHolder();
                    videoHolder.addCallback(this);
                    iv_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                File file = new File(path);
                                if (file.exists()) {
                                    rel_pre.setVisibility(View.GONE);
                                    player.start();
                                } else {
                                    showToast("正在下载");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                finish();
                            }
                        }
                    });
                    // Failures here skip the download and leave path null, so a later tap finishes
                    // the activity through the listener's catch.
                    try {
                        player= new MediaPlayer();
                        player.setDataSource(this, Uri.parse(baseDomain.Video));
                        player.setDisplay(videoHolder);
                        player.prepareAsync();
                        player.setOnPreparedListener(this);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                LogHelper.e("setOnCompletionListener="+mediaPlayer.getDuration());
                                if (player!=null) {
                                    rel_pre.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        DownloadManager.startUnLoadVoice(new VideoFileDomain(baseDomain.Video,baseDomain.Md5));
                        path= PathFile.CACHEVIDEO+baseDomain.Md5+".mp4";
                        MyViewTool.setVideoPre(UiUtils.getContext(),iv_pre,baseDomain.Video);
                    }catch (Exception e){
                        setProgerssDismiss();
                    }
                    break;
            }
        }else{
            // No server data: the loading indicator is turned off and nothing else is shown.
            setLoadProgerss(false);
        }
    }
    /**
     * Shared exit for the title back buttons and the back key. Setting player to null makes the
     * later null checks skip it.
     */
    private void release(){
        if (player!=null) {
            player.release();
            player=null;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key is consumed so that the player is released before the activity finishes.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            release();
            result=true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // Request id 0; the two boolean flags are passed as false. On success the result is stored
        // and setUI runs. On error only the loading state is cleared.
        request(0,PathHttpApi.API_VIDEO_GETCERT, false, false, null, new INoHttpCallBack<AuthenticateVideoDomain>() {
            @Override
            public void successCallBack(int what, AuthenticateVideoDomain result) {
                baseDomain=result;
                setUI();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                setLoadProgerss(false);
            }
        }, AuthenticateVideoDomain.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After this, player is null. A later tap in the server branch calls start on null, and
        // the catch finishes the activity.
        if (player!=null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player that is already preparing or prepared makes prepareAsync throw here; that is
        // caught and only logged.
        if (player!=null) {
            try {
                // The display is attached here because the holder only becomes usable when the
                // surface exists.
                player.setDisplay(holder);
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Left empty, so a prepared player waits for a tap on the play icon instead of starting on its
     * own.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

    }
}
