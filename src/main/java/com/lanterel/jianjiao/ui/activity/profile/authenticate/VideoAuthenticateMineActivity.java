/*
 * Shows the user's certification video and the evaluations they have received, and lets them
 * record again. initUI starts two requests: updateUser refreshes the user and fills the tag cloud,
 * while loadInitData fetches the certificate into baseDomain and then calls setUI. setUI stores
 * the audit state and starts downloading the video into the cache. Tapping the video plays it from
 * the cache if present; otherwise it shows a dialog that getEventMessage later dismisses before
 * playing. Re-recording needs camera and audio permission: if held, the recorder starts with type
 * 1 and this screen closes; otherwise request code 101 is sent, and a grant resumes the same path.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.Manifest;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.DownloadManager;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.base.VideoFileDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.AuthenticateVideoDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.user.VEvaluates;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.widgets.tag.TagCloudLayout;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class VideoAuthenticateMineActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tagCloudLayout)
    private TagCloudLayout tagCloudLayout;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(R.id.iv_pre)
    private ImageView iv_pre;
    @ViewInject(R.id.iv_video)
    private ImageView iv_video;
    @ViewInject(R.id.rel_pre)
    private RelativeLayout rel_pre;
    @ViewInject(R.id.video)
    private VideoView myVideoView;
    /**
     * Certificate returned by API_VIDEO_GETCERT, null until loadInitData succeeds. setViedostart
     * reads its Md5 to build the cache file path.
     */
    private AuthenticateVideoDomain baseDomain;

    @Override
    protected boolean intentData() {
        // Asks only for audio here, with request code 100. The result handler acts only on code
        // 101, so granting this request starts nothing.
        if (!AndPermission.hasPermission(ct, Manifest.permission.RECORD_AUDIO)) {
            AndPermission.with(this).requestCode(100).permission(Manifest.permission.RECORD_AUDIO).send();
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_authenticate_mine);
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        DismissDialog();
        setViedostart();
        rel_pre.setVisibility(View.GONE);
        myVideoView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "我的认证视频");
        tv_right.setText("重新认证");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgentUtil.onEvent(ct, "um_Personal_recertification");
                // With both permissions already held, the recorder starts right away with type 1
                // and this screen closes.
                if (AndPermission.hasPermission(VideoAuthenticateMineActivity.this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    MyViewTool.startRecord(VideoAuthenticateMineActivity.this, 1);
                    finish();
                } else {
                    AndPermission.with(VideoAuthenticateMineActivity.this).requestCode(101).permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).send();
                }
            }
        });
        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays from cache when the file named by Md5 exists, otherwise waits behind a
                // dialog. baseDomain is null until loadInitData succeeds, so a tap before then
                // is ignored.
                if (baseDomain == null) {
                    return;
                }
                if (DownloadManager.checkFileExit(baseDomain.Md5)) {
                    setViedostart();
                    rel_pre.setVisibility(View.GONE);
                    myVideoView.setVisibility(View.VISIBLE);
                } else {
                    showDialog();
                }
            }
        });
        // Called directly here, so the certificate request starts while the user refresh may still
        // be outstanding.
        updateUser();
        loadInitData();
    }

    private void updateUser() {
        UserTool.getUserContent(new INoHttpCallBack<NewUserDomain>() {
            @Override
            public void errorCallBack(int reCode, int what, HttpResultDomain err) {
            }

            @Override
            public void successCallBack(int what, NewUserDomain result) {
                UserTool.updateUserDomain(result);
                // Reads evaluations from the user just stored by updateUserDomain. A null
                // Evaluates or an empty List gives an empty tag cloud and a count of 0; three
                // evaluations give a count of 3.
                VEvaluates vEvaluates = UserTool.getUser().Evaluates;
                List<String> list = new ArrayList<>();
                if (vEvaluates != null && vEvaluates.List.size() != 0) {
                    for (VEvaluates.VUserEvaluate evaluate : vEvaluates.List) {
                        list.add(evaluate.Content);
                    }
                }
                MyViewTool.setTags(tagCloudLayout, list);
                tv_tips.setText("我收到评价（" + list.size() + "）");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Delegates to AndPermission. A denial of either request code reaches onFailed and shows
        // the same toast.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults,
                new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        // Only the re-recording request goes on to the recorder; a grant for code
                        // 100 from intentData is ignored.
                        if (101 == requestCode) {
                            MyViewTool.startRecord(VideoAuthenticateMineActivity.this, 1);
                            finish();
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        showToast("请设置访问视频拍照权限");
                    }
                });
    }

    @Override
    protected void setUI() {
        // When there is no certificate, the only other step is setLoadProgerss(false), the same
        // call the request error path makes.
        setProgerssDismiss();
        if (baseDomain != null) {
            // The server's audit state is copied into the stored user and saved, whatever its
            // value, before the switch chooses the view.
            UserTool.getUser().VideoStatus = baseDomain.AuditState;
            CommDBDAO.getInstance().setUserDomainNew(UserTool.getUser());
            // States 1, 2 and 3 each hide the player, start caching the video under its Md5 and
            // show a preview image from the video URL. Any other state leaves the screen
            // unchanged.
            switch (baseDomain.AuditState) {
                case 1:
                case 2:
                    MyViewTool.setTitle(this, "返回", "我的认证视频");
                    myVideoView.setVisibility(View.GONE);
                    DownloadManager.startUnLoadVoice(new VideoFileDomain(baseDomain.Video, baseDomain.Md5));
                    MyViewTool.setVideoPre(UiUtils.getContext(), iv_pre, baseDomain.Video);
                    break;
                case 3:
                    MyViewTool.setTitle(this, "返回", "我的认证视频");
                    myVideoView.setVisibility(View.GONE);
                    DownloadManager.startUnLoadVoice(new VideoFileDomain(baseDomain.Video, baseDomain.Md5));
                    MyViewTool.setVideoPre(UiUtils.getContext(), iv_pre, baseDomain.Video);
                    break;
            }
        } else {
            setLoadProgerss(false);
        }
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        request(0, PathHttpApi.API_VIDEO_GETCERT, false, true, null, new INoHttpCallBack<AuthenticateVideoDomain>() {
            @Override
            public void errorCallBack(int reCode, int what, HttpResultDomain err) {
                setLoadProgerss(false);
            }

            @Override
            public void successCallBack(int what, AuthenticateVideoDomain result) {
                // Stored before setUI so that the tap handler and setViedostart can read it.
                baseDomain = result;
                setUI();
            }
        }, AuthenticateVideoDomain.class);
    }

    private void setViedostart() {
        // Points playback at the cache file named after the certificate's Md5. For example, Md5
        // abc gives PathFile.CACHEVIDEO followed by abc.mp4.
        String path = PathFile.CACHEVIDEO + baseDomain.Md5 + ".mp4";
        myVideoView.setVideoPath(path);
        myVideoView.start();
        myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, the preview layout is shown again over the stopped player.
                if (mp != null) {
                    rel_pre.setVisibility(View.VISIBLE);
                }
            }
        });
        myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToast("视频损坏");
                finish();
                // Returning true marks the error as handled, so VideoView does not also call the
                // completion listener.
                return true;
            }
        });
    }
}
