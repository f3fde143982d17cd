/*
 * Records a square camera video of up to twelve one-second progress steps, letting the user pause
 * and resume, where each resume writes a new MP4 segment that is then appended onto the first one.
 * The finished file is handed on according to type. The SurfaceHolder callbacks open and configure
 * the camera. start() unlocks the camera into a fresh MediaRecorder, and stop() releases that
 * recorder, either at once or one second later for very short takes. The timeRun runnable on the
 * shared main-thread handler advances time and the progress bar, and it forces a finish at twelve.
 * The click handlers, the timer and the background append threads all share isPause, time,
 * currentVideoFilePath and saveVideoPath.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.VideoUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.EditCompleteActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.tool.FileTool;
import com.galbefen.sdk.tool.ViewTool;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

/**
 * Registers itself as the surface callback, so the camera's lifetime follows the preview surface's
 * creation and destruction.
 */
public class VideoAuthenticateRecordActivity extends BaseFragmentActivity implements SurfaceHolder.Callback {
    /**
     * Intent extra key under which the final file path is passed to
     * VideoAuthenticateSubmitActivity when type is 1.
     */
    public static final String EXTRA_PATH = "_path";
    @ViewInject(R.id.video)
    private SurfaceView surfaceView;
    @ViewInject(R.id.btn_reset)
    private ImageView btn_reset;
    @ViewInject(R.id.btn_save)
    private ImageView btn_save;

    @ViewInject(R.id.btn_record)
    private ImageView btn_record;

    @ViewInject(R.id.progressBar)
    private ProgressBar progressBar;
    @ViewInject(R.id.tv_record_tips)
    private TextView tv_record_tips;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    private MediaRecorder mediarecorder;// 录制视频的类
    private SurfaceHolder surfaceHolder;
    /**
     * Final file path, assigned only by the save paths; the title back button checks it to decide
     * whether to confirm discarding.
     */
    private String videoUrl = null;
    /**
     * True only between a successful MediaRecorder.start and the release of that recorder;
     * stop()'s immediate branch acts only when it is set.
     */
    private boolean isRecording = false;// 正在录像
    private int BitRate = 5;
    /**
     * Updated by onConfigurationChanged to 90 for portrait and 0 for landscape, but start() sets a
     * second orientation hint after using it.
     */
    private int displayOrientation = 90;
    /**
     * Progress counter in one-second ticks against the bar maximum of 12. It starts at -1 and is
     * decremented before each start() because timeRun runs at once and increments it.
     */
    private int time = -1;
    /**
     * Created on the UI thread, so timeRun and its progress bar updates run there.
     */
    private final Handler handler = new Handler();
    @ViewInject(R.id.rel_shoot)
    private RelativeLayout rel_shoot;
    //1 视频认证，2 发动态，3/4 小视频
    public int type = 2;
    @ViewInject(R.id.fl_main_view)
    private FrameLayout fl_main_view;
    /**
     * True while not recording; camera switching and segment reset are refused when it is false.
     */
    boolean isPause = true;
    /**
     * Path of the accumulated video. It stays empty until the first segment is paused, and every
     * later segment is appended into this file.
     */
    String saveVideoPath = "";
    private String titile = "";

