/*
 * Shows another user's verification video together with the evaluation tags that user has
 * received, and lets the viewer add an evaluation. The user record comes from the intent. initUI
 * draws the tags and then calls setUI, which starts the video download after a short delay and
 * shows either a playable preview or a blurred, locked one. Viewers whose own VideoStatus is 3 may
 * play without limit; others get three plays, counted in SharedPreferences under a key derived
 * from their own Id. A tap before the download finishes sets isVideo, and the "start" event
 * message then plays the video and consumes a view. Evaluations arrive as an "Evaluate" event
 * message, are posted to the server, and are merged into the tag cloud by jointEvaluates.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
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
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.domain.base.VideoFileDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.user.VEvaluates;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.lanterel.jianjiao.ui.widgets.BlurImage.FastBlurUtil;
import com.lanterel.jianjiao.ui.widgets.tag.TagCloudLayout;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 查看别人的认证视频
 * 1.点击评价按钮，点击跳出评价弹框，选择评价点击确定--提交，并且在标签后面加个人数
 * 2.评价关闭，并且不可再点击
 * 3.在没有评价的时，显示做为第一个评价TA的人
 * 4.查看视频，能看三次，显示三次
 * 5.自己已通过视频认证的，可以无限查看
 */
public class VideoAuthenticateOtherActivity extends BaseFragmentActivity {
    @ViewInject(R.id.tagCloudLayout)
    private TagCloudLayout tagCloudLayout;
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;
    @ViewInject(R.id.video)
    private VideoView myVideoView;
    @ViewInject(R.id.iv_pre)
    private ImageView iv_pre;
    @ViewInject(R.id.rel_pre)
    private RelativeLayout rel_pre;
    @ViewInject(R.id.iv_video)
    private ImageView iv_video;
    @ViewInject(R.id.rel_limit)
    private RelativeLayout rel_limit;
    @ViewInject(R.id.tv_video_action)
    private TextView tv_video_action;
    @ViewInject(R.id.tv_evaluate)
    private TextView tv_evaluate;
    @ViewInject(R.id.tv_empty_txt)
    private TextView tv_empty_txt;
    @ViewInject(R.id.tv_limit_tips)
    private TextView tv_limit_tips;
    /**
     * Cache file of the downloaded video: CACHEVIDEO plus VideoMd5 plus ".mp4". It is set both in
     * the delayed setup and in setViedostart.
     */
    private String path;

    /**
     * Intent extra key for the NewUserDomain being viewed.
     */
    public static String EXTRA_DATA = "_data";
    private NewUserDomain newUserDomain = null;
    /**
     * The play counter is stored under the first four characters of the current user's Id. The
     * field is initialised when the activity is constructed, so a logged-in user whose Id has at
     * least four characters must exist by then, or substring throws.
     */
    private String key = UserTool.getUser().Id.substring(0, 4);

