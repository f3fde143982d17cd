/*
 * Previews a freshly recorded verification video and submits it. The extra holds the local file
 * path, which is used for the thumbnail, playback and MD5. After confirmation the file is uploaded
 * through PutObjectSamples. On success its MD5 is computed and the returned URL plus the hash are
 * posted to the server. When that post succeeds, the success screen opens, the locally stored user
 * is marked VideoStatus 2, and event messages close the recording screen and refresh the profile.
 * Going back, by the title action or the back key, restarts recording and closes this screen.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.oss.PutObjectSamples;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.PhotoTool;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.FileTool;

import java.io.IOException;

import org.xutils.view.annotation.ViewInject;

public class VideoAuthenticateSubmitActivity extends BaseFragmentActivity {
    public static final String EXTRA_PATH = "_path";
    /**
     * Despite the name, this holds the local file path from EXTRA_PATH.
     */
    private String videoUrl = null;

    @ViewInject(R.id.iv_video)
    private ImageView iv_video;
    @ViewInject(R.id.video)
    private VideoView myVideoView;
    @ViewInject(R.id.iv_pre)
    private ImageView iv_pre;
    @ViewInject(R.id.rel_pre)
    private RelativeLayout rel_pre;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    @Override
    protected boolean intentData() {
        videoUrl = preIntent.getStringExtra(EXTRA_PATH);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_authenticate_submit);
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void initUI() {
        // The title action returns to recording (mode 1) and closes this screen, the same as the
        // back key.
        MyViewTool.setTitle(this, "录制视频", "确认提交", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyViewTool.startRecord(VideoAuthenticateSubmitActivity.this, 1);
                finish();
            }
        });
        initVideo();

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogCommHelper.getTwoBtnDialog(VideoAuthenticateSubmitActivity.this, "提示", "是否提交审核?", false, "是", "否",
                        new View.OnClickListener() {//确定
                            @Override
                            public void onClick(View view) {
                                //上传阿里云
                                uploadFile();
                            }
                        }, null);
            }
        });
    }

    @Override
    protected void loadInitData() {

    }

    private void initVideo() {
        rel_pre.setVisibility(View.VISIBLE);
        // The thumbnail is taken from the local file, so the preview appears before any upload.
        iv_pre.setImageBitmap(PhotoTool.getVideoThumbnail(videoUrl));
        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setViedostart();
            }
        });
    }

    /**
     * 阿里云上传视频
     */
    private void uploadFile() {
        // The dialog is dismissed on upload failure; on success it stays up through the server
        // request.
        showDialog();

        PutObjectSamples putObjectSamples = new PutObjectSamples();
        putObjectSamples.uploadVideo(videoUrl, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object result) {
                //保存地址，返回地址提交服务器
                String tempUrl = (String) result;
                try {
                    // The hash is taken from the local file, so the server receives the remote URL
                    // together with the MD5 of the uploaded bytes.
                    String md5 = FileTool.getFileMD5(videoUrl);

                    submitUrl(tempUrl, md5);

                } catch (IOException e) {
                    // If hashing fails, the server submission is skipped and only the stack trace
                    // is printed.
                    e.printStackTrace();
                }

            }

            @Override
            public void errorCallBack(int errorCode, int what, Object errorInfo) {
                DismissDialog();
                showToast("上传视频失败");
            }
        });
    }

    /**
     * 提交视频地址和md5到服务器
     * @param url
     * @param md5
     */
    private void submitUrl(final String url, final String md5) {
        mParamsMap.clear();
        mParamsMap.put("Video", url);
        mParamsMap.put("Md5", md5);
        request(0, PathHttpApi.API_VIDEO_CERT, false, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String result) {
                Intent intent = new Intent(ct, VideoAuthenticateSuccessActivity.class);
                // The success screen receives the same local path under "_path".
                intent.putExtra("_path", videoUrl);
                IntentTool.startActivity(intent);
                //更改认证视频状态，修改本地，并且关闭录制页面、刷新个人中心
                NewUserDomain userDomain = UserTool.getUser();
                // Status 2 is stored locally. The viewing screen grants unlimited plays only at
                // status 3.
                userDomain.VideoStatus = 2;
                CommDBDAO.getInstance().setUserDomainNew(userDomain);
                // Closes the recording screen and refreshes the user's own profile, both through
                // event messages.
                sendEventBus(new EventMessage<String>(VideoAuthenticateRecordActivity.class, "event_finish", "event_finish"));
                sendEventBus(new EventMessage<String>(MineProfileActivity.class, "event_refresh", "event_refresh"));

                finish();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // On server error only a toast is shown, and the screen stays open for another
                // try.
                showToast("上传视频失败");
            }
        }, String.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never returns to the previous screen here; it reopens recording instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyViewTool.startRecord(this, 1);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void setViedostart() {
        rel_pre.setVisibility(View.GONE);
        MediaController mc = new MediaController(ct);
        // The controller is attached but hidden, so playback shows no controls.
        mc.setVisibility(View.GONE);
        myVideoView.setVideoPath(videoUrl);
        myVideoView.start();
        myVideoView.setMediaController(mc);
        myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    // When playback ends, the thumbnail overlay is restored so the video can be
                    // played again.
                    rel_pre.setVisibility(View.VISIBLE);
                }
            }
        });
        myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                showToast("视频损坏");
                finish();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }
}