    @Override
    protected boolean intentData() {
        // Replaces the field's initial 2 with the caller's value, defaulting to 1 when the extra
        // is absent.
        type = preIntent.getIntExtra("extra_int", 1);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_authenticate_record);
    }

    @Override
    protected void initUI() {
        if (type == 2) {
            titile = "发动态";
        } else if (type == 1) {
            titile = "视频认证";
        } else if (type == 3 || type == 4) {
            titile = "小视频";
        }

        MyViewTool.setTitle(this, titile, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no saved path the activity just finishes; otherwise confirming deletes that
                // file before finishing.
                if (TextUtils.isEmpty(videoUrl)) {
                    finish();
                } else {
                    DialogCommHelper.getTwoBtnDialog(ct, "提示", "是否放弃保存录制好的视频?", false, "是", "否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                FileTool.deleteFile(new File(videoUrl));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            finish();
                        }
                    }, null);
                }

            }
        });

        // Both stay disabled until timeRun's first tick enables them.
        btn_reset.setEnabled(false);
        btn_save.setEnabled(false);

        // Makes the preview container a square of screen width, matching the square sizes kept by
        // sortListEquel.
        fl_main_view.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.getScreenWidth(), DensityUtil.getScreenWidth()));
        // Twelve timeRun ticks, one per second, fill the bar.
        progressBar.setMax(12);
        iv_right.setImageResource(R.drawable.icon_reverse_camera_3x);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewTool.dip2px(ct, 50), ViewTool.dip2px(ct, 50));
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_right.setLayoutParams(rlp);
        iv_right.setVisibility(View.VISIBLE);

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching needs both camera and audio permission, but the request path asks only
                // for CAMERA, with request code 101.
                if (AndPermission.hasPermission(ct, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    // Switching is refused while recording because the active MediaRecorder holds
                    // the unlocked camera.
                    if (!isPause) {
                        return;
                    }
                    // Reclaims a camera that start() unlocked for a recorder before switchCamera
                    // releases it.
                    if (camera != null) {
                        camera.lock();
                    }
                    switchCamera();
                } else {
                    AndPermission.with(VideoAuthenticateRecordActivity.this).requestCode(101).permission(Manifest.permission.CAMERA).send();
                }

            }
        });

        // Ensures the Video directory exists before any segment is written into it.
        makeDirs();

        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When still recording, intentToNext already dispatches the result and finishes,
                // so the code below is skipped.
                if (!isPause) {
                    // Cancels the pending tick first so timeRun cannot also reach 12 and call
                    // intentToNext a second time.
                    handler.removeCallbacks(timeRun);
                    stop();
                    intentToNext();
                    return;
                }

                // When paused with only one segment, the current file is the result; otherwise the
                // accumulated file is.
                if (saveVideoPath.equals("")) {
                    videoUrl = currentVideoFilePath;
                } else {
                    videoUrl = saveVideoPath;
                }
                // Types 2, 3 and 4 post the path under key "Video" to their target activity; type
                // 1 opens the submit screen with EXTRA_PATH.
                if (type == 2) {
                    sendEventBus(new EventMessage<String>(PublicDynamicActivity.class, "Video", videoUrl));
                } else if (type == 1) {
                    Intent intent = new Intent(VideoAuthenticateRecordActivity.this, VideoAuthenticateSubmitActivity.class);
                    intent.putExtra(EXTRA_PATH, videoUrl);
                    IntentTool.startActivity(intent);
                } else if (type == 3) {
                    sendEventBus(new EventMessage<String>(MineProfileActivity.class, "Video", videoUrl));
                } else if (type == 4) {
                    sendEventBus(new EventMessage<String>(EditCompleteActivity.class, "Video", videoUrl));
                }

                finish();
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The "放弃" button is the second listener. It resets progress and deletes only the
                // latest segment, clearing saveVideoPath when it points to that segment.
                DialogCommHelper.getTwoBtnDialog(VideoAuthenticateRecordActivity.this, "提示", "是否放弃录制好的视频?", false, "保存", "放弃", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset is ignored while a segment is still recording.
                        if (!isPause) {
                            return;
                        }
                        // With time at 0, the next start decrements it to -1, and the first tick
                        // raises it to 0, which is clamped to 1.
                        progressBar.setProgress(0);
                        time = 0;
                        // If the latest segment is the base file, clearing saveVideoPath makes the
                        // next paused segment the new base.
                        if (currentVideoFilePath.equals(saveVideoPath)) {
                            saveVideoPath = "";
                        }
                        File fileCache = new File(currentVideoFilePath);
                        if (fileCache.exists()) {
                            fileCache.delete();
                        }
                    }
                });
            }
        });
        surfaceHolder = surfaceView.getHolder();
        // Push-buffer type is what older platform versions require for a camera preview surface.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setKeepScreenOn(true);
        surfaceView.setFocusable(true);
        // Added last so surfaceCreated, which opens the camera, runs only after the holder is set
        // up.
        surfaceHolder.addCallback(this);

        btn_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Drops rapid repeat taps that would otherwise start and stop the recorder back to
                // back.
                if (ViewTool.isFastDoubleClick()) {
                    return;
                }

                if (isPause) {// 开始录像
                    tv_record_tips.setText("暂停录制");
                    btn_record.setImageResource(R.drawable.icon_video_stop);
                    // Offsets timeRun's immediate increment: paused at 5, time becomes 4, and the
                    // first tick after start() shows 5 again.
                    time--;
                    start();
                    isPause = false;
                } else {
                    tv_record_tips.setText("开始录制");
                    btn_record.setImageResource(R.drawable.icon_playrecord);
                    stop();
                    // Refocuses after the recorder is released and cancels autofocus once it
                    // succeeds.
                    if (camera != null) {
                        camera.autoFocus(new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                if (success) { // success代表对焦成功true， 否则为false
                                    VideoAuthenticateRecordActivity.this.camera.cancelAutoFocus();
                                }
                            }
                        });
                    }
                    isPause = true;

                    // The first paused segment becomes the base file that later segments are
                    // appended to.
                    if (saveVideoPath.equals("")) {
                        saveVideoPath = currentVideoFilePath;
                    } else {
                        // 把新录制的片段拼接到已保存的视频后面
                        final String savePath = saveVideoPath;
                        // Copies both paths into finals so the thread works on this pause's files
                        // even if the next start() replaces currentVideoFilePath.
                        final String segmentPath = currentVideoFilePath;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String[] str = new String[]{savePath, segmentPath};
                                    // Writes the merged result to append.mp4 in the Video
                                    // directory, then renames it onto the base path. The segment
                                    // is deleted only if the base path exists afterwards.
                                    VideoUtils.appendVideo(VideoAuthenticateRecordActivity.this,
                                            getSDPath(VideoAuthenticateRecordActivity.this) + "append.mp4", str);

                                    File reName = new File(savePath);
                                    File f = new File(getSDPath(VideoAuthenticateRecordActivity.this) + "append.mp4");
                                    f.renameTo(reName);
                                    if (reName.exists()) {
                                        f.delete();
                                        File f2 = new File(segmentPath);
                                        f2.delete();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        });

    }

    /**
     * Called when recording is cut off by the save button or by the twelfth tick. A lone segment
     * is dispatched at once; otherwise the merge, dispatch and finish run together on a worker
     * thread.
     */
    private void intentToNext() {
        if (saveVideoPath.equals("")) {
            saveVideoPath = currentVideoFilePath;
            if (type == 2) {
                sendEventBus(new EventMessage<String>(PublicDynamicActivity.class, "Video", saveVideoPath));
            } else if (type == 3) {
                sendEventBus(new EventMessage<String>(MineProfileActivity.class, "Video", saveVideoPath));
            } else if (type == 4) {
                sendEventBus(new EventMessage<String>(EditCompleteActivity.class, "Video", saveVideoPath));
            } else if (type == 1) {
                Intent intent = new Intent(VideoAuthenticateRecordActivity.this, VideoAuthenticateSubmitActivity.class);
                intent.putExtra(EXTRA_PATH, saveVideoPath);
                IntentTool.startActivity(intent);
            }
            finish();
        } else {
            // Dispatching after the merge inside the same thread means receivers get the merged
            // file rather than the base alone.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        String[] str = new String[]{saveVideoPath, currentVideoFilePath};
                        VideoUtils.appendVideo(VideoAuthenticateRecordActivity.this,
                                getSDPath(VideoAuthenticateRecordActivity.this) + "append.mp4", str);

                        File reName = new File(saveVideoPath);
                        File f = new File(getSDPath(VideoAuthenticateRecordActivity.this) + "append.mp4");
                        f.renameTo(reName);
                        if (reName.exists()) {
                            f.delete();
                            File f2 = new File(currentVideoFilePath);
                            f2.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // saveVideoPath is non-empty on this branch, so videoUrl ends up as the merged
                    // base file.
                    if (saveVideoPath.equals("")) {
                        videoUrl = currentVideoFilePath;
                    } else {
                        videoUrl = saveVideoPath;
                    }

                    if (type == 2) {
                        sendEventBus(new EventMessage<String>(PublicDynamicActivity.class, "Video", videoUrl));
                    } else if (type == 3) {
                        sendEventBus(new EventMessage<String>(MineProfileActivity.class, "Video", videoUrl));
                    } else if (type == 4) {
                        sendEventBus(new EventMessage<String>(EditCompleteActivity.class,
                                "Video", videoUrl));
                    } else if (type == 1) {
                        Intent intent = new Intent(VideoAuthenticateRecordActivity.this, VideoAuthenticateSubmitActivity.class);
                        intent.putExtra(EXTRA_PATH, saveVideoPath);
                        IntentTool.startActivity(intent);
                    }

                    finish();

                }
            }).start();
        }
    }

    /**
     * Each run adds one to time, refreshes the bar, enables reset and save, and reschedules itself
     * one second later. At 12 it stops recording and hands off.
     */
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            time++;
            // The first tick after launch takes time from -2 to -1, and the clamp raises it to 1
            // so the bar moves as soon as recording begins.
            if (time < 1) {
                time = 1;
            }
            progressBar.setProgress(time);

            if (time > 0) {
                btn_reset.setImageResource(R.drawable.icon_retake_l_2);
                btn_reset.setEnabled(true);
                btn_save.setImageResource(R.drawable.icon_save_l_2);
                btn_save.setEnabled(true);
            }
            // Twelve ticks is the recording limit, matching the progress bar maximum.
            if (time == 12) {
                handler.removeCallbacks(timeRun);
                stop();

                intentToNext();
            }


            handler.postDelayed(timeRun, 1000);
        }
    };


    /**
     * The back key is always consumed here; other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flg = false;// 是否屏蔽

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flg = true;
            // currentVideoFilePath is null until the first start(), and TextUtils.isEmpty treats
            // null as empty. Confirming deletes only the latest segment file.
            if (TextUtils.isEmpty(currentVideoFilePath)) {
                finish();
            } else {
                DialogCommHelper.getTwoBtnDialog(ct, "提示", "是否放弃保存录制好的视频?", false, "是", "否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        File fileCache = new File(currentVideoFilePath);
                        if (fileCache.exists()) {
                            fileCache.delete();
                        }
                        finish();
                    }
                }, null);
            }

        }

        if (!flg) {
            flg = super.onKeyDown(keyCode, event);
        }

        return flg;
    }

    /**
     * 1 for the back camera, as set by surfaceCreated, and 0 for front; switchCamera looks for the
     * opposite facing.
     */
    int cameraFlag = 1;
    /**
     * Orientation hint used for the back camera; the front camera uses 270, or 180 when this is
     * 180.
     */
    int rotationRecord = 90;
    /**
     * Path of the segment most recently started, set by start() and read by the save, reset, back
     * and merge paths.
     */
    String currentVideoFilePath;


    /**
     * Expects an open, previewing camera. The calls follow MediaRecorder's required order: unlock
     * and setCamera, then sources, then output format, then size and encoders, then prepare before
     * start.
     */
    protected void start() {
        vid_name = "VID_" + getModifyTime() + ".mp4";
        file = new File(getSDPath(this) + vid_name);
        if (file.exists()) {
        }
        camera.stopPreview();
        camera.unlock();

        mediarecorder = new MediaRecorder();
        mediarecorder.setCamera(camera);
        mediarecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        mediarecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

        mediarecorder.setOrientationHint(displayOrientation);
        mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // Records at a square size chosen from the filtered supported sizes, or 640x480 when none
        // were found.
        if (videoSizeList != null && videoSizeList.size() > 0) {
            mediarecorder.setVideoSize(bestVideoSize(videoSizeList), bestVideoSize(videoSizeList));
        } else {
            mediarecorder.setVideoSize(640, 480);
        }
        mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediarecorder.setAudioChannels(1);
        mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Requests 2 Mbit/s, that is 2 * 1024 * 1024 bits per second.
        mediarecorder.setVideoEncodingBitRate(2 * 1024 * 1024);

        mediarecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());

        // With rotationRecord at its initial 90, the back camera records with hint 90 and the
        // front camera with 270; this later hint replaces the displayOrientation one above.
        int i = 270;
        if (rotationRecord == 180) {
            i = 180;
        }
        mediarecorder.setOrientationHint(cameraFlag == 1 ? rotationRecord : i);
        currentVideoFilePath = getSDPath(this) + vid_name;
        mediarecorder.setOutputFile(currentVideoFilePath);

        try {//准备
            mediarecorder.prepare();
            mediarecorder.start();
            isRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

        // On a recorder error it stops, resets and releases the recorder, swallowing exceptions,
        // and clears the state so stop() skips it.
        mediarecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                try {
                    mediarecorder.stop();
                    mediarecorder.reset();
                    mediarecorder.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediarecorder = null;
                isRecording = false;
            }
        });
        // Posts the first tick immediately rather than after a second.
        handler.post(timeRun);
    }

    /**
     * 停止录制；录制不足2秒时延迟1秒再停止
     */
    protected void stop() {
        // MediaRecorder.stop throws when too little data has been recorded, so takes under two
        // ticks keep recording one more second before stopping.
        if (time < 2) {
            handler.removeCallbacks(timeRun);
            Handler h = new Handler();
            // Captures this recorder so the delayed stop releases it, not one that a new start()
            // may have created within that second.
            final MediaRecorder recorder = mediarecorder;
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        recorder.setOnErrorListener(null);
                        recorder.setPreviewDisplay(null);
                        recorder.stop();
                        recorder.reset();
                        recorder.release();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Fields are cleared only if no newer recording has replaced this recorder in
                    // the meantime.
                    if (mediarecorder == recorder) {
                        mediarecorder = null;
                        isRecording = false;
                        handler.removeCallbacks(timeRun);
                    }
                }
            }, 1000);

        } else {
            // Acts only on a recorder that actually started; a failed start leaves isRecording
            // false.
            if (isRecording) {
                try {
                    mediarecorder.setOnErrorListener(null);
                    mediarecorder.setPreviewDisplay(null);
                    mediarecorder.stop();
                    mediarecorder.reset();
                    mediarecorder.release();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediarecorder = null;

                isRecording = false;
                handler.removeCallbacks(timeRun);

            }
        }

    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    /**
     * 获取当前时间字符串，用于文件名
     */
    private String getModifyTime() {
        // The second-resolution timestamp gives each segment a distinct VID_ file name as long as
        // starts are at least a second apart.
        long time = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date d1 = new Date(time);
        String t1 = formatter.format(d1);
        return t1;
    }

    private String vid_name;

    /**
     * Releases the recorder, then the camera, then every callback queued on the shared handler,
     * including timeRun.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediarecorder != null) {// 释放资源
            mediarecorder.setOnErrorListener(null);
            mediarecorder.setPreviewDisplay(null);
            // stop can throw if recording produced no data, so it is caught here.
            try {
                mediarecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediarecorder.reset();
            mediarecorder.release();
            mediarecorder = null;
            // Locks the camera back to this process after a recorder had it unlocked, before it is
            // released below.
            if (camera != null) {
                camera.lock();
            }
        }

        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private Camera camera;
    private File file;

    private Camera.Parameters params;
    int frontRotate;
    int frontOri;
    List<Camera.Size> prviewSizeList = null;
    List<Camera.Size> videoSizeList = null;

    /**
     * Stops the preview, reads supported preview and video sizes, and filters both to squares in
     * descending width order. It then applies a square preview size and continuous focus and
     * restarts the preview; any exception is only printed.
     */
    private void camera() {
        try {
            camera.stopPreview();
            params = camera.getParameters();

            prviewSizeList = params.getSupportedPreviewSizes();
            // Kept in a field so start() can pick the recording size from the same filtered list.
            videoSizeList = params.getSupportedVideoSizes();

            sortListEquel(prviewSizeList);
            sortListEquel(videoSizeList);

            // Falls back to 640x480 when no square preview size is supported.
            if (prviewSizeList.size() > 0) {
                params.setPreviewSize(bestVideoSize(prviewSizeList), bestVideoSize(prviewSizeList));
            } else {
                params.setPreviewSize(640, 480);
            }
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(params);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the back camera only when none is open, then binds the preview and applies camera()
     * settings.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        if (camera == null) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            cameraFlag = 1;
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera();
            camera.startPreview();
        }

    }

    /**
     * Keeps displayOrientation in step with the screen: 90 for portrait, 0 for landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int ort = getResources().getConfiguration().orientation;

        if (ort == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            displayOrientation = 90;
        } else if (ort == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            displayOrientation = 0;
        }
    }

    /**
     * Reapplies camera() settings whenever the surface changes size or format, then sets the
     * preview rotation: 90 unless the screen is landscape, which uses 0.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged");

        camera();

        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            params.set("orientation", "portrait");
            camera.setDisplayOrientation(90);
        } else {
            params.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
        }
    }

    /**
     * Same teardown as onDestroy, so leaving the screen frees the recorder and camera;
     * surfaceCreated later reopens the back camera and resets cameraFlag to 1.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediarecorder != null) {
            mediarecorder.setOnErrorListener(null);
            mediarecorder.setPreviewDisplay(null);
            try {
                mediarecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mediarecorder.reset();
            mediarecorder.release();
            mediarecorder = null;
            if (camera != null) {
                camera.lock();
            }
        }

        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Creates the Video directory under the external storage root, including missing parents.
     */
    public void makeDirs() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        File dirs_v = new File(sdDir + "/Video");

        if (!dirs_v.exists()) {
            dirs_v.mkdirs();
        }
    }

    /**
     * 得到SD卡上的视频目录路径
     */
    public static String getSDPath(Context context) {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        } else if (!sdCardExist) {
            Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
        }
        File eis = new File(sdDir.toString() + "/Video/");

        try {
            if (!eis.exists()) {
                eis.mkdir();
            }
        } catch (Exception ex) {
        }

        return sdDir.toString() + "/Video/";
    }

    /**
     * 转换前后置摄像头
     */
    public void switchCamera() {

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        try {

            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, cameraInfo);

                if (cameraFlag == 1) {//后置变前置
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//变更为前置摄像头
                        frontCameraRotate();
                        switchCameraLogic(i, 0, 90);
                        break;
                    }
                } else {//前置变后置
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {//变更为后置摄像头
                        switchCameraLogic(i, 1, 90);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the display's Surface rotation constant to degrees; any other value yields 0.
     */
    private int getDisplayRotation() {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }


    /**
     * Reads camera id 1 and stores its sensor orientation and display-corrected rotation. For
     * example, front orientation 270 at display rotation 0 gives (270 + 0) % 360 = 270, then (360
     * - 270) % 360 = 90.
     */
    private void frontCameraRotate() {
        Camera.CameraInfo cameraIfno = new Camera.CameraInfo();
        Camera.getCameraInfo(1, cameraIfno);//获取前置摄像头信息，1是前置，0是后置
        int degrees = getDisplayRotation();

        int result = 0;
        if (cameraIfno.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraIfno.orientation + degrees) % 360;
            result = (360 - result) % 360; //补偿前置摄像头的镜像
        } else {
            // For a back-facing id 1, orientation 90 at display rotation 90 gives (90 - 90 + 360)
            // % 360 = 0.
            result = (cameraIfno.orientation - degrees + 360) % 360;
        }
        frontOri = cameraIfno.orientation;
        frontRotate = result;
    }

    /**
     * 切换摄像头逻辑
     *
     * @param i           摄像头编号
     * @param flag        切换后的cameraFlag值
     * @param orientation 预览显示的角度
     */
    private void switchCameraLogic(int i, int flag, int orientation) {
        if (camera != null) {
            camera.lock();
        }
        freeCameraResource();
        camera = Camera.open(i);

        try {
            camera.setDisplayOrientation(orientation);
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        cameraFlag = flag;

        camera.startPreview();
    }

    // 只保留宽高相等的尺寸，并按宽度从大到小排序
    private void sortListEquel(List<Camera.Size> prviewSizeList) {

        for (Iterator<Camera.Size> it = prviewSizeList.iterator(); it.hasNext(); ) {
            Camera.Size x = it.next();
            if (x.height != x.width) {
                it.remove();
            }
        }

        Collections.sort(prviewSizeList, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return lhs.width > rhs.width ? -1 : (lhs.width == rhs.width ? 0 : 1);     // 比较两个值的大小
            }
        });
    }

    /**
     * @param sortList 所有分辨率
     * @return 最佳分辨率
     */
    public int bestVideoSize(List<Camera.Size> sortList) {
        int size = sortList.size();
        int max = 640;

        for (int i = 0; i < size; i++) {
            if (sortList.get(i).width <= max) {
                return sortList.get(i).width;
            }
        }
        //实在找不到符合条件的，返回最小的一个值
        for (int i = size - 1; i < size; i--) {
            if (sortList.get(i).width > max) {
                return sortList.get(i).width;
            }
        }

        return 0;
    }

    /**
     * 释放摄像头
     */
    public void freeCameraResource() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.lock();
            camera.release();
            camera = null;
        }
    }

}