    @Override
    protected boolean intentData() {
        // initUI and setUI dereference newUserDomain without a null check, so this extra must be
        // present.
        newUserDomain = (NewUserDomain) preIntent.getSerializableExtra(EXTRA_DATA);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_authenticate_mine);
    }

    /**
     * 通过eventbus接受评价标签的消息提交给服务器
     * @param msg
     */
    @Override
    protected void getEventMessage(EventMessage msg) {
        super.getEventMessage(msg);
        if ("Evaluate".equals(msg.method)) {
            //获得数据
            List<BasicDataDomain> list = (List<BasicDataDomain>) msg.obj;
            final List<String> data = new ArrayList<>();
            // Tag contents are joined with commas for the request, e.g. ["A","B"] gives "A,B". The
            // plain list is kept in data for the local merge.
            StringBuffer sb = new StringBuffer();
            boolean flag = false;
            for(BasicDataDomain domain: list){
                if(flag){
                    sb.append(",");
                }
                sb.append(domain.Content);
                data.add(domain.Content);
                flag = true;
            }

            // mParamsMap is shared by requests from this activity, so it is cleared before
            // refilling.
            mParamsMap.clear();
            mParamsMap.put("UserInfoId", newUserDomain.Id);
            mParamsMap.put("Evaluates", sb.toString());
            request(0, PathHttpApi.API_ACCOUNT_ADD_EVALUATE, false, true, mParamsMap, new INoHttpCallBack<String>() {
                @Override
                public void successCallBack(int what, String result) {
                    showToast("评价成功");
                    // Tells the profile screen to refresh so it picks up the new evaluation.
                    sendEventBus(new EventMessage<String>(OtherProfileActivity.class, "extra_refresh", "extra_refresh"));
                    jointEvaluates(data);
                    // Once the request succeeds, the empty hint and the evaluate button are
                    // hidden, so the same viewer cannot evaluate again from this screen.
                    tv_empty_txt.setVisibility(View.GONE);
                    tv_evaluate.setVisibility(View.GONE);
                }

                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                }
            }, String.class);

        }else if("start".equals(msg.method)){
            // Applies the same access rule as setUI. If a tap was waiting for the download
            // (isVideo), playback starts now.
            if (newUserDomain != null) {
                if (UserTool.getUser().VideoStatus == 3) { //已通过视频认证，可以看全部
                    iv_video.setVisibility(View.VISIBLE);
                    MyViewTool.setVideoPre(ct, iv_pre, newUserDomain.VideoUrl);
                    // For verified viewers isVideo is not cleared here, and no count is kept.
                    if(isVideo){
                        setViedostart();
                    }
                }else{
                    // Read here, and raised when a tap that had to wait for the download now plays.
                    int flag = SharedPreferencesTool.getSharedPreferences(ct, key, 0);
                    // A waiting tap consumes its view here, when playback really starts, not when
                    // the tap happened.
                    if (flag < 3) {  //普通用户，之前查看次数三次以内，显示
                        iv_video.setVisibility(View.VISIBLE);
                        MyViewTool.setVideoPre(ct, iv_pre, newUserDomain.VideoUrl);
                        if(isVideo){
                            isVideo = false;
                            SharedPreferencesTool.setEditor(ct, key, ++flag);
                            setViedostart();
                        }
                    } else {  //普通用户，之前查看次数已达三次，直接模糊
                        iv_video.setVisibility(View.GONE);
                        rel_limit.setVisibility(View.VISIBLE);
                        // Here the preview is blurred at once with radius 50, unlike setUI, which
                        // waits 200 ms first.
                        Bitmap bitmap = BitmapHelp.getViewBitmap(iv_pre);
                        Bitmap blurBitmap = FastBlurUtil.doBlur(bitmap, 50, false);
                        iv_pre.setImageBitmap(blurBitmap);
                    }
                }
            }
            // Dismisses the loading dialog in every branch, including when newUserDomain is null.
            DismissDialog();
        }

    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "TA的认证视频");
        // The header count comes from Evaluates.Count, or 0 when Evaluates is null.
        tv_tips.setText("TA收到评价（"+(newUserDomain.Evaluates == null ? 0 : newUserDomain.Evaluates.Count)+"）");
        //设置标签
        final List<String> mData = new ArrayList<>();
        if(newUserDomain.Evaluates == null || newUserDomain.Evaluates.List == null || newUserDomain.Evaluates.List.size() == 0){
            tv_empty_txt.setText("TA还没有评价哦～～\n"+"快去做第一个评价TA的人吧！");
            tv_empty_txt.setVisibility(View.VISIBLE);
        }else{
            for(VEvaluates.VUserEvaluate domain:newUserDomain.Evaluates.List){
                // A tag used more than once shows its count, e.g. Content "nice" with Count 3
                // becomes "nice 3", while Count 1 shows just "nice".
                if(domain.Count > 1){
                    mData.add(domain.Content + " "+domain.Count);
                }else{
                    mData.add(domain.Content);
                }
            }
            MyViewTool.setTags(tagCloudLayout, mData);
        }

        //点击评价
        tv_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.EvaluateDialog(ct, newUserDomain.Sex, true);
            }
        });

        tv_video_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //统计 去认证视频
                MobclickAgentUtil.onEvent(ct, "um_Personal_visit_certification");
                // Sends the viewer to record their own video, which is what lifts the three-view
                // limit.
                MyViewTool.intentToVideoAuth();
            }
        });

        tv_limit_tips.setText("每天只能查看3个清晰的认证视频\n"+"通过视频认证，可以无限查看");
        // setUI is run from here, so the tags and click listeners are set before the download
        // starts.
        setUI();
    }

    @Override
    protected void loadInitData() {

    }

    /**
     * Set when a tap had to start the download; the "start" message reads it to decide whether to
     * play.
     */
    private boolean isVideo = false;
    @Override
    protected void setUI() {
        // A user already evaluated by this viewer has the evaluate button hidden from the start.
        if(newUserDomain.IsEvaluted){
            tv_evaluate.setVisibility(View.GONE);
        }else{
            tv_evaluate.setVisibility(View.VISIBLE);
        }
        MyViewTool.setTitle(this, "返回", "TA的认证视频");
        iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cached file is named after VideoMd5, so without it the file cannot be found
                // and the screen closes.
                if (TextUtils.isEmpty(newUserDomain.VideoMd5)) {
                    showToast("视频损坏");
                    finish();
                } else {
                    try {
                        if (DownloadManager.checkFileExit(newUserDomain.VideoMd5)) {
                            if(UserTool.getUser().VideoStatus == 3){//已通过视频认证，可以无限看
                                setViedostart();
                            }else{//普通用户，判断之前查看次数
                                int flag = SharedPreferencesTool.getSharedPreferences(ct, key, 0);
                                // For example, a stored 2 becomes 3 and the video plays. A stored
                                // 3 makes the tap do nothing.
                                if (flag < 3) {
                                    SharedPreferencesTool.setEditor(ct, key, ++flag);
                                    setViedostart();
                                }
                            }
                        } else {
                            // Shows a dialog, marks the tap as pending and starts the download.
                            // Playback and counting happen later in the "start" branch.
                            showDialog();
                            isVideo = true;
                            DownloadManager.startUnLoadVoice(new VideoFileDomain(newUserDomain.VideoUrl, newUserDomain.VideoMd5));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        });

        try {
            // Without a VideoUrl there is nothing to preview or download, so the screen closes.
            if (TextUtils.isEmpty(newUserDomain.VideoUrl)) {
                showToast("视频不存在");
                finish();
            } else {
                //下载视频并设置视频缩略图
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs 500 ms after setup and starts the download whether or not the
                            // viewer taps. path points to where the cached file will be.
                            DownloadManager.startUnLoadVoice(new VideoFileDomain(newUserDomain.VideoUrl, newUserDomain.VideoMd5));
                            path = PathFile.CACHEVIDEO + newUserDomain.VideoMd5 + ".mp4";
                            if(UserTool.getUser().VideoStatus == 3){//已通过视频认证，可以看全部
                                iv_video.setVisibility(View.VISIBLE);
                                MyViewTool.setVideoPre(ct, iv_pre, newUserDomain.VideoUrl);
                            }else{
                                int flag = SharedPreferencesTool.getSharedPreferences(ct, key, 0);
                                // The counter decides between a playable preview (below 3) and the
                                // locked, blurred one.
                                if (flag < 3) {  //普通用户，之前查看次数三次以内，显示
                                    iv_video.setVisibility(View.VISIBLE);
                                    MyViewTool.setVideoPre(ct, iv_pre, newUserDomain.VideoUrl);
                                } else {  //普通用户，之前查看次数已达三次，直接模糊
                                    iv_video.setVisibility(View.GONE);
                                    rel_limit.setVisibility(View.VISIBLE);
                                    MyViewTool.setVideoPre(ct, iv_pre, newUserDomain.VideoUrl);
                                    // The blur runs 200 ms later so that it copies whatever
                                    // setVideoPre has drawn into iv_pre by then.
                                    baseHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap = BitmapHelp.getViewBitmap(iv_pre);
                                            Bitmap blurBitmap = FastBlurUtil.doBlur(bitmap, 50, false);
                                            iv_pre.setImageBitmap(blurBitmap);
                                        }
                                    }, 200);

                                }
                            }
                        } catch (Exception e) {
                            // Any failure in the delayed setup only dismisses progress. The
                            // preview state stays as far as it got.
                            setProgerssDismiss();
                        }
                    }
                }, 500);
            }
        } catch (Exception e1) {
            setProgerssDismiss();
        }
    }
    private void setViedostart() {
        rel_pre.setVisibility(View.GONE);
        // Plays the cached file named after VideoMd5, not the remote URL, so the download must be
        // complete.
        path = PathFile.CACHEVIDEO + newUserDomain.VideoMd5 + ".mp4";
        myVideoView.setVideoPath(path);
        myVideoView.start();
        myVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mediaPlayer != null) {
                    // After playback ends, the preview overlay comes back so the video can be
                    // tapped again.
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
    //添加评价，并且添加标签数量
    private void jointEvaluates(List<String> list){
        //根据返回的Evaluates，累加标签数量
        List<String> listTag = new ArrayList<String>();
        // Merges just-submitted tags into the shown ones. Example: existing A(1), B(2) and
        // submitted [A, C]. A becomes 2, and removeAll leaves [C], so tagCount is 1. The loop then
        // adds "A 2" (+2 gives 3) and "B 2" (+2 gives 5). The result is [C, "A 2", "B 2"] and the
        // header shows 5.
        if(newUserDomain.Evaluates != null && newUserDomain.Evaluates.List != null && newUserDomain.Evaluates.List.size() > 0){
            //两个集合重复的标签
            for(VEvaluates.VUserEvaluate e: newUserDomain.Evaluates.List){
                for(String s : list){
                    if(e.Content.equals(s)){
                        e.Count++;
                        listTag.add(s);
                    }
                }
            }
            LogHelper.e(list.toString());
            //添加到总标签的标签，是第一次出现的
            list.removeAll(listTag);
            int tagCount = list.size();
            LogHelper.e(list.toString());

            // Only existing entries are counted by their Count, and new tags are not added to
            // Evaluates.List.
            for(VEvaluates.VUserEvaluate e: newUserDomain.Evaluates.List){
                if(e.Count > 1){
                    list.add(e.Content + " "+e.Count);
                    tagCount += e.Count;
                }else{
                    list.add(e.Content);
                    tagCount++;
                }
            }

            tv_tips.setText("TA收到评价（"+tagCount+"）");
            LogHelper.e(list.toString());
            MyViewTool.setTags(tagCloudLayout, list);
        }else{
            // With no earlier evaluations, the submitted tags are shown as they are, and the
            // header count is left unchanged.
            MyViewTool.setTags(tagCloudLayout, list);
        }
    }
}
